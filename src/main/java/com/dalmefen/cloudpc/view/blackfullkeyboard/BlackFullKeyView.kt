/*
 * A single on-screen keyboard key that draws itself from a BlackFullKeyEntity and reports presses
 * to an OnBlackFullKeyboardListener. Touches, a delayed Handler message and outside callers
 * (cancelViewHolder, cancelFn, changsKeyState) all drive one shared hold state, isHoldState. Each
 * change of that state repaints the root background and reports the new state through
 * onFunctionKeyStateChange. Key down and key up reach onBlackKeyboard, and a key may also show a
 * small popup above itself while pressed. setBlackKey has to be called before the key shows any
 * content, and subclasses can replace the layout, the normal background, the image and the popup
 * gate.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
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

open class BlackFullKeyView : FrameLayout, View.OnTouchListener {
    private val TAG = BlackFullKeyView::class.java.simpleName
    /**
     * Stays null until setBlackKey is called; every read below uses safe calls, so an unset key
     * shows nothing and sends no key codes.
     */
    protected var blackKeyEntity: BlackFullKeyEntity? = null
    /**
     * Copied from the entity in initView; every listener call is skipped while it is null.
     */
    protected var curKeyCode:Int? =null
    private var clickHoldState: Boolean = false
    /**
     * The label now shown, and the text given to the popup. It follows the caps, shift and NumLock
     * changes below.
     */
    protected var curKeyName: String? = null
    /**
     * Worked out once in initView, so shiftDown does nothing for keys whose entity has a blank or
     * missing shiftName.
     */
    private var canShowShiftName = false
    /**
     * 0 means idle. 1 means latched, either by a single tap on a function key, by toggling a
     * holdable key, or by the NumLock default. 2 means a function key was double-tapped. Any value
     * other than 0 shows the keyboard_bc_s background and stops updateAlpha from repainting.
     */
    private var isHoldState = 0
    /**
     * Picks the normal background in getNormalBg; only 20 and 60 have drawables of their own.
     */
    private var alphavalue = 80

    /**
     * Built on the first show, then reused until the view is detached.
     */
    var popupWindow: PopupWindow? = null
    var keyboardListener: OnBlackFullKeyboardListener? = null
    /**
     * Posted 200 ms after the first tap on an idle function key; whether it is still pending tells
     * a single tap from a double tap.
     */
    private val EVENT_UP = 1

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    /**
     * Uses the looper of the thread that builds the view. It runs only when no second tap removed
     * EVENT_UP within 200 ms, so the key latches in state 1.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == EVENT_UP) {
                removeMessages(EVENT_UP)
                isHoldState = 1
                LogUtil.i(TAG, "单击 0=》1")
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                curKeyCode?.let {
                    keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                }
            }
        }
    }


    /**
     * The layout comes from the overridable getFullKeyLayoutId. Applying alpha and attaching the
     * touch listener are posted, so they run after construction and touches before then are not
     * handled.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        post {
            updateAlpha(LoginManager.keyboardAlpha)
            setOnTouchListener(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        post {
            updateAlpha(LoginManager.keyboardAlpha)
            setOnTouchListener(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(getFullKeyLayoutId(), this, true)
        post {
            updateAlpha(LoginManager.keyboardAlpha)
            setOnTouchListener(this)
        }
    }

    /**
     * Replaces the key's content and redraws it fully through initView.
     */
    fun setBlackKey(blackKeyEntity: BlackFullKeyEntity) {
        LogUtil.i(TAG, "BlackKeyEntity:" + blackKeyEntity.toString())
        this.blackKeyEntity = blackKeyEntity
        initView()
    }


    open fun initView() {
        curKeyCode = blackKeyEntity?.keyCode
        canShowShiftName = !blackKeyEntity?.shiftName.isNullOrBlank()
        // keyCode -1 marks a hidden key: it gets a transparent background, and onTouch consumes
        // its touches without doing anything.
        if (blackKeyEntity?.keyCode == -1) {
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.color.transparent)
        } else {
            // The entity's own alpha wins; the global keyboard alpha is used only when the entity
            // has none.
            alphavalue = blackKeyEntity?.alphaValue ?: LoginManager.keyboardAlpha
            // The NumLock key starts latched (state 1) with the pressed background.
            if (blackKeyEntity?.keyCode == 458835) { //Numlock check
                isHoldState = 1
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
            } else {
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            }
        }
        // Three layouts: a label with a right-hand icon when drawableRight is set, otherwise an
        // image when keyImg is set, otherwise a plain label.
        if (isTextAndImage()) { //文字图片  返回，进入
            findViewById<ImageView>(R.id.keydrawableright).visibility = VISIBLE
            findViewById<ImageView>(R.id.keydrawableright).setImageResource(
                blackKeyEntity?.drawableRight!!
            )

            curKeyName = blackKeyEntity?.keyName
            findViewById<TextView>(R.id.keyname).visibility = VISIBLE
            findViewById<ImageView>(R.id.keyimg).visibility = INVISIBLE

            findViewById<TextView>(R.id.keyname).text = curKeyName

        } else {
            findViewById<ImageView>(R.id.keydrawableright).visibility = GONE
            if (isImage()) {
                findViewById<TextView>(R.id.keyname).visibility = GONE
                findViewById<ImageView>(R.id.keyimg).visibility = VISIBLE
                getImgRes()?.let {
                    findViewById<ImageView>(R.id.keyimg).setImageResource(it)
                }

            } else { //文字
                curKeyName = blackKeyEntity?.keyName

                findViewById<TextView>(R.id.keyname).visibility = VISIBLE
                findViewById<ImageView>(R.id.keyimg).visibility = INVISIBLE

                findViewById<TextView>(R.id.keyname).text = curKeyName
            }
        }
        // The left view is hidden only for keys marked isLeft.
        findViewById<View>(R.id.viewleft).visibility =
            if (blackKeyEntity?.isLeft == true) GONE else VISIBLE
    }

    open fun getNormalBg():Int{
       // For example, alpha 20 picks the black20 drawable, while 40 or 80 both fall through to
       // black80.
       return when(alphavalue){
           20-> R.drawable.bg_cor4_black20_border_979797
           60-> R.drawable.bg_cor4_black60_border_979797
           else->R.drawable.bg_cor4_black80_border_979797
       }
    }
    /**
     * 切换 大小写，更改按键名称
     * 子类选择性重写
     * @param isCapsed
     */
    open fun toggleCaps(isCapsed: Boolean) {
        // Case is always worked out from the entity's keyName, so toggling back and forth never
        // builds on an earlier change.
        if (blackKeyEntity?.isCanCaps == true) {
            curKeyName = blackKeyEntity?.keyName?.let {
                if (isCapsed) {
                    it.toUpperCase()
                } else {
                    it.toLowerCase()
                }
            }
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }

    /**
     * NumLock 样式展示
     * 子类选择性重写
     * @param isNumLocked
     */
    open fun toggleNumLocks(isNumLocked: Boolean) {
        // When unlocked, numLockName wins over numLockImg; if neither is set, the key keeps
        // whatever it showed before.
        if (blackKeyEntity?.isCanNumLock == true) {
            if (isNumLocked) {//NumLock
                curKeyName = blackKeyEntity?.keyName
                findViewById<TextView>(R.id.keyname).visibility = VISIBLE
                findViewById<ImageView>(R.id.keyimg).visibility = INVISIBLE

                findViewById<TextView>(R.id.keyname).text = curKeyName
            } else {
                if (!blackKeyEntity?.numLockName.isNullOrBlank()) {
                    findViewById<TextView>(R.id.keyname).text = blackKeyEntity?.numLockName
                    findViewById<TextView>(R.id.keyname).visibility = VISIBLE
                    findViewById<ImageView>(R.id.keyimg).visibility = INVISIBLE
                } else {
                    if (blackKeyEntity?.numLockImg != null) {
                        findViewById<TextView>(R.id.keyname).visibility = GONE
                        findViewById<ImageView>(R.id.keyimg).visibility = VISIBLE
                        findViewById<ImageView>(R.id.keyimg).setImageResource(blackKeyEntity?.numLockImg!!)
                    }
                }
            }
        }
    }

    /**
     * Shift按下 展示对应的按键名称
     * 子类选择性重写
     *
     * @param shiftdown
     */
    open fun shiftDown(shiftdown: Boolean) {
        // Releasing shift restores keyName, not a caps-adjusted name.
        if (canShowShiftName) {
            curKeyName =
                if (shiftdown) blackKeyEntity?.shiftName else blackKeyEntity?.keyName
            findViewById<TextView>(R.id.keyname).text = curKeyName
        }
    }


    fun updateAlpha(alphav: Int) {
        alphavalue = alphav
        // A latched or double-tapped key keeps its pressed look; the new alpha only shows once it
        // returns to 0.
        if (isHoldState == 0) { //没有激活状态
            if (blackKeyEntity?.keyCode == -1) {
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.color.transparent)
            } else {
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Hidden keys still return true, so they swallow the gesture.
        if (blackKeyEntity?.keyCode == -1) {
            return true
        }
        when (event?.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.i(TAG, "ACTION_DOWN")
                var showpop = false
                // Holdable function keys use the tap and double-tap timer; other holdable keys
                // toggle between 0 and 1; keys that can't be held just highlight while pressed.
                if (blackKeyEntity?.isCanHold == true) { //按键可以长按
                    if (blackKeyEntity?.isFunctionKey == true) { //功能键 如：ctrl等按下事件
                        if (isHoldState == 0) {
                            // A second down arrives while the first tap's timer is still pending,
                            // so it counts as a double tap and goes straight to state 2.
                            if (mHandler.hasMessages(EVENT_UP)) {
                                mHandler.removeMessages(EVENT_UP)
                                LogUtil.i(TAG, "双击 0 =》2")
                                isHoldState = 2
                                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(
                                    R.drawable.keyboard_bc_s
                                )
                                curKeyCode?.let {
                                    keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                                }
                                showpop = true
                            } else {
                                // The first tap only starts the timer; the state becomes 1 later,
                                // in mHandler, if no second tap comes.
                                mHandler.sendEmptyMessageDelayed(EVENT_UP, 200)
                                showpop = true
                            }
                        } else {
                            // A down on a latched or double-tapped function key unlatches it. No
                            // key-down is sent, but the following up sees state 0 and sends
                            // key-up.
                            showpop = false
                            LogUtil.i(TAG, "弹起 $isHoldState => 0")
                            isHoldState = 0
                            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(
                                getNormalBg()
                            )
                            curKeyCode?.let {
                                keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                            }
                        }
                    } else {
                        // Holdable keys that are not function keys toggle: a down from 0 latches,
                        // and the next down releases through cancelViewHolderSelf, which also
                        // sends key-up.
                        if (isHoldState == 0) {//初始化 0
                            isHoldState = 1
                            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(
                                R.drawable.keyboard_bc_s
                            )
                            curKeyCode?.let {
                                keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                            }
                            showpop = true
                        } else {
                            cancelViewHolderSelf() //自己弹起
                            showpop = false
                        }
                    }
                } else {//按键不可以长按
                    // Highlighted only until ACTION_UP, which restores the normal background for
                    // these keys.
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
                    showpop = true
                }

                // Key-down goes to the listener before the popup is shown. The popup appears only
                // for keys whose entity sets isShowPop.
                if (showpop) {
                    curKeyCode?.let { keycode ->
                        keyboardListener?.onBlackKeyboard(this, keycode, true)
                    }
                    curKeyCode?.let { keycode ->
                        if (blackKeyEntity?.keyCode != -1) {//非隐藏按键 显示popwindow
                            if (blackKeyEntity?.isShowPop == true) {//popwindow
                                showPopWindow()
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LogUtil.i(TAG, "ACTION_UP")
                // Key-up is sent only when nothing is latched. A latched key sends its key-up
                // later, when it is released.
                if (isHoldState == 0) {//点击操作
                    curKeyCode?.let {
                        keyboardListener?.onBlackKeyboard(this, it, false)
                    }
                }

                popupWindow?.dismiss()

                // Only keys marked as not holdable get their background back here; holdable keys
                // keep theirs until their state changes.
                if (blackKeyEntity?.isCanHold == false)
                    findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            }
        }
        return true
    }


    /**
     * 包含了父类按键状态自己取消 清除背景
     * 外部按键更改状态调用
     * @param isHide 当前按键是不是隐藏按键
     */
    fun cancelViewHolder(isHide:Boolean? = false) {
        // Acts only on holdable keys that are not function keys; function keys and keys that can't
        // be held are left alone. A null isHide counts as false.
        if (blackKeyEntity?.isFunctionKey != true) { //非功能按键 起到清除背景
            if (blackKeyEntity?.isCanHold == true) {//可以长按的按键
                // A hidden key resets from either 1 or 2, while a visible key resets only from 1.
                // Each reset sends the state change and then key-up.
                if (isHide == true) { //隐藏按键
                    if (isHoldState != 0) {//不是初始状态
                        isHoldState = 0
                        findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                        curKeyCode?.let {
                            keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                        }
                       curKeyCode?.let { keycode ->
                            keyboardListener?.onBlackKeyboard(this, keycode, false)
                        }
                    }
                } else {//不是隐藏按键
                    if (isHoldState == 1) { //是激活状态 0，1
                        isHoldState = 0
                        findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
                        curKeyCode?.let {
                            keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
                        }
                        curKeyCode?.let { keycode ->
                            keyboardListener?.onBlackKeyboard(this, keycode, false)
                        }
                    } else { //其他状态，双击中 无操作
                    }
                }
            }
        }

    }

    /**
     * 自己取消（弹起）
     */
    private fun cancelViewHolderSelf() {
        // Only state 1 is released; in state 2 nothing changes and nothing is sent.
        if (isHoldState == 1) { //是激活状态 0，1
            isHoldState = 0
            findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            curKeyCode?.let {
                keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
            }
            curKeyCode?.let { keycode ->
                keyboardListener?.onBlackKeyboard(this, keycode, false)
            }
        } else { //其他状态，双击中 无操作
        }
    }


    /**
     * Dropping the popup here means the next show builds a new one for the new window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupWindow?.dismiss()
        popupWindow = null
    }

    open fun isImage(): Boolean {
        return blackKeyEntity?.keyImg != null
    }

    open fun isTextAndImage(): Boolean {
        return blackKeyEntity?.drawableRight != null
    }

    open fun getImgRes(): Int? {
        return blackKeyEntity?.keyImg
    }

    private fun showPopWindow() {
        LogUtil.i(TAG, "width:" + width.toString() + " height:" + height.toString())
        // The check gates only building the popup and refreshing its label; positioning and
        // showAtLocation below run either way.
        if (canShowPopWindow()) {
            // The popup and its content are built once and reused. A label popup is given the
            // current curKeyName on each show, so caps and shift changes reach it; the image is not.
            if (popupWindow == null) {
                popupWindow = PopupWindow(context)
                popupWindow!!.width = context.resources.getDimension(R.dimen.qb_px_80).toInt()
                popupWindow!!.height = context.resources.getDimension(R.dimen.qb_px_84).toInt()
                popupWindow!!.setBackgroundDrawable(
                    context.getDrawable(R.mipmap.ic_black_keyview_down))
                // An image key gets a plain ImageView; other keys get the dialog_handkey_pop
                // layout cast to TextView.
                val inflate: View? = if (isImage()) {
                    ImageView(context).apply {
                        getImgRes()?.let { setImageResource(it) }
                    }
                } else {
                    val view = View.inflate(context, R.layout.dialog_handkey_pop, null) as TextView
                    view.text = curKeyName
                    view
                }
                popupWindow!!.contentView = inflate

            }
            (popupWindow?.contentView as? TextView)?.text = curKeyName
        }

        // Say qb_px_80 is 80, qb_px_4 is 4 and the key is 60 wide. Then x = (80-60-4)/2 + 4 = 12,
        // and x1 = left + 4 - 12 = left - 8. That puts the 80-wide popup 2 px right of where it
        // would be exactly centred over the key.
        val x =
            ((context.resources.getDimension(R.dimen.qb_px_80) - width - context.resources.getDimension(
                R.dimen.qb_px_4
            )) / 2).toInt() + context.resources.getDimension(R.dimen.qb_px_4).toInt()

        val location = IntArray(2)
        getLocationInWindow(location)
        val x1 = location[0] + context.resources.getDimension(R.dimen.qb_px_4) - x
        // The popup's top sits one popup height above the key's top edge, so its bottom lines up
        // with the top of the key.
        val y =
            location[1] - context.resources.getDimension(R.dimen.qb_px_84)

        popupWindow?.showAtLocation(
            this, Gravity.NO_GRAVITY, x1.toInt(), y.toInt()
        )

        // After 300 ms off the main thread, the block object runs on the main thread with this
        // view. A new scope is created on every show.
        CoroutineScope(Dispatchers.Default).launch {
            delay(300)//延时
            withContext(Dispatchers.Main, BlackFullKeyViewShowPopWindowClosure2x1(this@BlackFullKeyView))
        }
    }

    /**
     * popwindow 全部展示前
     * @return
     */
    open fun canShowPopWindow(): Boolean {
        return true
    }

    fun cancelFn() {
        // Only the key with code -105 responds, and only from state 1, through
        // cancelViewHolderSelf.
        if (blackKeyEntity?.keyCode == -105) {
            cancelViewHolderSelf()
        }
    }

    /**
     * The new state comes from outside, not from touches: 458809 takes capsState, 458835 (NumLock)
     * takes numLockState, and 458825 takes the inverse of insertState. The listener is told and
     * the key repainted; every other key ignores this call.
     */
    fun changsKeyState(capsState: Int, numLockState: Int, insertState: Int) {
        if (blackKeyEntity?.keyCode == 458809 || blackKeyEntity?.keyCode == 458835 || blackKeyEntity?.keyCode == 458825) {
            isHoldState = when(blackKeyEntity?.keyCode){
                458809->capsState
                458835->numLockState
                else->{
                     // For example, insertState 1 gives state 0 (normal background), and any other
                     // value such as 0 gives state 1 (pressed background).
                     if(insertState==1) 0 else 1
                }
            }
            curKeyCode?.let {
                keyboardListener?.onFunctionKeyStateChange(it, isHoldState)
            }
            if (isHoldState == 0) {//按钮初始状态
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(getNormalBg())
            } else {
                findViewById<RelativeLayout>(R.id.fullrootview).setBackgroundResource(R.drawable.keyboard_bc_s)
            }
        }
    }

    /**
     * It is called from every constructor before any subclass field is set, so an override should
     * only return a resource id.
     */
    open fun getFullKeyLayoutId(): Int {
        return R.layout.view_blackfullkey
    }


}
