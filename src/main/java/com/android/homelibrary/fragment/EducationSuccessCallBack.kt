/*
 * When a projector app request succeeds, navigates through ARouter to the education route.
 */
package com.android.homelibrary.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselibrary.imp.network.RequestProjectorAppSuccessCallback

class EducationSuccessCallBack:RequestProjectorAppSuccessCallback {
    override fun success() {
        ARouter.getInstance()
            .build("/education/education").navigation()
    }

}
