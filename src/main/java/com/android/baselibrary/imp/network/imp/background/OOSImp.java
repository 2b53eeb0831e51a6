/*
 * Requests the OOS parameters from the server and passes the parsed JsonResult to a
 * RequestCallback once handleCode accepts its code. instance() has no login-mode check, and the
 * service is built without a custom client, so no stored check string is involved.
 */
package com.android.baselibrary.imp.network.imp.background;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.entity.JsonResult;
import com.android.baselibrary.imp.network.RefershChannelCallBack;
import com.android.baselibrary.imp.network.RequestCallback;
import com.android.baselibrary.imp.network.service.OOSServer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OOSImp extends BaseImp {
    static OOSImp oosimp ;
    /**
     * No client() is set, so Retrofit creates a default OkHttpClient; unlike the other request
     * classes, nothing here depends on checkJsonStr.
     */
    OOSServer oosserver = new Retrofit.Builder().baseUrl(OOSServer.baseUrl).build().create(OOSServer.class) ;
    /**
     * 获取实例
     */
    public static OOSImp  instance(){

        // Every call builds a new object and overwrites the static field.
        oosimp = new OOSImp() ;
        return oosimp ;
    }
    /**
      * 获取阿里云OOS参数
     */
    public void getOOSParmeter(Context context, final ARouter aRouter, final RequestCallback requestCallback){

        super.baseRefershChannel(context, new RefershChannelCallBack() {
            @Override
            public void refershChannelCallBack() {
                // Sent only after baseRefershChannel invokes the callback.
                oosserver.getOOSParameter().enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String value = response.body().string() ;
                            JsonResult jsonResult = JSON.parseObject(value,JsonResult.class) ;

                            // On false, nothing is called from here, so the caller hears only what
                            // handleCode reports.
                            if (handleCode(context,jsonResult.getCode(),requestCallback,aRouter)){
                                requestCallback.success(jsonResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Read, parse and handleCode exceptions all become failure().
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
}
