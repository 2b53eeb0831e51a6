/*
 * Binds push messages into a multi-type list, drawing type 1 rows with the timeout layout and
 * passing row clicks to an optional callback.
 */
package com.android.baselibrary.message.adapter

import com.android.baselibrary.R
import com.android.baselibrary.entity.PushMessageModel
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PushMessageAdapter<T, U>(data: ArrayList<PushMessageModel>) : BaseMultiItemQuickAdapter<PushMessageModel, BaseViewHolder>(data) {

    /**
     * This is read when a row is clicked, not when it is bound, so it can be set or swapped after
     * rows are already shown.
     */
    var onItemClickCallBack: OnItemClickCallBack? = null

    interface OnItemClickCallBack{
        fun callBack(item: PushMessageModel?)
    }

    init {
        addItemType(1, R.layout.item_timeout)
    }

    /**
     * Only view type 1 is filled in, so rows of any other type stay blank. A null item passes null
     * texts and is still handed to the callback on click.
     */
    override fun convert(helper: BaseViewHolder, item: PushMessageModel?) {
        when(helper.itemViewType){
            1 ->{
                helper.setText(R.id.push_time, item?.time)
                helper.setText(R.id.content, item?.message)
                helper.itemView.setOnClickListener{
                    onItemClickCallBack?.callBack(item)
                }
            }
        }
    }
}
