/*
 * Sends each PCM chunk as one UDP datagram to VOICE_PORT on the given device address, from a
 * socket opened by init. Until init succeeds, sendData does nothing; send errors are only logged
 * and not retried.
 */
package voicecontrol.jalvolor.com.sylinhiray.SylinAudio;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * description:语音数据UDP发送 - 每块 PCM 一个数据报，发往设备的语音端口
 * (setting "projector.voicePort", default 8004)
 */
public class SylinAudoUDPTool {
    private static final String TAG = "SylinAudoUDPTool";
    /**
     * Reads the system property projector.voicePort and falls back to 8004 when it is unset or not
     * a number.
     */
    public static final int VOICE_PORT = Integer.getInteger("projector.voicePort", 8004);
    private DatagramSocket datagramSocket;

    public void init() {
        try {
            datagramSocket = new DatagramSocket();
        } catch (IOException e) {
            Log.e(TAG, "init: " + e);
        }
    }

    public void sendData(byte[] data, String deviceIp) {
        if (datagramSocket == null || deviceIp == null) return;
        try {
            // getByName may look up a host name; an unknown host throws an IOException subclass,
            // so it is logged like a send error.
            datagramSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(deviceIp), VOICE_PORT));
        } catch (IOException e) {
            Log.e(TAG, "sendData: " + e);
        }
    }
}
