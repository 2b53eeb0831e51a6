/*
 * Shows a slider popup above an anchor view, and the slider sets the stroke width of a
 * PaintView1's paint as the user drags. The constructor builds a separate inner PopupWindow sized
 * from the stored screen density, dims the host activity until that window is dismissed, and shows
 * it at once; this object itself is not displayed.
 */
package com.android.educationlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.android.educationlibrary.view.PaintView1;

public class PenSizeWindow extends PopupWindow {

    private static final String TAG = "PenSizeWindow1";

    public PenSizeWindow(final Context context, final PaintView1 paintView, View anchor) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pen_size_window, null);
        SeekBar pen_size_seekbar = (SeekBar) contentView.findViewById(R.id.pen_size_seekbar);
        // The width range is 0 to 20; the slider starts at the paint's current width, truncated,
        // so 4.7 shows as 4.
        pen_size_seekbar.setMax(20);
        pen_size_seekbar.setProgress((int) paintView.mPaint.getStrokeWidth());
        pen_size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies every change live, including 0, without waiting for the touch to end.
                paintView.mPaint.setStrokeWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //原始大小
        int height = (int) (WindowSize.getDensity() * 50);
        // Density comes from WindowSize and stays 0 until something sets it, which would give a
        // zero-size popup; at density 2 the window is 500 by 100 px.
        int width = (int) (WindowSize.getDensity() * 250);
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        //设置点击外部可以隐藏PopupWindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置popupwindow的背景为透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置外部的透明度
        Activity activity = ((Activity) context);
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The context must be an Activity for this cast; the dimming lasts until the dismiss
        // listener resets alpha to 1.0.
        params.alpha = 0.6f;
        window.setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.pop_animation);// 动画
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup is centred over the anchor with its bottom on the anchor's top: an anchor at
        // (300, 900), 80 wide, at density 2 gives x = 300 + 40 - 250 = 90 and y = 900 - 100 = 800.
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        Log.i(TAG, "PenSizeWindow1: " + anchorHeight);
        //设置PopupWindow显示在空间上的位置
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY
                , location[0] + anchorWidth / 2 - width / 2, location[1] - height);
    }
}
