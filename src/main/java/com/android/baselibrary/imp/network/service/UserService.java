/*
 * Retrofit endpoints for the user account: requesting a verification code, logging in with it,
 * reading and editing the profile, signing out, scan login and the push switch. Paths with the
 * token/ prefix resolve under user/token/; getVerifyCode and loginByVerifyCode resolve directly
 * under user/.
 */
package com.android.baselibrary.imp.network.service;

import com.android.baselibrary.BaseConstant;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {
    String baseUrl = BaseConstant.baseUrl+"/user/";
    //获取验证码
    @GET("getVerifyCode")
    Call<ResponseBody> getVerifyCode(@Query("phone") String phone);

    //加载用户信息
    @GET("token/getUser")
    Call<ResponseBody> getUser(@Query("phone") String phone);

    //更新用户名字
    @GET("token/updateUserName")
    Call<ResponseBody> updateUserName(@Query("phone") String phone,
                                      @Query("name") String name);

    //更新用户简介
    @GET("token/updateUserIntroduction")
    Call<ResponseBody> updateUserIntroduction(@Query("phone") String phone,
                                              @Query("introduction") String introduction);

    /**
     * Login sends the push device token and device type along with the phone and code.
     */
    @GET("loginByVerifyCode")
    Call<ResponseBody> loginByVerifyCode(@Query("device_token") String device_token,
                                         @Query("device_type") String device_type,
                                         @Query("phone") String phone,
                                         @Query("verifyCode") String verifyCode);//登录

    /**
     * Sends no query parameters.
     */
    @GET("token/signOut")
    Call<ResponseBody> signOut();//退出登录


       /*扫码登录*/
    @GET("token/sendLoginPushByScan")
    Call<ResponseBody> loginByScan(@Query("device_mac") String device_mac,
                                   @Query("phone") String phone);


   /*设置推送开关*/
    @GET("token/setPushSwitch")
    Call<ResponseBody> setPushSwitch(@Query("device_mac") String device_mac,
                                   @Query("phone") String phone,@Query("isOpenPush") int isOpenPush);
}
