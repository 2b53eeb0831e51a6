/*
 * Shows the about layout with the app's installed version name and closes on the toolbar's
 * navigation arrow. findViewById fills the toolbar and the version text that initView then uses,
 * so it must have run before initView.
 */
package com.android.homelibrary.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.baselibrary.BaseActivity;
import com.android.homelibrary.R;

/** "About": the app's name and version; the toolbar's back arrow closes it. */
public class AboutActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void findViewById() {
        // statusbar is the inherited field; this points it at this layout's status-bar view.
        statusbar = findViewById(R.id.view_statusbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        version = (TextView) findViewById(R.id.about_version);
    }

    @Override
    public void initView() {
        try {
            // Reads the version name of the app's own package and shows it after the "版本 " label.
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails it is only logged, and the version text keeps whatever the
            // layout gave it.
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
