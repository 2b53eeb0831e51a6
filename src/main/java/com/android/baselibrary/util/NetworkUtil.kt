package com.android.baselibrary.util

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtil {
    companion object {
        /**
         * TYPE_MOBILE (0) and TYPE_WIFI (1) use the same values as ConnectivityManager.TYPE_MOBILE
         * and TYPE_WIFI.
         */
        val TYPE_NONE = -1
        val TYPE_WIFI = 1
        val TYPE_MOBILE = 0

        /**
         * Returns TYPE_NONE if there is no context or no active network, it is not connected, or it
         * is neither Wi-Fi nor mobile.
         */
        fun getNetWorkStates(context: Context?): Int {
            var netWorkState: Int = TYPE_NONE
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            val networkInfo = manager?.activeNetworkInfo

            if (networkInfo != null && networkInfo.isConnected) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> netWorkState = TYPE_WIFI
                    ConnectivityManager.TYPE_MOBILE -> netWorkState = TYPE_MOBILE
                }
            }
            return netWorkState
        }
    }
}
