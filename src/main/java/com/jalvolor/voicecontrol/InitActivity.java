/*
 * Launch screen that picks where to go. When the FIRST_OPEN flag reads false it jumps straight to
 * the welcome guide. Otherwise it shows its layout, waits two seconds, opens home if HAS_LOGINED
 * is true or login if not, and finishes itself.
 */
package com.jalvolor.voicecontrol;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseActivity;
import com.android.baselibrary.util.SpUtils;

public class InitActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SpUtils.getBoolean(InitActivity.this,SpUtils.FIRST_OPEN)){
            ARouter.getInstance().build("/login/welcomeguide").navigation();
            InitActivity.this.finish();
            // Returning here skips setContentView, so the splash layout is not inflated on this
            // path.
            return;
        }
        setContentView(R.layout.activity_init);
    }

    @Override
    public void findViewById() {
        statusbar = findViewById(R.id.view_statusbar);
    }

    @Override
    public void initView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SpUtils.getBoolean(InitActivity.this,SpUtils.HAS_LOGINED)){
                    ARouter.getInstance().build("/home/home").navigation();
                }else {
                    ARouter.getInstance().build("/login/login").navigation();
                }
                finish();
            }
        },2000);
    }
}
