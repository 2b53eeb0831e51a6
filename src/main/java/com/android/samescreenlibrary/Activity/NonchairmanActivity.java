/*
 * Runs the screen for a non-chairman participant in a same-screen session: it starts the socket
 * service, listens for a local broadcast, and on each broadcast asks the server for this user's
 * state and reconciles it with its local flags. When the server turns same-screen on, it starts
 * Bluetooth, a floating window and screen capture, using the grant passed in the launch intent,
 * and opens a media list for a result. When the server turns it off, it tears these down again.
 * When the server makes the user chairman, it passes the user name, id and capture grant to the
 * chairman screen and finishes, setting translateFlag so onDestroy skips the logout call.
 */
package com.android.samescreenlibrary.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.samescreenlibrary.NetWoking.HttpRequestSingle;
import com.android.samescreenlibrary.NetWoking.TCPControllSingle;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.UserModel.AllUserModel;
import com.android.samescreenlibrary.UserModel.SameScreenModel;
import com.android.samescreenlibrary.UserModel.UserModel;
import com.android.samescreenlibrary.broadcast.LocalReceiver;
import com.android.samescreenlibrary.castscreen.Constant;
import com.android.samescreenlibrary.castscreen.ScreenRecord;
import com.android.samescreenlibrary.castscreen.TCPSocket;
import com.android.samescreenlibrary.service.FloatService;
import com.android.samescreenlibrary.service.SocketService;
import com.android.samescreenlibrary.util.ClassicBlueToothUtil;

import java.util.ArrayList;
import java.util.List;

public class NonchairmanActivity extends AppCompatActivity implements View.OnClickListener, LocalReceiver.TypeCallBack {
    private SocketService.SendMsgBinder mBinder;
    private Button non_stop_btn;
    ArrayList<UserModel> userModels;
    public static TCPSocket tcpSocketA;
    /**
     * Request code for the media list opened when same-screen starts; onActivityResult reacts only
     * to this code, and only when the result carries data.
     */
    private static final int OPEN_VIDEO_MUSIC = 1;

    /**
     * Capture grant result code and intent, read from the launch extras only when "data" is
     * present; getMediaProjection consumes them, and they are forwarded unchanged to the chairman
     * screen.
     */
    private int resultCode;
    private Intent data;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mediaProjection;

    private Intent bindIntent;
    private Intent floatIntent;
    String userId;
    String userName;
    /**
     * Local same-screen state, seeded from the launch intent and compared with the server's flag
     * on each query to decide whether to start or stop casting.
     */
    boolean isLocalSameScreenFlg = false;
    // 是否主席标识
    boolean isLocalChairmanFlg = false;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private ScreenRecord mScreenRecord;


    private String mac = "50:13:95:E8:9D:1B";

    private static final String TAG = "NonchairmanActivity";

