/*
 * Shows a remote device's screenshot and sends it shutdown, lock, log-out and refresh commands,
 * toggles its push setting, and opens a password screen for it. initView runs ARouter injection to
 * set device_mac, and every request then sends that MAC with the phone number read from SpUtils. A
 * tap on a command row calls loadStart to lock the row and start a spinner, and every callback of
 * that request calls loadEnd to restore it. Replies with code "200" are parsed, and they are
 * written into the application's selected-device model only when its MAC matches. A local
 * broadcast receiver is registered in initView and unregistered in onDestroy, and it shows a
 * log-out dialog for network events.
 */
package com.android.controllibrary

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestControlCallback
import com.android.baselibrary.imp.network.RequestLocalNetworkCallback
import com.android.baselibrary.imp.network.imp.background.DeviceControlImp
import com.android.baselibrary.imp.network.imp.background.UserImp
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.util.DialogUtil
import com.android.baselibrary.util.DisplayUtil
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.view.binner.RoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_user_control.*

/**
 * 远程设备主界面,电源控制，图片刷新
 */

class UserControlActivity : BaseActivity(), View.OnClickListener {
    // Filled from the launching Intent's "device_mac" extra by ARouter.inject in initView. Until
    // then it holds the empty default, and every request and model-match check below reads it.
    @Autowired
    @JvmField
    var device_mac:String=""
    // Each command row follows the same cycle: loadStart locks the row, a DeviceControlImp request
    // runs, and every callback (success, failure and each clickNegative_ handler) calls loadEnd so
    // the row works again. The password row instead opens another screen and shows no loading
    // state.
    override fun onClick(v: View?) {
        when(v?.id){
            // The spinner starts here, and refershScreenshot's callbacks restore the row.
            refersh_line.id->{
                loadStart(refersh,refersh_txt,refersh_line)
                refershScreenshot()
            }

            shutdown_line.id->{
                loadStart(shutdown,shutdown_txt,shutdown_line)

                // The phone number stored under SpUtils.PHONE is sent with the MAC on every
                // command.
                DeviceControlImp.instance(this)?.shutDevice(this,device_mac,SpUtils.getString(this,SpUtils.PHONE),ARouter.getInstance(),object :RequestControlCallback{
                    override fun success(jsonResult: JsonResult?) {
                        // The row is restored before the code is checked, so it is unlocked even
                        // when the reply is not "200".
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                        // A null result gives a null code, and equals then returns false, so
                        // nothing is parsed.
                        if (jsonResult?.code.equals("200")){
                            var json= JSON.parseObject(jsonResult?.data.toString())
                            // Only the application-wide selected device is updated, so a reply for
                            // a different MAC leaves that shared model untouched.
                            if(device_mac.equals(localAndNetworkDevicModel.device_mac)){
                               NetworkAndLocalDeviceUtil.update(json,localAndNetworkDevicModel)
                            }
                        }
                    }

                    // Like failure, each clickNegative_ callback only restores the row and changes
                    // no model state.
                    override fun clickNegative_503(dialogInterface: DialogInterface) {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }
                    override fun clickNegative_701(dialogInterface: DialogInterface) {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }

                    override fun failure() {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }

                    override fun clickNegative_772(dialogInterface: DialogInterface) {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }

                    override fun clickNegative_447(dialogInterface: DialogInterface) {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }

                    override fun clickNegative_506(dialogInterface: DialogInterface) {
                        loadEnd(shutdown,shutdown_txt,shutdown_line,R.drawable.shutdown_icon)
                    }
                })
            }

            unlock_line.id->{
                loadStart(unlock,unlock_txt,unlock_line)
                // Same cycle as shutdown, but it calls lockSwitch and restores unlock_icon.
                DeviceControlImp.instance(this)?.lockSwitch(this,device_mac,SpUtils.getString(this,SpUtils.PHONE),ARouter.getInstance(),object :RequestControlCallback{
                    override fun success(jsonResult: JsonResult?) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                        if (jsonResult?.code.equals("200")){
                            var json= JSON.parseObject(jsonResult?.data.toString())
                            if(device_mac.equals(localAndNetworkDevicModel.device_mac)){
                               NetworkAndLocalDeviceUtil.update(json,localAndNetworkDevicModel)
                            }
                        }
                    }

                    override fun clickNegative_503(dialogInterface: DialogInterface) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }
                    override fun clickNegative_701(dialogInterface: DialogInterface) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }

                    override fun failure() {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }

                    override fun clickNegative_772(dialogInterface: DialogInterface) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }

                    override fun clickNegative_447(dialogInterface: DialogInterface) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }

