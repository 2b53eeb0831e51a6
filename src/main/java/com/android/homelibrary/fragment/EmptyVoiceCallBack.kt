/*
 * A voice callback whose success and failure handlers are both empty, so neither outcome triggers
 * any action.
 */
package com.android.homelibrary.fragment

import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger

class EmptyVoiceCallBack: SylinHttpConnectLoaclSingleManger.OnVoiceCallBcakBlock{
    override fun onVoiceSuccessCallBcakBlock() {

    }

    override fun onFailureCallBcakBlock() {

    }

}
