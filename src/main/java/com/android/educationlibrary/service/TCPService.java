package com.android.educationlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.baselibrary.BaseApplication;
import com.android.educationlibrary.eventbus.TCPSeviceMsgEvent;
import com.android.educationlibrary.imp.SendMsgCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to the teaching app on the selected projector (BaseApplication.ip, port from the
 * "education.port" setting). Every message either way is a 40-character JSON header
 * {"type":..,"size":..,"":"0..."}, then "\r\n", then size bytes of body. Writes are queued in order
 * on one thread; frames read are posted on EventBus as TCPSeviceMsgEvent. When the peer goes away
 * the local broadcast "education" = 1 is sent.
 */
public class TCPService extends Service {
    private static final String TAG = "TCPService";

    /** Piece size of a file (type 3), sent and received. */
    public static final int MAXLEN = 1024;
    private static final int HEAD_LEN = 40;

    private final SendMsgBinder sendMsgBinder = new SendMsgBinder();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean closing;

    @Override
    public IBinder onBind(Intent intent) {
        connect();
        return sendMsgBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendMsgBinder.closeSocket();
        writer.shutdown();
    }

    /** Opens the connection on the writer thread, so writes queued after it wait for it. */
    private synchronized void connect() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        closing = false;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                int port = Integer.getInteger("education.port", 8005);
                try {
                    s.connect(new InetSocketAddress(BaseApplication.ip, port), 5000);
                    Log.i(TAG, "connected to " + BaseApplication.ip + ":" + port);
                } catch (Exception e) {
                    Log.e(TAG, "connect failed: " + e);
                    closeQuietly(s);
                    disconnected(s);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(s);
                    }
                }, "TCPService-read").start();
            }
        });
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[HEAD_LEN];
            while (true) {
                in.readFully(head);
                JSONObject header = new JSONObject(new String(head, "UTF-8"));
                int type = header.getInt("type");
                long size = header.getLong("size");
                Log.i(TAG, "received type " + type + ", size " + size);
                if (type == 3) {
                    // A file comes as sendPDF sends one: the "\r\n" after the header, then pieces
                    // of MAXLEN bytes.
                    byte[] sep = new byte[2];
                    in.readFully(sep);
                    EventBus.getDefault().post(new TCPSeviceMsgEvent(type, sep, size == 0, size, size));
                    long left = size;
                    while (left > 0) {
                        byte[] piece = new byte[(int) Math.min(left, MAXLEN)];
                        in.readFully(piece);
                        left -= piece.length;
                        EventBus.getDefault().post(new TCPSeviceMsgEvent(type, piece, left == 0, size, left));
                    }
                } else {
                    byte[] body = new byte[(int) size + 2];
                    in.readFully(body);
                    EventBus.getDefault().post(new TCPSeviceMsgEvent(type, body, true, size, 0));
                }
            }
        } catch (IOException | JSONException e) {
            Log.i(TAG, "connection ended: " + e);
        }
        closeQuietly(s);
        disconnected(s);
    }

    /** Tells the screens the peer went away, unless the app closed the connection itself. */
    private void disconnected(Socket s) {
        if (closing || s != socket) {
            return;
        }
        Intent intent = new Intent("com.example.screeningapplication.LOCAL_BROADCAST");
        intent.putExtra("education", 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class SendMsgBinder extends Binder {

        public void sendMsg(byte[] bytes) {
            sendMsg(bytes, null, -1);
        }

        /**
         * Queues bytes for the peer. index: -1 a whole message, 0 a file's header, 1..n its
         * pieces. sendMsgCallBack, when given, runs once the bytes are written.
         */
        public void sendMsg(final byte[] bytes, final SendMsgCallBack sendMsgCallBack, final int index) {
            final Socket s = socket;
            if (writer.isShutdown()) {
                return;
            }
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    if (s == null || !s.isConnected() || s.isClosed()) {
                        Log.e(TAG, "not connected, dropped " + bytes.length + " bytes (index " + index + ")");
                        return;
                    }
                    try {
                        OutputStream out = s.getOutputStream();
                        out.write(bytes);
                        out.flush();
                        if (sendMsgCallBack != null) {
                            sendMsgCallBack.msgCallBack();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "send failed: " + e);
                        closeQuietly(s);
                    }
                }
            });
        }

        /** Closes the connection after the writes already queued. */
        public void closeSocket() {
            closing = true;
            final Socket s = socket;
            if (s == null || writer.isShutdown()) {
                return;
            }
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    closeQuietly(s);
                }
            });
        }
    }
}
