/*
 * Wraps a LoadingView in a centered popup that is shown as soon as it is constructed, and passes
 * 0.6f to TipsUtil.setBackgroundAlpha for the activity. setData forwards progress to the ring, and
 * close() dismisses the popup, whose listener passes 1.0f back.
 */
package com.android.educationlibrary.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPopupWindow
        extends PopupWindow {

    private PopupWindow mPopupWindow;
    private LoadingView loadingView;

    public
    MyPopupWindow(Context context) {
        // The popup gives this view WRAP_CONTENT bounds, so its getRealSize falls back to the 450
        // px default.
        loadingView = new LoadingView( context );

        mPopupWindow = new PopupWindow( loadingView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setContentView( loadingView );
        mPopupWindow.showAtLocation( loadingView,  Gravity.CENTER, 0, 0 );

        mPopupWindow.setFocusable( true );
        mPopupWindow.setOutsideTouchable( true );
        // Consume all touches so the progress window cannot be dismissed by the user
        mPopupWindow.setTouchInterceptor( new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        } );
            mPopupWindow.setBackgroundDrawable( null );
        // The cast requires an Activity context, here and in the dismiss listener.
        TipsUtil.setBackgroundAlpha( ( Activity ) context, 0.6f );

        mPopupWindow.setOnDismissListener( new OnDismissListener() {
            @Override
            public void onDismiss() {
                TipsUtil.setBackgroundAlpha( ( Activity ) context, 1.0f );

            }
        } );
    }

    public
    void setData(int progress) {
        // Progress above 100 is ignored by LoadingView.setData, so the ring keeps its last value.
        loadingView.setData( progress );
    }


    /**
     * 关闭窗口
     */
    public
    void close() {
        mPopupWindow.dismiss();
}}
