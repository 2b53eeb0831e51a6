/*
 * Lets the user enter a new four-step direction password for a device and sends it to the server.
 * Four round-menu sectors each write a direction code into the first empty slot of hashMap, the
 * clear button empties the last filled slot, and refershItem redraws the four slot images after
 * every change. confirm joins the slots in key order and calls phoneResetPassword with the device
 * mac and the phone number saved in SpUtils. On a "200" reply it syncs the selected device and
 * closes. A local broadcast receiver, registered in initView and unregistered in onDestroy, shows
 * a login-out dialog for network events.
 */
package com.android.controllibrary

import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View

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
import com.android.baselibrary.view.RoundMenuWhiteUpdateView
import com.android.controllibrary.util.PasswordDirctionUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_update_pw.*

class UpdatePWActivity : BaseActivity(), View.OnClickListener {

    // 密码方向数据源
    var hashMap: HashMap<Int, String?> = hashMapOf(1 to null, 2 to null, 3 to null, 4 to null)
    // mac地址
    lateinit var device_mac: String
    // Device selected in BaseApplication, read in initView; confirm updates it only when its
    // device_mac equals the mac this screen was opened for.
    lateinit var localAndNetworkDevicModel: LocalAndNetworkDevicModel

    // Receives the "NETWORK_ACTION" and "PUSH_NETWORK_ACTION" local broadcasts; the same
    // LocalBroadcastManager must unregister it in onDestroy.
    lateinit var localReceiver: DeviceLocalReceiver

