package com.android.educationlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.android.educationlibrary.Status;

/**
 * Holds the board. While drawing is on (Status.isEdit) touches go to the board; otherwise a drag
 * scrolls it.
 */
public class PaintScrollView extends ScrollView {

    public PaintScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !Status.isEdit && super.onInterceptTouchEvent(ev);
    }
}
