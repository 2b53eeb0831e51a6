/*
 * Shows PdfModel rows with two title lines and a divider view, and hides the divider on the last
 * row of each title group. Group sizes come from arrayList, so it has to stay in step with
 * pdfModels. Taps and long presses pass the row's model to optional listeners. Ids come from each
 * model's hashCode.
 */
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
    /**
     * Each int[] is {title_id, row count}, in display order; adding up the counts gives the
     * position just past each group.
     */
    private ArrayList<int[]> arrayList;
    private Context context;
    private int index = 0;
    private OnClickItemListener mOnClickListener;
    private OnLongClickItemListener mOnLongClickListener;
    private SimpleDateFormat sdf;

    public void setmOnLongClickListener(OnLongClickItemListener mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    public void setmOnClickListener(OnClickItemListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Neither this setter nor setArrayList notifies the adapter, so callers must call
     * notifyDataSetChanged themselves and change both lists together.
     */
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
        // get(0) throws on an empty list, so at least one group is required. onBindViewHolder
        // resets index anyway, so this starting value is overwritten.
        index = index + arrayList.get(0)[1];
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        // With stable ids, RecyclerView matches rows across updates by getItemId rather than by
        // position.
        setHasStableIds(true);
    }

    @Override
    public PDFAdapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pdf, viewGroup, false);
        return new PDFAdapter1.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PDFAdapter1.ViewHolder viewHolder, final int position) {
        // Holders are recycled, so the divider has to be shown again here; otherwise a row reusing
        // a holder whose divider was hidden would stay without one.
        viewHolder.view.setVisibility(View.VISIBLE);
        index = arrayList.get(0)[1];
        for (int i = 0; i < arrayList.size(); i++) {
            // For example, with {{0,3},{1,2}} and position 4 with title_id 1: at i=0 the ids
            // differ and index becomes 5; at i=1 the ids match and 5-1 == 4, so the divider hides.
            if (arrayList.get(i)[0] == pdfModels.get(position).getTitle_id()) {
                // The divider hides only on the last row of its title group.
                if (index - 1 == position) {
                    viewHolder.view.setVisibility(View.GONE);
                }
            }
            // index moves on by the next entry's [1] on every bind, whatever the order rows are
            // bound in: with {{0,3},{1,2}} it is 3 for group 0 and 5 for group 1.
            if (i + 1 < arrayList.size()) {
                index = index + arrayList.get(i + 1)[1];
            }
        }
        viewHolder.title_1.setText(pdfModels.get(position).getTitle1());
        viewHolder.title_2.setText(pdfModels.get(position).getTitle2_name());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    // position is fixed at bind time, so the click reports the model at that
                    // position in whatever list pdfModels holds when tapped.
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
                // still fire when the finger lifts.
                return false;
            }
        });
    }


    @Override
    public long getItemId(int position) {
        // Two models with equal hashCode values get the same id, which breaks the one-id-per-row
        // rule that stable ids depend on.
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
