package com.android.samescreenlibrary.NetWoking;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseApplication;
import com.android.samescreenlibrary.UserModel.AllUserModel;
import com.android.samescreenlibrary.UserModel.ChangeChairmanModel;
import com.android.samescreenlibrary.UserModel.SameScreenModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP requests to the meeting server, which the projector's mirroring app runs at
 * BaseApplication.ip on port PORT (setting "samescreen.http.port"). Each request is a form POST to
 * /samescreen/&lt;name&gt;; the JSON reply is parsed into the callback's model and handed over on
 * OkHttp's background thread. A request that gets no reply hands over state "0" with erroInfo.
 */
public class HttpRequestSingle {
    private static final String TAG = "HttpRequestSingle";
    public static final int PORT = Integer.getInteger("samescreen.http.port", 8089);
    private static final String NO_SERVER = "{\"state\":\"0\",\"erroInfo\":\"连接服务器失败\"}";

    private final OkHttpClient client = new OkHttpClient();

    private static volatile HttpRequestSingle singleton;

    public static HttpRequestSingle getInstance() {
        if (singleton == null) {
            synchronized (HttpRequestSingle.class) {
                if (singleton == null) {
                    singleton = new HttpRequestSingle();
                }
            }
        }
        return singleton;
    }

    /**
     * 加入会议: the first user becomes chairman; a name already in the meeting is refused.
     */
    public void login(String userName, OnAllUserModelBlock block) {
        post("login", form().add("userName", text(userName)), AllUserModel.class, block::callBacklogin);
    }

    /**
     * 获取用户列表: the asking user's own flags plus userlist (a JSON array of UserModel).
     */
    public void obtainUser(String userId, String userName, OnAllUserModelBlock block) {
        post("obtainUser", user(userId, userName), AllUserModel.class, block::callBacklogin);
    }

    /**
     * 开始投屏: the given user is to cast its screen.
     */
    public void starSameScreen(String userId, String userName, OnSameScreenBlock block) {
        post("starSameScreen", user(userId, userName), SameScreenModel.class, block::callBacklogin);
    }

    /**
     * 退出投屏 of the given user.
     */
    public void stopSameScreen(String userId, String userName, OnSameScreenBlock block) {
        post("stopSameScreen", user(userId, userName), SameScreenModel.class, block::callBacklogin);
    }

    /**
     * 移交主席 from the chairman (userId, userName) to the new user.
     */
    public void changeChairman(String userId, String userName, String newUserId, String newUserName, OnChairmanBlock block) {
        FormBody.Builder form = user(userId, userName).add("newUserId", text(newUserId)).add("newUserName", text(newUserName));
        post("changeChairman", form, ChangeChairmanModel.class, block::callBacklogin);
    }

    /**
     * 退出会议; nothing waits for the reply.
     */
    public void http_logOut(String userId, String userName) {
        post("logOut", user(userId, userName), AllUserModel.class, null);
    }

    private <T> void post(final String name, FormBody.Builder form, final Class<T> cls, final Answer<T> answer) {
        String url = "http://" + BaseApplication.ip + ":" + PORT + "/samescreen/" + name;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, name + " failed: " + e);
                if (answer != null) {
                    answer.answer(JSON.parseObject(NO_SERVER, cls));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.e(TAG, name + ": " + body);
                if (answer != null) {
                    answer.answer(JSON.parseObject(response.isSuccessful() ? body : NO_SERVER, cls));
                }
            }
        });
    }

    private static FormBody.Builder form() {
        return new FormBody.Builder();
    }

    private static FormBody.Builder user(String userId, String userName) {
        return form().add("userId", text(userId)).add("userName", text(userName));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private interface Answer<T> {
        void answer(T model);
    }

    public interface OnAllUserModelBlock {
        void callBacklogin(AllUserModel allUserModel);
    }

    public interface OnSameScreenBlock {
        void callBacklogin(SameScreenModel sameScreenModel);
    }

    public interface OnChairmanBlock {
        void callBacklogin(ChangeChairmanModel changeChairmanModel);
    }
}
