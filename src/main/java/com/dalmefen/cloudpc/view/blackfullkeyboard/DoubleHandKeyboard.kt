/*
 * Shows a keyboard as left and right six-column grids filled from one of three key tables
 * (letters, symbols or function keys), picked by keyType. Key views report through onBlackKeyboard
 * and onHoldKeyStateChange. onBlackKeyboard either switches page or forwards the code, a flag and
 * modifier states to keyboardListener. onHoldKeyStateChange records held modifiers in holdKeyMap.
 * capsChange combines holdKeyMap with isCapLocksed to set the case drawn on visible keys, and
 * initKeys must run before the grids show any keys.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.AnimationUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.CusSegmentAlphaProgressbar
import com.dalmefen.cloudpc.view.CusSegmentProgressbar
import com.dalmefen.cloudpc.view.OnAlphaSelectListener
import com.dalmefen.cloudpc.view.OnScaleSelectListener

/**
 * Page indices stored in keyType; each equals a page key code minus PAGE_WORD, e.g. PAGE_SYMBOL
 * -19 - (-20) = 1.
 */
val KEYTYPE_WORD = 0

val KEYTYPE_SYMBOL = 1

val KEYTYPE_FUNCTION = 2

/**
 * 双手键盘：左右两块键区，字母、符号、功能三页切换
 */
