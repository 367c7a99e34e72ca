/*
 * Implements a panel for building an ordered list of key steps, taken from an on-screen keyboard,
 * mouse buttons or controller buttons, and shown in a horizontal RecyclerView owned by
 * ComposeKeysAdapter. Input arrives through addKey, which either appends a new SDLKeyEntity or
 * rewrites the selected one. Drag callbacks keep the adapter's holderList and selectPosition in
 * step with the moved rows. Adapter callbacks switch the lower area between the keyboard and an
 * event-type panel, or open a delay-time popup. show() resets all adapter state and slides the
 * panel in, hide() slides it out, and listener wiring plus skin images are applied in a posted
 * task after inflation.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.ComposeItemKeyView
import com.dalmefen.cloudpc.view.layoutmanager.NoScrollLinearLayoutManager

import java.util.Collections

import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Acts as the drag listener for the key list, the custom keyboard listener for the embedded full
 * keyboard and the callback target of its own adapter, so all three feed the same composeAdapter
 * state.
 */
class AddComposeKeysFrame : FrameLayout,OnItemDragListener,OnCustomKeyboardListener,
    OnComposeKeysAdapterListener {

    /**
     * Each constructor must assign composeAdapter before initView, because the property has no
     * initializer and initView reads it at once; Kotlin runs the other property initializers after
     * the super call and before this body, so the defaults set there are not overwritten later.
     */
    constructor(context: Context): super(context){
        composeAdapter=ComposeKeysAdapter(ArrayList(),this)
        initView(context,null)
    }

    /**
     * Same set-up as the other constructors, but the attribute set lets initView read the
     * controller-mode attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        composeAdapter=ComposeKeysAdapter(ArrayList(),this)
        initView(context,attributeSet)
    }

    /**
     * The style id only reaches the superclass; initView reads attributes without it.
     */
    constructor(context: Context, attributeSet: AttributeSet, styleId: Int) : super(
        context,
        attributeSet,
        styleId
    ) {
        composeAdapter=ComposeKeysAdapter(ArrayList(),this)
        initView(context,attributeSet)
    }

    private val TAG = "AddComposeKeysFrame"
    /**
     * Holds the position reported by onItemDragStart so onItemDragEnd can rebind every row between
     * the start and end of the drag; stays -1 until the first drag.
     */
    private var startDragPosition = -1
    private var imm: InputMethodManager? = null
    /**
     * Decided once in initView from the styled attribute; it selects which name table
     * keyNameBycode uses and is passed to the adapter.
     */
    private var isAddControllerComposeKeys=false//是否是手柄配置面板

    private fun initView(context: Context, attributeSet: AttributeSet?){
        if (attributeSet!=null){
            // Only index 0 of the styleable array is read: the value 1 turns on controller mode,
            // and any other value or a missing attribute keeps keyboard mode.
            val arr = context.obtainStyledAttributes(attributeSet, R.styleable.AddComposeKeysFrame)
            isAddControllerComposeKeys = arr.getInteger(0,0)==1
            // The TypedArray must be recycled after reading, as the platform requires.
            arr.recycle()
        }
        // Set before any data is bound, so the first rows are already drawn in the right mode.
        composeAdapter.isControllerKeys = isAddControllerComposeKeys
        // Inflates straight into this frame, so the findViewById calls below search the panel's
        // own children.
        LayoutInflater.from(context).inflate(R.layout.layout_addcompose_frame,this)
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The inflated views exist as soon as inflate returns, but drag support, the layout
        // manager, the adapter, the listeners and the skins are only set up when this posted task
        // runs on the main looper.
        post {
            // The drag helper is built from the adapter and then handed back to it through
            // enableDragItem, so long-press dragging works on the list.
            val touchHelper = ItemDragAndSwipeCallback(composeAdapter)
            val itemTouchHelper = ItemTouchHelper(touchHelper)
            itemTouchHelper.attachToRecyclerView(

                findViewById(R.id.composekeyslist))
            composeAdapter.apply {
                enableDragItem(itemTouchHelper)
                setOnItemDragListener(this@AddComposeKeysFrame)
            }

            // The list scrolls horizontally through a custom layout manager, and addKey uses
            // scrollToPosition on it to bring new entries into view.
            findViewById<RecyclerView>(R.id.composekeyslist).apply {
                layoutManager = NoScrollLinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                adapter = composeAdapter
            }

            // Keys typed on the embedded keyboard come back through onKeyboardDown.
            findViewById<BlackFullKeyboardSmall>(R.id.addcompose_fullkeyboard)
                .setCustomKeyboardListener(this@AddComposeKeysFrame)

            // The complete, close and clear buttons, the three event-type radio buttons and the
            // mouse and controller buttons each get a separate handler object built with this
            // frame.
            findViewById<TextView>(R.id.compose_complete)
                .onClick(AddComposeKeysFrameInitViewClosure2x3(this@AddComposeKeysFrame, context))

            findViewById<TextView>(R.id.compose_close)
                .onClick(AddComposeKeysFrameInitViewClosure2x4(this@AddComposeKeysFrame))

            findViewById<TextView>(R.id.compose_clear)
                .onClick(AddComposeKeysFrameInitViewClosure2x5(this@AddComposeKeysFrame))

            findViewById<RadioButton>(R.id.eventtype_singleclick)
                .onCheckedChange(handler = AddComposeKeysFrameInitViewClosure2x6(this@AddComposeKeysFrame))

            findViewById<RadioButton>(R.id.eventtype_presshold)
                .onCheckedChange(handler = AddComposeKeysFrameInitViewClosure2x7(this@AddComposeKeysFrame))

            findViewById<RadioButton>(R.id.eventtype_holdup)
                .onCheckedChange(handler = AddComposeKeysFrameInitViewClosure2x8(this@AddComposeKeysFrame))
            //鼠标左键
            findViewById<ImageView>(R.id.addcomposekey_mouseleft)
                .onClick(AddComposeKeysFrameInitViewClosure2x9(this@AddComposeKeysFrame))
            //鼠标右键
            findViewById<ImageView>(R.id.addcomposekey_mouseright)
                .onClick(AddComposeKeysFrameInitViewClosure2x10(this@AddComposeKeysFrame))
            //鼠标中键
            findViewById<ImageView>(R.id.addcomposekey_mousecenter)
                .onClick(AddComposeKeysFrameInitViewClosure2x11(this@AddComposeKeysFrame))
            //上滚轮
            findViewById<ImageView>(R.id.addcomposekey_mouseup)
                .onClick(AddComposeKeysFrameInitViewClosure2x12(this@AddComposeKeysFrame))

            //下滚轮
            findViewById<ImageView>(R.id.addcomposekey_mousedown)
                .onClick(AddComposeKeysFrameInitViewClosure2x13(this@AddComposeKeysFrame))
            //A按键
            findViewById<LinearLayout>(R.id.addcontroller_a_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x14(this@AddComposeKeysFrame))
            //B按键
            findViewById<LinearLayout>(R.id.addcontroller_b_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x15(this@AddComposeKeysFrame))
            //X按键
            findViewById<LinearLayout>(R.id.addcontroller_x_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x16(this@AddComposeKeysFrame))
            //Y按键
            findViewById<LinearLayout>(R.id.addcontroller_y_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x17(this@AddComposeKeysFrame))
            //LB
            findViewById<LinearLayout>(R.id.addcontroller_lb_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x18(this@AddComposeKeysFrame))
            //LT
            findViewById<LinearLayout>(R.id.addcontroller_lt_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x19(this@AddComposeKeysFrame))
            //RB
            findViewById<LinearLayout>(R.id.addcontroller_rb_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x20(this@AddComposeKeysFrame))
            //RT
            findViewById<LinearLayout>(R.id.addcontroller_rt_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x21(this@AddComposeKeysFrame))
            //UP
            findViewById<LinearLayout>(R.id.addcontroller_up_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x22(this@AddComposeKeysFrame))
            //LEFT
            findViewById<LinearLayout>(R.id.addcontroller_left_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x23(this@AddComposeKeysFrame))
            //RIGHT
            findViewById<LinearLayout>(R.id.addcontroller_right_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x24(this@AddComposeKeysFrame))
            //DOWN
            findViewById<LinearLayout>(R.id.addcontroller_down_ll)
                .onClick(AddComposeKeysFrameInitViewClosure2x25(this@AddComposeKeysFrame))

            findViewById<TextView>(R.id.compose_event_close)
                .onClick(AddComposeKeysFrameInitViewClosure2x26(this@AddComposeKeysFrame))

            // The skin must load before the null checks below; any image whose file could not be
            // decoded stays null, and the layout's own image is kept.
            initSkinDrawable()

            mouseleft?.run {
                findViewById<ImageView>(R.id.addcomposekey_mouseleft).setImageDrawable(this)
            }
            mouseright?.run {
                findViewById<ImageView>(R.id.addcomposekey_mouseright).setImageDrawable(this)
            }
            mousemiddle?.run {
                findViewById<ImageView>(R.id.addcomposekey_mousecenter).setImageDrawable(this)
            }
            mouseup?.run {
                findViewById<ImageView>(R.id.addcomposekey_mouseup).setImageDrawable(this)
            }
            mousedown?.run {
                findViewById<ImageView>(R.id.addcomposekey_mousedown).setImageDrawable(this)
            }

        }
    }

    /**
     * Swaps the keyboard input area for the controller button area, then rebinds all rows so the
     * adapter redraws them with the PS or Xbox flag.
     */
    fun setAddComposeForController(isPs:Boolean){
        findViewById<LinearLayout>(R.id.add_keyboard_layout).visibility=View.GONE
        findViewById<LinearLayout>(R.id.add_contraller_layout).visibility=View.VISIBLE
        composeAdapter.isPsController = isPs
        composeAdapter.notifyDataSetChanged()
        // Loads the matching skin set first; each null drawable leaves the layout's default image
        // on that button.
        initControllerSkinDrawable(isPs)

        btn_A_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_a).setImageDrawable(it)
        }
        btn_B_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_b).setImageDrawable(it)
        }
        btn_X_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_x).setImageDrawable(it)
        }
        btn_Y_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_y).setImageDrawable(it)
        }
        btn_Left_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_left).setImageDrawable(it)
        }
        btn_Right_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_right).setImageDrawable(it)
        }
        btn_Up_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_up).setImageDrawable(it)
        }
        btn_Down_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_down).setImageDrawable(it)
        }
        btn_LT_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_lt).setImageDrawable(it)
        }
        btn_LB_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_lb).setImageDrawable(it)
        }
        btn_RT_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_rt).setImageDrawable(it)
        }
        btn_RB_normal?.let {
            findViewById<ImageView>(R.id.addcontroller_rb).setImageDrawable(it)
        }

    }

    /**
     * Owns the key list shown in the RecyclerView, the selected index (-1 for none) and the
     * holderList of bound view holders that addKey and the drag callbacks update directly.
     */
    internal var composeAdapter: ComposeKeysAdapter
    /**
     * Settable by callers to receive the finished key list.
     */
    var composeCompleteListener: OnComposeCompleteListener? = null

    //获取显示名称
    private fun keyNameBycode(keycode: Int): String {
        // In controller mode the keycode is used as an index into the controller name table, so a
        // code outside that array throws.
        return if (isAddControllerComposeKeys){//手柄按键的名称
            Consts.vControllerKeyNames[keycode]
        }else{
            // Codes 1001 to 1005 are the mouse actions this panel offers, labelled left, right and
            // middle button, scroll up and scroll down; every other code is looked up by index in
            // the keyboard name table.
            when (keycode) {
                1001 -> "左键"
                1002 -> "右键"
                1003 -> "中键"
                1004 -> "上滚轮"
                1005 -> "下滚轮"
                else -> Consts.vkeyNames[keycode]
            }
        }

    }

    //添加按键，已选中时替换选中的按键
    internal fun addKey(keycode: Int) {
        // With nothing selected (-1) the key is appended after the last entry and the list scrolls
        // to it; for example, three entries become four and the list scrolls to index 3.
        if (composeAdapter.selectPosition == -1) {
            composeAdapter.addData(
                composeAdapter.getData().size, SDLKeyEntity(
                    keycode, keyNameBycode(keycode)
                )
            )
            findViewById<RecyclerView>(R.id.composekeyslist).scrollToPosition(composeAdapter.getData().size - 1)
        } else {
            // With a row selected, only that entity's keyCode changes, so its position and other
            // fields stay the same.
            val keyentity = composeAdapter.getData()[composeAdapter.selectPosition]
            keyentity.keyCode = keycode
            // The bound view at the same index in holderList is updated at once, and then the row
            // is also rebound through notifyItemChanged.
            composeAdapter.holderList[composeAdapter.selectPosition]
                .getView<ComposeItemKeyView>(R.id.composeitem_keyview)?.updateEntity(keyentity)
            composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
        }
    }

    /**
     * Records the start index only; the rebind happens in onItemDragEnd.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        LogUtil.i(TAG, "onItemDragStart $position")
        startDragPosition = position
    }

    override fun onItemDragMoving(
        p0: RecyclerView.ViewHolder?,
        from: Int,
        p2: RecyclerView.ViewHolder?,
        to: Int
    ) {
        // Called for each move while dragging, with the row's old and new index.
        LogUtil.i(TAG, "onItemDragMoving $from - $to ")
        //首先重新设置正确的数据顺序
        if (from < to) {
            // Shifts holderList one step at a time so its order matches the rows; moving from 1 to
            // 3 swaps (1,2) then (2,3), so the holder at 1 ends up at 3.
            for (i in from until to) {
                Collections.swap(composeAdapter.holderList, i, i + 1)
            }
        } else {
            // Moving the other way, from 3 to 1, swaps (3,2) then (2,1), so the holder at 3 ends
            // up at 1.
            for (i in from downTo to + 1) {
                Collections.swap(composeAdapter.holderList, i, i - 1)
            }
        }

        // The selection follows the moved row: if the dragged row was selected it is now at to,
        // and if the row it passed over was selected that row is now at from.
        if (composeAdapter.selectPosition == from) {
            composeAdapter.selectPosition = to
        } else if (composeAdapter.selectPosition == to) {
            composeAdapter.selectPosition = from
        }
    }

    /**
     * Uses the start position saved in onItemDragStart.
     */
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, endposition: Int) {
        LogUtil.i(TAG, "onItemDragEnd $endposition")
        // Rebinds the inclusive range between the two positions whichever way the drag went; for
        // example, start 1 and end 4 rebinds 4 rows from index 1, and start 4 and end 1 does the
        // same.
        if (startDragPosition < endposition) {
            composeAdapter.notifyItemRangeChanged(startDragPosition, endposition - startDragPosition + 1)
        } else {
            composeAdapter.notifyItemRangeChanged(endposition, startDragPosition - endposition + 1)
        }
        // The last row is rebound separately, even when it lies outside the dragged range.
        composeAdapter.notifyItemChanged(composeAdapter.getData().size - 1)
    }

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
        // Only flag 4, a key release, adds a key, so each press-and-release adds one entry; the
        // modifier parameters are ignored.
        if (flag == 4) {//抬起
            addKey(keycode)
        }
    }

    override fun showEventTypeContainer() {
        // Assumes a row is selected; with selectPosition at -1 this index throws.
        val entity = composeAdapter.getData()[composeAdapter.selectPosition]
        // Scroll-up and scroll-down entries can only be single clicks, so the other two choices
        // are hidden and single click is forced on.
        if (entity.keyCode.equals(1004) || entity.keyCode.equals(
                1005
            )
        ) {
            findViewById<LinearLayout>(R.id.eventtype_presshold_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.eventtype_holdup_layout).visibility = View.GONE
            findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = true
            findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = false
            findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = false
        } else {
            findViewById<LinearLayout>(R.id.eventtype_presshold_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.eventtype_holdup_layout).visibility = View.VISIBLE
            // The radio buttons mirror the stored eventType by comparing it with the
            // ComposeKeyEvent ordinals; a value matching none of them leaves the buttons as they
            // were.
            val eventtype = entity.eventType
            if (eventtype == ComposeKeyEvent.SINGLECLICK.ordinal) {
                findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = true
                findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = false
            } else if (eventtype == ComposeKeyEvent.LONGPRESS.ordinal) {
                findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = true
                findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = false
            } else if (eventtype == ComposeKeyEvent.PRESSUP.ordinal) {
                findViewById<RadioButton>(R.id.eventtype_singleclick).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_presshold).isChecked = false
                findViewById<RadioButton>(R.id.eventtype_holdup).isChecked = true
            }
        }

        // The event-type panel and the keyboard share the same area, so showing one hides the
        // other.
        findViewById<RelativeLayout>(R.id.compose_event_container).visibility =
            View.VISIBLE
        findViewById<FrameLayout>(R.id.compose_add_keyboard).visibility = View.GONE
    }

    override fun hideEventTypeContainer() {
        // Acts only while the event panel is visible, so a call with the keyboard already shown
        // changes nothing.
        if (findViewById<RelativeLayout>(R.id.compose_event_container).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.compose_event_container).visibility = View.GONE
            findViewById<FrameLayout>(R.id.compose_add_keyboard).visibility = View.VISIBLE
        }
    }

    override fun showKeyboard() {
        // The mirror of hideEventTypeContainer: acts only while the keyboard is hidden.
        if (findViewById<FrameLayout>(R.id.compose_add_keyboard).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.compose_event_container).visibility = View.GONE
            findViewById<FrameLayout>(R.id.compose_add_keyboard).visibility = View.VISIBLE
        }
    }

    override fun showDelayTimeInput() {
        // Assumes a row is selected, as showEventTypeContainer does.
        val entity = composeAdapter.getData()[composeAdapter.selectPosition]
        val popupwindow = PopupWindow(context)
        popupwindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full width, with the height taken from a dimension resource and anchored to the bottom
        // of the root layout below.
        popupwindow.height = context.resources.getDimension(R.dimen.qb_px_50).toInt()
        popupwindow.setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
        val view = View.inflate(context, R.layout.dialog_compose_delaytime, null)
        // Fills the field with the entry's current delay so the user edits the existing value.
        view.findViewById<EditText>(R.id.compose_delaytime_et).text =
            Editable.Factory.getInstance().newEditable(entity.delayTime.toString())
        view.findViewById<EditText>(R.id.compose_delaytime_et).requestFocus()
        view.findViewById<TextView>(R.id.delaytime_minus)
            .onClick(AddComposeKeysFrameShowDelayTimeInputClosure1x1x1(view))
        view.findViewById<TextView>(R.id.delaytime_add)
            .onClick(AddComposeKeysFrameShowDelayTimeInputClosure1x1x2(view))
        popupwindow.contentView = view
        // The delay is read only when the popup closes: blank text gives 20, and any other text
        // goes through Integer.parseInt, which throws NumberFormatException on non-numeric input.
        popupwindow.setOnDismissListener {
            val delaytime = if (popupwindow.contentView.findViewById<EditText>(R.id.compose_delaytime_et).text.isBlank())
                20
            else Integer.parseInt(
                popupwindow.contentView.findViewById<EditText>(R.id.compose_delaytime_et).text.toString()
            )
            // The entry is looked up again by the current selection when the popup closes, and
            // nothing is written if the selection was cleared meanwhile.
            if (composeAdapter.selectPosition >= 0) {
                composeAdapter.getData()[composeAdapter.selectPosition].delayTime =
                    delaytime
                composeAdapter.notifyItemChanged(composeAdapter.selectPosition)
            }
        }
        popupwindow.isOutsideTouchable = true
        // A focusable popup lets the EditText take typing, and with outside touch enabled a tap
        // outside it closes the popup and runs the dismiss listener.
        popupwindow.isFocusable = true
        popupwindow.isTouchable = true
        popupwindow.softInputMode = 0x10
        popupwindow.showAtLocation(
            findViewById<RelativeLayout>(R.id.composeroot),
            Gravity.BOTTOM, 0, 0
        )
        // toggleSoftInput flips the soft keyboard's visibility so the user can type into the
        // focused field.
        imm?.toggleSoftInput(
            0, InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    fun hide() {
        // Fades to half opacity and slides down by one screen height over 100 ms; the listener
        // object passed here handles the end of the animation. The context must be an Activity for
        // the cast to succeed.
        animate()
            .alpha(0.5f)
            .translationY(ScreenUtil.getScreenHeight(context as Activity).toFloat())
            .setDuration(100)
            .setListener(AddComposeKeysFrameHideClosure(this))
            .start()
    }

    fun show() {
        // Every session starts empty: data, selection, last selected view and holderList are all
        // cleared before the rebind, so addKey and the drag code never reach holders from an
        // earlier session.
        composeAdapter.getData().clear()
        composeAdapter.selectPosition = -1
        composeAdapter.lastView = null
        composeAdapter.holderList.clear()
        composeAdapter.notifyDataSetChanged()
        // Always opens on the keyboard, not the event-type panel.
        findViewById<RelativeLayout>(R.id.compose_event_container).visibility =
            View.GONE
        findViewById<FrameLayout>(R.id.compose_add_keyboard).visibility = View.VISIBLE
        this.visibility = View.VISIBLE
        // Starts from the same place hide() ends at, half opacity and one screen height down, then
        // animates back to full opacity at rest.
        this.alpha = 0.5f
        this.translationY = ScreenUtil.getScreenHeight(context as Activity).toFloat()
        this.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(100)
            .setListener(null)
            .start()
    }

    /**
     * A null list leaves the current entries as they are; a non-null list replaces them through
     * setNewData.
     */
    fun showCusShortCuts(shortcuts: List<SDLKeyEntity>?) {
        shortcuts?.let {
            composeAdapter.setNewData(it)
        }
    }

    private var mouseleft: Drawable? = null
    private var mouseright: Drawable? = null
    private var mousemiddle: Drawable? = null
    private var mouseup: Drawable? = null
    private var mousedown: Drawable? = null

    private fun initSkinDrawable() {
        // Images come from the app's files directory, in a folder chosen by
        // LoginManager.vkeyboardSkinWeight.
        val skinPath =
            context.filesDir.path + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
        // Drawable.createFromPath returns null when the file cannot be decoded, and initView then
        // skips that button.
        mouseleft = Drawable.createFromPath("$skinPath/mouseleft_normal.png")
        mouseright = Drawable.createFromPath("$skinPath/mouseright_normal.png")
        mousemiddle = Drawable.createFromPath("$skinPath/mousemiddle_normal.png")
        mouseup = Drawable.createFromPath("$skinPath/mouseup_normal.png")
        mousedown = Drawable.createFromPath("$skinPath/mousedown_normal.png")
    }

    private var btn_A_normal: Drawable? = null// a按键
    private var btn_B_normal: Drawable? = null// b按键
    private var btn_X_normal: Drawable? = null// x按键
    private var btn_Y_normal: Drawable? = null// y按键
    private var btn_Up_normal: Drawable? = null// up按键
    private var btn_Down_normal: Drawable? = null// down按键
    private var btn_Left_normal: Drawable? = null// left按键
    private var btn_Right_normal: Drawable? = null// right按键
    private var btn_LT_normal: Drawable? = null// left trigger按键
    private var btn_RT_normal: Drawable? = null// Right trigger按键
    private var btn_LB_normal: Drawable? = null// left bumper按键
    private var btn_RB_normal: Drawable? = null// right bumper按键

    /**
     * All twelve fields are set in both branches, so a later call with the other flag replaces the
     * whole set.
     */
    private fun initControllerSkinDrawable(isps:Boolean) {
        if (isps){
            // PS images come from the ps skin folder chosen by LoginManager.psSkinWeight, with ps_
            // file names.
            val pspath=context.filesDir.path+"/dalmefen_skin/ps/"+ LoginManager.psSkinWeight
            btn_A_normal=Drawable.createFromPath("$pspath/ps_a_normal.png")
            btn_B_normal=Drawable.createFromPath("$pspath/ps_b_normal.png")
            btn_X_normal=Drawable.createFromPath("$pspath/ps_x_normal.png")
            btn_Y_normal=Drawable.createFromPath("$pspath/ps_y_normal.png")
            btn_Up_normal=Drawable.createFromPath("$pspath/ps_up_normal.png")
            btn_Down_normal=Drawable.createFromPath("$pspath/ps_down_normal.png")
            btn_Left_normal=Drawable.createFromPath("$pspath/ps_left_normal.png")
            btn_Right_normal=Drawable.createFromPath("$pspath/ps_right_normal.png")
            btn_LB_normal=Drawable.createFromPath("$pspath/ps_lb_normal.png")
            btn_LT_normal=Drawable.createFromPath("$pspath/ps_lt_normal.png")
            btn_RB_normal=Drawable.createFromPath("$pspath/ps_rb_normal.png")
            btn_RT_normal=Drawable.createFromPath("$pspath/ps_rt_normal.png")
        }else{
            // Xbox images come from the xbox folder chosen by LoginManager.xboxSkinWeight, with
            // xbox_ file names.
            val xboxpath=context.filesDir.path+"/dalmefen_skin/xbox/"+ LoginManager.xboxSkinWeight
            btn_A_normal=Drawable.createFromPath("$xboxpath/xbox_a_normal.png")
            btn_B_normal=Drawable.createFromPath("$xboxpath/xbox_b_normal.png")
            btn_X_normal=Drawable.createFromPath("$xboxpath/xbox_x_normal.png")
            btn_Y_normal=Drawable.createFromPath("$xboxpath/xbox_y_normal.png")
            btn_Up_normal=Drawable.createFromPath("$xboxpath/xbox_up_normal.png")
            btn_Down_normal=Drawable.createFromPath("$xboxpath/xbox_down_normal.png")
            btn_Left_normal=Drawable.createFromPath("$xboxpath/xbox_left_normal.png")
            btn_Right_normal=Drawable.createFromPath("$xboxpath/xbox_right_normal.png")
            btn_LB_normal=Drawable.createFromPath("$xboxpath/xbox_lb_normal.png")
            btn_LT_normal=Drawable.createFromPath("$xboxpath/xbox_lt_normal.png")
            btn_RB_normal=Drawable.createFromPath("$xboxpath/xbox_rb_normal.png")
            btn_RT_normal=Drawable.createFromPath("$xboxpath/xbox_rt_normal.png")
        }
    }
}
