/*
 * Reacts to Bluetooth A2DP connection-state broadcasts by showing a short toast for connect or
 * disconnect, but only while this app's process is in the foreground. onReceive reads the state
 * extra and asks isRunningForeground, which scans the running processes for a foreground one named
 * like this app's process.
 */
package com.android.samescreenlibrary;

import android.app.ActivityManager;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

public class BlueToothBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
            // A broadcast without the state extra defaults to disconnected, so it shows the
            // disconnect toast.
            int blueToothState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
                    BluetoothA2dp.STATE_DISCONNECTED);
            if (isRunningForeground(context)) {
                if (blueToothState == BluetoothA2dp.STATE_DISCONNECTED) {
                    Toast.makeText(context, "断开蓝牙成功！", Toast.LENGTH_SHORT).show();
                } else if (blueToothState == BluetoothA2dp.STATE_CONNECTED) {
                    Toast.makeText(context, "连接蓝牙成功！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public boolean isRunningForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList
                = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND) {
                // The match is by process name, so a foreground process of another app never
                // counts.
                if (appProcess.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
