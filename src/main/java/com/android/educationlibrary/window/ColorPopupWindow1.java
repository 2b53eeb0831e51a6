/*
 * Shows a full-width strip of seven color choices just above a pen button and applies the picked
 * color to a drawing view. The constructor inflates the layout, wires each level view to onClick,
 * builds an inner PopupWindow as wide as the screen and 50 dp tall, and shows it at once. This
 * instance only holds state and forwards dismiss to that inner window. A click stores a color
 * index through Constant, updates the anchor icon, copies the stored color into paintView.mPaint
 * and closes the strip. The dismiss listener then sets the activity window alpha back to 1.0.
 */
package com.android.educationlibrary.window;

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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.educationlibrary.R;
import com.android.educationlibrary.WindowSize;
import com.android.educationlibrary.util.Constant;
import com.android.educationlibrary.view.PaintView1;

public class ColorPopupWindow1 extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "ColorPopupWindow1";
    /**
     * The view the strip is placed above; onClick casts it to ImageView to swap its icon, so it
     * must be an ImageView.
     */
    View anchor;

    /**
     * The window that is actually shown and dismissed; dismiss() on this object forwards here.
     */
    PopupWindow mPopupWindow;
    PaintView1 paintView;
    /**
     * Must be an Activity, because both the constructor and the dismiss listener cast it to reach
     * the activity window.
     */
    Context context;

    ImageView white_color, black_color, red_color, yellow_color, blue_color, green_color, purple_color;


    public ColorPopupWindow1(Context context, View anchor, PaintView1 paintView) {

        View view = LayoutInflater.from(context).inflate(R.layout.color_popup_window, null);
        this.context = context;
        this.anchor = anchor;
        this.paintView = paintView;


        black_color = view.findViewById(R.id.black_color);
        white_color = view.findViewById(R.id.white_color);
        red_color = view.findViewById(R.id.red_color);
        yellow_color = view.findViewById(R.id.yellow_color);
        blue_color = view.findViewById(R.id.blue_color);
        green_color = view.findViewById(R.id.green_color);
        purple_color = view.findViewById(R.id.purple_color);

        view.findViewById(R.id.level_1).setOnClickListener(this);
        view.findViewById(R.id.level_2).setOnClickListener(this);
        view.findViewById(R.id.level_3).setOnClickListener(this);
        view.findViewById(R.id.level_4).setOnClickListener(this);
        view.findViewById(R.id.level_5).setOnClickListener(this);
        view.findViewById(R.id.level_6).setOnClickListener(this);
        view.findViewById(R.id.level_7).setOnClickListener(this);
        float density = WindowSize.getDensity();
        // 50 dp converted to pixels, e.g. density 2.0 gives 100 px; the same value sets the popup
        // height and its upward offset from the anchor.
        int height = (int) (50 * density);
        int width = WindowSize.getWidthPixels();

        mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // A non-null background lets the outside-touch setting dismiss the popup on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);

        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Restores full opacity of the activity window once the popup closes, however it
                // was closed.
                attributes.alpha = 1.0f;
                window.setAttributes(attributes);
            }
        });

        int[] location = new int[2];
        // location[1] is the anchor's top edge on screen; e.g. top 1500 with height 100 gives y =
        // 1399, so the strip ends one pixel above the anchor.
        anchor.getLocationOnScreen(location);
        int measuredWidth = anchor.getMeasuredWidth();
        int measuredHeight = anchor.getMeasuredHeight();
        Log.i(TAG, "PenSizeWindow1: " + measuredHeight);
        // Show the popup directly above the anchor, across the full screen width
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - height - 1);
    }

    @Override
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons map to indices out of order: level_1 to 0, level_2 to 6, then level_3 through
        // level_7 to 1 through 5.
        if (id == R.id.level_1) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(0));
            // The index is stored before getPen_color reads it back, so the paint receives the
            // color just chosen.
            Constant.setPen_color(context, 0);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            // Each matched branch closes the strip after one pick; an unmatched id changes nothing
            // and leaves it open.
            mPopupWindow.dismiss();
        } else if (id == R.id.level_2) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(6));
            Constant.setPen_color(context, 6);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        } else if (id == R.id.level_3) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(1));
            Constant.setPen_color(context, 1);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        } else if (id == R.id.level_4) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(2));
            Constant.setPen_color(context, 2);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        } else if (id == R.id.level_5) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(3));
            Constant.setPen_color(context, 3);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        } else if (id == R.id.level_6) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(4));
            Constant.setPen_color(context, 4);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        } else if (id == R.id.level_7) {
            ((ImageView) anchor).setImageResource(Constant.getPen_drawableById(5));
            Constant.setPen_color(context, 5);
            paintView.mPaint.setColor(Constant.getPen_color(context));
            mPopupWindow.dismiss();
        }
    }
}
