/*
 * Sends device-control requests for a device identified by MAC address and phone number, and
 * reports each parsed reply to a RequestControlCallback. Callers get an object through
 * instance(context), which returns null unless the stored login mode is the user mode, and which
 * loads the stored check string before building the object. Each request method passes an
 * anonymous callback to baseRefershChannel and sends its Retrofit call only when that callback
 * runs. Every reply follows one path: read the body, parse it into a JsonResult, let handleCode
 * judge the code, then call success or failure.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.service.DeviceControlService;
import com.android.baselibrary.util.SpUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DeviceControlImp  extends BaseImp {
    /**
     * Holds the most recently created object; instance overwrites it on every user-mode call
     * instead of reusing it.
     */
    static DeviceControlImp  deviceeControlImp ;
    /**
     * Built in the field initializer, so the client is created with whatever checkJsonStr holds
     * when the object is constructed; a later assignment to checkJsonStr does not reach an object
     * that already exists.
     */
    DeviceControlService deviceControlService = new Retrofit.Builder().client(genericControlClient(checkJsonStr)).baseUrl(DeviceControlService.baseUrl).build().create(DeviceControlService.class) ;
    /**
     * 获取实例
     * @param context
     */
    public static DeviceControlImp  instance(Context context){

        // Tourist mode gets no object at all, so a caller must check for null before calling any
        // request method.
        if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)){
            return null;
        }else if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)){

            // This assignment must come before the constructor call below: the initializer of
            // deviceControlService reads checkJsonStr, so swapping the two lines would build the
            // client with the previous value.
            DeviceControlImp.checkJsonStr = SpUtils.getString(context.getApplicationContext(),"checkJsonStr");
            deviceeControlImp = new DeviceControlImp() ;
            return deviceeControlImp ;
        }
        // A stored mode that matches neither constant also yields null.
        return null  ;
    }
    /**
     * 树莓派模式登陆
     */
    public void loginInModel(final Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){

        // Nothing is sent here; the request is deferred into the callback, so it reaches the
        // server only if baseRefershChannel invokes refershChannelCallBack.
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // enqueue runs the call asynchronously; this method returns at once, and the
                // outcome arrives only through requestControlCallback.
                deviceControlService.loginInModel(device_mac,phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            // Retrofit gives a null body for an unsuccessful HTTP status, so the
                            // resulting exception, like a read or parse error, lands in the catch
                            // and becomes failure().
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            // success is called only when handleCode returns true; on false this
                            // method calls neither success nor failure, and any reaction is left
                            // to handleCode, which receives the callback and the router.
                            if (handleCode(context,jsonResult.getCode(),requestControlCallback,aRouter)){
                                requestControlCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            // Any exception in the try block, whether from reading, parsing or
                            // handleCode, is logged and reported as failure().
                            e.printStackTrace();
                            requestControlCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport errors such as no connection, a timeout or cancellation arrive
                        // here rather than in onResponse, and map to the same failure() as an
                        // unreadable reply.
                        requestControlCallback.failure();
                    }
                });
            }
        }) ;
    }
    /**
     * 获取树莓派截图
     */
    public void refershScreenshot(Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // device_mac is not declared final but is captured by the inner class; this
                // compiles only because it is never reassigned, so assigning to it in this method
                // would break the build.
                deviceControlService.refershScreenshot(device_mac,phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            // The whole reply becomes one JsonResult, and whatever data the
                            // screenshot reply carries stays inside it for the caller to extract.
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;


                            // If parsing yields null, getCode() throws and the catch reports
                            // failure().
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
     * 关闭树莓派
     */
    public void shutDevice(Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // success here means only that handleCode accepted the server's code; nothing in
                // this method waits for the device itself to change state.
                deviceControlService.shutDevice(device_mac,phone).enqueue(new Callback<ResponseBody>() {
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
                            // A single failure() call covers every exception raised while handling
                            // the reply.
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
     * 控制树莓派录屏按钮
     */
    public void lockSwitch(Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // No target state is sent, only device_mac and phone, so this client does not
                // choose the resulting switch position.
                deviceControlService.lockSwitch(device_mac,phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            if (handleCode(context,jsonResult.getCode(),requestControlCallback,aRouter)){
                                // The caller reads the outcome of the switch from the JsonResult
                                // passed to success.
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
     * 退出树莓派模式登陆
     */
    public void dropOutModel(Context context, String device_mac, final String phone, final ARouter aRouter, final RequestControlCallback requestControlCallback){
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // Uses the same service object, parameters and reply handling as loginInModel, and
                // differs only in the endpoint it calls.
                deviceControlService.dropOutModel(device_mac,phone).enqueue(new Callback<ResponseBody>() {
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
                            requestControlCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network-level errors end here without any JsonResult being built.
                        requestControlCallback.failure();
                    }
                });
            }
        }) ;
    }
}
