/*
 * Inflates a list of PDFItems into a separate 700x500 PopupWindow created in the constructor, not
 * this instance, and shows it at once. The host activity is dimmed to 0.6 alpha and set back to 1
 * on dismiss. Tapping a row passes its position to the listener and then closes the popup.
 */
package com.android.educationlibrary.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.educationlibrary.R;

import java.util.List;

public class PDFPopupWindow extends PopupWindow {
    private static final String TAG = "PDFPopupWindow";
    private Context mContext;
    private OnClickItemListener mOnClickListener;

    /**
     * mContext must be an Activity, because both setAlpha and the screen-width lookup cast it.
     */
    public PDFPopupWindow(final Context mContext, View view, List<PDFItem> items, final OnClickItemListener onClickItemListener) {
        this.mContext = mContext;
        mOnClickListener = onClickItemListener;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pdf_layout, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        final PopupWindow popupWindow = new PopupWindow(contentView, 700, 500);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is what lets outside touches and the back
        // key dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // This is the only place the dim is undone, so every way of closing must go through
        // dismiss.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });

        // A single-span vertical grid lays the items out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(contentView.getContext(), 1, GridLayoutManager.VERTICAL, false));
        PDFAdapter adapter = new PDFAdapter(contentView.getContext(), items, new PDFAdapter.OnClickItemListener() {
            @Override
            public void clickItem(int position) {
                onClickItemListener.showAndSendPDF(position);
                // The listener runs before dismiss, so the activity is still dimmed while it
                // handles the tap.
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // The dim is applied before showAtLocation, so it is already in place when the popup
        // appears.
        setAlpha(0.6f);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        Log.i(TAG, "PDFPopupWindow: " + width);
        // x = screen width - 800 and y = anchor top - 500, so the 500-high popup ends at the
        // anchor's top edge; for example, a width of 1920 and an anchor at y 1000 place it at
        // (1120, 500), with its right edge 100 px from the screen edge.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, width - 800, locations[1] - 500);

    }

    private void setAlpha(float value) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = value;
        window.setAttributes(lp);
    }

    public interface OnClickItemListener {
        void showAndSendPDF(int position);
    }
}
