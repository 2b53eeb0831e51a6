/*
 * Edits a single text value passed in by the caller and hands it back as an activity result.
 * initView fills the title and the field from the "update_title" and "content" extras and filters
 * every edit through StringUtil.stringFilter. Save returns the text under "result" with RESULT_OK.
 * Back navigation finishes without setting a result, so the caller receives the default cancelled
 * result.
 */
package com.android.homelibrary.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.android.baselibrary.BaseActivity
import com.android.baselibrary.util.StringUtil
import com.android.homelibrary.R
import kotlinx.android.synthetic.main.activity_update_text.*

class UpdateTextActivity : BaseActivity(), View.OnClickListener {
    // Callers can use these request codes to tell a nickname edit from a signature edit. The
    // private setters mean other code can read them but only this class can change them.
    companion object {
        var REQUEST_CODE_NICKNAME = 1
            private set
        var REQUEST_CODE_SIGNNATURE = 2
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_text)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        save.setOnClickListener(this)
    }

    override fun initView() {
        update_title.text = intent.getStringExtra("update_title")
        content.setText(intent.getStringExtra("content"))
        // This puts the cursor at the end of the prefilled text instead of the start.
        content.setSelection(content.text.length)
        toolbar.setNavigationOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                }
        )
        content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = content.text.toString()
                val filtered = StringUtil.stringFilter(text)
                // setText fires onTextChanged again. On that second pass the text already equals
                // its filtered form, so the comparison stops the recursion.
                if (text != filtered) {
                    content.setText(filtered)
                    // Replacing the text resets the cursor, so it is moved back to the end of the
                    // filtered string.
                    content.setSelection(filtered.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onClick(v: View?) {
        // The when compares the clicked view with the save view by equality. Clicks on any other
        // view do nothing.
        when (v) {
            save -> {
                var intent = Intent()
                intent.putExtra("result", content.text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }
    }
}
