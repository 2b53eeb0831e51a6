package com.android.issuelibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.android.baselibrary.util.LoadingWindow;
import com.android.baselibrary.util.Utils;
import com.android.issuelibrary.callback.DataCallBack;
import com.android.issuelibrary.callback.DataObjectCallBack;
import com.android.samescreenlibrary.Activity.adapter.BaseRecyclerAdapter;
import com.android.samescreenlibrary.Activity.adapter.SmartViewHolder;
import com.android.issuelibrary.im.enity.AddNewItemModel;
import com.android.issuelibrary.im.enity.ReplyModel;
import com.android.issuelibrary.im.ui.activity.IMActivity;
import com.android.issuelibrary.im.util.SpUtil;
import com.android.issuelibrary.model.ExistAppIssueModel;
import com.android.issuelibrary.model.IssueTitleLevel2Model;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IssueTitleLevel2Activity extends BaseActivity {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<IssueTitleLevel2Model.DataBean> mAdapter;
    private TextView second_title;
    private TextView my_feedback;
    private LoadingWindow loadingWindow;
    public String appissueTitleNum;
    private String mac;
    private Toolbar ll_top;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_title_level_1);
        EventBus.getDefault().register(this);
    }

    @Override
    public void findViewById() {
        statusbar = (View) findViewById(R.id.view_statusbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ll_top = (Toolbar) findViewById(R.id.ll_top);
        second_title = (TextView) findViewById(R.id.second_title);
        my_feedback = (TextView) findViewById(R.id.my_feedback);
    }

    @Override
    public void initView() {
        second_title.setText("请选择问题发生的场景");
        SharedPreferences sharedPreferences = getSharedPreferences("lastip",
                Context.MODE_PRIVATE);
        mac = sharedPreferences.getString("mac", "");
        //本地没有保存时取BaseApplication中的mac
        if (mac.equals("")) {
            mac = BaseApplication.mac;
        }

        mac = Utils.splitStr(mac);

        ll_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IssueTitleLevel2Activity.this.finish();
            }
        });
        appissueTitleNum = getIntent().getStringExtra("appissueTitleNum");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<IssueTitleLevel2Model.DataBean>(R.layout.title_level_1_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, IssueTitleLevel2Model.DataBean model, int position) {
                holder.text(R.id.issue_option_text, model.getTitle());
                //未读消息条数
                if (model.getNewItems() > 0) {
                    holder.itemView.findViewById(R.id.new_item_num).setVisibility(View.VISIBLE);
                    holder.text(R.id.new_item_num, String.valueOf(model.getNewItems()));
                } else {
                    holder.itemView.findViewById(R.id.new_item_num).setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!model.isExist()) {

                            if(loadingWindow==null){
                                loadingWindow=new LoadingWindow(IssueTitleLevel2Activity.this);
                            }
                            existAppIssue(model.getAppissueTitleId(), new DataObjectCallBack<ExistAppIssueModel.DataBean>() {
                                @Override
                                public void installData(ExistAppIssueModel.DataBean bean) {
                                    if (bean != null) {
                                        if (bean.getFlag().equals("true")) {

                                            ArrayList<ReplyModel.DataBean.ListBean> arrayList = new ArrayList<>();
                                            ArrayList<ReplyModel.DataBean.ListBean> replyModels = SpUtil.getReplyModel(IssueTitleLevel2Activity.this);
                                            for (ReplyModel.DataBean.ListBean listBean : replyModels) {
                                                List<String> titleIds = listBean.getTitleIds();
                                                for (String titleId : titleIds) {
                                                    if (titleId.equals(model.getAppissueTitleId())) {
                                                        arrayList.add(listBean);
                                                    }
                                                }

                                            }
                                            for (ReplyModel.DataBean.ListBean listBean : arrayList) {
                                                replyModels.remove(listBean);
                                            }

                                            //清空小红点
                                            IssueTitleLevel2Model.DataBean dataBean = mAdapter.mList.get(position);
                                            dataBean.setNewItems(0);
                                            mAdapter.mList.set(position, dataBean);

                                            SpUtil.setReplyModel(IssueTitleLevel2Activity.this, replyModels);


                                            Intent intent = new Intent(IssueTitleLevel2Activity.this, IMActivity.class);
                                            intent.putExtra("appissueId", String.valueOf(bean.getAppissue_id()));
                                            startActivity(intent);

                                        } else {
                                            Intent intent = new Intent(IssueTitleLevel2Activity.this, FeedBackActivity.class);
                                            intent.putExtra("dvsissue_title_id", String.valueOf(model.getAppissueTitleId()));
                                            intent.putExtra("type", "issue");
                                            startActivity(intent);

                                        }

                                    }

                                }
                            });
                            loadingWindow.close();

                        }
                    }
                });
            }
        });


        my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IssueTitleLevel2Activity.this, HistoryIssueActivity.class);
                startActivity(intent);
            }
        });


        getData(new DataCallBack<IssueTitleLevel2Model.DataBean>() {
            @Override
            public void installData(List<IssueTitleLevel2Model.DataBean> data) {
                mAdapter.refresh(data);


            }
        });


    }


    /***
     * 获取问题ttile
     *
     * @param dataCallBack
     */
    public void getData(final DataCallBack dataCallBack) {
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.getIssueTitleForClient)
                .addQueryParameter("level", "2")
                .addQueryParameter("parent", appissueTitleNum)
                .build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        IssueTitleLevel2Model issueTitleLevel2Model = null;
                        try {
                            issueTitleLevel2Model = JSON.parseObject(response, IssueTitleLevel2Model.class);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        if (issueTitleLevel2Model != null) {
                            if (issueTitleLevel2Model.getCode().equals("200")) {
                                dataCallBack.installData(issueTitleLevel2Model.getData());

                                addNumItem(true);
                            } else {
                                dataCallBack.installData(null);
                            }
                        } else {
                            dataCallBack.installData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dataCallBack.installData(null);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }


    /***
     *
     *  判断该类型问题是否创建过
     * @param dataObjectCallBack
     */
    public void existAppIssue(String appissueTitleId, final DataObjectCallBack dataObjectCallBack) {
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.existAppIssue)
                .addQueryParameter("appissueTitleId", appissueTitleId)
                .addQueryParameter("dvsNum", mac)
                .build()
                .getStringObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String string) {
                ExistAppIssueModel existAppIssueModel = null;
                try {
                    existAppIssueModel = JSON.parseObject(string, ExistAppIssueModel.class);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (existAppIssueModel != null) {
                    if (existAppIssueModel.getCode().equals("200")) {

                        dataObjectCallBack.installData(existAppIssueModel.getData());
                    } else {
                        dataObjectCallBack.installData(null);
                    }
                } else {
                    dataObjectCallBack.installData(null);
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
    public void onResume() {
        super.onResume();
        addNumItem(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程处理事件
    public void eventBusMsg(AddNewItemModel addNewItemModel) {
        addNumItem(false);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /***
     *  小红点显示
     */
    public void addNumItem(boolean all) {
        ArrayList<ReplyModel.DataBean.ListBean> replyModels = SpUtil.getReplyModel(this);
        ArrayList<ReplyModel.DataBean.ListBean> arrayList = new ArrayList<>();
        if (!all) {
            arrayList.add(replyModels.get(replyModels.size() - 1));
        } else {
            //先清空已读
            if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
                for (int i = 0; i < mAdapter.mList.size(); i++) {
                    IssueTitleLevel2Model.DataBean dataBean = mAdapter.mList.get(i);
                    dataBean.setNewItems(0);
                    mAdapter.mList.set(i, dataBean);
                }
            }
            arrayList = replyModels;
        }
        if (arrayList != null && arrayList.size() > 0) {
            if (mAdapter.mList != null && mAdapter.mList.size() > 0) {
                for (ReplyModel.DataBean.ListBean listBean: arrayList) {
                    for (int i = 0; i < mAdapter.mList.size(); i++) {
                        List<String> titleIds = listBean.getTitleIds();
                        if (titleIds.size()>0){
                            for (String titleId:titleIds) {
                                if (titleId.equals(mAdapter.mList.get(i).getAppissueTitleId())) {
                                    int newItems = mAdapter.mList.get(i).getNewItems();
                                    newItems++;
                                    IssueTitleLevel2Model.DataBean dataBean=mAdapter.mList.get(i);
                                    dataBean.setNewItems(newItems);
                                    mAdapter.mList.set(i, dataBean);
                                }
                            }
                        }else{
                            continue;
                        }


                    }

                }

            }
        }

        SpUtil.setReplyModel(IssueTitleLevel2Activity.this, replyModels);
        mAdapter.notifyDataSetChanged();
    }
}
