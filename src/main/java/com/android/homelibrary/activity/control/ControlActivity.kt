/*
 * Turns the screen into a remote control: each button, round menu sector or typed text is sent
 * through LauncherImp as a key code string or as text, with a vibration, a click sound and usually
 * a press animation as feedback. onResume picks the white or black layout from a stored boolean
 * and records the choice in type. It then wires the buttons to onClick and builds the round menu
 * through roundMenuInit, which reads type. sendEvent and sendLongEvent share one reply rule: a
 * state other than "1" shows the returned error as a toast, and a failure shows a fixed
 * network-check message.
 */
package com.android.homelibrary.activity.control

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.android.baselibrary.BaseActivity
import com.android.baselibrary.imp.network.RequestProjectorCallback
import com.android.baselibrary.imp.network.imp.projector.LauncherImp
import com.android.baselibrary.util.MusicSpUtil
import com.android.baselibrary.util.SpUtils
import com.android.baselibrary.util.ToastUtil
import com.android.baselibrary.util.VibratorUtil
import com.android.baselibrary.view.RoundMenuWhiteView
import com.android.homelibrary.R
import com.android.homelibrary.activity.control.setting.ControlSettingActivity
import com.android.homelibrary.util.RoundMenuBlackView
import com.android.homelibrary.view.Popupwindow_keyboardView

/**
 * Registers itself as the click listener of every button, so onClick has to tell the buttons apart
 * by view id.
 */
