/*
 * Re-checks reachability whenever a network change broadcast arrives by pinging a configured host
 * on an IO coroutine. The result is stored in an application-wide flag. A local "NETWORK_ACTION"
 * broadcast with the NETWORK category is sent only when that flag flips, for listeners such as
 * DeviceLocalReceiver.
 */
package com.android.baselibrary.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 网络变化通知广播
 */
class NetworkChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        // The ping blocks for seconds, so it runs off the main thread. onReceive returns at once,
        // and the check may finish later.
        GlobalScope.launch(Dispatchers.IO){
            val ping = ping()
            // Repeated broadcasts with unchanged reachability send nothing. For example, if the
            // flag is already true and the ping succeeds again, no broadcast goes out.
            if((context.applicationContext as BaseApplication).networkSwitchFlag != ping){
                (context.applicationContext as BaseApplication).networkSwitchFlag = ping
                val networkIntent = Intent("NETWORK_ACTION").apply {
                    this.putExtra("category", DeviceLocalReceiver.NETWORK)
                }
                broadcastManager.sendBroadcast(networkIntent)
            }
        }
    }

    fun ping(): Boolean {
        var result = "failed"
        val ip = BaseConstant.pingHost// 用设置的主机来检测网络是通的
        var process: Process? = null
        try {
            // Sends three probes and stops after a 100-second deadline. Ping exits with 0 when
            // replies came back.
            process = Runtime.getRuntime().exec("ping -c 3 -w 100 $ip")
            val inputStream = process!!.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuffer = StringBuffer()
            var tmp: String? = ""
            // Drains the output before waitFor, and the collected text is only logged.
            while (tmp != null) {
                tmp = reader.readLine()
                stringBuffer.append(tmp)
            }
            Log.d("------ping-----", "result content : $stringBuffer")
            val status = process!!.waitFor()
            return if (status == 0) {
                result = "success"
                true
            } else {
                result = "failed"
                false
            }
        } catch (e: IOException) {
            result = "IOException"
            return false
        } catch (e: InterruptedException) {
            result = "InterruptedException"
            return false
        } finally {
            process?.destroy()
            Log.d("----result---", "result = $result")
        }
    }

}
