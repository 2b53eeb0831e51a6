package com.android.samescreenlibrary.NetWoking;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The meeting's control connection: a TCP socket to the meeting server at BaseApplication.ip on
 * port PORT (setting "samescreen.tcp.port"). The server pushes one JSON line per change,
 * {"category":N}; each becomes the local broadcast "com.example.screeningapplication.LOCAL_BROADCAST"
 * with that "category" (see LocalReceiver). A connection that fails or ends without disconnect()
 * becomes category 1000 (服务器断开连接).
 */
public class TCPControllSingle {
    private static final String TAG = "TCPControllSingle";
    public static final int PORT = Integer.getInteger("samescreen.tcp.port", 8090);
    private static final int SERVER_DISCONNECTED = 1000;

    private volatile Socket socket;

    private static volatile TCPControllSingle singleton;

    public static TCPControllSingle getInstance() {
        if (singleton == null) {
            synchronized (TCPControllSingle.class) {
                if (singleton == null) {
                    singleton = new TCPControllSingle();
                }
            }
        }
        return singleton;
    }

    /**
     * Opens the connection (dropping any earlier one) and reads its pushes on a thread of its own.
     */
    public synchronized void connect(Context context) {
        disconnect();
        final Context appContext = context.getApplicationContext();
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(BaseApplication.ip, PORT), 5000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        Log.e(TAG, "push: " + line);
                        send(appContext, JSON.parseObject(line).getIntValue("category"));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "control connection: " + e);
                }
                if (socket == s) {
                    socket = null;
                    send(appContext, SERVER_DISCONNECTED);
                }
            }
        }, TAG).start();
    }

    /**
     * Closes the connection; no 1000 follows.
     */
    public synchronized void disconnect() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }

    private static void send(Context context, int category) {
        Intent intent = new Intent("com.example.screeningapplication.LOCAL_BROADCAST");
        intent.putExtra("category", category);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
