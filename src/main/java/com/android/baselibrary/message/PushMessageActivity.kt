/*
 * Shows the push messages held in the application's pushMessageModels list and keeps the view in
 * step with it when a local "DEVICE_MESSAGE" broadcast arrives. Tapping a message of item type 1
 * asks DeviceControlImp to log in to that message's device, and the response code picks the
 * outcome: "200" drops the message, saves the rest under PUSH_MESSAGE and opens the user-control
 * route, while other codes show a toast or an animated dialog. Dialog button clicks come back
 * through OnAnimationClick, where a type 2 confirm starts ScanActivity, and onActivityResult sends
 * a scanned valid MAC on to the scan-login route. The adapter, the receiver callback and the
 * success path all work on the same application-held list, and the receiver registered in initView
 * is unregistered in onDestroy.
 */
package com.android.baselibrary.message

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.R
import com.android.baselibrary.ScanActivity
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.entity.PushMessageModel
import com.android.baselibrary.entity.UserBindDeviceModel
import com.android.baselibrary.imp.network.RequestControlCallback
import com.android.baselibrary.imp.network.imp.background.DeviceControlImp
import com.android.baselibrary.message.adapter.PushMessageAdapter
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.StringUtil
import com.android.baselibrary.util.ToastUtil
import com.android.baselibrary.view.AnimationDialog
import com.chad.library.adapter.base.BaseViewHolder

import ezy.ui.layout.LoadingLayout
import kotlinx.android.synthetic.main.activity_message.*

class PushMessageActivity : BaseActivity(),PushMessageAdapter.OnItemClickCallBack,AnimationDialog.OnAnimationClickListener {


