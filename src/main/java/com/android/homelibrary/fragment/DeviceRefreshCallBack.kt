/*
 * Reloads the fragment's local device data when a device refresh finishes, whatever the flag
 * value.
 */
package com.android.homelibrary.fragment

import com.android.baselibrary.imp.NetworkAndLocalDeviceRefershCallBack

class DeviceRefreshCallBack(private val outer: DeviceLongClickDialogListener): NetworkAndLocalDeviceRefershCallBack{
    override fun refershFinish(refershFlag: Boolean) {
        outer.fragment.getLocalData()

    }
}
