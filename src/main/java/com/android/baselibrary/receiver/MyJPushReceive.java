/*
 * Receives JPush broadcasts and turns custom messages into app-local broadcasts or UI actions. For
 * MESSAGE_RECEIVED it branches on the CONTENT_TYPE extra. A device-status push updates the
 * selected device when the MAC matches. Bind alerts and device messages are rebroadcast through
 * LocalBroadcastManager, and a device message of type "11" is also stored in the shared push
 * message list. A close alert opens the log-out dialog on the current activity. Static helpers
 * check whether the app's process is in the foreground, bring its task to the front and format a
 * Bundle's extras as text.
 */
package com.android.baselibrary.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.FinishActivityManager;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.entity.PushMessageModel;
import com.android.baselibrary.entity.UserBindDeviceModel;
import com.android.baselibrary.imp.network.MyCallBack;
import com.android.baselibrary.util.DialogUtil;
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil;
import com.android.baselibrary.util.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceive extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Gives 24-hour timestamps with seconds for stored push messages; one static instance is
     * shared by all receiver objects.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any exception in the branches, such as a null CONTENT_TYPE or EXTRA or malformed JSON,
        // is only printed, so the push is dropped with no broadcast.
        try{
            Bundle bundle = intent.getExtras();
            // Registration broadcasts are matched but nothing is done with them.
            if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())){

            }else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                // CONTENT_TYPE is read again in each else-if; if it is null, the first equals
                // throws into the outer catch.
                if (bundle.getString("cn.jpush.android.CONTENT_TYPE").equals(BaseConstant.DEVICE_STATUS)){//设备状态改变
                    // EXTRA is a JSON object whose message field is itself a JSON string, so it is
                    // parsed a second time with fastjson.
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    UserBindDeviceModel userBindDeviceModel = JSON.parseObject(jsonObject.getString("message"),UserBindDeviceModel.class);
                    // Only a push for the currently selected device is applied: the selected MAC
                    // is compared with the push's device_num. A push for another device, or one
                    // arriving with no selection, sends no broadcast.
                    if (((BaseApplication)context.getApplicationContext()).getSelectedDevice()!=null
                            &&((BaseApplication)context.getApplicationContext()).getSelectedDevice().getDevice_mac().equals(userBindDeviceModel.getDevice_num())){
                        LocalAndNetworkDevicModel localAndNetworkDevicModel = ((BaseApplication)context.getApplicationContext()).getSelectedDevice();
                        LocalAndNetworkDevicModel model = NetworkAndLocalDeviceUtil.Companion.transformNetworkToNormal(userBindDeviceModel);
                        // The selected device and the converted push data go to the update helper
                        // before the broadcast, so listeners are notified only after the update
                        // call.
                        NetworkAndLocalDeviceUtil.Companion.updateNetworkSingleFromNetWork(localAndNetworkDevicModel,model);
                        Intent intent1 = new Intent("PUSH_NETWORK_ACTION");
                        intent1.putExtra("category",DeviceLocalReceiver.TV_NETWORK);
                        broadcastManager.sendBroadcast(intent1);
                    }

                }else if (bundle.getString("cn.jpush.android.CONTENT_TYPE").equals(BaseConstant.BINDDEVICE_ALERT)){//绑定设备
                    Intent intent1 = new Intent("BIND_DEVICE_ACTION");
                    intent1.putExtra("category",DeviceLocalReceiver.BIND_DEVICE);
                    broadcastManager.sendBroadcast(intent1);
                }else if (bundle.getString("cn.jpush.android.CONTENT_TYPE").equals(BaseConstant.DEVICE_MESSAGE)){//设备设置时间
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    com.alibaba.fastjson.JSONObject message = JSON.parseObject(jsonObject.getString("message"));
                    // get returns null when type or device_mac is missing, and toString then
                    // throws into the outer catch, which also skips the broadcast below.
                    if (message.get("type").toString().equals("11")){
                        ArrayList<PushMessageModel> messageModels = ((BaseApplication)context.getApplicationContext()).getPushMessageModels();
                        PushMessageModel model = new PushMessageModel();
                        model.setItemType(1);
                        model.setTime(df.format(new Date()));
                        model.setDevice_mac(message.get("device_mac").toString());
                        model.setMessage("您所设置的时长已到");
                        // The newest entry goes to index 0, and after each insert the whole list
                        // is written to preferences as JSON. The stored text says the set duration
                        // has run out.
                        messageModels.add(0,model);
                        SpUtils.putString(context,SpUtils.PUSH_MESSAGE,JSON.toJSONString(messageModels));
                    }
                    // Sent for every device message, whatever its type.
                    Intent intent1 = new Intent("DEVICE_MESSAGE");
                    intent1.putExtra("category",DeviceLocalReceiver.DEVICE_MESSAGE);
                    broadcastManager.sendBroadcast(intent1);
                }else if (bundle.getString("cn.jpush.android.CONTENT_TYPE").equals(BaseConstant.CLOSEDEVICE_ALERT)){//弹出退出登录对话框
                    // The dialog is shown on the top activity from FinishActivityManager; errors
                    // here are caught locally.
                    Activity activity = FinishActivityManager.getManager().currentActivity();
                    try{
                        // The negative-click handler is empty.
                        DialogUtil.loginOut(activity, new MyCallBack() {
                            @Override
                            public void clickNegative_503(DialogInterface dialog) {
                            }
                        }, ARouter.getInstance());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Does nothing when the app is already in the foreground. Otherwise it scans up to 100 running
     * tasks and moves to the front the first one whose top activity belongs to this package.
     */
    public static void setTopApp(Context context) {
        if (!isRunningForeground(context)) {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);

            for (ActivityManager.RunningTaskInfo taskInfo : list) {
                if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    manager.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // NOTIFICATION_ID is read as an int and CONNECTION_CHANGE as a boolean. EXTRA is expanded
        // into one line per JSON key, and any other key goes through get(). An empty or unparsable
        // EXTRA adds no line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    @SuppressWarnings("unchecked")
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each line reads key:cn.jpush.android.EXTRA, value: [name - value].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    continue;
                }

            }else{
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
    /**
     * Returns true only when some process has IMPORTANCE_FOREGROUND and the same name as this
     * app's main process; a differently named process of the app does not count.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }

        return false;
    }
}
