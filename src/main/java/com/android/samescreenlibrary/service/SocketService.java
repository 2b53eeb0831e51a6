package com.android.samescreenlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Runs while a meeting screen is open (each screen starts it in onCreate and stops it in
 * onDestroy), so the app holds a running service during a meeting. The control connection it
 * serves is TCPControllSingle's, which LoginActivity opens and the screens close.
 */
public class SocketService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new SendMsgBinder();
    }

    public class SendMsgBinder extends Binder {
    }
}
