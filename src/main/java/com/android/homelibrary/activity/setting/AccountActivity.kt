/*
 * Runs the account settings screen, where the user changes the avatar, nickname and signature or
 * signs out. For the avatar, the camera or gallery flow passes permission checks and comes back in
 * onActivityResult. That sets uploadFilePath and calls getParmeter, which fetches temporary
 * credentials, builds oss and hands off to upLoadImage. A successful upload sets jumpFlag, and the
 * toolbar and back key then report RESULT_OK to the caller. Nickname and signature edits go
 * through UpdateTextActivity and then updateMessage, whose success writes both the TextView and
 * the BaseApplication fields that onResume reads back.
 */
package com.android.homelibrary.activity.setting

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.BaseApplication
import com.android.baselibrary.BaseConstant
import com.android.baselibrary.FinishActivityManager
import com.android.baselibrary.entity.DataBean
import com.android.baselibrary.entity.JsonResult
import com.android.baselibrary.imp.network.RequestCallback
import com.android.baselibrary.imp.network.imp.background.OOSImp
import com.android.baselibrary.imp.network.imp.background.UserImp
import com.android.baselibrary.util.Dialogchoosephoto
import com.android.baselibrary.util.PhotoUtils
import com.android.baselibrary.util.ProfessionalUtil
import com.android.baselibrary.util.SpUtils
import com.android.homelibrary.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

/**
 * Registers itself as the click listener for four views in findViewById, and onClick tells them
 * apart by comparing the clicked view with fresh lookups of those ids.
 */
class AccountActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in getParmeter's success callback and read only in upLoadImage, which that
     * callback calls right after the assignment.
     */
    internal lateinit var oss: OSS
    /**
     * Set by the camera or gallery branch of onActivityResult before getParmeter runs, because
     * upLoadImage later builds the put request from it.
     */
    private lateinit var uploadFilePath: String
    /**
     * Replaced on each credential fetch in getParmeter, together with credentialProvider, before a
     * new client is built from both.
     */
    internal var endpoint: String? = null
    internal var credentialProvider: OSSStsTokenCredentialProvider? = null
    /**
     * Starts false and becomes true only in the upload success callback, and nothing here resets
     * it. While true, leaving through the toolbar or the back key sets RESULT_OK with an empty
     * Intent.
     */
    internal var jumpFlag = false
    /**
     * 获取照片
     */
    private val photoFile = File(Environment.getExternalStorageDirectory().path + "/photo_feedback.jpg")
    /**
     * Holds a file: Uri below API 24 and a FileProvider content: Uri from 24 on. The upload never
     * reads it; on CODE_TAKE_PHOTO it reads photoFile's path instead.
     */
    private var imageUri: Uri? = null
    /**
     * The request code for asking CAMERA and READ_EXTERNAL_STORAGE together;
     * onRequestPermissionsResult uses it to resume the camera launch.
     */
    private val MY_PERMISSIONS_REQUEST_CAMERACODE = 168
    private val MY_PERMISSIONS_REQUEST_CALL_PHONE = 166
    /**
     * The request code for asking WRITE_EXTERNAL_STORAGE before the gallery opens; the matching
     * branch in onRequestPermissionsResult calls choosePhoto.
     */
    private val MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE = 167
    //打开系统相册的请求码
    private val REQUEST_CODE_PICK_IMAGE = 163
    /**
     * Passed with every camera launch; onActivityResult uses it to choose the branch that uploads
     * photoFile. It has to differ from the other request codes, including UpdateTextActivity's.
     */
    private val CODE_TAKE_PHOTO = 273
    private val CODE_CROP_PHOTO = 162
    internal var stsServer: String = "http://abc.com"

    /**
     * Only inflates the layout; the views are wired in the findViewById and initView overrides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setting)
    }

    /**
     * This no-argument override sets the inherited statusbar view and registers the four clickable
     * views that onClick compares against.
     */
    override fun findViewById() {
        this.statusbar = this.findViewById(R.id.view_statusbar) as View
        (this.findViewById(R.id.loginout) as TextView).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.account).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.nickname).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.signature).setOnClickListener(this)
    }

    override fun initView() {
        val constraintLayout = this.findViewById<ConstraintLayout>(R.id.constraintLayout1)
        // post defers the lambda until after layout, when getHeight gives the measured height
        // rather than 0.
        constraintLayout.post {
            val height = constraintLayout.getHeight() //获取当前控件的高度
        }


        // The URL is built from the stored phone number, the same name upLoadImage gives the
        // uploaded object, so it stays the same when the avatar changes. Neither the memory nor
        // the disk cache is used, so the current avatar is shown.
        Glide.with(this).load(
            BaseConstant.ossUrl + BaseConstant.baseHeadUrl + SpUtils.getString(this, SpUtils.PHONE)
                    + ".jpg"
        ).apply(
            RequestOptions.diskCacheStrategyOf(
                DiskCacheStrategy.NONE
            ).placeholder(R.drawable.setting_head_ic).skipMemoryCache(true)
        )
            .into(
                findViewById<CircleImageView>(R.id.head_image)
            )


        // Works like the back-key path in onKeyDown: when an avatar upload has succeeded, the
        // caller gets RESULT_OK, and the screen finishes either way.
        this.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v ->
            if (jumpFlag) {
                val data = Intent()
                setResult(Activity.RESULT_OK, data)
            }

            this@AccountActivity.finish()
        }

    }

    /**
     * Reloads nickname and signature from BaseApplication on every resume; updateMessage writes
     * those fields on success, so the edited values show again when the user comes back to this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        (findViewById<TextView>(R.id.nickname_text)).text = (application as BaseApplication).name
        (findViewById<TextView>(R.id.signature_text)).text =
                (application as BaseApplication).introduction

    }

    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.loginout)) {//退出登录
            // The sign-out request's callbacks are empty; the local cleanup below runs right after
            // the request is issued, without waiting for its result.
            UserImp.instance(this).signOut(application, ARouter.getInstance(),
                object : RequestCallback {
                    override fun success(result: JsonResult?) {

                    }

                    override fun failure() {

                    }

                    override fun clickNegative_503(dialog: DialogInterface) {

                    }
                })


            JPushInterface.deleteAlias(this, 400)
            // Clears the stored login data, closes every activity the manager tracks, then routes
            // to the login screen in a new task and finishes this one.
            ProfessionalUtil.loginOutClear(this)
            FinishActivityManager.getManager().finishAllActivity()
            ARouter.getInstance().build("/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // 为Intent设置Flag
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            finish()


        }
        else if (v == findViewById<LinearLayout>(R.id.account)) {
            // Choosing the camera goes through autoObtainCameraPermission. Choosing the gallery
            // needs WRITE_EXTERNAL_STORAGE: if it is missing, the request resumes in
            // onRequestPermissionsResult; otherwise the picker opens at once.
            object : Dialogchoosephoto(this) {
                override fun btnPickByTake(): Unit {

                    autoObtainCameraPermission()
                }

                override fun btnPickBySelect(): Unit {
                    if (ContextCompat.checkSelfPermission(
                            this@AccountActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        //申请权限
                        ActivityCompat.requestPermissions(
                            this@AccountActivity,
                            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE
                        )
                    } else {
                        choosePhoto()
                    }

                }
            }.show()
        }
        else if (v == findViewById<LinearLayout>(R.id.nickname)) {

            //昵称
            val intent = Intent(this, UpdateTextActivity::class.java)
            // UpdateTextActivity gets a title and the current nickname; its reply comes back as
            // the "result" extra under REQUEST_CODE_NICKNAME.
            intent.putExtra("update_title", "修改昵称")
            intent.putExtra("content", (findViewById<TextView>(R.id.nickname_text)).text.toString())
            startActivityForResult(intent, UpdateTextActivity.REQUEST_CODE_NICKNAME)


        } else if (v == findViewById<LinearLayout>(R.id.signature)) {

            //签名
            val intent = Intent(this, UpdateTextActivity::class.java)
            // The same round trip as the nickname, under REQUEST_CODE_SIGNNATURE, so
            // onActivityResult sends the reply as "introduction".
            intent.putExtra("update_title", "个性签名")
            intent.putExtra(
                "content",
                (findViewById<TextView>(R.id.signature_text)).text.toString()
            )
            startActivityForResult(intent, UpdateTextActivity.REQUEST_CODE_SIGNNATURE)

        }

    }

    /**
     * Launches the camera only when both CAMERA and READ_EXTERNAL_STORAGE are granted. If either
     * is missing, it requests both under MY_PERMISSIONS_REQUEST_CAMERACODE, and the launch resumes
     * in onRequestPermissionsResult.
     */
    private fun autoObtainCameraPermission() {


        //检查是否有相机及文件读写权限
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission
                    .CAMERA
            ) !== PackageManager.PERMISSION_GRANTED
            ||
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            // A true rationale means the user has denied the camera before; the toast is shown and
            // the request is still made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    android.Manifest.permission.CAMERA
                )
            ) {
                val toast = (Toast.makeText(this, "您已拒绝过一次", Toast.LENGTH_SHORT))
                toast.show()
            }
            //申请权限
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ), MY_PERMISSIONS_REQUEST_CAMERACODE
            )


        } else {

            // Starts from a file: Uri and replaces it on API 24 and later with a FileProvider
            // content: Uri, because exposing a file: Uri to the camera app throws
            // FileUriExposedException there.
            imageUri = Uri.fromFile(photoFile)

            //7.0以上要通过FileProvider将File转化为Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                imageUri = FileProvider.getUriForFile(
                    this, "com.jalvolor.voicecontrol.fileProvider",
                    photoFile
                )
            }
            // CODE_TAKE_PHOTO routes the camera's answer to the branch in onActivityResult that
            // uploads photoFile.
            PhotoUtils.takePictureActivity(this, imageUri, CODE_TAKE_PHOTO)
        }
    }

    /**
     * Reached only from the MY_PERMISSIONS_REQUEST_CALL_PHONE branch of
     * onRequestPermissionsResult; builds imageUri the same way autoObtainCameraPermission does.
     */
    private fun takePhoto() {

        //照相
        imageUri = Uri.fromFile(photoFile)

        //7.0以上要通过FileProvider将File转化为Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            imageUri = FileProvider.getUriForFile(
                this, "com.jalvolor.voicecontrol.fileProvider",
                photoFile
            )
            PhotoUtils.takePictureActivity(this, imageUri, CODE_TAKE_PHOTO)
        }


    }


    /**
     * Dispatches on the request code, and each branch looks only at grantResults[0], the result
     * for the first permission in the matching request array.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //判断请求码
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            //判断权限
            if (grantResults[0] === PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                //用户拒绝
                Toast.makeText(this, "请同意系统权限后继续", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE) {
            //判断权限
            if (grantResults[0] === PackageManager.PERMISSION_GRANTED) {
                choosePhoto()
            } else {
                //用户拒绝
                Toast.makeText(this, "请同意系统权限后继续", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CAMERACODE) {
            //用户同意 存储读权限 调起相机
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                imageUri = Uri.fromFile(photoFile)

                //7.0以上要通过FileProvider将File转化为Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    imageUri = FileProvider.getUriForFile(
                        this, "com.jalvolor.voicecontrol.fileProvider",
                        photoFile
                    )
                }
                PhotoUtils.takePictureActivity(this, imageUri, CODE_TAKE_PHOTO)

            }
        }
    }

    /**
     * Opens a picker for any image type; the chosen content Uri returns under
     * REQUEST_CODE_PICK_IMAGE and is resolved to a file path in onActivityResult.
     */
    private fun choosePhoto() {
        //打开选择图片的界面
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Ignores any result that is not RESULT_OK, so a cancelled edit, photo or pick changes
     * nothing. The camera and gallery branches both end in getParmeter once uploadFilePath is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UpdateTextActivity.REQUEST_CODE_NICKNAME) {
                // A RESULT_OK reply without a "result" extra throws NullPointerException here.
                val result = data?.getStringExtra("result") ?: throw NullPointerException()

                // "name" and "introduction" are the two keys updateMessage switches on; any other
                // key does nothing.
                updateMessage("name", result)
            } else if (requestCode == UpdateTextActivity.REQUEST_CODE_SIGNNATURE) {
                val result = data?.getStringExtra("result") ?: throw NullPointerException()
                updateMessage("introduction", result)
            } else if (requestCode == CODE_TAKE_PHOTO) {
                // The photo is read from photoFile, the file whose Uri was passed to the camera. The
                // returned Intent is not consulted.
                uploadFilePath = photoFile.absolutePath
                getParmeter()


            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // A gallery result must carry a Uri that resolves to a file path; otherwise a toast
                // says so and no upload starts.
                val data = data ?: throw NullPointerException()
                val uri = data.data

                //针对图片路径做解析
                val path = getImageRealPathFromURI(uri)
                if (path == null) {
                    Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show()
                    return
                }
                uploadFilePath = path
                getParmeter()
            }
        }

    }

    /**
     * Fetches the endpoint and temporary credentials (key pair and security token) from the server
     * on every upload and builds a fresh client.
     * oss is lateinit, so upLoadImage is only called after the assignment above. A non-200 reply
     * or a failure does nothing: no upload happens and jumpFlag stays false.
     */
    fun getParmeter() {
        OOSImp.instance().getOOSParmeter(application, ARouter.getInstance(),
            object : RequestCallback {
                override fun success(result: JsonResult?) {
                    // The reply code is compared as the string "200"; any other code skips the
                    // client setup and the upload.
                    if (result?.code == "200") {
                        // The reply's data is turned into a string and parsed into DataBean, which
                        // supplies the endpoint, the credentials and the bucketName that
                        // upLoadImage uses.
                        val dataBean = JSON.parseObject(
                            (result?.data).toString(),
                            DataBean::class.java
                        )
                        endpoint = dataBean.endpoint
                        credentialProvider = OSSStsTokenCredentialProvider(
                            dataBean.getAccessKeyId(),
                            dataBean.getAccessKeySecret(),
                            dataBean.getSecurityToken()
                        )
                        // A new client is built for every upload from the endpoint and STS
                        // credentials just fetched.
                        oss = OSSClient(
                            applicationContext, endpoint,
                            credentialProvider
                        )
                        upLoadImage(dataBean)
                    }

                }

                override fun failure() {

                }

                override fun clickNegative_503(dialog: DialogInterface) {

                }
            })
    }

    //根据图片的Uri获取图片的绝对路径
    fun getImageRealPathFromURI(contentUri: Uri): String? {
        var result: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // A provider may answer no cursor or lack the file-path column: then there is no path.
        val cursor = contentResolver.query(contentUri, proj, null, null, null) ?: return null
        // An empty cursor leaves result null, and onActivityResult then shows its toast instead of
        // uploading.
        if (cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column_index >= 0) result = cursor.getString(column_index)
        }
        // Closed on every path that got a cursor, including when no row or column was found.
        cursor.close()
        return result
    }

    /**
     * The user is identified by the phone number in SpUtils. The screen and BaseApplication are
     * updated only when the server answers "200", so a failure leaves the old text showing.
     */
    fun updateMessage(type: String, content: String) {
        val userImp = UserImp.instance(this)
        when (type) {
            "name" -> userImp.updateUserName(
                this,
                SpUtils.getString(this, SpUtils.PHONE),
                content,
                ARouter.getInstance(),
                object : RequestCallback {
                    override fun success(result: JsonResult?) {
                        if (result?.code == "200") {
                            (findViewById<TextView>(R.id.nickname_text)).text = content
                            (application as BaseApplication).name = content
                        }

                    }

                    override fun failure() {

                    }

                    override fun clickNegative_503(dialog: DialogInterface) {

                    }
                })

            "introduction" -> {
                userImp.updateUserIntroduction(
                    this,
                    SpUtils.getString(this, SpUtils.PHONE),
                    content,
                    ARouter.getInstance(),
                    object : RequestCallback {
                        override fun success(result: JsonResult?) {
                            if (result?.code == "200") {
                                (findViewById<TextView>(R.id.signature_text)).text = content
                                (application as BaseApplication).introduction = content
                            }

                        }

                        override fun failure() {

                        }

                        override fun clickNegative_503(dialog: DialogInterface) {

                        }
                    })
            }
        }
    }

    /**
     * On the back key it does the same as the toolbar: RESULT_OK when jumpFlag is set, then
     * finish. The superclass result is still returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (jumpFlag) {
                val data = Intent()
                setResult(Activity.RESULT_OK, data)
            }

            this@AccountActivity.finish()
        }


        return super.onKeyDown(keyCode, event)
    }

    fun upLoadImage(dataBean: DataBean) {

        // The key is baseHeadUrl plus the stored phone plus ".jpg"; for a phone of "123" it is
        // baseHeadUrl + "123.jpg". initView loads that same key under ossUrl, so every upload
        // overwrites the one object that the avatar URL points to.
        val objectKey =
            BaseConstant.baseHeadUrl + SpUtils.getString(this, SpUtils.PHONE) + ".jpg";

        // 构造上传请求
        var put = PutObjectRequest(
            dataBean.bucketName, objectKey,
            uploadFilePath
        );

        // 异步上传时可以设置进度回调
        put.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
            // Progress is only logged, as bytes sent so far against the total.
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                Log.d(
                    "PutObject", "currentSize: " + currentSize + " totalSize: "
                            + totalSize
                );
            }
        });

        // asyncPutObject returns immediately; the result arrives later in one of the two callbacks
        // below.
        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            // Success only sets jumpFlag; the avatar on this screen is not reloaded here.
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                Log.d("PutObject", "UploadSuccess")
                // 头像已更新，返回时通知上一页刷新
                jumpFlag = true
            }

            // Either exception may be null. The client error's stack trace and the service error
            // code are logged, nothing is shown to the user, and jumpFlag keeps its value.
            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                clientException?.printStackTrace()
                if (serviceException != null) {
                    Log.e("PutObject", "ErrorCode: " + serviceException.errorCode)
                }
            }
        });
    }
}
