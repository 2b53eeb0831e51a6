/*
 * A Retrofit service in which every call sends one command as a query parameter, or none at all,
 * to a path relative to the base URL. Each call returns the raw response body.
 */
package com.android.baselibrary.imp.network.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LauncherServer {
    @POST("openApp")
    Call<ResponseBody> openApp(@Query("packageName") String packageName);

    /**
     * This is the only GET, and it takes no parameters.
     */
    @GET("getAllAppInfo")
    Call<ResponseBody> getAllAppInfo();

    @POST("openHDP")
    Call<ResponseBody> openHDP(@Query("hdpChannel") String hdpChannel);

    @POST("keyEvent")
    Call<ResponseBody> keyEvent(@Query("keyEvent") String keyEvent);
    /**
     * This uses the same keyEvent query name as keyEvent. Only the path differs.
     */
    @POST("longKeyEvent")
    Call<ResponseBody> longKeyEvent(@Query("keyEvent") String keyEvent);

    /**
     * The text goes in the URL query, not in a request body.
     */
    @POST("kayboardText")
    Call<ResponseBody> kayboardText(@Query("text") String text);

}
