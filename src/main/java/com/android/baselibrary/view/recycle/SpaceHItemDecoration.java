/*
 * Adds a fixed left gap before every RecyclerView item except the first, so a horizontal list gets
 * spacing only between neighbours.
 */
package com.android.baselibrary.view.recycle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceHItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceHItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 keeps a zero left offset, so the list starts flush with its edge.
        if (parent.getChildPosition(view) != 0)
            outRect.left = space;
    }
}
