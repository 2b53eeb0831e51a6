/*
 * Backs a TV channel list view that can be searched. getView binds each TvModel's name and image
 * through a cached ViewHolder. getFilter returns a MyFilter built from the list the adapter
 * started with. MyFilter keeps entries whose name contains the query, ignoring case and outer
 * spaces. It then replaces the adapter's list with that result, switches TvSearchActivity's static
 * list and empty-state views, and passes non-empty results to the FilterListener.
 */
package com.android.homelibrary.activity.tv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.homelibrary.R;
import com.android.homelibrary.model.TvModel;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "SearchAdapter";
    private Context context;
    /**
     * The list currently shown. publishResults replaces it, so getCount, getItem and getView
     * always read the latest filter result.
     */
    private List<TvModel> list = new ArrayList<>();
    private MyFilter filter = null;
    private FilterListener listener = null;

    public SearchAdapter(List<TvModel> list, Context context, FilterListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled view is passed in. The ViewHolder stored in the tag
            // lets recycled rows skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.tvlist, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_image = (ImageView) view.findViewById(R.id.tv_image);
            view.setTag(viewHolder);
        }
        // A recycled view still carries the holder that was attached when it was first inflated.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.tv_name.setText(list.get(pos).getName());
        holder.tv_image.setImageResource(list.get(pos).getImageId());
        return view;
    }

    @Override
    public Filter getFilter() {
        // The filter is built once, on the first call, before any result has replaced list. Its
        // original therefore stays the constructor's full list, and each query searches all
        // channels rather than the previous result.
        if (filter == null) {
            filter = new MyFilter(list);
        }
        return filter;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView tv_image;
    }

    class MyFilter extends Filter {

        private List<TvModel> original = new ArrayList<>();

        public MyFilter(List<TvModel> list) {
            original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // TextUtils.isEmpty is also true for null, so a null or "" query restores the full
            // original list.
            if (TextUtils.isEmpty(prefix)) {
                results.values = original;
                results.count = original.size();
            } else {
                List<TvModel> newValues = new ArrayList<>();
                for (TvModel tv : original) {
                    // Both sides are trimmed and lowercased before the substring check. For
                    // example, query " cctv " becomes "cctv", and "CCTV-1" becomes "cctv-1", which
                    // contains it and matches.
                    if (tv.getName().trim().toLowerCase().contains(prefix.toString().trim().toLowerCase())) {
                        newValues.add(tv);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // performFiltering always puts a List<TvModel> into values, so this cast holds. The
            // Filter framework calls publishResults on the UI thread, which makes touching views
            // here valid.
            SearchAdapter.this.list = (List<TvModel>) results.values;
            Log.e(TAG, "++++++++++++++++++++" + SearchAdapter.this.list.size());
            // With zero matches, the list is hidden and TvSearchActivity's empty-state text is
            // shown instead.
            if (SearchAdapter.this.list.size() == 0) {
                TvSearchActivity.tvlistview.setVisibility(View.GONE);
                TvSearchActivity.none_tv.setVisibility(View.VISIBLE);
            } else {
                TvSearchActivity.none_tv.setVisibility(View.GONE);
                TvSearchActivity.tvlistview.setVisibility(View.VISIBLE);
                if (listener != null) {
                    // The listener receives the same list object that now backs the adapter.
                    listener.getFilterData(list);
                }
                notifyDataSetChanged();
            }
        }
    }
}
