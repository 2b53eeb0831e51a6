package com.android.baselibrary.imp.network;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback that receives a raw JSONObject on success and is cast to by handleCode for code 5003.
 */
public interface RequestProjectorCallback extends MyCallBack {
    public void success(JSONObject result);
    public void clickNegative_5003(DialogInterface dialog);
    public void failure();
}
