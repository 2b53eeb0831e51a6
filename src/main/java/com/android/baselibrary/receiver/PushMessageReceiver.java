/*
 * Receives JPush alias operation results; it reads the sequence number without keeping it and
 * passes the message unchanged to the base receiver.
 */
package com.android.baselibrary.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";
    String mac;
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        jPushMessage.getSequence();
        super.onAliasOperatorResult(context, jPushMessage);
    }



}
