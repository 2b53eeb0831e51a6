/*
 * Lists the feedback threads of this device and opens one when tapped. initView sets up the
 * toolbar and the RecyclerView with its adapter, then calls getData. getData asks the
 * getIssueTitleForServer endpoint for the list, keyed by dvsNum, and hands the parsed entries to
 * the adapter on the main thread. Tapping a row starts IMActivity with that row's appissue_id
 * under "appissueId", the key IMActivity reads.
 */
package com.android.issuelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseActivity;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.util.Utils;
import com.android.issuelibrary.im.enity.ReplyModel;
import com.android.issuelibrary.im.ui.activity.IMActivity;
import com.android.samescreenlibrary.Activity.adapter.BaseRecyclerAdapter;
import com.android.samescreenlibrary.Activity.adapter.SmartViewHolder;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** 我的反馈:本设备提交过的问题,点开进入对话. */
public class HistoryIssueActivity extends BaseActivity {
    private Toolbar ll_top;
    private TextView second_title;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<ReplyModel.DataBean.ListBean> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_issue);
    }

    @Override
    public void findViewById() {
        statusbar = findViewById(R.id.view_statusbar);
        ll_top = findViewById(R.id.ll_top);
        second_title = findViewById(R.id.second_title);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * This method uses the views stored by findViewById, so that method must have run first;
     * otherwise the first setText throws a NullPointerException.
     */
    @Override
    public void initView() {
        second_title.setText("我的反馈");
        ll_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<ReplyModel.DataBean.ListBean>(R.layout.history_issue_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ReplyModel.DataBean.ListBean model, int position) {
                holder.text(R.id.history_title, model.getTitle());
                holder.text(R.id.history_issue, model.getIssue_reply());
                holder.text(R.id.history_time, model.getCreate_time());
                // The listener is set again on every bind, so a recycled row opens the thread of
                // the entry now bound to it, not the thread it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HistoryIssueActivity.this, IMActivity.class);
                        intent.putExtra("appissueId", model.getAppissue_id());
                        startActivity(intent);
                    }
                });
            }
        });
        getData();
    }

    // 获取本设备提交过的问题
    public void getData() {
        // The network work runs on the io scheduler and the result comes back on the main thread,
        // where the adapter may be touched. The device key sent as dvsNum is Utils.splitStr
        // applied to BaseApplication.mac.
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.getIssueTitleForServer)
                .addQueryParameter("dvsNum", Utils.splitStr(BaseApplication.mac))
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
                        ReplyModel replyModel = null;
                        // A body that fastjson cannot parse is logged and leaves replyModel null,
                        // so the list keeps what it already shows.
                        try {
                            replyModel = JSON.parseObject(s, ReplyModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a code of "200" with a data object refreshes the adapter. Any other
                        // answer, and any network error (onError is empty), leaves the list
                        // unchanged.
                        if (replyModel != null && "200".equals(replyModel.getCode()) && replyModel.getData() != null) {
                            mAdapter.refresh(replyModel.getData().getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
