/*
 * Supplies the sticky section headers for a RecyclerView built on the same PdfModel list as its
 * item adapter. Each row's header id is its title_id, so neighbouring rows with the same id share
 * one header. The header text is found by using that title_id directly as an index into
 * pdfTitleModels.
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
import com.android.educationlibrary.model.PdfTitleModel;
import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;

import java.util.List;

public class BigramHeaderAdapter implements StickyHeadersAdapter<BigramHeaderAdapter.ViewHolder> {
    private Context mContext;

    private List<PdfModel> pdfModels;
    private List<PdfTitleModel> pdfTitleModels;

    /**
     * Both lists are kept by reference; positions passed in later index pdfModels directly, so it
     * must be the list the item adapter shows.
     */
    public BigramHeaderAdapter(Context mContext, List<PdfModel> pdfModels, List<PdfTitleModel> pdfTitleModels) {
        this.mContext = mContext;
        this.pdfModels = pdfModels;
        this.pdfTitleModels = pdfTitleModels;
    }

    @Override
    public BigramHeaderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.header_type_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BigramHeaderAdapter.ViewHolder holder, int position) {
        // title_id doubles as a list index, so it must lie in 0..pdfTitleModels.size()-1; for
        // example, title_id 2 shows pdfTitleModels.get(2)'s name, and an id out of range throws.
        holder.tvGoodsItemTitle.setText(pdfTitleModels.get(pdfModels.get(position).getTitle_id()).getTitleName());
    }


    @Override
    public long getHeaderId(int i) {
        // Equal ids put rows under one header, so a title_id that appears in two separate runs of
        // rows gets a header for each run.
        return pdfModels.get(i).getTitle_id();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGoodsItemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGoodsItemTitle = (TextView) itemView.findViewById(R.id.tvGoodsItemTitle);
        }
    }
}
