/*
 * Shows a centred dialog built from a layout the caller supplies, and sends both the cancel and
 * confirm clicks, along with the item the dialog was created for, to one listener. The constructor
 * only stores the item and the layout; onCreate inflates the layout, sizes the window and wires
 * the two buttons. The layout must therefore contain views with the ids edit_cancel and
 * edit_confirm.
 */
package com.android.homelibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.homelibrary.R;

public class BaseDeviceDialog<T> extends Dialog implements View.OnClickListener {

    public TextView edit_cancel;
    public TextView edit_confirm;
    public int layout;
    /**
     * This item is handed back unchanged to the listener on every click, so the listener knows
     * which object the dialog was opened for.
     */
    public T item;
    private Context context;
    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener<T> {
        void OnCenterItemClick(BaseDeviceDialog dialog, View view, T item);
    }

    public BaseDeviceDialog(Context context, T item, int layout) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.item = item;
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layout);
        // The context must be an Activity, or this cast throws when the dialog is created.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives 1080 * 4 / 5 = 864; the multiplication
        // happens first, so the integer division truncates only once.
        lp.width = d.getWidth() * 4 / 5; // 宽度设置为屏幕的4/5
        getWindow().setAttributes(lp);


        setCanceledOnTouchOutside(true); // 外部点击取消

        edit_cancel = (TextView) findViewById(R.id.edit_cancel);
        edit_confirm = (TextView) findViewById(R.id.edit_confirm);

        edit_confirm.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);

    }

    /**
     * Set this before the dialog can be clicked, because onClick calls the listener directly.
     */
    public void setOnDeleteItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm both arrive here, so the listener tells them apart by the clicked
        // view's id.
        listener.OnCenterItemClick(this, view, item);

    }

    /**
     * Lets callers reach other views in their custom layout; this is only meaningful after
     * onCreate has set the content view.
     */
    public View sendViewById(int id) {
        return this.findViewById(id);
    }
}
