/*
 * Runs a drawing board that mirrors strokes, inserted pictures, scrolling and orientation to a
 * peer through a bound TCPService, and can lay the board over pages of a PDF rendered to bitmaps.
 * Local actions come from click handlers and EventBus events. They are wrapped as JSON, some
 * behind a fixed-length header, sent through SendMsgUtil, and drawings and pictures are kept as
 * Content items in the shared HandleMsgUtil.contentList. Incoming data also arrives through
 * EventBus: TCPSeviceMsgEvent goes to HandleMsgUtil, while InnerMsgEvent types open a PDF, restore
 * saved annotations, toggle editing, save or discard, or change page. Per-page annotations are
 * serialized to name_<page>.txt files beside name.pdf under the cache pdf folder, and an old
 * subfolder holds backups so a discard can put them back. Measured view sizes go into the shared
 * WindowSize and Status classes, which the later sizing, rotation and redraw code reads.
 */
package com.android.educationlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.BaseActivity;
import com.android.baselibrary.database.dao.PdfDao;
import com.android.baselibrary.database.model.PdfModel;
import com.android.educationlibrary.broadcast.LocalEducationReceiver;
import com.android.educationlibrary.eventbus.DrawPathMsgEvent;
import com.android.educationlibrary.eventbus.InnerMsgEvent;
import com.android.educationlibrary.eventbus.SlidePathMsgEvent;
import com.android.educationlibrary.eventbus.TCPSeviceMsgEvent;
import com.android.educationlibrary.imp.SendMsgCallBack;
import com.android.educationlibrary.imp.ViewTreeCallBack;
import com.android.educationlibrary.model.PaintViewStatus;
import com.android.educationlibrary.pdf.PDFItem;
import com.android.educationlibrary.pdf.PdfListActivity;
import com.android.educationlibrary.service.TCPService;
import com.android.educationlibrary.util.BitmapUtil;
import com.android.educationlibrary.util.Constant;
import com.android.educationlibrary.util.FileUtils;
import com.android.educationlibrary.util.HandleMsgUtil;
import com.android.educationlibrary.util.MyDialog;
import com.android.educationlibrary.util.PDFToPNGUtil;
import com.android.educationlibrary.util.PicDialog;
import com.android.educationlibrary.util.SendMsgUtil;
import com.android.educationlibrary.util.SerializableUtil;
import com.android.educationlibrary.util.UtilTool;
import com.android.baselibrary.util.ScreenInfoUtils;
import com.android.educationlibrary.view.PaintScrollView;
import com.android.educationlibrary.view.PaintView1;
import com.android.educationlibrary.window.ColorPopupWindow1;
import com.android.educationlibrary.window.LoadingWindow;
import com.android.educationlibrary.window.MyPopupWindow;
import com.android.educationlibrary.window.PenSizeWindow1;
import com.android.educationlibrary.window.WindowSizeModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for its own buttons and the listener for MyDialog
 * buttons. It also serves as the disconnect callback of the local education receiver, so a lost
 * server connection closes it.
 */
public class EducationActivity extends BaseActivity implements View.OnClickListener, MyDialog.OnCenterItemClickListener, LocalEducationReceiver.OnServerDisconnectedCallbackBlock {
    private static final String TAG = "EducationActivity";

    /**
     * Request code that pickFromGallery passes to startActivityForResult and that onActivityResult
     * matches.
     */
    public static final int RequestMode = 1;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE whenever
     * write access has not been granted yet.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    ColorPopupWindow1 colorPopupWindow1;
    PenSizeWindow1 penSizeWindow1;

    private ImageView colorSelector, penSizeSelector, picture, revolve, clear, cancel, back,
            pdfImage, open_edit, left, right;
    private TextView open;
    private Toolbar toolbar;
    private PaintView1 mPaintView;
    private PaintScrollView scrollView;
    private ConstraintLayout constr_l, constr_2;
   private TextView edit, tv_menu, edit_title, pagenum;
    private ImageView close_title;
    private LinearLayout ll_bottom, ll_bottom_pdf;
    private RelativeLayout re_layout;

    private ActionBar actionBar;

    /**
     * Shared by all instances. It is true in portrait and is flipped by the rotate button. It
     * picks the orientation that spin_screen requests and the "1" or "2" key under which window
     * sizes are stored and read back.
     */
    public static boolean isVertical;

    /**
     * Static flag set true once receivePdfOption has prepared a PDF folder, and cleared again by
     * save or discard. Together with pdfFlag it gates annotation restore in initPdf and rendering
     * in receivePdfOption. It is also handed to FileUtils.delete whenever a PDF folder is cleared.
     */
    public static boolean paintViewFlag;

    /**
     * Stays null until onServiceConnected runs, which is at least two seconds after onCreate
     * because binding is delayed. Every SendMsgUtil call receives this value as it stands at that
     * moment.
     */
    private TCPService.SendMsgBinder mSendMsgBinder;
    private Intent serviceIntent;

    /**
     * Last settled vertical scroll offset of the board. The scroll poll updates it and rotation
     * resets it to 0. Picture insertion uses it to place the image relative to the visible part of
     * the board.
     */
    float scrollImageY = 0;

    View contentView = null;
    /**
     * Folder prefix of the current PDF. onWindowFocusChanged builds path + fileName + ".pdf" with
     * no separator in between, so the value is expected to end with one.
     */
    String path = null;
    private String fileName = null;
    /**
     * Holds the annotation .txt paths of pages that had no saved file when editing began. A
     * discard deletes these paths so that such pages go back to empty.
     */
    private List<String> openedAndEmptyImagePngs = new ArrayList<>();

    private boolean pdfShowing = false;
    /**
     * True while no PDF editing session is open; it is set false when one opens and set back to
     * true by save or discard. changeViewSize, editAndSaveOption and the clear message all branch
     * on it.
     */
    private boolean onceInitPdf = true;
    /**
     * Set by initPdf and cleared by save or discard. receivePdfOption renames the folder of the
     * open PDF only while it is true, and the UI refreshes there also require it.
     */
    private boolean pdfFlag = false;
    /**
     * Set by onNewIntent and consumed by the next onWindowFocusChanged(true). That call loads and
     * sends the PDF, then resets the flag in a finally block.
     */
    private boolean sendInitMsg = false;

    private MyDialog myDialog;
    PicDialog picDialog = null;

    /**
     * False marks the next configuration change as one this activity asked for.
     * onConfigurationChanged acts only in that case and sets the flag back to true.
     */
    public boolean openPicFlag = true;

    //得到服务的引用
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on TCPService returning its SendMsgBinder from onBind. From this
            // point on, sends reach the service instead of going out with a null binder.
            mSendMsgBinder = (TCPService.SendMsgBinder)service;
            Log.e(TAG, "onServiceConnected: " + mSendMsgBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private MyPopupWindow myPopupWindow;

    /**
     * Reused model that collects screen size, status bar height, toolbar height and the
     * toolbar-to-board spacing. After layout passes it is saved through Constant under the key for
     * the current orientation.
     */
    WindowSizeModel windowSizeModel = new WindowSizeModel();

    private ImageView new_pdf, new_photo_display;
    private View view_statusbar;

    private LoadingWindow loadingWindow;
    /**
     * Only ever carries the delayed bindTCPService runnable. onDestroy removes it, so leaving the
     * activity quickly does not bind the service afterwards.
     */
    private Handler handle;
    /**
     * Zero-based page index. Page labels, .txt names and page messages use currentPage + 1.
     */
    private int currentPage = 0;// 当前pdf的页码
    /**
     * Set each time a PDF is rendered from file. The right arrow and the page-jump dialog use it
     * as the upper bound.
     */
    private int countPage;// pdf的总页数
    /**
     * The PDF currently shown. Clear, cancel, save and discard derive the page-file folder from
     * its parent, so they need a PDF to have been loaded first.
     */
    private File file;
    IntentFilter intentFilter = null;

    /**
     * Process-wide singleton. It is registered in initViews and unregistered in onDestroy.
     */
    LocalEducationReceiver localEducationReceiver = null;

    private List<PDFItem> pdfItemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so that the root view stays available in contentView.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_education1, null, false);
        setContentView(contentView);

