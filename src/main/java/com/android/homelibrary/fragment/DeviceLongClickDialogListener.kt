/*
 * Handles the delete dialog opened for a device in the list. On confirm, it converts the chosen
 * model to a user device model. If the deleted device is the selected one, it clears the selection
 * and returns the fragment to its first page. It then removes the device from the shared
 * UserDeviceSingleListManger list. In user login mode it records a delete action in the local
 * database and syncs with the network; otherwise it just reloads local data. Cancel only closes
 * the dialog.
 */
package com.android.homelibrary.fragment

import android.view.View
import android.widget.LinearLayout

import com.android.baselibrary.BaseApplication
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.UserDeviceSingleListManger
import com.android.homelibrary.R
import com.android.homelibrary.view.BaseDeviceDialog
import com.android.homelibrary.view.ZoomInScrollView

import java.util.Date

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel

class DeviceLongClickDialogListener(val fragment: DeviceFragment) :
    BaseDeviceDialog.OnCenterItemClickListener<LocalAndNetworkDevicModel> {
    override fun OnCenterItemClick(
        dialog: BaseDeviceDialog<*>?,
        view: View?,
        deleteLocalAndNetworkDevicModel: LocalAndNetworkDevicModel
    ) {
        when (view?.id) {
            R.id.edit_cancel -> {
                dialog?.dismiss()
            }
            R.id.edit_confirm -> {
                // The conversion happens before any selection state is cleared, so the MAC used
                // for removal below comes from the deleted item.
                val userDeviceModel =
                    NetworkAndLocalDeviceUtil.transformNetworkSingleToUserDeviceModel(
                        deleteLocalAndNetworkDevicModel
                    )
                val selectedDevice = (fragment.activity?.application as BaseApplication).selectedDevice
                if (selectedDevice != null) {
                    //判断删除的设备和自己绑定的设备是不是同一个设备
                    if (deleteLocalAndNetworkDevicModel.device_mac == selectedDevice.device_mac) {
                        // A model whose deviceMac is empty is sent as the new selection in place
                        // of the deleted device.
                        val noticeDeviceModel = UserDeviceSingleListManger.UserDeviceModel()
                        noticeDeviceModel.deviceMac = ""
                        UserDeviceSingleListManger.singleShared()
                            .changeSelectUsermodel(noticeDeviceModel)//发送通知设置当前选中界面
                        //显示第一页面
                        val firstPage =
                            fragment.view!!.findViewById<LinearLayout>(R.id.firstPage)
                        firstPage.visibility = View.VISIBLE
                        //禁用滑动
                        val scrollView =
                            fragment.view!!.findViewById<ZoomInScrollView>(R.id.zoomInScrollView)
                        scrollView.setScroll(false)
                        //隐藏设备页面
                        val devicePage = fragment.view!!.findViewById<LinearLayout>(R.id.devicePage)
                        // INVISIBLE hides the device page but keeps its space in the layout,
                        // unlike GONE.
                        devicePage.visibility = View.INVISIBLE
                        (fragment.activity?.application as BaseApplication).selectedDevice =
                            null//将选择的设备置空
                    }

                }
                // removeUserDeviceModel receives a device info model that carries only the MAC
                // copied from the converted model.
                val model = SylinDeviceInfoModel()
                model.deviceMac = userDeviceModel.deviceMac
                userDeviceModel.sylinDeviceInfoModel = model
                UserDeviceSingleListManger.singleShared().removeUserDeviceModel(userDeviceModel)

                //判断是不是用户模式
                if (SpUtils.getString(
                        fragment.activity,
                        SpUtils.LOGIN_MODEL
                    ) == SpUtils.USER_MODEL
                ) {
                    //将需要删除的数据更新数据库
                    deleteLocalAndNetworkDevicModel.action_type = "delete"
                    // The deleted model is written back with action_type "delete" and the current
                    // time, not erased from the database.
                    deleteLocalAndNetworkDevicModel.update_time =
                        Date()
                    // After the insert, refershChannel runs with DeviceRefreshCallBack, which
                    // reloads the fragment's local data when the refresh finishes.
                    LocalAndNetworkDeviceDao.insertData(deleteLocalAndNetworkDevicModel)//插入数据库
                    //同步远程数据
                    NetworkAndLocalDeviceUtil.refershChannel(
                        fragment.activity!!,
                        DeviceRefreshCallBack(this)
                    )
                } else {
                    //重新获取本地数据
                    fragment.getLocalData()
                }
                // The dialog closes in both login modes, right after the refresh starts or the
                // local reload is called.
                dialog?.dismiss()

            }
        }
    }

}
