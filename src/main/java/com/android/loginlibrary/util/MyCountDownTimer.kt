package com.android.loginlibrary.util

import android.os.CountDownTimer
import android.widget.TextView

class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        get_code.isClickable = false
        // Whole seconds are rounded down, so 59999 ms left shows "59秒".
        get_code.text = (millisUntilFinished / 1000).toString() + "秒"
    }

    override fun onFinish() {
        get_code.text = "重新获取"
        get_code.isClickable = true
    }

    companion object {
        private lateinit var get_code:TextView
        private var millisInFuture: Long = 0L
        private var countDownInterval: Long = 0L

        private var instance: MyCountDownTimer? = null
            get() = field?:MyCountDownTimer(millisInFuture, countDownInterval).also {
                field = it
            }

        fun get(
            get_code: TextView,
            millisInFuture: Long,
            countDownInterval: Long
        ): MyCountDownTimer{
            this.get_code = get_code
            this.millisInFuture = millisInFuture
            this.countDownInterval = countDownInterval
            // The timer is only built on the first call. Later calls switch get_code but keep the
            // first call's millisInFuture and countDownInterval.
            return instance!!
        }
    }
}
