package com.android.educationlibrary.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baselibrary.database.model.PdfModel;
import com.android.educationlibrary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PDFAdapter1 extends RecyclerView.Adapter<PDFAdapter1.ViewHolder> {
    private List<PdfModel> pdfModels;
    private ArrayList<int[]> arrayList;
    private Context context;
    private OnClickItemListener mOnClickListener;
    private OnLongClickItemListener mOnLongClickListener;
    private SimpleDateFormat sdf;

    public void setmOnLongClickListener(OnLongClickItemListener mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    public void setmOnClickListener(OnClickItemListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setPdfModels(List<PdfModel> pdfModels) {
        this.pdfModels = pdfModels;
    }

    public void setArrayList(ArrayList<int[]> arrayList) {
        this.arrayList = arrayList;
    }

    public PDFAdapter1(Context context, List<PdfModel> pdfModels, ArrayList<int[]> arrayList) {
        this.context = context;
        this.pdfModels = pdfModels;
        this.arrayList = arrayList;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        // Stable ids come from PdfModel.hashCode, so models with equal hashes share an id.
        setHasStableIds(true);
    }

    @Override
    public PDFAdapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pdf, viewGroup, false);
        return new PDFAdapter1.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PDFAdapter1.ViewHolder viewHolder, final int position) {
        // Holders are recycled, so the divider is first reset to visible. It hides only on the
        // last row of its title group: the list's last row, or one whose next row has another
        // title_id. Each bind decides it alone, so the order rows are bound in does not matter.
        viewHolder.view.setVisibility(View.VISIBLE);
        if (position + 1 == pdfModels.size() || pdfModels.get(position + 1).getTitle_id() != pdfModels.get(position).getTitle_id()) {
            viewHolder.view.setVisibility(View.GONE);
        }
        viewHolder.title_1.setText(pdfModels.get(position).getTitle1());
        viewHolder.title_2.setText(pdfModels.get(position).getTitle2_name());
        // The listeners capture the position at bind time, and a rebind replaces them.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.clickItem(pdfModels.get(position));
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.longClickItem(position, pdfModels.get(position));
                }
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire on release.
                return false;
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return pdfModels.get(position).hashCode();
    }


    @Override
    public int getItemCount() {
        return pdfModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_1;
        public TextView title_2;
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            title_1 = (TextView) itemView.findViewById(R.id.title_1);
            title_2 = (TextView) itemView.findViewById(R.id.title_2);
            view = itemView.findViewById(R.id.view);
        }
    }

    public interface OnClickItemListener {
        void clickItem(PdfModel pdfModel);
    }

    public interface OnLongClickItemListener {
        void longClickItem(int position, PdfModel pdfModel);
    }
}
