/*
 * Fetches a device's old password and resets it to a new one, keyed by device MAC and phone, and
 * reports parsed replies through a RequestControlCallback. instance(context) refuses tourist mode
 * and loads the stored check string before it builds the object. Each request waits for
 * baseRefershChannel to call back, then parses the reply into a JsonResult and passes it to
 * success only if handleCode accepts its code. Unlike the control class, this one takes its
 * Retrofit client from genericClient.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.service.DeviceStatusService;
import com.android.baselibrary.util.SpUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DeviceStatusImp  extends BaseImp {
    /**
     * Holds the object created by the latest user-mode call to instance, which replaces it every
     * time.
     */
    static DeviceStatusImp deviceStatusImp ;
    /**
     * The client is built when the object is constructed, using the checkJsonStr value current at
     * that moment, which is why instance assigns the value first.
     */
    DeviceStatusService deviceStatusService = new Retrofit.Builder().client(genericClient(checkJsonStr)).baseUrl(DeviceStatusService.baseUrl).build().create(DeviceStatusService.class) ;
    /**
     * 获取实例
     * @param context
     */
    public static DeviceStatusImp instance(Context context){

        if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)){
            return null;
        }else if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)){
            // Must run before the constructor below, because the initializer of
            // deviceStatusService reads checkJsonStr.
            DeviceStatusImp.checkJsonStr = SpUtils.getString(context.getApplicationContext(),"checkJsonStr");
            deviceStatusImp = new DeviceStatusImp() ;
            return deviceStatusImp ;
        }
        // Any other stored mode also returns null, so callers must check the result.
        return null  ;
    }
    /**
     * 获取树莓派旧密码用户取回密码
     */
    public void getOldPassword(Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){
        // The password request starts only inside the callback that baseRefershChannel runs.
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                deviceStatusService.getOldPassword(device_mac,phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            // For a non-2xx response the body is null, and the exception ends
                            // in failure() in the catch below.
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            // When handleCode returns false, neither success nor failure is called
                            // from here.
                            if (handleCode(context,jsonResult.getCode(),requestControlCallback,aRouter)){
                                requestControlCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestControlCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        requestControlCallback.failure();
                    }
                });
            }
        }) ;
    }
    /**
     * 通过手机信息重置树莓派密码
     */
    public void phoneResetPassword(Context context, String device_mac, final String phone, String password, final ARouter aRouter, final RequestControlCallback requestControlCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // password is handed to the service exactly as given; this class neither checks
                // nor transforms it, and, like device_mac, it is captured by the inner class, so
                // it must never be reassigned.
                deviceStatusService.phoneResetPassword(device_mac,phone,password).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            if (handleCode(context,jsonResult.getCode(),requestControlCallback,aRouter)){
                                requestControlCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions from reading, parsing or handleCode are all reported
                            // through failure().
                            requestControlCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors and cancellations end here.
                        requestControlCallback.failure();
                    }
                });
            }
        }) ;
    }
}