class DoubleHandKeyboard(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    OnBlackKeyboardListener, OnAlphaSelectListener {

    private val TAG = "DoubleHandKeyboard"

    //键盘的回调
    internal var keyboardListener: OnCustomKeyboardListener? = null

    //当前页：字母、符号、功能
    private var keyType = KEYTYPE_WORD

    //大小写是否锁定
    private var isCapLocksed = false

    //Shift、Ctrl、Alt、Win（左右）的按下状态
    private val holdKeyMap: MutableMap<Int, Boolean> = HashMap()

    val leftAdapter = BlackAdapter(mutableListOf(), this)
    val rightAdapter = BlackAdapter(mutableListOf(), this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_doublehandkeyboard, this, true)
        findViewById<RecyclerView>(R.id.doublehand_left).apply {
            layoutManager = GridLayoutManager(context, 6).apply { spanSizeLookup = LeftSpanSizeLookup(this@DoubleHandKeyboard) }
            adapter = leftAdapter
        }
        findViewById<RecyclerView>(R.id.doublehand_right).apply {
            layoutManager = GridLayoutManager(context, 6).apply { spanSizeLookup = RightSpanSizeLookup(this@DoubleHandKeyboard) }
            adapter = rightAdapter
        }
        findViewById<View>(R.id.doublehand_close_btn).onClick(HideKeyboardClickListener(this))
        findViewById<TextView>(R.id.doublehand_transkeyboard_btn).onClick(TransKeyboardTypeClickListener(this))
        findViewById<View>(R.id.doublehand_alpha_btn).onClick(AlphaProgressToggleClickListener(this))
        findViewById<View>(R.id.doublehand_scale_btn).onClick(ScaleProgressToggleClickListener(this))
        findViewById<CusSegmentAlphaProgressbar>(R.id.alphaprogressbar).alphaSelectListener = this
    }

    fun setKeyboardListener(listener: OnCustomKeyboardListener) {
        keyboardListener = listener
    }

    //缩放滑竿回调
    fun setScaleChangeListener(listener: OnScaleSelectListener) {
        findViewById<CusSegmentProgressbar>(R.id.scaleprogressbar).listener = listener
    }

    /**
     * 按当前页填充左右键区
     */
    fun initKeys() {
        val keys = when (keyType) {
            KEYTYPE_SYMBOL -> symbolKeys
            KEYTYPE_FUNCTION -> functionKeys
            else -> wordKeys
        }
        // Each adapter gets its own copy, leaving the lazy tables unchanged.
        leftAdapter.setNewData(keys.first.toMutableList())
        rightAdapter.setNewData(keys.second.toMutableList())
        // forEachKey only reaches views the grids hold, so the refresh is posted to run after the
        // new page has had a chance to bind.
        post { capsChange() }
    }

    override fun onBlackKeyboard(
        blackKeyView: BlackKeyView, keyCode: Int, isHoldState: Boolean,
        isHoldShift: Boolean, isHoldCtrl: Boolean, isHoldAlt: Boolean, isHoldWin: Boolean
    ) {
        // The flag below gets 4 on a press and 1 while caps lock is on, except for code 458809
        // (the Caps key); pressing a letter with caps locked sends 5, and its release sends 1.
        val code = keyCode
        val isPress = isHoldState
        LogUtil.i(TAG, "onBlackKeyboard $code isPress:$isPress")
        when (code) {
            // Page keys switch only on release, e.g. PAGE_FUNCTION gives keyType -18 - (-20) = 2,
            // and they return early so they never reach keyboardListener.
            PAGE_WORD, PAGE_SYMBOL, PAGE_FUNCTION -> {
                if (!isPress) {
                    keyType = code - PAGE_WORD
                    initKeys()
                }
                return
            }
        }
        // Caps 位跟随远端锁定状态；按键自带的 Shift 模式（如符号页的 !）与按住的 Shift 一起发
        val flag = (if (isPress) 4 else 0) or (if (isCapLocksed && code != 458809) 1 else 0)
        // Left Shift also counts when the key itself asks for Shift mode; right Shift comes only
        // from holdKeyMap.
        val lshift = isHoldShift || holdKeyMap[458977] == true
        val rshift = holdKeyMap[458981] == true
        // Win, Ctrl and Alt are each sent as the same value twice followed by false; only Shift
        // has separate left and right values.
        keyboardListener?.onKeyboardDown(
            code, flag, lshift || rshift, lshift, rshift,
            isHoldWin || holdKeyMap[458979] == true, isHoldWin || holdKeyMap[458979] == true, false,
            isHoldCtrl || holdKeyMap[458976] == true, isHoldCtrl || holdKeyMap[458976] == true, false,
            isHoldAlt || holdKeyMap[458978] == true, isHoldAlt || holdKeyMap[458978] == true, false
        )
        // 普通键抬起后松开按住的 Shift 等键
        if (!isPress && !holdKeyMap.containsKey(code)) {
            // Entries stay in holdKeyMap after release, so releasing any key that once reported a
            // hold state skips this; releasing any other key clears holds on visible keys.
            cancelHolder(false)
        }
    }

    /**
     * Non-zero state means held; only the two Shift codes change the case shown, so only they
     * refresh it.
     */
    override fun onHoldKeyStateChange(keycode: Int, state: Int) {
        holdKeyMap[keycode] = state != 0
        if (keycode == 458977 || keycode == 458981) capsChange()
    }

    /**
     * Saved to LoginManager, where ShortCutsAdapter reads its starting value, then pushed to each
     * key view the grids hold.
     */
    override fun onAlphaSelect(aplha: Int) {
        LoginManager.keyboardAlpha = aplha
        forEachKey { it.updateAlpha(aplha) }
    }

    /**
     * 开关键盘的动画
     */
    fun showKeyboardAnim(isShow: Boolean, callBack: () -> Unit) {
        // Only a real state change animates, otherwise callBack is never run; held keys are
        // released on hide even when the keyboard is already hidden.
        if (isShow) {
            if (visibility != VISIBLE) {
                visibility = VISIBLE
                val inAnim = AnimationUtils.translateAnimationOut(100)
                inAnim.setAnimationListener(ShowKeyboardAnimEndListener(this, callBack))
                startAnimation(inAnim)
            }
        } else {
            cancelHolder(true)
            if (visibility == VISIBLE) {
                val outAnim = AnimationUtils.translateAnimationIn(100)
                outAnim.setAnimationListener(HideKeyboardAnimEndListener(this, callBack))
                startAnimation(outAnim)
            }
        }
    }

    /**
     * Only capState matters: 1 means caps lock on and any other value off; the num lock and insert
     * states are only logged.
     */
    fun changesKeyState(capState: Int, numLockState: Int, insertState: Int) {
        LogUtil.i(TAG, "$capState $numLockState $insertState")
        isCapLocksed = capState == 1
        capsChange()
    }

    /**
     * Upper case shows when exactly one of caps lock and a held Shift applies: locked with no
     * Shift gives upper, locked with Shift gives lower.
     */
    private fun capsChange() {
        val shift = holdKeyMap[458977] == true || holdKeyMap[458981] == true
        forEachKey { it.toggleCaps(isCapLocksed != shift) }
    }

    private fun cancelHolder(isHide: Boolean) {
        forEachKey { it.cancelViewHolder(it, isHide) }
    }

    private fun forEachKey(action: (BlackKeyView) -> Unit) {
        listOf(R.id.doublehand_left, R.id.doublehand_right).forEach { id ->
            val grid = findViewById<RecyclerView>(id)
            for (i in 0 until grid.childCount) {
                grid.getChildAt(i).findViewById<BlackKeyView>(R.id.blackkey)?.let(action)
            }
        }
    }

    /**
     * A key shows a pop only when its code is positive and it is not a hold key, so page keys, -3
     * and modifiers show none.
     */
    private fun key(code: Int, name: String, span: Int = 1, caps: Boolean = false, hold: Boolean = false, shift: Boolean = false) =
        BlackKeyEntity(code, name, spanSize = span, isCanCaps = caps, isCanHold = hold, isShowPop = code > 0 && !hold, isShiftMode = shift)

    /**
     * Codes run up from 458756 for 'a'; e.g. 'q' is 16 letters on, giving 458772.
     */
    private fun letters(text: String) = text.map { key(458756 + (it - 'a'), it.toString(), caps = true) }

    /**
     * Infix to binds looser than +, so everything before to is the left list. Each row sums to six
     * spans, e.g. Esc 1 + qwert 5.
     */
    private val wordKeys by lazy {
        listOf(key(458793, "Esc")) + letters("qwert") + key(458795, "Tab") + letters("asdfg") +
            key(458977, "Shift", 2, hold = true) + letters("zxcv") +
            key(PAGE_SYMBOL, "123", 2) + key(PAGE_FUNCTION, "Fn") + key(458976, "Ctrl", hold = true) + key(458796, "Space", 2) to
            letters("yuiop") + key(458794, "Back") + letters("hjkl") + key(458792, "Enter", 2) +
            letters("bnm") + key(458806, ",") + key(458807, ".") + key(458981, "Shift", hold = true) +
            key(458796, "Space", 2) + key(458978, "Alt", hold = true) + key(458979, "Win", hold = true) + key(458809, "Caps") + key(-3, "⌨")
    }

    private val symbolKeys by lazy {
        val digits = "1234567890"
        val shifted = "!@#$%^&*()"
        // '1' to '9' map to 458782 to 458790 and '0' to 458791; each shifted symbol reuses its
        // digit's code, e.g. ')' shares 458791.
        val digitKeys = digits.mapIndexed { i, c -> key(if (c == '0') 458791 else 458782 + i, c.toString()) }
        val shiftKeys = shifted.mapIndexed { i, c -> key(if (i == 9) 458791 else 458782 + i, c.toString(), shift = true) }
        // Five digits and five shifted symbols go left and the rest go right; '_', '+' and '?'
        // reuse the codes of '-', '=' and '/'.
        digitKeys.take(5) + shiftKeys.take(5) + key(458797, "-") + key(458798, "=") + key(458799, "[") + key(458800, "]") +
            key(458805, "`") + key(458801, "\\") + key(PAGE_WORD, "ABC", 2) + key(458796, "Space", 4) to
            digitKeys.drop(5) + shiftKeys.drop(5) + key(458803, ";") + key(458804, "'") + key(458808, "/") +
            key(458797, "_", shift = true) + key(458798, "+", shift = true) + key(458808, "?", shift = true) +
            key(458794, "Back", 2) + key(458792, "Enter", 2) + key(-3, "⌨", 2)
    }

    private val functionKeys by lazy {
        (0 until 6).map { key(458810 + it, "F${it + 1}") } + key(458825, "Ins") + key(458826, "Home") + key(458827, "PgUp") +
            key(458828, "Del") + key(458829, "End") + key(458830, "PgDn") + key(PAGE_WORD, "ABC", 2) + key(458822, "PrtSc", 2) + key(458835, "Num", 2) to
            (6 until 12).map { key(458810 + it, "F${it + 1}") } + key(458793, "Esc", 2) + key(458834, "↑", 2) + key(458795, "Tab", 2) +
            key(458832, "←", 2) + key(458833, "↓", 2) + key(458831, "→", 2)
    }

    private companion object {
        //切页键，只在键盘内部使用；减去 PAGE_WORD 即为 KEYTYPE_*
        const val PAGE_WORD = -20
        const val PAGE_SYMBOL = -19
        const val PAGE_FUNCTION = -18
    }
}
