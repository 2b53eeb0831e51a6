/*
 * A custom view that sets up a green anti-aliased stroke paint and a fixed rectangle, and stores
 * the progress handed to startDraw before asking for a redraw.
 */
package com.android.samescreenlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyView  extends View{
    private Path mPath;
    private int mProgress;
    private RectF mrectF;
    private Bitmap mBitmap;
    private Paint mPaint = new Paint();

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
        // Corners at 5 and 195 give a 190-pixel square inset 5 pixels from the top-left.
        mrectF = new RectF(5f,5f,195f,195f);
    }

    /**
     * postInvalidate lets this be called from a worker thread as well as the UI thread.
     */
    public void startDraw(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
