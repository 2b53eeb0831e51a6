/*
 * Relays device events from the SylinPushDeviceListManger singleton to the rest of the app as
 * local broadcasts, and keeps the user's device list and selected device in step with them.
 * onCreate builds the binder and the LocalBroadcastManager first, then registers a callback whose
 * add, remove and push handlers each send a broadcast. Add and remove events also go through
 * changeUIandInfo, which reads and writes BaseApplication flags, a stored SpUtils flag and the
 * UserDeviceSingleListManger state. Bound clients reach the running instance through
 * DeviceBinder.getService.
 */
package com.android.baselibrary.service

import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.FinishActivityManager
import com.android.baselibrary.imp.network.RequestProjectorCallback
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.util.DialogUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.UserDeviceSingleListManger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel
import voicecontrol.jalvolor.com.sylinhiray.SylinPushDeviceListManger

class DeviceService:Service() {




    /**
     * Assigned in onCreate; it is lateinit, so reading it before onCreate runs throws.
     */
    lateinit var sylinPushDeviceListManger: SylinPushDeviceListManger
     lateinit var localBroadcastManager:LocalBroadcastManager
     lateinit var  deviceBinder:DeviceBinder;
    override fun onCreate() {

        super.onCreate()
        // Created first so that onBind always has a binder to return once the service exists.
        deviceBinder= DeviceBinder(this)


        try {
            localBroadcastManager = LocalBroadcastManager.getInstance(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }




        // The callback object is handed to the singleton here, so events only start arriving after
        // localBroadcastManager has been set above.
        sylinPushDeviceListManger = SylinPushDeviceListManger.singleShared(object : SylinPushDeviceListManger.OnPushDeviceListCallBcakBlock {
            override fun addNewDevice(sylinDeviceInfoModel: SylinDeviceInfoModel) {
                // Add and remove both use the action "ADD_DEVICE_ACTION", so receivers tell them
                // apart by the "category" extra. The broadcast goes out before changeUIandInfo
                // updates the device state.
                val intent = Intent("ADD_DEVICE_ACTION")
                intent.putExtra("category", DeviceLocalReceiver.ADD_DEVICE)
                localBroadcastManager.sendBroadcast(intent)
                changeUIandInfo(sylinDeviceInfoModel,DeviceLocalReceiver.ADD_DEVICE)

            }

            override fun removeDevice(sylinDeviceInfoModel: SylinDeviceInfoModel) {

                val intent = Intent("ADD_DEVICE_ACTION")
                intent.putExtra("category", DeviceLocalReceiver.REMOVE_DEVICE)
                localBroadcastManager.sendBroadcast(intent)
                changeUIandInfo(sylinDeviceInfoModel,DeviceLocalReceiver.REMOVE_DEVICE)


            }





            // The status and model are put in a map and sent as one JSON string under "data". For
            // example, status 1 gives {"status":1,"sylinDeviceInfoModel":{...}}. A null model
            // throws at the !! before any broadcast is sent.
            override fun recvePushMessge(sylinDeviceInfoModel: SylinDeviceInfoModel?, status: Int) {
                val intent = Intent("CONNECT_DEVICE_ACTION")
                intent.putExtra("category", DeviceLocalReceiver.CONNECT_DEVICE)
                var  hashMap= HashMap<String,Any>()
                hashMap.put("status",status)
                hashMap.put("sylinDeviceInfoModel",sylinDeviceInfoModel!!)

                intent.putExtra("data",JSON.toJSONString(hashMap))
                localBroadcastManager.sendBroadcast(intent)


            }
        });


    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)

    }
    override fun onBind(intent: Intent?): IBinder? {
        return deviceBinder
    }

