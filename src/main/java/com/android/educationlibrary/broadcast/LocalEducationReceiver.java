/*
 * Holds one optional disconnect callback and runs it when a broadcast arrives whose int extra
 * "education" equals 1. getSingleton hands out a lazily created shared instance, but the public
 * constructor still allows separate instances, each with its own callback.
 */
package com.android.educationlibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalEducationReceiver extends BroadcastReceiver {
    static LocalEducationReceiver singleton = null;
    private static final Object mLock = new Object();
    private OnServerDisconnectedCallbackBlock disconnectedCallback;

    public interface OnServerDisconnectedCallbackBlock {
        void callback();
    }

    public OnServerDisconnectedCallbackBlock getDisconnectedCallback() {
        return disconnectedCallback;
    }

    public void setDisconnectedCallback(OnServerDisconnectedCallbackBlock disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
    }

    public LocalEducationReceiver() {
    }

    /**
     * Creates the instance under mLock on the first call, so concurrent first calls cannot build
     * two; later calls return the same object.
     */
    public static LocalEducationReceiver getSingleton() {
        synchronized (mLock) {
            if (singleton == null) {
                singleton = new LocalEducationReceiver();
            }
        }
        return singleton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of -1 means an intent without the extra matches no case and is ignored, as
        // is any value other than 1.
        int event = intent.getIntExtra("education", -1);
        switch (event) {
            case 1: {
                if (disconnectedCallback != null) {
                    disconnectedCallback.callback();
                }
                break;
            }
        }
    }

}
