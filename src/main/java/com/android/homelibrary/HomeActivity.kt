/*
 * Runs the home screen: a ViewPager of two tab fragments kept in step with a bottom navigation
 * bar, under a toolbar that is padded by the status-bar height. initView registers a local
 * receiver that updates the message badge and a connectivity receiver, then starts DeviceService
 * and builds the pager. onNewIntent unregisters both receivers before initView registers new ones,
 * and onDestroy unregisters them again. The scan icon, the message icon and tab taps depend on the
 * login mode stored in SpUtils: user mode performs the action, while tourist mode opens the
 * "/login/login" route instead. The camera permission is requested through EasyPermissions under
 * request codes 2 (scan) and 3 (messages). A scan result that passes StringUtil.isValidMac is
 * forwarded to the scan-login route.
 */
package com.android.homelibrary

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.ScanActivity
import com.android.baselibrary.message.PushMessageActivity
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.receiver.NetworkChangedReceiver
import com.android.baselibrary.service.DeviceService
import com.android.baselibrary.util.ScreenInfoUtils
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.StringUtil
import com.android.homelibrary.fragment.DeviceFragment
import com.android.homelibrary.fragment.MyFragment
import com.android.homelibrary.view.EditNickNameDialog

import kotlinx.android.synthetic.main.activity_home.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class HomeActivity : BaseActivity(), View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks {
    /**
     * Stays 0 until onCreate reads the real height; the posted padding blocks read it later, after
     * that assignment.
     */
    var statusBarHeight = 0
    lateinit var editNickNameDialog: EditNickNameDialog

    /**
     * 广播
     */
    lateinit var localReceiver: DeviceLocalReceiver
    /**
     * Both receivers are assigned only in initView, so onNewIntent and onDestroy rely on initView
     * having run first; otherwise the lateinit access throws.
     */
    lateinit var networkChangeReceiver: NetworkChangedReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // This fires on every layout pass, so it acts only when the visible height has changed and
        // the device tab (index 0) is showing. For example, a keyboard shrinking the frame from
        // 1848 to 1100 px triggers one resetViewHeight call, and later passes at 1100 trigger
        // none.
        navigation.getViewTreeObserver().addOnGlobalLayoutListener {
            val usableHeightNow = CalculateAvailableHeight()
            if (viewPager.currentItem == 0 && usableHeightNow != usableHeightView) {
                usableHeightView = usableHeightNow
                // instantiateItem returns the fragment already held for position 0 rather than
                // creating another; the cast holds because high_guide, the first TabFragment
                // entry, is DeviceFragment.
                var fragment = (viewPager.adapter as FragmentStatePagerAdapter).instantiateItem(viewPager, 0) as DeviceFragment
                fragment.resetViewHeight()
            }
        }

        statusBarHeight = ScreenInfoUtils.getStatusBarHeight(this)
        // Posted so the toolbar's layout params exist. With a 168 px toolbar and a 72 px status
        // bar, it becomes 240 px tall with 72 px of top padding, which keeps its content below the
        // status bar.
        toolbar.post {
            val params = toolbar.getLayoutParams() as ConstraintLayout.LayoutParams
            params.height = params.height + statusBarHeight
            toolbar.setPadding(0, statusBarHeight, 0, 0)
            toolbar.setLayoutParams(params)
        }


        // The device tab shows first and gets the same top padding; onNavigationItemSelected later
        // switches it per tab.
        viewPager.post {
            viewPager.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    /**
     * Last visible height seen by the layout listener; because it starts at 0, the first pass on
     * tab 0 always resets the fragment's height.
     */
    var usableHeightView = 0

    fun CalculateAvailableHeight(): Int {
        val r = Rect()
        navigation.getWindowVisibleDisplayFrame(r)
        // This is the window's visible frame, which excludes system bars and the keyboard; for
        // example, top 72 and bottom 1920 give 1848.
        return r.bottom - r.top
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        // These listeners route to onClick and onNavigationItemSelected; onCreate here calls
        // neither findViewById nor initView, and onNewIntent calls both.
        firstScan.setOnClickListener(this)
        firstMessage.setOnClickListener(this)
        navigation.setOnNavigationItemSelectedListener(this)
    }

    /**
     * Runs the view setup and initView again, including receiver registration and the adapter; the
     * receivers the earlier initView registered are unregistered first.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
        unregisterReceiver(networkChangeReceiver)
        findViewById()
        initView()

    }

    override fun initView() {
        applyNotification()
        val intentFilter = IntentFilter()
        intentFilter.addAction("DEVICE_MESSAGE")
        localReceiver = DeviceLocalReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter)
        // The callback acts only on the DEVICE_MESSAGE type. The badge turns red when the app-wide
        // pushMessageModels list holds at least one message and plain when it is empty.
        localReceiver.setDeviceTypeCallBack { deviceType, message ->
            when (deviceType) {
                DeviceLocalReceiver.DEVICE_MESSAGE -> {//推送的通知
                    if ((application as BaseApplication).pushMessageModels.size > 0) {
                        firstMessage.setImageDrawable(resources.getDrawable(R.drawable.notification_red_icon))
                    } else {
                        firstMessage.setImageDrawable(resources.getDrawable(R.drawable.notification_icon))
                    }
                }
            }
        }

        val networkIntentFilter = IntentFilter()
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkChangeReceiver = NetworkChangedReceiver()
        // This receiver is registered on the Context, unlike the local one, so it must be removed
        // with the Context's unregisterReceiver.
        registerReceiver(networkChangeReceiver, networkIntentFilter);

        //解决切换Item后，Icon图标颜色不对的问题
        navigation.setItemIconTintList(null)
        //启动服务
        startService(Intent(this, DeviceService::class.java))

        var layoutParams = navigation.layoutParams
        layoutParams.height = ScreenInfoUtils.getNavigationHight(this)
        // With two tabs, a limit of 2 keeps both fragments alive when switching.
        viewPager.offscreenPageLimit = 2
        viewPager.noScroll = false
        // The count follows the enum entries. The !! never throws, because fragment() falls back
        // to a plain Fragment when reflection fails.
        viewPager.setAdapter(object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return TabFragment.values().size
            }

            override fun getItem(position: Int): Fragment {
                return TabFragment.values()[position].fragment()!!
            }
        })

        // A swipe selects the matching bottom item, which runs onNavigationItemSelected. Its
        // setCurrentItem targets the page already shown, so onPageSelected is not fired again. In
        // tourist mode, that handler opens the login route and rejects the selection.
        viewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                navigation.setSelectedItemId(TabFragment.values()[position].menuId)
            }
        })
        viewPager.setCurrentItem(0)
    }

    /**
     * Repeats the badge logic of the receiver callback, so messages that arrived while paused are
     * reflected on return.
     */
    override fun onResume() {
        super.onResume()
        if ((application as BaseApplication).pushMessageModels.size > 0) {
            firstMessage.setImageDrawable(resources.getDrawable(R.drawable.notification_red_icon))
        } else {
            firstMessage.setImageDrawable(resources.getDrawable(R.drawable.notification_icon))
        }
    }

    /**
     * For each icon, a login mode other than user or tourist does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.firstScan -> {//扫描
                if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)) {
                    // Returns true only when the camera is already granted; otherwise it asks, and
                    // the scan starts from onPermissionsGranted.
                    if (requestCodeQRCodePermissions()) {
                        // Request code 2 is reused as the activity request code, which
                        // onActivityResult checks.
                        startActivityForResult(Intent(this, ScanActivity::class.java),
                            REQUEST_CODE_QRCODE_PERMISSIONS)
                    }
                } else if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)) {
                    ARouter.getInstance().build("/login/login").navigation()
                }
            }
            R.id.firstMessage -> {//推送的通知
                if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)) {
                    // The camera is asked for first, for the scanner a message can lead to; the
                    // messages open whatever the answer (onPermissionsGranted / onPermissionsDenied).
                    if (EasyPermissions.hasPermissions(this, *perms)) {
                        startActivity(Intent(this, PushMessageActivity::class.java))
                    } else {
                        EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_MESSAGE_PERMISSIONS, *perms)
                    }
                } else if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)) {
                    ARouter.getInstance().build("/login/login").navigation()
                }
            }
        }
    }

    /**
     * Returning true lets the bar mark the item as selected. In tourist mode, false keeps the old
     * selection while the login route opens. In any other mode, true is returned without changing
     * the page or icons.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.USER_MODEL)) {
            // Both icons are reset before the chosen item gets its selected icon, so only one tab
            // appears highlighted.
            resetToDefaultIcon()
            when (item.getItemId()) {
                R.id.tab_device -> {
                    item.setIcon(R.drawable.tab_device_select_ic)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    firstTitle.text = "设备"
                    viewPager.post {
                        viewPager.setPadding(0, statusBarHeight, 0, 0)
                    }
                }
                R.id.tab_my -> {
                    item.setIcon(R.drawable.tab_my_select_ic)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    firstTitle.text = ""
                    viewPager.post {
                        viewPager.setPadding(0, 0, 0, 0)
                    }
                }
            }
            // Unknown menu ids map to data_analysis (page 1); the false argument switches pages
            // without the sliding animation.
            viewPager.setCurrentItem(TabFragment.from(item.getItemId()).ordinal, false)
        } else if (SpUtils.getString(this, SpUtils.LOGIN_MODEL).equals(SpUtils.TOURIST_MODEL)) {
            ARouter.getInstance().build("/login/login").navigation()
            return false
        }
        return true
    }

    /**
     * Shows the dialog only when notifications are disabled for the app; because initView calls
     * this, it can appear again on each onNewIntent.
     */
    fun applyNotification() {
        val notification = NotificationManagerCompat.from(this)
        val isEnabled = notification.areNotificationsEnabled()
        //如果没有开启
        if (!isEnabled) {
            val dialog: AlertDialog = AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请在“通知”中打开通知权限")
                .setNegativeButton("取消") { dialogInterface, _ -> dialogInterface.cancel() }
                .setPositiveButton("去设置") { dialogInterface, _ ->
                    dialogInterface.cancel()
                    // The notification-settings intent carries both the "android.provider.extra"
                    // keys and the "app_package"/"app_uid" keys. If startActivity throws, the
                    // app-details settings screen opens instead.
                    try {
                        val intent = Intent()
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                        intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                        intent.putExtra("app_package", packageName)
                        intent.putExtra("app_uid", applicationInfo.uid)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }
                }.create()
            // getButton returns the dialog's buttons only after show(), so the black text colours
            // are applied afterwards.
            with(dialog) {
                show()
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            }
        }
    }

    fun resetToDefaultIcon() {
        navigation.menu.findItem(R.id.tab_device).setIcon(R.drawable.tab_device_ic)
        navigation.menu.findItem(R.id.tab_my).setIcon(R.drawable.tab_my_ic)
    }


    /**
     * For code 2, the scanner opens once for each CAMERA entry among the granted permissions. For
     * code 3, the messages open.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            REQUEST_CODE_QRCODE_PERMISSIONS -> {
                for (perm in perms) {
                    if (perm.equals(Manifest.permission.CAMERA)) {
                        startActivityForResult(Intent(this, ScanActivity::class.java),
                            REQUEST_CODE_QRCODE_PERMISSIONS)
                    }
                }

            }
            REQUEST_CODE_MESSAGE_PERMISSIONS -> startActivity(Intent(this, PushMessageActivity::class.java))
        }
    }

    /**
     * Only the message flow proceeds on denial; a denied scan request does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == REQUEST_CODE_MESSAGE_PERMISSIONS) startActivity(Intent(this, PushMessageActivity::class.java))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions dispatches the result to the two callbacks above and re-invokes methods
        // annotated with a matching @AfterPermissionGranted code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * When re-invoked after a grant, this returns true, but nothing uses that value, so the
     * scanner is started only from onPermissionsGranted.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    fun requestCodeQRCodePermissions(): Boolean {
        return if (EasyPermissions.hasPermissions(this, *perms)) {
            true
        } else {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, *perms)
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
        stopService(Intent(this, DeviceService::class.java))
        unregisterReceiver(networkChangeReceiver)
        // Clears the fragments cached in the enum, so the next HomeActivity builds fresh ones
        // instead of reusing this activity's.
        TabFragment.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 2 is handled. The "result" extra is forwarded as
        // device_mac only when StringUtil.isValidMac accepts it.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_QRCODE_PERMISSIONS -> {
                        val result = data?.getStringExtra("result")
                        if (StringUtil.isValidMac(result)) {
                            ARouter.getInstance().build("/login/scan/login")
                                    .withString("device_mac", result)
                                    .navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * The two codes tell the permission callbacks which flow asked; perms holds only CAMERA for
     * both flows.
     */
    companion object {
        const val REQUEST_CODE_QRCODE_PERMISSIONS = 2
        const val REQUEST_CODE_MESSAGE_PERMISSIONS = 3
        val perms = arrayOf(Manifest.permission.CAMERA)
    }


    /**
     * Declaration order gives the pager index: high_guide is page 0 and data_analysis is page 1.
     * menuId links each page to its bottom-bar item.
     */
    private enum class TabFragment(val menuId: Int, private val clazz: Class<out Fragment>) {
        high_guide(R.id.tab_device, DeviceFragment::class.java),
        data_analysis(R.id.tab_my, MyFragment::class.java);

        /**
         * Enum constants live for the whole process, so a fragment cached here outlives its
         * activity until onDestroy clears it.
         */
        private var fragment: Fragment? = null
        /**
         * Created lazily with clazz.newInstance(), which needs a no-argument constructor. On any
         * exception, an empty Fragment is cached instead, so the result is never null.
         */
        fun fragment(): Fragment? {
            if (fragment == null) {
                try {
                    fragment = clazz.newInstance()
                } catch (e: Exception) {
                    e.printStackTrace()
                    fragment = Fragment()
                }

            }
            return fragment
        }

        companion object {

            /**
             * Linear search over the entries; an id that matches no entry returns data_analysis.
             */
            fun from(itemId: Int): TabFragment {
                for (tab in TabFragment.values()) {
                    if (tab.menuId == itemId) {
                        return tab
                    }
                }
                return data_analysis
            }

            fun onDestroy() {
                for (tab in TabFragment.values()) {
                    tab.fragment = null
                }

            }
        }
    }
}
