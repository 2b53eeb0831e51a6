/*
 * Lists PDFItem names as tappable text rows and reports the tapped row's adapter position to the
 * listener given at construction. PDFPopupWindow uses it for its file list.
 */
package com.android.educationlibrary.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.educationlibrary.R;

import java.util.List;

public class PDFAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<PDFItem> itemList;
    private OnClickItemListener mOnClickListener;

    public PDFAdapter(Context mContext, List<PDFItem> itemList, OnClickItemListener mOnClickListener) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pdf_item, viewGroup, false);
        MyHolder holder = new MyHolder(view);
        // The click listener is attached once per holder, not on every bind, and reads the
        // position only when tapped, so it stays correct after the holder is rebound to another
        // row.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 得到当前item的位置
                int position = holder.getAdapterPosition();
                // There is no null check, so the listener passed to the constructor must be
                // non-null.
                mOnClickListener.clickItem(position);

            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, int i) {
        ((MyHolder) myHolder).textView.setText(itemList.get(i).getName());
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return itemList == null ? 0 : itemList.size();
    }

    public interface OnClickItemListener {
        void clickItem(int position);
    }
}
