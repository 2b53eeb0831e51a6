/*
 * Hosts a DecoratedBarcodeView whose camera runs only between onResume and onPause. initView
 * starts a single decode, and the first code read ends the activity.
 */
package com.android.baselibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Scans one QR code with the camera and returns its text as the extra "result" (RESULT_OK); back
 * returns without a result.
 */
public class ScanActivity extends BaseActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView calls findViewById() and initView() here, so barcodeView is
        // set before onResume uses it.
        setContentView(R.layout.activity_scan);
    }

    @Override
    public void findViewById() {
        // BaseActivity sizes this view to the status bar's height after this method returns.
        statusbar = findViewById(R.id.view_statusbar);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.scan_view);
    }

    @Override
    public void initView() {
        findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // decodeSingle reports only the first decoded code, so the activity returns at most one
        // result.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent intent = new Intent();
                intent.putExtra("result", result.getText());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera preview each time the screen comes to the front.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera when the screen leaves the front; onResume starts it again.
        barcodeView.pause();
    }
}
