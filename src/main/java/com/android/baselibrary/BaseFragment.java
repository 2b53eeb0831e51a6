package com.android.baselibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's tabs: once the view exists (onViewCreated) it looks up the views
 * (findViewById()) and then sets them up (initView()).
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById();
        initView();
    }

    /** The fragment's view; throws while there is none (android.support 28 lacks this). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    public abstract void findViewById();

    public abstract void initView();
}
