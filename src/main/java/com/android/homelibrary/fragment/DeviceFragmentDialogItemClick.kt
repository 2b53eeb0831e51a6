/*
 * Handles taps in the device notice dialog. Cancel closes the dialog. Confirm opens the add-device
 * screen from the owning fragment and then closes the dialog.
 */
package com.android.homelibrary.fragment

import android.content.Intent
import android.view.View

import com.android.baselibrary.util.ManyTimesUtil
import com.android.homelibrary.AddDeviceActivity
import com.android.homelibrary.R
import com.android.homelibrary.view.BaseDeviceDialog

import voicecontrol.jalvolor.com.sylinhiray.SylinModel.SylinDeviceInfoModel

class DeviceFragmentDialogItemClick(private val outer: DeviceFragmentTypeCallBack):BaseDeviceDialog.OnCenterItemClickListener<SylinDeviceInfoModel>{
    override fun OnCenterItemClick(
        dialog: BaseDeviceDialog<*>?,
        view: View?,
        deviceInfoModel: SylinDeviceInfoModel?
    ) {
        when(view?.id){
            R.id.edit_cancel->{
                dialog?.dismiss()
            }
            R.id.edit_confirm->{
                // The add-device screen is launched and the dialog closed only when isFastClick
                // returns true; otherwise a confirm tap does nothing and the dialog stays open.
                if (ManyTimesUtil.isFastClick()){
                    outer.fragment.startActivity(
                        Intent(
                            outer.fragment.activity,
                            AddDeviceActivity::class.java
                        )
                    )
                    dialog?.dismiss()
                }
            }
        }
    }
}
