/*
 * Shows the devices known to a bound DeviceService and lets the user bind one of them. Each
 * onResume binds the service and registers a local receiver for "ADD_DEVICE_ACTION", and onPause
 * undoes both. The list is loaded when the service connects and reloaded on add or remove
 * broadcasts, switching between the list and an empty layout. A tap adds the device to the shared
 * user list and selects it. In user login mode it also writes two local records (insert, then a
 * nickname update), refreshes the channel and closes the screen.
 */
package com.android.homelibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.TextView

import com.android.baselibrary.BaseActivity
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao
import com.android.baselibrary.imp.NetworkAndLocalDeviceRefershCallBack
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.service.DeviceService
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.ToastUtil
import com.android.baselibrary.util.UserDeviceSingleListManger
import com.android.baselibrary.view.recycle.SpaceVItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_add_device.*

import java.util.ArrayList
import java.util.Date

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel
import voicecontrol.jalvolor.com.sylinhiray.SylinPushDeviceListManger

class AddDeviceActivity : BaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays null until onServiceConnected runs, so broadcasts that arrive before the connection
     * leave the list untouched.
     */
    private var sylinPushDeviceListManger: SylinPushDeviceListManger? = null


    /**
     * Item clicks index this by adapter position, so it must be the same list last passed to
     * replaceData.
     */
    lateinit var sylinDeviceInfoModels: ArrayList<SylinDeviceInfoModel>
    lateinit var mAdapter: BaseQuickAdapter<SylinDeviceInfoModel, BaseViewHolder>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
    }

    override fun initView() {
        // The loading view shows this layout whenever the device list is empty.
        loading.setEmpty(R.layout.activity_device_empty)
        mAdapter = object : BaseQuickAdapter<SylinDeviceInfoModel, BaseViewHolder>(R.layout.activity_add_device_item) {

            override fun convert(helper: BaseViewHolder, item: SylinDeviceInfoModel) {
                // Each row shows only the device IP.
                helper.itemView.findViewById<TextView>(R.id.device_name).setText(item.deviceIp)

            }

        }
        recyclerView.adapter = mAdapter
        val headerView = layoutInflater.inflate(
                R.layout.fragment_device_item_food, null)
        recyclerView.addItemDecoration(SpaceVItemDecoration(10))
        mAdapter.onItemClickListener = this
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    companion object {
        private var REQUEST_CODE_ADDDEVICE_PERMISSIONS: Int = 10

        fun getREQUEST_CODE_ADDDEVICE_PERMISSIONS(): Int {
            return REQUEST_CODE_ADDDEVICE_PERMISSIONS
        }
    }

    lateinit var localReceiver: DeviceLocalReceiver
    /**
     * Binding and registering happen on every resume and are undone in onPause, so each visible
     * period gets its own connection and receiver.
     */
    override fun onResume() {
        super.onResume()

        val intent = Intent(this, DeviceService::class.java)
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)


        //注册本地广播
        val intentFilter = IntentFilter()
        intentFilter.addAction("ADD_DEVICE_ACTION")
        localReceiver = DeviceLocalReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter)
        localReceiver.setDeviceTypeCallBack(object : DeviceLocalReceiver.DeviceTypeCallBack {
            override fun deviceTypeCallBack(type: Int, data: String?) {
                // Only add and remove events trigger a reload. The list is re-read whole from the
                // manager, and an empty result shows the empty layout.
                if (type == DeviceLocalReceiver.ADD_DEVICE || type == DeviceLocalReceiver.REMOVE_DEVICE) {
                    if (sylinPushDeviceListManger != null) {
                        sylinDeviceInfoModels = sylinPushDeviceListManger!!.deviceInfoList
                        if (sylinDeviceInfoModels.size > 0) {
                            mAdapter.replaceData(sylinDeviceInfoModels)
                            loading.showContent()
                        } else {
                            loading.showEmpty()
                        }
                    }
                }
            }

        })

    }


    private var lastClickTime: Long = 0
    /**
     * Taps less than this many milliseconds after the last accepted tap are ignored. A tap at 5000
     * ms is accepted, one at 5600 ms is dropped, and one at 6000 ms is accepted again.
     */
    private var FAST_CLICK_DELAY_TIME = 1000  // 快速点击间隔

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
            lastClickTime = System.currentTimeMillis()
            // A null result is treated as the device already being bound, and the else branch
            // reports that.
            val userDeviceInfoModel = UserDeviceSingleListManger.singleShared().addNewDeviceFromUserList(sylinDeviceInfoModels[position])
            if (userDeviceInfoModel != null) {
                UserDeviceSingleListManger.singleShared().changeSelectUsermodel(userDeviceInfoModel)
                ToastUtil.generalToast(this, "绑定成功！")
                if(SpUtils.getString(this,SpUtils.LOGIN_MODEL)==SpUtils.USER_MODEL){
                    // 普通用户登录模式
                    val model = NetworkAndLocalDeviceUtil.transformBroadcastToNormal(sylinDeviceInfoModels[position])
                    // One Date serves both records, so the update is stamped exactly 1000 ms after
                    // the insert (T and T+1000) and always sorts after it.
                    val date = Date()
                    model.apply {
                        action_type = "insert"
                        update_time = date
                    }
                    LocalAndNetworkDeviceDao.insertData(model)
                    // The counter defaults to 0, so the first device is named "设备1" and the stored
                    // index becomes 1, and the next device gets "设备2".
                    var index = SpUtils.getInt(this, SpUtils.ADD_DEVICE_INDEX, 0)
                    model.apply {
                        action_type = "update"
                        update_time = Date(date.time + 1000)
                        deviceNickname = "设备${index + 1}"
                    }
                    SpUtils.putInt(this, SpUtils.ADD_DEVICE_INDEX, index + 1)
                    LocalAndNetworkDeviceDao.insertData(model)

                    // The screen closes only once the refresh calls back, whatever value
                    // refershFlag has.
                    NetworkAndLocalDeviceUtil.refershChannel(application ,  object : NetworkAndLocalDeviceRefershCallBack {
                        override fun refershFinish(refershFlag: Boolean) {
                            finish()
                        }
                    })
                }else if(SpUtils.getString(this,SpUtils.LOGIN_MODEL)==SpUtils.TOURIST_MODEL){
                    // 游客模式

                }

            } else {
                ToastUtil.generalToast(this, "当前设备已添加！")
            }
        }
    }

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast holds only if DeviceService returns its DeviceBinder from onBind.
            val binder = service as DeviceService.DeviceBinder
            sylinPushDeviceListManger = binder.getService().sylinPushDeviceListManger
            if (sylinPushDeviceListManger != null) {
                sylinDeviceInfoModels = sylinPushDeviceListManger!!.deviceInfoList
                if (sylinDeviceInfoModels.size > 0) {
                    mAdapter.replaceData(sylinDeviceInfoModels)
                    loading.showContent()
                } else {
                    loading.showEmpty()
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }


    override fun onPause() {
        super.onPause()

        // This matches the bind and register in onResume. Skipping it would leave the connection
        // and receiver in place, and the next resume would bind and register a second set.
        unbindService(mConnection)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClick(v: View?) {

    }


}
