/*
 * Drives a device screen hosted by HomeActivity: it lists the user's bound devices, marks one as
 * selected, and turns feature tiles, an app list and a hold-to-talk record button on or off from
 * that device's network and local connection state. Device data flows from
 * UserDeviceSingleListManger through NetworkAndLocalDeviceUtil into localAndNetworkDevicModels,
 * which feeds mAdapter, and the chosen device is mirrored into BaseApplication.selectedDevice,
 * which the other methods read as the current device. onResume runs getLocalData, which then calls
 * getData, whose server answer rebuilds the same list and selection. A bound DeviceService
 * supplies sylinPushDeviceListManger, and a DeviceLocalReceiver registered in initView delivers
 * local broadcasts through a callback object; both are released in onDestroy.
 */
package com.android.homelibrary.fragment

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant
import com.android.baselibrary.BaseFragment
import com.android.baselibrary.ScanActivity
import com.android.baselibrary.database.dao.LocalAndNetworkDeviceDao
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.entity.UserBindDeviceModel
import com.android.baselibrary.imp.NetworkAndLocalDeviceRefershCallBack
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.RequestControlCallback
import com.android.baselibrary.imp.network.RequestProjectorAppSuccessCallback
import com.android.baselibrary.imp.network.RequestProjectorCallback
import com.android.baselibrary.imp.network.imp.background.DeviceBindUserImp
import com.android.baselibrary.imp.network.imp.background.DeviceControlImp
import com.android.baselibrary.imp.network.imp.projector.LauncherImp
import com.android.baselibrary.receiver.DeviceLocalReceiver
import com.android.baselibrary.service.DeviceService
import com.android.baselibrary.util.DisplayUtil
import com.android.baselibrary.util.ManyTimesUtil
import com.android.baselibrary.util.NetworkAndLocalDeviceUtil
import com.android.baselibrary.util.ScreenInfoUtils
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.ToastUtil
import com.android.baselibrary.util.UserDeviceSingleListManger
import com.android.baselibrary.view.AnimationDialog
import com.android.baselibrary.view.recycle.SpaceHItemDecoration
import com.android.homelibrary.ADActivity
import com.android.homelibrary.AddDeviceActivity
import com.android.homelibrary.HomeActivity
import com.android.homelibrary.R
import com.android.homelibrary.activity.control.ControlActivity
import com.android.homelibrary.activity.tv.TvListActivity
import com.android.homelibrary.fragment.adapter.DeviceAdapter
import com.android.homelibrary.model.AppInfoModel
import com.android.homelibrary.model.BannerItem
import com.android.homelibrary.view.BaseDeviceDialog
import com.android.homelibrary.view.EditNickNameDialog
import com.android.homelibrary.view.MyLoader
import com.android.homelibrary.view.ZoomInScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import java.util.ArrayList
import java.util.Date
import java.util.Timer
import kotlin.jvm.internal.Ref

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool.SylinHttpConnectLoaclSingleManger
import voicecontrol.jalvolor.com.sylinhiray.SylinAudio.SylinAudioLiveManger
import voicecontrol.jalvolor.com.sylinhiray.SylinPushDeviceListManger

/**
 * Implements the click, touch, list item, dialog and permission listener interfaces itself, so one
 * instance is handed to tiles, adapters and dialogs; onClick and onItemClick then branch on the
 * view id or the adapter type to tell the sources apart.
 */
class DeviceFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener,
    BaseQuickAdapter.OnItemClickListener, AnimationDialog.OnAnimationClickListener,
    BaseQuickAdapter.OnItemLongClickListener, EditNickNameDialog.OnCenterItemClickListener,
    EasyPermissions.PermissionCallbacks {

    /**
     * Backs the device list. Its data is always replaced whole from localAndNetworkDevicModels by
     * replaceData, and the click handlers treat the last row as the add-device entry, not as a
     * device.
     */
    lateinit var mAdapter: DeviceAdapter<LocalAndNetworkDevicModel, BaseViewHolder>
    /**
     * Lists the apps reported by the selected device; only getAppListData fills it, and a tapped
     * row's position indexes into arrayAppInfoModels.
     */
    lateinit var mAppInfoAdapter: BaseQuickAdapter<AppInfoModel, BaseViewHolder>
    /**
     * Registered in initView and unregistered in onDestroy, so initView must have run before
     * onDestroy or the lateinit read there throws.
     */
    lateinit var localReceiver: DeviceLocalReceiver
    lateinit var editNickNameDialog: EditNickNameDialog
    var phone: String? = null
    //banner
    var imageLists: ArrayList<BannerItem>? = null
    /**
     * Holds the pending press-and-hold task for the record button: created on ACTION_DOWN,
     * cancelled and set to null on ACTION_UP.
     */
    var timer: Timer? = null
    /**
     * Repeating timer for the voice animation; startVoiceAnim creates it and stopVoiceAnim cancels
     * and clears it.
     */
    var timerVoiceAnim: Timer? = null
    lateinit var footView: View
    lateinit var deviceTypeCallBack: DeviceLocalReceiver.DeviceTypeCallBack
    /**
     * Null until the DeviceService connection arrives; until then getData passes an empty
     * device-info list instead of this manager's list.
     */
    var sylinPushDeviceListManger: SylinPushDeviceListManger? = null
    private val mConnection: ServiceConnection = object : ServiceConnection {
        // Casts the binder to DeviceService.DeviceBinder, so the connection only works with that
        // service's own binder, and caches the manager it exposes for later use by getData.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val deviceService = (service as DeviceService.DeviceBinder).getService()
            sylinPushDeviceListManger = deviceService.sylinPushDeviceListManger
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    /**
     * Only inflates the layout; views are looked up later through requireView, so any of those
     * calls made with no view throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    /**
     * BIND_AUTO_CREATE starts DeviceService when it is not running yet. The matching unbindService
     * is in onDestroy, so the binding spans the fragment's whole life rather than only its view's
     * life.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = Intent(activity, DeviceService::class.java)
        activity?.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Only the two header buttons get listeners here; the tile listeners are attached or removed
     * later by refershDeviceViewByStatus as the device state changes.
     */
    override fun findViewById() {
        requireView().findViewById<ImageView>(R.id.add_device).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.edit_icon).setOnClickListener(this)
    }

    /**
     * 重置各Page高度
     */
    fun resetViewHeight() {
        //切换page界面高度
        var linearLayout = requireView().findViewById<LinearLayout>(R.id.devicePage)
        // Sizes the device page to ScreenInfoUtils.getDeviceHight and both intro pages to
        // getContentHight, then gives the same two values to the ZoomInScrollView, so its page
        // boundaries match the real page heights; changing one side without the other puts the
        // scroll view's page limits at the wrong offsets.
        var layoutParams = linearLayout.layoutParams
        layoutParams.height = ScreenInfoUtils.getDeviceHight(activity)
        requireView().findViewById<LinearLayout>(R.id.devicePage).layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.devicePage).requestLayout()

        linearLayout = requireView().findViewById(R.id.firstPage)
        layoutParams = linearLayout.layoutParams
        layoutParams.height = ScreenInfoUtils.getContentHight(activity)
        requireView().findViewById<LinearLayout>(R.id.firstPage).layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.firstPage).requestLayout()

        linearLayout = requireView().findViewById<LinearLayout>(R.id.secondPage)
        layoutParams = linearLayout.layoutParams
        layoutParams.height = ScreenInfoUtils.getContentHight(activity)
        requireView().findViewById<LinearLayout>(R.id.secondPage).layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.secondPage).requestLayout()

        requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).firstPageHigh = ScreenInfoUtils.getContentHight(activity)
        requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).devicePageHeight = ScreenInfoUtils.getDeviceHight(activity)
    }

    /**
     * Sets page sizes, the local receiver, the header indicator, the first visible page, the
     * banner and both lists. Both adapters start empty here; getLocalData and getAppListData fill
     * them later.
     */
    override fun initView() {
        resetViewHeight()
        //广播
        var intentFilter = IntentFilter()
        // The receiver listens for these five actions. LOGINED_NOTICE is also the action getData
        // broadcasts, so this fragment's own receiver hears that notice.
        intentFilter.addAction("NETWORK_ACTION")//添加网络状态
        intentFilter.addAction("PUSH_NETWORK_ACTION")
        intentFilter.addAction("BIND_DEVICE_ACTION")
        intentFilter.addAction("CONNECT_DEVICE_ACTION")
        intentFilter.addAction("LOGINED_NOTICE")
        //动态注册本地广播
        localReceiver = DeviceLocalReceiver()
        LocalBroadcastManager.getInstance(activity as Context).registerReceiver(localReceiver, intentFilter)
        // DeviceFragmentTypeCallBack is handed this fragment instance, and the receiver keeps it
        // as its device-type callback.
        localReceiver.setDeviceTypeCallBack(DeviceFragmentTypeCallBack(this))

        phone = SpUtils.getString(activity, SpUtils.PHONE)
        // A tourist login hides the network indicator and a user login shows it; any other stored
        // value leaves its visibility as laid out. refershDeviceViewByStatus later changes only
        // its image, and only for a user login.
        if (SpUtils.getString(activity, SpUtils.LOGIN_MODEL) == SpUtils.TOURIST_MODEL) {
            requireView().findViewById<ImageView>(R.id.network_sign).visibility = View.INVISIBLE
        } else if (SpUtils.getString(activity, SpUtils.LOGIN_MODEL) == SpUtils.USER_MODEL) {
            requireView().findViewById<ImageView>(R.id.network_sign).visibility = View.VISIBLE
        }
        //读取已绑定设备信息
        if (UserDeviceSingleListManger.singleShared().hasSelectedDevice()) {
            val select = UserDeviceSingleListManger.singleShared().selectedDevice
            // The manager's model is converted to the list model type before it is stored on the
            // application, which is the copy every other method here reads as the current device.
            val selectNormal = NetworkAndLocalDeviceUtil.transformLocalToNormal(select)
            (activity?.application as BaseApplication).selectedDevice = selectNormal
            refershDeviceViewByStatus(selectNormal)
            requireView().findViewById<LinearLayout>(R.id.firstPage).visibility = View.GONE
            requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
            requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
        } else {
            //若无已选择设备 显示首次连接页面
            requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.firstPage).visibility = View.VISIBLE
            requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(false)

        }
        // The scroll view's first-page flag is the inverse of having a selection, set after both
        // branches so it matches whichever page was just made visible.
        requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setFirstPageFlag(!UserDeviceSingleListManger.singleShared().hasSelectedDevice())

        // The banner holds a single item built from BaseConstant.assetsUrl, and a tap at any
        // position opens ADActivity.
        imageLists = ArrayList()
        imageLists?.add(BannerItem("", BaseConstant.assetsUrl + "/phone_first_ad.png"))
        requireView().findViewById<Banner>(R.id.banner).setImages(imageLists)
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                val intent = Intent(activity, ADActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<Banner>(R.id.banner).setImageLoader(MyLoader())
        requireView().findViewById<Banner>(R.id.banner).setBannerStyle(1)
        requireView().findViewById<Banner>(R.id.banner).start()


        // Starts from the current list, which is empty on the first call; getLocalData fills it on
        // resume.
        mAdapter = DeviceAdapter(localAndNetworkDevicModels)
        // Binds each device row with its nickname and a fixed added label. Binding the selected
        // row also refreshes the tile area and stores that row as the application's selected
        // device, so every rebind of it repeats those side effects.
        mAdapter.onItemBuildCallBack = object : DeviceAdapter.OnItemBuildCallBack {
            override fun callBack(holder: BaseViewHolder, item: LocalAndNetworkDevicModel) {
                holder.itemView.findViewById<TextView>(R.id.title1).text = item.deviceNickname
                holder.itemView.findViewById<TextView>(R.id.title2).text = "已添加"

                // isSelect on the list model decides the style: white text on mode_selected_card
                // for the chosen device, dark and grey text on mode_card for the rest.
                if (item.isSelect) {

                    holder.itemView.findViewById<TextView>(R.id.title1).setTextColor(resources.getColor(R.color.white))
                    holder.itemView.findViewById<TextView>(R.id.title2).setTextColor(resources.getColor(R.color.white))
                    holder.itemView.findViewById<TextView>(R.id.model).setTextColor(resources.getColor(R.color.white))

                    var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_selected_card)
                    holder.itemView.background = drawable
                    refershDeviceViewByStatus(item)
                    (activity?.application as BaseApplication).selectedDevice = item

                } else {
                    holder.itemView.findViewById<TextView>(R.id.title1).setTextColor(resources.getColor(R.color.black_title))
                    holder.itemView.findViewById<TextView>(R.id.title2).setTextColor(resources.getColor(R.color.gray_midle))
                    holder.itemView.findViewById<TextView>(R.id.model).setTextColor(resources.getColor(R.color.gray_midle))

                    var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_card)
                    holder.itemView.background = drawable
                }
            }

        }
        mAdapter.onItemFoodBuildCallBack = DeviceFragmentItemCallBack()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The 10 dp gap is turned into pixels by DisplayUtil.dp2px, so it keeps the same physical
        // size across screen densities.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceHItemDecoration(DisplayUtil.dp2px(context, 10)))
        //RecycleView Item单击监听
        mAdapter.onItemClickListener = this
        mAdapter.onItemLongClickListener = this

        //App列表
        mAppInfoAdapter = object : BaseQuickAdapter<AppInfoModel, BaseViewHolder>(R.layout.fragment_appinfo_item) {
            override fun convert(helper: BaseViewHolder, item: AppInfoModel) {
                // Each app icon is sized to two thirds of the app list's current height, dividing
                // first: a 301 px list gives 301 / 3 = 100, times 2 = 200 px for width and height.
                // If the list has not been laid out, its height is 0 and so is the icon.
                val layoutParams = helper.itemView.findViewById<ImageView>(R.id.image).layoutParams
                layoutParams.height = (requireView().findViewById<RecyclerView>(R.id.appinfo_recyclerView).height / 3) * 2
                layoutParams.width = (requireView().findViewById<RecyclerView>(R.id.appinfo_recyclerView).height / 3) * 2
                helper.itemView.findViewById<ImageView>(R.id.image).layoutParams = layoutParams
                helper.itemView.findViewById<TextView>(R.id.title1).text = item.appName
                activity?.let{
                    Glide.with(it).load(("http://" + BaseApplication.ip + ":" + BaseApplication.http_pot + "/").substring(0, ("http://" + BaseApplication.ip + ":" + BaseApplication.http_pot + "/").length - 1) + item.linkAppIconUrl)
                        .apply(
                            RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(40, 0))).diskCacheStrategy(
                                DiskCacheStrategy.NONE))
                        .thumbnail(Glide.with(it).load(R.drawable.app_loading)).into(helper.itemView.findViewById<ImageView>(R.id.image))
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.appinfo_recyclerView).adapter = mAppInfoAdapter
        requireView().findViewById<RecyclerView>(R.id.appinfo_recyclerView).addItemDecoration(SpaceHItemDecoration(1))
        mAppInfoAdapter.onItemClickListener = this

    }

    /**
     * 绑定设备列表数据
     */
    var localAndNetworkDevicModels: ArrayList<LocalAndNetworkDevicModel> = ArrayList()
    /**
     * Rebuilds the device list from the local manager only, then asks the server through getData.
     * If devices exist but none is flagged, the first one becomes selected. The converted list is
     * merged by updateNormalFromLocal with the previous localAndNetworkDevicModels, and the result
     * replaces that field and mAdapter's data.
     */
    fun getLocalData() {

        var hasSelect = false
        val listM = UserDeviceSingleListManger.singleShared().userDeviceModelList
        if (listM.size > 0) {
            var select = listM.filter { t -> t.isSelectFlg }
            if (select.size == 0) {//没有选中设备时 选中第一个设备
                UserDeviceSingleListManger.singleShared().changeSelectUsermodel(listM[0])
                hasSelect = true
            } else {
                hasSelect = true
            }
        } else {//设备为0时返回首次连接界面

            hasSelect = listM.size != 0
        }

        var list = NetworkAndLocalDeviceUtil.transformLocalToNormal(listM)
        localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.updateNormalFromLocal(list, localAndNetworkDevicModels)

        // Every row flagged isSelect becomes the application's selected device and is scrolled to;
        // with several flagged rows the last one wins.
        var selectList = localAndNetworkDevicModels.filter { t -> t.isSelect }
        for (localAndNetworkDevicModel in selectList) {
            (activity?.application as BaseApplication).selectedDevice = localAndNetworkDevicModel
            // The scroll target is the row's index in the new list, looked up before the adapter
            // receives that list.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(localAndNetworkDevicModels.indexOf(localAndNetworkDevicModel))
        }
        mAdapter.replaceData(localAndNetworkDevicModels)


        // A second pass matches rows to the manager's selected device by MAC, skipping rows whose
        // MAC is null or blank, and a match overrides the choice made above.
        for (localAndNetworkDevicModel in localAndNetworkDevicModels) {
            if (UserDeviceSingleListManger.singleShared().selectedDevice != null && localAndNetworkDevicModel.device_mac != null && "" != localAndNetworkDevicModel.device_mac.trim()) {
                if (localAndNetworkDevicModel.device_mac == UserDeviceSingleListManger.singleShared().selectedDevice.deviceMac) {
                    (activity?.application as BaseApplication).selectedDevice = localAndNetworkDevicModel
                }
            }
        }
        // Whenever the application holds a selected device, the device page is shown and scrolling
        // is enabled; the first page is hidden only further down, when hasSelect is true.
        if ((activity?.application as BaseApplication).selectedDevice != null) { //根据状态更新界面
            var taget = (activity?.application as BaseApplication).selectedDevice
            refershDeviceViewByStatus(taget)
            requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
            requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
        }
        //展示 绑定设备界面
        if (hasSelect) {
            requireView().findViewById<LinearLayout>(R.id.firstPage).visibility = View.GONE
            requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
            requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
            requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).firstPageFlag = false
        }
        // hasSelect tells getData that a selection already exists, so it does not auto-select the
        // first device again.
        getData(hasSelect) //这里请求网络数据

    }

    /**
     * Fetches the devices bound to the stored phone number and merges them with the local list.
     * Only a 200 code with non-empty data is handled; other codes and failure() change nothing.
     * The merged list replaces localAndNetworkDevicModels and mAdapter's data, and the same
     * selection and page rules as in getLocalData are applied to it.
     */
    fun getData(hasSelect: Boolean) {
        var deviceBindUserImp: DeviceBindUserImp? = DeviceBindUserImp.instance(activity)

        deviceBindUserImp?.getDeviceByUser(activity, SpUtils.getString(context, SpUtils.PHONE), ARouter.getInstance(), object : RequestCallback {

            override fun clickNegative_503(dialog: DialogInterface?) {
                dialog?.dismiss()
            }

            override fun success(jsonResult: JsonResult?) {
                when (jsonResult?.code) {
                    "200" -> {
                        // A data field that is null or prints as an empty string is ignored,
                        // leaving the local list as it was.
                        if (jsonResult?.data != null && "" != jsonResult?.data.toString()) {

                            var jsonObject = JSON.parseObject(jsonResult?.data.toString())
                            // The server's device list sits under the userBindDeviceBackJsons key
                            // of the data object and is parsed into UserBindDeviceModel items.
                            var userBindDeviceModels = JSON.parseArray(jsonObject.getString("userBindDeviceBackJsons"), UserBindDeviceModel::class.java)
                            if (jsonObject != null && jsonObject.size > 0) {
                                val listM = UserDeviceSingleListManger.singleShared().userDeviceModelList
                                // New server devices are added to the manager list together with
                                // the service's push device list, or with an empty list when the
                                // service has not connected or has no list yet.
                                if (sylinPushDeviceListManger == null || sylinPushDeviceListManger?.deviceInfoList == null) {
                                    NetworkAndLocalDeviceUtil.addNewDeviceFromNetWork(listM, userBindDeviceModels, ArrayList())
                                } else
                                    NetworkAndLocalDeviceUtil.addNewDeviceFromNetWork(listM, userBindDeviceModels, sylinPushDeviceListManger?.deviceInfoList!!)

                                val setListM = UserDeviceSingleListManger.singleShared().userDeviceModelList
                                if (setListM.size > 0) {
                                    var select = setListM.filter { t -> t.isSelectFlg }
                                    // The first device is auto-selected only when nothing is
                                    // flagged and getLocalData had reported no selection.
                                    if (select.size == 0 && !hasSelect) {//没有选中设备时 选中第一个设备
                                        UserDeviceSingleListManger.singleShared().changeSelectUsermodel(setListM[0])
                                    }
                                }
                                var setTotalListM = UserDeviceSingleListManger.singleShared().userDeviceModelList
                                // The merge reads the manager list after those additions and any
                                // new selection, so both appear in the rebuilt rows.
                                localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.merageLocalAndNetworkToNormal(setTotalListM, userBindDeviceModels)

                                // The fragment's views are gone when the screen closed before the answer came.
                                if (view == null) return
                                // Points the application's selected device at the fresh row with
                                // the same MAC, so later reads see the server-side status instead
                                // of the older local copy.
                                for (localAndNetworkDevicModel in localAndNetworkDevicModels) {
                                    if ((activity?.application as BaseApplication).selectedDevice != null && localAndNetworkDevicModel.device_mac != null && "" != localAndNetworkDevicModel.device_mac.trim()) {
                                        if (localAndNetworkDevicModel.device_mac == (activity?.application as BaseApplication).selectedDevice.device_mac) {
                                            (activity?.application as BaseApplication).selectedDevice = localAndNetworkDevicModel
                                        }
                                    }
                                }
                                //首次连接页面已隐藏时 刷新已选设备状态
                                if (requireView().findViewById<LinearLayout>(R.id.firstPage).visibility == View.GONE) {
                                    // Refreshes with the re-matched device; the selection loop
                                    // below may still replace it with a flagged row.
                                    refershDeviceViewByStatus((activity?.application as BaseApplication).selectedDevice)
                                }

                                var selectList = localAndNetworkDevicModels.filter { t -> t.isSelect }
                                for (localAndNetworkDevicModel in selectList) {
                                    (activity?.application as BaseApplication).selectedDevice = localAndNetworkDevicModel
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(localAndNetworkDevicModels.indexOf(localAndNetworkDevicModel))
                                }

                                mAdapter.replaceData(localAndNetworkDevicModels)

                                if ((activity?.application as BaseApplication).selectedDevice != null) { //根据状态更新界面
                                    var taget = (activity?.application as BaseApplication).selectedDevice
                                    refershDeviceViewByStatus(taget)
                                    requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
                                    requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
                                }
                                //展示第二状态界面 (only when there is a device: an empty list keeps the first-connection page)
                                if (!hasSelect && setTotalListM.size > 0) {
                                    requireView().findViewById<LinearLayout>(R.id.firstPage).visibility = View.GONE
                                    requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
                                    requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
                                    requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).firstPageFlag = false
                                }
                                // networkFlag is set just before the check, so the notice depends
                                // only on localFlag and on the stored HAS_LOGINED_NOTICE value.
                                // Once that value is saved as true through SpUtils, later answers
                                // skip the LOGINED_NOTICE broadcast.
                                var localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
                                (activity?.application as BaseApplication).networkFlag = true
                                if (!SpUtils.getBoolean(activity, SpUtils.HAS_LOGINED_NOTICE)) {
                                    if ((activity?.application as BaseApplication).localFlag) {
                                        if ((activity?.application as BaseApplication).networkFlag) {
                                            SpUtils.putBoolean(activity, SpUtils.HAS_LOGINED_NOTICE, true)
                                            val statusIntent = Intent("LOGINED_NOTICE")
                                            statusIntent.putExtra("category", DeviceLocalReceiver.LOGINED_NOTICE)
                                            localBroadcastManager.sendBroadcast(statusIntent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun failure() {
            }
        })
    }

    /**
     * Clears the app list first, so a device that is not locally connected shows no apps instead
     * of the previous device's. The request is sent only for a locally connected device; a reply
     * with state 1 fills the list, any other state shows the reply's error text.
     */
    fun getAppListData() {
        mAppInfoAdapter.replaceData(ArrayList(4))

        if(!(activity?.application as BaseApplication).selectedDevice.isConnectFlg_loacl){
            return
        }
        LauncherImp.instance(activity).getAllAppInfo(activity, ARouter.getInstance(), object : RequestProjectorCallback {

            override fun clickNegative_5003(dialog: DialogInterface?) {
            }

            override fun clickNegative_503(dialog: DialogInterface?) {
            }

            override fun success(jsonResult: JSONObject?) {
                if (jsonResult?.getString("state") == "1") {
                    arrayAppInfoModels = JSON.parseArray(jsonResult?.getString("appInfoList"), AppInfoModel::class.java) as ArrayList<AppInfoModel>
                    // An empty appInfoList leaves the adapter cleared, while arrayAppInfoModels is
                    // still replaced, so tap positions match what is on screen.
                    if (arrayAppInfoModels.size > 0) {
                        mAppInfoAdapter.replaceData(arrayAppInfoModels)
                    }
                } else {
                    ToastUtil.generalToast(activity,jsonResult?.getString("error"))
                }
            }

            override fun failure() {
            }
        })
    }

    /**
     * item点击事件
     */
    var arrayAppInfoModels: ArrayList<AppInfoModel> = ArrayList()

    /**
     * Handles taps from both adapters. A device tap selects that device in the manager, mirrors it
     * to the application, rebuilds the list, starts a status request and, when locally connected,
     * loads its apps. An app tap opens that app's package on the device, using arrayAppInfoModels
     * filled by getAppListData.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter is DeviceAdapter<*, *>) {
            if (position != localAndNetworkDevicModels.size - 1) { //最后一个item为添加按钮
                var select = localAndNetworkDevicModels[position]
                // If no manager entry has the tapped row's MAC, a new empty UserDeviceModel is
                // selected; if several match, the last one wins.
                var userDeviceModel = UserDeviceSingleListManger.UserDeviceModel()
                var localDevice = UserDeviceSingleListManger.singleShared().userDeviceModelList
                for (device in localDevice) {
                    if (device.deviceMac == select.device_mac) {
                        userDeviceModel = device
                    }
                }
                // The selection is changed in the manager first and read back from it, so the
                // application copy and the rebuilt list both come from the manager's state.
                UserDeviceSingleListManger.singleShared().changeSelectUsermodel(userDeviceModel)
                var taget = UserDeviceSingleListManger.singleShared().selectedDevice
                (activity?.application as BaseApplication).selectedDevice = NetworkAndLocalDeviceUtil.transformLocalToNormal(taget)

                var listM = UserDeviceSingleListManger.singleShared().userDeviceModelList
                var list = NetworkAndLocalDeviceUtil.transformLocalToNormal(listM)
                localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.updateNormalFromLocal(list, localAndNetworkDevicModels)
                mAdapter.replaceData(localAndNetworkDevicModels)

                // getSelectedDevice answers later and refines the same row with server status; the
                // refresh below uses only the local data until then.
                getSelectedDevice(taget)
                if(UserDeviceSingleListManger.singleShared().hasSelectedDevice() && (activity?.application as BaseApplication).selectedDevice.isConnectFlg_loacl){
                    getAppListData()
                }
                // Picking a device from the list always leaves the first-connection page, whatever
                // page was shown before.
                requireView().findViewById<LinearLayout>(R.id.devicePage).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.firstPage).visibility = View.GONE
                requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).firstPageFlag = false
                requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).setScroll(true)
                // The row used here is taken from the list as rebuilt above, not from the row
                // captured before the rebuild.
                refershDeviceViewByStatus(localAndNetworkDevicModels[position])
            } else {
                if (ManyTimesUtil.isFastClick()) {
                    startActivity(Intent(activity, AddDeviceActivity::class.java))
                }
            }
        } else if (adapter is BaseQuickAdapter<*, *>) {
            // focus_flag is false from the record button's ACTION_DOWN until its ACTION_UP, so app
            // taps are ignored during voice input.
            if (requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).focus_flag) {
                openApp(arrayAppInfoModels.get(position).packageName, EmptySuccessCallBack())
            }
        }

    }

    /**
     * Asks the server for one device's status by MAC and phone number. On a 200 code the whole
     * data field is parsed as one UserBindDeviceModel, merged with the given local model, written
     * back into its row of localAndNetworkDevicModels and stored as the application's selected
     * device; other codes and failure() change nothing.
     */
    fun getSelectedDevice(userDeviceModel: UserDeviceSingleListManger.UserDeviceModel) {
        var deviceBindUserImp: DeviceBindUserImp? = DeviceBindUserImp.instance(activity)

        deviceBindUserImp?.getDeviceStatusByMac(activity, userDeviceModel.deviceMac, SpUtils.getString(context, SpUtils.PHONE), ARouter.getInstance(), object : RequestCallback {

            override fun clickNegative_503(dialog: DialogInterface?) {
            }

            override fun success(jsonResult: JsonResult?) {
                when (jsonResult?.code) {
                    "200" -> {
                        var userBindDeviceModel: UserBindDeviceModel = JSON.parseObject(jsonResult?.data.toString(), UserBindDeviceModel::class.java)
                        var target = NetworkAndLocalDeviceUtil.merageLocalAndNetworkToNormal(userDeviceModel, userBindDeviceModel)
                        localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.updateNetworkSingle(localAndNetworkDevicModels, target)
                        (activity?.application as BaseApplication).selectedDevice = target
                        //首次连接页面已隐藏时 刷新已选设备状态
                        if (requireView().findViewById<LinearLayout>(R.id.firstPage).visibility == View.GONE) {
                            refershDeviceViewByStatus(target)
                        }
                        mAdapter.replaceData(localAndNetworkDevicModels)
                    }
                }
            }

            override fun failure() {
            }
        })
    }

    /**
     * Every resume reloads from local data and queries the server through getLocalData, then
     * reloads the app list when a selected device is locally connected, so changes made on other
     * screens appear on return.
     */
    override fun onResume() {
        super.onResume()
        getLocalData()
        if(UserDeviceSingleListManger.singleShared().hasSelectedDevice() && (activity?.application as BaseApplication).selectedDevice.isConnectFlg_loacl){
            getAppListData()
        }
    }

    /**
     * Releases what onViewCreated and initView took; onDestroy runs before the fragment detaches,
     * so context is still available for the unregister call.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.unbindService(mConnection)
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(localReceiver)
    }

    /**
     * 根据设备状态改变界面元素
     */
    fun refershDeviceViewByStatus(localAndNetworkDevicModel: LocalAndNetworkDevicModel) {
        // Two independent states drive the screen. The network state, checked only for a user
        // login, needs both the device's online flag and the application's isNetworkSwitchFlag,
        // and sets the network icon and the user_control tile. The local connection state sets the
        // connection icon, the four feature tiles, the record button and the app list.
        if (SpUtils.getString(activity, SpUtils.LOGIN_MODEL) == SpUtils.USER_MODEL) {
            if (localAndNetworkDevicModel.isOnline_status&&(activity?.application as BaseApplication).isNetworkSwitchFlag) {
                requireView().findViewById<ImageView>(R.id.network_sign).setImageResource(R.drawable.network_online_icon)
                var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_on_card)
                requireView().findViewById<ImageView>(R.id.user_control_bg).setImageDrawable(drawable)
                // Attaching or clearing the listener is what enables or disables the tile; the
                // background image only shows that state.
                requireView().findViewById<RelativeLayout>(R.id.user_control).setOnClickListener(this)
            } else {
                requireView().findViewById<ImageView>(R.id.network_sign).setImageResource(R.drawable.network_offline_icon)
                var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_off_normal_card)
                requireView().findViewById<ImageView>(R.id.user_control_bg).setImageDrawable(drawable)
                requireView().findViewById<RelativeLayout>(R.id.user_control).setOnClickListener(null)
            }
        }
        if (localAndNetworkDevicModel.isConnectFlg_loacl) {
            requireView().findViewById<ImageView>(R.id.connect_sign).setImageResource(R.drawable.connect_online_icon)
            var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_on_card)
            requireView().findViewById<ImageView>(R.id.control_bg).setImageDrawable(drawable)
            requireView().findViewById<ImageView>(R.id.wireless_screen_bg).setImageDrawable(drawable)
            requireView().findViewById<ImageView>(R.id.online_tv_bg).setImageDrawable(drawable)
            requireView().findViewById<ImageView>(R.id.interactive_bg).setImageDrawable(drawable)
            requireView().findViewById<LinearLayout>(R.id.record).background = ContextCompat.getDrawable(requireContext(), R.drawable.record_icon)
            requireView().findViewById<LinearLayout>(R.id.app_list).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.wireless_screen).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.interactive).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.online_tv).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.control).setOnClickListener(this)
            // Attaching this fragment as touch listener is what enables hold-to-talk; onTouch
            // handles presses on record specially.
            requireView().findViewById<LinearLayout>(R.id.record).setOnTouchListener(this)
        } else {
            requireView().findViewById<ImageView>(R.id.connect_sign).setImageResource(R.drawable.connect_offline_icon)
            var drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_off_normal_card)
            requireView().findViewById<ImageView>(R.id.wireless_screen_bg).setImageDrawable(drawable)
            requireView().findViewById<ImageView>(R.id.online_tv_bg).setImageDrawable(drawable)
            requireView().findViewById<ImageView>(R.id.interactive_bg).setImageDrawable(drawable)
            requireView().findViewById<LinearLayout>(R.id.record).background = ContextCompat.getDrawable(requireContext(), R.drawable.record_unselected_icon)
            requireView().findViewById<LinearLayout>(R.id.app_list).visibility = View.INVISIBLE
            // The control tile uses a rectangular off card, unlike the other three tiles, which
            // share mode_off_normal_card.
            drawable = ContextCompat.getDrawable(requireContext(), R.drawable.mode_off_rectangle_card)
            requireView().findViewById<ImageView>(R.id.control_bg).setImageDrawable(drawable)
            requireView().findViewById<RelativeLayout>(R.id.wireless_screen).setOnClickListener(null)
            requireView().findViewById<RelativeLayout>(R.id.interactive).setOnClickListener(null)
            requireView().findViewById<RelativeLayout>(R.id.online_tv).setOnClickListener(null)
            requireView().findViewById<RelativeLayout>(R.id.control).setOnClickListener(null)
            requireView().findViewById<LinearLayout>(R.id.record).setOnTouchListener(null)
        }
        // The nickname label follows the device passed in for tourist and user logins alike.
        requireView().findViewById<TextView>(R.id.nickname_select).text = localAndNetworkDevicModel.deviceNickname
    }

    /**
     * Dispatches taps on the header buttons and tiles. Tile listeners exist only while
     * refershDeviceViewByStatus allows them, so the tile branches run only in that state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wireless_screen -> {
                // The package name is opened on the projector; LoginSuccessCallBack runs only on
                // state "1".
                openApp("com.shine.tp.tpshine", LoginSuccessCallBack())

            }
            R.id.interactive -> {
                // Opens another package on the device; EducationSuccessCallBack runs only when the
                // device answers state 1.
                openApp("com.jalvolor.education", EducationSuccessCallBack())
            }
            R.id.online_tv -> {
                startActivity(Intent(activity, TvListActivity::class.java))
            }
            R.id.control -> {
                // overridePendingTransition must follow startActivity to apply the open animation
                // to this transition.
                startActivity(Intent(activity, ControlActivity::class.java))
                activity?.overridePendingTransition(R.anim.anim_activity_open, 0)
            }
            R.id.add_device -> {
                // The add screen opens only when ManyTimesUtil.isFastClick returns true, the same
                // guard used for the add row in onItemClick.
                if (ManyTimesUtil.isFastClick())
                    startActivity(Intent(activity, AddDeviceActivity::class.java))

            }
            R.id.edit_icon -> {
                // Renaming needs a selected device, because updateSelectedNickname edits the
                // application's selectedDevice in place.
                if ((activity?.application as BaseApplication).selectedDevice == null) {
                    ToastUtil.generalToast(activity, "尚未选择设备！")
                    return;
                }
                editNickNameDialog = EditNickNameDialog(activity, false)
                editNickNameDialog.setOnCenterItemClickListener(this)
                editNickNameDialog.show()
            }
            R.id.user_control -> {
                // Shows the loading animation and removes the tile's own listener so a second tap
                // cannot start another login; every callback path below calls loadEnd to restore
                // both.
                requireView().findViewById<TextView>(R.id.control_txt).visibility = View.GONE
                // The drawable is read back from the ImageView, so the instance started, and later
                // stopped in loadEnd, is the one on screen.
                requireView().findViewById<ImageView>(R.id.control_img).setImageDrawable(ContextCompat.getDrawable(activity as Context, R.drawable.laod_animated_vector))
                var drawable = requireView().findViewById<ImageView>(R.id.control_img).drawable
                if (drawable is Animatable) {
                    drawable.start()
                }
                requireView().findViewById<RelativeLayout>(R.id.user_control).setOnClickListener(null)
                var localAndNetworkDevicModel = (activity?.application as BaseApplication).selectedDevice
                var deviceControlImp: DeviceControlImp? = DeviceControlImp.instance(activity)
                // Requests the control login for the selected device's MAC; the model captured
                // here is reused in success to merge the returned status.
                deviceControlImp?.loginInModel(activity, localAndNetworkDevicModel.device_mac, SpUtils.getString(context, SpUtils.PHONE), ARouter.getInstance(), object : RequestControlCallback {
                    override fun clickNegative_503(dialog: DialogInterface?) {
                        loadEnd(drawable)
                    }

                    override fun clickNegative_447(dialog: DialogInterface?) {
                        loadEnd(drawable)
                    }

                    override fun success(jsonResult: JsonResult?) {
                        loadEnd(drawable)
                        // 200 opens the control screen with the MAC; 701 and 506 show a network
                        // toast and 781 a timeout toast; 446 and 782 show dialog type 1, while 772
                        // and 773 show type 2, whose confirm button opens the scanner in
                        // OnAnimationClick. Other codes show nothing.
                        when (jsonResult?.code) {
                            "200" -> {
                                var postcard = ARouter.getInstance().build("/control/userControl");
                                postcard.withString("device_mac", localAndNetworkDevicModel.device_mac).navigation();

                            }
                            "701" -> {
                                ToastUtil.generalToast(activity, "TV端网络断开")
                            }

                            "446" -> {
                                var dialog = AnimationDialog(activity, 1, "init_user_control.json", "请前往ACME投影端用户中心进行家长管控设置", "好的")
                                dialog.setOnAnimationClickListener(this@DeviceFragment)
                                dialog.show()
                            }
                            "506" -> {
                                ToastUtil.generalToast(activity, "TV端网络断开")
                            }
                            "772" -> {
                                var dialog = AnimationDialog(activity, 2, "login_user_control.json", "请前往ACME投影端用户中心用APP扫描二维码登录账号", "扫一扫")
                                dialog.setOnAnimationClickListener(this@DeviceFragment)
                                dialog.show()
                            }
                            "773" -> {
                                var dialog = AnimationDialog(activity, 2, "login_user_control.json", "请前往ACME投影端用户中心用APP扫描二维码登录账号", "扫一扫")
                                dialog.setOnAnimationClickListener(this@DeviceFragment)
                                dialog.show()
                            }

                            "781" -> {
                                ToastUtil.generalToast(activity, "进入管控模式超时")
                            }
                            "782" -> {
                                var dialog = AnimationDialog(activity, 1, "init_user_control.json", "请前往ACME投影端用户中心进行家长管控设置", "好的")
                                dialog.setOnAnimationClickListener(this@DeviceFragment)
                                dialog.show()
                            }
                        }
                        // The device status in the data payload is merged into the list for every
                        // code, not only 200; a reply without a payload has none to merge.
                        var jsonOBJ = JSON.parseObject(jsonResult?.data.toString()) ?: return
                        // The nested device_status object is turned back into JSON text, parsed as
                        // a UserBindDeviceModel, converted to the list type and folded into the
                        // captured model before it replaces that row.
                        var device_status = JSON.parseObject(jsonOBJ.get("device_status").toString(), UserBindDeviceModel::class.java)
                        var otherNet = NetworkAndLocalDeviceUtil.transformNetworkToNormal(device_status)
                        var target = NetworkAndLocalDeviceUtil.updateNetworkSingleFromNetWork(localAndNetworkDevicModel, otherNet)
                        localAndNetworkDevicModels = NetworkAndLocalDeviceUtil.updateNetworkSingle(localAndNetworkDevicModels, target)

                        //首次连接页面已隐藏时 刷新已选设备状态
                        if (requireView().findViewById<LinearLayout>(R.id.firstPage).visibility == View.GONE) {
                            refershDeviceViewByStatus(target)
                        }
                        mAdapter.replaceData(localAndNetworkDevicModels)


                    }

                    override fun clickNegative_772(dialog: DialogInterface?) {
                        loadEnd(drawable)
                    }

                    override fun clickNegative_506(dialog: DialogInterface?) {
                        loadEnd(drawable)
                    }

                    override fun clickNegative_701(dialog: DialogInterface?) {
                        loadEnd(drawable)
                    }

                    override fun failure() {
                        loadEnd(drawable)
                    }
                })

            }
        }

    }

    /**
     * Undoes the loading state set in onClick: stops the animation, restores the static icon and
     * label, and re-attaches the listener, so the tile works again after any outcome.
     */
    fun loadEnd(drawable: Drawable) {
        (drawable as Animatable).stop()
        requireView().findViewById<ImageView>(R.id.control_img).setImageDrawable(resources.getDrawable(R.drawable.user_control_icon))

        requireView().findViewById<TextView>(R.id.control_txt).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.user_control).setOnClickListener(this)
    }

    /**
     * 语音识别
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A finger lift ends voice input whichever view reported it: it restores focus_flag and
        // every listener removed on ACTION_DOWN, swaps back to the normal page, stops the
        // animation, and tells the audio managers to stop and send an end request.
        if (event?.action == MotionEvent.ACTION_UP) {
                    requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).focus_flag=true
                    //点击事件监听
                    requireView().findViewById<ImageView>(R.id.edit_icon).setOnClickListener(this)
                    (activity as HomeActivity).findViewById<ImageView>(R.id.firstScan).setOnClickListener(activity as HomeActivity)
                    (activity as HomeActivity).findViewById<ImageView>(R.id.firstMessage).setOnClickListener(activity as HomeActivity)
                    (activity as HomeActivity).findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(activity as HomeActivity)
                    (activity as HomeActivity).findViewById<BottomNavigationView>(R.id.navigation).isClickable = true
                    // Touch events already arrive on the main thread, where runOnUiThread runs the
                    // block at once.
                    activity?.runOnUiThread {
                        requireView().findViewById<LinearLayout>(R.id.voice_page).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.normal_page).visibility = View.VISIBLE
                        stopVoiceAnim()
                    }
                    // Cancelling here stops VoiceTimerTask from firing when the press lasts
                    // under the 1000 ms delay. The timer is nulled below so the next press builds
                    // a fresh Timer, because a cancelled java.util.Timer cannot schedule again.
                    timer?.cancel()
                    // The end request is stamped with the current time in milliseconds, as text.
                    var time = System.currentTimeMillis().toString()
                    SylinAudioLiveManger.singleShared().stopAudio(BaseApplication.ip)
                    SylinHttpConnectLoaclSingleManger.singleShared().starVoice(BaseApplication.ip, "end", time, VoiceEndCallBack())
                    timer = null
        }
        // On a press of record, voice input starts only with RECORD_AUDIO granted; otherwise the
        // permission is requested and the press is consumed. With permission, the header,
        // navigation and edit taps are disabled and VoiceTimerTask is scheduled once, 1000 ms
        // later.
        if (v?.id == R.id.record) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                if (!requestRecordPermissions()) {//检查 录音权限
                    return true
                }
                requireView().findViewById<ZoomInScrollView>(R.id.zoomInScrollView).focus_flag=false
                //设置不可点击
                (activity as HomeActivity).findViewById<ImageView>(R.id.firstScan).setOnClickListener(null)
                (activity as HomeActivity).findViewById<ImageView>(R.id.firstMessage).setOnClickListener(null)
                (activity as HomeActivity).findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(null)
                requireView().findViewById<ImageView>(R.id.edit_icon).setOnClickListener(null)
                timer = Timer()
                timer?.schedule(VoiceTimerTask(this), 1000)


            }

        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture with this view,
        // so the matching ACTION_UP reaches the restore block above even when permission was
        // missing.
        return true
    }

    /**
     * Each call overwrites timerVoiceAnim, so stopVoiceAnim can only cancel the most recent timer.
     */
    fun startVoiceAnim() {
        val counter = Ref.IntRef().apply { element = 1 }
        timerVoiceAnim = Timer()
        // The task runs at once and then every 400 ms. The IntRef is a mutable cell, starting at
        // 1, that the task can update between runs.
        timerVoiceAnim?.schedule(VoiceAnimTask(this@DeviceFragment, counter), 0, 400)
    }

    /**
     * Clears the field even when no timer exists, so a later startVoiceAnim always begins with a
     * new Timer.
     */
    fun stopVoiceAnim() {
        timerVoiceAnim?.cancel()
        timerVoiceAnim = null
    }


    /**
     * 启动第三方应用
     */
    fun openApp(packageName: String, requestProjectorAppSuccessCallback: RequestProjectorAppSuccessCallback) {
        // Asks the device through LauncherImp to open the package. The state is compared as text,
        // so a missing state or a null reply gives the string null and shows the failure toast;
        // only 1 runs the caller's success callback. The 503, 5003 and failure paths do nothing.
        LauncherImp.instance(activity).openApp(activity, packageName, ARouter.getInstance(), object : RequestProjectorCallback {
            override fun clickNegative_5003(dialog: DialogInterface?) {
            }

            override fun clickNegative_503(dialog: DialogInterface?) {

            }

            override fun success(jsonResult: JSONObject?) {
                if (jsonResult?.get("state").toString() == "1") {
                    requestProjectorAppSuccessCallback.success()
                } else {
                    ToastUtil.generalToast(activity, "无法打开app")
                }
            }

            override fun failure() {
            }
        })
    }

    /**
     * 长按设备弹窗
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        if (position != localAndNetworkDevicModels.size - 1) { //最后一个item为添加按钮删除不起作用
            var select = localAndNetworkDevicModels[position]
            // The delete dialog receives the tapped row, and DeviceLongClickDialogListener
            // receives this fragment; returning true marks the long press as handled.
            val deviceDialog = BaseDeviceDialog(activity, select, R.layout.activity_device_delete_dialog)
            deviceDialog.setOnDeleteItemClickListener(DeviceLongClickDialogListener(this))
            deviceDialog.show()
        }
        return true
    }

    /**
     * 动画弹窗按钮点击
     */
    override fun OnAnimationClick(dialog: AnimationDialog?, v: View, type: Int) {
        // Type 1 dialogs just close on either button. For type 2, confirm opens ScanActivity when
        // HomeActivity.requestCodeQRCodePermissions returns true; it is started from the activity,
        // so the result goes to the activity under REQUEST_CODE_QRCODE_PERMISSIONS, not to this
        // fragment.
        when (v.id) {
            R.id.edit_cancel -> {
                dialog?.dismiss()
            }
            R.id.edit_confirm -> {
                if (type == 2) {
                    if((activity as HomeActivity).requestCodeQRCodePermissions()){
                        activity?.startActivityForResult(Intent(activity, ScanActivity::class.java), HomeActivity.REQUEST_CODE_QRCODE_PERMISSIONS)
                    }

                }
                dialog?.dismiss()
            }
        }
    }

    /**
     * 修改device名称弹窗
     */
    override fun OnCenterItemClick(dialog: EditNickNameDialog?, view: View?, editText: EditText, isback: Boolean) {
        // Buttons are matched by comparing the tapped view's id with the dialog's own button ids.
        // Confirm with text that is blank after trimming, such as three spaces, keeps the dialog
        // open and changes nothing.
        when (view?.id) {
            dialog?.edit_cancel?.id -> {
                dialog?.dismiss()
            }
            dialog?.edit_confirm?.id -> {
                if (editText.text.toString() != null && "" != editText.text.toString().trim()) {
                    updateSelectedNickname(editText.text.toString())
                    dialog?.dismiss()
                }
            }
        }
    }

    /**
     * Edits the application's selected device object in place, marks it as an update with the
     * current time and saves it through LocalAndNetworkDeviceDao. A user login then syncs through
     * refershChannel and, when that reports success, re-fetches the manager's selected device from
     * the server; a tourist login just rebuilds the list from local data.
     */
    fun updateSelectedNickname(newNickName: String) {
        // 更新本地数据库
        var selectedDevice = (activity?.application as BaseApplication).selectedDevice
        selectedDevice.deviceNickname = newNickName
        selectedDevice.action_type = "update"
        selectedDevice.update_time = Date()
        LocalAndNetworkDeviceDao.insertData(selectedDevice)
        //更新数据
        if (SpUtils.getString(activity, SpUtils.LOGIN_MODEL) == SpUtils.USER_MODEL) {
            NetworkAndLocalDeviceUtil.refershChannel(activity!!, object : NetworkAndLocalDeviceRefershCallBack {
                override fun refershFinish(refershFlag: Boolean) {
                    if (refershFlag) {
                        getSelectedDevice(UserDeviceSingleListManger.singleShared().selectedDevice)
                    }
                }

            })
        } else {
            getLocalData()
        }
    }

        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
            when (requestCode) {
                REQUEST_CODE_RECORD_PERMISSIONS -> {
                    for (p in perms) {
                        if (p == "android.permission.RECORD_AUDIO") {
                        }
                    }
                }
            }
        }

    /**
     * Fragment.requestPermissions delivers results to this method, and forwarding them to
     * EasyPermissions is what triggers the callbacks and the annotated method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Returns true when RECORD_AUDIO is already held; otherwise requests it under
     * REQUEST_CODE_RECORD_PERMISSIONS and returns false, so onTouch abandons that press. The
     * annotation's code must equal the request code for EasyPermissions to call this method again.
     */
    @AfterPermissionGranted(REQUEST_CODE_RECORD_PERMISSIONS)
    fun requestRecordPermissions(): Boolean {
        return if (EasyPermissions.hasPermissions(activity as Context, *perms)) {
            true
        } else {
            requestPermissions(perms, REQUEST_CODE_RECORD_PERMISSIONS)
            false
        }
    }

    companion object {
        /**
         * Shared by the request, the annotation and the result dispatch; the three only connect
         * while they use this same value.
         */
        const val REQUEST_CODE_RECORD_PERMISSIONS = 4

        /**
         * The same array is used for both the permission check and the request, so they always
         * cover the same permissions.
         */
        var perms = arrayOf("android.permission.RECORD_AUDIO")
    }
}
