/*
 * Scroll container that shows two stacked pages from its single child group, a first page and a
 * device page, and switches between them on vertical drags. On the first page, an upward drag past
 * a threshold hides the first page and moves to the device page; a shorter drag snaps back to the
 * top. On the device page, a downward drag while scrolled to the top stretches the page's height,
 * and the release either returns to the first page or animates the stretch away. firstPageFlag,
 * mLastY and mIsPulling carry state from move events to the release, and setZoom relies on the
 * base size taken in onSizeChanged.
 */
package com.android.homelibrary.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.baselibrary.util.DisplayUtil;
import com.android.baselibrary.util.ScreenInfoUtils;

public class ZoomInScrollView extends ScrollView {

    private View firstPage;
    private View devicePage;
    Context context;
    /**
     * When false, onTouchEvent consumes every touch without scrolling, stretching or switching
     * pages.
     */
    private boolean scroll = true;

    private float touchDownY;
    private float touchDownX;

    /**
     * True while a downward drag on the device page is stretching it; move events then skip
     * ScrollView scrolling, and up or cancel clear it.
     */
    private boolean mIsPulling = false;
    /**
     * Result of the last interception check; it becomes true once a move passes the touch slop and
     * focus_flag allows it.
     */
    private boolean mScrolling = false;
    public boolean focus_flag = true;//flag是否可以拉伸
    public boolean firstPageFlag = true;//当前处于哪个页面
    private float mScaleRatio = 0.6f;//拉伸系数
    private float mScaleTimes = 1.5f;//最大拉伸尺度
    private float mReplyRatio = 0.5f;//回弹时间系数
    private int secondPageExploreDistance = 100;//如果产生下移的距离大于该值，那么回复到firstpage
    private int firstPageRecoveryDistance = 50;//如果产生上移的距离大于该值，那么回复到secondpage

    /**
     * Base width from the device page's measurement, written back on every stretch so only the
     * height changes.
     */
    private int devicePageWidth;
    public int firstPageHigh = 1000;//第一个页面的高度
    public int devicePageHeight;//devicePage的原始高度
    /**
     * Anchor y for drags: on the device page the first move at the top sets it, and it is then
     * held while pulling, so the stretch is measured from there.
     */
    private int mLastY;
    private int secondPageMScale = 100;//secondpage 尺寸变化的基础尺寸
    private int firstPageDistance = 0;//当前页面上移的距离

