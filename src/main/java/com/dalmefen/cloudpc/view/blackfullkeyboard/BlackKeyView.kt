/*
 * Draws one key of an on-screen keyboard as a RelativeLayout and turns touches on it into key-down
 * and key-up reports for keyboardListener. setBlackKey must be called first: it stores the
 * BlackKeyEntity, and initView reads the key code, label or image, transparency and any starting
 * hold state from it. onTouch, the Handler and cancelViewHolder share isHoldState, moving holdable
 * keys between released, held and double-tapped states and reporting each change through
 * onHoldKeyStateChange. A press can also show a small popup near the key, built once and reused
 * until the view is detached.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses change the layout, normal background, image and popup rules through the open methods;
 * every constructor inflates getFullKeyLayoutId into this view, applies getNormalBg and makes the
 * view its own touch listener.
 */
open class BlackKeyView : RelativeLayout, View.OnTouchListener {

    private val TAG = "BlackKeyView"

    /**
     * black 属性
     */
    protected var blackKeyEntity: BlackKeyEntity? = null
    /**
     * Copied from the entity in initView; while it is null no touch sends any report, because
     * every listener call sits inside curKeyCode?.let.
     */
    protected var curKeyCode: Int? = null
    /**
     * The label currently shown and also the text the popup shows; initView sets it only for text
     * keys, and toggleCaps recases it.
     */
    protected var curKeyName: String? = null
    protected var isShiftDown = false

    /**
     * 监听
     */
    var keyboardListener: OnBlackKeyboardListener? = null

