/*
 * Shows stored PDF titles in a RecyclerView and narrows them to those holding the query text in
 * any case. The full list is read from PdfDao once, in the constructor. Android's Filter builds
 * each result from that list on a worker thread. publishResults then, on the main thread, replaces
 * list, switches PdfSearch's static result and "none" views, hands the result to the listener and
 * redraws. list starts empty, so no rows show until the filter has run once.
 */
package com.android.educationlibrary.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.baselibrary.database.dao.PdfDao;
import com.android.baselibrary.database.model.PdfModel;
import com.android.educationlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: the stored PDFs whose title holds the query (any case). list is the current
 * result; PdfSearch's static views show it or the "none" view.
 */
public class PdfSearchAdapter extends RecyclerView.Adapter<PdfSearchAdapter.ViewHolder> implements Filterable {
    private Context context;
    private PdfFilterListener listener;
    private List<PdfModel> original;
    public List<PdfModel> list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Filter filter;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PdfSearchAdapter(Context context, PdfFilterListener listener) {
        this.context = context;
        this.listener = listener;
        // Read only here, so PDFs stored after the adapter is made are not searched.
        this.original = PdfDao.queryData();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title_1.setText(list.get(position).getTitle1());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The index is into list, the filtered result, as it stood when this row was
                    // bound.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        // The Filter is made on first use and reused for every later query.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    List<PdfModel> values = new ArrayList<>();
                    for (PdfModel model : original) {
                        // An empty query keeps every PDF. Otherwise the query is trimmed and both
                        // sides are lowercased: query " Math" matches title "Applied MATHS".
                        if (TextUtils.isEmpty(prefix) || model.getTitle1().toLowerCase().contains(prefix.toString().trim().toLowerCase())) {
                            values.add(model);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = values;
                    results.count = values.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the main thread, so the list swap and view changes
                    // happen there; PdfSearch.mRecyclerView and none_tv must already be set.
                    list = (List<PdfModel>) results.values;
                    PdfSearch.mRecyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    PdfSearch.none_tv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    // The listener receives the same list object the adapter now shows.
                    listener.getFilterData(list);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_1;

        ViewHolder(View itemView) {
            super(itemView);
            title_1 = (TextView) itemView.findViewById(R.id.title_1);
        }
    }
}
