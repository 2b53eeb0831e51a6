/*
 * Retrofit endpoints that bind devices to a user's phone, unbind them, rename them, list them and
 * read one device's status. Every path is relative, and baseUrl ends with a slash so the paths
 * append under deviceBindUser/token/.
 */
package com.android.baselibrary.imp.network.service;

import com.android.baselibrary.BaseConstant;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface DeviceBindUserService {
    String baseUrl = BaseConstant.baseUrl+"/deviceBindUser/token/";

    @GET("addDeviceByUser")
    Call<ResponseBody> addDeviceByUser(@Query("device_macs") String device_macs, @Query("phone") String phone);// 绑定设备 get

    @GET("deleteDeviceByUser")
    Call<ResponseBody> deleteDeviceByUser(@Query("device_macs") String device_macs, @Query("phone") String phone);// 删除设备

    /**
     * The nickname goes out under the query key nicnkName exactly as spelled, so renaming that key
     * changes the request.
     */
    @GET("updateDeviceNickName")
    Call<ResponseBody> updateDeviceNickName(@Query("device_mac") String device_mac,
                                            @Query("nicnkName") String nickName,
                                            @Query("phone") String phone);// 修改设备昵称

    /**
     * no-cache with max-age=0 makes any HTTP cache revalidate, so the bound-device list is always
     * requested fresh.
     */
    @Headers("Cache-Control: no-cache, max-age=0")
    @GET("getDeviceByUser")
    Call<ResponseBody> getDeviceByUser(@Query("phone") String phone);

      /*
    * 获取设备当前状态
    * */
  @GET("getDeviceStatusByMac")
   Call<ResponseBody> getDeviceStatusByMac(@Query("device_mac") String device_mac,
                                           @Query("phone") String phone);
}
