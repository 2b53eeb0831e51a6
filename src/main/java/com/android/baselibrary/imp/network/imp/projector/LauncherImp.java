/*
 * Sends remote-control commands to a device's HTTP server and hands the parsed JSON reply to a
 * RequestProjectorCallback: opening an app, listing apps, opening a channel, key presses, long key
 * presses and typed text. The constructor builds a LauncherServer Retrofit client. Its base URL is
 * read from BaseApplication.ip and BaseApplication.http_pot at that moment. Every command method
 * first runs the inherited handleCode check with the code "5003" and returns without sending
 * anything when it gives false. Otherwise the call is enqueued, so the result arrives later
 * through the callback rather than as a return value.
 */
package com.android.baselibrary.imp.network.imp.projector;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.imp.network.RequestProjectorCallback;
import com.android.baselibrary.imp.network.imp.background.BaseImp;
import com.android.baselibrary.imp.network.service.LauncherServer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LauncherImp extends BaseImp {
    /**
     * Holds the most recently built instance; each instance() call overwrites it.
     */
    static LauncherImp launcherImp ;
    LauncherServer launcherServer;
    /**
     * Builds a new LauncherImp on every call, so the client targets whatever address
     * BaseApplication holds at that moment; the Context argument is not read.
     */
    public static LauncherImp instance(Context context){
        return launcherImp = new LauncherImp();
    }


    public LauncherImp(){
        launcherServer = new Retrofit.Builder()
                .baseUrl("http://"+ BaseApplication.ip + ":" + BaseApplication.http_pot+"/")
                .build().create(LauncherServer.class);
    }

    /**
     *打开app
     */
    public void openApp(Context context,String packageName,ARouter router,final RequestProjectorCallback requestProjectorCallback){
        // Guard clause: when handleCode returns false, no Call is created and this method ends
        // here.
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.openApp(packageName);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx status Retrofit's body() is null, so such replies throw here
                    // and end in failure(); a parse error lands in the same catch.
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reruns the same handleCode check instead of calling
                // failure() directly, so how the caller hears of it depends on that method.
                handleCode(context, "5003", requestProjectorCallback, router);
            }
        });
    }

    /**
     * Takes no command argument; the GET reply listing the apps is passed to success() as a
     * fastjson object.
     */
    public void getAllAppInfo(Context context,ARouter router, final RequestProjectorCallback requestProjectorCallback){
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.getAllAppInfo();
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleCode(context, "5003", requestProjectorCallback, router);
            }
        });
    }

    /**
     * The channel is sent as the hdpChannel query parameter on a POST with an empty body.
     */
    public void openHDP(Context context, ARouter router, String hdpChannel, final RequestProjectorCallback requestProjectorCallback){
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.openHDP(hdpChannel);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleCode(context, "5003", requestProjectorCallback, router);
            }
        });

    }

    /**
     * The key value is sent unchanged in the keyEvent query parameter.
     */
    public void keyEvent(Context context, ARouter router, String keyEvent, final RequestProjectorCallback requestProjectorCallback){
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.keyEvent(keyEvent);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }

            // Unlike openApp, getAllAppInfo, openHDP and kayboardText, key events report a
            // transport failure straight to failure() without rerunning handleCode.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                requestProjectorCallback.failure();
            }
        });
    }

    /**
     * Same flow as keyEvent but against the longKeyEvent path, reusing the keyEvent query key.
     */
    public void longKeyEvent(Context context, ARouter router, String keyEvent, final RequestProjectorCallback requestProjectorCallback){
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.longKeyEvent(keyEvent);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                requestProjectorCallback.failure();
            }
        });
    }

    /**
     * Free text goes in the text query parameter, so Retrofit URL-encodes it; a transport failure
     * goes back through handleCode as in openApp.
     */
    public void kayboardText(Context context, ARouter router, String text, final RequestProjectorCallback requestProjectorCallback){
        if (!handleCode(context, "5003", requestProjectorCallback, router)) return;
        Call<ResponseBody> responseBodyCall = launcherServer.kayboardText(text);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseJson = response.body().string();
                    requestProjectorCallback.success(JSON.parseObject(responseJson));
                } catch (Exception e) {
                    e.printStackTrace();
                    requestProjectorCallback.failure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleCode(context, "5003", requestProjectorCallback, router);
            }
        });

    }
}
