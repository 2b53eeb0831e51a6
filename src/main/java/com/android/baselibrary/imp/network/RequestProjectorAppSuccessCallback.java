package com.android.baselibrary.imp.network;

/**
 * Single no-argument success signal.
 */
public interface RequestProjectorAppSuccessCallback {
    public void success();
}
