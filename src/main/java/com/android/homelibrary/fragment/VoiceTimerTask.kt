/*
 * Timer task that posts the voice page switch to the UI thread, then sends a "star" voice request
 * stamped with the current millisecond time. VoiceStartCallBack handles the result.
 */
package com.android.homelibrary.fragment

import com.android.baselibrary.BaseApplication

import java.util.TimerTask

import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger

class VoiceTimerTask(val fragment:DeviceFragment): TimerTask() {
    override fun run() {
        fragment.activity?.runOnUiThread(VoiceTimerPageRunnable(this))
            val time = System.currentTimeMillis().toString()
            SylinHttpConnectLoaclSingleManger.singleShared()
                .starVoice(BaseApplication.ip,"star",time,VoiceStartCallBack(this))
    }
}
