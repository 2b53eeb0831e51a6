/*
 * Keeps the board as one bitmap that strokes and pictures are drawn into for good, while the
 * stroke under the finger is drawn on top only until the finger lifts. The bitmap comes from
 * createBitmap or, on first measure, from the size in WindowSize, and its size becomes the view's
 * size. Touch handling needs both Status.isEdit and a canvas; on lift the stroke is drawn into the
 * bitmap and its points are posted.
 */
package com.android.educationlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.educationlibrary.Status;
import com.android.educationlibrary.WindowSize;
import com.android.educationlibrary.eventbus.DrawPathMsgEvent;
import com.android.educationlibrary.model.PaintViewStatus;
import com.android.educationlibrary.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The board: strokes and pictures are drawn into mBitmap through mCanvas with mPaint. While
 * drawing is on (Status.isEdit) a finger draws a stroke, smoothed the way HandleMsgUtil replays
 * one (quadTo to the midpoints), and the stroke's points are posted as a DrawPathMsgEvent.
 */
public class PaintView1 extends View {
    public Paint mPaint;
    public Canvas mCanvas;
    public Bitmap mBitmap;

    private Path mPath;
    /**
     * The current stroke's points as {"x","y"} objects; a new array starts on each finger down.
     */
    private JSONArray points;
    /**
     * The previous point, which is the control point of the next curve segment.
     */
    private float lastX, lastY;

    public PaintView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** A new empty board of w x h. */
    public void createBitmap(int w, int h) {
        // Any earlier drawing is dropped; requestLayout makes onMeasure report the new size.
        allocate(w, h);
        requestLayout();
        invalidate();
    }

    private void allocate(int w, int h) {
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    public void clearAll() {
        if (mBitmap != null) {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        // Also drops a stroke in progress, so it is not drawn again over the cleared board.
        mPath = null;
        invalidate();
    }

    /** Draws (a copy of) bitmap over the board, stretched to w x h. */
    public void drawImage(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return;
        }
        // Needs mCanvas, so a board must exist first; the null source rect takes the whole bitmap
        // and stretches it over 0,0..w,h.
        mCanvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
        invalidate();
    }

    public PaintViewStatus getPaintViewStatus() {
        PaintViewStatus status = new PaintViewStatus();
        status.setPaintViewWidth(getWidth());
        status.setPaintViewHeight(getHeight());
        status.setPaintViewStrokeWidth(mPaint.getStrokeWidth());
        // Finds the table index whose colour equals the paint's; a colour not in the table leaves
        // the colour type unset.
        for (int i = 0; i < 7; i++) {
            if (Constant.getPen_colorByKey(i) == mPaint.getColor()) {
                status.setPaintViewColorType(i);
            }
        }
        return status;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure with a known board width creates the board, so a board exists without
        // createBitmap being called.
        if (mBitmap == null && WindowSize.getPaintView_withPixels() > 0) {
            allocate(WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
        }
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The view is exactly the bitmap's size, ignoring the parent's limits, which lets the
            // scroll view scroll a board taller than the screen.
            setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // The unfinished stroke is drawn here each frame; it reaches the bitmap only on ACTION_UP.
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled, so outside drawing mode the parent scroll
        // view gets the drag.
        if (!Status.isEdit || mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                points = new JSONArray();
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint with the last point as control: last (0,0) and finger
                // at (10,20) give control (0,0) and end (5,10).
                mPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The last segment ends at the lift point itself, not at a midpoint, so the stroke
                // reaches the finger.
                mPath.quadTo(lastX, lastY, x, y);
                addPoint(x, y);
                mCanvas.drawPath(mPath, mPaint);
                mPath = null;
                // Posted after the stroke is drawn into the bitmap, with the same points that
                // shaped the path.
                EventBus.getDefault().post(new DrawPathMsgEvent(points));
                break;
            default:
                // Other actions are consumed without drawing or posting anything.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Records the point for the posted stroke and makes it the control point of the next segment.
     */
    private void addPoint(float x, float y) {
        try {
            JSONObject point = new JSONObject();
            point.put("x", x);
            point.put("y", y);
            points.put(point);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lastX = x;
        lastY = y;
    }
}
