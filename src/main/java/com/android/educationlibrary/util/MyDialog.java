/*
 * Builds a dialog in the MyDialog style from a layout resource, makes itself the click listener of
 * each listed view id when the dialog is created, and forwards every click with the dialog, the
 * clicked view and the flag given at construction.
 */
package com.android.educationlibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.educationlibrary.R;

/**
 * A dialog made of a layout whose listed views are buttons; a press goes to the listener.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] listenedItems;
    /**
     * Passed back unchanged with each click, so one listener can tell which caller opened the
     * dialog.
     */
    private boolean fromPcOrIntent;
    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(MyDialog dialog, View view, boolean fromPcOrIntent);
    }

    public MyDialog(Context context, int layoutResID, int[] listenedItems, boolean fromPcOrIntent) {
        super(context, R.style.MyDialog);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
        this.fromPcOrIntent = fromPcOrIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        // Each id must exist in the layout, or findViewById returns null and this throws
        // NullPointerException.
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only finds views once onCreate has set the content view.
     */
    public View sendViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onClick(View view) {
        // A listener must be set before the first click, or this throws NullPointerException.
        listener.OnCenterItemClick(this, view, fromPcOrIntent);
    }
}
