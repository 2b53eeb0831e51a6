/*
 * Clips the image to a rounded rectangle of the view's current size before ImageView draws it,
 * when radius is above zero; zero or less draws the plain image.
 */
package com.android.baselibrary.view.binner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners (radius in pixels, set by setImageViewRadius). */
public class RoundImageView extends ImageView {

    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewRadius(Context context, int radius) {
        this.radius = radius;
        // invalidate makes the new radius show on the next draw without waiting for another
        // change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            path.reset();
            // The path is rebuilt on each draw from getWidth and getHeight, so the corners follow
            // any size change.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
