/*
 * Callback through which the search adapter hands back the list left after filtering.
 */
package com.android.homelibrary.activity.tv;

import com.android.homelibrary.model.TvModel;

import java.util.List;

public interface FilterListener {

    /**
     *回调过滤后的数据
     *
     */
    public void getFilterData(List<TvModel> list);
}
