package com.android.samescreenlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The floating "casting" indicator, told "action" = "show" or "hide" by the meeting screens.
 * Only what the meeting screens need to run; the window itself comes with screen casting (J32).
 */
public class FloatService extends Service {
    private static final String TAG = "FloatService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "action: " + (intent == null ? null : intent.getStringExtra("action")));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
