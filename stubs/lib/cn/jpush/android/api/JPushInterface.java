// Stand-in for the JPush (Jiguang) push SDK's JPushInterface, which no registry serves: the members the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The push SDK's entry: init starts the push client for the app, setAlias/deleteAlias bind and
 * unbind the alias (the phone number) the app server pushes to. The alias is kept on the phone
 * (it outlives a restart, as the SDK's binding does). While an alias is set, the client asks the
 * push service for the custom messages sent to it (a long poll of {push}/jpush/poll?alias=, where
 * {push} is the setting voicecontrol.push, default the app server voicecontrol.server, default
 * http://127.0.0.1:8090) and hands each to the app as the SDK does: the broadcast
 * cn.jpush.android.intent.MESSAGE_RECEIVED with the extras cn.jpush.android.CONTENT_TYPE,
 * cn.jpush.android.MESSAGE and cn.jpush.android.EXTRA (a JSON object as text).
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";

    private static final String TAG = "JPushInterface";
    private static final String PUSH = System.getProperty("voicecontrol.push",
            System.getProperty("voicecontrol.server", "http://127.0.0.1:8090"));

    private static Context context;
    private static volatile String alias;
    /** Each init starts a new client; the one before stops. */
    private static volatile int client;

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
        alias = prefs().getString("alias", null);
        final int me = ++client;
        Thread poll = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(me);
            }
        }, "JPush");
        poll.setDaemon(true);
        poll.start();
        Log.i(TAG, "init " + JPushInterface.context.getPackageName() + " alias " + alias);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        prefs().edit().putString("alias", alias).apply();
        Log.i(TAG, "setAlias " + sequence + " " + alias);
        aliasDone(sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias " + sequence + " " + alias);
        JPushInterface.alias = null;
        prefs().edit().remove("alias").apply();
        aliasDone(sequence);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** The alias operation's result goes to the app's JPushMessageReceiver. */
    private static void aliasDone(int sequence) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        context.sendBroadcast(intent);
    }

    private static void poll(int me) {
        Handler main = new Handler(Looper.getMainLooper());
        while (me == client) {
            String to = alias;
            try {
                if (to == null) {
                    Thread.sleep(300);
                    continue;
                }
                HttpURLConnection c = (HttpURLConnection) new URL(PUSH + "/jpush/poll?alias="
                        + URLEncoder.encode(to, "UTF-8")).openConnection();
                c.setReadTimeout(60 * 1000);
                String body;
                try (InputStream in = c.getInputStream()) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    body = out.toString("UTF-8");
                }
                JSONArray messages = new JSONArray(body);
                for (int i = 0; i < messages.length(); i++) {
                    final Intent intent = received(messages.getJSONObject(i));
                    final int client = me;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client == JPushInterface.client) context.sendBroadcast(intent);
                        }
                    });
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.w(TAG, "push service: " + e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    /** A custom message as the SDK hands it to the app. */
    private static Intent received(JSONObject message) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.CONTENT_TYPE", message.optString("content_type"));
        intent.putExtra("cn.jpush.android.MESSAGE", message.optString("message"));
        intent.putExtra("cn.jpush.android.EXTRA", message.optString("extras"));
        return intent;
    }
}