     /**
      * Handles add and remove events in three independent steps: a one-time login notice, a logout
      * dialog when the selected device goes away, and a refresh of the matching entry in the
      * user's device list.
      */
     fun changeUIandInfo(sylinDeviceInfoModel: SylinDeviceInfoModel,type: Int){
         (application as BaseApplication).localFlag = true
         // The notice is sent once: after HAS_LOGINED_NOTICE is stored as true, later calls skip
         // this block. Only ADD_DEVICE events can set it.
         if (!SpUtils.getBoolean(this,SpUtils.HAS_LOGINED_NOTICE)){
             if ((application as BaseApplication).localFlag&&(application as BaseApplication).networkFlag){
                 if (type ==DeviceLocalReceiver.ADD_DEVICE){

                     SpUtils.putBoolean(this,SpUtils.HAS_LOGINED_NOTICE,true)
                     val intent = Intent("LOGINED_NOTICE")
                     intent.putExtra("category", DeviceLocalReceiver.LOGINED_NOTICE)
                     localBroadcastManager.sendBroadcast(intent)
                 }

             }

         }
         val  currentActivity = FinishActivityManager.getManager().currentActivity()
         if(type==DeviceLocalReceiver.REMOVE_DEVICE){
             // This matches the removed device's deviceMac against the application's
             // selectedDevice.device_mac. A null selection never matches.
             if ((application as BaseApplication).selectedDevice!=null&&sylinDeviceInfoModel.deviceMac.equals((application as BaseApplication).selectedDevice.device_mac)){
        // The selected device was removed: show the logout dialog unless no screen is open or the current screen is a home, control or login screen
        if (currentActivity != null && currentActivity.javaClass.name!="com.android.homelibrary.HomeActivity"&&currentActivity.javaClass.name!="com.android.controllibrary.UserControlActivity"&&currentActivity.javaClass.name!="com.android.controllibrary.UpdatePWActivity"&&currentActivity.javaClass.name!="com.android.controllibrary.OriginalPWActivity"
                    &&currentActivity.javaClass.name!="com.jalvolor.voicecontrol.InitActivity"&&currentActivity.javaClass.name!="com.android.loginlibrary.LoginActivity"&&currentActivity.javaClass.name!="com.android.loginlibrary.LoginByScanActivity"&&currentActivity.javaClass.name!="com.android.loginlibrary.TermActivity"&&currentActivity.javaClass.name!="com.android.loginlibrary.WelcomeGuideActivity")
        // Dialog work is posted to the main dispatcher. All four callbacks are empty, so whichever
        // button the user presses has no effect here.
        GlobalScope.launch(Dispatchers.Main) {
            DialogUtil.loginOut(currentActivity,object :RequestProjectorCallback{
                override fun clickNegative_5003(dialogInterface: DialogInterface?) {

                }

                override fun success(jsonResult: JSONObject?) {


                }

                override fun failure() {


                }

                override fun clickNegative_503(dialogInterface: DialogInterface?) {


                }


            },ARouter.getInstance())
        }


             }
         }

         // This step runs for every event type, whether or not the dialog branch above ran.
         if (UserDeviceSingleListManger.singleShared().isMyDevice(sylinDeviceInfoModel)) {
             val changedevice = UserDeviceSingleListManger.singleShared().changMyDeviceState(sylinDeviceInfoModel)

             if (changedevice != null) {
                 // The selection is replaced, and BIND_DEVICE_ACTION sent with the original event
                 // type as its category, only when the changed device is the one currently
                 // selected.
                 if (UserDeviceSingleListManger.singleShared().selectUserDeviceModle.deviceMac != null && UserDeviceSingleListManger.singleShared().selectUserDeviceModle.deviceMac.equals(changedevice.deviceMac)) {
                     UserDeviceSingleListManger.singleShared().changeSelectUsermodel(changedevice)
                     val intent = Intent("BIND_DEVICE_ACTION")
                     intent.putExtra("category", type)
                     localBroadcastManager.sendBroadcast(intent)

                 }
             }
         }

     }



    /**
     * This is a plain Binder holding the service, so getService only gives a usable reference to
     * clients in the same process.
     */
    class DeviceBinder(private val deviceService: DeviceService) :Binder(){

        fun getService():DeviceService{
            return deviceService
        }

    }

}
