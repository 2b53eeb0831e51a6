/*
 * Retrofit GET endpoints that send one control command for a single device: lock toggle, unlock,
 * lock, shut down or refresh screenshot. Each command identifies the device by device_mac and acts
 * on behalf of the phone number.
 */
package com.android.baselibrary.imp.network.service;

import com.android.baselibrary.BaseConstant;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeviceControlService {
    /**
     * Ends with a slash so the relative method paths append after device_controler/token/ instead
     * of replacing its last segment.
     */
    String baseUrl = BaseConstant.baseUrl+"/device_controler/token/";

    /*锁定切换*/
    @GET("lockSwitch")
    Call<ResponseBody> lockSwitch(@Query("device_mac") String device_mac,
                                  @Query("phone") String phone);

    /*解锁*/
    @GET("loginInModel")
    Call<ResponseBody> loginInModel(@Query("device_mac") String device_mac,
                                    @Query("phone") String phone);
    /*锁定*/
    @GET("dropOutModel")
    Call<ResponseBody> dropOutModel(@Query("device_mac") String device_mac,
                                    @Query("phone") String phone);
    /*关机*/
    @GET("shutDevice")
    Call<ResponseBody> shutDevice(@Query("device_mac") String device_mac,
                                  @Query("phone") String phone);


    /*刷新截屏*/
    @GET("refershScreenshot")
    Call<ResponseBody> refershScreenshot(@Query("device_mac") String device_mac,
                                         @Query("phone") String phone);


}
