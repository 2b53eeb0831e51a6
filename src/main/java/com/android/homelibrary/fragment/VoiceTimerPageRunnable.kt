/*
 * Switches the fragment to its voice page, hides the normal page and starts the voice animation.
 * VoiceTimerTask posts it to the UI thread, and the fragment's view must still exist when it runs.
 */
package com.android.homelibrary.fragment

import android.view.View
import android.widget.LinearLayout

import com.android.homelibrary.R

class VoiceTimerPageRunnable(private val outer:VoiceTimerTask): Runnable {
    override fun run() {
        val voicePage = outer.fragment.view!!.findViewById<LinearLayout>(R.id.voice_page)
        voicePage.visibility = View.VISIBLE
        val normalPage = outer.fragment.view!!.findViewById<LinearLayout>(R.id.normal_page)
        normalPage.visibility = View.GONE
        outer.fragment.startVoiceAnim()

    }
}
