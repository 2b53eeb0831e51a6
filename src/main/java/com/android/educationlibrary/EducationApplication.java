/*
 * Module application hook: appInit initialises ARouter with the given application, while the
 * terminate and configuration-change callbacks only log.
 */
package com.android.educationlibrary;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseAppInit;
import com.android.baselibrary.BaseApplication;

public class EducationApplication extends BaseApplication implements BaseAppInit {
    private static final String TAG = EducationApplication.class.getSimpleName();

    /**
     * ARouter.init has to run here before any route navigation in the process can succeed.
     */
    @Override
    public void appInit(Application application) {
        //依赖注入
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
