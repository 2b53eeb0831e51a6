/*
 * Runs after the "star" voice request sent by VoiceTimerTask. On success, it starts audio to
 * BaseApplication.ip. If the fragment then has no timer, it restores the normal page on the UI
 * thread, stops the audio and sends an "end" voice request. Failure is ignored.
 */
package com.android.homelibrary.fragment

import android.view.View
import android.widget.LinearLayout

import com.android.baselibrary.BaseApplication
import com.android.homelibrary.R

import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger
import voicecontrol.jalvolor.com.sylinhiray.SylinAudio.SylinAudioLiveManger

class VoiceStartCallBack(private val outer: VoiceTimerTask): SylinHttpConnectLoaclSingleManger.OnVoiceCallBcakBlock{
    override fun onVoiceSuccessCallBcakBlock() {
        SylinAudioLiveManger.singleShared().starAudio(BaseApplication.ip)
        // When the fragment's timer is null, the audio just started is stopped again and an end
        // request follows; when a timer is set, nothing more happens here.
        if (outer.fragment.timer == null){
            outer.fragment.activity?.runOnUiThread(object :Runnable{
                override fun run() {
                    // The view is gone when the screen closed meanwhile; the animation still stops.
                    val voicePage = outer.fragment.view?.findViewById<LinearLayout>(R.id.voice_page)
                    voicePage?.visibility = View.GONE
                    val normalPage = outer.fragment.view?.findViewById<LinearLayout>(R.id.normal_page)
                    normalPage?.visibility = View.VISIBLE
                    outer.fragment.stopVoiceAnim()
                }

            })
            // The end request carries the current time in milliseconds as a string, in the same
            // form as the start request.
            val time = System.currentTimeMillis().toString()
            SylinAudioLiveManger.singleShared().stopAudio(BaseApplication.ip)
            SylinHttpConnectLoaclSingleManger.singleShared()
                .starVoice(BaseApplication.ip,"end",time,VoiceEndCallBack())
        }
    }

    override fun onFailureCallBcakBlock() {

    }

}
