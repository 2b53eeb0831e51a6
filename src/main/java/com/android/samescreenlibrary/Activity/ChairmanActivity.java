/*
 * Shows the chairman the list of connected users, lets them pick one to cast their screen, starts
 * and stops that cast through HTTP calls, and hands chairmanship to another user on a long press.
 * initView starts SocketService, registers a local broadcast receiver, reads the user and capture
 * grant from the launch intent, and loads the list through httploginServer, which is also rerun
 * whenever the receiver reports a list change. The fields userModels, index, userModel and
 * isLocalSameScreenFlg hold the list state, and the begin button's text doubles as the start/stop
 * state. When the server says this user casts, the stored capture grant becomes a MediaProjection
 * fed to ScreenRecord. onDestroy logs out unless translateFlag marks a handover, then releases the
 * receiver, services, projection and recorder.
 */
package com.android.samescreenlibrary.Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.android.samescreenlibrary.Activity.adapter.BaseRecyclerAdapter;
import com.android.samescreenlibrary.Activity.adapter.SmartViewHolder;
import com.android.samescreenlibrary.NetWoking.HttpRequestSingle;
import com.android.samescreenlibrary.NetWoking.TCPControllSingle;
import com.android.samescreenlibrary.R;
import com.android.samescreenlibrary.UserModel.AllUserModel;
import com.android.samescreenlibrary.UserModel.ChangeChairmanModel;
import com.android.samescreenlibrary.UserModel.SameScreenModel;
import com.android.samescreenlibrary.UserModel.UserModel;
import com.android.samescreenlibrary.broadcast.LocalReceiver;
import com.android.samescreenlibrary.castscreen.Constant;
import com.android.samescreenlibrary.castscreen.ScreenRecord;
import com.android.samescreenlibrary.castscreen.TCPSocket;
import com.android.samescreenlibrary.castscreen.UdpSocket;
import com.android.samescreenlibrary.service.FloatService;
import com.android.samescreenlibrary.service.SocketService;
import com.android.samescreenlibrary.util.ClassicBlueToothUtil;
import com.android.baselibrary.util.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class ChairmanActivity extends AppCompatActivity implements View.OnClickListener, LocalReceiver.TypeCallBack {

    private final static String TAG = "ChairmanActivity";
    private RecyclerView recyclerView;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private Intent bindIntent;
    private LoadingWindow loadingWindow;
    /**
     * Request code for MultimediaActivity; onActivityResult stops the cast whenever that activity
     * returns with this code.
     */
    private static final int OPEN_VIDEO_MUSIC = 1;
    /**
     * The row chosen for casting; httploginServer uses its user id to find the same user again
     * after each list reload.
     */
    private UserModel userModel;
    /**
     * Screen-capture grant taken from the launch intent; it is null when the launcher passed no
     * "data" extra, and is forwarded to NonchairmanActivity on handover.
     */
    private Intent data;
    private int resultCode = 0;
    private SocketService.SendMsgBinder mBinder;
    /**
     * Last list parsed from the server; adapter positions index into it because mAdapter.refresh
     * is given this same list.
     */
    ArrayList<UserModel> userModels;
    private BaseRecyclerAdapter<UserModel> mAdapter;
    /**
     * Position of the selected row in userModels, or -1 when nothing is selected; -1 also greys
     * the begin button and makes its click show the "select a user" toast.
     */
    private int index = -1;
    private boolean translateFlag = false;//转移主席时不在销毁页面时登出
    public static TCPSocket tcpSocketA;
    public static UdpSocket udpSocketA;
    private LinearLayout begin_cast_screen;
    private ImageView back;
    private TextView begin_cast_screen_text;
    private Intent floatIntent;
    ClassicBlueToothUtil classicBlueToothUtil;
    /**
     * 投屏调用
     */
    private static final int REQUEST_CODE_A = 2018;
    private MediaProjectionManager mMediaProjectionManager;
    private ScreenRecord mScreenRecord;
    private MediaProjection mediaProjection;

    /**
     * Set from the launch intent, then overwritten on every list load to whether any listed user
     * has isSameScreenFlg; while true, row selection, handover, the back view and the back key are
     * all blocked.
     */
    boolean isLocalSameScreenFlg = false;//本地投屏状态（是否有人在投屏）
    boolean isLocalChairmanFlg = false;//本地主席状态
    String userId;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Views must be looked up before initView, because the adapter and click setup there use
        // them.
        findViewById();

        initView();
    }

    /**
     * Looks up the four views this screen touches; this no-argument method sits beside
     * Activity.findViewById(int), which it calls.
     */
    public void findViewById() {
        recyclerView = findViewById(R.id.recycler_view);
        begin_cast_screen = findViewById(R.id.begin_cast_screen);
        back = findViewById(R.id.back);
        begin_cast_screen_text = findViewById(R.id.begin_cast_screen_text);
    }

    /**
     * 业务代码
     */

    public void initView() {
        //投屏启用
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // SocketService is only started here, not bound; onDestroy stops it with the same intent.
        bindIntent = new Intent(this, SocketService.class);
        startService(bindIntent);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.screeningapplication.LOCAL_BROADCAST");
        localReceiver = new LocalReceiver();
        // The receiver is unregistered in onDestroy and also on the back view and back key paths.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);

        // With this activity as the type callback, obtainUserCallBack reloads the user list each
        // time the receiver fires it.
        localReceiver.setTypeCallBack(this);

        //断开连接时 在前台则 走鉴权流程
        localReceiver.setDisconnectedCallback(new LocalReceiver.LocalOnServerDisconnectedCallbackBlock() {
            @Override
            public void callBack() {
                // In the foreground it closes the Bluetooth link, pauses the calling thread for
                // one second, then routes to "/app/tool" and sets Constant.jumpFlag true; in the
                // background it only sets jumpFlag false, so onResume does the routing on return.
                if (isAppOnForeground()) {
                                ClassicBlueToothUtil.closeConnect(ChairmanActivity.this);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ARouter.getInstance().build("/app/tool").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                                Constant.jumpFlag = true;
                } else {
                    Constant.jumpFlag = false;
                }
            }
        });

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        // Missing boolean extras default to false, so a plain launch starts as neither casting nor
        // chairman.
        isLocalSameScreenFlg = intent.getBooleanExtra("isLocalSameScreenFlg", false);
        isLocalChairmanFlg = intent.getBooleanExtra("isChairmanFlg", false);
        // Without a "data" extra, data stays null and resultCode stays 0.
        if (intent.hasExtra("data")) {
            data = intent.getParcelableExtra("data");
            resultCode = intent.getIntExtra("resultCode", 0);
        }
        // 创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each bind sets the name and role text, recolours the begin button, highlights the
        // selected row, and attaches the click and long-press handlers for that position.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<UserModel>(R.layout.user_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final UserModel model, final int position) {

                holder.text(R.id.name, model.getUserName());
                holder.text(R.id.status, model.isChairmanFlg ? "主席" : "已连接");

                // The button colour is left alone while a cast runs; otherwise it is grey with no
                // selection and green once a row is selected.
                if (!begin_cast_screen_text.getText().toString().equals("退出投屏")) {
                    if (index == -1) {
                        begin_cast_screen.setBackgroundResource(R.drawable.btn_grey);
                    } else {
                        begin_cast_screen.setBackgroundResource(R.drawable.btn_green);
                    }
                }
                // The selected row gets the shadow background, and its text takes the button
                // colour only if that user is casting; every other row is reset to white with grey
                // text, because recycled views keep old colours.
                if (index == position) {
                    holder.itemView.findViewById(R.id.user_item_line).setBackground(getResources().getDrawable(R.color.shadowcolor_button));
                    if (model.isSameScreenFlg) {
                        holder.textColorId(R.id.name, R.color.button);
                        holder.textColorId(R.id.status, R.color.button);
                    } else {
                        holder.textColorId(R.id.name, R.color.text_gray);
                        holder.textColorId(R.id.status, R.color.text_gray);
                    }
                } else {
                    holder.itemView.findViewById(R.id.user_item_line).setBackground(getResources().getDrawable(R.color.white));
                    holder.textColorId(R.id.name, R.color.text_gray);
                    holder.textColorId(R.id.status, R.color.text_gray);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //如果本地没有投屏 才可以选择投屏用户
                        if (!isLocalSameScreenFlg) {
                            // The position is captured at bind time; notifyDataSetChanged rebinds
                            // every row so the highlight and button colour move to the new
                            // selection.
                            index = position;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        //如果本地没有投屏且长按的不是主席 才可以移交主席
                        if (!isLocalSameScreenFlg) {
                            // Reads from userModels rather than model; both are the same object
                            // because the adapter was refreshed with userModels.
                            final UserModel userModel = userModels.get(position);
                            if (!userModel.isChairmanFlg) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChairmanActivity.this);
                                builder.setMessage("确定转移权限吗？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // A window made by an earlier press is reused, and it is
                                        // closed in the reply callback.
                                        if (loadingWindow == null) {
                                            loadingWindow = new LoadingWindow(ChairmanActivity.this);
                                        }
                                        // Sends the current user's id and name together with the
                                        // target user's id and name.
                                        HttpRequestSingle.getInstance().changeChairman(userId, userName, userModel.getUserId(), userModel.getUserName(), new HttpRequestSingle.OnChairmanBlock() {
                                            @Override
                                            public void callBacklogin(final ChangeChairmanModel changeChairmanModel) {
                                                // Posts back to the UI thread before touching views
                                                // or starting activities.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingWindow.close();
                                                        // Only state "1" opens NonchairmanActivity and closes
                                                        // this screen; on any other reply it stays.
                                                        if (changeChairmanModel != null && changeChairmanModel.getState().equals("1")) {//移交主席成功
                                                            //销毁页面时不登出
                                                            translateFlag = true;
                                                            // Cleared so the activity no longer treats itself as
                                                            // chairman while it closes.
                                                            isLocalChairmanFlg = false;
                                                            //跳转到非主席界面继续检测鉴权
                                                            Intent intent = new Intent(ChairmanActivity.this, NonchairmanActivity.class);
                                                            intent.putExtra("userName", userName);
                                                            intent.putExtra("userId", userId);
                                                            // The new screen starts with no local cast and as
                                                            // non-chairman; the capture grant goes along only
                                                            // when one is held.
                                                            intent.putExtra("isLocalSameScreenFlg", false);
                                                            intent.putExtra("isChairmanFlg", false);
                                                            if (data != null) {
                                                                intent.putExtra("resultCode", resultCode);
                                                                intent.putExtra("data", data);
                                                            }
                                                            startActivity(intent);
                                                            // finish leads to onDestroy, which skips the logout
                                                            // because translateFlag is now true.
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Cancel only dismisses the dialog.
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.show();
                            }
                        }
                        // Returning false leaves the long press unconsumed, so the view can still
                        // deliver a click on release and select the row.
                        return false;
                    }
                });
            }
        });
        // The first list load runs after the adapter is attached, since its callback refreshes
        // mAdapter.
        httploginServer(userId, userName);
        begin_cast_screen.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Walks the running process list for one whose name matches this package with
     * IMPORTANCE_FOREGROUND; a null list or no match gives false.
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
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fetches the user list for this user, then updates chairmanship, the casting state, the
     * selection and the adapter in that order on the UI thread.
     */
    private void httploginServer(final String userId, final String userName) {
        Log.e(TAG + "1", "userModel:" + userId + "===" + userName);
        HttpRequestSingle.getInstance().obtainUser(userId, userName, new HttpRequestSingle.OnAllUserModelBlock() {
            @Override
            public void callBacklogin(final AllUserModel allUserMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only state "0" counts as failure; any other state goes on as success. A
                        // null reply changes nothing.
                        if (allUserMode != null && allUserMode.getState().equals("0")) {//请求失败
                            Toast.makeText(ChairmanActivity.this, allUserMode.getErroInfo(), Toast.LENGTH_SHORT).show();
                        } else if (allUserMode != null) {
                            boolean isChairmanFlg = allUserMode.isIsChairmanFlg();
                            //主席身份被转移
                            if (isLocalChairmanFlg && !isChairmanFlg) {
                                translateFlag = true;
                                //跳转到非主席界面继续检测鉴权
                                Intent intent = new Intent(ChairmanActivity.this, NonchairmanActivity.class);
                                intent.putExtra("userName", userName);
                                intent.putExtra("userId", userId);
                                intent.putExtra("isLocalSameScreenFlg", false);
                                intent.putExtra("isChairmanFlg", false);
                                if (data != null) {
                                    intent.putExtra("resultCode", resultCode);
                                    intent.putExtra("data", data);
                                }
                                startActivity(intent);
                                finish();
                            }
                            //判断有没有人在投屏，有的话禁止换主席
                            userModels = (ArrayList<UserModel>) JSON.parseArray(allUserMode.getUserlist(), UserModel.class);
                            // One casting user is enough to switch the screen to casting: for
                            // example, with A (not casting) and B (casting), the loop breaks at B,
                            // the button turns red with "退出投屏", and the local flag becomes true.
                            boolean isWaitSameScreenFlg = false;
                            if (userModels != null && userModels.size() > 0) {
                                for (UserModel model : userModels) {
                                    if (model.isSameScreenFlg) {
                                        isWaitSameScreenFlg = true;
                                        break;
                                    }
                                }
                            }

                            if (!isWaitSameScreenFlg) {
                                begin_cast_screen.setBackgroundResource(R.drawable.btn_green);
                                begin_cast_screen_text.setText("开始投屏");
                                isLocalSameScreenFlg = false;
                            } else {
                                begin_cast_screen.setBackgroundResource(R.drawable.btn_red);
                                begin_cast_screen_text.setText("退出投屏");
                                isLocalSameScreenFlg = true;
                            }
                            Log.e(TAG, "userModels:" + JSON.toJSONString(userModels));
                            // Keeps the same user selected across reloads by id: if B was chosen
                            // at index 1 and the new list is [B, C], index becomes 0 and userModel
                            // is replaced by the fresh B; if B is gone, the selection is cleared.
                            if (userModel != null) {
                                boolean isHaveModel = false;
                                for (int i = 0; i < userModels.size(); i++) {
                                    if (userModel.getUserId().equals(userModels.get(i).getUserId())) {
                                        index = i;
                                        userModel = userModels.get(i);
                                        isHaveModel = true;
                                        break;
                                    }
                                }
                                if (!isHaveModel) {//如果之前列表中存在的usermodel被踢了 则注销掉
                                    userModel = null;
                                    index = -1;
                                }

                            } else {
                                // With no earlier choice, the first casting user is selected, or
                                // nothing is when no user is casting.
                                boolean isHaveModel = false;
                                for (int i = 0; i < userModels.size(); i++) {
                                    if (userModels.get(i).isSameScreenFlg) {
                                        index = i;
                                        userModel = userModels.get(i);
                                        isHaveModel = true;
                                        break;
                                    }
                                }
                                if (!isHaveModel) {
                                    userModel = null;
                                    index = -1;
                                }
                            }
                            mAdapter.refresh(userModels);

                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The begin button's text decides the action: "开始投屏" starts a cast, "退出投屏" stops one, and
        // anything else, or no selection, only shows the toast.
        int viewId = view.getId();
        if (viewId == R.id.begin_cast_screen) {
                if (index != -1 && begin_cast_screen_text.getText().toString().equals("开始投屏")) {
                    // A new loading window is made on each press and closed in the reply callback.
                    loadingWindow = new LoadingWindow(ChairmanActivity.this);
                    // Fixes the field userModel to the selected row, so later list reloads keep
                    // this user selected.
                    userModel = userModels.get(index);
                    Log.e(TAG + "1", "userModel:" + JSON.toJSONString(userModel));
                    HttpRequestSingle.getInstance().starSameScreen(userModel.getUserId(), userModel.getUserName(), new HttpRequestSingle.OnSameScreenBlock() {
                        @Override
                        public void callBacklogin(final SameScreenModel sameScreenModel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingWindow.close();
                                    // A null reply only closes the loading window; no state
                                    // changes.
                                    if (sameScreenModel == null) {
                                        return;
                                    }
                                    Log.e(TAG, "sameScreenModel.getUserId():" + sameScreenModel.getUserId());
                                    Log.e(TAG, "userId:" + userId);
                                    if (sameScreenModel != null && sameScreenModel.getState().equals("0")) {
                                        Toast.makeText(ChairmanActivity.this, sameScreenModel.getErroInfo(), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (sameScreenModel != null && sameScreenModel.getUserId().equals(userId)) {
                                        //客户端交互开始
                                        ClassicBlueToothUtil.startConnect(ChairmanActivity.this);

                                        // Depends on the resultCode and data read from the launch
                                        // intent in initView.
                                        mediaProjection = mMediaProjectionManager
                                                .getMediaProjection(resultCode, data);

                                        mScreenRecord = new ScreenRecord(ChairmanActivity.this, mediaProjection);

                                        //开始录屏
                                        mScreenRecord.start();

                                        begin_cast_screen.setBackgroundResource(R.drawable.btn_red);
                                        begin_cast_screen_text.setText("退出投屏");
                                        //显示悬浮窗的
                                        if (userModel.getUserId().equals(userId)) {
                                            floatIntent = new Intent(ChairmanActivity.this, FloatService.class);
                                            floatIntent.putExtra("action", "show");
                                            startService(floatIntent);
                                            // When MultimediaActivity returns, onActivityResult
                                            // stops the cast and reloads the list.
                                            startActivityForResult(new Intent(ChairmanActivity.this, MultimediaActivity.class), OPEN_VIDEO_MUSIC);
                                        }

                                    }
                                    // Reached for any reply that is not null or state "0", including the
                                    // branch where another user casts. The row is then marked as
                                    // casting so onBindViewHolder colours it.
                                    isLocalSameScreenFlg = true;
                                    // The selected model is marked as casting and written back at
                                    // the same index, so the next bind colours that row.
                                    userModel.setSameScreenFlg(true);
                                    userModels.set(index, userModel);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    });
                } else if (index != -1 && begin_cast_screen_text.getText().toString().equals("退出投屏")) {
                    // Stops the cast for the selected row; this local final userModel shadows the
                    // field, which is left unchanged.
                    loadingWindow = new LoadingWindow(ChairmanActivity.this);
                    final UserModel userModel = userModels.get(index);
                    Log.e(TAG + "1", "userModel:" + JSON.toJSONString(userModel));
                    HttpRequestSingle.getInstance().stopSameScreen(userModel.getUserId(), userModel.getUserName(), new HttpRequestSingle.OnSameScreenBlock() {
                        @Override
                        public void callBacklogin(final SameScreenModel sameScreenModel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingWindow.close();
                                    if (sameScreenModel == null) {
                                        return;
                                    }
                                    Log.e(TAG, "sameScreenModel.getUserId():" + sameScreenModel.getUserId());
                                    Log.e(TAG, "userId:" + userId);
                                    if (sameScreenModel != null && sameScreenModel.getState().equals("0")) {
                                        Toast.makeText(ChairmanActivity.this, sameScreenModel.getErroInfo(), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (sameScreenModel != null && sameScreenModel.getUserId().equals(userId)) {
                                        //如果自己是投屏用户
                                        ClassicBlueToothUtil.closeConnect(ChairmanActivity.this);
                                        Intent intent = new Intent(ChairmanActivity.this, FloatService.class);
                                        intent.putExtra("action", "hide");
                                        startService(intent);
                                        // Null when the cast was not started on this screen, or without a capture grant.
                                        if (mediaProjection != null) {
                                            mediaProjection.stop();
                                        }
                                        begin_cast_screen.setBackgroundResource(R.drawable.btn_green);
                                        begin_cast_screen_text.setText("开始投屏");
                                    }
                                    // When another user was casting, the button is left as it is
                                    // here; httploginServer sets it again on the next list load.
                                    isLocalSameScreenFlg = false;
                                }
                            });
                        }
                    });

                } else {
                    Toast.makeText(ChairmanActivity.this, "请选择投屏用户！", Toast.LENGTH_SHORT).show();
                }
        } else if (viewId == R.id.back) {
                // Leaving is allowed only while no cast runs; it unregisters the receiver,
                // disconnects the TCP control channel and finishes, and onDestroy then logs out
                // because translateFlag is false.
                if (!isLocalSameScreenFlg) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
                    TCPControllSingle.getInstance().disconnect();
                    finish();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A false jumpFlag means a disconnect arrived in the background; the flag is set true
        // first so later resumes do not route again, then the app routes to "/app/tool".
        if (!Constant.jumpFlag) {
            Constant.jumpFlag = true;
            ARouter.getInstance().build("/app/tool").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading window when the screen pauses but is not finishing.
        if (loadingWindow != null && !isFinishing()) {
            loadingWindow.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Logs out only when both ids are known and chairmanship was not handed over.
        if (userId != null && userName != null && !translateFlag) {
            HttpRequestSingle.getInstance().http_logOut(userId, userName);
        }
        // Reset so the flag never carries over to a later destroy.
        translateFlag = false;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        // Stops the SocketService started in initView.
        stopService(bindIntent);
        // floatIntent is non-null only if this activity showed the float window. "hide" is sent via
        // startService before the service is stopped.
        if (floatIntent != null) {
            Intent intent = new Intent(ChairmanActivity.this, FloatService.class);
            intent.putExtra("action", "hide");
            startService(intent);
            // Stops FloatService once the "hide" request has been sent to it.
            stopService(intent);
        }

        // Stops any projection still running, then releases the recorder if a cast was started on
        // this screen.
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (mScreenRecord != null) {
            mScreenRecord.release();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While no cast runs, back unregisters the receiver, disconnects TCP and falls through to
        // the default handling, which for back runs onBackPressed; otherwise the key is consumed
        // and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !isLocalSameScreenFlg) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            TCPControllSingle.getInstance().disconnect();
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }


    @Override
    public void obtainUserCallBack() {//重新获取列表（退出了用户）
        httploginServer(userId, userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from MultimediaActivity, whatever its result code, stops the cast for the row
        // at index; the resultCode and data parameters shadow the fields, so the stored capture
        // grant is untouched.
        if (requestCode == OPEN_VIDEO_MUSIC) {
            final UserModel userModel = userModels.get(index);
            HttpRequestSingle.getInstance().stopSameScreen(userModel.getUserId(), userModel.getUserName(), new HttpRequestSingle.OnSameScreenBlock() {
                @Override
                public void callBacklogin(SameScreenModel sameScreenModel) {
                    // The stop reply is not checked, even when null: the Bluetooth link, floating
                    // window and projection are always shut down, and the list reload then resets
                    // the button and the casting flag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClassicBlueToothUtil.closeConnect(ChairmanActivity.this);
                            Intent intent = new Intent(ChairmanActivity.this, FloatService.class);
                            intent.putExtra("action", "hide");
                            startService(intent);
                            if (mediaProjection != null) {
                                mediaProjection.stop();
                            }
                            isLocalSameScreenFlg = false;
                            httploginServer(userId, userName);
                        }
                    });
                }
            });

        }
    }
}
