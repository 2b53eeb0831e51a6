/*
 * Shared base for request classes: it builds OkHttp clients that attach a checkJsonStr header to
 * every request, routes certain server result codes to DialogUtil.loginOut, and holds a request
 * back until a channel refresh finishes. Subclasses set the static checkJsonStr, build a Retrofit
 * service from genericClient, call baseRefershChannel before sending where needed, and pass each
 * parsed code through handleCode to decide whether the success path runs.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.imp.NetworkAndLocalDeviceRefershCallBack;
import com.android.baselibrary.imp.network.MyCallBack;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.RequestProjectorCallback;
import com.android.baselibrary.util.DialogUtil;
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseImp {

    /**
     * Shared by every instance; DeviceBindUserImp.instance writes it before construction because
     * the subclass's field initializer reads it to build its client.
     */
    public static String checkJsonStr;

    /**
     * The parameter shadows the static field, so the header carries whatever string is passed in
     * at build time; each request is rebuilt with that header added before it proceeds.
     */
    public OkHttpClient genericClient(String checkJsonStr) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("checkJsonStr", checkJsonStr)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Same header interceptor as genericClient, plus a read timeout of BaseConstant.controlTimeOut
     * milliseconds.
     */
    public OkHttpClient genericControlClient(String checkJsonStr) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("checkJsonStr", checkJsonStr)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .readTimeout(BaseConstant.controlTimeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Returns true when the caller should go on to its success path, and false when the code was
     * handed to DialogUtil.loginOut instead. Codes not listed, such as "200", fall through to
     * true. A null code throws on equals; DeviceBindUserImp's try block turns that into failure().
     */
    public boolean handleCode(final Context context, String code, final MyCallBack requestCallback, ARouter aRouter) {
        if (code.equals("503")) {
            DialogUtil.loginOut(context, requestCallback, aRouter);
            return false;
        } else if (code.equals("506")) {
            // The activity is matched by class name, so on HomeActivity codes 506, 772, 701 and
            // 447 are not intercepted and the method returns true.
            if (!context.getClass().getName().equals("com.android.homelibrary.HomeActivity")) {
                DialogUtil.loginOut(context, code, (RequestControlCallback) requestCallback, aRouter);
                return false;
            }

        } else if (code.equals("772")) {
            if (!context.getClass().getName().equals("com.android.homelibrary.HomeActivity")) {
                DialogUtil.loginOut(context, code, (RequestControlCallback) requestCallback, aRouter);
                return false;
            }
        } else if (code.equals("701")) {
            if (!context.getClass().getName().equals("com.android.homelibrary.HomeActivity")) {
                DialogUtil.loginOut(context, code, (RequestControlCallback) requestCallback, aRouter);
                return false;
            }
        } else if (code.equals("447")) {
            if (!context.getClass().getName().equals("com.android.homelibrary.HomeActivity")) {
                DialogUtil.loginOut(context, code, (RequestControlCallback) requestCallback, aRouter);
                return false;
            }
        } else if (code.equals("5003")) {
            // Code 5003 is intercepted only if a device is selected, that device is not locally
            // connected, and the context is not HomeActivity; with no selected device it returns
            // true.
            if (((BaseApplication) context.getApplicationContext()).getSelectedDevice() != null) {
                if (!((BaseApplication) context.getApplicationContext()).getSelectedDevice().isConnectFlg_loacl()) {
                    if (!context.getClass().getName().equals("com.android.homelibrary.HomeActivity")) {
                        DialogUtil.loginOut(context, (RequestProjectorCallback) requestCallback, aRouter);
                        return false;
                    }
                }
            }
        }
        return true;
    }



    /**
     * The callback runs only when the refresh reports true; on false nothing is forwarded, so the
     * waiting request is never sent.
     */
    public void baseRefershChannel(final Context context, final RefershChannelCallBack refershChannelCallBack) {
        NetworkAndLocalDeviceUtil.Companion.refershChannel(context, new NetworkAndLocalDeviceRefershCallBack() {
            @Override
            public void refershFinish(boolean isFinish) {
                if (isFinish) {
                    refershChannelCallBack.refershChannelCallBack();
                }
            }
        });
    }
}
