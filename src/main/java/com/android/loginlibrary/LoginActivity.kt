/*
 * Runs phone-number login by SMS verification code, plus a guest entry that skips it. Views are
 * bound in findViewById, and then initView restores the saved phone number and consent state,
 * builds the countdown timer and asks for the phone-state permission. Every button routes through
 * onClick. A get-code request starts the timer on a "200" reply. A login request checks consent,
 * the phone number and a six-digit code, and on a "200" reply it stores the login state and the
 * response's checkJsonStr, sets the push alias, opens /home/home and finishes. Denying the
 * phone-state permission closes the screen.
 */
package com.android.loginlibrary

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.imp.background.UserImp
import com.android.baselibrary.util.DeviceIdUtil
import com.android.baselibrary.util.ProfessionalUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.StringUtil
import com.android.baselibrary.util.ToastUtil
import com.android.loginlibrary.util.MyCountDownTimer
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class LoginActivity : BaseActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    lateinit var userImp: UserImp
    /**
     * Nullable because a successful login and onDestroy both cancel and null it; every call goes
     * through ?., so those calls do nothing afterwards.
     */
    var myCountDownTimer: MyCountDownTimer? = null
    private lateinit var phone: EditText
    private lateinit var code: EditText
    private lateinit var get_code: TextView
    private lateinit var login: TextView
    private lateinit var fast_channel: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    /**
     * Binds the views and makes this activity the click listener for all six clickable views.
     * initView reads the lateinit fields set here, so it must run after this.
     */
    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        phone = findViewById(R.id.phone)
        code = findViewById(R.id.code)
        get_code = findViewById(R.id.get_code)
        login = findViewById(R.id.login)
        fast_channel = findViewById(R.id.fast_channel)
        get_code.setOnClickListener(this)
        login.setOnClickListener(this)
        fast_channel.setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        findViewById<CheckBox>(R.id.check_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
    }

    override fun initView() {
        // A guest session that comes back to this screen has its guest entry hidden. INVISIBLE
        // keeps its layout space, unlike GONE.
        if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)) {
            fast_channel.visibility = View.INVISIBLE
        }
        // The return value is ignored. If the permission is missing, the request dialog is shown
        // and setup carries on below without waiting.
        requestPhoneStatePermissions()
        userImp = UserImp.instance()
        // The get-code button view is handed to the timer along with 60 * 1000 = 60000 and 1000.
        myCountDownTimer = MyCountDownTimer.get(get_code, 60 * 1000, 1000)
        phone.setText(SpUtils.getString(this, SpUtils.PHONE))
        // The box mirrors the stored consent flag and defaults to unchecked, because login checks
        // that flag rather than the box itself.
        findViewById<CheckBox>(R.id.check_confirm).isChecked =
            SpUtils.getBoolean(this, SpUtils.CONFIRM_CONTENT, false)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.get_code -> {
                // Both the get-code and login paths validate the phone text the same way: first
                // for empty, then with the mobile-number check. Each failure shows a toast and
                // stops.
                if (StringUtil.isObjectEmpty(phone.text.toString())) {
                    ToastUtil.generalToast(this, "请输入手机号!")
                    return
                }

                if (!StringUtil.isMobileNO(
                        phone.text.toString()
                    )
                ) {
                    ToastUtil.generalToast(this, "请输入正确的手机号!")
                    return
                }

                userImp.getVerifyCode(
                    phone.text.toString(), object : RequestCallback {
                        override fun success(jsonResult: JsonResult?) {
                            // A null result gives a null code, and Kotlin's nullable equals then
                            // returns false. So a null result counts as failure, just like any
                            // code other than "200".
                            if (jsonResult?.code.equals("200")) {
                                code.requestFocus()
                                // The countdown starts only after the server accepts the request,
                                // not on the click itself.
                                myCountDownTimer?.start()
                                ToastUtil.generalToast(this@LoginActivity, "获取验证码成功!")

                            } else {
                                ToastUtil.generalToast(this@LoginActivity, "获取验证码失败!")
                            }

                        }

                        override fun failure() {
                            ToastUtil.generalToast(this@LoginActivity, "请检查网络!")
                        }

                        override fun clickNegative_503(dialogInterface: DialogInterface?) {

                        }

                    }
                )
            }
            R.id.login -> {
                // Consent is read from preferences written by the check_confirm click. The checks
                // run in this order: consent, empty phone, phone format, empty code, code length.
                if (!SpUtils.getBoolean(this, SpUtils.CONFIRM_CONTENT, false)) {
                    ToastUtil.generalToast(this, "请同意隐私政策!")
                    return
                }

                if (StringUtil.isObjectEmpty(phone.text.toString())) {
                    ToastUtil.generalToast(this, "请输入手机号!")
                    return
                }

                if (!StringUtil.isMobileNO(
                        phone.text.toString()
                    )
                ) {
                    ToastUtil.generalToast(this, "手机号码格式错误!")
                    return
                }
                if (StringUtil.isObjectEmpty(code.text.toString())) {
                    ToastUtil.generalToast(this, "请输入验证码!")
                    return
                }
                // Only the length is checked, not the digits. For example, "12345" stops here,
                // while any six characters pass on to the server.
                if (code.text.toString().length != 6) {
                    ToastUtil.generalToast(this, "请输入6位验证码!")
                    return
                }
                val deviceId = DeviceIdUtil.getDeviceId(this)
                userImp.loginByVerifyCode(
                    deviceId,
                    "2",
                    phone.text.toString(),
                    code.text.toString(),
                    object : RequestCallback {
                        override fun success(jsonResult: JsonResult?) {
                            if (jsonResult?.code.equals("200")) {
                                // Runs before the preference writes below, so those writes land
                                // after whatever it clears.
                                ProfessionalUtil.loginOutClear(this@LoginActivity)
                                // Restores the get-code button by hand, because the timer that
                                // would otherwise drive it is cancelled and discarded right after.
                                get_code.text = "重新获取"
                                get_code.isClickable = true
                                myCountDownTimer?.cancel()
                                myCountDownTimer = null
                                val jsonObject =
                                    JSON.parseObject(jsonResult?.data.toString())
                                var checkJsonStr = jsonObject.getString("checkJsonStr")
                                SpUtils.putString(
                                    this@LoginActivity,
                                    "checkJsonStr",
                                    checkJsonStr
                                )
                                // USER_MODEL replaces any earlier TOURIST_MODEL, so the guest
                                // entry shows again the next time this screen opens.
                                SpUtils.putString(
                                    this@LoginActivity,
                                    SpUtils.LOGIN_MODEL,
                                    SpUtils.USER_MODEL
                                )
                                SpUtils.putBoolean(
                                    this@LoginActivity,
                                    SpUtils.HAS_LOGINED, true
                                )
                                SpUtils.putString(
                                    this@LoginActivity,
                                    SpUtils.PHONE,
                                    phone.text.toString()
                                )
                                // The push alias is the entered phone number, and 200 is passed as
                                // the sequence number for this call.
                                JPushInterface.setAlias(
                                    this@LoginActivity,
                                    200, phone.text.toString()
                                )
                                // Navigates by route path and then closes this screen, so going
                                // back does not return to login.
                                ARouter.getInstance().build("/home/home").navigation()
                                finish()
                                ToastUtil.generalToast(this@LoginActivity, "登录成功!")
                            } else {
                                // Any reply other than "200", including a null result, is reported
                                // as a wrong code.
                                ToastUtil.generalToast(this@LoginActivity, "验证码错误!")
                            }


                        }

                        override fun failure() {
                            ToastUtil.generalToast(this@LoginActivity, "请检查网络!")
                        }

                        override fun clickNegative_503(dialogInterface: DialogInterface?) {

                        }

                    }
                )


            }
            R.id.fast_channel -> {
                // Guest entry skips every check, including the consent flag, and marks the session
                // as logged in under TOURIST_MODEL.
                SpUtils.putString(this@LoginActivity, SpUtils.LOGIN_MODEL, SpUtils.TOURIST_MODEL)
                SpUtils.putBoolean(
                    this@LoginActivity,
                    SpUtils.HAS_LOGINED, true
                )
                ARouter.getInstance().build("/home/home").navigation()
                finish()
            }
            R.id.close -> {
                finish()
            }
            R.id.check_confirm -> {
                // Stores the box's state after the click has toggled it: checked writes true and
                // unchecked writes false.
                if (!findViewById<CheckBox>(R.id.check_confirm).isChecked) {
                    SpUtils.putBoolean(this, SpUtils.CONFIRM_CONTENT, false)
                } else {
                    SpUtils.putBoolean(this, SpUtils.CONFIRM_CONTENT, true)
                }
            }
            R.id.confirm -> {
                startActivity(Intent(this, TermActivity::class.java))
            }
        }
    }


    //申请权限Code
    companion object {
        const val REQUEST_CODE_PHONE_STATE_PERMISSIONS = 1;
        var perms = arrayOf(Manifest.permission.READ_PHONE_STATE)
    }


    /**
     * A denial of READ_PHONE_STATE on this request code closes the screen, so login cannot go on
     * without that permission.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            REQUEST_CODE_PHONE_STATE_PERMISSIONS -> {
                for (perm: String in perms) {
                    when (perm) {
                        Manifest.permission.READ_PHONE_STATE -> finish()
                    }
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions. It calls onPermissionsGranted or
        // onPermissionsDenied, and once everything is granted it calls again the method annotated
        // with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * Returns true when the permission is already granted. Otherwise it shows the request with its
     * rationale and returns false, and EasyPermissions calls it again after a grant, when it
     * returns true.
     */
    @AfterPermissionGranted(REQUEST_CODE_PHONE_STATE_PERMISSIONS)
    fun requestPhoneStatePermissions(): Boolean {

        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "需要获取IMEI权限", REQUEST_CODE_PHONE_STATE_PERMISSIONS, *perms)
            return false
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running against the get-code view after the
        // activity is destroyed.
        myCountDownTimer?.cancel()
        myCountDownTimer = null
    }
}
