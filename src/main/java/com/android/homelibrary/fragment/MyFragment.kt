/*
 * Shows the user's settings page: a profile name and introduction, an avatar, and four rows that
 * each open a screen or start an action. The findViewById and initView overrides of BaseFragment
 * wire the rows to onClick, start the profile request and the avatar load, and resize the header
 * after layout. getUser keeps the fetched name and introduction on the BaseApplication object, and
 * onResume writes those stored values back into the text views. The customer row places a call
 * only once CALL_PHONE is held; otherwise it requests the permission, and onPermissionsGranted
 * then makes the call.
 */
package com.android.homelibrary.fragment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant
import com.android.baselibrary.BaseFragment
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.imp.background.UserImp
import com.android.baselibrary.util.ScreenInfoUtils
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.StringUtil
import com.android.baselibrary.util.ToastUtil
import com.android.homelibrary.R
import com.android.homelibrary.activity.setting.AboutActivity
import com.android.homelibrary.activity.setting.AccountActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MyFragment : BaseFragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun findViewById() {
        // Every row uses this fragment as its listener, so onClick tells the rows apart by
        // comparing the clicked view with each row found by id.
        requireView().findViewById<LinearLayout>(R.id.account).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.customer).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.issue).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.about).setOnClickListener(this)
    }

    override fun initView() {
        // The request finishes later, and its callback fills the texts only when the server
        // answers with code 200.
        getUser()
        activity?.let {
            // The avatar URL is keyed by the stored phone number and stays the same when the avatar
            // changes, so neither the memory nor the disk cache is used: a reload after editing
            // fetches the new picture.
            Glide.with(it).load(BaseConstant.ossUrl + BaseConstant.baseHeadUrl + SpUtils.getString(it, SpUtils.PHONE) + ".jpg")
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.setting_head_ic).skipMemoryCache(true))
                    .into(
                            requireView().findViewById<CircleImageView>(R.id.head_image)
                    )
        }
        val statusBarHeight = ScreenInfoUtils.getStatusBarHeight(activity)
        // The block runs after the view has been laid out, so imageview.height is the measured
        // height rather than 0.
        requireView().findViewById<ImageView>(R.id.my_bg).post {
            val imageview = requireView().findViewById<ImageView>(R.id.my_bg)
            val layoutParams = imageview.layoutParams
            // The background grows by the status bar height so it reaches under the status bar: a
            // 500 px image with a 60 px status bar becomes 560 px.
            layoutParams.height = (imageview.height + statusBarHeight)
            val height = layoutParams.height
            val line1LayoutParams = requireView().findViewById<ConstraintLayout>(R.id.line1).layoutParams as ConstraintLayout.LayoutParams
            // line1 is sized in proportion to the new background height, using integer division:
            // for 560, the height is 560*56/183 = 171 and the bottom margin is 560*13/183 = 39.
            line1LayoutParams.height = height * 56 / 183
            line1LayoutParams.setMargins(0, 0, 0, height * 13 / 183)
            // Assigning layoutParams again requests a new layout, so the changed sizes take
            // effect.
            requireView().findViewById<ConstraintLayout>(R.id.line1).layoutParams = line1LayoutParams
            requireView().findViewById<ImageView>(R.id.my_bg).layoutParams = layoutParams
        }
    }

    override fun onResume() {
        super.onResume()
        // These values come from BaseApplication, which getUser fills after a successful fetch, so
        // returning to this screen shows the last stored name and introduction.
        requireView().findViewById<TextView>(R.id.my_name).text = (activity?.application as BaseApplication).name
        requireView().findViewById<TextView>(R.id.my_introduction).text = (activity?.application as BaseApplication).introduction
    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<LinearLayout>(R.id.account)) {
            // REQUEST_CODE_JUMP_RESULT lets onActivityResult know that the account screen has
            // returned, so it can reload the avatar.
            startActivityForResult(Intent(activity, AccountActivity::class.java), REQUEST_CODE_JUMP_RESULT)
        } else if (v == requireView().findViewById<LinearLayout>(R.id.customer)) {
            // The call is made here only if the permission is already held; otherwise the request
            // is sent and onPermissionsGranted places the call.
            if (requestCallPhonePermissions()) {
                callPhone("01055500100")//call customer service
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.issue)) {
            // The issue pages need a chosen device; a null or empty BaseApplication.mac means none
            // has been chosen, so a toast is shown instead.
            if (BaseApplication.mac == null || BaseApplication.mac == "") {
                ToastUtil.generalToast(activity, "尚未选择设备")
            } else {
                // The destination is looked up by ARouter from this path at run time, not by
                // class.
                ARouter.getInstance().build("/issue/IssueTitleLevel1").navigation()
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.about)) {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    /**
     * call phone number
     */
    fun callPhone(phoneNum: String) {
        // ACTION_CALL dials at once without opening the dialer first, which is why CALL_PHONE must
        // be granted.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    /**
     * when the permission has been granted, jump
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only REQUEST_CODE_PHONE_PERMISSIONS is handled, and a call is placed only if CALL_PHONE
        // is among the granted permissions.
        when (requestCode) {
            REQUEST_CODE_PHONE_PERMISSIONS -> {
                for (per in perms) {
                    when (per) {
                        Manifest.permission.CALL_PHONE -> {//phone
                            callPhone("01055500100")//call customer service
                        }
                    }
                }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions reads the grant results and calls back into onPermissionsGranted,
        // onPermissionsDenied and the method marked @AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * request CALL_PHONE
     */
    @AfterPermissionGranted(REQUEST_CODE_PHONE_PERMISSIONS)
    fun requestCallPhonePermissions(): Boolean {
        if (!EasyPermissions.hasPermissions(activity!!, *perms)) {
            // The fragment's own requestPermissions is used, so the result returns to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(perms,
                    REQUEST_CODE_PHONE_PERMISSIONS)
            return false
        }
        return true
    }

    fun getUser() {
        UserImp.instance(activity)?.getUser(activity?.applicationContext, SpUtils.getString(context, SpUtils.PHONE), ARouter.getInstance(), object : RequestCallback {
            override fun success(result: JsonResult?) {
                // Only code "200" updates the screen, while it is still there. A null result or any
                // other code leaves the current text as is.
                if (result?.code.equals("200") && view != null) {
                    // data is turned into a string and parsed as a JSON object; getString gives
                    // null for a missing key.
                    val jsonObject = JSON.parseObject(result?.data.toString())
                    val introduction: String? = jsonObject.getString("introduction")
                    val name: String? = jsonObject.getString("name")
                    // A non-empty value is shown and also stored on the application. An empty one
                    // shows fallback text but leaves the stored value as it was, so onResume still
                    // shows the last stored value.
                    if (!StringUtil.isObjectEmpty(introduction)) {
                        requireView().findViewById<TextView>(R.id.my_introduction).setText(introduction)
                        (activity?.application as BaseApplication).introduction = introduction
                    } else {
                        requireView().findViewById<TextView>(R.id.my_introduction).setText("Say Hi!分享体验，带走属于你的惊喜")
                    }
                    if (!StringUtil.isObjectEmpty(name)) {
                        requireView().findViewById<TextView>(R.id.my_name).setText(name)
                        (activity?.application as BaseApplication).name = name
                    } else {
                        requireView().findViewById<TextView>(R.id.my_name).setText("暂无")
                    }
                }
            }

            // On failure, and in the 503 dialog callback, nothing happens and the screen keeps its
            // current text.
            override fun failure() {

            }

            override fun clickNegative_503(dialogInterface: DialogInterface?) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The avatar is reloaded only when the account screen returns RESULT_OK for
        // REQUEST_CODE_JUMP_RESULT; any other result keeps the picture already shown.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_JUMP_RESULT -> {
                        activity?.let {
                            Glide.with(it).load(BaseConstant.ossUrl + BaseConstant.baseHeadUrl + SpUtils.getString(it, SpUtils.PHONE) + ".jpg")
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                            .placeholder(R.drawable.setting_head_ic).skipMemoryCache(true))
                                    .into(
                                            requireView().findViewById<CircleImageView>(R.id.head_image)
                                    )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * hasPermissions and requestPermissions both receive this array, so the permission that is
         * checked is the same one that is requested.
         */
        var perms = arrayOf(Manifest.permission.CALL_PHONE)
        const val REQUEST_CODE_PHONE_PERMISSIONS = 3
        const val REQUEST_CODE_JUMP_RESULT = 1000
    }
}
