/*
 * Sends device-binding requests for a logged-in user: list a user's devices, get a device's status
 * by MAC, bind, unbind and rename. Each request's JSON body is parsed into a JsonResult and passed
 * through handleCode before success is reported. instance builds a fresh object only in user login
 * mode, after copying the stored checkJsonStr into the shared static field that the Retrofit
 * client is built from. The two read requests wait for baseRefershChannel to finish; the three
 * write requests are sent straight away.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestCallback;
import com.android.baselibrary.imp.network.service.DeviceBindUserService;
import com.android.baselibrary.util.SpUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DeviceBindUserImp extends BaseImp {
    /**
     * Built during construction from the static checkJsonStr as it stands at that moment, so the
     * header value is fixed for this object's lifetime; later changes to the static field do not
     * reach this client.
     */
    DeviceBindUserService deviceBindUserService = new Retrofit.Builder()
            .client(genericClient(checkJsonStr))
            .baseUrl(DeviceBindUserService.baseUrl)
            .build()
            .create(DeviceBindUserService.class);

    /**
     * Holds the most recently created instance; it is not reused, because each user-mode call to
     * instance replaces it.
     */
    static DeviceBindUserImp deviceBindUserImp;

    /**
     * Tourist mode, or any mode string other than the user mode, yields null, so callers must
     * check the result before use. In user mode the header value is loaded first and then the
     * object is created; reversing those two steps would build the client with the previous value.
     */
    public static DeviceBindUserImp instance(Context context) {
        if (SpUtils.getString(context, SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)) {
            return null;
        } else if (SpUtils.getString(context, SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)) {
            checkJsonStr = SpUtils.getString(context.getApplicationContext(), "checkJsonStr");
            deviceBindUserImp = new DeviceBindUserImp();
            return deviceBindUserImp;
        }
        return null;
    }


    /**
     * The request is sent only after the channel refresh reports it finished; if the refresh
     * reports false, neither success nor failure is ever called.
     */
    public void getDeviceByUser(final Context context, final String phone, final ARouter aRouter, final RequestCallback requestCallback) {
        baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                deviceBindUserService.getDeviceByUser(phone)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // The body can be read only once; string() consumes it here.
                                    JsonResult jsonResult = JSON.parseObject(response.body().string(), JsonResult.class);
                                    // When handleCode returns false, neither success nor failure
                                    // is called; the outcome is left to the code-specific handler.
                                    if (handleCode(context, jsonResult.getCode(), requestCallback, aRouter)) {
                                        requestCallback.success(jsonResult);
                                    }
                                } catch (Exception e) {
                                    // A null body (non-2xx status) or unparsable JSON reports
                                    // failure.
                                    e.printStackTrace();
                                    requestCallback.failure();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Network-level errors, such as no connection or a timeout, report
                                // failure with no code handling.
                                requestCallback.failure();
                            }
                        });
            }
        });

    }


    /**
     * Same flow as getDeviceByUser.
     */
    public void getDeviceStatusByMac(final Context context, final String device_mac, final String phone, final ARouter aRouter, final RequestCallback requestCallback) {
        baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // Sends both the MAC and the phone number; response handling matches
                // getDeviceByUser, including the case where handleCode returns false and no result
                // is reported.
                deviceBindUserService.getDeviceStatusByMac(device_mac, phone)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    JsonResult jsonResult = JSON.parseObject(response.body().string(), JsonResult.class);
                                    if (handleCode(context, jsonResult.getCode(), requestCallback, aRouter)) {
                                        requestCallback.success(jsonResult);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    requestCallback.failure();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                requestCallback.failure();
                            }
                        });
            }
        });

    }

    /**
     * Unlike the two read requests, this skips the channel refresh and is sent at once; a parse
     * error or a null body ends in failure().
     */
    public void addDeviceByUser(final Context context, String device_num, String phone, final ARouter aRouter, final RequestCallback requestCallback) {
        deviceBindUserService.addDeviceByUser(device_num, phone)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JsonResult jsonResult = JSON.parseObject(response.body().string(), JsonResult.class);
                            if (handleCode(context, jsonResult.getCode(), requestCallback, aRouter)) {
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        requestCallback.failure();
                    }
                });
    }

    /**
     * Sent immediately without a channel refresh; the result goes through handleCode the same way
     * as in addDeviceByUser.
     */
    public void deleteDeviceByUser(final Context context, String device_num, String phone, final ARouter aRouter, final RequestCallback requestCallback) {
        deviceBindUserService.deleteDeviceByUser(device_num, phone)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JsonResult jsonResult = JSON.parseObject(response.body().string(), JsonResult.class);
                            if (handleCode(context, jsonResult.getCode(), requestCallback, aRouter)) {
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        requestCallback.failure();
                    }
                });
    }

    /**
     * Sends the device number, new nickname and phone without a channel refresh; success is
     * reported only when handleCode lets the returned code through.
     */
    public void updateDeviceNickName(final Context context, String device_num, String nick_name, String phone, final ARouter aRouter, final RequestCallback requestCallback) {
        deviceBindUserService.updateDeviceNickName(device_num, nick_name, phone)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JsonResult jsonResult = JSON.parseObject(response.body().string(), JsonResult.class);
                            if (handleCode(context, jsonResult.getCode(), requestCallback, aRouter)) {
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        requestCallback.failure();
                    }
                });
    }
}
