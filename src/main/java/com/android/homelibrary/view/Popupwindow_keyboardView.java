/*
 * Opens an input popup at the bottom of the screen as soon as it is constructed, with a text field
 * and a button, and dims the host Activity until the popup is dismissed. The popup actually shown
 * is the inner popupWindow_kb, not this object itself. When the button is clicked, the field and
 * its current text are passed to the optional KeyDelCallBack. backgroundAlpha is used both when
 * the popup is shown and when it is dismissed, so the two paths always set the same window flag.
 */
package com.android.homelibrary.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.homelibrary.R;

public class Popupwindow_keyboardView extends PopupWindow{
    public View rootview;
    public View keyboard;
    public EditText edit;
    public Button button;
    public PopupWindow popupWindow_kb;
    public final String TAG = "popupwindow_keyboard";

    Context context;

    private KeyDelCallBack keyDelCallBack;
    public Popupwindow_keyboardView(Context context) {
        // The context must be an Activity, because it is cast to one both to show the popup and to
        // change the window's transparency.
        this.context = context;
        keyboard = LayoutInflater.from(context).inflate
                (R.layout.popupwindow_keyboard, null);
        rootview = LayoutInflater.from(context).inflate
                (R.layout.activity_control_black, null);




        //初始化键盘PopupWindow对象，宽度铺满，高度为180
        popupWindow_kb = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT,
               180, true);
        //设置点击外边区域键盘消失
        popupWindow_kb.setOutsideTouchable(true);
        //设置键盘View显示
        popupWindow_kb.setContentView(keyboard);
        //软键盘不会挡着popupwindow
        popupWindow_kb.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_kb.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示键盘PopupWindow对象，Gravity.BOTTOM,是指键盘在底部显示，0,0 表示相对后两个参数xy坐标的x，y位置。
        popupWindow_kb.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        edit = (EditText) keyboard.findViewById(R.id.edit);
        button = (Button) keyboard.findViewById(R.id.button);

        // At 0.5 the Activity window is half transparent and dimmed while the popup is open.
        backgroundAlpha(0.5f);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a button click does nothing.
                if(keyDelCallBack!=null)
                {
                    keyDelCallBack.delCallBack(edit,edit.getText().toString());
                }
            }
        });

        //键盘弹窗消失时恢复背景透明度
        this.popupWindow_kb.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // This dismiss path is the only one that restores full opacity and removes the dim
                // flag.
                backgroundAlpha(1f);
            }
        });

    }

    //设置背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // The comparison is exact, so only exactly 1 clears the dim flag; a value such as 0.99
        // keeps the window dimmed.
        if (bgAlpha == 1) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }


    /**
     * The callback receives the EditText together with its text, so it can read or change the
     * field.
     */
    public interface KeyDelCallBack
    {
        public void delCallBack(EditText edit, String text);
    }

    public void setKeyDelCallBack(KeyDelCallBack keyDelCallBack)
    {
        this.keyDelCallBack= keyDelCallBack;
    }



}
