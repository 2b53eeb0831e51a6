/*
 * An Application for the control module: appInit starts ARouter with the given application. The
 * terminate and configuration-change hooks only write a log line.
 */
package com.android.controllibrary

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselibrary.BaseAppInit
import com.android.baselibrary.BaseApplication

class ControlApplication : BaseApplication(), BaseAppInit {

    private val TAG = ControlApplication::class.java.simpleName

    override fun appInit(application: Application) {
        ARouter.init(application)
        Log.i(TAG, "ModuleThreeAppInit---appInit")
    }

    override fun OnTerminate() {
        Log.i(TAG, "OnTerminate")
    }

    override fun configurationChanged(configuration: Configuration?) {
        Log.i(TAG, "configurationChanged")
    }
}
