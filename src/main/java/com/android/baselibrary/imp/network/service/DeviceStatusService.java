/*
 * Retrofit POST endpoints that read a device's previous password and set a new one from the phone.
 * All values go as query parameters, so the POST bodies are empty.
 */
package com.android.baselibrary.imp.network.service;

import com.android.baselibrary.BaseConstant;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceStatusService {
    String baseUrl = BaseConstant.baseUrl+"/device_status/";

    /**
     * The token/ segment sits in the method path because baseUrl stops at device_status/.
     */
    @POST("token/getOldPassword")
    Call<ResponseBody> getOldPassword(@Query("device_mac") String device_mac,
                                      @Query("phone") String phone);

    @POST("token/phoneResetPassword")
    Call<ResponseBody> phoneResetPassword(@Query("device_mac") String device_mac,
                                          @Query("phone") String phone,
                                          @Query("password") String password);

}
