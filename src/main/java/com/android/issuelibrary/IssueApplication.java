/*
 * Runs a polling loop on a Handler bound to the main looper. appInit stores the Application and
 * posts replyTask, and each run of replyTask calls getAppIssueReply and then posts itself again 10
 * s later, until OnTerminate removes it. getAppIssueReply fetches on the io scheduler and handles
 * the answer on the main thread. For each reply it reads the stored list from SpUtil, appends the
 * reply, writes the list back and posts an AddNewItemModel on the default EventBus.
 */
package com.android.issuelibrary;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseAppInit;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.util.Utils;
import com.android.issuelibrary.im.enity.AddNewItemModel;
import com.android.issuelibrary.im.enity.ReplyModel;
import com.android.issuelibrary.im.util.SpUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * While the app runs, asks the server every 10 s for the selected device's new customer-service
 * replies, keeps each as unread (SpUtil) and tells the title screens (AddNewItemModel).
 */
public class IssueApplication extends BaseApplication implements BaseAppInit {

    private static final String TAG = IssueApplication.class.getSimpleName();
    /**
     * This is the delay in milliseconds between polls. The first poll comes one period after
     * appInit, and later polls follow about every 10000 ms.
     */
    private static final long REPLY_PERIOD = 10000;

    private Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable replyTask = new Runnable() {
        @Override
        public void run() {
            getAppIssueReply();
            // The task reschedules itself after the call, so the loop keeps going even when
            // getAppIssueReply returns early because the device key is empty.
            handler.postDelayed(this, REPLY_PERIOD);
        }
    };

    @Override
    public void appInit(Application application) {
        this.application = application;
        handler.postDelayed(replyTask, REPLY_PERIOD);
        Log.i(TAG, "appInit");
    }

    // 获取新的客服回复,存为未读
    private void getAppIssueReply() {
        String mac = Utils.splitStr(BaseApplication.mac);
        // An empty device key skips the request for this round only.
        if (mac.equals("")) {
            return;
        }
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.getAppIssueReply)
                .addQueryParameter("dvsNum", mac)
                .build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        ReplyModel replyModel = JSON.parseObject(s, ReplyModel.class);
                        if (!"200".equals(replyModel.getCode()) || replyModel.getData() == null
                                || replyModel.getData().getList() == null) {
                            return;
                        }
                        // Each reply gets its own read, append and write of the SpUtil list, plus
                        // its own event. For example, three new replies make three writes and
                        // three AddNewItemModel posts, and the last reply ends up at the end of
                        // the list.
                        for (ReplyModel.DataBean.ListBean listBean : replyModel.getData().getList()) {
                            ArrayList<ReplyModel.DataBean.ListBean> unread = SpUtil.getReplyModel(application);
                            unread.add(listBean);
                            SpUtil.setReplyModel(application, unread);
                            EventBus.getDefault().post(new AddNewItemModel());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getAppIssueReply: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void OnTerminate() {
        handler.removeCallbacks(replyTask);
        Log.i(TAG, "OnTerminate");
    }

    @Override
    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged");
    }
}
