/*
 * A projector app success callback whose success handler does nothing.
 */
package com.android.homelibrary.fragment

import com.android.baselibrary.imp.network.RequestProjectorAppSuccessCallback

class EmptySuccessCallBack:RequestProjectorAppSuccessCallback {
    override fun success() {

    }
}
