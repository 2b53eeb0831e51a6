/*
 * Signals that a channel refresh has completed, so a queued request can proceed.
 */
package com.android.baselibrary.imp.network;

public interface RefershChannelCallBack {
    void refershChannelCallBack();
}
