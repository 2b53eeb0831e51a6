/*
 * Sends requests to an HTTP service on port 8088 of a box at a given IP: a GET for the
 * installed-app list and form POSTs for key events, opening an app, opening an HDP channel, typing
 * text and a voice command. Each public method builds the URL and passes it to a private method
 * that enqueues an OkHttp call and maps the outcome onto its callback interface. Only a JSON body
 * whose state is "1" counts as success; network errors, other states and unparsable bodies reach
 * onFailureCallBcakBlock. Callbacks run later on OkHttp's threads, not the caller's.
 */
package voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http请求电视盒子的本地接口（app信息、按键、打开应用、键盘输入、语音）
 */
public class SylinHttpConnectLoaclSingleManger {


    /**
     * The single shared instance, created on the first call to singleShared; the class keeps no
     * other state, so every request is independent of the others.
     */
    private static SylinHttpConnectLoaclSingleManger instance = null;
    /**
     * Double-checked lazy creation: the outer test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
     */
    public static SylinHttpConnectLoaclSingleManger singleShared(){

        if (instance == null) {
            synchronized (SylinHttpConnectLoaclSingleManger.class) {
                if (instance == null) {
                    instance = new SylinHttpConnectLoaclSingleManger();
                }
            }
        }
        return  instance;
    }



