/*
 * Implements the device adapter's per-item callback with an empty body, so items get no extra
 * binding from it.
 */
package com.android.homelibrary.fragment

import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.homelibrary.fragment.adapter.DeviceAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DeviceFragmentItemCallBack:DeviceAdapter.OnItemFoodBuildCallBack {
    override fun callBack(helper: BaseViewHolder, item: LocalAndNetworkDevicModel) {

    }
}
