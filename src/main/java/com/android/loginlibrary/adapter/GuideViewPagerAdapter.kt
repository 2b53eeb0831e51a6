/*
 * Serves a fixed list of ready-made views as ViewPager pages. instantiateItem adds the view at
 * that position to the container and returns the view itself as the page key. isViewFromObject
 * matches pages by identity, and destroyItem removes the same view.
 */
package com.android.loginlibrary.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 引导页适配器: one page per guide view.
 */
class GuideViewPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(views[position])
    }
}
