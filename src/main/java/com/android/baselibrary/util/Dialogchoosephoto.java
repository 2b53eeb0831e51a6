/*
 * Offers a bottom sheet with take-photo, select-photo and cancel buttons. Every tap first
 * dismisses the sheet. Take and select then call btnPickByTake or btnPickBySelect, which a
 * subclass must supply; cancel only closes it.
 */
package com.android.baselibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.android.baselibrary.R;

/** A bottom sheet: take a photo, pick one from the album, or cancel. */
public abstract class Dialogchoosephoto extends Dialog implements View.OnClickListener {

    public Dialogchoosephoto(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_photo);
        // Pins the sheet to the bottom edge, as wide as the screen and only as tall as its
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_select_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The sheet is already closing when the subclass starts its action; a cancel tap ends here
        // with no callback.
        dismiss();
        if (v.getId() == R.id.btn_take_photo) {
            btnPickByTake();
        } else if (v.getId() == R.id.btn_select_photo) {
            btnPickBySelect();
        }
    }

    public abstract void btnPickByTake();

    public abstract void btnPickBySelect();
}