class ControlActivity : BaseActivity(), View.OnClickListener {
    /**
     * Root of the layout inflated in onResume; onClick looks button ids up through it, and
     * listeners are only attached after it is assigned, so it is set before any click can arrive.
     */
    lateinit var view: View
    /**
     * Layout variant: 0 before the first onResume, 1 for the white layout, 2 for the black one;
     * roundMenuInit treats 2 as black and every other value as white.
     */
    var type = 0
    /**
     * Input method service handle, fetched in onResume and used by the keyboard button to toggle
     * the soft keyboard.
     */
    lateinit var imm: InputMethodManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This content is replaced in onResume by a layout chosen from the stored flag.
        setContentView(R.layout.activity_control_black)
    }


    override fun onResume() {
        super.onResume()
        val inflater = LayoutInflater.from(this)

        // Read on every resume, so a change to the stored flag takes effect whenever the screen
        // returns to the foreground; the default false selects the black layout.
        val button_model = SpUtils.getBoolean(this@ControlActivity, SpUtils.button_model, false)
        if (button_model) {
            view = inflater.inflate(R.layout.activity_control_white, null)
            type = 1
        } else {
            view = inflater.inflate(R.layout.activity_control_black, null)
            type = 2
        }
        // The listeners below are attached to views of this newly inflated layout, so each resume
        // wires fresh button instances.
        setContentView(view)


        view.findViewById<ImageView>(R.id.leftButton).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.rightButton).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.power).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.set).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.menu).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.home).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.reduceBtn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.addBtn).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.menu).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.back).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.keyboard).setOnClickListener(this)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // roundMenuInit reads type, so it must run after the branch above has set it.
        roundMenuInit(view)

    }

    /**
     * BaseActivity hooks left empty; view lookup and wiring happen in onResume, once the layout
     * has been chosen.
     */
    override fun findViewById()

    = Unit



    override fun initView() = Unit

    /**
     * Sends one key code string through keyEvent for a short press. Example: a reply of
     * {"state":"1"} shows nothing, while {"state":"0","error":"x"} shows a toast with x.
     */
    fun sendEvent(keyEvent: String) {
        LauncherImp.instance(this)
            .keyEvent(this, ARouter.getInstance(), keyEvent, object : RequestProjectorCallback {
                override fun clickNegative_5003(dialogInterface: DialogInterface?) {

                }

                override fun success(jsonResult: JSONObject?) {
                    // equals on a nullable String is false when the receiver is null, so a missing
                    // result or a missing state also takes the toast path.
                    if (!jsonResult?.getString("state").equals("1", false)) {
                        ToastUtil.generalToast(this@ControlActivity, jsonResult?.getString("error"))
                    }
                }

                override fun failure() {
                    // Shown for a request failure of any kind, with no retry.
                    ToastUtil.generalToast(this@ControlActivity, "请检查网络!")
                }

                override fun clickNegative_503(dialogInterface: DialogInterface?) {

                }
            })
    }

    /**
     * Same reply handling as sendEvent but calls longKeyEvent instead of keyEvent; in this file it
     * is used only by the long click on the round menu's centre.
     */
    fun sendLongEvent(keyEvent: String) {
        LauncherImp.instance(this)
            .longKeyEvent(this, ARouter.getInstance(), keyEvent, object : RequestProjectorCallback {
                override fun clickNegative_5003(dialogInterface: DialogInterface?) {

                }

                override fun success(jsonResult: JSONObject?) {
                    if (!jsonResult?.getString("state").equals("1", false)) {
                        ToastUtil.generalToast(this@ControlActivity, jsonResult?.getString("error"))
                    }
                }

                override fun failure() {
                    ToastUtil.generalToast(this@ControlActivity, "请检查网络!")
                }

                override fun clickNegative_503(dialogInterface: DialogInterface?) {

                }
            })
    }

    /**
     * Matches the clicked view's id against ids looked up through view, and when runs only the
     * first matching branch. Most branches vibrate, play the click sound, animate the pressed view
     * and send a key string. leftButton instead closes the screen, and rightButton opens
     * ControlSettingActivity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            view.findViewById<ImageView>(R.id.leftButton).id -> {
                // Closes with the same exit animation as the hardware back key in onKeyDown.
                finish()
                overridePendingTransition(0, R.anim.anim_activity_close)
            }

            view.findViewById<RelativeLayout>(R.id.power).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                // Sends key string 26 after the feedback; the set, menu, home and back branches
                // below follow the same steps, each with its own string.
                sendEvent("26")
            }

            view.findViewById<RelativeLayout>(R.id.set).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                sendEvent("176")
            }

            view.findViewById<RelativeLayout>(R.id.menu).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                sendEvent("82")
            }

            view.findViewById<RelativeLayout>(R.id.home).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                sendEvent("3")
            }

            view.findViewById<ImageView>(R.id.reduceBtn).id -> {
                // Here the animation starts before the vibration and sound, the reverse of the
                // RelativeLayout buttons; the key string is still sent last.
                view.findViewById<ImageView>(R.id.reduceBtn).startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("25")
            }
            view.findViewById<ImageView>(R.id.addBtn).id -> {
                view.findViewById<ImageView>(R.id.addBtn).startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("24")
            }

            view.findViewById<LinearLayout>(R.id.back).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                sendEvent("4")
            }

            view.findViewById<RelativeLayout>(R.id.keyboard).id -> {
                v?.startAnimation(
                    AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.anim_button
                    )
                )
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                // This local view is the keyboard popup and hides the view field inside this
                // branch; the lines below refer to the popup and its edit field.
                val view = Popupwindow_keyboardView(this@ControlActivity)
                // toggleSoftInput shows the soft keyboard if it is hidden and hides it if it is
                // shown, so repeated presses alternate.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

                // The popup hands over the text to send together with the EditText it came from.
                view.setKeyDelCallBack(object : Popupwindow_keyboardView.KeyDelCallBack {
                    override fun delCallBack(edit: EditText, value: String?) {
                        LauncherImp.instance(this@ControlActivity).kayboardText(
                            this@ControlActivity,
                            ARouter.getInstance(),
                            value,
                            object : RequestProjectorCallback {
                                override fun clickNegative_5003(dialogInterface: DialogInterface?) {

                                }

                                // The text is sent with kayboardText rather than as a key string,
                                // and the reply uses the same state rule as sendEvent.
                                override fun success(jsonResult: JSONObject?) {
                                    if (jsonResult?.getString("state").equals(
                                            "1",
                                            false
                                        )
                                    ) {
                                        // Clearing the field after an accepted send means the next
                                        // send carries only newly typed text; on rejection the
                                        // text stays in the field.
                                        edit.setText("")
                                    } else {
                                        ToastUtil.generalToast(
                                            this@ControlActivity,
                                            jsonResult?.getString("error")
                                        )
                                    }
                                }

                                override fun failure() {
                                    ToastUtil.generalToast(this@ControlActivity, "请检查网络!")
                                }

                                override fun clickNegative_503(dialogInterface: DialogInterface?) {

                                }
                            })

                    }
                })

                view.edit.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                        // Delete on an empty field is forwarded to the device as a delete key, once
                        // per press (on key down; the key up sends nothing)
                        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN) {
                            if ((v as EditText).text.length == 0) {
                                sendEvent("67")
                            }
                        }

                        // Returning false leaves the key unconsumed, so the EditText still deletes
                        // its own characters normally when it holds text.
                        return false
                    }
                })
            }

            // No animation and no key string here: the feedback plays and the settings screen
            // opens on top of this one.
            view.findViewById<ImageView>(R.id.rightButton).id -> {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                startActivity(
                    Intent(
                        this@ControlActivity,
                        ControlSettingActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * The back key closes this screen with the close animation and returns false; all other keys
     * get the default handling.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            overridePendingTransition(0, R.anim.anim_activity_close)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Fills the layout's round menu with four sectors, each sending its own key string, plus a
     * centre button that sends "23". The two branches differ only in the view class and drawables,
     * and the key strings and feedback are the same in both. The class looked up by R.id.rcv_view
     * has to match the inflated layout, so type must agree with the layout chosen in onResume.
     */
    fun roundMenuInit(view: View) {

        if (type == 2) {

            // Every sector decodes its own bitmap from the same drawable, and the centre uses a
            // separate one.
            val menuBg = R.drawable.right_black_bg
            val coreBg = R.drawable.ok_black_icon

            val rcv_view = view.findViewById<RoundMenuBlackView>(R.id.rcv_view)
            val roundMenu = RoundMenuBlackView.RoundMenu()
            roundMenu.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("20")

            }

            // Sectors are registered in the order of their addRoundMenu calls, sending 20, 21, 19
            // and then 22.
            rcv_view.addRoundMenu(roundMenu)

            val roundMenu1 = RoundMenuBlackView.RoundMenu()
            roundMenu1.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu1.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("21")
            }
            rcv_view.addRoundMenu(roundMenu1)

            val roundMenu2 = RoundMenuBlackView.RoundMenu()
            roundMenu2.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu2.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("19")
            }
            rcv_view.addRoundMenu(roundMenu2)

            val roundMenu3 = RoundMenuBlackView.RoundMenu()
            roundMenu3.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu3.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("22")
            }
            rcv_view.addRoundMenu(roundMenu3)
            // Both centre listeners give the same feedback and send "23"; the click goes through
            // sendEvent and the long click through sendLongEvent.
            rcv_view.setCoreMenu(
                1, 0.3,
                BitmapFactory.decodeResource(this@ControlActivity.resources, coreBg),
                View.OnClickListener {
                    VibratorUtil.instance(application).play_move()
                    MusicSpUtil.instance(application).play_music()
                    sendEvent("23")
                },
                View.OnLongClickListener {
                    VibratorUtil.instance(application).play_move()
                    MusicSpUtil.instance(application).play_music()
                    sendLongEvent("23")
                    // Returns true to report the long press as handled.
                    true
                }
            )
        } else {
            // Mirrors the black branch with white drawables and RoundMenuWhiteView, which is
            // imported from baselibrary rather than from homelibrary.util.
            val menuBg = R.drawable.right_white_bg
            val coreBg = R.drawable.ok_white_bg

            val rcv_view = view.findViewById<RoundMenuWhiteView>(R.id.rcv_view)
            val roundMenu = RoundMenuWhiteView.RoundMenu()
            roundMenu.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()
                sendEvent("20")

            }

            rcv_view.addRoundMenu(roundMenu)

            val roundMenu1 = RoundMenuWhiteView.RoundMenu()
            roundMenu1.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu1.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()

                sendEvent("21")
            }
            rcv_view.addRoundMenu(roundMenu1)

            val roundMenu2 = RoundMenuWhiteView.RoundMenu()
            roundMenu2.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu2.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()

                sendEvent("19")
            }
            rcv_view.addRoundMenu(roundMenu2)

            val roundMenu3 = RoundMenuWhiteView.RoundMenu()
            roundMenu3.icon = BitmapFactory.decodeResource(this@ControlActivity.resources, menuBg)
            roundMenu3.onClickListener = View.OnClickListener {
                VibratorUtil.instance(application).play_move()
                MusicSpUtil.instance(application).play_music()

                sendEvent("22")
            }
            rcv_view.addRoundMenu(roundMenu3)

            // Same centre setup as the black branch: identical arguments and key string, only the
            // centre bitmap differs.
            rcv_view.setCoreMenu(
                1, 0.3,
                BitmapFactory.decodeResource(this@ControlActivity.resources, coreBg),
                View.OnClickListener {
                    VibratorUtil.instance(application).play_move()
                    MusicSpUtil.instance(application).play_music()
                    sendEvent("23")
                },
                View.OnLongClickListener {
                    VibratorUtil.instance(application).play_move()
                    MusicSpUtil.instance(application).play_music()
                    // As in the black branch, the long click goes through longKeyEvent with the
                    // same string as the short click.
                    sendLongEvent("23")
                    true
                }
            )
        }
    }
}
