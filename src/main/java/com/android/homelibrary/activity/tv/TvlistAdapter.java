/*
 * Binds a list of channel models to RecyclerView rows showing each channel's name and image.
 * Tapping a row opens that channel on the projector through LauncherImp.openHDP. The list is held
 * by reference, so getItemCount and binding always read the caller's current contents.
 */
package com.android.homelibrary.activity.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.imp.network.RequestProjectorCallback;
import com.android.baselibrary.imp.network.imp.projector.LauncherImp;
import com.android.baselibrary.util.ToastUtil;
import com.android.homelibrary.R;
import com.android.homelibrary.model.TvModel;

import java.util.List;

/**
 * description：tv界面的数据表
 */
public class TvlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The same list the caller passed in, not a copy. Changes to it must be followed by the usual
     * adapter notify calls to show up.
     */
    private List<TvModel> mtvlist;
    public static final String TAG="TvlistAdapter";

    //设置构造方法，获取数据源；
    public TvlistAdapter(Context maincontext, List<TvModel> list) {
        this.context = maincontext;
        this.mtvlist = list;
    }

    //重写RecyclerView的3个方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The click listener is attached once per holder at creation rather than on every bind. It
        // reads the position only at tap time, so a recycled holder opens whatever channel it
        // currently displays.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlist, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPosition returns -1 (NO_POSITION) while the holder has no current layout
                // position; such a tap opens nothing.
                int position = holder.getPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Log.e(TAG, "电视名称" + mtvlist.get(position).getName());
                LauncherImp
                        .instance(context)
                        .openHDP(context, ARouter.getInstance(),
                                mtvlist.get(position).getId(), new RequestProjectorCallback() {
                                    @Override
                                    public void success(JSONObject data) {
                                        // Any state other than "1" shows a toast, a failed request
                                        // shows a network toast, and both dialog callbacks do
                                        // nothing.
                                        String state = data.getString("state");
                                        if (!state.equals("1")) {
                                            ToastUtil.generalToast(context, "请先在投影仪上安装HDP电视直播");
                                        }
                                    }

                                    @Override
                                    public void failure() {
                                        ToastUtil.generalToast(context, "请检查网络!");

                                    }

                                    @Override
                                    public void clickNegative_503(DialogInterface dialogInterface) {

                                    }

                                    @Override
                                    public void clickNegative_5003(DialogInterface dialogInterface) {

                                    }
                                });
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        TvModel model = mtvlist.get(position);
        viewHolder.tv_name.setText(model.getName());
        viewHolder.tv_image.setImageResource(model.getImageId());

    }

    @Override
    public int getItemCount() {
        // Counts the shared list live, so it reflects the list's size at each layout pass.
        return mtvlist.size();
    }

    /**
     * Caches the name and image views found once per inflated row, so binding skips repeated view
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView tv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_image = itemView.findViewById(R.id.tv_image);
        }
    }
}
