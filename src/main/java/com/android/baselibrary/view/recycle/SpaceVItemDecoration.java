/*
 * Adds a fixed top gap above every RecyclerView item except the first, giving a vertical list
 * spacing only between rows.
 */
package com.android.baselibrary.view.recycle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceVItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceVItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 10, item 0 gets top 0 and items 1, 2 and so on each get top 10.
        if (parent.getChildPosition(view) != 0)
            outRect.top = space;
    }
}
