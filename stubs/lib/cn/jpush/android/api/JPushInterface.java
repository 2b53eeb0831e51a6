// Stand-in for the JPush (Jiguang) push SDK's JPushInterface, which no registry serves: the members the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * The push SDK's entry: init starts the push client for the app, setAlias/deleteAlias bind and
 * unbind the alias (the phone number) the app server pushes to. Here the client is the app
 * itself and the alias is kept for it; nothing is sent off this machine.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static Context context;
    private static String alias;

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
        Log.i(TAG, "init " + JPushInterface.context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias " + sequence + " " + alias);
        JPushInterface.alias = null;
    }
}
