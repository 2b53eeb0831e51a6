/*
 * Drives a countdown on a TextView through one shared timer: each tick disables the view and shows
 * the remaining seconds, and finishing re-enables it.
 */
package com.android.loginlibrary.util

import android.os.CountDownTimer
import android.widget.TextView
import java.lang.ref.WeakReference

class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        get_code.get()?.isClickable = false
        // Integer division truncates, so 4999 ms remaining shows 4.
        get_code.get()?.text = (millisUntilFinished / 1000).toString() + "秒"
    }

    override fun onFinish() {
        get_code.get()?.text = "重新获取"
        get_code.get()?.isClickable = true
    }

    companion object {
        // Held weakly, so the static timer does not keep a finished screen's view in memory.
        private lateinit var get_code:WeakReference<TextView>
        private var millisInFuture: Long = 0L
        private var countDownInterval: Long = 0L

        /**
         * Built on first read from the stored values, so only the durations given to the first get
         * call take effect.
         */
        private var instance: MyCountDownTimer? = null
            get() = field?:MyCountDownTimer(millisInFuture, countDownInterval).also {
                field = it
            }

        fun get(
            get_code: TextView,
            millisInFuture: Long,
            countDownInterval: Long
        ): MyCountDownTimer{
            // Rebinding the view before returning lets a timer that is already running update the
            // newly passed view.
            this.get_code = WeakReference(get_code)
            this.millisInFuture = millisInFuture
            this.countDownInterval = countDownInterval
            return instance!!
        }
    }
}
