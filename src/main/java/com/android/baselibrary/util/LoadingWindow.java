/*
 * Shows a centered loading popup with a white single-circle spinner as soon as it is constructed,
 * and dims the host activity to 0.6 alpha until that popup is dismissed, when the alpha goes back
 * to 1.0.
 */
package com.android.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.baselibrary.R;
import com.zyao89.view.zloading.ZLoadingView;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 居中显示的加载弹窗，显示时调暗背景
 */
public class LoadingWindow extends PopupWindow {
    private PopupWindow mPopupWindow;
    public LoadingWindow(final Context mContext) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
        mPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation(inflate,Gravity.CENTER,0,0);
        ZLoadingView loadView = inflate.findViewById(R.id.z_loading);
        loadView.setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE);
        loadView.setColorFilter(0xffffffff);
        mPopupWindow.setOutsideTouchable(true);
        // The context must be an Activity, or this cast and the one in the dismiss listener throw
        // ClassCastException.
        TipsUtil.setBackgroundAlpha((Activity) mContext,0.6f);

        // Restoring full alpha here covers every way the popup closes, not only close().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TipsUtil.setBackgroundAlpha((Activity) mContext,1.0f);
            }
        });

    }

    public void close(){
        mPopupWindow.dismiss();
    }

}
