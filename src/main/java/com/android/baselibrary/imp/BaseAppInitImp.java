/*
 * Pair of start-up hooks that each receive the Application and report a boolean outcome.
 */
package com.android.baselibrary.imp;

import android.app.Application;

public interface BaseAppInitImp {
    public boolean onInitHighPriority(Application application);
    public boolean onInitLowPriority (Application application);
}
