/*
 * Shows a device's current four-part password as four images and lets the user go on to change it.
 * initView reads the device MAC from the starting Intent and registers a local broadcast receiver
 * whose NETWORK and TV_NETWORK callbacks open DialogUtil.loginOut dialogs. It then asks
 * DeviceStatusImp for that device's old password, sending the stored phone. The success callback
 * fills hashMap from the password and calls refershItem, which draws each slot into its ImageView
 * through Glide; when the MAC belongs to the application's selected device, it also updates the
 * database record. onDestroy unregisters the receiver.
 */
package com.android.controllibrary

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestControlCallback
import com.android.baselibrary.imp.network.RequestLocalNetworkCallback
import com.android.baselibrary.imp.network.imp.background.DeviceStatusImp
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.util.DialogUtil
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.SpUtils
import com.android.controllibrary.util.PasswordDirctionUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class OriginalPWActivity : BaseActivity(), View.OnClickListener {

    lateinit var localAndNetworkDevicModel: LocalAndNetworkDevicModel
    lateinit var localReceiver: DeviceLocalReceiver
    lateinit var device_mac: String

    /**
     * Four password slots keyed 1 to 4, one per ImageView in refershItem; every value stays null
     * until the old password arrives.
     */
    var hashMap: HashMap<Int, String?> = hashMapOf(1 to null,
            2 to null,
            3 to null,
            4 to null)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_original_pw)



    }

    override fun findViewById() {
        // statusbar is a BaseActivity field; clicks on update_pw are handled by onClick below.
        statusbar = findViewById(R.id.view_statusbar)
        findViewById<TextView>(R.id.update_pw).setOnClickListener(this)
    }

    override fun initView() {
        // The starting Intent must carry device_mac, because the value goes into a non-null
        // lateinit String. It is reused for the request, the database check and the Intent to
        // UpdatePWActivity.
        device_mac = intent.getStringExtra("device_mac")

        val localIntentFilter = IntentFilter()
        localIntentFilter.addAction("NETWORK_ACTION")
        localIntentFilter.addAction("PUSH_NETWORK_ACTION")
        localReceiver = DeviceLocalReceiver()
        // The receiver is registered only with LocalBroadcastManager, so it hears only broadcasts
        // sent through it inside this app; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, localIntentFilter)
        /**
         * 本地广播回调
         */
        localReceiver.setDeviceTypeCallBack(object : DeviceLocalReceiver.DeviceTypeCallBack {
            override fun deviceTypeCallBack(type: Int, data: String?) {
                // The broadcast type picks the code and callback interface passed to
                // DialogUtil.loginOut: NETWORK uses network_code with RequestLocalNetworkCallback,
                // and TV_NETWORK uses tv_network_code with RequestControlCallback. Any other type
                // does nothing.
                when (type) {
                    DeviceLocalReceiver.NETWORK -> {
                        DialogUtil.loginOut(this@OriginalPWActivity,BaseConstant.network_code,object : RequestLocalNetworkCallback {
                            override fun clickNegative_503(dialogInterface: DialogInterface?) {
                            }

                            override fun clickNegative_10001(dialogInterface: DialogInterface?) {
                            }

                        },ARouter.getInstance())
                    }
                    DeviceLocalReceiver.TV_NETWORK -> {
                        DialogUtil.loginOut(this@OriginalPWActivity,BaseConstant.tv_network_code,object : RequestControlCallback {
                            override fun failure() {
                            }

                            override fun clickNegative_447(dialogInterface: DialogInterface?) {
                            }

                            override fun clickNegative_503(dialogInterface: DialogInterface?) {
                            }

                            override fun clickNegative_701(dialogInterface: DialogInterface?) {
                            }

                            override fun clickNegative_772(dialogInterface: DialogInterface?) {
                            }

                            override fun clickNegative_506(dialogInterface: DialogInterface?) {
                            }

                            override fun success(jsonResult: JsonResult?) {
                            }

                        },ARouter.getInstance())
                    }
                }
            }
        })
        // Read once here; the success callback compares this model's device_mac with the requested
        // MAC before writing to the database.
        localAndNetworkDevicModel = (application as BaseApplication).selectedDevice
        val instance = DeviceStatusImp.instance(this)
        // instance is null-checked with a safe call; if it is null, no request is made and the
        // slots keep their null values.
        instance?.getOldPassword(this, device_mac, SpUtils.getString(this, SpUtils.PHONE),
                ARouter.getInstance(),
                object : RequestControlCallback {
                    override fun clickNegative_447(dialogInterface: DialogInterface?) {
                    }

                    override fun clickNegative_503(dialogInterface: DialogInterface?) {
                    }

                    override fun clickNegative_701(dialogInterface: DialogInterface?) {
                    }

                    override fun clickNegative_772(dialogInterface: DialogInterface?) {
                    }

                    override fun clickNegative_506(dialogInterface: DialogInterface?) {
                    }

                    override fun success(jsonResult: JsonResult?) {
                        // Kotlin's nullable equals treats a null result or null code as not
                        // matching "200", so nothing changes in that case.
                        if (jsonResult?.code.equals("200")) {
                            val json = JSON.parseObject(jsonResult?.data.toString())
                            val password = json.getString("old_password")
                            // Replaces the whole map with one entry per character of old_password,
                            // which must have at least four characters. For example, "abcd" gives
                            // 1 to "a", 2 to "b", 3 to "c" and 4 to "d".
                            hashMap = hashMapOf(1 to "${password.get(0)}",
                                    2 to "${password.get(1)}",
                                    3 to "${password.get(2)}",
                                    4 to "${password.get(3)}")
                            // Redraws all four images from the new map.
                            refershItem()

                            /**
                             * 更新数据库
                             */
                            if (device_mac.equals(localAndNetworkDevicModel.device_mac)){
                                // Only the selected device's stored record is updated from the
                                // response JSON; a response for any other MAC leaves the database
                                // untouched.
                                NetworkAndLocalDeviceUtil.update(json, localAndNetworkDevicModel)
                            }

                        }
                    }

                    override fun failure() {
                    }
                })


        /**
         * 返回按钮
         */
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        
        // Draws the current map at once; the success callback draws it again after the password
        // arrives.
        refershItem()


    }

    override fun onClick(v: View?) {
        when (v) {
            // when compares v with the view found by this id using equals, so only the update_pw
            // TextView matches.
            findViewById<TextView>(R.id.update_pw) -> {
                // finish() comes first, so this screen is gone once UpdatePWActivity opens and
                // going back does not return here. The MAC is passed on under the same extra key.
                finish()
                val intentUpdate = Intent(this, UpdatePWActivity::class.java)
                intentUpdate.putExtra("device_mac", device_mac)
                startActivity(intentUpdate)
            }
        }
    }


    /**
     * Goes through every map entry and loads PasswordDirctionUtil.drawableSelect of its value into
     * the ImageView for that key. A key other than 1 to 4 would match no branch and draw nothing.
     */
    fun refershItem() {
        hashMap.forEach {
            when {
                // Disk caching is turned off, so each load is not stored on disk; item_bg shows
                // while each image loads.
                it.key == 1 -> Glide.with(this)
                        .load(PasswordDirctionUtil.drawableSelect(it.value))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.item_bg))
                        .into(findViewById<ImageView>(R.id.one_item))

                it.key == 2 -> Glide.with(this)
                        .load(PasswordDirctionUtil.drawableSelect(it.value))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.item_bg))
                        .into(findViewById<ImageView>(R.id.two_item))

                it.key == 3 -> Glide.with(this)
                        .load(PasswordDirctionUtil.drawableSelect(it.value))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.item_bg))
                        .into(findViewById<ImageView>(R.id.three_item))

                it.key == 4 -> Glide.with(this)
                        .load(PasswordDirctionUtil.drawableSelect(it.value))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.item_bg))
                        .into(findViewById<ImageView>(R.id.four_item))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
    }

}
