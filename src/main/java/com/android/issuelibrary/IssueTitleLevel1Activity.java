package com.android.issuelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.android.issuelibrary.model.TitleLevel1Model;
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

public class IssueTitleLevel1Activity extends BaseActivity {
    private Toolbar ll_top;
    private TextView my_feedback;
    private TextView second_title;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<TitleLevel1Model.DataBean> mAdapter;
    private LoadingWindow loadingWindow;
    private String mac = "";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_title_level_1);
        verifyStoragePermissions(this);
        EventBus.getDefault().register(this);
    }


    /**
     * 如果有动态权限，进行申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission0 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission1 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE);
            if (permission0 != PackageManager.PERMISSION_GRANTED ||
                    permission1 != PackageManager.PERMISSION_GRANTED ||
                    permission2 != PackageManager.PERMISSION_GRANTED
                    ) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void findViewById() {
        statusbar = this.findViewById(R.id.view_statusbar);
        recyclerView = this.findViewById(R.id.recycler_view);
        ll_top = this.findViewById(R.id.ll_top);
        second_title = this.findViewById(R.id.second_title);
        my_feedback = this.findViewById(R.id.my_feedback);

    }

    @Override
    public void initView() {
        second_title.setText("常见问题");
        mac = BaseApplication.mac;
        mac = Utils.splitStr(mac);
        ll_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<TitleLevel1Model.DataBean>(R.layout.title_level_1_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, TitleLevel1Model.DataBean model, int position) {

                holder.text(R.id.issue_option_text, model.getTitle());
                if (model.getNewItems() > 0) {
                    holder.itemView.findViewById(R.id.new_item_num).setVisibility(View.VISIBLE);
                    holder.text(R.id.new_item_num, String.valueOf(model.getNewItems()));
                } else {
                    holder.itemView.findViewById(R.id.new_item_num).setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(model.getTitle().equals("电话联系客服")){
                            callPhone("01000000000");
                        }else{
                            if(model.isExist()){
                                // 存在二级标题
                                Intent intent = new Intent(IssueTitleLevel1Activity.this, IssueTitleLevel2Activity.class);
                                intent.putExtra("appissueTitleNum",String.valueOf(model.getAppissueTitleNum()));
                                startActivity(intent);
                            }else{
                                if(loadingWindow == null){
                                    loadingWindow  = new LoadingWindow(IssueTitleLevel1Activity.this);
                                }
                                // 判断点击的条目是否存在问题记录
                                existAppIssue(model.getAppissueTitleId(), new DataObjectCallBack<ExistAppIssueModel.DataBean>() {
                                    @Override
                                    public void installData(ExistAppIssueModel.DataBean bean) {

                                        if(bean != null){
                                            if(bean.getFlag().equals("true")){
                                                // 存在 条目问题
                                                // 把问题标记为已读
                                                ArrayList<ReplyModel.DataBean.ListBean> list = new ArrayList<>();

                                                ArrayList<ReplyModel.DataBean.ListBean> replyModel = SpUtil.getReplyModel(IssueTitleLevel1Activity.this);
                                                for(ReplyModel.DataBean.ListBean listBean : replyModel){
                                                    for(String str : listBean.getTitleIds()){
                                                        if(str.equals(model.getAppissueTitleId())){
                                                            list.add(listBean);
                                                        }
                                                    }
                                                }
                                                for(ReplyModel.DataBean.ListBean listBean : list){
                                                    replyModel.remove(listBean);
                                                }
                                                // 存回数据
                                                SpUtil.setReplyModel(IssueTitleLevel1Activity.this, replyModel);
                                                TitleLevel1Model.DataBean mDataBean = mAdapter.mList.get(position);
                                                mDataBean.setNewItems(0);
                                                mAdapter.mList.set(position,mDataBean);
                                                // 点开聊天界面
                                                Intent intent = new Intent(IssueTitleLevel1Activity.this, IMActivity.class);
                                                intent.putExtra("appissueId", String.valueOf(bean.getAppissue_id()));
                                                startActivity(intent);
                                            }else{
                                                // 不存在 条目问题
                                                Intent intent = new Intent(IssueTitleLevel1Activity.this, FeedBackActivity.class);
                                                intent.putExtra("dvsissue_title_id",String.valueOf(model.getAppissueTitleId()));
                                                intent.putExtra("type","issue");
                                                startActivity(intent);
                                            }
                                        }
                                        loadingWindow.close();
                                    }
                                });

                            }

                        }
                    }
                });
            }

        });


        my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IssueTitleLevel1Activity.this,HistoryIssueActivity.class);
                startActivity(intent);
            }
        });

        getData(new DataCallBack<TitleLevel1Model.DataBean>() {
            @Override
            public void installData(List<TitleLevel1Model.DataBean> list) {
                mAdapter.refresh(list);
            }
        });
    }

    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        //检测是否有拨打电话的权限
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {

        } else {
            startActivity(intent);
        }
    }


    public void getData(DataCallBack dataCallBack) {
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.getIssueTitleForClient)
                .addQueryParameter("level","1")
                .addQueryParameter("parent","0")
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
                        TitleLevel1Model titleLevel1Model = null;
                        try {
                            titleLevel1Model = JSON.parseObject(s, TitleLevel1Model.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (titleLevel1Model != null) {
                            if (titleLevel1Model.getCode().equals("200")) {
                                dataCallBack.installData(titleLevel1Model.getData());
                                addNumItem(true);
                            }else{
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

    public void existAppIssue(String appissueTitleId,DataObjectCallBack dataObjectCallBack) {
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.existAppIssue)
                .addQueryParameter("appissueTitleId",appissueTitleId)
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
                        ExistAppIssueModel existAppIssueModel = null;
                        try {
                            existAppIssueModel = JSON.parseObject(s, ExistAppIssueModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (existAppIssueModel != null) {
                            if (existAppIssueModel.getCode().equals("200")) {
                                dataObjectCallBack.installData(existAppIssueModel.getData());
                            }else{
                                dataObjectCallBack.installData(null);
                            }
                        } else {
                            dataObjectCallBack.installData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dataObjectCallBack.installData(null);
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

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void eventBusMsg(AddNewItemModel addNewItemModel) {
        addNumItem(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(IssueTitleLevel1Activity.this);
    }


    // 查看是否有未读回复的新问题,并且添加小标
    public void addNumItem(boolean isfirst) {
        ArrayList<ReplyModel.DataBean.ListBean> replyModel = SpUtil.getReplyModel(IssueTitleLevel1Activity.this);
        if(!isfirst){
            // 增量，只取增量的数据，之前的数据不考虑，只计算增量部分
            ArrayList<ReplyModel.DataBean.ListBean> adddata = new ArrayList<>();
            adddata.add(replyModel.get(replyModel.size() - 1));
            replyModel = adddata;
        }else{
            if(mAdapter.mList !=null && mAdapter.mList.size() > 0){
                for(int i =0;i< mAdapter.mList.size();i++){
                    TitleLevel1Model.DataBean mDataBean = mAdapter.mList.get(i);
                    mDataBean.setNewItems(0);
                    mAdapter.mList.set(i,mDataBean);
                }
            }
        }


        if(replyModel != null){
            if(replyModel.size() > 0){
                if(mAdapter.mList != null && mAdapter.mList.size() > 0){
                    for(ReplyModel.DataBean.ListBean listBean : replyModel){
                        for(int j =0;j<mAdapter.mList.size();j++){
                            ArrayList<String> titleIds = listBean.getTitleIds();
                            if(titleIds.size() <= 0){
                                continue;
                            }
                            for(String str:titleIds){
                                if(str.equals(mAdapter.mList.get(j).getAppissueTitleId())){
                                    int newItems = mAdapter.mList.get(j).getNewItems() + 1;
                                    TitleLevel1Model.DataBean mDataBean = mAdapter.mList.get(j);
                                    mDataBean.setNewItems(newItems);
                                    mAdapter.mList.set(j,mDataBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (isfirst) SpUtil.setReplyModel(IssueTitleLevel1Activity.this, replyModel);
        mAdapter.notifyDataSetChanged();
    }


}
