/*
 * Shows the advert layout and closes on the toolbar's navigation arrow. findViewById fills the
 * views that initView then uses, so it must have run before initView.
 */
package com.android.homelibrary;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.baselibrary.BaseActivity;

/** The page behind the home banner: the advert picture; the toolbar's back arrow closes it. */
public class ADActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void findViewById() {
        // statusbar is the inherited field; this points it at this layout's status-bar view.
        statusbar = findViewById(R.id.view_statusbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initView() {
        // Pressing the back arrow only finishes this page, returning to whatever page opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
