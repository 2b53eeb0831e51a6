/*
 * Keeps at most one overlay view. show adds float_view at the top right, 160 px down, only when no
 * view is up and overlay drawing is allowed; hide removes it. Commands arrive through
 * onStartCommand, and any other or missing action does nothing. onDestroy calls hide, so the view
 * is removed when the service is destroyed.
 */
package com.android.samescreenlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.samescreenlibrary.R;

/**
 * The floating "投屏中" indicator over every app while this phone casts, told "action" = "show" or
 * "hide" by the meeting screens. Without the overlay permission "show" opens its settings page.
 */
public class FloatService extends Service {
    private static final String TAG = "FloatService";
    private WindowManager windowManager;
    private View floatView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null intent when it restarts a service, so the null case is read
        // as no action.
        String action = intent == null ? null : intent.getStringExtra("action");
        Log.e(TAG, "action: " + action);
        if ("show".equals(action)) {
            show();
        } else if ("hide".equals(action)) {
            hide();
        }
        // If the process is killed, the service is not recreated; the next "show" starts it again.
        return START_NOT_STICKY;
    }

    private void show() {
        // A second "show" would otherwise add another view and lose the reference needed to remove
        // the first.
        if (floatView != null) {
            return;
        }
        // From API 23 the user must grant overlay drawing; this "show" then only opens the
        // settings page, and a later "show" after the grant adds the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // With TOP gravity, y is a pixel offset down from the top edge.
        params.y = 160;
        // No parent is given, since the window's layout comes from params when the view is added.
        floatView = LayoutInflater.from(this).inflate(R.layout.float_view, null);
        windowManager.addView(floatView, params);
    }

    private void hide() {
        if (floatView != null) {
            // windowManager is always set here, because show assigns it before floatView is ever
            // non-null.
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }
}