    public ZoomInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ZoomInScrollView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ZoomInScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @Override
    //xml布局加载完成
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);//关闭安卓自带的越界回弹
        firstPageHigh = ScreenInfoUtils.getContentHight(context);//firstPage的高度
        devicePageHeight = ScreenInfoUtils.getDeviceHight(context);//devicePage的原始高度
        // Expects one child group whose first child is the first page and second is the device
        // page; without a second child devicePage stays null and onTouchEvent falls back to plain
        // scrolling.
        View container = getChildAt(0);
        if (container != null && container instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) container;
            firstPage = viewGroup.getChildAt(0);
            devicePage = viewGroup.getChildAt(1);
        }
    }


    @Override
    //控件大小改变时回调
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the two pages (see onFinishInflate) there is no base size to take.
        if (devicePage == null) {
            return;
        }
        devicePageWidth = devicePage.getMeasuredWidth();//devciePage的原始宽度
        devicePageHeight = devicePage.getMeasuredHeight();//devicePage的原始高度
    }

    @Override
    //事件拦截
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                mScrolling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Distance is measured from the down point, not the previous move, so a slow drag
                // is still intercepted once its total passes the slop.
                float lastY = ev.getY();
                //判断滑动的距离，达到系统的触摸阈值并且flag为true时，就进行scroll的接收
                if (Math.abs(touchDownY - lastY) < ViewConfiguration.get(
                        getContext()).getScaledTouchSlop()) {
                    mScrolling = false;
                } else {
                    mScrolling = focus_flag;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent instead of the child views.
        return mScrolling;
    }

    @Override
    //事件处理
    public boolean onTouchEvent(MotionEvent ev) {

        if (!scroll) {
            return true;
        }

        //如果没有初始化
        if (devicePage == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:

                //如果位于第一个页面
                if (firstPageFlag) {
                    // Taken against mLastY before it is refreshed below, so while the view sits at
                    // the top this is the step since the previous move; once the view has scrolled
                    // away mLastY stays fixed and this becomes the travel since it left the top.
                    firstPageDistance = (int) (mLastY - ev.getY());
                }
                //如果当前拖动的视图没有拉伸状态
                if (!mIsPulling) {
                    //这个判断时应该是的，必须在最顶部，否则上滑是进行scroll
                    if (getScrollY() == 0) {
                        mLastY = (int) ev.getY();//mlastY记录最先滑动的y坐标
                    } else {
                        break;
                    }
                }

                //如果处于第一个页面
                if (firstPageFlag) {
                    //不能进入第一个页面
                    break;
                }

                //这个流程应该处于第二个页面

                //上移过程
                if (ev.getY() - mLastY < 0) {
                    //如果此时下拉的高度，小于开始的高度，那么进入上移的流程，直接break退出拦截，进入onTouchEvent
                    break;
                }
                // Example: a 200 px drag below the anchor gives 200 * 0.6 = 120 px of extra
                // height.
                int heightChange = (int) ((ev.getY() - mLastY) * mScaleRatio);//视图高度变化
                mIsPulling = true;
                //进入拉伸状态
                setZoom("pull", heightChange);
                // Returning without calling super keeps ScrollView from scrolling the content
                // while the page stretches.
                return true;

            // On the device page the release uses the same scaled distance as the stretch: a 200
            // px drag scales to 120 and returns to the first page, while 150 px scales to 90 and
            // stays.
            case MotionEvent.ACTION_UP:

                //如果处于第二个页面
                if (!firstPageFlag) {
                    //当前滑动的距离超过100,向下进行滑动预览
                    if ((int) ((ev.getY() - mLastY) * mScaleRatio) > secondPageExploreDistance && getScrollY() == 0) {
                        if (!firstPageFlag) {
                            //true代表处于第一个页面
                            firstPageFlag = true;
                            firstPage.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs on every release on the device page, whether or not a stretch happened,
                    // to shrink the page back to its base height.
                    replyView();
                }
                //如果当前处于第一个页面
                else {
                    //当前滑动的距离超过50,向上进行滑动
                    if (firstPageDistance > firstPageRecoveryDistance) {
                        //恢复到secondPage
                        firstPageFlag = false;
                        smoothScrollTo(0, firstPageHigh);
                        // Once the first page is gone the device page is the top of the content,
                        // so scrolling fully up shows it from its start.
                        firstPage.setVisibility(View.GONE);
                        fullScroll(ScrollView.FOCUS_UP);//回到顶部
                    } else {
                        // A drag too short to switch pages snaps straight back to the top without
                        // animation.
                        scrollTo(0, 0);
                    }
                }
                mIsPulling = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A gesture a parent takes over springs the stretched page back too.
                if (mIsPulling) {
                    replyView();
                }
                mIsPulling = false;
                break;
        }
        // Move events that break out of the switch, down events, and every up and cancel event
        // still reach ScrollView, so normal scrolling and flinging continue.
        return super.onTouchEvent(ev);
    }


    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    /**
     * 视图拉伸 由参数设定的宽度和高度来进行判断
     *
     * @param tag  "pull"->拉伸 "push"->收缩
     * @param diff 高度变化范围:正->拉伸  负->收缩
     */
    private void setZoom(String tag, float diff) {
        // Logs under the tag itself, "pull" or "push".
        Log.i(tag, String.valueOf(diff));
        // Stretches beyond 1.5 times the base height are ignored and the last accepted height
        // stays; with a 400 px base, diff 240 gives 1.6 and is dropped, while diff 120 gives 1.3
        // and is applied.
        if ((float) ((devicePageHeight + diff) / (devicePageHeight * 1.0)) > mScaleTimes) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = devicePage.getLayoutParams();
        layoutParams.width = devicePageWidth;
        // Multiplying back by the base height makes this the base plus diff, e.g. 400 + 120 = 520
        // px.
        layoutParams.height = (int) (devicePageHeight * ((devicePageHeight + diff) / devicePageHeight));
        devicePage.setPadding(DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 10));
        devicePage.setLayoutParams(layoutParams);
    }

    /**
     * 视图恢复初始状态
     */
    private void replyView() {
        // 属性动画实现(从当前高度差值到0)
        final float distance = devicePage.getMeasuredHeight() - devicePageHeight;
        // 设置动画
        ValueAnimator anim = ObjectAnimator.ofFloat(distance, 0.0F)
                .setDuration((long) (distance * mReplyRatio));
        // The animation starts at the current extra height and lasts half a millisecond per extra
        // pixel, so 120 px of stretch shrinks back in 60 ms; each frame reapplies the shrinking
        // extra height through setZoom.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom("push", (Float) animation.getAnimatedValue());
            }
        });
        // 开始动画
        anim.start();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        Log.e("scroll", String.valueOf(getScrollY()));
        if (onScrollListener != null) {
            // The listener gets the scroll positions after ScrollView has updated its own state.
            onScrollListener.onScroll(x, y, oldX, oldY);
        }
    }

    private OnScrollListener onScrollListener;
    /**
     * Only one listener is kept; setting another replaces it, and null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, int oldX, int oldY);
    }

    public boolean isFirstPageFlag() {
        return firstPageFlag;
    }

    /**
     * Changes only the flag; the visibility and scroll position of the pages stay as they are.
     */
    public void setFirstPageFlag(boolean firstPageFlag) {
        this.firstPageFlag = firstPageFlag;
    }

    public void scrollToPosition(int targetX, int targetY) {

        // The "scrollX" and "scrollY" properties animate through View's setScrollX and setScrollY,
        // so both axes move together over 400 ms from their current values.
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(this, "scrollX", targetX);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(this, "scrollY", targetY);
        AnimatorSet animatorGroup = new AnimatorSet();
        animatorGroup.setDuration(400);
        animatorGroup.playTogether(xTranslate, yTranslate);
        animatorGroup.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorGroup.start();
    }


    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

}
