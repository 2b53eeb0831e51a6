package com.android.baselibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager : ViewPager{

    var noScroll = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * When noScroll is false, touches go to ViewPager and swiping works. When it is true, neither
     * this method nor onInterceptTouchEvent handles the touch, so swipes are ignored.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (!noScroll)
            super.onTouchEvent(ev)
        else
            false

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (!noScroll)
            super.onInterceptTouchEvent(ev)
        else
            false

    }
}
