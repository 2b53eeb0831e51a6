/*
 * Turns a broadcast's integer "category" extra into a call on one registered callback. The "data"
 * string extra is passed only for device connection events. Unknown, missing or null categories
 * are dropped, and the receiver sends nothing itself.
 */
package com.android.baselibrary.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DeviceLocalReceiver : BroadcastReceiver() {

    /**
     * Device and login events use 1 to 4, and other events use thousands. Each value must stay
     * unique, because onReceive matches the first equal branch.
     */
    companion object {
        const val ADD_DEVICE = 1
        const val REMOVE_DEVICE = 2
        const val CONNECT_DEVICE = 3
        const val NETWORK = 1000
        const val TV_NETWORK = 2000
        const val BIND_DEVICE = 3000
        const val DEVICE_MESSAGE = 4000

        //通知用户已经登录
        const val LOGINED_NOTICE = 4
    }

    /**
     * Only one callback is held at a time. Setting another replaces it, and setting null turns off
     * all dispatch.
     */
    private var deviceTypeCallBack: DeviceTypeCallBack? = null

    fun setDeviceTypeCallBack(deviceTypeCallBack: DeviceTypeCallBack?) {
        this.deviceTypeCallBack = deviceTypeCallBack
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives null, and a missing extra gives -1. Neither matches a branch, so no
        // callback runs.
        val category = intent?.getIntExtra("category", -1)
        when (category) {
            ADD_DEVICE -> {
                deviceTypeCallBack?.deviceTypeCallBack(ADD_DEVICE,null)
            }

            REMOVE_DEVICE -> {
                deviceTypeCallBack?.deviceTypeCallBack(REMOVE_DEVICE,null)
            }

            CONNECT_DEVICE -> {
                // Only this case reads "data", and it is null if the sender left it out.
                deviceTypeCallBack?.deviceTypeCallBack(CONNECT_DEVICE,intent?.getStringExtra("data"))
            }

            NETWORK -> {
                deviceTypeCallBack?.deviceTypeCallBack(NETWORK,null)
            }

            TV_NETWORK -> {
                deviceTypeCallBack?.deviceTypeCallBack(TV_NETWORK,null)
            }

            BIND_DEVICE -> {
                deviceTypeCallBack?.deviceTypeCallBack(BIND_DEVICE,null)
            }

            DEVICE_MESSAGE -> {
                deviceTypeCallBack?.deviceTypeCallBack(DEVICE_MESSAGE,null)
            }

            LOGINED_NOTICE -> {
                deviceTypeCallBack?.deviceTypeCallBack(LOGINED_NOTICE,null)
            }

        }
    }

    fun interface DeviceTypeCallBack {
        fun deviceTypeCallBack(type: Int, data: String?)
    }
}
