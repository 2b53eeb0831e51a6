/*
 * Runs a three-page swipe guide. Each layout in pics is inflated into a ViewPager page, and a row
 * of dot indicators tracks the selected page. Swiping or tapping a dot updates both. On the last
 * page the dots are hidden and an enter button opens LoginActivity. Leaving the screen in any way
 * records SpUtils.FIRST_OPEN as true and finishes the activity.
 */
package com.android.loginlibrary

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.view.ViewPager

import com.android.baselibrary.BaseActivity
import com.android.baselibrary.util.SpUtils
import com.android.loginlibrary.adapter.GuideViewPagerAdapter

class WelcomeGuideActivity : BaseActivity(), View.OnClickListener {

    //底部小点
    private lateinit var dots: Array<ImageView?>
    /**
     * Index of the page whose dot is highlighted; setCurDot compares against it to skip repeated
     * updates.
     */
    private var currentIndex: Int = 0  //记录当前选中位置
    private var views: ArrayList<View> = ArrayList()//左右滑动的页面集合
    private lateinit var vp: ViewPager     //用于左右滑动的页面
    private var adapter: GuideViewPagerAdapter? = null //viewpage适配器
    private lateinit var ll: LinearLayout
    private lateinit var btn_enter: TextView

    //引导页布局资源
    private var pics = intArrayOf(
        R.layout.guid_view1,
        R.layout.guid_view2,
        R.layout.guid_view3
    )

    private  var startBtn: Button?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        //加载ViewPager
        vp = findViewById<View>(R.id.vp_guide) as ViewPager
    }

    override fun initView() {
        //通过LayoutInflater.inflate  将布局转换成view对象
        for (l in pics) {
            val li = LayoutInflater.from(this).inflate(l, null)
            // Pages are added in the order of pics, so page i uses the layout at pics[i].
            views.add(li)
        }

        adapter = GuideViewPagerAdapter(views)
        vp.setAdapter(adapter)
        //ViewPager设置页面滑动时间监听器
        //设置ViewPager的改变消息做出相应的处理
        vp.setOnPageChangeListener(PageChangeListener())

        btn_enter=findViewById<TextView>(R.id.btn_enter)
        btn_enter.setOnClickListener{
            enterMainActivity()
        }

        //初始化底部小点
        initDots()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 离开页面时记录已打开并结束当前页面
     */
    override fun onPause() {
        // Because onPause also finishes, sending the app to the background or starting
        // LoginActivity marks the guide as seen, and the guide is not kept to return to.
        super.onPause()
        SpUtils.putBoolean(this, SpUtils.FIRST_OPEN, true)
        finish()
    }

    /**
     * 被另外一个活动覆盖
     */
    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initDots() {
        ll = findViewById<LinearLayout>(R.id.ll)
        dots = arrayOfNulls<ImageView>(pics.size)
        //获取所有的ImageView
        for (i in pics.indices) {
            // The first pics.size children of R.id.ll must be ImageViews; fewer children or
            // another view type makes this line throw.
            dots[i] = ll.getChildAt(i) as ImageView
            if(i==0){
                dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.welcome_selected_point))
            }else{
                dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.welcome_point))
            }
            dots[i]?.setOnClickListener(this)
            // onClick reads this Int tag back to know which page a dot stands for.
            dots[i]?.setTag(i)
        }
        //设置当前页面位置为0
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true
    }

    /**
     * 设置当前页面的滑动页面
     */
    private fun setCurView(position: Int) {
        if (position < 0 || position >= pics.size) {
            return
        }
        vp.setCurrentItem(position)
    }

    /*
     * 设置跟当前选中页面相关的小圆点
     *  */
    private fun setCurDot(positon: Int) {
        if (positon < 0 || positon > pics.size || currentIndex == positon) {
            return
        }
        // Position 2 is the last of the three pages, so the dot row is hidden and the enter button
        // is shown instead. For example, swiping 0→1→2 highlights dot 1 and then hides the row;
        // swiping back to 1 shows the row again with dot 1 highlighted.
        if(positon==2){
            ll.visibility= View.GONE
            btn_enter.visibility=View.VISIBLE
            currentIndex = positon
            return
        }
        ll.visibility= View.VISIBLE
        btn_enter.visibility=View.GONE

        for (i in dots.indices) {
            if (i == positon) {
                dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.welcome_selected_point))
            } else {
                dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.welcome_point))
            }
        }
        currentIndex = positon
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        /**
         * Fires for swipes and for setCurrentItem calls, so the dots stay in step however the page
         * changes.
         */
        override fun onPageSelected(position: Int) {
            setCurDot(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    //设置按钮响应
    private fun enterMainActivity() {
        // LoginActivity is started before finish(), and FIRST_OPEN is written here as well as in
        // onPause.
        startActivity(Intent(this,LoginActivity::class.java))
        SpUtils.putBoolean(this, SpUtils.FIRST_OPEN, true)
        finish()
    }

    override fun onClick(v: View?) {
        //设置按钮若为立即体验
        if (v?.getTag() == "enter") {
            enterMainActivity()
            return
        }
        // Any click without the "enter" tag is treated as coming from a dot with an Int tag; any
        // other tag makes this cast throw.
        val position = v?.getTag() as Int
        setCurView(position)
        // If the page listener has already moved currentIndex to this position, this call returns
        // at once.
        setCurDot(position)
    }
}
