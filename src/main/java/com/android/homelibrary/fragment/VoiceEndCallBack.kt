/*
 * Callback passed with the "end" voice request; both handlers are empty, so its result is ignored.
 */
package com.android.homelibrary.fragment

import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger

class VoiceEndCallBack: SylinHttpConnectLoaclSingleManger.OnVoiceCallBcakBlock{
    override fun onVoiceSuccessCallBcakBlock() {

    }

    override fun onFailureCallBcakBlock() {

    }

}