        // The request is asynchronous; the result arrives later in onRequestPermissionsResult,
        // while setup here continues straight away.
        getPermission();
        findViewByID();
        handle = new Handler();
        // Binding waits 2000 ms. Until then mSendMsgBinder is null, and any send passes that null
        // to SendMsgUtil.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindTCPService();
            }
        },2000);
        //获取窗口大小
        getWindowSize(null);
        // Runs after getWindowSize has set the board size in WindowSize, because initViews copies
        // that size into Status.portrait_width and portrait_height.
        initViews();
        // Registration comes last, once the views exist, because the subscribers reach mPaintView,
        // pdfImage and the toolbar widgets.
        EventBus.getDefault().register(this);
    }

    @Override
    public void findViewById() {
        statusbar = (View) findViewById(R.id.view_statusbar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus does nothing; only gaining focus can start the deferred load.
        if (hasFocus == false) {
            return;
        }
        if (sendInitMsg) {
            if (loadingWindow == null) {
                loadingWindow = new LoadingWindow(this);
            }
            file = new File(path + fileName + ".pdf");
            countPage = PDFToPNGUtil.getPdfPageCount(file);
            final Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
            // A null bitmap makes changeSize throw on getWidth, so a page that cannot be read also
            // lands in this catch. The catch clears sendInitMsg, closes the loading window and
            // returns.
            try {
                changeSize(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                sendInitMsg = false;
                loadingWindow.close();
                loadingWindow = null;
                Toast.makeText(
                        getApplicationContext(), "读取pdf异常",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (bitmap == null) {
                sendInitMsg = false;
                loadingWindow.close();
                loadingWindow = null;
                Toast.makeText(
                        getApplicationContext(), "读取pdf异常",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                pdfImage.setImageBitmap(bitmap);
            }
            // The page label is one-based.
            pagenum.setText(String.valueOf(currentPage + 1));
            // Because onNewIntent set onceInitPdf to false, changeViewSize renders again from
            // Status.pdf_path + fileName + separator + fileName + ".pdf". It also recreates the
            // board bitmap at the paint view size.
            changeViewSize();

            if (fileName != null) {
                // Annotations for page n sit next to the PDF as fileName_n.txt; for example, index
                // 0 of lesson.pdf reads lesson_1.txt. The shared content list is replaced by the
                // file and replayed onto the board.
                String txtPath = file.getParent()+ File.separator + fileName + "_" + (currentPage + 1) + ".txt";
                if (new File(txtPath).exists()) {
                    HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                    HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                }
            }

            // The sends run off the UI thread, and the first one starts only after a one-second
            // sleep. They go out in order: clean, status bar toggle, history option, then the PDF.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Log.i("TCPService2", "发送pdf：sendClean");
                        SendMsgUtil.sendClean(mSendMsgBinder,1);
                        Log.i("TCPService2", "发送pdf：sendToggleStatusBar");
                        SendMsgUtil.sendToggleStatusBar(mSendMsgBinder, "2019");
                        Log.i("TCPService2", "发送pdf：sendPdfHistoryOption");
                        SendMsgUtil.sendPdfHistoryOption(mSendMsgBinder, fileName, path);
                        // The loading window is closed only from this completion callback, which
                        // is why the close is posted back to the UI thread.
                        SendMsgUtil.sendPDF(mSendMsgBinder, file.getPath(), new SendMsgCallBack() {
                            @Override
                            public void msgCallBack() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingWindow != null) {
                                            loadingWindow.close();
                                            loadingWindow = null;
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared even when a send throws, so a later focus change does not start
                        // the load again.
                        sendInitMsg = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Fits the page bitmap inside the board area while keeping its aspect ratio: a relatively
     * wider page fills the width, and any other page fills the height. For example, a 1240x1754
     * page on a 1080x1440 board has ratio 0.707, below 0.75, so the scale is 1440/1754 ≈ 0.821 and
     * the result is 1018x1440. A 1600x900 page fills width 1080 and gets height 607. A null bitmap
     * throws.
     */
    public void changeSize(Bitmap bitmap) throws Exception {
        ViewGroup.LayoutParams para = pdfImage.getLayoutParams();
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();

        float ratioWidth = WindowSize.getPaintView_withPixels();
        float ratioHeight = WindowSize.getPaintView_heightPixels();

        double bitRatio = bitWidth * 1.0 / bitHeight;
        double screenRatio = ratioWidth * 1.0 / ratioHeight;
        if (bitRatio > screenRatio) {
            float resultRatio = ratioWidth / bitWidth * 1.0f;
            para.height = (int) (bitHeight * resultRatio);
            para.width = (int) ratioWidth;
        } else {
            float resultRatio =  ratioHeight / bitHeight * 1.0f;
            para.width = (int) (bitWidth * resultRatio);
            para.height = (int) ratioHeight;
        }
        // The layout params were changed in place, so a new layout pass is needed to apply them.
        pdfImage.requestLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the intent so that later getIntent calls return this one instead of the launching
        // intent.
        setIntent(intent);
        Intent intent1 = getIntent();
        if (intent1.hasExtra("name") && intent1.hasExtra("path")) {
            // Marks a PDF as open, so changeViewSize renders it and a clear sends 0 to the peer.
            onceInitPdf = false;
            currentPage = 0;
            openedAndEmptyImagePngs = new ArrayList<>();
            if (intent1.hasExtra("name")) {
                fileName = intent1.getStringExtra("name");
            }
            if (intent1.hasExtra("path")) {
                path = intent1.getStringExtra("path");
            }
            if (path != null) {
                    mPaintView.clearAll();
                    HandleMsgUtil.contentList.clear();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    edit_title.setVisibility(View.VISIBLE);
                    tv_menu.setVisibility(View.GONE);
                    close_title.setVisibility(View.VISIBLE);
                    ll_bottom_pdf.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    // PDF pages open read-only; editing starts from the edit_title button or from
                    // the peer.
                    Status.isEdit = false;
                }
            sendInitMsg = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResult);
        switch (requestCode){
            case REQUEST_EXTERNAL_STORAGE:
                if(grantResult[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getApplicationContext(),"获取读文件权限失败，请手动开启",Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if(grantResult[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getApplicationContext(),"获取写文件权限权限失败，请手动开启",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens fileName from the cache pdf folder. It is reached off the UI thread from
     * innerDataMessage type 3. The per-PDF folder goes through FileUtils.delete with the current
     * paintViewFlag and is then recreated. The shared content list is cleared and drawing is
     * turned off. Rendering and annotation restore are then queued on the UI thread.
     */
    public void initPdf(final String name, String type) {
        pdfFlag = true;
        fileName = name;
        path = Status.pdf_path;
        currentPage = 0;
        openedAndEmptyImagePngs = new ArrayList<>();
        if (path != null) {
            // The folder is pdf_path + name, and the PDF is expected inside it as name/name.pdf.
            final File filePdfPath = new File(Status.pdf_path + fileName);
            if (filePdfPath.exists()) {
                FileUtils.delete(filePdfPath, paintViewFlag);
                FileUtils.createFolder(filePdfPath.getPath());
            } else {
                FileUtils.createFolder(filePdfPath.getPath());
            }
            HandleMsgUtil.contentList.clear();
            Status.isEdit = false;
            // Views may be touched only on the UI thread, and this method runs on the EventBus
            // posting thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeViewSize();
                    file = new File(filePdfPath.getPath() + File.separator + fileName + ".pdf");
                    countPage = PDFToPNGUtil.getPdfPageCount(file);
                    Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                    pdfImage.setImageBitmap(bitmap);
                    try {
                        changeSize(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pagenum.setText(String.valueOf(currentPage + 1));
                    // Annotations are restored only when receivePdfOption has also prepared this
                    // PDF (paintViewFlag) and this path opened it (pdfFlag).
                    if (pdfFlag && paintViewFlag) {
                        if (fileName != null) {
                            String txtName = fileName + "_" + (currentPage + 1) + ".txt";
                            String txtPath = file.getParent()+ File.separator + txtName;
                            File txtFile = new File(txtPath);
                            if (txtFile.exists()) {
                                HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                                HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds every widget field. It must run before initViews and getWindowSize, which dereference
     * these fields.
     */
    public void findViewByID(){
        colorSelector = (ImageView) findViewById(R.id.pen_color_selector);
        penSizeSelector = (ImageView)findViewById(R.id.pen_size_selector);
        picture = (ImageView) findViewById(R.id.picture);
        revolve = (ImageView)findViewById(R.id.revolve);
        clear = (ImageView)findViewById(R.id.clear);
        cancel = (ImageView) findViewById(R.id.cancel);
        back = (ImageView)findViewById(R.id.back);
        open = (TextView)findViewById(R.id.open);
        toolbar = (Toolbar)findViewById(R.id.ll_top);
        mPaintView = (PaintView1)findViewById(R.id.activity_paint_pv);
        pdfImage = (ImageView)findViewById(R.id.pdf_image);
        edit = (TextView) findViewById(R.id.edit_textview);
        constr_l = (ConstraintLayout)findViewById(R.id.constr_l);
        constr_2 = (ConstraintLayout)findViewById(R.id.constr_2);
        scrollView = (PaintScrollView)findViewById(R.id.scrollView);

        open_edit = (ImageView)findViewById(R.id.open_edit);
        ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
        tv_menu = (TextView)findViewById(R.id.tv_menu);

        edit_title = (TextView)findViewById(R.id.edit_title);
        close_title = (ImageView)findViewById(R.id.close_title);

        ll_bottom_pdf = (LinearLayout)findViewById(R.id.ll_bottom_pdf);
        left = (ImageView)findViewById(R.id.left);
        right = (ImageView)findViewById(R.id.right);
        pagenum = (TextView)findViewById(R.id.pagenum);
        view_statusbar = findViewById(R.id.view_statusbar);
    }

    /**
     * 画板初始化
     */
    private void initViews() {
        // Resets the pending PDF name and makes sure <external cache>/pdf/ exists. Status.pdf_path
        // ends with a separator, so later code appends names to it directly.
        HandleMsgUtil.pdfName = "temp.pdf";
        Status.pdf_path = getExternalCacheDir().toString() + File.separator + "pdf" + File.separator;
        File file = new File(Status.pdf_path);
        if (!file.exists()) {
            FileUtils.createFolder(Status.pdf_path);
        }

        // Reports where the board settles after a fling. On ACTION_UP it polls scrollY every 50
        // ms, and once two polls agree it posts a SlidePathMsgEvent.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
        private int lastY = 0;
                private int momentY = 0;
                        // Message code that marks these poll messages for the handler below.
                        private int touchEventId =  -9983761;
                    // 滑动停止后（滚动位置不再变化）才发送滑动位置
                    Handler handler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                View scrollView = (View) msg.obj;
                                // Each poll compares the current scrollY with the previous
                                // reading. If they are equal, scrolling has stopped; otherwise the
                                // poll re-posts itself and keeps the new value. For example, with
                                // lastY 0, readings of 300, 340 and 340 re-post twice and then
                                // stop at 340.
                                if(msg.what == touchEventId){
                                        scrollImageY = lastY;
                                        if(lastY == scrollView.getScrollY()){
                                                handleStop(lastY, scrollView);
                                            }else{
                                                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 50);
                                                lastY = scrollView.getScrollY();
                                            }
                                    }
                            }
                    };

            // Sends x as 0 and y as the settled offset divided by the difference between the
            // scroll view height and the board height, so the peer gets a value relative to that
            // range instead of pixels. onEventPathMessageEvent adds the board size, frames the
            // data and sends it.
            private void handleStop(float y, View scrollView) {
                        float scroY = y / (WindowSize.getPaintView_displayheightPixels() - WindowSize.getPaintView_heightPixels());
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object = new JSONObject();
                        try {
                                object.put("x",0);
                                object.put("y", scroY);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        jsonArray.put(object);
                        SlidePathMsgEvent slidePathMsgEvent = new SlidePathMsgEvent(jsonArray);
                        EventBus.getDefault().post(slidePathMsgEvent);
                }


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 50);
                        }
                    // Returning false leaves the touch to the scroll view, so it still scrolls
                    // normally.
                    return false;
                }
            });

        // The startup orientation sets isVertical; any other orientation value leaves the flag as
        // it was.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isVertical = false;
            Log.i("info", "landscape");
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isVertical = true;
            Log.i("info","portrait");
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A new board starts in drawing mode.
        Status.isEdit = true;
        // The startup board size is recorded as the portrait size, whatever the actual orientation
        // is.
        Status.portrait_width = WindowSize.getPaintView_withPixels();
        Status.portrait_height = WindowSize.getPaintView_heightPixels();
        // Default pen is colour entry 0 and size key 1. Both are applied to the paint and saved
        // through Constant, so the pickers open on the same values.
        colorSelector.setImageResource(Constant.getPen_drawableById(0));
        mPaintView.mPaint.setStrokeWidth(Constant.getPen_sizeByKey(1));
        Constant.setPen_size(this,1);
        mPaintView.mPaint.setColor(Constant.getPen_colorByKey(0));
        Constant.setPen_color(this,0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        penSizeSelector.setOnClickListener(this);
        colorSelector.setOnClickListener(this);
        picture.setOnClickListener(this);
        revolve.setOnClickListener(this);
        clear.setOnClickListener(this);
        cancel.setOnClickListener(this);
        back.setOnClickListener(this);
        open.setOnClickListener(this);

        edit.setOnClickListener(this);
        open_edit.setOnClickListener(this);
        tv_menu.setOnClickListener(this);
        close_title.setOnClickListener(this);
        edit_title.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        pagenum.setOnClickListener(this);
        // Listens for the local broadcast action. The singleton receiver calls callback() when the
        // server disconnects, and callback() finishes this activity.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.screeningapplication.LOCAL_BROADCAST");
        localEducationReceiver = LocalEducationReceiver.getSingleton();
        LocalBroadcastManager.getInstance(this).registerReceiver(localEducationReceiver, intentFilter);
        localEducationReceiver.setDisconnectedCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Requests both storage permissions when write access is missing. Any exception is printed and
     * ignored.
     */
    private void getPermission(){
        try {
            int permission = ActivityCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
            if(permission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        if (!openPicFlag) {
            openPicFlag = true;
                    if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                            || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                            // The scroll position starts again from the top in the new layout.
                            scrollImageY = 0;
                    if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                            open_edit.setVisibility(View.GONE);
                            Status.isEdit = true;
                            if (edit_title.getVisibility() == View.GONE) {
                                tv_menu.setVisibility(View.VISIBLE);
                            } else {
                                tv_menu.setVisibility(View.GONE);
                            }
                            float penRealSize = Constant.getPenRealSize(this);
                            mPaintView.mPaint.setStrokeWidth(penRealSize);
                        }else{
                            open_edit.setVisibility(View.VISIBLE);
                            Status.isEdit = false;
                            if (edit_title.getVisibility() == View.GONE) {
                                tv_menu.setVisibility(View.VISIBLE);
                            } else {
                                tv_menu.setVisibility(View.GONE);
                            }
                        }
                    // The toggle icon goes back to the unfocused edit image in both orientations.
                    open_edit.setImageResource(R.drawable.edit);
                    getWindowSize(new ViewTreeCallBack() {
                        @Override
                        public void viewTreeFinishde() {
                                if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    Status.portrait_width = WindowSize.getPaintView_withPixels();
                                    Status.portrait_height = WindowSize.getPaintView_heightPixels();
                                }else{
                                    Status.landspace_width = WindowSize.getPaintView_withPixels();
                                    Status.landspace_height = WindowSize.getPaintView_heightPixels();
                                }
                                changeViewSize();
                                HandleMsgUtil.reloadBitmapContent(EducationActivity.this,mPaintView);
                        }
                    });
                    }
                }
        super.onConfigurationChanged(newConfig);
    }



    @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.pen_color_selector) {
                            //选择颜色
                            colorPopupWindow1 = new ColorPopupWindow1(this,colorSelector,mPaintView);
            } else if (id == R.id.pen_size_selector) {
                            penSizeWindow1 = new PenSizeWindow1(this,mPaintView,penSizeSelector, getResources().getColor(R.color.shadowcolor_keyboard),Constant.getPen_size_index(this));
                            //选择大小
            } else if (id == R.id.picture) {
                            //插入图片
                            pickFromGallery();
            } else if (id == R.id.revolve) {
                            //旋转
                            openPicFlag = false;
                            // openPicFlag false lets the coming onConfigurationChanged run. The
                            // peer is told 0 when switching to landscape and 1 for portrait.
                            // Posting the String "4" reaches spin_screen, which requests the new
                            // orientation.
                            isVertical = !isVertical;
                            if(!isVertical) {
                                    sendOrientionType(0);
                                }else{
                                    sendOrientionType(1);
                                }
                            EventBus.getDefault().post("4");
            } else if (id == R.id.clear) {
                            //清屏
                            mPaintView.clearAll();
                            // In PDF mode, a saved page image named fileName_<currentPage>.png,
                            // with the zero-based index, is drawn back onto the cleared board when
                            // it exists.
                            if (edit_title.getVisibility() == View.VISIBLE) {
                                String pngPath = file.getParent() + File.separator + fileName + "_" + (currentPage) + ".png";
                                File pngFile = new File(pngPath);
                                if (pngFile.exists()) {
                                    Bitmap bitmap =  BitmapFactory.decodeFile(pngFile.getPath());
                                    mPaintView.drawImage(bitmap, WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
                                }
                            }

                            //发送消息给客户端，是否清屏
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The peer receives 0 while a PDF is open and 1 otherwise; the
                                    // send runs on a worker thread.
                                    if(!onceInitPdf){
                                        SendMsgUtil.sendClean(mSendMsgBinder, 0);
                                    }else{
                                        SendMsgUtil.sendClean(mSendMsgBinder,1);
                                    }
                                }
                            }).start();
                            HandleMsgUtil.contentList.clear();
            } else if (id == R.id.cancel) {
                            //撤销
                            HandleMsgUtil.cancelLastContent(this, mPaintView);
                            // After undoing the last content item, the same page-image redraw as
                            // for clear applies; the undo is then sent to the peer.
                            if (edit_title.getVisibility() == View.VISIBLE) {
                                String pngPath = file.getParent() + File.separator + fileName + "_" + (currentPage) + ".png";
                                File pngFile = new File(pngPath);
                                if (pngFile.exists()) {
                                    Bitmap bitmap =  BitmapFactory.decodeFile(pngFile.getPath());
                                    mPaintView.drawImage(bitmap, WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
                                }
                            }
                            SendMsgUtil.sendCancel(mSendMsgBinder);
            } else if (id == R.id.open_edit) {
                            // Toggles whether the board accepts drawing and shows the matching
                            // icon.
                            if (Status.isEdit) {
                                Status.isEdit = false;
                                open_edit.setImageResource(R.drawable.edit);
                            } else {
                                Status.isEdit = true;
                                open_edit.setImageResource(R.drawable.edit_focus);
                            }
            } else if (id == R.id.back) {
                        finish();
            } else if (id == R.id.tv_menu) {
                        startActivity(new Intent(this, PdfListActivity.class));
            } else if (id == R.id.edit_textview) {
                // 无操作
            } else if (id == R.id.close_title) {
                            // Same three-button dialog that the Back key opens. The choice arrives
                            // in OnCenterItemClick as cancel, unsave or save.
                            myDialog = new MyDialog(this, R.layout.activity_edit_dialog, new int[]{R.id.cancel, R.id.unsave, R.id.save}, false);
                            myDialog.setOnCenterItemClickListener(EducationActivity.this);
                            myDialog.show();
            } else if (id == R.id.edit_title) {
                            editAndSaveOption(null);
            } else if (id == R.id.left) {
                    // Previous page: clears the board and content list, renders and fits the page,
                    // restores its .txt, then sends the one-based number to the peer. At index 0 a
                    // toast is shown instead.
                    if (currentPage > 0) {
                        currentPage -= 1;
                            mPaintView.clearAll();
                            HandleMsgUtil.contentList.clear();
                            Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                            pdfImage.setImageBitmap(bitmap);
                            try {
                                changeSize(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pagenum.setText(String.valueOf(currentPage + 1));
                            if (fileName != null) {
                                String txtPath = file.getParent()+ File.separator + fileName + "_" + (currentPage + 1) + ".txt";
                                if (new File(txtPath).exists()) {
                                    HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                                    HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                                }
                            }
                        SendMsgUtil.sendPdfPage(mSendMsgBinder, currentPage + 1);
                        } else {
                                Toast.makeText(
                                        getApplicationContext(), "已经是第一页了喔！",
                                        Toast.LENGTH_SHORT).show();
                            }
            } else if (id == R.id.right) {
                    // With countPage 5 the valid indexes are 0 to 4, so pressing next at index 4
                    // shows only the toast.
                    if (currentPage < countPage - 1) {
                        currentPage += 1;
                            mPaintView.clearAll();
                            HandleMsgUtil.contentList.clear();
                            Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                            pdfImage.setImageBitmap(bitmap);
                            try {
                                changeSize(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pagenum.setText(String.valueOf(currentPage + 1));
                            if (fileName != null) {
                                String txtPath = file.getParent()+ File.separator + fileName + "_" + (currentPage + 1) + ".txt";
                                if (new File(txtPath).exists()) {
                                    HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                                    HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                                }
                            }
                        SendMsgUtil.sendPdfPage(mSendMsgBinder, currentPage + 1);
                        } else {
                                Toast.makeText(
                                        getApplicationContext(), "已经是最后一页了喔！",
                                        Toast.LENGTH_SHORT).show();
                            }
            } else if (id == R.id.pagenum) {
                            // Page-jump dialog prefilled with the one-based current page and the
                            // total. confirm_page in OnCenterItemClick checks the input and
                            // performs the jump.
                            myDialog = new MyDialog(this, R.layout.activity_pagenum_dialog, new int[]{R.id.cancel_page, R.id.confirm_page}, false);
                            myDialog.setOnCenterItemClickListener(EducationActivity.this);
                            myDialog.show();
                            final TextView curPage = (TextView) myDialog.sendViewById(R.id.current_page);
                            curPage.setText(String.valueOf(currentPage + 1));
                            final TextView total_page = (TextView) myDialog.sendViewById(R.id.total_page);
                            total_page.setText(String.valueOf(countPage));
            }
        }

    /**
     * Three-way switch driven by local clicks (null) or by the peer's isEdit string. With no PDF
     * session open it only enters PDF mode. Otherwise the title text or the peer value chooses
     * between starting an edit and finishing one. Starting backs up the page's .txt into old/, and
     * finishing writes contentList to that .txt. Local calls tell the peer with "2020" when
     * entering and "2019" when leaving; peer calls are not echoed back.
     */
    public void editAndSaveOption(String fromPcOrIntent) {
        if (onceInitPdf) {//当pdf创建出来，onceInitPdf为false，每当开启一次pdf时，onceInitPdf为true。
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            edit_title.setVisibility(View.VISIBLE);
            tv_menu.setVisibility(View.GONE);
            close_title.setVisibility(View.VISIBLE);
            ll_bottom_pdf.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            mPaintView.clearAll();
            onceInitPdf = false;
        } else if (((fromPcOrIntent == null) && (edit_title.getText().toString().equals("编辑")))
                || ((fromPcOrIntent != null) && (fromPcOrIntent.equals("false")))) {
            // Entering edit is chosen by a local click while the title reads "编辑", or by the peer
            // passing "false".
            edit_title.setText("完成");
            Status.isEdit = true;
            ll_bottom_pdf.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            close_title.setVisibility(View.GONE);
            if (fileName != null) {
                String txtName = fileName + "_" + (currentPage + 1) + ".txt";
                String txtPath = file.getParent()+ File.separator + txtName;
                File txtFile = new File(txtPath);

                // The backup mirrors the page file inside an old subfolder. Any earlier backup is
                // removed first, then the current file is copied when it exists and the page was
                // not recorded as empty in this session.
                String oldTxtName = fileName + "_" + (currentPage + 1) + ".txt";
                String oldTxtPath = file.getParent()+ File.separator + "old" + File.separator + oldTxtName;
                File oldTxtFile = new File(oldTxtPath);
                if (oldTxtFile.exists()) {
                    oldTxtFile.delete();
                }
                if (txtFile.exists()) {
                    if (!oldTxtFile.exists()) {
                        if (!openedAndEmptyImagePngs.contains(txtPath)) {
                            FileUtils.copyFile(txtPath, oldTxtPath);
                        }
                    }
                } else {
                    // A page with no saved file is remembered, so a discard can delete whatever
                    // file this edit creates.
                    if (!openedAndEmptyImagePngs.contains(txtPath)) {
                        openedAndEmptyImagePngs.add(txtPath);
                    }
                }
            }
            // Only local toggles notify the peer.
            if (fromPcOrIntent == null)
            //发送消息给客户端，是否可编辑
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SendMsgUtil.sendToggleStatusBar(mSendMsgBinder,"2020"); }
            }).start();
        } else {
            // Leaving edit writes the page's content list over fileName_<page>.txt. The saved
            // strokes then survive page changes and can be compared against the old/ copies.
            edit_title.setText("编辑");
            Status.isEdit = false;
            ll_bottom_pdf.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            close_title.setVisibility(View.VISIBLE);
            if (fileName != null) {
                String txtName = fileName + "_" + (currentPage + 1) + ".txt";
                String txtPath = file.getParent() + File.separator + txtName;
                File txtFile = new File(txtPath);
                if (HandleMsgUtil.contentList.size() >= 0) {
                    if (txtFile.exists()) {
                        txtFile.delete();
                    }
                    // The list is written even when empty, so a cleared page leaves an empty file
                    // in place of the previous strokes.
                    SerializableUtil.buildSerialize(txtPath, HandleMsgUtil.contentList);
                }
            }
            if (fromPcOrIntent == null)
            //发送消息给客户端，是否可编辑
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SendMsgUtil.sendToggleStatusBar(mSendMsgBinder,"2019"); }
            }).start();
        }
    }

    /**
     * Ends the PDF session at the peer's request: "true" keeps the edits, any other value discards
     * them. Both paths first finish an active edit through edit_title.performClick, which saves
     * the current page. They then reset flags, page, board and toolbar to the plain-board state.
     * Discard also deletes page files recorded as new and copies each backup in old/ back over its
     * page file; both paths remove old/.
     */
    public void UnSaveAndSaveOption(String fromPcOrIntent) {
        HandleMsgUtil.pdfName = "temp.pdf";
        onceInitPdf = true;
        ViewGroup.LayoutParams para = pdfImage.getLayoutParams();
        // With no PDF shown, the image area covers the whole board.
        para.width = WindowSize.getPaintView_withPixels();
        para.height = WindowSize.getPaintView_heightPixels();
        paintViewFlag = false;
        pdfFlag = false;
        currentPage = 0;
        pagenum.setText(String.valueOf(currentPage + 1));

        // Backups live in an old folder beside the PDF, so a PDF must have been loaded to set
        // file.
        String oldPath = file.getParent() + File.separator + "old";

        if (fromPcOrIntent.equals("true")) {
            if (edit_title.getText().toString().equals("完成")) {
                // performClick runs editAndSaveOption(null), which writes the current page and
                // notifies the peer before the reset.
                edit_title.performClick();
            }

            mPaintView.clearAll();
            pdfImage.setImageDrawable(null);
            HandleMsgUtil.contentList.clear();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            edit_title.setVisibility(View.GONE);
            tv_menu.setVisibility(View.VISIBLE);
            close_title.setVisibility(View.GONE);
            ll_bottom_pdf.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            Status.isEdit = true;
            FileUtils.deleteFileInDirection(new File(oldPath));
            openedAndEmptyImagePngs.clear();
            currentPage = 0;
        } else {
            if (edit_title.getText().toString().equals("完成")) {
                edit_title.performClick();
            }
            mPaintView.clearAll();
            pdfImage.setImageDrawable(null);
            HandleMsgUtil.contentList.clear();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            edit_title.setVisibility(View.GONE);
            tv_menu.setVisibility(View.VISIBLE);
            close_title.setVisibility(View.GONE);
            ll_bottom_pdf.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            Status.isEdit = true;

            // Files created during this edit are deleted; for example, lesson_3.txt goes if page 3
            // had no file when editing began.
            for (String item : openedAndEmptyImagePngs) {
                FileUtils.deleteFileByPath(item);
            }
            File[] fileArray = new File(oldPath).listFiles();
            if (fileArray != null)
            for (File item : fileArray) {
                // Removes every separator + "old" sequence from the backup path, so
                // .../pdf/lesson/old/lesson_2.txt becomes .../pdf/lesson/lesson_2.txt. The target
                // is deleted before the copy.
                String newFile = item.getPath().replace(File.separator + "old", "");
                FileUtils.deleteFileByPath(newFile);
                FileUtils.copyFile(item.getPath(), newFile);
            }
            FileUtils.deleteFileInDirection(new File(oldPath));
            openedAndEmptyImagePngs.clear();
            currentPage = 0;
        }
    }

    /**
     * Applies a PDF announcement from the peer, given as JSON with FileName and HistoricalRecord.
     * It may rename the locally opened folder and records the title in the database. It rebuilds
     * the folder and writes one .txt per history page, then renders the PDF and the current page's
     * annotations on the UI thread. It runs on the EventBus posting thread, so all view work is
     * queued.
     */
    public void receivePdfOption(String jsonStr) {
        path = Status.pdf_path;
        try {
            JSONObject pdfOption = new JSONObject(jsonStr);
            final String newPdfName = (String)pdfOption.get("FileName");
            // The stem is the name up to its last dot, e.g. lesson.pdf gives lesson. The stem
            // names both the folder and the page files.
            String newPdfStem = newPdfName.substring(0, newPdfName.lastIndexOf("."));
            // The folder and the PDF inside it must both resolve under pdf_path. A name such as
            // ../x.pdf points at the parent of pdf_path, and the whole message is dropped.
            if (!isInsideFolder(path, path + newPdfStem)
                    || !isInsideFolder(path, path + newPdfStem + File.separator + newPdfName)) {
                Log.e(TAG, "receivePdfOption: invalid file name " + newPdfName);
                return;
            }
            // When a PDF was opened through initPdf, its folder is renamed to the new stem,
            // replacing any folder that already has that name. The PDF inside is renamed from
            // pdfName to the new name.
            if (pdfFlag == true) {
                File saveTemplate = new File(Status.pdf_path + File.separator + newPdfName.substring(0, newPdfName.lastIndexOf(".") ));
                if (saveTemplate.exists()) {
                    FileUtils.deleteDirection(saveTemplate);
                }
                FileUtils.renameTo(path + fileName, path +  newPdfName.substring(0, newPdfName.lastIndexOf(".")));
                FileUtils.renameTo(path + newPdfName.substring(0, newPdfName.lastIndexOf(".")) + File.separator + HandleMsgUtil.pdfName,
                        path + newPdfName.substring(0, newPdfName.lastIndexOf(".")) + File.separator + newPdfName);
            }
            HandleMsgUtil.pdfName = newPdfName;
            fileName = newPdfName.substring(0, newPdfName.lastIndexOf("."));
            // Keeps one database row per title: earlier rows with this title are deleted before a
            // new row is inserted with the current time.
            List<PdfModel> open_pdf_list = PdfDao.queryDataByTitle1(fileName);
            if (open_pdf_list != null && open_pdf_list.size() > 0) {
                for (PdfModel pdfModel : open_pdf_list) {
                    PdfDao.deleteByDbBean(pdfModel);
                }
            }
            PdfDao.insertData(new PdfModel(fileName, new Date(), fileName + ".pdf"));
            // The target folder goes through FileUtils.delete with the old paintViewFlag and is
            // recreated. Only then is paintViewFlag set true.
            final File filePdfPath = new File(Status.pdf_path + fileName + File.separator);
            if (filePdfPath.exists()) {
                FileUtils.delete(filePdfPath, paintViewFlag);
                FileUtils.createFolder(filePdfPath.getPath());
            } else {
                FileUtils.createFolder(filePdfPath.getPath());
            }
            paintViewFlag = true;
//            首先分析数据
            com.alibaba.fastjson.JSONArray pdfContentOption = JSON.parseArray(pdfOption.get("HistoricalRecord").toString());
            if (pdfContentOption != null && pdfContentOption.size() > 0) {
                for (int i = 0; i < pdfContentOption.size(); i++) {
                    final int pageIndex = i;
                    com.alibaba.fastjson.JSONObject pdfContentForPageJSONObject = pdfContentOption.getJSONObject(i);
                    String page = pdfContentForPageJSONObject.getString("page");
                    com.alibaba.fastjson.JSONArray content = com.alibaba.fastjson.JSONArray.parseArray(pdfContentForPageJSONObject.getString("content"));
                    List<Content> pdfContentForPage = new ArrayList<>();
                    for (int j = 0; j < content.size(); j++) {
                        Content contentInByte = new Content();
                        com.alibaba.fastjson.JSONObject contentObj = content.getJSONObject(j);
                        contentInByte.setType((Integer)contentObj.get("type"));
                        // Type 1 items carry path JSON as text and are stored as its bytes; other
                        // types are Base64 text decoded to bytes. This matches how drawings (type
                        // 1 JSON) and pictures (type 2 PNG) are added to contentList.
                        if (((Integer)contentObj.get("type")).intValue() == 1) {
                            contentInByte.setData(contentObj.get("data").toString().getBytes());
                        } else {
                            contentInByte.setData(Base64.decode(contentObj.get("data").toString(), Base64.DEFAULT));
                        }
                        pdfContentForPage.add(contentInByte);
                    }
                    // The page file is stem/stem_<page>.txt. The page label is checked as well, so
                    // a label that leads outside pdf_path is logged and skipped.
                    final String filePath = Status.pdf_path + newPdfName.substring(0, newPdfName.lastIndexOf(".")) + File.separator + newPdfName.substring(0, newPdfName.lastIndexOf(".")) + "_" + page + ".txt";
                    if (isInsideFolder(Status.pdf_path, filePath)) {
                        SerializableUtil.buildSerialize(filePath,(ArrayList<Content>)pdfContentForPage);
                    } else {
                        Log.e(TAG, "receivePdfOption: invalid page " + page);
                    }
//                    写入txt完成
//                    然后判断刷新pageInfo
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (paintViewFlag && pdfFlag) {
                                if (pageIndex == pdfContentOption.size() - 1) {// 各页都写完后再显示当前页
                                    if (newPdfName != null) {
                                        file = new File(filePdfPath.getPath() + File.separator  + fileName + ".pdf");
                                        countPage = PDFToPNGUtil.getPdfPageCount(file);
                                        Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                                        pdfImage.setImageBitmap(bitmap);
                                        try {
                                            changeSize(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        pagenum.setText(String.valueOf(currentPage + 1));
                                        changeViewSize();
                                        String txtName = newPdfName.substring(0, newPdfName.lastIndexOf(".")) + "_" + (currentPage + 1) + ".txt";
                                        String txtPath = file.getParent() + File.separator + txtName;
                                        if (new File(txtPath).exists()) {
                                            HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                                            HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // With no history, only the PDF itself is rendered and fitted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paintViewFlag && pdfFlag) {
                            if (newPdfName != null) {
                                file = new File(filePdfPath.getPath() + File.separator  + fileName + ".pdf");
                                countPage = PDFToPNGUtil.getPdfPageCount(file);
                                Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                                pdfImage.setImageBitmap(bitmap);
                                try {
                                    changeSize(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                pagenum.setText(String.valueOf(currentPage + 1));
                                changeViewSize();
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the canonical form of filePath starts with the folder's canonical path plus a
     * separator. This rejects the folder itself and any sibling sharing its name prefix: for
     * /c/pdf, /c/pdf/a/a.pdf passes while /c/pdf2/a.pdf and /c/pdf fail. An IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Jumps to the one-based page number given as plain text; for example, "3" shows index 2 and
     * loads fileName_3.txt. Unlike the arrow buttons, it does not send the page number back to the
     * peer.
     */
    public void receivePdfPageOption(String jsonStr) {
            currentPage = Integer.valueOf(jsonStr).intValue() - 1;
            mPaintView.clearAll();
            HandleMsgUtil.contentList.clear();
            Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
            pdfImage.setImageBitmap(bitmap);
        try {
            changeSize(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pagenum.setText(String.valueOf(currentPage + 1));
            if (fileName != null) {
                String txtPath = file.getParent() + File.separator + fileName + "_" + (currentPage + 1) + ".txt";
                if (new File(txtPath).exists()) {
                    HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                    HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                }
            }
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so the service stays started after
     * onDestroy unbinds it.
     */
    private void bindTCPService(){
            //启动服务
            serviceIntent = new Intent(EducationActivity.this, TCPService.class);
            bindService(serviceIntent,serviceConnection,BIND_AUTO_CREATE);
            startService(serviceIntent);
        }


    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //待插入的图片结果
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode != RESULT_OK){
                return;
            }
        switch (requestCode){
            case RequestMode:
                final Uri uri = data.getData();
                if(uri != null){
                                // PicDialog receives the toolbar-area top, scroll view top and
                                // status bar height, so it can place the image over the board.
                                picDialog = new PicDialog(this,uri,constr_2.getTop(),scrollView.getTop(),view_statusbar.getHeight());
                                picDialog.show();
                                picDialog.setPicDialogCallBack(new PicDialog.PicDialogCallBack() {
                                        @Override
                                        public void picCallBack(Bitmap bitmap, Matrix matrix) {
                                                // The picked image, transformed by the dialog's
                                                // matrix, is composed into a board-sized bitmap
                                                // offset by scrollImageY. It is drawn, sent to the
                                                // peer and stored as PNG Content of type 2, so saves
                                                // and redraws include it.
                                                Bitmap boardBitmap = BitmapUtil.toConformBitmap(WindowSize.getPaintView_withPixels(),WindowSize.getPaintView_heightPixels(),bitmap,matrix,mPaintView.mPaint,scrollImageY);
                                                mPaintView.drawImage(boardBitmap,WindowSize.getPaintView_withPixels(),WindowSize.getPaintView_heightPixels());
                                                sendImage(boardBitmap);
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                boardBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                HandleMsgUtil.contentList.add(new Content(2, baos.toByteArray()));
                                            }
                                    });
                            }

                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.e(TAG, "onPointerCaptureChanged === " + hasCapture );
    }

    /**
     * 打开选择图片（jpeg/png）的选择器
     **/
    private void pickFromGallery() {
            // Opens a chooser for openable images; on KitKat and later the MIME list narrows it to
            // JPEG and PNG.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).
                            setType("image/*").
                            addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String[] mimeTypes = {"image/jpeg", "image/png"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), RequestMode);
        }

    @Subscribe(threadMode = ThreadMode.POSTING)
        public void receiveDataMessage(final TCPSeviceMsgEvent tcpSeviceMsgEvent) {
            Log.i("TEST1", "EventBus发送过来了");
            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            if(!UtilTool.isActivityTop(EducationActivity.class,EducationActivity.this)){
                                    Intent intent = new Intent(EducationActivity.this, EducationActivity.class);
                                    //FLAG_ACTIVITY_CLEAR_TOP:如果任务栈中包含Activity实例，会移除所有在它之上的Activity，将该Activity置于栈顶
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            if(picDialog != null){
                                    picDialog.dismiss();
                                }
                        }
                });
            // This call is not wrapped in runOnUiThread, so it runs on the posting thread
            // alongside the runnable queued above.
            HandleMsgUtil.analysisType(EducationActivity.this, tcpSeviceMsgEvent.getType(), tcpSeviceMsgEvent.getBody(), tcpSeviceMsgEvent.isLastOne(), mPaintView, pdfImage, scrollView);

            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            if (tcpSeviceMsgEvent.getType() == 3) {
                                    if (myPopupWindow == null) {
                                        myPopupWindow = new MyPopupWindow(EducationActivity.this);
                                    }
                                    // Progress is (total - cur) * 100 / total; for example, total
                                    // 2000 and cur 500 give 75. The 100L literal makes the
                                    // multiplication long.
                                    long progress = (tcpSeviceMsgEvent.getTotalSize() - tcpSeviceMsgEvent.getCurSize()) * 100L / tcpSeviceMsgEvent.getTotalSize();
                                    myPopupWindow.setData((int) progress);
                                    if (tcpSeviceMsgEvent.isLastOne()) {
                                            myPopupWindow.close();
                                            Toast.makeText(EducationActivity.this,
                                                    "文件接收完成",
                                                    Toast.LENGTH_LONG).show();
                                            myPopupWindow = null;
                                        }
                                }
                        }
                });
        }

    @Subscribe(threadMode = ThreadMode.POSTING)
        public void innerDataMessage(final InnerMsgEvent innerMsgEvent) {
            switch (innerMsgEvent.getType()) {
                case 13:
                    receivePdfOption(innerMsgEvent.getJson());
                    break;
                case 9:
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                    com.alibaba.fastjson.JSONObject createNewPDFJsonParam = JSON.parseObject(innerMsgEvent.getJson());
                                    editAndSaveOption(createNewPDFJsonParam.getString("isEdit"));
                                }
                        });
                    break;
                case 12:
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                    com.alibaba.fastjson.JSONObject UnSaveAndSaveJsonParam = JSON.parseObject(innerMsgEvent.getJson());
                                    UnSaveAndSaveOption(UnSaveAndSaveJsonParam.getString("save"));
                                }
                        });
                    break;
                case 14:
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsonStr = innerMsgEvent.getJson();
                                    receivePdfPageOption(jsonStr);
                                }
                        });
                    break;
                case 3:
                    com.alibaba.fastjson.JSONObject jsonParam = JSON.parseObject(innerMsgEvent.getJson());
                    initPdf(jsonParam.getString("name"), jsonParam.getString("path"));
                    break;
                default:
                    break;
            }
        }


    @Subscribe(threadMode = ThreadMode.MAIN)
        public void spin_screen(String message) {
            if(picDialog != null && picDialog.isShowing()){
                    picDialog.dismiss();
                    picDialog = null;
                }
            if(penSizeWindow1 != null){
                    penSizeWindow1.dismiss();
                    penSizeWindow1 = null;
                }
            if(colorPopupWindow1 != null){
                    colorPopupWindow1.dismiss();
                    colorPopupWindow1 = null;
                }
            openPicFlag = false;
            if(!isVertical){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    edit.setVisibility(View.VISIBLE);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    edit.setVisibility(View.GONE);
                }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
        public void receiveAndSendDrawPathMessage(DrawPathMsgEvent drawPathMsgEvent) {
            //绘制区域
            try {
                JSONObject drawPath = new JSONObject();
                PaintViewStatus paintViewStatus = mPaintView.getPaintViewStatus();
                drawPath.put("path", drawPathMsgEvent.getJsonArray());
                drawPath.put("screenW", paintViewStatus.getPaintViewWidth());
                drawPath.put("width", paintViewStatus.getPaintViewStrokeWidth());
                drawPath.put("screenH", paintViewStatus.getPaintViewHeight());
                drawPath.put("color",paintViewStatus.getPaintViewColorType());

                SendMsgUtil.sendDrawPath(mSendMsgBinder, drawPath);
                HandleMsgUtil.contentList.add(new Content(1, drawPath.toString().getBytes()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventPathMessageEvent(SlidePathMsgEvent slidePathMsgEvent){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path",slidePathMsgEvent.getJsonArray());
                jsonObject.put("screenW",mPaintView.getPaintViewStatus().getPaintViewWidth());
                jsonObject.put("screenH",mPaintView.getPaintViewStatus().getPaintViewHeight());
                JSONObject headData = addheadData("11", String.valueOf(jsonObject.toString().length()));
                String json = headData.toString() + "\r\n" + jsonObject.toString();
                SendMsgUtil.sendSlidePath(mSendMsgBinder,json.getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    /**
     * The frame is the header bytes, then CRLF, then the PNG bytes. For a 5000-byte PNG the header
     * {"type":"2","size":"5000"} is padded to 40 bytes, so the frame is 5042 bytes long. Errors
     * are printed, not rethrown.
     */
    public void sendImage(Bitmap bitmap){
            try{
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    int size = bytes.length;
                    JSONObject headData = addheadData("2", size + "");
//                    头部数据和数据之间加一个"\r\n"分割
                    byte[] headDataByte = headData.toString().getBytes();
                    byte[] segmentByte = "\r\n".getBytes();
                    byte[] data = new byte[headDataByte.length + segmentByte.length + bytes.length];
                    System.arraycopy(headDataByte, 0, data, 0, headDataByte.length);
                    System.arraycopy(segmentByte, 0, data, headDataByte.length, segmentByte.length);
                    System.arraycopy(bytes, 0, data, headDataByte.length + segmentByte.length, bytes.length);
                    SendMsgUtil.sendImage(mSendMsgBinder, data);
                }catch(Exception e){
                    e.printStackTrace();
                }
        }

    public void sendPDF(File file){
            try {
                    FileInputStream fis = new FileInputStream(file);
                    int size = fis.available();
                    addheadData("3", size + "");
                    byte[] data = new byte[size];
                    fis.read(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
        }

    public void sendPDFInstruction(String last,String next){
            try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("last",last);
                    jsonObject.put("next",next);
                    addheadData("5", jsonObject.toString().length() + "");
                }catch (Exception e){
                    e.printStackTrace();
                }
        }

    /**
     * Sends {"Orientation":type}, which is 17 characters, behind a type "7" header and CRLF.
     */
    public void sendOrientionType(int type){
            JSONObject jsonObject = new JSONObject();
            try {
                    jsonObject.put("Orientation",type);
                    JSONObject headData = addheadData("7", jsonObject.toString().length() + "");
                    String json = headData.toString() +  "\r\n" + jsonObject.toString();
                    SendMsgUtil.sendOrientation(mSendMsgBinder, json.getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

    private void sendCancelType(){
            JSONObject jsonObject = new JSONObject();
            try {
                    jsonObject.put("undo",1);
                    addheadData("6", jsonObject.toString().length() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

    // 头部数据用0补齐，使其长度固定
    private JSONObject addheadData(String type, String size){
            JSONObject jsonObject = new JSONObject();
            try {
                    jsonObject.put("type",type);
                    jsonObject.put("size",size);
                    // The 6 accounts for the comma, the two quotes of the empty key, the colon and
                    // the two quotes around the value. For example, {"type":"2","size":"12345"}
                    // has 27 characters, so 7 zeros are added and 27 + 6 + 7 = 40. This holds
                    // while the unpadded object is at most 33 characters.
                    String spaceStr = String.format("%0" + (40 -jsonObject.toString().length() -6) + "d", 0);
                    jsonObject.put("",spaceStr);
                    Log.i(TAG, "addheadData: "+jsonObject.toString().length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return jsonObject;
        }


    /**
     * With a PDF open (onceInitPdf false), it renders the current page again from
     * pdf_path/fileName/fileName.pdf and refits it. Otherwise the image takes the whole board
     * area. In both cases the board bitmap is recreated at the board size afterwards.
     */
    private void changeViewSize() {
        Log.e(TAG, "paint: " + WindowSize.getWidthPixels());
        if (!onceInitPdf) {
            file = new File(Status.pdf_path + fileName + File.separator + fileName + ".pdf");
                countPage = PDFToPNGUtil.getPdfPageCount(file);
                Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                pdfImage.setImageBitmap(bitmap);
        try {
            changeSize(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        } else {
            ViewGroup.LayoutParams para = pdfImage.getLayoutParams();
                para.width = WindowSize.getPaintView_withPixels();
                para.height = WindowSize.getPaintView_heightPixels();
        }
        mPaintView.requestLayout();
        mPaintView.createBitmap(WindowSize.getPaintView_withPixels(), WindowSize.getPaintView_heightPixels());
    }
    /**
     *获取窗口大小
     * @param viewTreeCallBack
     */
    private void getWindowSize(final ViewTreeCallBack viewTreeCallBack) {
        // Copies display metrics into WindowSize and windowSizeModel right away, then registers
        // layout listeners for the sizes known only after layout. The optional callback runs once
        // the bottom bar has been measured.
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        WindowSize.setWidthPixels(displayMetrics.widthPixels);
        WindowSize.setHeightPixels(displayMetrics.heightPixels);
        WindowSize.setDensity(displayMetrics.density);
        WindowSize.setDensityDpi(displayMetrics.densityDpi);
        WindowSize.setWidthDpi((int) (displayMetrics.widthPixels/displayMetrics.density));
        WindowSize.setHeightDpi((int) (displayMetrics.heightPixels/displayMetrics.density));
        windowSizeModel.setWidthPixels(displayMetrics.widthPixels);
        windowSizeModel.setHeightPixels(displayMetrics.heightPixels);
        WindowSize.setStatus_bar_heightPixels(ScreenInfoUtils.getStatusBarHeight(this));
        windowSizeModel.setStatusBarHeightPixels(ScreenInfoUtils.getStatusBarHeight(this));

        // A one-shot listener: it removes itself, records the toolbar height and saves the model
        // under "1" in portrait or "2" in landscape.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            WindowSize.setToolbarHighPixels(toolbar.getHeight());
                            windowSizeModel.setToolbarHighPixels(toolbar.getHeight());
                            Constant.setWinsowSize(EducationActivity.this, isVertical ? "1":"2", windowSizeModel);
                        }
                });

                // Records how far the board starts below the top of its parent and saves the model
                // again under the same orientation key.
                mPaintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mPaintView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        WindowSize.setToolbar_paintView_spacePixels(mPaintView.getTop());
                        windowSizeModel.setToolbar_paint_spacePixels(mPaintView.getTop());
                        Constant.setWinsowSize(EducationActivity.this, isVertical ?"1":"2", windowSizeModel);
                    }
                });

        // Set at once, before any layout, so callers can use the board size immediately. The width
        // is the full screen width and the height is 3:4 with integer division, e.g. 1080/3*4 =
        // 1440, and 1081 also gives 1440.
        WindowSize.setPaintView_withPixels(displayMetrics.widthPixels);
        WindowSize.setPaintView_heightPixels(displayMetrics.widthPixels / 3 * 4);

        // The caller's callback runs from the bottom bar's first layout pass after this call, once
        // its height is stored.
        ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                    ll_bottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    WindowSize.setBottomNavigation_heightPixels(ll_bottom.getHeight());
                    if(viewTreeCallBack != null){
                            viewTreeCallBack.viewTreeFinishde();
                        }
                }
        });

        // This listener is not removed, so the visible scroll height is updated on every layout;
        // handleStop reads it.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
                WindowSize.setPaintView_displayheightPixels(scrollView.getHeight());
        }
    });
    }

    /**
     * Adds each file whose path ends with Extension to pdfItemList. It recurses into directories
     * whose path contains no "/." sequence. With IsIterative false, the loop stops at the first
     * plain file it meets, matched or not.
     */
    public void GetFiles(String Path, String Extension, boolean IsIterative)
    {
        File[] files = new File(Path).listFiles();
        for(int i = 0; i < files.length; i++){
            File f = files[i];
            if(f.isFile()){
                if(f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)){
                    PDFItem pdfItem=new PDFItem(f.getName(),f.getAbsolutePath());
                    pdfItemList.add(pdfItem);
                }
                if(!IsIterative) break;
            }
            else if(f.isDirectory() && f.getPath().indexOf("/.") == -1)
                GetFiles(f.getPath(),Extension,IsIterative);
        }
    }

    /**
     * Starts this activity from any context with a plain explicit intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EducationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Rescales the given content from the width stored for the current orientation to the current
     * screen width. The shared list is then replayed after the board's pending layout through
     * post. Nothing changes when no size was stored.
     */
    public void rotateDrawing(ArrayList<Content> toTranPathBean) {
        String winsowSize = Constant.getWinsowSize(this, isVertical ? "1" : "2");
        if(winsowSize.trim().equals("")){
            return;
        }
        WindowSizeModel savedSize = JSON.parseObject(winsowSize, WindowSizeModel.class);
        HandleMsgUtil.updateByStatusSize(toTranPathBean,WindowSize.getWidthPixels(),savedSize.getWidthPixels());
        mPaintView.post(new Runnable() {
            @Override
            public void run() {
                HandleMsgUtil.reloadBitmapContent(EducationActivity.this,mPaintView);
        }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if (edit_title.getVisibility() == View.VISIBLE) {
                myDialog = new MyDialog(this, R.layout.activity_edit_dialog, new int[]{R.id.cancel, R.id.unsave, R.id.save}, false);
                myDialog.setOnCenterItemClickListener(EducationActivity.this);
                myDialog.show();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Drops the pending bind runnable, so a quick exit does not bind afterwards.
            handle.removeCallbacksAndMessages(null);
            // contentList is static, so clearing it keeps a later instance from replaying this
            // board.
            HandleMsgUtil.contentList.clear();

            if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

            try{
                    if(mSendMsgBinder != null) {
                            mSendMsgBinder.closeSocket();
                          }
                }catch (Exception e){
                    e.printStackTrace();
                }

            try {
                    // unbindService throws IllegalArgumentException when the connection was never
                    // bound, for example when leaving within the two-second delay; the catch
                    // absorbs it.
                    unbindService(serviceConnection);
                }catch (Exception e){
                    e.printStackTrace();
                }

            // The board bitmap is recycled and its reference dropped, so later code sees null
            // instead of a recycled bitmap.
            if (mPaintView.mBitmap != null && !mPaintView.mBitmap.isRecycled()) {
            mPaintView.mBitmap.recycle();
            mPaintView.mBitmap = null;
        }
            System.gc();

            LocalBroadcastManager.getInstance(this).unregisterReceiver(localEducationReceiver);

            if(loadingWindow != null){
                    loadingWindow.dismiss();
                }
        }

    @Override
    public void OnCenterItemClick(MyDialog dialog, View view, boolean fromPcOrIntent) {
        String oldPath = file.getParent() + File.separator + "old";
        int id = view.getId();
        if (id == R.id.cancel) {
                myDialog.dismiss();
        } else if (id == R.id.unsave) {
                myDialog.dismiss();
                // Discard does the same as UnSaveAndSaveOption's discard path, then tells the peer
                // "0" and sends a clean. When the dialog came from the PC or an intent, the
                // activity finishes as well.
                onceInitPdf = true;
                ViewGroup.LayoutParams para = pdfImage.getLayoutParams();
                para.width = WindowSize.getPaintView_withPixels();
                para.height = WindowSize.getPaintView_heightPixels();
                HandleMsgUtil.pdfName = "temp.pdf";
                paintViewFlag = false;
                pdfFlag = false;

                if (fromPcOrIntent) {
                    if (edit_title.getText().toString().equals("完成")) {
                        edit_title.performClick();
                    }
                }
                mPaintView.clearAll();
                pdfImage.setImageDrawable(null);
                HandleMsgUtil.contentList.clear();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                edit_title.setVisibility(View.GONE);
                tv_menu.setVisibility(View.VISIBLE);
                close_title.setVisibility(View.GONE);
                ll_bottom_pdf.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                Status.isEdit = true;

                // Deletes pages created during this edit and copies each old/ backup back over its
                // page file.
                for (String item : openedAndEmptyImagePngs) {
                    FileUtils.deleteFileByPath(item);
                }
                File[] fileArray = new File(oldPath).listFiles();
                if (fileArray != null)
                for (File item : fileArray) {
                    String newFile = item.getPath().replace(File.separator + "old", "");
                    FileUtils.deleteFileByPath(newFile);
                    FileUtils.copyFile(item.getPath(), newFile);
                }
                FileUtils.deleteFileInDirection(new File(oldPath));
                openedAndEmptyImagePngs.clear();

                if (fromPcOrIntent) {
                    finish();
                }
                myDialog.dismiss();
                currentPage = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SendMsgUtil.sendSaveOrUnSave(mSendMsgBinder,"0");
                        SendMsgUtil.sendClean(mSendMsgBinder, 1);
                    }}).start();
        } else if (id == R.id.save) {
                // Save keeps the page files, removes old/ and tells the peer "1" before sending a
                // clean.
                onceInitPdf = true;
                ViewGroup.LayoutParams paraSave = pdfImage.getLayoutParams();
                paraSave.width = WindowSize.getPaintView_withPixels();
                paraSave.height = WindowSize.getPaintView_heightPixels();
                HandleMsgUtil.pdfName = "temp.pdf";
                paintViewFlag = false;
                pdfFlag = false;
                if (fromPcOrIntent) {
                    if (edit_title.getText().toString().equals("完成")) {
                        edit_title.performClick();
                    }
                }
                mPaintView.clearAll();
                pdfImage.setImageDrawable(null);
                HandleMsgUtil.contentList.clear();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                edit_title.setVisibility(View.GONE);
                tv_menu.setVisibility(View.VISIBLE);
                close_title.setVisibility(View.GONE);
                ll_bottom_pdf.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                Status.isEdit = true;
                FileUtils.deleteFileInDirection(new File(oldPath));
                openedAndEmptyImagePngs.clear();
                if (fromPcOrIntent) {
                    finish();
                }

                currentPage = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SendMsgUtil.sendSaveOrUnSave(mSendMsgBinder,"1");
                        SendMsgUtil.sendClean(mSendMsgBinder, 1);
                }}).start();
                myDialog.dismiss();
        } else if (id == R.id.cancel_page) {
                        myDialog.dismiss();
        } else if (id == R.id.confirm_page) {
                            final EditText editText = (EditText) myDialog.sendViewById(R.id.pagenum);
                            // Empty or blank input shows a toast and leaves the dialog open.
                            if (editText.getText() == null || "".equals(editText.getText().toString().trim())) {
                                Toast.makeText(
                                        getApplicationContext(), "请输入页码！",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int pageNum = 0;
                            String pageNumStr = editText.getText().toString();
                            if (pageNumStr != null) {
                                // The number must lie between 1 and countPage. With countPage 10,
                                // "11" is rejected, while "3" shows index 2, loads fileName_3.txt
                                // and sends 3 to the peer.
                                pageNum = Integer.valueOf(pageNumStr);
                                if (pageNum < 1) {
                                    Toast.makeText(
                                            getApplicationContext(), "页码不能小于1！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (pageNum > countPage) {
                                    Toast.makeText(
                                            getApplicationContext(), "页码不能大于总页码！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            myDialog.dismiss();
                            currentPage = pageNum - 1;
                            mPaintView.clearAll();
                            HandleMsgUtil.contentList.clear();
                            Bitmap bitmap = PDFToPNGUtil.pdfToImageByIndex(currentPage, file);
                            pdfImage.setImageBitmap(bitmap);
                            try {
                                changeSize(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pagenum.setText(String.valueOf(currentPage + 1));
                            if (fileName != null) {
                                String txtPath = file.getParent() + File.separator + fileName + "_" + (currentPage + 1) + ".txt";
                                if (new File(txtPath).exists()) {
                                    HandleMsgUtil.contentList = SerializableUtil.readSerialize(txtPath);
                                    HandleMsgUtil.reloadBitmapContent(EducationActivity.this, mPaintView);
                                }
                            }
                            SendMsgUtil.sendPdfPage(mSendMsgBinder, currentPage + 1);
        }
    }

    @Override
    public void callback() {
        finish();
    }

    @Override
    public void initView() {}

}