    // Assigned at the end of initView over the application's own list object, so removing an entry
    // from that list and calling notifyDataSetChanged is enough to update the rows.
    lateinit var mAdapter:PushMessageAdapter<PushMessageModel,BaseViewHolder>
    // Registered with LocalBroadcastManager in initView and unregistered in onDestroy.
    lateinit var localReceiver: DeviceLocalReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
    }

    override fun initView() {
        // This layout is what showEmpty displays when the message list has no entries.
        loading.setEmpty(R.layout.activity_message_empty)
        toolbar.setNavigationOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Only local broadcasts with the action "DEVICE_MESSAGE" reach the receiver, and these
        // never leave the app process.
        val filter = IntentFilter()
        filter.addAction("DEVICE_MESSAGE")
        localReceiver = DeviceLocalReceiver()
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(localReceiver, filter)
        localReceiver.setDeviceTypeCallBack(object:DeviceLocalReceiver.DeviceTypeCallBack{
            override fun deviceTypeCallBack(deviceType: Int, data: String?) {
                // Other device types are ignored. For a message broadcast, the screen rereads the
                // application's list, switches between the empty and content layouts by its size,
                // and hands the list to the adapter.
                if(deviceType == DeviceLocalReceiver.DEVICE_MESSAGE){
                    val pushMessageModels =
                        (application as BaseApplication).pushMessageModels
                    if(pushMessageModels.size == 0){
                        loading.showEmpty()
                    }else{
                        loading.showContent()
                    }
                    mAdapter.replaceData(pushMessageModels)
                }
            }
        })

        // Sets the first state before any broadcast arrives. For example, a list of size 0 shows
        // the empty layout, while a list of size 3 shows the content.
        if((application as BaseApplication).pushMessageModels.size == 0){
            loading.showEmpty()
        }else{
            loading.showContent()
        }
        // The adapter is built over the list object itself rather than a snapshot of it, which is
        // why later changes to the application's list show up on screen.
        mAdapter = PushMessageAdapter((application as BaseApplication).pushMessageModels)
        // Row taps come back to callBack below.
        mAdapter.onItemClickCallBack = this
        recyclerView.adapter = mAdapter
    }

    // A null item returns at once. Only items whose itemType is 1 start a device login, and any
    // other type does nothing.
    override fun callBack(item: PushMessageModel?) {
        if(item == null){
            return
        }
        if(item?.itemType == 1){
            // The login uses the message's device_mac and the phone string stored under
            // SpUtils.PHONE. The response arrives in success, where jsonResult.code is matched as
            // a string.
            DeviceControlImp.instance(applicationContext)?.loginInModel(applicationContext, item?.device_mac,
                                                                        SpUtils.getString(this, SpUtils.PHONE),ARouter.getInstance(),object:
                                                                            RequestControlCallback {
                                override fun failure() {

                                }

                                override fun clickNegative_447(dialogInterface: DialogInterface?) {
                                }

                                override fun clickNegative_503(dialogInterface: DialogInterface?) {
                                }

                                override fun clickNegative_506(dialogInterface: DialogInterface?) {
                                }

                                override fun clickNegative_701(dialogInterface: DialogInterface?) {
                                }

                                override fun clickNegative_772(dialogInterface: DialogInterface?) {
                                }

                                override fun success(jsonResult: JsonResult?) {
                                    // A null jsonResult gives a null code, which falls through to
                                    // the empty else branch.
                                    when (jsonResult?.code) {
                                        "200" -> {
                                            val pushMessageModels =
                                                (applicationContext as BaseApplication).pushMessageModels

                                            // Removes the handled message from the list the
                                            // application holds (the adapter's list, which is told
                                            // of it) and rewrites PUSH_MESSAGE from the remaining
                                            // entries, so the stored JSON matches the in-memory list.
                                            pushMessageModels.remove(item)
                                            mAdapter.notifyDataSetChanged()
                                            SpUtils.putString(this@PushMessageActivity,SpUtils.PUSH_MESSAGE,
                                                JSON.toJSONString(pushMessageModels))

                                            // Navigation happens only after the message has been
                                            // removed and the list persisted, and it passes the
                                            // same device_mac to the user-control route.
                                            ARouter.getInstance().build("/control/userControl")
                                                .withString("device_mac", item?.device_mac)
                                                .navigation()

                                        }
                                        "446" -> {
                                            // This is a type 1 dialog. Its confirm button only
                                            // dismisses it, as handled in OnAnimationClick.
                                            val dialog = AnimationDialog(
                                                this@PushMessageActivity,
                                                1,
                                                "init_user_control.json",
                                                "请前往NOVEX投影端用户中心进行家长管控设置",
                                                "好的"
                                            )
                                            // Both buttons of this dialog are routed to
                                            // OnAnimationClick.
                                            dialog.setOnAnimationClickListener(this@PushMessageActivity)
                                            dialog.show()

                                        }
                                        "506" -> {
                                            // Codes "506" and "701" show the same toast, and the
                                            // message stays in the list.
                                            ToastUtil.generalToast(this@PushMessageActivity, "TV端网络断开")

                                        }
                                        "701" -> {
                                            ToastUtil.generalToast(this@PushMessageActivity, "TV端网络断开")

                                        }
                                        "772" -> {
                                            // This is a type 2 dialog. Its confirm button launches
                                            // ScanActivity through OnAnimationClick.
                                            val dialog = AnimationDialog(
                                                this@PushMessageActivity,
                                                2,
                                                "login_user_control.json",
                                                "请前往NOVEX投影端用户中心用APP扫描二维码登录账号",
                                                "扫一扫"
                                            )
                                            dialog.setOnAnimationClickListener(this@PushMessageActivity)
                                            dialog.show()

                                        }
                                        "773" -> {
                                            // Code "773" builds the same type 2 scan dialog as
                                            // "772".
                                            val dialog = AnimationDialog(
                                                this@PushMessageActivity,
                                                2,
                                                "login_user_control.json",
                                                "请前往NOVEX投影端用户中心用APP扫描二维码登录账号",
                                                "扫一扫"
                                            )
                                            dialog.setOnAnimationClickListener(this@PushMessageActivity)
                                            dialog.show()

                                        }
                                        "781" -> {
                                            // Only this toast is shown, and the message is kept.
                                            ToastUtil.generalToast(this@PushMessageActivity, "进入管控模式超时")
                                        }
                                        "782" -> {
                                            // Code "782" builds the same type 1 dialog as "446".
                                            val dialog = AnimationDialog(
                                                this@PushMessageActivity,
                                                1,
                                                "init_user_control.json",
                                                "请前往NOVEX投影端用户中心进行家长管控设置",
                                                "好的"
                                            )
                                            dialog.setOnAnimationClickListener(this@PushMessageActivity)
                                            dialog.show()
                                        }
                                        else -> {
                                        }
                                    }
                                    // sync the selected device with the status returned in the response
                                    val deviceUser = JSON.parseObject(
                                        JSON.parseObject(
                                            jsonResult?.data.toString()
                                        )["device_status"].toString(), UserBindDeviceModel::class.java
                                    )
                                    // This sync runs after the when for every response code, not
                                    // only "200", so each response passed here is parsed for
                                    // data.device_status; the selected device takes it only when
                                    // the message is about it.
                                    val selectedDevice =
                                        (application as BaseApplication).getSelectedDevice()

                                    // The update happens only when the selected device and the
                                    // tapped message share a MAC. For example, if the selected
                                    // device is one MAC and the message names another, the parsed
                                    // status is dropped.
                                    if (selectedDevice != null && selectedDevice.device_mac == item?.device_mac) {
                                        NetworkAndLocalDeviceUtil.updateNetworkSingleFromNetWork(
                                            selectedDevice,
                                            NetworkAndLocalDeviceUtil.transformNetworkToNormal(deviceUser)
                                        )
                                    }
                                }})

        }
    }

    // Unregistering here matches the registration in initView, so the receiver does not outlive
    // the screen.
    override fun onDestroy() {
        super.onDestroy()
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(localReceiver)
    }

    // Cancel only dismisses. Confirm also dismisses, but first starts the scanner when the dialog
    // type is 2.
    override fun OnAnimationClick(dialog: AnimationDialog?, v: View?, dialogType: Int) {
        when(v?.id){
            R.id.edit_cancel->{
                dialog?.dismiss()
            }
            R.id.edit_confirm->{
                // type 2 dialogs ask the user to scan the device's QR code
                if(dialogType == 2){
                    // Request code 2 is the value onActivityResult checks for.
                    startActivityForResult(Intent(this@PushMessageActivity,
                        ScanActivity::class.java),2)
                }
                dialog?.dismiss()
            }
        }
    }

    // Results with request code 2 and RESULT_OK are the only ones acted on.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == 2){
            val result = data?.getStringExtra("result")
            // A "result" extra that is missing or not a valid MAC according to
            // StringUtil.isValidMac is ignored without any message to the user.
            if (StringUtil.isValidMac(result)) {
                ARouter.getInstance().build("/login/scan/login")
                    .withString("device_mac", result)
                    .navigation()
            }
        }
    }
}
