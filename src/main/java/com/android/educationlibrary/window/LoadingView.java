/*
 * Draws a circular progress ring: a white full circle, a green arc whose sweep is proportional to
 * mProgress out of mMax, and the percentage as text. setData updates the progress and invalidates,
 * and onMeasure sizes the view through getRealSize. onDraw builds the arc bounds on its first call
 * from the size measured by then.
 */
package com.android.educationlibrary.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 圆形滚动进度条
 */

public class LoadingView extends View {
    private Paint mBackPaint, mFrontPaint, mTextPaint;

    //默认进度条的宽
    private float mStrokeWidth = 50;

    //进度条宽度的一半
    private float mHalfStrokeWidth = mStrokeWidth / 2;
    //进度条的半径
    private float mRadius = 200;
    //控件大小
    private int mHeight, mWidth;

    //当前的进度
    private int mProgress = 0;
    /**
     * Upper bound accepted by setData; larger values are ignored.
     */
    private int mTargetProgress = 100;
    /**
     * Denominator of the sweep angle; progress equal to mMax gives a full 360 degree arc.
     */
    private int mMax = 100;

    private static final String TAG = "LoadingView";

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBackPaint = new Paint();
        //背景是白色
        mBackPaint.setColor(Color.WHITE);
        // 抗锯齿
        mBackPaint.setAntiAlias(true);
        // 只画描边
        mBackPaint.setStyle(Paint.Style.STROKE);
        //设置画笔宽度
        mBackPaint.setStrokeWidth(mStrokeWidth);

        mFrontPaint = new Paint();
        //进度条是绿色
        mFrontPaint.setColor(Color.GREEN);
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(mStrokeWidth);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(80);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //根据传进来的参数设置宽高
        mWidth = getRealSize(widthMeasureSpec);
        mHeight = getRealSize(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
    }

    private RectF mRect;

    /**
     * 画进度条
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initRect();

        // The cast to float comes before dividing, so 25 / 100 gives 0.25 and a 90 degree sweep
        // instead of 0 from integer division.
        float angle = (float) mProgress / mMax * 360;  //所占进度的角度
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mBackPaint);
        // A start angle of -90 puts the arc's start at the top of the circle, and it sweeps
        // clockwise from there.
        canvas.drawArc(mRect, -90, angle, false, mFrontPaint);
        // The point is the center shifted right and down by half the stroke width (25 px), and it
        // serves as the baseline of the center-aligned text.
        canvas.drawText(mProgress + "%", mWidth / 2 + mHalfStrokeWidth, mHeight / 2 + mHalfStrokeWidth, mTextPaint);

    }

    public int getRealSize(int measureSpec) {
        //(1). extract mode and size
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // (2).EXACTLY 时直接使用给定的大小
        if (mode == MeasureSpec.EXACTLY) {

        } else {
            //AT_MOST 或 UNSPECIFIED 时使用圆的直径加上进度条宽度
            if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
                // Radius 200 times 2 plus stroke 50 gives 450, so the ring's outer edge at 225 px
                // from the center meets the view border; the size offered by the parent is
                // replaced.
                size = (int) (mRadius * 2 + mStrokeWidth);
            }
        }

        return size;
    }

    private void initRect() {
        // Built only once, from the width and height measured before the first draw; e.g. a 450 x
        // 450 view gives left = top = 25 and a 400 px square.
        if (mRect == null) {
            mRect = new RectF();

            //圆的直径
            int center = (int) (mRadius * 2);
            int left = (mWidth - center) / 2;
            int top = (mHeight - center) / 2;
            mRect.set(left, top, left + center, top + center);
        }
    }

    public void setData(int progress) {
        Log.i(TAG, "setData: " + progress);
        // Values up to mTargetProgress, negative ones included, are accepted; larger ones keep the
        // current progress on screen.
        if (progress <= mTargetProgress) {
            mProgress = progress;
            invalidate(); //触发onDraw
        }
    }
}