    // Only inflates the layout; view wiring and setup happen in the findViewById and initView
    // overrides.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pw)
    }

    // Sets the inherited statusbar field and sends both confirm_pw and clear taps to this
    // activity's onClick.
    override fun findViewById() {

        statusbar = this.findViewById(R.id.view_statusbar)

        confirm_pw.setOnClickListener(this)
        clear.setOnClickListener(this)
    }

    // The key-sorted LinkedHashMap copy made here gives every later loop a fixed 1, 2, 3, 4 order.
    // The first-empty-slot search, clear and the password concatenation all depend on that order;
    // a plain HashMap makes no iteration-order promise.
    override fun initView() {

        // Target device of the reset request, also compared with the selected device after a
        // successful reply.
        device_mac = intent.getStringExtra("device_mac")

        // 转变数据源
        hashMap = hashMap.entries.sortedBy { it.key }.associateTo(LinkedHashMap()) { it.key to it.value }

        // 获取本地广播对象
        val filter = IntentFilter()
        // Both actions go to one receiver; the callback below decides what to show from the type
        // it reports.
        filter.addAction("NETWORK_ACTION")
        filter.addAction("PUSH_NETWORK_ACTION")
        localReceiver = DeviceLocalReceiver()

        // 注册本地广播
        val instance = LocalBroadcastManager.getInstance(this)
        // Paired with unregisterReceiver in onDestroy so the receiver does not outlive the
        // activity.
        instance.registerReceiver(localReceiver, filter)

        // 本地执行注销后显示的错误消息
        localReceiver.setDeviceTypeCallBack(object : DeviceLocalReceiver.DeviceTypeCallBack {
            override fun deviceTypeCallBack(type: Int, data: String?) {
                // Only TV_NETWORK and NETWORK produce a dialog; any other type is ignored. The
                // callback handlers are empty, so dialog buttons add no behaviour on this screen.
                when (type) {
                    DeviceLocalReceiver.TV_NETWORK -> {
                        DialogUtil.loginOut(this@UpdatePWActivity,
                                BaseConstant.tv_network_code,
                                object : RequestControlCallback {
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

                                    override fun failure() {
                                    }

                                    override fun success(jsonResult: JsonResult?) {
                                    }
                                },
                                ARouter.getInstance())
                    }
                    // Uses the local-network callback variant together with network_code instead
                    // of tv_network_code.
                    DeviceLocalReceiver.NETWORK -> {
                        DialogUtil.loginOut(this@UpdatePWActivity,
                                BaseConstant.network_code,
                                object : RequestLocalNetworkCallback {
                                    override fun clickNegative_10001(dialogInterface: DialogInterface?) {
                                    }

                                    override fun clickNegative_503(dialogInterface: DialogInterface?) {
                                    }
                                },
                                ARouter.getInstance())
                    }
                }
            }
        })

        // 初始化RoundMenu
        roundMenuInit()

        localAndNetworkDevicModel = (application as BaseApplication).selectedDevice

        // 返回上一层
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // First draw of all four slots, which are still null here.
        refershItem()
    }

    // Adds four sectors that run the same logic and differ only in the code they write: one writes
    // "2", two writes "3", three writes "1", four writes "4".
    fun roundMenuInit() {
        val one = RoundMenuWhiteUpdateView.RoundMenu()
        one.icon = BitmapFactory.decodeResource(this.resources, R.drawable.right_white_bg)
        one.onClickListener = View.OnClickListener {
            var i = 0

            // Finds the lowest empty slot. For example, with slot 1 filled and slots 2 to 4 empty,
            // tapping `one` sets slot 2 to "2".
            for ((key, value) in hashMap) {
                if (value == null) {
                    i = key
                    break
                }
            }

            // i stays 0 when all four slots are filled, so a fifth tap changes nothing but still
            // redraws.
            if (i != 0) {
                hashMap[i] = "2"
            }
            refershItem()
        }
        rcv_view.addRoundMenu(one)

        val two = RoundMenuWhiteUpdateView.RoundMenu()
        two.icon = BitmapFactory.decodeResource(this.resources, R.drawable.right_white_bg)
        two.onClickListener = View.OnClickListener {
            var i = 0

            for ((key, value) in hashMap) {
                if (value == null) {
                    i = key
                    break
                }
            }

            if (i != 0) {
                hashMap[i] = "3"
            }
            refershItem()
        }
        rcv_view.addRoundMenu(two)

        val three = RoundMenuWhiteUpdateView.RoundMenu()
        three.icon = BitmapFactory.decodeResource(this.resources, R.drawable.right_white_bg)
        three.onClickListener = View.OnClickListener {
            var i = 0

            for ((key, value) in hashMap) {
                if (value == null) {
                    i = key
                    break
                }
            }

            if (i != 0) {
                hashMap[i] = "1"
            }
            refershItem()
        }
        rcv_view.addRoundMenu(three)

        val four = RoundMenuWhiteUpdateView.RoundMenu()
        four.icon = BitmapFactory.decodeResource(this.resources, R.drawable.right_white_bg)
        four.onClickListener = View.OnClickListener {
            var i = 0

            for ((key, value) in hashMap) {
                if (value == null) {
                    i = key
                    break
                }
            }

            if (i != 0) {
                hashMap[i] = "4"
            }
            refershItem()
        }
        // After the four sectors, the center button is set to run confirm, the same action as
        // confirm_pw.
        rcv_view.addRoundMenu(four)

        // 设置核心按钮
        rcv_view.setCoreMenu(1, 0.3, BitmapFactory.decodeResource(this.resources, R.drawable.ok_white_bg)
                , View.OnClickListener {
            // 点击监听
            confirm()
        }, null)
    }

    override fun onClick(v: View?) {
        when (v) {
            confirm_pw -> {
                // 确认更改密码
                confirm()
            }
            // Clears the slot just before the first empty one. This works because the sectors
            // always fill slots contiguously from 1.
            clear -> {
                // 清除最后一个item
                var num = 5

                // num keeps 5 when no slot is empty, so that after the decrement slot 4 is the one
                // cleared.
                for ((key, value) in hashMap) {
                    if (value == null) {
                        num = key
                        break
                    }
                }

                // For example, with slots 1 and 2 filled, num is 3 and becomes 2, so slot 2 is
                // cleared. With every slot empty, num goes from 1 to 0 and nothing changes.
                num --

                if (num > 0) {
                    hashMap[num] = null
                    refershItem()
                }
            }
        }
    }

    // Joins the four codes in key order. For example, slots "2", "3", "1", "4" give "2314".
    fun confirm() {
        var password = ""
        for ((_, value) in hashMap) {
            if (value != null) {
                password += value
            } else {
                // A single empty slot aborts the whole call, so no request is sent for a password
                // shorter than four steps.
                return
            }
        }

        // The phone number comes from SpUtils.PHONE and is sent alongside the mac and the joined
        // password.
        DeviceStatusImp.instance(this)?.phoneResetPassword(this, device_mac, SpUtils.getString(this, SpUtils.PHONE), password, ARouter.getInstance(), object : RequestControlCallback {
            override fun success(jsonResult: JsonResult?) {
                // The code is compared as the string "200". Any other code leaves the activity
                // open with the entered slots intact.
                if(jsonResult?.code == "200"){
                    val jsonObject = JSON.parseObject(jsonResult?.data.toString())
                    // The cached selected device is synced from the reply only when it is the same
                    // device whose password was just reset.
                    if(device_mac == localAndNetworkDevicModel.device_mac){
                        //将信息同步的本地和缓存中
                        NetworkAndLocalDeviceUtil.update(jsonObject, localAndNetworkDevicModel)
                    }
                    // Closes only after a "200" reply, once any sync above is done.
                    finish()
                }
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

            // Failure and every negative-click handler are empty, so the screen simply stays as it
            // was.
            override fun failure() {
            }

        })
    }

    // Releases the receiver registered in initView.
    override fun onDestroy() {
        super.onDestroy()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(localReceiver)
    }

    /**
     * 刷新设置面板的item
     */
    fun refershItem(){
        // Each key is tied to its own ImageView. Empty slots pass a null direction to
        // drawableSelect, and item_bg shows while each image loads; DiskCacheStrategy.NONE skips
        // the disk cache.
        for ((number, direction) in hashMap) {
            when(number){
                1 -> {
                    Glide.with(this)
                            .load(PasswordDirctionUtil.drawableSelect(direction))
                            .apply(RequestOptions
                                    .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.item_bg))
                            .into(one_item)
                }
                2 -> {
                    Glide.with(this)
                            .load(PasswordDirctionUtil.drawableSelect(direction))
                            .apply(RequestOptions
                                    .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.item_bg))
                            .into(two_item)
                }
                3 -> {
                    Glide.with(this)
                            .load(PasswordDirctionUtil.drawableSelect(direction))
                            .apply(RequestOptions
                                    .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.item_bg))
                            .into(three_item)
                }
                4 -> {
                    Glide.with(this)
                            .load(PasswordDirctionUtil.drawableSelect(direction))
                            .apply(RequestOptions
                                    .diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.item_bg))
                            .into(four_item)
                }
            }
        }
    }

}
