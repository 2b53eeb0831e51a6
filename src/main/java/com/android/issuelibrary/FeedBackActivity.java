/*
 * Collects a written feedback item or a reply, plus an optional photo from the camera or gallery,
 * and submits it to the backend. The "type" intent extra picks the mode: "issue" posts a new
 * feedback item, and any other value posts a reply to appissueId and returns the reply model to
 * the caller as the activity result. initView fetches upload parameters and builds an OSS client
 * from temporary credentials. onActivityResult records the chosen photo in imgPath and
 * uploadFilePath. On commit, if a photo is set, it is uploaded to OSS first and the JSON post is
 * sent only after that upload succeeds. Each network step reports through a callback, where null
 * means failure.
 */
package com.android.issuelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.baselibrary.BaseActivity;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.BaseConstant;
import com.android.baselibrary.entity.DataBean;
import com.android.baselibrary.imp.DataCallBack;
import com.android.baselibrary.util.Dialogchoosephoto;
import com.android.baselibrary.util.FileUtils;
import com.android.baselibrary.util.LoadingWindow;
import com.android.baselibrary.util.PhotoUtils;
import com.android.baselibrary.util.SpUtils;
import com.android.baselibrary.util.Utils;
import com.android.issuelibrary.callback.DataObjectCallBack;
import com.android.issuelibrary.im.enity.AppIssueReplyModel;
import com.android.issuelibrary.im.enity.IssueCommitModel;
import com.android.issuelibrary.im.enity.ResultModel;
import com.android.issuelibrary.im.enity.UploadParameterModel;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {

    TextView issue;
    ImageView add_pic;
    TextView contact_detail;
    TextView commit;
    private Toolbar ll_top;
    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult; the
     * values must stay distinct because both switches branch on them alone.
     */
    private static final int CODE_CROP_PHOTO = 162;
    private static final int REQUEST_CODE_PICK_IMAGE = 163;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 166;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE = 167; // 相册写入权限请求码
    private static final int MY_PERMISSIONS_REQUEST_CAMERACODE = 168;// 照相机权限请求码
    private static final int CODE_TAKE_PHOTO = 273;
    /**
     * Fixed file in the external storage root that the camera writes into, so each capture
     * overwrites the previous one; its name becomes imgPath and the suffix of the OSS object key.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo_feedback.jpg");
    // Uri对象
    private Uri imageUri;
    /**
     * Only the file name (text after the last slash) of the selected photo, sent to the server as
     * the image name; null means no photo is attached, which makes commitIssue skip the upload.
     */
    private String imgPath = null;
    private String mac;
    /**
     * Full local path of the selected photo, read by upLoadImage as the file to send; set together
     * with imgPath.
     */
    private String uploadFilePath = null;
    private LoadingWindow loadingWindow;
    /**
     * Filled from the intent only when type is "issue"; appissueId is filled only in the other
     * mode.
     */
    private String dvsissue_title_id;
    String type;
    String appissueId;
    /**
     * Upload parameters from getUploadParameter; stays null until that request succeeds, and
     * upLoadImage reports failure while it is null.
     */
    DataBean dataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }


    @Override
    public void findViewById() {
        statusbar = findViewById(R.id.view_statusbar);
        issue = (TextView) findViewById(R.id.issue);
        add_pic = (ImageView) findViewById(R.id.add_pic);
        contact_detail = (TextView) findViewById(R.id.contact_detail);
        commit = (TextView) findViewById(R.id.commit);
        ll_top = (Toolbar) findViewById(R.id.ll_top);

    }

    @Override
    public void initView() {

        // Makes sure the camera target file exists before any capture is requested.
        if (!FileUtils.isFileExist(fileUri.getPath())) {
            FileUtils.createFile(fileUri.getParent(), fileUri.getName());
        }
        // The device MAC stored under "mac" in the "lastip" preferences is used first; an empty
        // value falls back to BaseApplication.mac.
        SharedPreferences sharedPreferences= getSharedPreferences("lastip", Context.MODE_PRIVATE);
        mac = sharedPreferences.getString("mac", "");
        if (mac.equals("")) {
            mac= BaseApplication.mac;
        }
        // The result of Utils.splitStr is what gets sent as the device number or device MAC in
        // both payloads.
        mac = Utils.splitStr(mac);
        type = getIntent().getStringExtra("type");
        // The "type" extra must be present, or this call throws; any value other than "issue"
        // selects reply mode.
        if (type.equals("issue")) {
            dvsissue_title_id = getIntent().getStringExtra("dvsissue_title_id");
        } else {
            appissueId = getIntent().getStringExtra("appissueId");
        }

        ll_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Fetched as soon as the screen is set up; if the user commits with a photo before this
        // returns, upLoadImage sees a null dataBean and the commit fails.
        getUploadParameter(new DataObjectCallBack<DataBean>() {
            @Override
            public void installData(DataBean data) {
                // A failed fetch delivers null, which leaves oss and the credential provider
                // unset.
                if (data == null) {
                    return;
                }
                dataBean = data;
                endpoint = dataBean.getEndpoint();
                // Builds the OSS client from the returned temporary key id, secret and security
                // token, so uploads use the server-issued STS credentials.
                credentialProvider = new OSSStsTokenCredentialProvider(dataBean.getAccessKeyId(), dataBean.getAccessKeySecret(), dataBean.getSecurityToken());
                oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);

            }
        });


        add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogchoosephoto dialog = new Dialogchoosephoto(FeedBackActivity.this) {
                    @Override
                    public void btnPickByTake() {
                        autoObtainCameraPermission();
                    }

                    @Override
                    public void btnPickBySelect() {
                        // Gallery picking is gated on WRITE_EXTERNAL_STORAGE; when it is not
                        // granted, choosePhoto runs later from onRequestPermissionsResult if the
                        // user allows it.
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(FeedBackActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FeedBackActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE);
                        } else {
                            choosePhoto();
                        }
                    }
                };
                dialog.show();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created lazily and kept for later commits; it is closed in the commit callback
                // whatever the outcome.
                if (loadingWindow == null) {
                    loadingWindow = new LoadingWindow(FeedBackActivity.this);
                }

                commitIssue(new DataObjectCallBack() {
                    @Override
                    public void installData(Object data) {
                        // A non-null result means success: a plain Object in issue mode and the
                        // sent AppIssueReplyModel in reply mode.
                        if (data != null) {
                            Toast.makeText(getApplication(), "提交成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_LONG).show();
                        }
                        loadingWindow.close();
                        if (type.equals("issue")) {
                            finish();
                        } else {

                            // In reply mode the caller receives the model under
                            // "appIssueReplyModel"; on failure the extra is null but RESULT_OK is
                            // still set.
                            Intent intent = new Intent();
                            intent.putExtra("appIssueReplyModel", (AppIssueReplyModel) data);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    }
                });
            }
        });

    }

    //提交问题获取图片上传接口所需参数
    public void getUploadParameter(DataObjectCallBack dataObjectCallBack) {
        // Runs the GET on the io scheduler and delivers the result on the main thread, so the
        // callback can touch views and fields directly.
        Rx2AndroidNetworking.get(BaseConstant.baseUrl + Constant.uploadParameter)
                .build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        UploadParameterModel uploadParameterModel = null;
                        try {
                            // The response is nested: the outer UploadParameterModel must carry
                            // code "200", and its data field is itself a JSON string parsed again
                            // into DataBean.
                            uploadParameterModel = JSON.parseObject(value, UploadParameterModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (uploadParameterModel != null) {
                            if (uploadParameterModel.getCode().equals("200")) {
                                DataBean dataBean = null;
                                try {
                                    dataBean = JSON.parseObject(uploadParameterModel.getData(), DataBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Parse failures of the inner data also arrive here as null, so
                                // every failure path hands the callback null and callers only need
                                // a null check.
                                dataObjectCallBack.installData(dataBean);
                            } else {
                                dataObjectCallBack.installData(null);
                            }
                        } else {
                            dataObjectCallBack.installData(null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dataObjectCallBack.installData(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the payload for the current mode, then chains the steps: the image upload when
     * imgPath is set, then the JSON post. A failed upload ends the chain with null, so the server
     * never gets a record that names an image that was not uploaded.
     */
    public void commitIssue(DataObjectCallBack dataObjectCallBack) {
        if (type.equals("issue")) {
            final IssueCommitModel issueCommitModel = new IssueCommitModel();
            // The server expects a list under appIssueJsons even though exactly one item is sent.
            ArrayList<IssueCommitModel.AppIssueJsonsBean> data = new ArrayList<>();
            IssueCommitModel.AppIssueJsonsBean appIssueJsonsBean = new IssueCommitModel.AppIssueJsonsBean();
            appIssueJsonsBean.setDevice_type("android");
            appIssueJsonsBean.setDvs_num(mac);
            appIssueJsonsBean.setDvsissue_title_id(dvsissue_title_id);
            appIssueJsonsBean.setIssue(issue.getText().toString());
            // Blank or whitespace-only contact text is sent as an empty string; otherwise the
            // untrimmed text is sent as typed.
            if (contact_detail.getText().toString() == null || contact_detail.getText().toString().trim().equals("")) {
                appIssueJsonsBean.setContactDetails("");
            } else {
                appIssueJsonsBean.setContactDetails(contact_detail.getText().toString());
            }
            // The payload refers to the image by file name only; the stored object key is the
            // DataBean key prefix plus this name, as built in upLoadImage.
            if (imgPath != null) {
                appIssueJsonsBean.setIssue_img_name(imgPath);
            } else {
                appIssueJsonsBean.setIssue_img_name("");
            }
            data.add(appIssueJsonsBean);
            issueCommitModel.setAppIssueJsons(data);
            if (imgPath != null) {
                upLoadImage(new DataCallBack() {
                    @Override
                    public void installData(List data) {
                        if (data == null) {
                            dataObjectCallBack.installData(null);
                            return;
                        }
                        uploadFeedBack(issueCommitModel, new DataObjectCallBack() {
                            @Override
                            public void installData(Object data) {
                                if (data != null) {
                                    // uploadFeedBack signals success with Boolean true; it is
                                    // replaced by a fresh Object, so the caller only sees non-null
                                    // for success.
                                    dataObjectCallBack.installData(new Object());
                                } else {
                                    dataObjectCallBack.installData(null);
                                }
                            }
                        });
                    }
                });
            } else {
                uploadFeedBack(issueCommitModel, new DataObjectCallBack() {
                    @Override
                    public void installData(Object data) {
                        if (data != null) {
                            dataObjectCallBack.installData(new Object());
                        } else {
                            dataObjectCallBack.installData(null);
                        }

                    }
                });
            }
        }else{
            // Reply mode: the record is linked to the original item through parent_id and marked
            // as a reply sent by a user.
            final AppIssueReplyModel appIssueReplyModel= new AppIssueReplyModel();
            appIssueReplyModel.setParent_id(appissueId);
            appIssueReplyModel.setPhone_other("");
            // The phone number comes from the value SpUtils stored under its PHONE key.
            appIssueReplyModel.setPhone(SpUtils.getString(FeedBackActivity.this,SpUtils.PHONE));
            //判断发送者的类型为：用户/管理员
            appIssueReplyModel.setUser_type("user");
            //判断发送的是：反馈/回复
            appIssueReplyModel.setParent_type("reply");
            //断发送者的设备mac
            appIssueReplyModel.setDevice_mac(mac);
            //图片名称
            if (imgPath != null) {
                appIssueReplyModel.setItemImgPath(imgPath);
            } else {
                appIssueReplyModel.setItemImgPath("");
            }
            //内容
            if (issue.getText().toString() == null || issue.getText().toString().trim().equals("")) {
                appIssueReplyModel.setIssue_reply("");
            } else {
                appIssueReplyModel.setIssue_reply(issue.getText().toString());
            }
            // 发送者联系方式
            appIssueReplyModel.setContactDetails("");
            if (imgPath != null) {
                upLoadImage(new DataCallBack() {
                    @Override
                    public void installData(List data) {
                        if (data == null) {
                            dataObjectCallBack.installData(null);
                            return;
                        }
                        commitReply(appIssueReplyModel, new DataObjectCallBack<ResultModel>() {
                            @Override
                            public void installData(ResultModel data) {
                                if (data != null) {
                                    // Delivers the request model itself rather than the server
                                    // response, so the caller gets the reply it just sent,
                                    // including the image name and text.
                                    dataObjectCallBack.installData(appIssueReplyModel);
                                } else {
                                    dataObjectCallBack.installData(null);
                                }
                            }
                        });
                    }
                });
            } else {
                commitReply(appIssueReplyModel, new DataObjectCallBack<ResultModel>() {
                    @Override
                    public void installData(ResultModel data) {
                        if (data != null) {
                            dataObjectCallBack.installData(appIssueReplyModel);
                        } else {
                            dataObjectCallBack.installData(null);
                        }

                    }
                });
            }
        }

    }

    /**
     * Posts the reply as a JSON body to uploadIssueReply and delivers the parsed ResultModel only
     * when its code is "200"; parse errors, other codes and network errors all deliver null.
     */
    public void commitReply(AppIssueReplyModel appIssueReplyModel, DataObjectCallBack dataObjectCallBack) {

        Rx2AndroidNetworking.post(BaseConstant.baseUrl + Constant.uploadIssueReply)
                .addHeaders("Content-Type", "application/json")
                .addStringBody(JSON.toJSONString(appIssueReplyModel))
                .build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        ResultModel resultModel = null;
                        try {
                            resultModel = JSON.parseObject(value, ResultModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultModel != null) {
                            if (resultModel.getCode().equals("200")) {
                                dataObjectCallBack.installData(resultModel);
                            } else {
                                dataObjectCallBack.installData(null);
                            }
                        } else {
                            dataObjectCallBack.installData(null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dataObjectCallBack.installData(null);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pattern as commitReply against uploadFeedbackItem, except that success is reported as
     * Boolean true instead of the parsed model.
     */
    public void uploadFeedBack(IssueCommitModel issueCommitModel, DataObjectCallBack dataObjectCallBack) {
        Rx2AndroidNetworking.post(BaseConstant.baseUrl + Constant.uploadFeedbackItem)
                .addHeaders("Content-Type", "application/json")
                .addStringBody(JSON.toJSONString(issueCommitModel))
                .build()
                .getStringObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        ResultModel resultModel = null;
                        try {
                            resultModel = JSON.parseObject(value, ResultModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultModel != null) {
                            if (resultModel.getCode().equals("200")) {
                                dataObjectCallBack.installData(true);
                            } else {
                                dataObjectCallBack.installData(null);
                            }
                        } else {
                            dataObjectCallBack.installData(null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dataObjectCallBack.installData(null);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //自动获取相机权限
    private void autoObtainCameraPermission() {
        // Capture needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing, both are
        // requested together under the camera request code.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imageUri = Uri.fromFile(fileUri);
            //通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.jalvolor.voicecontrol.fileProvider", fileUri);
            }
            PhotoUtils.takePictureActivity(FeedBackActivity.this, imageUri, CODE_TAKE_PHOTO);
        } else {
            //用户之前拒绝过相机权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(FeedBackActivity.this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "您已拒绝过一次", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERACODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Branch for the call-phone request code, which leads to takePhoto when the first
            // permission is granted.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(FeedBackActivity.this, "请同意系统权限后继续", Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePhoto();
                } else {
                    Toast.makeText(FeedBackActivity.this, "请同意系统权限后继续", Toast.LENGTH_SHORT).show();
                }
                break;
            // Only grantResults[0] (CAMERA) is checked here; the capture is launched with
            // CODE_CROP_PHOTO, which onActivityResult handles the same way as CODE_TAKE_PHOTO.
            case MY_PERMISSIONS_REQUEST_CAMERACODE:
                // 如果请求被取消，那么grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageUri = Uri.fromFile(fileUri);
                    //通过FileProvider创建一个content类型的Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.jalvolor.voicecontrol.fileProvider", fileUri);
                    }
                    PhotoUtils.takePictureActivity(FeedBackActivity.this, imageUri, CODE_CROP_PHOTO);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照方法
     */
    private void takePhoto() {
        imageUri = Uri.fromFile(fileUri);
        //通过FileProvider创建一个content类型的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.jalvolor.voicecontrol.fileProvider", fileUri);
        }
        PhotoUtils.takePictureActivity(FeedBackActivity.this, imageUri, CODE_TAKE_PHOTO);

    }

    /**
     * 从相册选取照片
     */
    private void choosePhoto() {
        // ACTION_PICK with an image MIME type lets the user choose from installed gallery apps;
        // the chosen image comes back as a content Uri in onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }


    /**
     * 根据URI查询图片的真实路径。
     *
     * @param uri
     * @return
     */
    public String getImageRealPathFromURI(Uri uri) {
        // Reads the MediaStore DATA column to turn a content Uri into a filesystem path; it
        // returns null when the cursor has no rows.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Decodes the whole file at full size; it returns null if the file is missing, and
        // BitmapFactory also returns null for data it cannot decode, which leaves the ImageView
        // empty.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //判断传来的是相册的还是拍照的
            case CODE_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    //将拍摄的照片显示出来
                    String imgPathTemp = fileUri.getAbsolutePath();
                    // For a path ending in /photo_feedback.jpg, lastIndexOf finds the final slash
                    // and imgPath becomes photo_feedback.jpg, while uploadFilePath keeps the full
                    // path.
                    imgPath = imgPathTemp.substring(imgPathTemp.lastIndexOf("/") + 1);
                    uploadFilePath = imgPathTemp;
                    add_pic.setImageBitmap(getLoacalBitmap(imgPathTemp));
                }
                break;
            case CODE_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Any failure here is ignored, leaving the earlier selection and preview
                    // unchanged.
                    try {
                        //将拍摄的照片显示出来
                        String imgPathTemp = fileUri.getAbsolutePath();
                        imgPath = imgPathTemp.substring(imgPathTemp.lastIndexOf("/") + 1);
                        uploadFilePath = imgPathTemp;
                        add_pic.setImageBitmap(getLoacalBitmap(imgPathTemp));
                    } catch (Exception e) {

                    }
                }
                break;
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    try {
                        // The Uri comes from the returned intent; a null intent or an unresolvable
                        // path throws inside the try before either field is assigned, so a failed
                        // pick keeps the earlier selection.
                        Uri uri = data.getData();
                        String imgPathTemp = getImageRealPathFromURI(uri);
                        imgPath = imgPathTemp.substring(imgPathTemp.lastIndexOf("/") + 1);
                        uploadFilePath = imgPathTemp;
                        //将选取的照片显示出来
                        add_pic.setImageBitmap(getLoacalBitmap(imgPathTemp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

    }

    /**
     * OSS client state, filled by the getUploadParameter callback in initView and used only by
     * upLoadImage.
     */
    OSS oss;
    String endpoint = null;
    String stsServer = "http://abc.com";
    OSSStsTokenCredentialProvider credentialProvider = null;


    /**
     * Uploads the file at uploadFilePath to the bucket named in dataBean. The object key is
     * dataBean.getKey() followed by the file name; for example, a key of p/ and a file
     * photo_feedback.jpg give p/photo_feedback.jpg. An empty list reports success and null reports
     * failure.
     */
    public void upLoadImage(DataCallBack dataCallBack) {
        if (dataBean == null) {
            dataCallBack.installData(null);
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(dataBean.getBucketName(), dataBean.getKey() + uploadFilePath.substring(uploadFilePath.lastIndexOf("/") + 1), uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // onSuccess calls the callback directly, without runOnUiThread, while onFailure posts to
        // the UI thread; in both cases the next network step observes its result on the main
        // thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                // An empty list means the upload succeeded; commitIssue only checks that the
                // result is not null.
                dataCallBack.installData(new ArrayList());

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                // The failure is posted to the main thread, so the commit callback can close the
                // loading window and show a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.installData(null);
                    }
                });
            }
        });
    }


}
