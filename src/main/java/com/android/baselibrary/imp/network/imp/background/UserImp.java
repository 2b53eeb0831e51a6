/*
 * Handles user account requests: sending a phone verification code, logging in with it, logging in
 * to a device by scan, setting the push switch, signing out, and reading or updating the user's
 * name and introduction. The two verification methods skip baseRefershChannel and handleCode: each
 * builds its own OkHttpClient, and the cookie list is the only state they share. That list is
 * saved from the code request and sent with the login request on the same object. The other
 * methods use the prebuilt userServer, wait for baseRefershChannel to call back, and pass a
 * JsonResult to success only after handleCode accepts its code.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestCallback;
import com.android.baselibrary.imp.network.RequestControlCallback;
import com.android.baselibrary.imp.network.service.UserService;
import com.android.baselibrary.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserImp extends BaseImp {
    static UserImp userImp  ;
    /**
     * Written by the cookie jar in getVerifyCode and read by the one in loginByVerifyCode; it
     * stays null until a verification-code reply arrives, and each new object from instance starts
     * with it null.
     */
    private List<Cookie> cookies=null;

    /**
     * Built when the object is created, using the checkJsonStr value current at that moment; the
     * two verification methods do not use it.
     */
    UserService userServer = new Retrofit.Builder().client(genericClient(checkJsonStr)).baseUrl(UserService.baseUrl).build().create(UserService.class) ;
    /**
     * 获取实例
     */
    public static UserImp  instance(){

        // Skips the login-mode check and leaves checkJsonStr untouched, so userServer is built
        // with whatever value that field last held.
        userImp = new UserImp() ;
        return userImp ;
    }
    /**
     * 获取实例
     */
    public static UserImp  instance(Context context){

        // Tourist mode gets null, so callers must check before use.
        if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)){
            return null;
        }else if (SpUtils.getString(context,SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)){
            // Has to run before the constructor, so that the initializer of userServer sees the
            // stored value.
            UserImp.checkJsonStr = SpUtils.getString(context.getApplicationContext(),"checkJsonStr");
            userImp = new UserImp() ;
            return userImp ;
        }
        // A stored mode matching neither constant also returns null.
        return null  ;
    }

    /**
     * 获取手机验证码
     */
    public void getVerifyCode(String phone, final RequestCallback requestCallback){


        // A dedicated client is built for each call so that its cookie jar can copy the response
        // cookies into this object.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Replaces the stored list with the cookies of the latest response, so a second
                // code request discards the cookies of the first.
                UserImp.this.cookies = cookies;
            }
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The code request itself goes out with no cookies.
                return new ArrayList<>() ;
            }
        }).build();


        UserService userService = new Retrofit.Builder().client(okHttpClient).baseUrl(UserService.baseUrl).build().create(UserService.class) ;


        // Sent immediately, with no baseRefershChannel step and no handleCode check.
        userService.getVerifyCode(phone).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String value = response.body().string() ;
                    JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                    // The parsed result reaches success whatever its code, so the caller must
                    // inspect the code itself.
                    requestCallback.success(jsonResult);
                }catch (Exception e){
                    e.printStackTrace();
                    requestCallback.failure();
                }


            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors and cancellations report failure() without a result.
                requestCallback.failure();
            }
        });
    }
    /**
     * 手机验证码登陆
     */
    public void loginByVerifyCode(String deviceToken, String deviceType, String phone, String verifyCode, final RequestCallback requestCallback){


        // This jar stores nothing from the login reply and only sends back the cookies saved
        // earlier; for them to reach the server, getVerifyCode must already have had its reply on
        // this same object.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

            }
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {

                // Before any verification-code reply the list is null, so an empty list is sent
                // and the login goes out without cookies; otherwise the same saved list is
                // attached for every URL.
                return cookies!=null ? cookies:new ArrayList<Cookie>() ;
            }
        }).build();


        UserService userService = new Retrofit.Builder().client(okHttpClient).baseUrl(UserService.baseUrl).build().create(UserService.class) ;


        userService.loginByVerifyCode(deviceToken,deviceType,phone,verifyCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String value = response.body().string() ;
                    JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                    // As with getVerifyCode, a rejected login still arrives through success,
                    // carrying the server's code in the JsonResult.
                    requestCallback.success(jsonResult);
                }catch (Exception e){
                    e.printStackTrace();
                    // A missing body, a read error or a parse error becomes failure().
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
     * 手机扫码登录树莓派
     */
    public void loginByScan(Context context, final String device_mac, final String phone, final ARouter aRouter, final RequestCallback requestCallback){
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // device_mac and phone are final because the inner classes capture them; this
                // request is deferred until baseRefershChannel runs the callback.
                userServer.loginByScan(device_mac,phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            // A JsonResult reaches success only when handleCode returns true;
                            // otherwise no callback is made from here.
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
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
        }) ;
    }

    /**
     * 设置推送开关
     */
    public void setPushSwitch(Context context, final String device_mac, final String phone, final boolean isOpenPush, final ARouter aRouter, final RequestControlCallback requestCallback){
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // The boolean is sent as an int: true becomes 1, false becomes 0.
                userServer.setPushSwitch(device_mac,phone,isOpenPush?1:0).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                            // This method takes a RequestControlCallback instead of a
                            // RequestCallback, and handleCode receives it in the same way.
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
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
        }) ;

    }
    /**
     * 用户登出
     */
    public void signOut(Context context, final ARouter aRouter, final RequestCallback requestCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // Only the server's reply is reported; this method does not change any locally
                // stored login state.
                userServer.signOut().enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                            // On false, neither success nor failure is called from here.
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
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
        }) ;

    }
    /**
     * 获取用户信息
     */
    public void getUser(Context context, final String phone, final ARouter aRouter, final RequestCallback requestCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // The result for phone arrives in the JsonResult passed to success; this method
                // stores nothing locally.
                userServer.getUser(phone).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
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
        }) ;

    }
    /**
     * 更新用户名称
     */
    public void updateUserName(Context context, final String phone, final String name, final ARouter aRouter, final RequestCallback requestCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // name is sent as given, with no checking or trimming here.
                userServer.updateUserName(phone,name).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while handling the reply ends in failure().
                            requestCallback.failure();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        requestCallback.failure();
                    }
                });
            }
        }) ;
    }
    /**
     * 更新用户介绍UserIntroduction
     */
    public void updateUserIntroduction(Context context, final String phone, final String introduction, final ARouter aRouter, final RequestCallback requestCallback){
        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // introduction is passed unchanged to the service.
                userServer.updateUserIntroduction(phone,introduction).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestCallback.failure();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors end here, so every request reports either one failure()
                        // or the outcome chosen by handleCode.
                        requestCallback.failure();
                    }
                });
            }
        }) ;
    }
}
