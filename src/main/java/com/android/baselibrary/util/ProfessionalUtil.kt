/*
 * Clears the signed-in state on logout. It drops the selected device from the application and
 * blanks the stored phone, checkJsonStr and login model strings. It sets both login flags to false
 * and empties the local device table and the in-memory user device list. The context's
 * applicationContext must be a BaseApplication, because it is cast to that type.
 */
package com.android.baselibrary.util

import android.content.Context
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao

class ProfessionalUtil{

    companion object {
        /**
         * 退出清除数据
         */
        fun loginOutClear(context: Context){
            (context.applicationContext as BaseApplication).setSelectedDevice(null)
            SpUtils.putString(context, SpUtils.PHONE,"")
            SpUtils.putString(context, "checkJsonStr","")
            SpUtils.putBoolean(context, SpUtils.HAS_LOGINED,false)
            SpUtils.putBoolean(context, SpUtils.HAS_LOGINED_NOTICE,false)
            SpUtils.putString(context, SpUtils.LOGIN_MODEL,"")
            LocalAndNetworkDeviceDao.deleteAllData()
            UserDeviceSingleListManger.singleShared().removeAllUserDeviceModel()
        }
    }

}
