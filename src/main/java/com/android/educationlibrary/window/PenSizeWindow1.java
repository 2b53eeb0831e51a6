/*
 * Shows a full-width strip of seven pen-size buttons just above an anchor view and applies the
 * picked size to a drawing view's paint. The selected level is marked by filling its
 * GradientDrawable with pen_color, while the other six get the color_keyboard_background color.
 * init() does this for the starting pen_size, and onClick does it on each click. A click also
 * stores the level through Constant and sets the stroke width of paintView.mPaint, leaving the
 * strip open for further picks. dismiss forwards to the inner window, whose listener restores the
 * activity alpha to 1.0.
 */
package com.android.educationlibrary.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.educationlibrary.R;
import com.android.educationlibrary.WindowSize;
import com.android.educationlibrary.util.Constant;
import com.android.educationlibrary.view.PaintView1;

public class PenSizeWindow1 extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "PenSizeWindow1";
    /**
     * The window actually shown; dismiss() on this object forwards here.
     */
    private PopupWindow mPopupWindow;
    private PaintView1 paintView;
    /**
     * Color int used to fill the indicator of the selected level.
     */
    private int pen_color;
    /**
     * Starting level, expected from 1 to 7; any other value leaves every indicator in the normal
     * color.
     */
    private int pen_size;
    /**
     * Must be an Activity, since it is cast to reach the activity window.
     */
    Context context;

    private ImageView color_level_1, color_level_2, color_level_3, color_level_4, color_level_5, color_level_6, color_level_7;

    public PenSizeWindow1(Context context, PaintView1 paintView, View anchor, int pen_color, int pen_size) {
        View view = LayoutInflater.from(context).inflate(R.layout.pen_size_window1, null);
        this.context = context;

        this.pen_color = pen_color;
        this.pen_size = pen_size;

        this.paintView = paintView;

        // These indicators are recolored by init and onClick; each must hold a GradientDrawable,
        // because those methods cast it.
        color_level_1 = (ImageView) view.findViewById(R.id.color_level_1);
        color_level_2 = (ImageView) view.findViewById(R.id.color_level_2);
        color_level_3 = (ImageView) view.findViewById(R.id.color_level_3);
        color_level_4 = (ImageView) view.findViewById(R.id.color_level_4);
        color_level_5 = (ImageView) view.findViewById(R.id.color_level_5);
        color_level_6 = (ImageView) view.findViewById(R.id.color_level_6);
        color_level_7 = (ImageView) view.findViewById(R.id.color_level_7);

        view.findViewById(R.id.level_1).setOnClickListener(this);
        view.findViewById(R.id.level_2).setOnClickListener(this);
        view.findViewById(R.id.level_3).setOnClickListener(this);
        view.findViewById(R.id.level_4).setOnClickListener(this);
        view.findViewById(R.id.level_5).setOnClickListener(this);
        view.findViewById(R.id.level_6).setOnClickListener(this);
        view.findViewById(R.id.level_7).setOnClickListener(this);

        float density = WindowSize.getDensity();
        // 50 dp in pixels, used both as the popup height and to lift the strip above the anchor.
        int height = (int) (50 * density);
        int width = WindowSize.getWidthPixels();

        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);

        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.alpha = 1.0f;
                window.setAttributes(attributes);
            }
        });

        int[] location = new int[2];
        // With density 2.0 the height is 100, so an anchor top at 1500 places the strip at y =
        // 1399, ending one pixel above the anchor.
        anchor.getLocationOnScreen(location);
        int measuredWidth = anchor.getMeasuredWidth();
        int measuredHeight = anchor.getMeasuredHeight();
        Log.i(TAG, "PenSizeWindow1: " + measuredHeight);
        // Show the popup directly above the anchor, across the full screen width
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - height - 1);

        // Runs last, after the indicators, pen_color and pen_size are assigned, because init reads
        // all of them.
        init();
    }

    @Override
    public void dismiss() {
        mPopupWindow.dismiss();
    }


    public void init() {
        // Resetting first means only the case chosen below stays highlighted.
        resetPen_color();
        switch (pen_size) {
            case 1:
                ((GradientDrawable) (color_level_1.getDrawable())).setColor(pen_color);
                break;
            case 2:
                ((GradientDrawable) (color_level_2.getDrawable())).setColor(pen_color);
                break;
            case 3:
                ((GradientDrawable) (color_level_3.getDrawable())).setColor(pen_color);
                break;
            case 4:
                ((GradientDrawable) (color_level_4.getDrawable())).setColor(pen_color);
                break;
            case 5:
                ((GradientDrawable) (color_level_5.getDrawable())).setColor(pen_color);
                break;
            case 6:
                ((GradientDrawable) (color_level_6.getDrawable())).setColor(pen_color);
                break;
            case 7:
                ((GradientDrawable) (color_level_7.getDrawable())).setColor(pen_color);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Clears the previous selection before highlighting the clicked level, so exactly one
        // indicator is marked after a matched click.
        resetPen_color();

        int id = v.getId();
        if (id == R.id.level_1) {
            ((GradientDrawable) (color_level_1.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 1);
        } else if (id == R.id.level_2) {
            ((GradientDrawable) (color_level_2.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 2);
        } else if (id == R.id.level_3) {
            ((GradientDrawable) (color_level_3.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 3);
        } else if (id == R.id.level_4) {
            ((GradientDrawable) (color_level_4.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 4);
        } else if (id == R.id.level_5) {
            ((GradientDrawable) (color_level_5.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 5);
        } else if (id == R.id.level_6) {
            ((GradientDrawable) (color_level_6.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 6);
        } else if (id == R.id.level_7) {
            ((GradientDrawable) (color_level_7.getDrawable())).setColor(pen_color);
            Constant.setPen_size(context, 7);
        }
        // Reads back the level just stored and converts it with getPenRealSize, so the paint
        // follows the new size at once; this line runs on every click.
        paintView.mPaint.setStrokeWidth(Constant.getPenRealSize(context));
    }

    public void resetPen_color() {
        // Normal fill for unselected indicators; all seven are repainted, whichever one was
        // highlighted before.
        int nomal_color = context.getResources().getColor(R.color.color_keyboard_background);
        ((GradientDrawable) (color_level_1.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_2.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_3.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_4.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_5.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_6.getDrawable())).setColor(nomal_color);
        ((GradientDrawable) (color_level_7.getDrawable())).setColor(nomal_color);
    }
}
