// Stand-in for BaseRecyclerViewAdapterHelper (no registry serves it): the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
