/*
 * Confirms a scan-based login. The device_mac extra is injected through ARouter, and pressing
 * login sends it, along with the phone number stored in SpUtils, to UserImp.loginByScan before the
 * screen closes. Cancel just closes the screen, and a network failure shows a toast.
 */
package com.android.loginlibrary

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.imp.background.UserImp
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.ToastUtil

/**
 * 扫码登录
 */
class LoginByScanActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by the ARouter injector in initView. It stays null when the intent carried no
     * device_mac, and then login only closes the screen.
     */
    @JvmField
    var device_mac: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_scan)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> {
                if (null != device_mac) {
                    val phone = SpUtils.getString(this, SpUtils.PHONE)
                    // phone!! throws if SpUtils holds no stored phone number.
                    loginByScan(device_mac!!,phone!!)
                }
                // finish() runs right after the request is started, so the callbacks may fire
                // after the activity has begun finishing.
                finish()
            }
            R.id.cancel -> {
                finish()
            }
        }
    }

    fun loginByScan(device_mac: String,phone:String){
        // If UserImp.instance returns null, the ?. call skips the request and no callback runs.
        val userImp=UserImp.instance(this)
        userImp?.loginByScan(this,device_mac, phone,ARouter.getInstance(),object :RequestCallback{
            override fun success(jsonResult: JsonResult?) {
                jsonResult?.code.equals("200")
            }

            override fun failure() {
                ToastUtil.generalToast(this@LoginByScanActivity, "请检查网络!")
            }

            override fun clickNegative_503(dialogInterface: DialogInterface?) {

            }

        })
    }
}
