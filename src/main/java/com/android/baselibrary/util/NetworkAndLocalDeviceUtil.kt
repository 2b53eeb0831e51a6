/*
 * Converts device records between three shapes: local device entries, server-bound device entries
 * and the merged LocalAndNetworkDevicModel used for display. It also pushes queued local changes
 * to the server. The transform methods build fresh merged objects from one side only. The merage
 * methods join both sides by matching the local deviceMac to the server device_num. The update
 * methods copy one side's fields into existing objects in place and return that same instance.
 * refershChannel reads pending rows from LocalAndNetworkDeviceDao and hands them to upload, which
 * sends one request at a time, deletes each row the server accepts, and reports through
 * NetworkAndLocalDeviceRefershCallBack.refershFinish.
 */
package com.android.baselibrary.util

import android.content.Context
import android.content.DialogInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.entity.UserBindDeviceModel
import com.android.baselibrary.imp.NetworkAndLocalDeviceRefershCallBack
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.imp.background.DeviceBindUserImp

import io.reactivex.Observable

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel

/**
 * All members sit in the companion object, so callers use them on the class without creating an
 * instance.
 */
class NetworkAndLocalDeviceUtil {

    companion object {
        /**
         * Registers every server-bound device that has no local entry yet. For example, server
         * macs A, B, C against local mac A register B and C. A mac listed twice on the server side
         * is registered twice, since addList is not deduplicated.
         */
        fun addNewDeviceFromNetWork(
            userDeviceModels: List<UserDeviceSingleListManger.UserDeviceModel>,
            userBindDeviceModel: List<UserBindDeviceModel>,
            sylinDeviceInfoModel: ArrayList<SylinDeviceInfoModel>
        ) {
            // Both lists are normalised first so they can be compared on device_mac; on the server
            // side that field comes from device_num.
            val defaultLocalList = transformLocalToNormal(userDeviceModels)
            val defaultNetworkList = transformNetworkToNormal(userBindDeviceModel)
            val addList = ArrayList<UserDeviceSingleListManger.UserDeviceModel>()
            for (netModel in defaultNetworkList) {
                var isAdd = true
                // The inner loop does not break, but once isAdd is false no later iteration sets
                // it back, so one match is enough to skip the device.
                for (localModel in defaultLocalList) {
                    if (netModel.device_mac == localModel.device_mac) {
                        isAdd = false
                    }
                }
                if (isAdd) {
                    // The nickname is set on this temporary model, but the call below receives
                    // only deviceMac and the broadcast list.
                    val model = UserDeviceSingleListManger.UserDeviceModel()
                    model.deviceMac = netModel.device_mac
                    model.nickName = netModel.deviceNickname
                    addList.add(model)
                }
            }
            for (model in addList) {
                UserDeviceSingleListManger.singleShared()
                    .addNewDeviceFromNetWork(model.deviceMac, sylinDeviceInfoModel)
            }
        }

        /**
         * 将广播的设备对象转换为标准的设备对象
         */
        fun transformBroadcastToNormal(sylinDeviceInfoModel: SylinDeviceInfoModel): LocalAndNetworkDevicModel {
            // Only mac and ip are known from a broadcast, so every other field keeps the default
            // of LocalAndNetworkDevicModel.
            val item = LocalAndNetworkDevicModel()
            item.device_mac = sylinDeviceInfoModel.deviceMac
            item.device_ip = sylinDeviceInfoModel.deviceIp
            return item
        }

        fun transformLocalToNormal(userDeviceModels: List<UserDeviceSingleListManger.UserDeviceModel>): ArrayList<LocalAndNetworkDevicModel> {
            val resultList = ArrayList<LocalAndNetworkDevicModel>()
            // No scheduler is applied, so fromArray emits synchronously inside subscribe and
            // resultList is complete before the return. An empty input gives an empty list.
            Observable.fromArray(*userDeviceModels.toTypedArray())
                .map {
                    val item = LocalAndNetworkDevicModel()
                    item.device_mac = it.deviceMac
                    item.device_ip = it.deviceIp
                    item.isSelect = it.isSelectFlg
                    item.isConnectFlg_loacl = it.isConnectFlg_loacl
                    item
                }
                .subscribe {
                    resultList.add(it)
                }
            return resultList
        }

        /**
         * Builds one merged item per local device, in local order. Devices present only on the
         * server are not included, and a local device with no server match keeps default values
         * for the server-side fields.
         */
        fun merageLocalAndNetworkToNormal(
            userDeviceModels: List<UserDeviceSingleListManger.UserDeviceModel>,
            userBindDeviceModels: List<UserBindDeviceModel>
        ): ArrayList<LocalAndNetworkDevicModel> {
            val resultList = ArrayList<LocalAndNetworkDevicModel>()
            Observable.fromArray(*userDeviceModels.toTypedArray())
                .map {
                    val item = LocalAndNetworkDevicModel()
                    item.device_mac = it.deviceMac
                    item.device_ip = it.deviceIp
                    item.isSelect = it.isSelectFlg
                    item.isConnectFlg_loacl = it.isConnectFlg_loacl
                    // The loop does not break, so if several server entries share the same mac,
                    // the last one in userBindDeviceModels supplies the fields.
                    for (temp_network in userBindDeviceModels) {
                        if (temp_network.device_num == it.deviceMac) {
                            item.control_user = temp_network.control_user
                            item.deviceNickname = temp_network.deviceNickname
                            item.isOnline_status = temp_network.isOnline_status
                            item.isIs_exist_password = temp_network.isIs_exist_password
                            item.isPush_status = temp_network.isPush_status
                            item.isControl_status = temp_network.isControl_status
                        }
                    }

                    item
                }
                .subscribe {
                    resultList.add(it)
                }
            // 列表末尾追加一个类型项(空列表为3,否则为2)
            if (resultList.size == 0) {
                resultList.add(LocalAndNetworkDevicModel(3))
            } else {
                resultList.add(LocalAndNetworkDevicModel(2))
            }
            return resultList
        }

        /**
         * Pairs one local entry with one server entry as given, without checking that deviceMac
         * equals device_num. Local identity and connection fields come from the first argument,
         * server fields from the second.
         */
        fun merageLocalAndNetworkToNormal(
            userDeviceModel: UserDeviceSingleListManger.UserDeviceModel,
            userBindDeviceModel: UserBindDeviceModel
        ): LocalAndNetworkDevicModel {
            val item = LocalAndNetworkDevicModel()
            item.device_mac = userDeviceModel.deviceMac
            item.device_ip = userDeviceModel.deviceIp
            item.isSelect = userDeviceModel.isSelectFlg
            item.isConnectFlg_loacl = userDeviceModel.isConnectFlg_loacl
            item.control_user = userBindDeviceModel.control_user
            item.deviceNickname = userBindDeviceModel.deviceNickname
            item.isOnline_status = userBindDeviceModel.isOnline_status
            item.isIs_exist_password = userBindDeviceModel.isIs_exist_password
            item.isPush_status = userBindDeviceModel.isPush_status
            item.isControl_status = userBindDeviceModel.isControl_status
            return item
        }

        /**
         * Single-item form of the list transform above; server-side fields stay at their defaults.
         */
        fun transformLocalToNormal(userDeviceModel: UserDeviceSingleListManger.UserDeviceModel): LocalAndNetworkDevicModel {
            val item = LocalAndNetworkDevicModel()
            item.device_mac = userDeviceModel.deviceMac
            item.device_ip = userDeviceModel.deviceIp
            item.isSelect = userDeviceModel.isSelectFlg
            item.isConnectFlg_loacl = userDeviceModel.isConnectFlg_loacl
            return item
        }

        /**
         * Maps each server entry to a merged item with no ip, selection or local connection data.
         * The result keeps input order and is filled synchronously, as in transformLocalToNormal.
         */
        fun transformNetworkToNormal(userBindDeviceModel: List<UserBindDeviceModel>): ArrayList<LocalAndNetworkDevicModel> {
            val resultList = ArrayList<LocalAndNetworkDevicModel>()
            Observable.fromArray(*userBindDeviceModel.toTypedArray())
                .map {
                    val item = LocalAndNetworkDevicModel()
                    // The server identifies a device by device_num, which becomes device_mac here
                    // so both sides compare on the same field.
                    item.device_mac = it.device_num
                    item.control_user = it.control_user
                    item.deviceNickname = it.deviceNickname
                    item.isOnline_status = it.isOnline_status
                    item.isIs_exist_password = it.isIs_exist_password
                    item.isPush_status = it.isPush_status
                    item.isControl_status = it.isControl_status
                    item
                }
                .subscribe {
                    resultList.add(it)
                }
            return resultList
        }

        /**
         * Single-item form of the list transform above, used by update after parsing a server
         * response.
         */
        fun transformNetworkToNormal(userBindDeviceModel: UserBindDeviceModel): LocalAndNetworkDevicModel {
            val item = LocalAndNetworkDevicModel()
            item.device_mac = userBindDeviceModel.device_num
            item.control_user = userBindDeviceModel.control_user
            item.deviceNickname = userBindDeviceModel.deviceNickname
            item.isOnline_status = userBindDeviceModel.isOnline_status
            item.isIs_exist_password = userBindDeviceModel.isIs_exist_password
            item.isPush_status = userBindDeviceModel.isPush_status
            item.isControl_status = userBindDeviceModel.isControl_status
            return item
        }

        /**
         * 更新设备数据列表中的单条设备信息(只参考网络更新)
         */
        fun updateNetworkSingle(
            oldLocalAndNetworkDevicModels: ArrayList<LocalAndNetworkDevicModel>,
            newLocalAndNetworkDevicModel: LocalAndNetworkDevicModel
        ): ArrayList<LocalAndNetworkDevicModel> {
            // Mutates the passed list in place and returns the same instance. Every row whose mac
            // matches is overwritten with all of the new item's fields, both server and local.
            for (model in oldLocalAndNetworkDevicModels) {
                // Rows with a null or empty mac are never updated, whatever the new item carries.
                if (model.device_mac != null && model.device_mac != "") {
                    if (model.device_mac == newLocalAndNetworkDevicModel.device_mac) {
                        model.device_mac = newLocalAndNetworkDevicModel.device_mac
                        model.control_user = newLocalAndNetworkDevicModel.control_user
                        model.deviceNickname = newLocalAndNetworkDevicModel.deviceNickname
                        model.isOnline_status = newLocalAndNetworkDevicModel.isOnline_status
                        model.isIs_exist_password = newLocalAndNetworkDevicModel.isIs_exist_password
                        model.isPush_status = newLocalAndNetworkDevicModel.isPush_status
                        model.isControl_status = newLocalAndNetworkDevicModel.isControl_status

                        model.device_ip = newLocalAndNetworkDevicModel.device_ip
                        model.isSelect = newLocalAndNetworkDevicModel.isSelect
                        model.isConnectFlg_loacl = newLocalAndNetworkDevicModel.isConnectFlg_loacl
                    }
                }
            }
            return oldLocalAndNetworkDevicModels
        }

        /**
         * 更新设备数据列表(只参考本地更新)
         */
        fun updateNormalFromLocal(
            oldLocalAndNetworkDevicModels: ArrayList<LocalAndNetworkDevicModel>,
            newLocalAndNetworkDevicModels: ArrayList<LocalAndNetworkDevicModel>
        ): ArrayList<LocalAndNetworkDevicModel> {
            // Despite its name, this copies only the server-side fields (user, nickname and status
            // flags) from each matching new item. Ip, selection and local connection flags of the
            // old rows are left as they were.
            for (oldModel in oldLocalAndNetworkDevicModels) {
                for (networkModel in newLocalAndNetworkDevicModels) {
                    if (oldModel.device_mac == networkModel.device_mac) {
                        oldModel.device_mac = networkModel.device_mac
                        oldModel.control_user = networkModel.control_user
                        oldModel.deviceNickname = networkModel.deviceNickname
                        oldModel.isOnline_status = networkModel.isOnline_status
                        oldModel.isIs_exist_password = networkModel.isIs_exist_password
                        oldModel.isPush_status = networkModel.isPush_status
                        oldModel.isControl_status = networkModel.isControl_status
                    }
                }
            }
            // 列表末尾追加一个类型项(空列表为3,否则为2)
            if (oldLocalAndNetworkDevicModels.size == 0) {
                oldLocalAndNetworkDevicModels.add(LocalAndNetworkDevicModel(3))
            } else {
                oldLocalAndNetworkDevicModels.add(LocalAndNetworkDevicModel(2))
            }
            return oldLocalAndNetworkDevicModels
        }

        /**
         * 更新设备信息(只参考本地更新)
         */
        fun updateNetworkSingleFromLocal(
            oldLocalAndNetworkDevicModel: LocalAndNetworkDevicModel,
            userDeviceModel: UserDeviceSingleListManger.UserDeviceModel
        ): LocalAndNetworkDevicModel {
            // Copies only the local fields (mac, ip, selection, local connection) and leaves the
            // server-side fields untouched; the same object is returned.
            oldLocalAndNetworkDevicModel.device_mac = userDeviceModel.deviceMac
            oldLocalAndNetworkDevicModel.device_ip = userDeviceModel.deviceIp
            oldLocalAndNetworkDevicModel.isSelect = userDeviceModel.isSelectFlg
            oldLocalAndNetworkDevicModel.isConnectFlg_loacl = userDeviceModel.isConnectFlg_loacl
            return oldLocalAndNetworkDevicModel
        }

        /**
         * 更新设备数据(只参考网络更新)
         */
        fun updateNetworkSingleFromNetWork(
            oldLocalAndNetworkDevicModel: LocalAndNetworkDevicModel,
            newLocalAndNetworkDevicModel: LocalAndNetworkDevicModel
        ): LocalAndNetworkDevicModel {
            // Counterpart of updateNetworkSingleFromLocal: only the mac and server-side fields are
            // overwritten, so ip, selection and local connection flags survive.
            oldLocalAndNetworkDevicModel.device_mac = newLocalAndNetworkDevicModel.device_mac
            oldLocalAndNetworkDevicModel.control_user = newLocalAndNetworkDevicModel.control_user
            oldLocalAndNetworkDevicModel.deviceNickname = newLocalAndNetworkDevicModel.deviceNickname
            oldLocalAndNetworkDevicModel.isOnline_status = newLocalAndNetworkDevicModel.isOnline_status
            oldLocalAndNetworkDevicModel.isIs_exist_password = newLocalAndNetworkDevicModel.isIs_exist_password
            oldLocalAndNetworkDevicModel.isPush_status = newLocalAndNetworkDevicModel.isPush_status
            oldLocalAndNetworkDevicModel.isControl_status = newLocalAndNetworkDevicModel.isControl_status
            return oldLocalAndNetworkDevicModel
        }

        /**
         * Only mac and ip are carried back to a local entry; selection, connection and nickname
         * are not set.
         */
        fun transformNetworkSingleToUserDeviceModel(localAndNetworkDevicModel: LocalAndNetworkDevicModel): UserDeviceSingleListManger.UserDeviceModel {
            val localModel = UserDeviceSingleListManger.UserDeviceModel()
            localModel.deviceMac = localAndNetworkDevicModel.device_mac
            localModel.deviceIp = localAndNetworkDevicModel.device_ip
            return localModel
        }

        /**
         * 执行数据同步
         */
        fun refershChannel(context: Context, callBack: NetworkAndLocalDeviceRefershCallBack) {
            // Every row in the table is a pending change; upload removes each row once the server
            // accepts it, so rows left by a failed sync are sent again on the next call.
            val devices = LocalAndNetworkDeviceDao.queryAllDeviceByDate()
            val uploadList = devices.toTypedArray()
            // With nothing queued, the sync counts as successful at once and no request is made.
            if (uploadList.isEmpty()) {
                callBack.refershFinish(true)
            } else {
                upload(0, context, callBack, uploadList)
            }
        }

        /**
         * Reads the device_status member as a JSON string, parses it into a UserBindDeviceModel,
         * and writes its server-side fields into the given model in place, leaving local fields
         * unchanged.
         */
        fun update(jsonObject: JSONObject, localAndNetworkDevicModel: LocalAndNetworkDevicModel) {
            val userBindDeviceModel = JSON.parseObject<UserBindDeviceModel>(
                jsonObject.getString("device_status"),
                UserBindDeviceModel::class.java
            )
            val newSingle = transformNetworkToNormal(userBindDeviceModel)
            updateNetworkSingleFromNetWork(localAndNetworkDevicModel, newSingle)
        }

        /**
         * 递规执行数据同步
         */
        fun upload(
            index: Int,
            context: Context,
            callBack: NetworkAndLocalDeviceRefershCallBack,
            uploadList: Array<LocalAndNetworkDevicModel>
        ) {
            // Rows are synced one at a time: the next upload starts only from the previous
            // request's success callback, so the requests never overlap. index must be within
            // uploadList, and refershChannel only calls this with a non-empty array.
            val localSingle = uploadList[index]
            // action_type decides which server request replays this queued row: insert binds,
            // delete unbinds and update renames.
            when (localSingle.action_type) {
                "insert" -> {
                    // The bind call takes a JSON array of macs, so a single device is sent as a
                    // one-element array such as ["<mac>"].
                    val deviceMacs = ArrayList<String>()
                    deviceMacs.add(localSingle.device_mac)
                    // The account is identified by the phone value stored in SpUtils under PHONE.
                    DeviceBindUserImp.instance(context)?.addDeviceByUser(
                        context,
                        JSON.toJSONString(deviceMacs),
                        SpUtils.getString(context, SpUtils.PHONE),
                        ARouter.getInstance(),
                        object : RequestCallback {
                            override fun success(jsonResult: JsonResult) {
                                // The row is deleted only after the server accepts it, so a failed
                                // request leaves it queued for the next refershChannel.
                                LocalAndNetworkDeviceDao.deleteByDbBean(localSingle)
                                // For an array of three rows, success at index 2 gives 2 + 1 == 3
                                // and finishes with true; success at index 0 or 1 recurses to the
                                // next index.
                                if (index + 1 == uploadList.size) {
                                    callBack.refershFinish(true)
                                } else {
                                    upload(index + 1, context, callBack, uploadList)
                                }
                            }

                            // A failure stops the chain at this row: later rows are not attempted
                            // in this run and stay in the table.
                            override fun failure() {
                                callBack.refershFinish(false)
                            }

                            // Dismissing the 503 dialog ends the sync the same way as a failure.
                            override fun clickNegative_503(dialogInterface: DialogInterface) {
                                callBack.refershFinish(false)
                            }
                        }
                    )

                }
                "delete" -> {
                    // The unbind request uses the same one-element JSON array of macs as insert.
                    val deviceMacs = ArrayList<String>()
                    deviceMacs.add(localSingle.device_mac)
                    DeviceBindUserImp.instance(context)?.deleteDeviceByUser(
                        context,
                        JSON.toJSONString(deviceMacs),
                        SpUtils.getString(context, SpUtils.PHONE),
                        ARouter.getInstance(),
                        object : RequestCallback {
                            override fun success(jsonResult: JsonResult) {
                                LocalAndNetworkDeviceDao.deleteByDbBean(localSingle)
                                if (index + 1 == uploadList.size) {
                                    callBack.refershFinish(true)
                                } else {
                                    upload(index + 1, context, callBack, uploadList)
                                }
                            }

                            override fun failure() {
                                callBack.refershFinish(false)
                            }

                            override fun clickNegative_503(dialogInterface: DialogInterface) {
                                callBack.refershFinish(false)
                            }
                        }
                    )
                }
                "update" -> {
                    // Unlike insert and delete, the rename sends the mac and the new nickname as
                    // plain arguments rather than a JSON array.
                    DeviceBindUserImp.instance(context)?.updateDeviceNickName(
                        context,
                        localSingle.device_mac, localSingle.deviceNickname,
                        SpUtils.getString(context, SpUtils.PHONE),
                        ARouter.getInstance(),
                        object : RequestCallback {
                            override fun success(jsonResult: JsonResult) {
                                // Each branch has the same success handling: delete the synced
                                // row, then either finish or move on to the next index.
                                LocalAndNetworkDeviceDao.deleteByDbBean(localSingle)
                                if (index + 1 == uploadList.size) {
                                    callBack.refershFinish(true)
                                } else {
                                    upload(index + 1, context, callBack, uploadList)
                                }
                            }

                            override fun failure() {
                                callBack.refershFinish(false)
                            }

                            override fun clickNegative_503(dialogInterface: DialogInterface) {
                                callBack.refershFinish(false)
                            }

                        }
                    )
                }
                else -> {
                }
            }
        }
    }
}
