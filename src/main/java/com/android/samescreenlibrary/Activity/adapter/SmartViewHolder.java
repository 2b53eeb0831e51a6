/*
 * Wraps a RecyclerView row: the constructor makes the whole row clickable and, if the row has no
 * background, gives it the theme's selectable background while keeping its padding. Clicks are
 * forwarded to an AdapterView.OnItemClickListener with the row's current adapter position and item
 * id. Chainable helpers set text, text color or an image on child views found by id.
 */
package com.android.samescreenlibrary.Activity.adapter;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AdapterView.OnItemClickListener mListener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener l) {
        super(itemView);
        mListener = l;
        itemView.setOnClickListener(this);
        // Only rows without their own background get the theme background, so a background set in
        // the layout is kept.
        if (itemView.getBackground() == null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();
            int pt = itemView.getPaddingTop();
            int pb = itemView.getPaddingBottom();
            int pl = itemView.getPaddingLeft();
            int pr = itemView.getPaddingRight();
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
                itemView.setBackgroundResource(typedValue.resourceId);
            }
            // setBackgroundResource may reset padding, so restore it
            itemView.setPadding(pl, pt, pr, pb);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int pos = getAdapterPosition();
            // getAdapterPosition is negative while the row has no valid position, so such clicks
            // are dropped; the AdapterView argument is always passed as null.
            if (pos >= 0) {
                mListener.onItemClick(null, v, pos, getItemId());
            }
        }
    }

    private View findViewById(int id) {
        // An id of 0 targets the row view itself.
        return (id == 0) ? itemView : itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence text) {
        View v = findViewById(id);
        // The setters do nothing when the id finds no view or a view of another type, and they
        // return this so calls can be chained.
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
        return this;
    }

    public SmartViewHolder text(int id, int resid) {
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(resid);
        }
        return this;
    }

    public SmartViewHolder textColorId(int id, int colorId) {
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(ContextCompat.getColor(v.getContext(), colorId));
        }
        return this;
    }

    public SmartViewHolder image(int id, int resid) {
        View v = findViewById(id);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(resid);
        }
        return this;
    }

}
