/*
 * Builds three key grids from key codes, each key becoming a BlackFullKeyEntity named from
 * Consts.vkeyNames. Every adapter is given this view as its OnBlackFullKeyboardListener, and
 * onBlackKeyboard forwards the events to the OnCustomKeyboardListener set by the owner.
 */
package net.dalmefen.view.blackfullkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.AnimationUtils
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyEntity
import com.dalmefen.cloudpc.view.blackfullkeyboard.BlackFullKeyView
import com.dalmefen.cloudpc.view.blackfullkeyboard.OnBlackFullKeyboardListener
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 小尺寸全键盘：添加按键、组合键时选键用，按下/抬起回调给 OnCustomKeyboardListener
 */
class BlackFullKeyboardSmall(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), OnBlackFullKeyboardListener {

    /**
     * Null until setCustomKeyboardListener is called, so key events before then are dropped.
     */
    private var keyboardListener: OnCustomKeyboardListener? = null

    //右边小键盘移动距离
    internal var smallTransDistance = 0f

    /**
     * Twelve consecutive codes from 458810 at the default span of 2 fill the 24 spans of the fn
     * grid.
     */
    internal val fnAdapter = BlackFullSmallAdapter((0 until 12).map { key(458810 + it) }, this)
    /**
     * Each row adds up to the left grid's 30 spans: 4 + 20 + 4 + 2 for the first, then 3 + 24 + 3,
     * then 4 + 22 + 4, then 5 + 20 + 5, and 3 + 3 + 3 + 12 + 3 + 3 + 3 for the last.
     */
    internal val leftAdapter = BlackFullSmallAdapter(
        keys(458793, 458805) + (458782..458791).map { key(it) } + keys(458797, 458798) + key(458794) +
            key(458795, 3) + keys(458772, 458778, 458760, 458773, 458775, 458780, 458776, 458764, 458770, 458771, 458799, 458800) + key(458801, 3) +
            key(458809, 4) + keys(458756, 458774, 458759, 458761, 458762, 458763, 458765, 458766, 458767, 458803, 458804) + key(458792, 4) +
            key(458977, 5, true) + keys(458781, 458779, 458758, 458777, 458757, 458769, 458768, 458806, 458807, 458808) + key(458981, 5, true) +
            key(458976, 3, true) + key(458979, 3, true) + key(458978, 3, true) + key(458796, 12) + key(458982, 3, true) +
            key(458983, 3, true) + key(458980, 3, true), this
    )
    /**
     * Twenty-eight keys at span 2 make four rows of 14, and the last row is 6 + 8. Code 458792
     * also appears in the left grid.
     */
    internal val rightAdapter = BlackFullSmallAdapter(
        keys(458822, 458823, 458824, 458835, 458836, 458837, 458838, 458825, 458826, 458827, 458847, 458848, 458849, 458839,
            458828, 458829, 458830, 458844, 458845, 458846, 458792, 458832, 458834, 458831, 458841, 458842, 458843, 458851) +
            key(458833, 6) + key(458850, 8), this
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.view_blackfullkeyboard_small, this, true)
        findViewById<RecyclerView>(R.id.blackfull_fn).apply {
            // Each grid's span count matches the row totals of its adapter's keys.
            layoutManager = GridLayoutManager(context, 24).apply { spanSizeLookup = BlackFullKeyboardSmallClosure1x5x1(this@BlackFullKeyboardSmall) }
            adapter = fnAdapter
        }
        findViewById<RecyclerView>(R.id.blackfull_left).apply {
            layoutManager = GridLayoutManager(context, 30).apply { spanSizeLookup = BlackFullKeyboardSmallClosure1x6x1(this@BlackFullKeyboardSmall) }
            adapter = leftAdapter
        }
        findViewById<RecyclerView>(R.id.blackfull_right1).apply {
            layoutManager = GridLayoutManager(context, 14).apply { spanSizeLookup = BlackFullKeyboardSmallClosure1x7x1(this@BlackFullKeyboardSmall) }
            adapter = rightAdapter
        }
        findViewById<CheckBox>(R.id.open_ck).onCheckedChange(handler = BlackFullKeyboardSmallClosure1x4(this))
        findViewById<LinearLayout>(R.id.keyboardlayout).onClick(BlackFullKeyboardSmallClosure1x11)
        // 小键盘先放在键区右侧之外，勾选后滑入
        post {
            // width is 0 before the first layout, so the offset is read in a posted step.
            smallTransDistance = width.toFloat()
            findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX = smallTransDistance
        }
    }

    fun setCustomKeyboardListener(listener: OnCustomKeyboardListener) {
        keyboardListener = listener
    }

    override fun onBlackKeyboard(blackKeyView: BlackFullKeyView, code: Int, isPress: Boolean) {
        // A press is passed with 4 and a release with 0.
        keyboardListener?.onKeyboardDown(code, if (isPress) 4 else 0)
        // 普通键抬起后松开按住的 Shift 等键
        if (!isPress) {
            // Only the main block and the small pad are swept, not the fn grid.
            listOf(R.id.blackfull_left, R.id.blackfull_right1).forEach { id ->
                val grid = findViewById<RecyclerView>(id)
                // Only children the RecyclerView has laid out are visited, and a child without a
                // blacfullkey view is skipped.
                for (i in 0 until grid.childCount) {
                    grid.getChildAt(i).findViewById<BlackFullKeyView>(R.id.blacfullkey)?.cancelViewHolder()
                }
            }
        }
    }

    /**
     * 开关键盘的动画
     */
    fun showKeyboardAnim(isShow: Boolean, callBack: () -> Unit) {
        val anim: Animation
        if (isShow) {
            // Showing while already visible, or hiding while not visible, returns at once and
            // never runs callBack.
            if (visibility == VISIBLE) return
            // Made visible before the animation starts so that the animation is drawn.
            visibility = VISIBLE
            anim = AnimationUtils.translateAnimationOut(100)
            anim.setAnimationListener(BlackFullKeyboardSmallShowKeyboardAnimClosure1x1(this, callBack))
        } else {
            if (visibility != VISIBLE) return
            anim = AnimationUtils.translateAnimationIn(100)
            anim.setAnimationListener(BlackFullKeyboardSmallShowKeyboardAnimClosure2x1(this, callBack))
        }
        startAnimation(anim)
    }

    /**
     * span defaults to 2 and hold to false, and every key is built with isShowPop false.
     */
    private fun key(code: Int, span: Int = 2, hold: Boolean = false) =
        BlackFullKeyEntity(code, Consts.vkeyNames[code], spanSize = span, isCanHold = hold, isShowPop = false)

    /**
     * Shorthand for several keys with the default span and hold.
     */
    private fun keys(vararg codes: Int) = codes.map { key(it) }
}
