// Stand-in for ezy.ui LoadingLayout (no registry serves it): the members the app calls.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Wraps a content view and shows either it or an empty-state layout in its place. */
public class LoadingLayout extends FrameLayout {

    private View empty;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout shown by showEmpty(). */
    public LoadingLayout setEmpty(int layoutId) {
        if (empty != null) removeView(empty);
        empty = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        empty.setVisibility(GONE);
        addView(empty);
        return this;
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == empty ? GONE : VISIBLE);
        }
    }

    public void showEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == empty ? VISIBLE : GONE);
        }
    }
}
