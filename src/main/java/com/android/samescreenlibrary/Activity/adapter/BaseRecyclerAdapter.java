/*
 * A generic adapter base. onCreateViewHolder inflates the one layout given to the constructor. The
 * framework's onBindViewHolder looks up the item at that position in mList and hands it to the
 * subclass's three-argument overload.
 */
package com.android.samescreenlibrary.Activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one row layout: subclasses bind each item through SmartViewHolder.
 * mList is the data shown; refresh replaces it (null empties it).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    public List<T> mList = new ArrayList<>();

    public BaseRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Subclasses fill the row here; model is always mList.get(position), so the two arguments
     * refer to the same row.
     */
    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SmartViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList.clear();
        if (collection != null) mList.addAll(collection);
        // Every row is redrawn, because refresh does not track which items changed.
        notifyDataSetChanged();
        return this;
    }
}