    /**
     * All three constructors do the same three steps. The background set here uses the default
     * alpha of 80 and is set again in initView once the entity's alpha is known.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        setBackgroundResource(getNormalBg())
        setOnTouchListener(this)
    }


    //设置按 钮元 属性
    fun setBlackKey(blackKeyEntity: BlackKeyEntity) {
        LogUtil.i(TAG, "BlackKeyEntity:"+blackKeyEntity)
        this.blackKeyEntity = blackKeyEntity

        // initView reads every value from the entity, so it must run after the field is stored.
        initView()
    }

    open fun initView() {
        // The entity's alpha wins, and LoginManager.keyboardAlpha is the fallback when the entity
        // has none; getNormalBg then maps the value to a drawable.
        alphavalue = blackKeyEntity?.alphaValue ?: LoginManager.keyboardAlpha
        curKeyCode = blackKeyEntity?.keyCode
        // A holdable key that starts held shows the pressed drawable with isHoldState 1, so its
        // next press releases it.
        if (blackKeyEntity?.isCanHold == true) {
            if (blackKeyEntity?.isHoldState == true) {
                isHoldState  = 1
                setBackgroundResource(R.drawable.keyboard_bc_s)
            } else {
                setBackgroundResource(getNormalBg())
            }
        } else {
            setBackgroundResource(getNormalBg())
        }


        // Only one of the image view and the label view is visible at a time.
        if (isImage()) {
            findViewById<TextView>(R.id.keyname).visibility = View.GONE
            findViewById<ImageView>(R.id.keyimg).visibility = View.VISIBLE
            getImgRes()?.let {
                findViewById<ImageView>(R.id.keyimg).setImageResource(it)
            }

        } else {
            curKeyName = blackKeyEntity?.keyName
            findViewById<TextView>(R.id.keyname).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.keyimg).visibility = View.GONE
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }

    open fun isImage(): Boolean {
        // A key counts as an image key whenever keyImg is set, even if it also has a keyName.
        return blackKeyEntity?.keyImg != null
    }

    open fun getImgRes(): Int? {
        return blackKeyEntity?.keyImg
    }

    /**
     * 大小写切换 isCapsed:true大写 false小写
     */
    open fun toggleCaps(isCapsed: Boolean) {
        // Only keys marked isCanCaps change. The name is re-read from the entity before recasing,
        // so toggles never compound: 'a' becomes 'A' and then 'a' again.
        if (blackKeyEntity?.isCanCaps == true) {
            curKeyName = blackKeyEntity?.keyName
            curKeyName = if (isCapsed) {
                curKeyName?.toUpperCase()
            } else {
                curKeyName?.toLowerCase()
            }
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }

    open fun shiftDown(shiftdown: Boolean) {
        isShiftDown = shiftdown
    }

    /**
     * 弹起pop
     */
    var popupWindow: PopupWindow? = null

    /**
     * Returning false stops showPopWindow from building a popup. A popup that already exists is
     * still shown, because the show call sits outside that check.
     */
    open fun canShowPopWindow(): Boolean {
        return true
    }

    private fun showPopWindow() {
        LogUtil.i(TAG, "width:$width height:" + height)
        if (canShowPopWindow()) {
            // The popup and its content are built on the first press only. Later presses reuse
            // them, and a label popup is given the current curKeyName, so toggleCaps reaches it.
            if (popupWindow == null) {
                popupWindow = PopupWindow(context)
                popupWindow!!.width =
                    context.resources.getDimension(R.dimen.qb_px_80).toInt()
                popupWindow!!.height =
                    context.resources.getDimension(R.dimen.qb_px_84).toInt()
                popupWindow!!.setBackgroundDrawable(context.getDrawable(R.mipmap.ic_black_keyview_down))
                if (isImage()) {
                    var imageview = ImageView(context)
                    getImgRes()?.let {
                        imageview.setImageResource(it)
                    }
                    popupWindow!!.contentView = imageview
                } else {
                    var view = View.inflate(context, R.layout.dialog_handkey_pop, null)
                    (view as TextView).text = curKeyName
                    popupWindow!!.contentView = view
                }
            }
            (popupWindow?.contentView as? TextView)?.text = curKeyName
        }
        // x centres the wider popup over the key. With a popup width of 80 and a key width of 60,
        // x is 10 and the popup is shifted 10 left.
        val x: Int =
            (context.resources.getDimension(R.dimen.qb_px_80) - width).toInt() / 2
        // The y offset equals the key's height and is added to the drop-down anchor position.
        popupWindow?.showAsDropDown(this, -x, height, Gravity.CENTER)
        // 延时300ms后切回主线程
        CoroutineScope(Dispatchers.Default).launch {
            delay(300)
            // After the delay, BlackKeyViewShowPopWindowClosure2x1 runs with this view on the main
            // thread. The scope is not tied to the view, so the coroutine still runs if the view
            // is detached first.
            withContext(Dispatchers.Main, BlackKeyViewShowPopWindowClosure2x1(this@BlackKeyView))
        }
    }

    /**
     * Any alpha other than 20 or 60, including unexpected values, gets the 80 drawable.
     */
    open fun getNormalBg(): Int {
        return when(alphavalue){
            20 -> R.drawable.bg_cor4_black20_border_979797
            60 -> R.drawable.bg_cor4_black60_border_979797
            else -> R.drawable.bg_cor4_black80_border_979797
        }
    }

    /**
     * This sets the label without touching curKeyName, so a later popup or toggleCaps uses the
     * stored name instead.
     */
    fun changeText(text: String){
        LogUtil.i(TAG, "changeText "+text)
        findViewById<TextView>(R.id.keyname).text = text
    }

    /**
     * 按钮状态, 当实体为功能按钮时，存在这个状态
     * 0: 弹起状态
     * 1: 长按按下
     * 2: 双击按下
     */
    private var isHoldState = 0 //表示当前按钮是否hold状态

    /**
     * The what-code of the delayed message that tells a single tap from a double tap on holdable
     * function keys. While it is queued, a second press counts as a double tap.
     */
    private val EVENT_UP = 1

    private var alphavalue = 80//透明值 60 80 20

    /**
     * The normal background is redrawn at once, even if the key is currently held.
     */
    fun updateAlpha(alphav: Int) {
        alphavalue = alphav
        setBackgroundResource(getNormalBg())
    }

    /**
     * A press reports a key-down and a release reports a key-up, each carrying the entity's
     * modifier flags, except where the hold states below swallow one of them. The method always
     * returns true, so this view consumes the whole gesture.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> { // DOWN
                LogUtil.i(TAG, "ACTION_DOWN")
                var keyhold = true // 是否需要 触发上报，长按状态下弹起功能键 不需要触发事件
                if (blackKeyEntity?.isCanHold == true) {//是否可hold
                    if (blackKeyEntity?.isFunctionKey == true) { //是否为功能键
                        // On a function key, the first press queues EVENT_UP for 200 ms. A second
                        // press inside that window cancels it and enters state 2 (double tap);
                        // otherwise the Handler moves the key to state 1.
                        if (isHoldState == 0) {
                            if (mHandler.hasMessages(EVENT_UP)) {
                                mHandler.removeMessages(EVENT_UP)
                                LogUtil.i(TAG, "双击 0 =》2")
                                isHoldState = 2
                                v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                                curKeyCode?.let {
                                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                                }
                            } else {
                                mHandler.sendEmptyMessageDelayed(EVENT_UP, 200)
                            }
                        } else {
                            // A press on a held function key, whether in state 1 or 2, releases it
                            // to 0 without a key-down. The ACTION_UP that follows then sends the
                            // key-up.
                            keyhold = false
                            LogUtil.i(TAG, "弹起 $isHoldState => 0")
                            isHoldState = 0
                            v?.setBackgroundResource(getNormalBg())
                            curKeyCode?.let {
                                keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                            }
                        }
                    } else {
                        // Other holdable keys toggle: the first press holds them at state 1 and
                        // sends a key-down, and the next press goes through cancelViewHolder,
                        // which sends the key-up.
                        if (isHoldState == 0) {
                            isHoldState = 1
                            v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                            curKeyCode?.let {
                                keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                            }
                        } else {
                            keyhold = false
                            cancelViewHolder(v)
                        }
                    }
                } else {
                    // Ordinary keys only show the pressed drawable until ACTION_UP resets it.
                    v?.setBackgroundResource(R.drawable.keyboard_bc_s)
                }
                if (keyhold) {
                    curKeyCode?.let {
                        keyboardListener?.onBlackKeyboard(
                            this,
                            keyCode = it,
                            isHoldState = true,
                            isHoldShift = blackKeyEntity?.isShiftMode ?: false,
                            isHoldCtrl = blackKeyEntity?.isCtrlMode ?: false,
                            isHoldAlt = blackKeyEntity?.isAltMode ?: false,
                            isHoldWin = blackKeyEntity?.isWinMode ?: false
                        )
                    }
                }
                if (blackKeyEntity?.isShowPop == true) {
                    showPopWindow()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> { // UP
                LogUtil.i(TAG, "ACTION_UP")
                popupWindow?.dismiss()
                // While EVENT_UP is queued the key-up is held back. For example, tap Ctrl: the
                // down is sent, the up within 200 ms sends nothing, and the Handler then sets
                // state 1; the key-up comes on the later press that releases it.
                if (!mHandler.hasMessages(EVENT_UP)) {
                    // Keys in state 1 or 2 send no key-up on release.
                    if (isHoldState == 0) {
                        curKeyCode?.let {
                            keyboardListener?.onBlackKeyboard(
                                this,
                                keyCode = it,
                                isHoldState = false,
                                isHoldShift = blackKeyEntity?.isShiftMode ?: false,
                                isHoldCtrl = blackKeyEntity?.isCtrlMode ?: false,
                                isHoldAlt = blackKeyEntity?.isAltMode ?: false,
                                isHoldWin = blackKeyEntity?.isWinMode ?: false
                            )
                        }
                    }
                    // Only keys whose isCanHold is exactly false are reset; holdable keys keep the
                    // background their hold state set.
                    if (blackKeyEntity?.isCanHold == false) {//不可忽略的按钮，松开状态还原
                        v?.setBackgroundResource(getNormalBg())
                    }
                }
            }
        }
        return true
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the view. Its message fires
     * 200 ms after a lone first press on a holdable function key and turns that press into a
     * single-tap hold.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == EVENT_UP) {
                // This drops any other EVENT_UP still queued, so one hold is reported only once.
                this.removeMessages(EVENT_UP)
                isHoldState = 1
                LogUtil.i(TAG, "单击 0=》1")
                setBackgroundResource(R.drawable.keyboard_bc_s)
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
            }
        }
    }

    /**
     * 取消 hold状态，键盘收起等
     */
    fun cancelViewHolder(v: View?, isHide: Boolean? = false) {
        // With isHide true, any held state (1 or 2) is cleared, as when the keyboard is hidden;
        // otherwise only state 1 is cleared, so a double-tapped key stays held. Each clear reports
        // the state change first and then a key-up.
        if (isHide == true) {
            if (isHoldState != 0) {
                isHoldState = 0
                v?.setBackgroundResource(getNormalBg())
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
                curKeyCode?.let {
                    keyboardListener?.onBlackKeyboard(
                        this,
                        keyCode = it,
                        isHoldState = false,
                        isHoldShift = blackKeyEntity?.isShiftMode ?: false,
                        isHoldCtrl = blackKeyEntity?.isCtrlMode ?: false,
                        isHoldAlt = blackKeyEntity?.isAltMode ?: false,
                        isHoldWin = blackKeyEntity?.isWinMode ?: false
                    )
                }
            }
        } else {
            if (isHoldState == 1) {
                isHoldState = 0
                v?.setBackgroundResource(getNormalBg())
                curKeyCode?.let {
                    keyboardListener?.onHoldKeyStateChange(it, isHoldState)
                }
                curKeyCode?.let {
                    keyboardListener?.onBlackKeyboard(
                        this,
                        keyCode = it,
                        isHoldState = false,
                        isHoldShift = blackKeyEntity?.isShiftMode ?: false,
                        isHoldCtrl = blackKeyEntity?.isCtrlMode ?: false,
                        isHoldAlt = blackKeyEntity?.isAltMode ?: false,
                        isHoldWin = blackKeyEntity?.isWinMode ?: false
                    )
                }
            }
        }
    }

    /**
     * Dropping the popup here makes the first press after reattaching build a fresh one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Every constructor calls this, so an override runs before the subclass's own fields are
     * initialised and must not depend on them.
     */
    open fun getFullKeyLayoutId(): Int{
        return R.layout.view_blackkey
    }
}
