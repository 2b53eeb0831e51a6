/*
 * Fetches upload parameters with one GET under issue_title/ and returns the raw body for the
 * caller to parse.
 */
package com.android.baselibrary.imp.network.service;

import com.android.baselibrary.BaseConstant;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface OOSServer {
    String baseUrl = BaseConstant.baseUrl+"/issue_title/";

    @Headers({
            "Content-Type: application/json"
    })
    @GET("uploadParameter")
    Call<ResponseBody> getOOSParameter();
}
