/*
 * Reacts to each broadcast type from DeviceLocalReceiver by updating the owning DeviceFragment.
 * Depending on the type, it merges local and network state for the selected device into the
 * fragment's list and refreshes the adapter, reloads the app or device lists, or shows a notice
 * dialog when the user has no devices. The branches read the selected device from both
 * BaseApplication and UserDeviceSingleListManger, so the screen only changes when those hold
 * values. Several branches cast the fragment's activity application to BaseApplication and read
 * its view, so the fragment has to be attached when a broadcast arrives.
 */
package com.android.homelibrary.fragment

import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.UserDeviceSingleListManger
import com.android.homelibrary.R
import com.android.homelibrary.view.BaseDeviceDialog

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel

class DeviceFragmentTypeCallBack(val fragment: DeviceFragment):DeviceLocalReceiver.DeviceTypeCallBack {
    /**
     * The type picks the branch, and data is read only for CONNECT_DEVICE; any type not listed
     * here has no effect.
     */
    override fun deviceTypeCallBack(type: Int, data: String?) {

            when (type) {
                DeviceLocalReceiver.ADD_DEVICE//投屏连接
                , DeviceLocalReceiver.REMOVE_DEVICE//投屏退出
                -> {
                    val currentDevice =
                        UserDeviceSingleListManger.singleShared().selectedDevice//当前设备
                    val selectedDevice =
                        (fragment.activity?.application as BaseApplication).selectedDevice//当前网络模型设备

                    // Only the case where both devices exist and share a MAC is handled. For
                    // example, a selected device_mac "A" against a current deviceMac "B" leaves
                    // the screen unchanged.
                    if (selectedDevice != null) {
                        if (currentDevice != null) {
                            if (selectedDevice.device_mac == currentDevice.deviceMac) {//判断是否是主设备
                                //将当前设备模型通过和设备有无网络设置成一个
                                val newData = NetworkAndLocalDeviceUtil.updateNetworkSingleFromLocal(
                                    selectedDevice,
                                    currentDevice
                                )
                                // The merged model replaces its entry in the fragment's list
                                // before the adapter receives that list, so the adapter shows the
                                // merged state.
                                fragment.localAndNetworkDevicModels =
                                    NetworkAndLocalDeviceUtil.updateNetworkSingle(
                                        fragment.localAndNetworkDevicModels,
                                        newData
                                    )
                                fragment.refershDeviceViewByStatus(newData)
                                fragment.mAdapter.replaceData(fragment.localAndNetworkDevicModels)
                                //请求最新的应用列表
                                fragment.getAppListData()
                            }
                        }

                    }
                }
                DeviceLocalReceiver.LOGINED_NOTICE//无网络
                -> {
                    val listManger = UserDeviceSingleListManger.singleShared()
                    //没有设备时弹框提示
                    if (listManger.userDeviceModelList.size == 0) {
                        // The dialog is built only when the shared list holds zero devices; with
                        // one or more devices this type does nothing here.
                        val deviceDescriptionDialog = BaseDeviceDialog<SylinDeviceInfoModel>(
                            fragment.activity,
                            null,
                            R.layout.activity_device_notice_dialog
                        )
                        // The listener keeps this callback so that a confirm tap can start the
                        // add-device screen from the same fragment.
                        deviceDescriptionDialog.setOnDeleteItemClickListener(DeviceFragmentDialogItemClick(this))
                        deviceDescriptionDialog.show()
                    }
                }
                DeviceLocalReceiver.CONNECT_DEVICE//应用列表发生变化
                -> {
                    // The data is parsed as a JSON object and its status field is cast to Int. A
                    // status of 0 skips the app-list reload, and any other value triggers it.
                    val model = JSON.parseObject(data, HashMap::class.java) as HashMap<String, Any>
                    val status = model["status"] as Int
                    if (status != 0) {
                        fragment.getAppListData()
                    }
                }
                DeviceLocalReceiver.BIND_DEVICE//设备列表发生变化
                -> {
                    fragment.getLocalData()
                }
                DeviceLocalReceiver.NETWORK//刷新当前选中设备的界面
                -> {
                    val selectedDevice =
                        (fragment.activity?.application as BaseApplication).selectedDevice
                    if (selectedDevice != null) {
                        fragment.refershDeviceViewByStatus(selectedDevice)
                    }
                }
                DeviceLocalReceiver.TV_NETWORK//设备详情数据变化
                -> {
                    val selectedDevice =
                        (fragment.activity?.application as BaseApplication).selectedDevice
                    // The list entry for the selected device is replaced first, so the adapter
                    // refresh below shows the new detail data.
                    fragment.localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.updateNetworkSingle(
                        fragment.localAndNetworkDevicModels,
                        selectedDevice
                    )
                    val firstPage =
                        fragment.view!!.findViewById<LinearLayout>(R.id.firstPage)
                    // The detail view is redrawn only while the first page is hidden, but the list
                    // refresh below runs either way.
                    if (firstPage.visibility == View.GONE) {
                        fragment.refershDeviceViewByStatus(selectedDevice)
                    }
                    fragment.mAdapter.replaceData(fragment.localAndNetworkDevicModels)
                }
            }


    }
}
