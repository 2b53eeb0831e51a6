/*
 * When a projector app request succeeds, navigates through ARouter to the same-screen login route.
 */
package com.android.homelibrary.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselibrary.imp.network.RequestProjectorAppSuccessCallback

class LoginSuccessCallBack:RequestProjectorAppSuccessCallback {
    override fun success() {
        ARouter.getInstance()
            .build("/samescreen/login").navigation()
    }
}
