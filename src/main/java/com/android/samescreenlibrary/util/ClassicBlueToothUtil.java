/*
 * Connects the phone's A2DP audio to the Bluetooth device whose address is in BaseApplication.mac,
 * and disconnects it later. startConnect checks the address, turns the adapter on if it is off,
 * resolves the device and asks for the A2DP profile proxy. When the proxy arrives, the listener
 * stores it, starts bonding if the device is not bonded, and calls connect by reflection. The
 * proxy and the device sit in static fields that both entry points share, so closeConnect does
 * something only after startConnect's proxy has arrived.
 */
package com.android.samescreenlibrary.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.android.baselibrary.BaseApplication;

/**
 * Plays the phone's sound on the projector while casting: connects its classic Bluetooth (A2DP)
 * audio, at the projector's address (BaseApplication.mac), and disconnects it when the cast ends.
 * BlueToothBroadcastReceiver shows the outcome.
 */
public class ClassicBlueToothUtil {
    private static final String TAG = "ClassicBlueToothUtil";
    private static BluetoothA2dp a2dp;
    private static BluetoothDevice device;

    public static void startConnect(Context context) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns before touching Bluetooth when there is no adapter or the address is missing or
        // malformed, so getRemoteDevice below only ever gets a well-formed address.
        if (adapter == null || BaseApplication.mac == null || !BluetoothAdapter.checkBluetoothAddress(BaseApplication.mac)) {
            Log.e(TAG, "no Bluetooth or no projector address: " + BaseApplication.mac);
            return;
        }
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        device = adapter.getRemoteDevice(BaseApplication.mac);
        // The proxy comes back later through the listener; the returned flag only says whether the
        // request was accepted.
        boolean asked = adapter.getProfileProxy(context.getApplicationContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                a2dp = (BluetoothA2dp) proxy;
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    device.createBond();
                }
                // call returns either the reflective result or the exception it threw, so the log
                // shows whichever one happened.
                Log.e(TAG, "connect " + device + ": " + call("connect"));
            }

            @Override
            public void onServiceDisconnected(int profile) {
                a2dp = null;
            }
        }, BluetoothProfile.A2DP);
        Log.e(TAG, "A2DP profile asked for: " + asked);
    }

    public static void closeConnect(Context context) {
        if (a2dp != null && device != null) {
            Log.e(TAG, "disconnect " + device + ": " + call("disconnect"));
            // Releases the proxy after disconnecting; clearing a2dp makes a second closeConnect do
            // nothing until a new proxy arrives.
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            a2dp = null;
        }
    }

    /**
     * BluetoothA2dp's connect/disconnect(BluetoothDevice) are not in the public SDK.
     */
    private static Object call(String method) {
        try {
            return BluetoothA2dp.class.getMethod(method, BluetoothDevice.class).invoke(a2dp, device);
        } catch (Exception e) {
            return e;
        }
    }
}
