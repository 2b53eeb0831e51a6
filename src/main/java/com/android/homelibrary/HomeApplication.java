/*
 * Sets up this module when the base application starts it. appInit first initializes ARouter with
 * the Application, then three singleton managers in a fixed order; only the first two receive the
 * Application. OnTerminate and configurationChanged only log their own names.
 */
package com.android.homelibrary;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseAppInit;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.util.UserDeviceSingleListManger;

import voicecontrol.jalvolor.com.sylinhiray.SylinAudio.SylinAudioLiveManger;
import voicecontrol.jalvolor.com.sylinhiray.SylinUserBindDeviceManger;

public class HomeApplication extends BaseApplication implements BaseAppInit {

    private static final String TAG = HomeApplication.class.getSimpleName();

    @Override
    public void appInit(Application application) {
        // ARouter has to be initialized before any route lookup or navigation through it, so this
        // comes first.
        ARouter.init(application);
        SylinUserBindDeviceManger.singleShared().init(application);
        SylinAudioLiveManger.singleShared().init();
        UserDeviceSingleListManger.singleShared().init();
        Log.i(TAG, "ModuleThreeAppInit---appInit");
    }

    @Override
    public void OnTerminate() {
        Log.i(TAG, "OnTerminate");
    }

    @Override
    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged");
    }
}
