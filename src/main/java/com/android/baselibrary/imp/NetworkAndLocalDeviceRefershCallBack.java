/*
 * Reports whether a network and local device refresh has finished.
 */
package com.android.baselibrary.imp;

public interface NetworkAndLocalDeviceRefershCallBack {
    void refershFinish(boolean isFinish);
}