                    override fun clickNegative_506(dialogInterface: DialogInterface) {
                        loadEnd(unlock,unlock_txt,unlock_line,R.drawable.unlock_icon)
                    }
                })
            }

            loginout_line.id->{
                loadStart(loginout,loginout_txt,loginout_line)
                // Same cycle as the other commands, but a "200" reply also closes the screen.
                DeviceControlImp.instance(this)?.dropOutModel(this,device_mac,SpUtils.getString(this,SpUtils.PHONE),ARouter.getInstance(),object :RequestControlCallback{
                    override fun success(jsonResult: JsonResult?) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                        if (jsonResult?.code.equals("200")){
                            var json= JSON.parseObject(jsonResult?.data.toString())
                            if(device_mac.equals(localAndNetworkDevicModel.device_mac)){
                               NetworkAndLocalDeviceUtil.update(json,localAndNetworkDevicModel)
                            }
                            // The screen closes only on "200", and any other outcome leaves the
                            // user here with the row restored.
                            finish()
                        }
                    }

                    override fun clickNegative_503(dialogInterface: DialogInterface) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }
                    override fun clickNegative_701(dialogInterface: DialogInterface) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }

                    override fun failure() {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }

                    override fun clickNegative_772(dialogInterface: DialogInterface) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }

                    override fun clickNegative_447(dialogInterface: DialogInterface) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }

                    override fun clickNegative_506(dialogInterface: DialogInterface) {
                        loadEnd(loginout,loginout_txt,loginout_line,R.drawable.loginout_icon)
                    }
                })
            }
            update_pw_line.id->{
                // The password screen receives the MAC under the same "device_mac" key that the
                // injector reads.
                var intent=Intent(this, OriginalPWActivity::class.java)
                intent.putExtra("device_mac",device_mac)
                startActivity(intent)
            }
        }
    }

    // Turns a row into its loading state: it hides the label, shows the animated vector and
    // ignores taps until loadEnd runs.
    fun loadStart(imageView: ImageView, textView: TextView, line: LinearLayout) {
        textView.visibility=View.GONE
        // The label was just set to GONE, but no layout pass has run yet, so height still includes
        // it. Pinning this value keeps the row from shrinking while only the spinner shows.
        var lineHeight=line.height
        imageView.setImageDrawable(resources.getDrawable(R.drawable.laod_animated_vector))//利用自定义VectorDrawable播放加载动画
        var layoutParam=line.layoutParams
        layoutParam.height=lineHeight
        line.layoutParams=layoutParam
        (imageView.drawable as? Animatable)?.start()
        // Removing the listener blocks a second request on this row while one is in flight.
        line.setOnClickListener(null)

    }

    // Undoes loadStart: it stops the animation, shows iconRes again, restores the label and
    // reattaches this activity as the click listener.
    fun loadEnd(imageView: ImageView, textView: TextView, line: LinearLayout,iconRes: Int) {
        (imageView.drawable as? Animatable)?.stop()
        // The height comes from the refresh row rather than from line, so the restored row takes
        // the refresh row's current height whichever row was loading.
        var lineHeight=refersh_line.height
        imageView.setImageDrawable(resources.getDrawable(iconRes))
        var layoutParam=line.layoutParams
        layoutParam.height=lineHeight
        line.layoutParams=layoutParam
        refersh_line.layoutParams.height=lineHeight
        textView.visibility= View.VISIBLE
        line.setOnClickListener(this)
    }
    // Created and registered in initView and unregistered in onDestroy.
    lateinit var localReceiver: DeviceLocalReceiver

    // Holds the object returned by BaseApplication.selectedDevice, and
    // NetworkAndLocalDeviceUtil.update writes reply data into it.
    lateinit var localAndNetworkDevicModel:LocalAndNetworkDevicModel

    // Wires four rows. The refresh row is left out and first gets its listener when loadEnd runs.
    override fun findViewById() {
        statusbar=findViewById(R.id.view_statusbar)
        shutdown_line.setOnClickListener(this)
        unlock_line.setOnClickListener(this)
        loginout_line.setOnClickListener(this)
        update_pw_line.setOnClickListener(this)
    }


    override fun initView() {
        // Injection must come first, because the receiver setup, the push switch and the first
        // screenshot request all depend on device_mac.
        ARouter.getInstance().inject(this)
        var intentFilter= IntentFilter()
        // Only these two actions reach the receiver, and LocalBroadcastManager limits delivery to
        // broadcasts sent inside this app.
        intentFilter.addAction("NETWORK_ACTION")
        intentFilter.addAction("PUSH_NETWORK_ACTION")
        localReceiver= DeviceLocalReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,intentFilter)

        // Both broadcast types show DialogUtil.loginOut, each with its own code constant. The
        // callbacks are empty, so this screen takes no further action after the dialog.
        localReceiver.setDeviceTypeCallBack(object: DeviceLocalReceiver.DeviceTypeCallBack {
            override fun deviceTypeCallBack(type: Int, jsonObjStr: String?) {
                when(type){
                    DeviceLocalReceiver.TV_NETWORK->{
                        DialogUtil.loginOut(this@UserControlActivity,BaseConstant.tv_network_code,object: RequestControlCallback {

                            override fun success(jsonResult: JsonResult?) {

                            }

                            override fun clickNegative_503(dialogInterface: DialogInterface) {

                            }

                            override fun failure() {

                            }

                            override fun clickNegative_772(dialogInterface: DialogInterface) {

                            }

                            override fun clickNegative_447(dialogInterface: DialogInterface) {

                            }

                            override fun clickNegative_506(dialogInterface: DialogInterface) {

                            }

                            override fun clickNegative_701(dialogInterface: DialogInterface) {

                            }
                        },ARouter.getInstance())
                    }
                    DeviceLocalReceiver.NETWORK->{
                        DialogUtil.loginOut(this@UserControlActivity,BaseConstant.network_code,object:
                            RequestLocalNetworkCallback{
                            override fun clickNegative_10001(dialogInterface: DialogInterface) {
                            }
                            override fun clickNegative_503(dialogInterface: DialogInterface) {
                            }

                        },ARouter.getInstance())
                    }
                }
            }
        })

        // This cast requires the app's Application to be a BaseApplication, with a selected device
        // chosen before this screen opens.
        localAndNetworkDevicModel=(application as BaseApplication).selectedDevice
        // The starting state is set before the listener is attached, so it sends no request.
        push_switch.isChecked=localAndNetworkDevicModel.isPush_status
        push_switch.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Every toggle sends a request. Because the non-success paths in setPushSwitch are
                // empty, the switch keeps the user's choice even if the request fails.
                setPushSwitch(isChecked)
                push_switch.isChecked=isChecked
            }
        })
        // The bitmap is center-cropped, then given corners of radius 30 with no margin, and both
        // Glide caches are bypassed.
        var requestOption=RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(CenterCrop(),RoundedCornersTransformation(30,0)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.loading_bg)
                .skipMemoryCache(true)
        Glide.with(this).load("")
                .apply(requestOption)
                .into(screenshot)

        toolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Corner radius of 10dp, converted to pixels for this screen's density by
        // DisplayUtil.dip2px.
        screenshot.setImageViewRadius(this, DisplayUtil.dip2px(this,10f))
        // This first refresh runs without loadStart, so no spinner shows. Its callbacks still call
        // loadEnd, which attaches the refresh row's listener.
        refershScreenshot()
    }

    // Requests a new screenshot. Every callback calls loadEnd, and on "200" the intercept_url from
    // the reply data is loaded into screenshot and the matching selected-device model is updated.
    fun refershScreenshot(){
        DeviceControlImp.instance(this)?.refershScreenshot(this,device_mac,SpUtils.getString(this,SpUtils.PHONE),ARouter.getInstance(),object :RequestControlCallback{
            override fun success(jsonResult: JsonResult?) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
                if (jsonResult?.code.equals("200")){
                    var json= JSON.parseObject(jsonResult?.data.toString())

                    // With disk caching off and the memory cache skipped, Glide fetches the image
                    // again each time, so a new screenshot appears even when the server returns
                    // the same URL.
                    var requestOption=RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(CenterCrop(),RoundedCornersTransformation(0,0)))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.loading_bg)
                            .fitCenter()
                            .skipMemoryCache(true)

                    Glide.with(this@UserControlActivity).load(json.getString("intercept_url"))
                            .apply(requestOption)
                            .into(screenshot)
                    if(device_mac.equals(localAndNetworkDevicModel.device_mac)){
                       NetworkAndLocalDeviceUtil.update(json,localAndNetworkDevicModel)
                    }
                }
            }

            override fun clickNegative_503(dialogInterface: DialogInterface) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }
            override fun clickNegative_701(dialogInterface: DialogInterface) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }

            override fun failure() {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }

            override fun clickNegative_772(dialogInterface: DialogInterface) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }

            override fun clickNegative_447(dialogInterface: DialogInterface) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }

            override fun clickNegative_506(dialogInterface: DialogInterface) {
                loadEnd(refersh,refersh_txt,refersh_line,R.drawable.refersh_icon)
            }
        })
    }

    // Sends the requested push state without a loading state. Only a "200" reply updates the
    // selected-device model, and all other outcomes are ignored.
    fun setPushSwitch(switch: Boolean){
        UserImp.instance(this)?.setPushSwitch(this,device_mac,SpUtils.getString(this,SpUtils.PHONE),switch,ARouter.getInstance(),object :RequestControlCallback{
            override fun success(jsonResult: JsonResult?) {
                if (jsonResult?.code.equals("200")){
                    var json= JSON.parseObject(jsonResult?.data.toString())
                    if(device_mac.equals(localAndNetworkDevicModel.device_mac)){
                       NetworkAndLocalDeviceUtil.update(json,localAndNetworkDevicModel)

                    }
                }
            }

            override fun clickNegative_503(dialogInterface: DialogInterface) {

            }
            override fun clickNegative_701(dialogInterface: DialogInterface) {
            }

            override fun failure() {

            }

            override fun clickNegative_772(dialogInterface: DialogInterface) {
            }

            override fun clickNegative_447(dialogInterface: DialogInterface) {
            }

            override fun clickNegative_506(dialogInterface: DialogInterface) {
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_control)
    }

    override fun onDestroy() {
        super.onDestroy()
        // localReceiver must already be assigned by initView, because reading a lateinit property
        // before that throws.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
    }
}