    /**
     * Set just before handing over to the chairman screen so that onDestroy does not log the user
     * out; onDestroy clears it again.
     */
    private boolean translateFlag=false;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonchairman);
        findViewById();
        initView();

    }

    public void findViewById() {
        non_stop_btn = (Button) findViewById(R.id.non_stop_btn);

    }

    public void initView() {
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        non_stop_btn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            data = intent.getParcelableExtra("data");
            resultCode = intent.getIntExtra("resultCode", 0);
        }
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        isLocalSameScreenFlg = intent.getBooleanExtra("isLocalSameScreenFlg", false);
        // The launch key is isChairmanFlg, the same key this screen writes when it launches the
        // chairman screen.
        isLocalChairmanFlg = intent.getBooleanExtra("isChairmanFlg", false);
        bindIntent = new Intent(NonchairmanActivity.this, SocketService.class);
        // The service is started rather than bound, and onDestroy stops it with this same intent.
        startService(bindIntent);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.screeningapplication.LOCAL_BROADCAST");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(NonchairmanActivity.this).registerReceiver(localReceiver, intentFilter);
        // Each broadcast on the registered action reaches obtainUserCallBack through this
        // callback.
        localReceiver.setTypeCallBack(this);
        localReceiver.setDisconnectedCallback(new LocalReceiver.LocalOnServerDisconnectedCallbackBlock() {
            @Override
            public void callBack() {
                // Navigates only while the app's process is in the foreground; otherwise it clears
                // Constant.jumpFlag so that onResume performs the same navigation when the user
                // returns.
                if(isAppOnForeground()){
                    ClassicBlueToothUtil.closeConnect(NonchairmanActivity.this);
                    try {
                        // Waits one second after closing Bluetooth, blocking the thread that
                        // delivered the callback, before routing away.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Routes to "/app/tool", then sets jumpFlag so that onResume does not route a
                    // second time.
                    ARouter.getInstance().build("/app/tool")
                           .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                           .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                           .navigation();
                    Constant.jumpFlag=true;
                }else{
                  Constant.jumpFlag=false;
                }
            }
        });
    }

    /**
     * Scans the running processes for one whose name equals this package and whose importance is
     * foreground; a null list or no match yields false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.non_stop_btn) {
            // Unregisters first so that no broadcast can start another server query while the
            // screen is closing.
            LocalBroadcastManager.getInstance(NonchairmanActivity.this).unregisterReceiver(localReceiver);
            TCPControllSingle.getInstance().disconnect();
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out only when both identifiers came in the launch intent and no chairman hand-off
        // is under way.
        if (userId != null && userName != null && !translateFlag) {
            HttpRequestSingle.getInstance().http_logOut(userId, userName);
        }

        translateFlag=false;
        LocalBroadcastManager.getInstance(NonchairmanActivity.this).unregisterReceiver(localReceiver);
        stopService(bindIntent);
        // floatIntent is set only when same-screen was started, so the floating window is hidden
        // only in that case; the hide action is delivered through startService before stopService
        // ends the service.
        if (floatIntent != null) {
            Intent intent = new Intent(NonchairmanActivity.this,
                    FloatService.class);
            intent.putExtra("action", "hide");
            startService(intent);
            stopService(intent);
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (mScreenRecord != null) {
            mScreenRecord.release();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Treats the back key's up event like the button; every other key-up returns true and so
        // counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            LocalBroadcastManager.getInstance(NonchairmanActivity.this).unregisterReceiver(localReceiver);
            TCPControllSingle.getInstance().disconnect();
            finish();

            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    // 客户端的广播消息回调
    @Override
    public void obtainUserCallBack() {
        // Each broadcast triggers a fresh server query for this user's state, using the
        // identifiers from the launch intent.
        httploginServer(userId, userName);

    }

    private void httploginServer(final String userId, final String userName) {
        HttpRequestSingle.getInstance().obtainUser(userId, userName, new HttpRequestSingle.OnAllUserModelBlock() {
            @Override
            public void callBacklogin(final AllUserModel allUserMode) {
                NonchairmanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null model leaves every local flag and service unchanged.
                        if (allUserMode == null) {
                            return;
                        }
                        // 如果当前的同屏状态为false，后台为true，则开启同屏
                        boolean isSameScreenFlg = allUserMode.isIsSameScreenFlg();
                        // Example: local false and server true starts casting here, while local
                        // true and server true does nothing.
                        if (!isLocalSameScreenFlg && isSameScreenFlg) {
                            ClassicBlueToothUtil.startConnect(NonchairmanActivity.this);
                            floatIntent = new Intent(NonchairmanActivity.this, FloatService.class);
                            floatIntent.putExtra("action", "show");
                            startService(floatIntent);
                            // Builds the projection from the launch-time grant; ScreenRecord
                            // starts recording from it at once.
                            mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                            mScreenRecord = new ScreenRecord(NonchairmanActivity.this, mediaProjection);
                            mScreenRecord.start();
                            // Set here so that the chairman check below sees casting as active and
                            // defers the hand-off.
                            isLocalSameScreenFlg = true;
                            // The media list's result, including its "type" extra, is handled in
                            // onActivityResult.
                            startActivityForResult(new Intent(NonchairmanActivity.this, MultimediaActivity.class), OPEN_VIDEO_MUSIC);
                        }
                        // 如果当前的同屏状态为true，后台为false，则直接停止同屏
                        if (isLocalSameScreenFlg && !isSameScreenFlg) {
                            ClassicBlueToothUtil.closeConnect(NonchairmanActivity.this);
                            Intent intent = new Intent(NonchairmanActivity.this, FloatService.class);
                            intent.putExtra("action", "hide");
                            startService(intent);
                            // Null when this screen had no capture grant to cast with.
                            if (mediaProjection != null) {
                                mediaProjection.stop();
                            }
                            isLocalSameScreenFlg = false;
                            // The manifest declares this screen singleTask, so this brings the
                            // running one back and closes the media list above it; no new instance.
                            Intent intent2 = new Intent(NonchairmanActivity.this, NonchairmanActivity.class);
                            startActivity(intent2);
                        }
                        // 如果当前的主席状态为false，后台为true，则可以转成主席
                        boolean isChairmanFlg = allUserMode.isIsChairmanFlg();
                        // A hand-off happens only while not casting; while casting, it records
                        // sameScreenIsLocal in the "data" preferences instead.
                        if (!isLocalChairmanFlg && isChairmanFlg) {
                            if (!isLocalSameScreenFlg) {
                                translateFlag=true;
                                Intent intent2 = new Intent(NonchairmanActivity.this, ChairmanActivity.class);
                                intent2.putExtra("type", "nonchairman");
                                intent2.putExtra("userName", userName);
                                intent2.putExtra("userId", userId);
                                intent2.putExtra("isLocalSameScreenFlg", false);
                                intent2.putExtra("isChairmanFlg", true);
                                // The grant is forwarded only if one came in, so the chairman
                                // screen reads the same extras that initView reads here.
                                if (data != null) {
                                    intent2.putExtra("resultCode", resultCode);
                                    intent2.putExtra("data", data);
                                }
                                startActivity(intent2);
                                finish();
                            } else {
                                // commit writes the flag synchronously before the callback
                                // returns.
                                getSharedPreferences("data", MODE_PRIVATE).edit().putBoolean("sameScreenIsLocal", true).commit();
                            }

                        }
                    }
                });

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the media list that carries data ends casting; a result with null
        // data is ignored.
        if (requestCode == OPEN_VIDEO_MUSIC && data != null) {
            // Asks the server to stop same-screen first; the local teardown runs in its callback
            // on the UI thread, whatever model comes back.
            HttpRequestSingle.getInstance().stopSameScreen(userId, userName, new HttpRequestSingle.OnSameScreenBlock() {
                @Override
                public void callBacklogin(SameScreenModel sameScreenModel) {
                    NonchairmanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClassicBlueToothUtil.closeConnect(NonchairmanActivity.this);
                            Intent intent = new Intent(NonchairmanActivity.this, FloatService.class);
                            intent.putExtra("action", "hide");
                            startService(intent);
                            if (mediaProjection != null) {
                                mediaProjection.stop();
                            }
                            isLocalSameScreenFlg = false;
                            String type = data.getStringExtra("type");
                            // A "nonchairman" type hands the user over to the chairman screen once
                            // casting has been torn down.
                            if (type.equals("nonchairman")) {
                                translateFlag=true;
                                Intent intent2 = new Intent(NonchairmanActivity.this, ChairmanActivity.class);
                                intent2.putExtra("userName", userName);
                                intent2.putExtra("userId", userId);
                                intent2.putExtra("isLocalSameScreenFlg", false);
                                intent2.putExtra("isChairmanFlg", true);
                                // Qualified with the activity because the parameters resultCode
                                // and data shadow the fields; this forwards the launch-time
                                // capture grant, not the media list's result.
                                if (NonchairmanActivity.this.data != null) {
                                    intent2.putExtra("resultCode", NonchairmanActivity.this.resultCode);
                                    intent2.putExtra("data", NonchairmanActivity.this.data);
                                }
                                startActivity(intent2);
                                finish();
                            }

                        }
                    });

                }
            });

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A false jumpFlag means the disconnect callback fired while the app was in the
        // background, so navigation happens once now and the flag is set to prevent repeats.
        if(!Constant.jumpFlag){
            Constant.jumpFlag=true;
            ARouter.getInstance().build("/app/tool")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }


}
