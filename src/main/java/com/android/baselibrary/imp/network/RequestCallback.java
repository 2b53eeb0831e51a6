/*
 * Callback used by DeviceBindUserImp to receive a parsed result or a failure.
 */
package com.android.baselibrary.imp.network;

import com.android.baselibrary.entity.JsonResult;

public interface RequestCallback extends MyCallBack{
    public void success(JsonResult result);
    public void failure();
}
