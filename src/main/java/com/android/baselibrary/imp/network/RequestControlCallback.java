package com.android.baselibrary.imp.network;

import android.content.DialogInterface;

import com.android.baselibrary.entity.JsonResult;

/**
 * Callback that handleCode casts to for codes 506, 772, 701 and 447 outside HomeActivity, adding
 * one handler per code beside success and failure.
 */
public interface RequestControlCallback extends MyCallBack  {
    public void success(JsonResult result);
    public void failure();
    public void clickNegative_506(DialogInterface dialog);
    public void clickNegative_772(DialogInterface dialog);
    public void clickNegative_701(DialogInterface dialog);
    public void clickNegative_447(DialogInterface dialog);
}
