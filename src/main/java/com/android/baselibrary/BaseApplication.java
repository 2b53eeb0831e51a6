package com.android.baselibrary;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.entity.PushMessageModel;
import com.android.baselibrary.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import voicecontrol.jalvolor.com.sylinhiray.SylinUserBindDeviceManger;

/**
 * The app's Application: runs each module's start-up hooks (BaseAppInit) by class name.
 */
public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();

    private static final String[] MODULE_INITS = {
            "com.android.homelibrary.HomeApplication",
            "com.android.loginlibrary.LoginApplication",
            "com.android.controllibrary.ControlApplication",
            "com.android.educationlibrary.EducationApplication",
            "com.android.samescreenlibrary.SameScreenApplication",
            "com.android.issuelibrary.IssueApplication"
    };

    /** The selected projector's LAN address, MAC and HTTP port. */
    public static String ip;
    public static String mac;
    public static int http_pot = 8088;

    private static BaseApplication context;

    /** The projector the screens work on (null when none is selected); screens change it in place. */
    private LocalAndNetworkDevicModel selectedDevice;
    /** The internet is reachable (NetworkChangedReceiver keeps it). */
    public boolean networkSwitchFlag = true;
    /** A projector is connected on the LAN / the account's devices came from the server. */
    public boolean localFlag;
    public boolean networkFlag;
    /** The user's profile as last loaded or edited. */
    public String name;
    public String introduction;
    private ArrayList<PushMessageModel> pushMessageModels;

    private final List<BaseAppInit> appInits = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        JPushInterface.init(this);
        SylinUserBindDeviceManger.singleShared().init(this);
        for (String name : MODULE_INITS) {
            try {
                appInits.add((BaseAppInit) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "module not in this build: " + name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        for (BaseAppInit appInit : appInits) {
            appInit.appInit(this);
        }
    }

    public LocalAndNetworkDevicModel getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(LocalAndNetworkDevicModel selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public boolean isNetworkSwitchFlag() {
        return networkSwitchFlag;
    }

    /** The push messages kept on the phone (SpUtils.PUSH_MESSAGE), newest first. */
    public ArrayList<PushMessageModel> getPushMessageModels() {
        if (pushMessageModels == null) {
            String saved = SpUtils.getString(this, SpUtils.PUSH_MESSAGE);
            pushMessageModels = saved.isEmpty() ? new ArrayList<PushMessageModel>()
                    : new ArrayList<>(JSON.parseArray(saved, PushMessageModel.class));
        }
        return pushMessageModels;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseAppInit appInit : appInits) {
            appInit.OnTerminate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseAppInit appInit : appInits) {
            appInit.configurationChanged(newConfig);
        }
    }
}
