/*
 * Shows three switches bound to stored boolean preferences keyed by SpUtils.button_vibrator,
 * button_music and button_model. initView restores each switch from its preference. Each later
 * toggle, routed through onCheckedChanged, writes the new state back under the same key and then
 * plays a vibration and a sound as feedback.
 */
package com.android.homelibrary.activity.control.setting

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import com.android.baselibrary.BaseActivity
import com.android.baselibrary.util.MusicSpUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.VibratorUtil
import com.android.homelibrary.R
import kotlinx.android.synthetic.main.activity_control_setting.*

class ControlSettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_setting)
    }

    override fun findViewById() {
        statusbar = findViewById(R.id.view_statusbar)
        switch01.setOnCheckedChangeListener(this)
        switch02.setOnCheckedChangeListener(this)
        switch03.setOnCheckedChangeListener(this)
    }

    override fun initView() {
        toolbar.setNavigationOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }

                }
        )
        // A key that has never been written reads as false, so every switch starts off on first
        // launch.
        switch01.isChecked = SpUtils.getBoolean(this, SpUtils.button_vibrator, false)
        switch02.isChecked = SpUtils.getBoolean(this, SpUtils.button_music, false)
        switch03.isChecked = SpUtils.getBoolean(this, SpUtils.button_model, false)

    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // buttonView is nullable, so a null view gives a null id that matches no branch and the
        // toggle is ignored.
        when (buttonView?.id) {
            switch01.id -> {
                // The preference is stored before the feedback calls, so those calls already see
                // the switch's new state.
                SpUtils.putBoolean(this, SpUtils.button_vibrator, isChecked)
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
            }
            switch02.id -> {
                SpUtils.putBoolean(this, SpUtils.button_music, isChecked)
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
            }
            switch03.id -> {
                SpUtils.putBoolean(this, SpUtils.button_model, isChecked)
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
            }
        }
    }
}
