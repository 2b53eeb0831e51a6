/*
 * Each loginOut overload takes a server code and its callback type, finds an activity, and shows a
 * non-cancelable AlertDialog; with no activity found, nothing is shown and no callback runs. Java
 * picks the overload at compile time by callback type: a RequestControlCallback with code "503"
 * gets the generic control dialog, not the logout one. Only the 503 overload has two buttons and
 * uses the ARouter argument; the other three share show().
 */
package com.android.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.FinishActivityManager;
import com.android.baselibrary.imp.network.MyCallBack;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.RequestLocalNetworkCallback;
import com.android.baselibrary.imp.network.RequestProjectorCallback;

import cn.jpush.android.api.JPushInterface;

/**
 * The dialogs for the server's codes and the network states. The button that closes a dialog
 * calls the callback's clickNegative_<code>. A context that is not an activity (the Application)
 * shows the dialog on the activity in front.
 */
public class DialogUtil {

    /**
     * 503: the session is gone (expired, or this account logged in elsewhere). "重新登录" clears the
     * login and opens the login screen.
     */
    public static void loginOut(Context context, final MyCallBack myCallBack, final ARouter aRouter) {
        // A dialog needs an activity window; without one this returns silently and neither
        // button's callback fires.
        final Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        // Not cancelable, so the dialog stays until one of its two buttons is pressed.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("登录已失效,请重新登录")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the JPush alias and clears the stored login while the activity
                        // is still usable, then finishes every registered activity before opening
                        // "/login/login", which leaves the login screen on top.
                        JPushInterface.deleteAlias(activity, 400);
                        ProfessionalUtil.Companion.loginOutClear(activity);
                        FinishActivityManager.getManager().finishAllActivity();
                        aRouter.build("/login/login").navigation();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myCallBack.clickNegative_503(dialog);
                    }
                })
                .show();
    }

    /** 5003: the selected projector is not connected on the LAN. */
    public static void loginOut(Context context, final RequestProjectorCallback requestProjectorCallback, ARouter aRouter) {
        show(context, "设备未连接,请确认手机和设备在同一局域网内", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestProjectorCallback.clickNegative_5003(dialog);
            }
        });
    }

    /** 506, 701: the projector lost its network; 772: log in on the projector first; 447. */
    public static void loginOut(Context context, final String code, final RequestControlCallback requestControlCallback, ARouter aRouter) {
        // Maps code to message: "506" and "701" share the network message, "772" asks for the
        // projector-side login, and any other code, "447" included, gets the generic retry
        // message.
        String message;
        switch (code) {
            case "506":
            case "701":
                message = "TV端网络断开";
                break;
            case "772":
                message = "请前往投影端用户中心用APP扫描二维码登录账号";
                break;
            default:
                message = "操作失败,请稍后重试";
                break;
        }
        show(context, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same code picks the callback; a code outside these four closes the dialog
                // without calling back.
                switch (code) {
                    case "506":
                        requestControlCallback.clickNegative_506(dialog);
                        break;
                    case "701":
                        requestControlCallback.clickNegative_701(dialog);
                        break;
                    case "772":
                        requestControlCallback.clickNegative_772(dialog);
                        break;
                    case "447":
                        requestControlCallback.clickNegative_447(dialog);
                        break;
                }
            }
        });
    }

    /** 10001: the phone lost its network. */
    public static void loginOut(Context context, String code, final RequestLocalNetworkCallback requestLocalNetworkCallback, ARouter aRouter) {
        // The code argument is not read; this dialog always calls clickNegative_10001.
        show(context, "网络连接已断开,请检查网络", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestLocalNetworkCallback.clickNegative_10001(dialog);
            }
        });
    }

    /**
     * Shared by the three single-button overloads: one "确定" button whose listener runs the given
     * callback.
     */
    private static void show(Context context, String message, DialogInterface.OnClickListener negative) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("确定", negative)
                .show();
    }

    /**
     * An Activity context is used as is; any other context, such as the Application, falls back to
     * the most recently registered BaseActivity that is still open, or null.
     */
    private static Activity activityOf(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return FinishActivityManager.getManager().currentActivity();
    }
}