    /**
     * Result of getDeviceAppInfo: either failure, or the parsed list, which can be empty when
     * state is "1" but appInfoList is missing or malformed.
     */
    public interface OnAppInfocallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onppInfocallBcakModelListBlock(ArrayList<SylinAppInfoModel> sylinAppInfoModelArrayList);
    }
    /**
     * This and the remaining interfaces carry no data: at most one of the two methods runs per
     * request, and none runs when the listener passed in is null.
     */
    public interface OnEventKeyCallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onEventSuccessCallBcakBlock();
    }
    public interface OnOpenAPKCallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onOpenAPKSuccessCallBcakBlock();
    }
    public interface OnOpenHDPCallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onOpenHDPSuccessCallBcakBlock();
    }
    public interface OnKeyTextCallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onKeyTextSuccessCallBcakBlock();
    }
    public interface OnVoiceCallBcakBlock{
        public void onFailureCallBcakBlock();
        public void onVoiceSuccessCallBcakBlock();
    }


    /**
     app安装列表信息接口
    (1)信息机盒子http //ip:8088/getAllAppInfo 服务器获取所有app信息
     */
    public void getDeviceAppInfo(String ip,final OnAppInfocallBcakBlock onAppInfocallBcakBlock) {

        final String url = "http://" + ip + ":8088/getAllAppInfo";
        new Thread(new Runnable() {
            @Override
            public void run() {
               
                // Runs on the new thread, but enqueue hands the request to OkHttp and returns, so
                // this thread ends almost at once.
                getServer_http_AppInfo(url,onAppInfocallBcakBlock);

            }
        }).start();

    }


    /**
     远程模拟按键，然机器可以远程模拟盒子按键操作信息接口
     (2)信息机盒子http //ip:8088/keyEvent 服务器模拟键盘输入事件 ，body 有一个参数 keyEvent 对应盒子键盘事件
     * @param ip
     * @param eventKey
     * @param onEventKeyCallBcakBlock
     */
    public void touchEventKey(String ip,String eventKey, final OnEventKeyCallBcakBlock onEventKeyCallBcakBlock) {

        String  url= "http://" + ip + ":8088/keyEvent";
        getNewServer_http_keyEvent(url,eventKey,onEventKeyCallBcakBlock);
    }

    /**
     远程打开app，然机器可以远程打开安卓app信息接口
     (3)信息机盒子http //ip:8088/openApp 打开安卓APK，body有一个参数packageName
     * @param ip
     * @param packageName
     * @param onOpenAPKCallBcakBlock
     */
    public void openAPK(String ip, String packageName, final OnOpenAPKCallBcakBlock onOpenAPKCallBcakBlock) {

        String  url= "http://" + ip + ":8088/openApp";
        getNewServer_http_openAPK(url,packageName,onOpenAPKCallBcakBlock);
    }

    /**
     远程打开智能电视app，然机器可以远程打开智能电视app信息接口
     (4)信息机盒子http //ip:8088/openHDP 打开智能电视APP，body 有一个参数hdpChannel

     * @param ip
     * @param hdpChannel
     * @param onOpenHDPCallBcakBlock
     */
    public void openHDP(String ip, String hdpChannel, final OnOpenHDPCallBcakBlock onOpenHDPCallBcakBlock) {

        String  url= "http://" + ip + ":8088/openHDP";
        getNewServer_http_openHDP(url,hdpChannel,onOpenHDPCallBcakBlock);
    }


    /**
     远程键盘输入，然机器可以远程键盘输入中文英语字符串信息接口
     (5)信息机盒子http //ip:8088/kayboardText 输入中文英文特殊符号等字符串 body 有一个参数 text
     * @param ip
     * @param keyWord
     * @param onKeyTextCallBcakBlock
     */
    public void keyboardText(String ip, String keyWord, final OnKeyTextCallBcakBlock onKeyTextCallBcakBlock) {

        String  url = "http://" + ip + ":8088/kayboardText";
        getNewServer_http_keyboardText(url,keyWord,onKeyTextCallBcakBlock);
    }


    /**
     远程复合语音接口，然机器可以远程输入多个按键信息接口
     (6)信息机盒子http //ip:8088/starVoice 复合语音接口，参数为key和starID
     * @param ip
     * @param keyString
     * @param starID
     * @param onVoiceCallBcakBlock
     */
    public void starVoice(String ip, String keyString,String starID, final OnVoiceCallBcakBlock onVoiceCallBcakBlock) {

        String url = "http://" + ip + ":8088/starVoice";
        getNewServer_http_starVoice(url,keyString,starID,onVoiceCallBcakBlock);
    }


    /**
     [1]用okhttp GET获取所有的app信息
     * @param url
     * @param onAppInfocallBcakBlock
     */
    private void getServer_http_AppInfo(String url, final OnAppInfocallBcakBlock onAppInfocallBcakBlock) {


        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (onAppInfocallBcakBlock!=null) onAppInfocallBcakBlock.onFailureCallBcakBlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reads the whole body into memory; string() also closes it. The text is then
                // parsed twice, first for state and then for appInfoList.
                String strjson = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel=new SylinServerCallBackModel();
                Boolean isOk=sylinServerCallBackModel.isSuccessCode(strjson);

                // When state is not "1", or the body is not JSON, the failure callback runs.
                if (isOk) {

                    // If appInfoList is absent, this yields an empty fallback that fails to parse
                    // as an array, so the success callback still runs, with an empty list.
                    String appInfoListJsonArryStr = sylinServerCallBackModel.appInfoListJsonArryStr(strjson);
                    JsonToSylinAppInfoModelTool jsonToSylinAppInfoModelTool=new JsonToSylinAppInfoModelTool();
                    ArrayList<SylinAppInfoModel> appInfoModels = jsonToSylinAppInfoModelTool.jsonToAppInfoMArry(appInfoListJsonArryStr);

                    // The listener gets the list built here, so any entries after a malformed
                    // element are not in it.
                    if (onAppInfocallBcakBlock!=null) onAppInfocallBcakBlock.onppInfocallBcakModelListBlock(appInfoModels);
                } else if (onAppInfocallBcakBlock!=null) {
                    onAppInfocallBcakBlock.onFailureCallBcakBlock();
                }

            }
        });

    }


    /**
     [2]用Postokhttp远程模拟按键
     * @param url
     * @param keyEvent
     * @param onEventCallBcakBlock
     */
    private void getNewServer_http_keyEvent(String url, String keyEvent, final OnEventKeyCallBcakBlock onEventCallBcakBlock) {


        final OkHttpClient client = new OkHttpClient();
        final FormBody body = new FormBody.Builder().add("keyEvent",keyEvent).build();
        final Request request = new Request.Builder().url(url).post(body).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is logged before the listener is told, and it is not passed on to
                // the listener.
                Log.e("TAG", "onResponse: onFailure"+e);
                if (onEventCallBcakBlock!=null) {
                    onEventCallBcakBlock.onFailureCallBcakBlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not checked. An error page without state "1" counts as
                // failure, and any status with state "1" counts as success.
                String reStr = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel = new SylinServerCallBackModel();
                Boolean isSuccessState = sylinServerCallBackModel.isSuccessCode(reStr);
                // Same rule as the app list: success only on state "1", failure otherwise.
                if (isSuccessState) {
                    if (onEventCallBcakBlock != null) {
                        onEventCallBcakBlock.onEventSuccessCallBcakBlock();
                    }
                } else if (onEventCallBcakBlock != null) {
                    onEventCallBcakBlock.onFailureCallBcakBlock();
                }
            }
        });
    }

    /**
     [3]用Postokhttp 远程打开安卓APK，并且打开APK包名
     * @param url
     * @param packageName
     * @param onOpenAPKCallBcakBlock
     */
    private void getNewServer_http_openAPK(String url, String packageName, final OnOpenAPKCallBcakBlock onOpenAPKCallBcakBlock) {


        // Each call makes its own client, so connection and thread pools are not shared between
        // requests.
        final OkHttpClient client = new OkHttpClient();
        final FormBody body = new FormBody.Builder().add("packageName",packageName).build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "onResponse: onFailure"+e);
                if (onOpenAPKCallBcakBlock!=null) {
                    onOpenAPKCallBcakBlock.onFailureCallBcakBlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String reStr = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel = new SylinServerCallBackModel();
                Boolean isSuccessState = sylinServerCallBackModel.isSuccessCode(reStr);
                if (isSuccessState) {
                    if (onOpenAPKCallBcakBlock != null) {
                        onOpenAPKCallBcakBlock.onOpenAPKSuccessCallBcakBlock();
                    }
                } else if (onOpenAPKCallBcakBlock != null) {
                    onOpenAPKCallBcakBlock.onFailureCallBcakBlock();
                }
            }
        });
    }


    /**
     * Posts hdpChannel to /openHDP and maps the reply the same way as the key-event helper.
     */
    private void getNewServer_http_openHDP(String url, String hdpChannel, final OnOpenHDPCallBcakBlock onOpenHDPCallBcakBlock) {

        final OkHttpClient client = new OkHttpClient();
        final FormBody body = new FormBody.Builder().add("hdpChannel",hdpChannel).build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "onResponse: onFailure"+e);

                if (onOpenHDPCallBcakBlock!=null) {
                    onOpenHDPCallBcakBlock.onFailureCallBcakBlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String reStr = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel = new SylinServerCallBackModel();
                Boolean isSuccessState = sylinServerCallBackModel.isSuccessCode(reStr);

                if (isSuccessState) {
                    if (onOpenHDPCallBcakBlock != null) {
                        onOpenHDPCallBcakBlock.onOpenHDPSuccessCallBcakBlock();
                    }
                } else if (onOpenHDPCallBcakBlock != null) {
                    onOpenHDPCallBcakBlock.onFailureCallBcakBlock();
                }
            }
        });

    }

    /**
     * Posts one text field and maps the reply like the other POST helpers; the failure listener
     * also fires when the box answers with a state other than "1".
     */
    private void getNewServer_http_keyboardText(String url, String text, final OnKeyTextCallBcakBlock onKeyTextCallBcakBlock) {


        final OkHttpClient client = new OkHttpClient();
        final FormBody body = new FormBody.Builder().add("text",text).build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "onResponse: onFailure"+e);
                if (onKeyTextCallBcakBlock!=null) {
                    onKeyTextCallBcakBlock.onFailureCallBcakBlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String reStr = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel = new SylinServerCallBackModel();
                Boolean isSuccessState = sylinServerCallBackModel.isSuccessCode(reStr);
                if (isSuccessState) {
                    if (onKeyTextCallBcakBlock != null) {
                        onKeyTextCallBcakBlock.onKeyTextSuccessCallBcakBlock();
                    }
                } else if (onKeyTextCallBcakBlock != null) {
                    onKeyTextCallBcakBlock.onFailureCallBcakBlock();
                }
            }
        });
    }


    /**
     * The only helper that sends two form fields, added in the order key then starID.
     */
    private void getNewServer_http_starVoice(String url, String key, String starID, final OnVoiceCallBcakBlock onVoiceCallBcakBlock) {

        final OkHttpClient client = new OkHttpClient();
        final FormBody body = new FormBody.Builder().add("key",key).add("starID",starID).build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "onResponse: onFailure"+e);
                if (onVoiceCallBcakBlock!=null) {
                    onVoiceCallBcakBlock.onFailureCallBcakBlock();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A reply that is not a JSON object, or that lacks state, makes isSuccessCode
                // return false, so it lands in the failure branch.
                String reStr = response.body().string();
                SylinServerCallBackModel sylinServerCallBackModel = new SylinServerCallBackModel();
                Boolean isSuccessState = sylinServerCallBackModel.isSuccessCode(reStr);
                if (isSuccessState) {
                    if (onVoiceCallBcakBlock != null) {
                        onVoiceCallBcakBlock.onVoiceSuccessCallBcakBlock();
                    }
                } else if (onVoiceCallBcakBlock != null) {
                    onVoiceCallBcakBlock.onFailureCallBcakBlock();
                }
            }
        });
    }
}
