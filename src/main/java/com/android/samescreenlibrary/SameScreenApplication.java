/*
 * Module initialiser that sets up ARouter when appInit receives the application; the terminate and
 * configuration-change callbacks only log.
 */
package com.android.samescreenlibrary;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseAppInit;
import com.android.baselibrary.BaseApplication;

public class SameScreenApplication extends BaseApplication implements BaseAppInit {
    private static final String TAG = SameScreenApplication.class.getSimpleName();

    @Override
    public void appInit(Application application) {
        // Routing through ARouter needs this init to have run first, so appInit must be called
        // before any navigation.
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
