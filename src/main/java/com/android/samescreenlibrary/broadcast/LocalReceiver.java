/*
 * Routes each received broadcast by its integer category extra: 0 opens the login screen, 1000
 * reports a lost server connection through one callback, and any other value asks for user data
 * through a second callback. Both callbacks are set from outside and skipped while null, so those
 * broadcasts do nothing until a listener is set.
 */
package com.android.samescreenlibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.android.samescreenlibrary.Activity.LoginActivity;
import com.android.samescreenlibrary.castscreen.ScreenRecord;

public class LocalReceiver extends BroadcastReceiver {

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mediaProjection;
    private ScreenRecord mScreenRecord;

    private LocalOnServerDisconnectedCallbackBlock disconnectedCallback;

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void setDisconnectedCallback(LocalOnServerDisconnectedCallbackBlock disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
    }

    public TypeCallBack typeCallBack;

    public void setTypeCallBack(TypeCallBack typeCallBack) {
        this.typeCallBack = typeCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra yields -1, which falls to the default branch, so an intent with no
        // category still triggers obtainUserCallBack.
        int category = intent.getIntExtra("category", -1);
        switch (category){
            case 0:  //跳转登录页面
                context.startActivity(new Intent(context, LoginActivity.class));
                break;
            case 1000:  //服务器断开连接
                if(disconnectedCallback!=null){
                    disconnectedCallback.callBack();
                }
                break;
            default:
                if(typeCallBack!=null){
                    typeCallBack.obtainUserCallBack();
                }
                break;
        }
    }

    public interface LocalOnServerDisconnectedCallbackBlock {
        void callBack();
    }

    public interface TypeCallBack {
        void obtainUserCallBack();
    }
}
