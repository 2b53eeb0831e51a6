/*
 * Shows the image at the given Uri in a full-window UCropView, with the crop frame, grid and
 * dimmed overlay turned off, over three stacked views whose heights are derived from WindowSize
 * figures and the offsets passed to the constructor. In onCreate the image is loaded, the window
 * is sized, and line_1, line_2 and line_3 get heights that depend on device checks and
 * EducationActivity.isVertical. Tapping the image passes its current bitmap and image matrix to
 * the PicDialogCallBack and then dismisses the dialog. The callback is called without a null
 * check, so setPicDialogCallBack must run before the user can tap.
 */
package com.android.educationlibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.educationlibrary.EducationActivity;
import com.android.educationlibrary.R;
import com.android.educationlibrary.WindowSize;
import com.yalantis.ucrop.view.UCropView;

public class PicDialog extends Dialog implements android.view.View.OnClickListener {
    private static final String TAG = "PicDialog";
    private Context context;
    Uri uri;
    UCropView uCropView;
    LinearLayout line_1;
    RelativeLayout line_2;
    LinearLayout line_3;
    int spaceTop;
    int parentSpaceTop;
    int view_statusbarHight;

    public void setPicDialogCallBack(PicDialogCallBack picDialogCallBack) {
        this.picDialogCallBack = picDialogCallBack;
    }

    PicDialogCallBack picDialogCallBack;

    /**
     * The three int offsets are only read in onCreate, where line_1 and line_3 get their heights;
     * context must be an Activity because onCreate casts it to call window and navigation-bar
     * helpers.
     */
    public PicDialog(Context context, Uri uri, int spaceTop, int parentSpaceTop, int view_statusbarHight) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.uri = uri;
        this.spaceTop = spaceTop;
        this.parentSpaceTop = parentSpaceTop;
        this.view_statusbarHight = view_statusbarHight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.pic_pop_window);
        uCropView = findViewById(R.id.ucrop);
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);
        line_3 = findViewById(R.id.line_3);
        // Any exception while loading or styling the image is caught and ignored, so a Uri that
        // fails to load leaves the crop view empty instead of stopping the dialog.
        if (uri != null) {
            try {
                uCropView.getCropImageView().setImageUri(uri, null);
                uCropView.getOverlayView().setShowCropFrame(false);  //隐藏裁切边框

                uCropView.getOverlayView().setShowCropGrid(false);    //隐藏裁切框内的网格

                uCropView.getOverlayView().setDimmedColor(Color.TRANSPARENT); //裁切框阴影

            } catch (Exception e) {
            }
        }
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        // The window is set to the WindowSize width and height rather than wrapping its content,
        // so the stacked views below are measured against that full area.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置宽度
        lp.width = WindowSize.getWidthPixels();
        lp.height = WindowSize.getHeightPixels();
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        ViewGroup.LayoutParams params_1 = line_1.getLayoutParams();
        // The top spacer starts from parentSpaceTop; only on Xiaomi devices that report neither a
        // notch nor a navigation bar is it replaced by getMiSupplementHeight.
        int mMiStatusHeight = parentSpaceTop;
        if (NavigationBarInfo.isXiaomi()) {
            boolean hasNotchInScreen = NavigationBarInfo.hasNotch((Activity) context);
            boolean hasNavigationBar = NavigationBarInfo.hasNavBar((Activity) context);

            if (hasNotchInScreen || hasNavigationBar) {
                // 有刘海或导航栏，不做改变
            } else {
                mMiStatusHeight = NavigationBarInfo.getMiSupplementHeight(context);
            }
        }
        // Example: with mMiStatusHeight 60, spaceTop 100 and view_statusbarHight 60, line_1 is 60
        // + 100 - 60 = 100 px tall.
        params_1.height = mMiStatusHeight + spaceTop - view_statusbarHight;
        Log.e(TAG, "ToolbarHigh: " + WindowSize.getToolbarHighPixels());
        Log.e(TAG, "Toolbar_paint_space: " + spaceTop);
        ViewGroup.LayoutParams params_2 = line_2.getLayoutParams();
        ViewGroup.LayoutParams params_3 = line_3.getLayoutParams();
        // When not vertical, line_2 fills the height left after toolbar, bottom navigation and
        // status bar (1080 - 120 - 100 - 60 = 800), and line_3 equals the bottom navigation
        // height. When vertical, line_2 matches the paint view and line_3 takes the remainder
        // (1920 - 1500 - (120 + 100) = 200).
        if (!EducationActivity.isVertical) {
            params_2.height = WindowSize.getHeightPixels() - WindowSize.getToolbarHighPixels() - WindowSize.getBottomNavigation_heightPixels() - WindowSize.getStatus_bar_heightPixels();
            params_3.height = WindowSize.getBottomNavigation_heightPixels();
        } else {
            params_2.height = WindowSize.getPaintView_heightPixels();
            params_3.height = WindowSize.getHeightPixels() - params_2.height - (WindowSize.getToolbarHighPixels() + spaceTop);
        }
        Log.e(TAG, "paint: " + params_2.height);
        //获取赋值后的height
        line_2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener on its first call makes it run only once, after the
                // heights set above have been laid out.
                line_2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = line_2.getHeight();  // 此时获取height
            }
        });

        line_3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                line_3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = line_3.getHeight();  // 此时获取height
            }
        });


        uCropView.getCropImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap and matrix are read at tap time, so they reflect any pan or zoom the
                // user applied in the crop view.
                picDialogCallBack.picCallBack(uCropView.getCropImageView().getViewBitmap(), uCropView.getCropImageView().getImageMatrix());
                dismiss();
            }
        });


    }


    /**
     * Used only by onClick(View), which reports the clicked view together with this dialog.
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(PicDialog dialog, View view);
    }

    public interface PicDialogCallBack {
        void picCallBack(Bitmap bitmap, Matrix matrix);

    }

    private OnCenterItemClickListener listener;

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is dismissed before the listener runs, and setOnCenterItemClickListener must have
     * been called, since listener is used without a null check.
     */
    @Override
    public void onClick(View v) {
        // 隐藏弹窗
        this.dismiss();
        // 回调按钮事件
        listener.OnCenterItemClick(this, v);

    }


}
