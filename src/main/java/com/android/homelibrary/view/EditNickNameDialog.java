/*
 * Shows a centred dialog for editing a nickname. The text field is filtered after every change,
 * and when cancel or confirm is tapped, the field is handed to one listener together with the
 * isBack flag. onCreate sets the fixed layout, sizes the window to four fifths of the screen width
 * and wires the buttons. The listener must be registered through setOnCenterItemClickListener
 * before any click, because onClick calls it directly.
 */
package com.android.homelibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baselibrary.util.StringUtil;
import com.android.homelibrary.R;

public class EditNickNameDialog extends Dialog implements View.OnClickListener {

    public TextView edit_cancel;
    public TextView edit_confirm;
    private EditText editText;
    private Context context;
    private OnCenterItemClickListener listener;
    /**
     * Fixed at construction and passed unchanged to the listener on every click; this class never
     * reads the flag for itself.
     */
    private boolean isBack;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(EditNickNameDialog dialog, View view, EditText editText, boolean isBack);
    }

    public EditNickNameDialog(Context context, boolean isBack) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.isBack = isBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.activity_nickname_edit_dialog);
        // The context must be an Activity, or this cast throws in onCreate.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = d.getWidth() * 4 / 5; // 宽度设置为屏幕的4/5
        getWindow().setAttributes(lp);


        setCanceledOnTouchOutside(true); // 外部点击取消

        edit_cancel = (TextView) findViewById(R.id.edit_cancel);
        edit_confirm = (TextView) findViewById(R.id.edit_confirm);
        editText = (EditText) findViewById(R.id.nickName_text);
        edit_confirm.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The whole current text is filtered, not just the changed range, so characters
                // that were pasted are checked as well.
                String text = editText.getText().toString();
                String filtered = StringUtil.stringFilter(text);
                // setText re-enters this watcher, so the text is rewritten only when the filter
                // changed something; the recursion ends once the filter returns the text
                // unchanged.
                if (!text.equals(filtered)) {
                    // setText resets the cursor position, so the cursor is placed after the last
                    // character of the filtered text.
                    editText.setText(filtered);
                    //设置新的光标所在位置
                    editText.setSelection(filtered.length());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener receives the EditText itself, so it reads the text as it stands at the
        // moment of the click.
        listener.OnCenterItemClick(this, view, editText, isBack);

    }

    /**
     * Gives callers access to other views in the nickname layout once onCreate has set it.
     */
    public View sendViewById(int id) {
        return this.findViewById(id);
    }

}
