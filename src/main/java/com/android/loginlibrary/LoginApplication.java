/*
 * Initialises ARouter with the Application passed to appInit, and answers the terminate and
 * configuration-change callbacks of BaseAppInit by logging them.
 */
package com.android.loginlibrary;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseAppInit;
import com.android.baselibrary.BaseApplication;

public class LoginApplication extends BaseApplication implements BaseAppInit {


    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = LoginApplication.class.getSimpleName();


    @Override
    public void appInit(Application application) {
        // ARouter has to be initialised with the Application before it can route or navigate.
        ARouter.init(application);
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
