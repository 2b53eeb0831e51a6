package com.android.samescreenlibrary.castscreen;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link carrying the screen stream to the projector's cast receiver, on port PORT (setting
 * "samescreen.cast.port") of the projector's address. One connection per cast: the H.264 stream as the
 * encoder gives it (each NAL unit after a 00 00 00 01 start code); closing it ends the cast there.
 */
public class TCPSocket {
    private static final String TAG = "TCPSocket";
    public static final int PORT = Integer.getInteger("samescreen.cast.port", 8091);

    private final String ip;
    private final int port;
    private Socket socket;
    private OutputStream out;

    public TCPSocket(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public void connect() throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), 5000);
        socket.setTcpNoDelay(true);
        out = socket.getOutputStream();
        Log.e(TAG, "connected to " + ip + ":" + port);
    }

    public void send(byte[] data) throws IOException {
        out.write(data);
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close: " + e);
        }
    }
}
