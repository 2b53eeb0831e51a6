/*
 * Listener for scroll offset changes, reaching the bottom, and moves among the idle, touch-scroll
 * and fling states declared here.
 */
package com.android.educationlibrary.imp;

import com.android.educationlibrary.view.PaintScrollView;

public interface OnScrollListener {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    int SCROLL_STATE_FLING = 2;

    void onScrollChanged(int l, int t, int oldL, int oldT);

    void onBottomArrived();

    void onScrollStateChanged(PaintScrollView scrollView, int scrollState);
}
