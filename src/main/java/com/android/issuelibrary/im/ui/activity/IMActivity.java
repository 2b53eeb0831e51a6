/*
 * Shows one feedback thread and lets the user answer it. initView reads the thread id from the
 * "appissueId" extra and sets up the list and the reply button. getAppIssueReply then loads the
 * messages from the same endpoint that IssueApplication polls with dvsNum, but keyed here by
 * appissueId. The reply button starts FeedBackActivity for a result. On RESULT_OK, the returned
 * AppIssueReplyModel is appended locally as the last message, without reloading from the server.
 */
package com.android.issuelibrary.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseActivity;
import com.android.baselibrary.BaseConstant;
import com.android.issuelibrary.Constant;
import com.android.issuelibrary.FeedBackActivity;
import com.android.issuelibrary.R;
import com.android.issuelibrary.im.enity.AppIssueReplyModel;
import com.android.issuelibrary.im.enity.ReplyModel;
import com.android.samescreenlibrary.Activity.adapter.BaseRecyclerAdapter;
import com.android.samescreenlibrary.Activity.adapter.SmartViewHolder;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** 一个反馈问题的对话:问题和回复,回复按钮打开 FeedBackActivity(回复模式). */
public class IMActivity extends BaseActivity {
    /**
     * This request code ties the reply launch to its result in onActivityResult.
     */
    private static final int REQUEST_REPLY = 1;
    private Toolbar ll_top;
    private TextView second_title;
    private TextView reply;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<ReplyModel.DataBean.ListBean> mAdapter;
    private String appissueId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im);
    }

    @Override
    public void findViewById() {
        statusbar = findViewById(R.id.view_statusbar);
        ll_top = findViewById(R.id.ll_top);
        second_title = findViewById(R.id.second_title);
        recyclerView = findViewById(R.id.recycler_view);
        reply = findViewById(R.id.reply);
    }

    @Override
    public void initView() {
        second_title.setText("问题详情");
        // The id is read before getAppIssueReply runs, because both the request and the reply
        // launch use it. Without the extra, it is null.
        appissueId = getIntent().getStringExtra("appissueId");
        ll_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<ReplyModel.DataBean.ListBean>(R.layout.im_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ReplyModel.DataBean.ListBean model, int position) {
                // Example: a user_type of "user" shows 我, while "admin", null or any other value
                // shows 客服.
                holder.text(R.id.im_sender, "user".equals(model.getUser_type()) ? "我" : "客服");
                holder.text(R.id.im_content, model.getIssue_reply());
                // Example: a path of "" or null hides im_img, while "a.jpg" shows it with the text
                // "[图片] a.jpg".
                boolean hasImg = model.getItemImgPath() != null && !model.getItemImgPath().equals("");
                holder.itemView.findViewById(R.id.im_img).setVisibility(hasImg ? View.VISIBLE : View.GONE);
                holder.text(R.id.im_img, "[图片] " + model.getItemImgPath());
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IMActivity.this, FeedBackActivity.class);
                // FeedBackActivity gets the type "reply" and the thread id, and this screen waits
                // for its result under REQUEST_REPLY.
                intent.putExtra("type", "reply");
                intent.putExtra("appissueId", appissueId);
                startActivityForResult(intent, REQUEST_REPLY);
            }
        });
        getAppIssueReply();
    }

    // 获取问题的全部对话
    public void getAppIssueReply() {
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.getAppIssueReply)
                .addQueryParameter("appissueId", appissueId)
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
                        try {
                            replyModel = JSON.parseObject(s, ReplyModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a code of "200" with data replaces the list and scrolls to the
                        // newest message at the end. A parse failure (which is logged), any other
                        // code, or a network error (onError is empty) keeps what is shown.
                        if (replyModel != null && "200".equals(replyModel.getCode()) && replyModel.getData() != null) {
                            mAdapter.refresh(replyModel.getData().getList());
                            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request must be REQUEST_REPLY, the result must be RESULT_OK, and an Intent must come
        // back. A missing "appIssueReplyModel" extra also stops the method here.
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK && data != null) {
            AppIssueReplyModel appIssueReplyModel = (AppIssueReplyModel) data.getSerializableExtra("appIssueReplyModel");
            if (appIssueReplyModel == null) {
                return;
            }
            // 回复成功,显示在对话末尾
            ReplyModel.DataBean.ListBean listBean = new ReplyModel.DataBean.ListBean();
            listBean.setAppissue_id(appissueId);
            listBean.setUser_type(appIssueReplyModel.getUser_type());
            listBean.setIssue_reply(appIssueReplyModel.getIssue_reply());
            listBean.setItemImgPath(appIssueReplyModel.getItemImgPath());
            // The entry is appended straight to the adapter's mList and the whole list is redrawn,
            // so the new message shows at once. Its title and create_time stay unset, and the next
            // getAppIssueReply call replaces the list with the server's copy.
            mAdapter.mList.add(listBean);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
