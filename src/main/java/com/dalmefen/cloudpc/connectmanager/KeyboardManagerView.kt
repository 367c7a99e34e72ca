/*
 * Hosts two on-screen keyboard layouts, a float keyboard button and a surface-move float button,
 * and routes their callbacks. Key events go to the KeyboardManager given through
 * setkeyboardManager, with an optional click sound and vibration switched by LoginManager flags;
 * scale and move events go to the OnSufaceScaleTransListener. LoginManager.vKeyboardType picks the
 * layout: 0 shows doublehandkeyboard and 1 shows blackfullkeyboard, and a visible layout is
 * animated out before the other is animated in. Listeners, sound and vibrator are set up in a
 * posted block, so events that arrive before it runs find them null.
 */
package com.dalmefen.cloudpc.connectmanager

import android.content.Context
import android.media.SoundPool
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.xVibrate
import com.dalmefen.cloudpc.view.KeyboardManager
import com.dalmefen.cloudpc.view.OnScaleSelectListener
import com.dalmefen.cloudpc.view.OnSurfaceMoveFloatListener
import com.dalmefen.cloudpc.view.blackfullkeyboard.OnFloatKeyboardListener
import kotlinx.android.synthetic.main.view_keyboard_manager.view.*

class KeyboardManagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs), OnCustomKeyboardListener, OnFloatKeyboardListener,
    OnScaleSelectListener, OnSurfaceMoveFloatListener {


    // Stays null until setkeyboardManager is called, and key events are dropped silently until
    // then.
    private var keyboardManager: KeyboardManager? = null// 键盘管理
    private var scaleTransListener: OnSufaceScaleTransListener? = null

    private var soundPool: SoundPool? = null
    // Null until the posted block loads the click sound, so playSound does nothing before that.
    private var soundId: Int? = null
    private var vibrator: Vibrator? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_keyboard_manager, this, true)
        // Runs after the constructor returns, once the message queue handles it; until then the
        // child keyboards have no listeners and the sound fields stay null.
        post {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(context, R.raw.keyclick, 1)
            //监听键盘输入
            blackfullkeyboard.setCustomKeyboardListener(this)
            blackfullkeyboard.setScaleChangeListener(this)
            doublehandkeyboard.setKeyboardListener(this)
            doublehandkeyboard.setScaleChangeListener(this)
            // Called after both listeners are set on doublehandkeyboard, so its keys have a
            // receiver from the start.
            doublehandkeyboard.initKeys()
            floatmenu_keyboard.setFloatKeyboardListener(this)
            //监听浮球移动
            surfacemovefloatbigbtn.setListener(this)
            // 浮球的大按钮
            surfacemovefloatbtn.setFloatBigButon(surfacemovefloatbigbtn)
        }
    }

    // The float menu button always opens the keyboard of the current type and never closes one.
    override fun onFloatKeyboardClick() {
        showKeyboard()
    }

    /**
     * 设置键盘管理器
     */
    fun setkeyboardManager(km: KeyboardManager) {
        keyboardManager = km
    }

    /**
     * 设置缩放监听
     */
    fun setScaleTransListener(scaleTransListener: OnSufaceScaleTransListener) {
        this.scaleTransListener = scaleTransListener
    }

    /**
     * 显示键盘布局
     */
    fun showKeyboard() {
        // With type 0 and blackfullkeyboard visible, blackfullkeyboard animates out and
        // doublehandkeyboard is shown from its end callback. Any type other than 0 or 1 shows
        // nothing.
        when (LoginManager.vKeyboardType) {
            0 -> {
                if (blackfullkeyboard.visibility == VISIBLE) {
                    blackfullkeyboard.showKeyboardAnim(false) {
                        doublehandkeyboard.showKeyboardAnim(true) {
                        }
                    }
                } else {
                    doublehandkeyboard.showKeyboardAnim(true) {
                    }
                }
            }

            1 -> {
                if (doublehandkeyboard.visibility == VISIBLE) {
                    doublehandkeyboard.showKeyboardAnim(false) {
                        blackfullkeyboard.showKeyboardAnim(true) {
                        }
                    }
                } else {
                    blackfullkeyboard.showKeyboardAnim(true) {
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        // Both layouts are animated out whichever one is visible, so the type does not need
        // checking here.
        doublehandkeyboard.showKeyboardAnim(false) {

        }
        blackfullkeyboard.showKeyboardAnim(false) {

        }
    }

    /**
     * 切换显示/隐藏
     */
    fun toggleKeyboard() {
        // Either layout being visible counts as open, so one tap closes both, and the next tap
        // opens the type stored in LoginManager.
        if (blackfullkeyboard.visibility == VISIBLE || doublehandkeyboard.visibility == VISIBLE) {
            hideKeyboard()
        } else {
            showKeyboard()
        }
    }

    /**
     *
     * 按键按下和抬起
     * @param keycode 键盘码
     * @param flag 按键状态，0为按下
     * @param shift shift键
     * @param lshift 左shift键
     * @param rshift 右shift键
     * @param meta window键
     * @param lmeta 左window键
     * @param rmeta 右window键
     * @param control control键
     * @param lcontrol 左control键
     * @param rcontrol 右control键
     * @param alt alt键
     * @param lalt 左alt键
     * @param ralt 右alt键
     */
    override fun onKeyboardDown(
        keycode: Int,
        flag: Int,
        shift: Boolean?,
        lshift: Boolean?,
        rshift: Boolean?,
        meta: Boolean?,
        lmeta: Boolean?,
        rmeta: Boolean?,
        control: Boolean?,
        lcontrol: Boolean?,
        rcontrol: Boolean?,
        alt: Boolean?,
        lalt: Boolean?,
        ralt: Boolean?
    ) {

        // 按下输入模式切换键时收起键盘
        if (flag == 0 && keycode == -3) {
            // The press of keycode -3 is used only here and is not forwarded, so the keyboard
            // manager never receives it.
            hideKeyboard()
        } else {
            keyboardManager?.onKeyboardDown(
                keycode,
                flag,
                shift,
                lshift,
                rshift,
                meta,
                lmeta,
                rmeta,
                control,
                lcontrol,
                rcontrol,
                alt,
                lalt,
                ralt
            )
            // Sound and vibration follow only presses (flag 0), not releases, so each keystroke
            // gives one click.
            if (flag == 0 && LoginManager.keySound) {
                playSound()
            }
            if (flag == 0 && LoginManager.keyVibrate) {
                // Null-safe because vibrator is set only in the posted block.
                vibrator?.xVibrate(20)
            }
        }
    }

    /**
     * 键盘布局切换
     */
    override fun transKeyboardType(curKeyboardIsHand: Boolean) {
        // The new type is stored before the switch, so later calls to showKeyboard use it. For
        // example, true stores 1, and if doublehandkeyboard is visible it animates out and
        // blackfullkeyboard animates in.
        if (curKeyboardIsHand) {
            LoginManager.vKeyboardType = 1
        } else {
            LoginManager.vKeyboardType = 0
        }
        when (LoginManager.vKeyboardType) {
            0 -> {
                if (blackfullkeyboard.visibility == VISIBLE) {
                    blackfullkeyboard.showKeyboardAnim(false) {
                        doublehandkeyboard.showKeyboardAnim(true) {

                        }
                    }
                } else if (doublehandkeyboard.visibility == VISIBLE) {
                    // If the layout for the new type is already visible, it is hidden rather than
                    // shown again, so the same request acts as a toggle.
                    doublehandkeyboard.showKeyboardAnim(false) {

                    }
                } else {
                    doublehandkeyboard.showKeyboardAnim(true) {

                    }
                }

            }

            1 -> {
                if (doublehandkeyboard.visibility == VISIBLE) {
                    doublehandkeyboard.showKeyboardAnim(false) {
                        blackfullkeyboard.showKeyboardAnim(true) {
                        }
                    }
                } else if (blackfullkeyboard.visibility == VISIBLE) {
                    blackfullkeyboard.showKeyboardAnim(false) {
                    }
                } else {
                    blackfullkeyboard.showKeyboardAnim(true) {
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 播放按键音
     */
    private fun playSound() {
        soundId?.let {
            // Left volume 0.1, right 0.5, priority 0, no loop, normal rate.
            soundPool?.play(it, 0.1f, 0.5f, 0, 0, 1f)
        }
    }

    /**
     * 缩放按钮回调
     */
    override fun onScaleSelect(scale: Float) {
        // The move button gets true only when the scale is above 1: 1.5 gives true and 1.0 gives
        // false. The scale is then passed on unchanged.
        surfacemovefloatbtn.toggleShow(scale > 1)
        scaleTransListener?.onScaleChange(scale)
    }

    /**
     * 移动按钮移动
     */
    override fun onFloatMove(dx: Float, dy: Float) {
        // dx and dy pass through unchanged, and nothing happens if no listener is set.
        scaleTransListener?.onFloatMove(dx, dy)
    }

    /**
     * 移动按钮移动回中心
     */
    override fun onBackCenter() {
        scaleTransListener?.onBackCenter()

    }

    // Left empty, so hiding a keyboard triggers nothing here.
    override fun afterHideKeyboard() {
    }

    fun updatefkeystate(keycapslock: Int, keynumblock: Int, keyinsert: Int) {
        // Both layouts get the same three states, so whichever one is shown next matches.
        blackfullkeyboard.changesKeyState(keycapslock, keynumblock, keyinsert)
        doublehandkeyboard.changesKeyState(keycapslock, keynumblock, keyinsert)
    }


}
