package com.android.baselibrary;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Start-up hooks of a module; BaseApplication runs each module's implementation.
 */
public interface BaseAppInit {

    void appInit(Application application);

    void OnTerminate();

    void configurationChanged(Configuration newConfig);
}
