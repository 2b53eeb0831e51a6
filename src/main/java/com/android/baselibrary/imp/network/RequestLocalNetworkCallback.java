package com.android.baselibrary.imp.network;

import android.content.DialogInterface;

/**
 * Callback with an added handler for result code 10001.
 */
public interface RequestLocalNetworkCallback extends MyCallBack {
    public void clickNegative_10001(DialogInterface dialog);

}
