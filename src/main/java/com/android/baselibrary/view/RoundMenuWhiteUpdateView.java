/*
 * Draws a round menu split into equal pie sectors, one per added RoundMenu, with each icon in the
 * middle of its sector and an optional core circle drawn over the centre. onDraw recomputes the
 * centre and core radius each time and stores the half-sector offset, which onTouchEvent reuses to
 * turn a touch angle back into a sector index. On ACTION_DOWN the touch records the pressed target
 * in onClickState, and onDraw reads it to paint that target in its pressed colour. On ACTION_UP
 * the press duration decides between a click and a core long-click. onMeasure forces a square
 * size.
 */
package com.android.baselibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoundMenuWhiteUpdateView extends View {

    /**
     * Centre and core-circle radius in pixels, refreshed in every onDraw; touch handling uses the
     * values from the last draw.
     */
    private int coreX, coreY, roundRadius;

    /**
     * Exactly one of these must be nonzero or onMeasure throws; widthScale scales the measured
     * height and heightScale the measured width into the square's side.
     */
    private float heightScale = 0.0f, widthScale = 0.7f;

    //核心圆部分
    private boolean isCoreMenu = false;

    private int coreMenuColor;
    private int coreMenuSelectColor;
    private int coreMenuStrokeColor;
    private int coreMenuStrokeSize;
    private Bitmap coreBitmap;

    //大小
    private double radiusDistance;

    //菜单集合
    private List<RoundMenu> roundMenus;

    //偏移角度
    private float deviationDegree;

    //核心圆的点击事件
    private OnClickListener onCoreClickListener;
    private OnLongClickListener onCoreLongClickListener;

    /**
     * Milliseconds at ACTION_DOWN, compared at ACTION_UP to tell a click (under 300 ms) from a
     * long press.
     */
    private long touchTime;

    //当前处于按下状态的菜单项，初始化和重置为-2，核心菜单为-1
    private int onClickState = -2;

    public RoundMenuWhiteUpdateView(Context context) {
        super(context);
    }

    public RoundMenuWhiteUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundMenuWhiteUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //测量
        coreX = getWidth() / 2;
        coreY = getHeight() / 2;
        // radiusDistance stays 0 until setCoreMenu, so without a core menu the core radius is 0.
        // Example: height 700 and ratio 0.3 give 350 * 0.3 = 105.
        roundRadius = (int) ((getHeight() / 2) * radiusDistance);

        // Keeps the sector arcs 2 px inside the view bounds on every side.
        RectF rectF = new RectF(2f, 2f, getWidth() - 2, getHeight() - 2);

        if (roundMenus != null && roundMenus.size() > 0) {

            //每个Item的角度
            float averageDegree = 360f / roundMenus.size();
            //偏移角度
            deviationDegree = averageDegree / 2;

            // drawArc angles start at 3 o'clock and run clockwise, so sector i starts at offset +
            // i * averageDegree. Example with 4 menus: averageDegree 90, offset 45, and sector 0
            // covers 45 to 135, centred at 6 o'clock.
            for (int i = 0; i < roundMenus.size(); i++) {

                RoundMenu roundMenu = roundMenus.get(i);

                Paint paintItem = new Paint();
                paintItem.setAntiAlias(true);
                if (onClickState == i) {
                    paintItem.setColor(roundMenu.selectSolidColor);
                } else {
                    paintItem.setColor(roundMenu.solidColor);
                }
                canvas.drawArc(rectF, deviationDegree + (i * averageDegree), averageDegree, true, paintItem);

                Paint paintItemStroke = new Paint();
                paintItemStroke.setAntiAlias(true);
                paintItemStroke.setStrokeWidth(roundMenu.strokeSize);
                paintItemStroke.setStyle(Paint.Style.STROKE);
                paintItemStroke.setColor(roundMenu.strokeColor);
                canvas.drawArc(rectF, deviationDegree + (i * averageDegree), averageDegree, roundMenu.useCenter, paintItemStroke);

                Matrix matrix = new Matrix();
                // Places the icon's centre on the 3 o'clock axis, getWidth()/2 * iconDistance from
                // the centre; icon must be set before drawing.
                matrix.postTranslate((float) (coreX + getWidth() / 2 * roundMenu.iconDistance - roundMenu.icon.getWidth() / 2),
                        coreY - roundMenu.icon.getHeight() / 2);
                // Sector i's middle lies at offset + i * avg + avg / 2 = (i + 1) * avg, so this
                // rotation moves the icon there; with 4 menus icon 0 turns 90 degrees to 6
                // o'clock.
                matrix.postRotate((i + 1) * averageDegree, coreX, coreY);

                canvas.drawBitmap(roundMenu.icon, matrix, null);
            }
        }

        // Drawn after the sectors so the core circle covers their inner part: fill, then border,
        // then the bitmap centred on top.
        if (isCoreMenu) {
            RectF coreRectF = new RectF(coreX - roundRadius, coreY - roundRadius, coreX + roundRadius, coreY + roundRadius);
            Paint coreMenuPaint = new Paint();
            coreMenuPaint.setAntiAlias(true);
            coreMenuPaint.setStrokeWidth(coreMenuStrokeSize);
            if (onClickState == -1) {
                coreMenuPaint.setColor(coreMenuSelectColor);
            } else {
                coreMenuPaint.setColor(coreMenuColor);
            }
            canvas.drawArc(coreRectF, 0, 360, true, coreMenuPaint);

            //边框
            Paint coreMenuStrokePaint = new Paint();
            coreMenuStrokePaint.setAntiAlias(true);
            coreMenuStrokePaint.setStrokeWidth(coreMenuStrokeSize);
            coreMenuStrokePaint.setStyle(Paint.Style.STROKE);
            coreMenuStrokePaint.setColor(coreMenuStrokeColor);
            canvas.drawArc(coreRectF, 0, 360, true, coreMenuStrokePaint);

            if (coreBitmap != null) {
                //绘制中心Bitmap
                canvas.drawBitmap(coreBitmap, coreX - coreBitmap.getWidth() / 2, coreY - coreBitmap.getHeight() / 2, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP are handled, so the target chosen on DOWN stays pressed until UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTime = new Date().getTime();
                float clickX = event.getX();
                float clickY = event.getY();
                // The distance is truncated to int before comparing with the core radius and with
                // half the width, which is the outer hit radius.
                int disBetweenCursorAndCentre = (int) getDisForTwoSpot(coreX, coreY, clickX, clickY);
                //移动到菜单范围内
                if (disBetweenCursorAndCentre <= roundRadius) {
                    //核心菜单
                    onClickState = -1;
                } else if (roundMenus != null && disBetweenCursorAndCentre <= getWidth() / 2) {
                    //普通菜单项，计算出点击的region
                    float averageDegree = 360f / roundMenus.size();
                    // roundMenus is only created in addRoundMenu just before an add, so a non-null
                    // list is never empty here. The returned angle is measured clockwise from 12
                    // o'clock.
                    int rotationBetweenLines = getRotationBetweenLines(coreX, coreY, clickX, clickY);
                    //角度差，矫正0度对准的坐标系角度三点钟方向，再移动一个偏移角度
                    int region = ((360 + rotationBetweenLines - 90 - (int) deviationDegree) % 360);
                    // Subtracting 90 moves to drawArc's 3 o'clock origin, subtracting the offset
                    // aligns 0 with sector 0's start, and adding 360 keeps the value non-negative.
                    // Example, 4 menus, touch straight below: (360 + 180 - 90 - 45) % 360 = 45,
                    // and 45 / 90 gives sector 0.
                    onClickState = (int) (region / averageDegree);
                } else {
                    //点击其他区域
                    onClickState = -2;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                long time = new Date().getTime();

                // A short press fires the pressed target's click listener: -1 maps to the core
                // listener and -2 fires nothing.
                if (time - touchTime < 300) {
                    OnClickListener onMenuClickListener = null;
                    if (onClickState == -1) {
                        onMenuClickListener = onCoreClickListener;
                    } else if (onClickState >= 0 && onClickState < roundMenus.size()) {
                        onMenuClickListener = roundMenus.get(onClickState).onClickListener;
                    }

                    if (onMenuClickListener != null) {
                        onMenuClickListener.onClick(this);
                    }

                } else {
                    // A press of 300 ms or more only acts on the core, whose long-click listener
                    // runs on release; sectors get no long press.
                    if (onClickState == -1) {
                        if (onCoreLongClickListener != null) {
                            onCoreLongClickListener.onLongClick(this);
                        }
                    }
                }
                // Back to -2 and redraw so the pressed colour is cleared.
                onClickState = -2;
                invalidate();
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    /**
     * 添加一个菜单
     */
    public void addRoundMenu(RoundMenu roundMenu) {
        // Null menus are ignored; list order sets each menu's sector index, and each add redraws.
        if (roundMenu == null) {
            return;
        }
        if (roundMenus == null) {
            roundMenus = new ArrayList<>();
        }
        roundMenus.add(roundMenu);
        invalidate();
    }

    /**
     * 设置核心圆
     *
     * @param coreMenuStrokeSize         核心圆边框大小
     * @param largestChildDistancePoints 核心圆半径占视图半高的比例
     * @param coreBitmap                 核心圆Bitmap
     * @param onCoreClickListener        核心圆点击事件
     * @param onCoreLongClickListener    核心圆长按事件
     */
    public void setCoreMenu(int coreMenuStrokeSize, double largestChildDistancePoints, Bitmap coreBitmap,
                            OnClickListener onCoreClickListener, OnLongClickListener onCoreLongClickListener) {
        // Colours are fixed here; largestChildDistancePoints becomes the core radius as a fraction
        // of half the view height.
        isCoreMenu = true;
        coreMenuColor = Color.parseColor("#FFFFFF");
        radiusDistance = largestChildDistancePoints;
        coreMenuSelectColor = Color.parseColor("#9370db");
        coreMenuStrokeColor = Color.parseColor("#548CFF");
        this.coreMenuStrokeSize = coreMenuStrokeSize;
        this.coreBitmap = coreBitmap;
        this.onCoreClickListener = onCoreClickListener;
        this.onCoreLongClickListener = onCoreLongClickListener;
        invalidate();
    }

    //几何点获取
    //两点获取直线角度，返回值[0, 360)
    public static int getRotationBetweenLines(float centerX, float centerY, float rotationX, float rotationY) {
        double rotation = 0;
        double k1 = (double) (centerY - centerY) / (centerX * 2 - centerX);//求出斜率
        double k2 = (double) (rotationY - centerY) / (rotationX - centerX);//求出斜率
        // k1 is the slope of the horizontal line through the centre, 0 for any nonzero centerX, so
        // tmpDegree becomes atan(|k2|) in degrees, the acute angle between the touch line and the
        // horizontal.
        double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;

        // Quadrants are in screen coordinates with y growing downward, and the result runs
        // clockwise from 12 o'clock. Example: a point down-right at 45 degrees gives k2 = 1,
        // tmpDegree 45 and rotation 90 + 45 = 135.
        if ((rotationX > centerX) && (rotationY <= centerY)) {   //第一象限
            rotation = 90 - tmpDegree;
        } else if ((rotationX > centerX) && (rotationY > centerY)) //第四象限
        {
            rotation = 90 + tmpDegree;
        } else if ((rotationX < centerX) && (rotationY > centerY)) { //第三象限
            rotation = 270 - tmpDegree;
        } else if ((rotationX < centerX) && (rotationY <= centerY)) { //第二象限
            rotation = 270 + tmpDegree;
        } else if ((rotationX == centerX) && (rotationY < centerY)) {
            rotation = 0;
        } else if ((rotationX == centerX) && (rotationY > centerY)) {
            rotation = 180;
        }
        // A point exactly at the centre matches no branch and returns 0; fractions are truncated.
        return (int) rotation;
    }

    //获取两点之间直线距离
    public static double getDisForTwoSpot(float centerX, float centerY, float rotationX, float rotationY) {
        // Takes the absolute difference on each axis, then the Pythagorean sum; offsets 3 and 4
        // return 5.0.
        float disX = 0, disY = 0;
        if (centerX > rotationX) {
            disX = centerX - rotationX;
        } else {
            disX = rotationX - centerX;
        }

        if (centerY > rotationY) {
            disY = centerY - rotationY;
        } else if (centerY == rotationY) {
            disY = 0;
        } else {
            disY = rotationY - centerY;
        }
        return Math.sqrt(disX * disX + disY * disY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthScale != 0 && heightScale != 0) {
            throw new IllegalArgumentException("宽高比例只能设置一个");
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With the default widthScale 0.7 and a measured height of 1000, the view becomes 700 by
        // 700.
        if (widthScale != 0) {
            int h = (int) (widthScale * height);
            setMeasuredDimension(h, h);
        } else if (heightScale != 0) {
            int w = (int) (heightScale * width);
            setMeasuredDimension(w, w);
        }
    }

    /**
     * Settings for one sector, read by onDraw and onTouchEvent on every draw and touch.
     */
    public static class RoundMenu {

        /**
         * Its width and height place it in onDraw, so it must be set before the view draws.
         */
        public Bitmap icon;
        public OnClickListener onClickListener;

        //选填
        public boolean useCenter = false;
        public int solidColor = Color.parseColor("#eeeeee");
        public int selectSolidColor = Color.parseColor("#548CFF");
        /**
         * Fully transparent by default, so the sector border is invisible unless changed;
         * useCenter only affects this border arc, adding the two radii when true.
         */
        public int strokeColor = Color.parseColor("#00000000");
        public int strokeSize = 1;
        /**
         * Distance of the icon's centre from the view centre, as a fraction of half the view
         * width.
         */
        public double iconDistance = 0.67;
    }
}
