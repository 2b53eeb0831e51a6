/*
 * Shows a centered popup with a white single-circle ZLoadingView spinner as soon as it is
 * constructed, and passes 0.6f to TipsUtil.setBackgroundAlpha for the activity while it is up. The
 * popup consumes every touch, so close() is how it is taken down. Its dismiss listener then passes
 * 1.0f to the same call.
 */
package com.android.educationlibrary.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.educationlibrary.R;
import com.zyao89.view.zloading.ZLoadingView;
import com.zyao89.view.zloading.Z_TYPE;

public class LoadingWindow
        extends PopupWindow {

    private PopupWindow mPopupWindow;

    public
    LoadingWindow(final Context context) {
        final View view = LayoutInflater.from( context ).inflate( R.layout.loading_view, null);
        // The fourth argument makes the popup focusable from construction, before it is shown on
        // the next line.
        mPopupWindow = new PopupWindow( view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        mPopupWindow.showAtLocation( view,  Gravity.CENTER, 0, 0 );
        ZLoadingView zLoadingView = view.findViewById( R.id.z_loading );
        zLoadingView.setLoadingBuilder( Z_TYPE.SINGLE_CIRCLE);
        zLoadingView.setColorFilter( Color.WHITE );



        mPopupWindow.setFocusable( true );
        mPopupWindow.setOutsideTouchable( true );
        // Consume all touches so the loading window cannot be dismissed by the user
        mPopupWindow.setTouchInterceptor( new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        } );
            mPopupWindow.setBackgroundDrawable( null );
        // The cast requires an Activity context, and it is used again in the dismiss listener;
        // dimming starts as soon as the window is built.
        TipsUtil.setBackgroundAlpha( ( Activity ) context, 0.6f );

        mPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TipsUtil.setBackgroundAlpha( ( Activity ) context, 1.0f );

            }
        } );
    }




    /**
     * 关闭窗口
     */
    public
    void close() {
        // Dismissing runs the listener above, which passes 1.0f back to setBackgroundAlpha.
        mPopupWindow.dismiss();
}}
