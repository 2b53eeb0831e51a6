/*
 * Adapter for a list of devices that inflates one of three layouts by item type and leaves all
 * binding to callbacks set from outside. Type 1 uses fragment_device_item and onItemBuildCallBack.
 * Types 2 and 3 use the food and default layouts, but both go to onItemFoodBuildCallBack. If the
 * matching callback is null, that row is inflated but left unbound.
 */
package com.android.homelibrary.fragment.adapter

import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.homelibrary.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DeviceAdapter<T, U>(mData: ArrayList<LocalAndNetworkDevicModel>) :
    BaseMultiItemQuickAdapter<LocalAndNetworkDevicModel,
            BaseViewHolder>(mData) {

    var onItemFoodBuildCallBack: OnItemFoodBuildCallBack? = null

    var onItemBuildCallBack: OnItemBuildCallBack? = null

    init {
        addItemType(1, R.layout.fragment_device_item)
        addItemType(2, R.layout.fragment_device_item_food)
        addItemType(3, R.layout.fragment_device_item_default)
    }

    override fun convert(helper: BaseViewHolder, item: LocalAndNetworkDevicModel) {
        // The type comes from each item, which the base multi-type adapter requires its items to
        // report; any value other than 1, 2 or 3 matches no branch.
        when (helper.itemViewType) {
            1 -> {
                onItemBuildCallBack?.callBack(helper, item)

            }
            2 -> {
                onItemFoodBuildCallBack?.callBack(helper, item)
            }
            3 -> {
                onItemFoodBuildCallBack?.callBack(helper, item)
            }
        }


    }

    interface OnItemBuildCallBack {
        fun callBack(helper: BaseViewHolder, item: LocalAndNetworkDevicModel)
    }

    interface OnItemFoodBuildCallBack {
        fun callBack(helper: BaseViewHolder, item: LocalAndNetworkDevicModel)
    }

}
