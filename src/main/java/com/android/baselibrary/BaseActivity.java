/*
 * Gives each screen a shared lifecycle: onCreate makes the status bar translucent on API 19+ and
 * registers the activity with FinishActivityManager, and onDestroy unregisters it. Either
 * setContentView overload then runs the subclass hooks in a fixed order.
 */
package com.android.baselibrary;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.baselibrary.util.ScreenInfoUtils;

/**
 * Base of the app's screens: setContentView looks up the views (findViewById()), fits the
 * status-bar view to the translucent status bar, then sets them up (initView()).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by a subclass's findViewById(); if it stays null, no status-bar sizing happens.
     */
    protected View statusbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KITKAT, so older devices keep an opaque bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        FinishActivityManager.getManager().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterContentView();
    }

    private void afterContentView() {
        findViewById();
        if (statusbar != null) {
            // Gives the placeholder the status bar's height so it fills the space behind the
            // translucent bar; requestLayout applies the changed params.
            statusbar.getLayoutParams().height = ScreenInfoUtils.getStatusBarHeight(this);
            statusbar.requestLayout();
        }
        // Runs last so initView can use the fields findViewById set and the sized status bar.
        initView();
    }

    @Override
    protected void onDestroy() {
        FinishActivityManager.getManager().removeActivity(this);
        super.onDestroy();
    }

    public abstract void findViewById();

    public abstract void initView();
}
