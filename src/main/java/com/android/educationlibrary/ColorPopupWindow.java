/*
 * Shows a small colour picker above an anchor ImageView, and each choice sets the stroke colour of
 * a PaintView1's paint. The constructor inflates the picker, builds a separate inner PopupWindow
 * sized from the anchor, dims the host activity, wires the three colour buttons and shows the
 * inner window at once; that inner window, not this object, is what appears. A click updates the
 * anchor icon and the paint, then dismisses, and the dismiss listener restores full window
 * opacity.
 */
package com.android.educationlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.educationlibrary.view.PaintView1;

public class ColorPopupWindow extends PopupWindow {
    private static final String TAG = "MPopupWindow";

    /**
     * The context must be an Activity and the anchor an ImageView, since both are cast; the anchor
     * must already be measured or the popup gets zero size.
     */
    public ColorPopupWindow(final Context context, final View anchor, final PaintView1 paintView) {

        View view = LayoutInflater.from(context).inflate(R.layout.color_popup_window, null);
        final ImageView red_color = (ImageView) view.findViewById(R.id.red_color);
        final ImageView black_color = (ImageView) view.findViewById(R.id.black_color);
        final ImageView green_color = (ImageView) view.findViewById(R.id.green_color);

        Activity activity = ((Activity) context);
        Log.i(TAG, "MPopupWindow: " + activity.getWindowManager().getDefaultDisplay().getWidth() + "  " + activity.getWindowManager().getDefaultDisplay().getHeight());
        int width = anchor.getMeasuredWidth();
        int height = anchor.getMeasuredHeight();

        Log.i(TAG, "MPopupWindow: " + width);
        // The popup is as wide as the anchor is tall and three times that high; a 40 px tall
        // anchor gives a 40 by 120 popup.
        final PopupWindow mPopupWindow = new PopupWindow(view, height, height * 3);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(anchorRect);
        int statusBarHeight = anchorRect.top;

        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the whole activity window while the picker is open; only the dismiss listener below
        // sets it back to 1.0.
        params.alpha = 0.6f;
        window.setAttributes(params);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);

            }
        });

        red_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImageView) anchor).setImageResource(R.drawable.color1);
                // Writes straight to the view's paint field, so the next stroke drawn uses red.
                paintView.mPaint.setColor(Color.RED);
                // Dismissing fires the listener above, which restores window opacity.
                mPopupWindow.dismiss();
            }
        });
        black_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImageView) anchor).setImageResource(R.drawable.color2);
                paintView.mPaint.setColor(Color.BLACK);

                mPopupWindow.dismiss();
            }
        });
        green_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) anchor).setImageResource(R.drawable.color5);
                paintView.mPaint.setColor(Color.GREEN);
                mPopupWindow.dismiss();
            }
        });

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mPopupWindow.setAnimationStyle(R.style.pop_animation);// 动画
        // Centres the popup on the anchor horizontally with its bottom edge on the anchor's top:
        // an anchor at (100, 800) sized 60 by 40 gives x = 100 + 30 - 20 = 110 and y = 800 - 120 =
        // 680.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY
                , location[0] + width / 2 - height / 2, location[1] - height * 3);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
