/*
 * Shows a popup with four tab pages, a keyboard page and pages of mouse, rocker, direction-bar and
 * slide-mouse buttons, and passes each choice to an OnAddKeyPopUpWindowListener. The init block
 * wires every button to one listener call with a fixed argument. It also makes this class the key
 * listener of the embedded BlackFullKeyboardSmall, whose events come back through onKeyboardDown.
 * Tab changes slide the old page out and the new one in with slideAnim, and curAddKeyTabIndex
 * records which page is shown. Skin images are loaded from files only after contentView has been
 * set.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusKeyboardEditTabView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectKeyType
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.OnEditTabViewChangedListener
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.onClick
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall

/**
 * A PopupWindow sized by the caller that is also the key listener for its own embedded keyboard.
 * The listener may be null, in which case clicks and keys do nothing.
 */
class CusAddKeyPopupWindow(
    var context: Context,
    width: Int,
    height: Int,
    listener: OnAddKeyPopUpWindowListener?
) : PopupWindow(width, height), OnCustomKeyboardListener {
    /**
     * Tag passed to LogUtil for tab-change logs.
     */
    private val TAG = "CusAddKeyPopupWindow"
    /**
     * Index of the page currently shown, 0 to 3. It starts at 0 because init leaves only the
     * keyboard frame untranslated, and onKeyboardDown adds keys only while it is 0.
     */
    private var curAddKeyTabIndex = 0
    /**
     * Public and settable after construction. Every click handler reads this.listener at click
     * time, so a new value takes effect at once.
     */
    var listener: OnAddKeyPopUpWindowListener? = null

    // 皮肤
    private var slideMouseDefaultImg: Drawable? = null

    /**
     * Rocker skin shared by all three rocker options; stays null when the skin file can't be
     * loaded.
     */
    private var rockerDefaultImg: Drawable? = null

    /**
     * Direction-bar skin shared by all three direction-bar options.
     */
    private var directbarDefaultImg: Drawable? = null

    /**
     * Mouse button skins, each set on one add-mouse image in initSkinDrawable.
     */
    private var mouseLeft: Drawable? = null

    private var mouseRight: Drawable? = null

    private var mouseCenter: Drawable? = null

    private var mouseUp: Drawable? = null

    private var mouseDown: Drawable? = null

    /**
     * The layout is inflated and wired first, then contentView is set, and only then does
     * initSkinDrawable run, because it finds its image views through contentView.
     */
    init {
        // The constructor argument is copied into the property so the click lambdas below, which
        // read this.listener, see later changes.
        this.listener = listener

        val view =
            LayoutInflater.from(context).inflate(R.layout.view_addkeypopwindow, null)
        val addkeytabview: CusKeyboardEditTabView = view.findViewById(R.id.addkeytabview)
        // Logs an analytics event for each known tab, then animates only when the index really
        // changed. Example: going from 0 to 2 gives movedirection true, so the keyboard frame
        // slides out to the left and the new frame enters from the right. Going back reverses
        // both.
        addkeytabview.tabViewChangedListener = object : OnEditTabViewChangedListener {
            override fun onTabChanged(index: Int) {
                LogUtil.i(TAG, "onTabChanged $index")
                when (index) {
                    0 -> XrEvent.addEvent("AddButton_keyboard")
                    1 -> XrEvent.addEvent("AddButton_mouse")
                    2 -> XrEvent.addEvent("AddButton_Joystick")
                    3 -> XrEvent.addEvent("AddButton_SlideMouse")
                }
                // Picking the tab that is already shown still logs the event, but skips the
                // animation and the state change.
                if (index == curAddKeyTabIndex) return
                val movedirection = (index > curAddKeyTabIndex)
                // 旧视图移出，新视图移入
                viewByIndex(curAddKeyTabIndex).slideAnim(false, movedirection)
                viewByIndex(index).slideAnim(true, !movedirection)
                // Updated after both animations start, so the old index is still known when the
                // outgoing view is picked.
                curAddKeyTabIndex = index
            }
        }

        // Pages 1 to 3 start one panel width to the right, out of view, so only page 0 shows until
        // a tab change slides them in.
        view.findViewById<LinearLayout>(R.id.addkeyframe_mouse).translationX = Consts.keyboardPanelWidth.toFloat()
        view.findViewById<LinearLayout>(R.id.addkeyframe_rocker).translationX = Consts.keyboardPanelWidth.toFloat()
        view.findViewById<LinearLayout>(R.id.addkeyframe_slidemouse).translationX = Consts.keyboardPanelWidth.toFloat()

        // 鼠标点击：1001 左键，1002 右键，1003 中键，1004 上滚，1005 下滚
        val addmouseLeft: LinearLayout = view.findViewById(R.id.addmouse_left)
        // Each button passes a fixed code to onAddMouse, following the mapping in the comment
        // above.
        addmouseLeft.onClick { this.listener?.onAddMouse(1001) }
        val addmouseRight: LinearLayout = view.findViewById(R.id.addmouse_right)
        addmouseRight.onClick { this.listener?.onAddMouse(1002) }
        val addmouseCenter: LinearLayout = view.findViewById(R.id.addmouse_center)
        addmouseCenter.onClick { this.listener?.onAddMouse(1003) }
        val addmouseUpscroll: LinearLayout = view.findViewById(R.id.addmouse_upscroll)
        addmouseUpscroll.onClick { this.listener?.onAddMouse(1004) }
        val addmouseDownscroll: LinearLayout = view.findViewById(R.id.addmouse_downscroll)
        addmouseDownscroll.onClick { this.listener?.onAddMouse(1005) }
        // 鼠标滚轮
        val addmouseWheel: LinearLayout = view.findViewById(R.id.addmouse_wheel)
        // The wheel has its own listener method and passes no code.
        addmouseWheel.onClick { this.listener?.onAddMouseWheel() }

        // 摇杆
        val rockerWasd: LinearLayout = view.findViewById(R.id.rocker_wasd)
        // Rocker and direction-bar buttons use the same three DirectKeyType values and differ only
        // in the listener method they call.
        rockerWasd.onClick { this.listener?.onaddRocker(DirectKeyType.type_wasd) }
        val rockerUpdown: LinearLayout = view.findViewById(R.id.rocker_updown)
        rockerUpdown.onClick { this.listener?.onaddRocker(DirectKeyType.type_updown) }
        val rocker2468: LinearLayout = view.findViewById(R.id.rocker_2468)
        rocker2468.onClick { this.listener?.onaddRocker(DirectKeyType.type_numpad) }

        // 方向键
        val directbarWasd: LinearLayout = view.findViewById(R.id.directbar_wasd)
        directbarWasd.onClick { this.listener?.onaddDirectbar(DirectKeyType.type_wasd) }
        val directbarUpdown: LinearLayout = view.findViewById(R.id.directbar_updown)
        directbarUpdown.onClick { this.listener?.onaddDirectbar(DirectKeyType.type_updown) }
        val directbar2468: LinearLayout = view.findViewById(R.id.directbar_2468)
        directbar2468.onClick { this.listener?.onaddDirectbar(DirectKeyType.type_numpad) }

        // 触屏鼠标
        val mouseslideNoevent: LinearLayout = view.findViewById(R.id.mouseslide_noevent)
        // Each slide-mouse option passes the SlideMouseEvent it stands for.
        mouseslideNoevent.onClick { this.listener?.onaddSlideMouse(SlideMouseEvent.EVENT_NO) }
        val mouseslideLeftclick: LinearLayout = view.findViewById(R.id.mouseslide_leftclick)
        mouseslideLeftclick.onClick { this.listener?.onaddSlideMouse(SlideMouseEvent.EVENT_LEFTCLICK) }
        val mouseslideRightclick: LinearLayout = view.findViewById(R.id.mouseslide_rightclick)
        mouseslideRightclick.onClick { this.listener?.onaddSlideMouse(SlideMouseEvent.EVENT_RIGHTCLICK) }
        val mouseslideCenterclick: LinearLayout = view.findViewById(R.id.mouseslide_centerclick)
        mouseslideCenterclick.onClick { this.listener?.onaddSlideMouse(SlideMouseEvent.EVENT_MIDDLECLICK) }

        val addkeyFullkeyboard: BlackFullKeyboardSmall = view.findViewById(R.id.addkey_fullkeyboard)
        // Sends the small keyboard's key events to onKeyboardDown below.
        addkeyFullkeyboard.setCustomKeyboardListener(this)

        contentView = view
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true
        // 设置弹出窗体动画效果
        this.animationStyle = R.style.popwin_anim_style
        // Clipping is turned off only on API 23 and on API 28 or later, which lets the popup
        // extend past the screen bounds. Other versions keep the default.
        if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT >= 28) this.isClippingEnabled = false

        // 全屏沉浸式并隐藏导航栏
        contentView.systemUiVisibility = 4870
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))

        // Must come after contentView = view, since initSkinDrawable looks up image views through
        // contentView.
        initSkinDrawable()
    }

    /**
     * True between a Shift press and its release on the keyboard page.
     */
    private var isShiftDown = false

    /**
     * Set when a key was added while Shift was held, so that the next Shift release is swallowed
     * instead of adding Shift as a key of its own.
     */
    private var isOtherShiftKeySelect = false

    /**
     * Loads PNGs from the skin folder under filesDir chosen by LoginManager.vkeyboardSkinWeight.
     * Drawable.createFromPath returns null for a missing or undecodable file, and each let then
     * skips its views, so the layout's own images stay in place.
     */
    private fun initSkinDrawable() {
        var skinPath = "${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}"
        // 滑动鼠标
        slideMouseDefaultImg = Drawable.createFromPath("$skinPath/vkeyboard_slidemouse_default.png")
        // 摇杆
        rockerDefaultImg = Drawable.createFromPath("$skinPath/vkeyboard_rocker_default.png")
        // 方向键
        directbarDefaultImg = Drawable.createFromPath("$skinPath/vkeyboard_directbar_default.png")
        // 鼠标点击
        mouseLeft = Drawable.createFromPath("$skinPath/mouseleft_normal.png")
        mouseRight = Drawable.createFromPath("$skinPath/mouseright_normal.png")
        mouseCenter = Drawable.createFromPath("$skinPath/mousemiddle_normal.png")
        mouseUp = Drawable.createFromPath("$skinPath/mouseup_normal.png")
        mouseDown = Drawable.createFromPath("$skinPath/mousedown_normal.png")

        // One drawable instance is set on all four slide-mouse images.
        slideMouseDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.mouseslide_noevent_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_leftclick_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_rightclick_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.mouseslide_centerclick_img)
                .setImageDrawable(it)
        }

        rockerDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.rocker_wasd_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.rocker_updown_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.rocker_2468_img)
                .setImageDrawable(it)
        }

        directbarDefaultImg?.let {
            contentView.findViewById<ImageView>(R.id.directbar_wasd_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.directbar_updown_img)
                .setImageDrawable(it)
            contentView.findViewById<ImageView>(R.id.directbar_2468_img)
                .setImageDrawable(it)
        }

        mouseLeft?.let { contentView.findViewById<ImageView>(R.id.addmouse_left_img).setImageDrawable(it) }
        mouseRight?.let { contentView.findViewById<ImageView>(R.id.addmouse_right_img).setImageDrawable(it) }
        mouseCenter?.let { contentView.findViewById<ImageView>(R.id.addmouse_center_img).setImageDrawable(it) }
        mouseUp?.let { contentView.findViewById<ImageView>(R.id.addmouse_upscroll_img).setImageDrawable(it) }
        mouseDown?.let { contentView.findViewById<ImageView>(R.id.addmouse_downscroll_img).setImageDrawable(it) }
    }

    /**
     * Maps a tab index to its page frame. Indices outside 0 to 3 fall back to the keyboard frame,
     * the same as 0.
     */
    fun viewByIndex(index: Int): View {
        when (index) {
            0 -> return contentView.findViewById<FrameLayout>(R.id.addkeyframe_keyboard)
            1 -> return contentView.findViewById<LinearLayout>(R.id.addkeyframe_mouse)
            2 -> return contentView.findViewById<LinearLayout>(R.id.addkeyframe_rocker)
            3 -> return contentView.findViewById<LinearLayout>(R.id.addkeyframe_slidemouse)
        }
        return contentView.findViewById<FrameLayout>(R.id.addkeyframe_keyboard)
    }

    /**
     * Only the keyboard page (tab 0) adds keys; events on other tabs are ignored. Keys are added
     * on release, not on press. None of the modifier parameters are read, so Shift state comes
     * from the Shift keycodes themselves.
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
        // A flag of 4 counts as the press, and any other flag counts as the release.
        val ischecked = flag == 4

        when (curAddKeyTabIndex) {
            0 -> {
                when (keycode) {
                    // 左 Shift
                    458977 -> {
                        // Example: pressing and releasing left Shift alone gives onAddKey(458977).
                        // Pressing Shift and then releasing key 458782 gives onAddKey(458782, "!")
                        // and sets isOtherShiftKeySelect, so the later Shift release only clears
                        // that flag and adds nothing.
                        if (ischecked) {
                            isShiftDown = true
                        } else {
                            if (isOtherShiftKeySelect) {
                                isOtherShiftKeySelect = false
                            } else {
                                listener?.onAddKey(458977)
                            }
                            isShiftDown = false
                        }
                    }

                    // 右 Shift
                    458981 -> {
                        // Same handling as left Shift, adding 458981 when it is released on its
                        // own.
                        if (ischecked) {
                            isShiftDown = true
                        } else {
                            if (isOtherShiftKeySelect) {
                                isOtherShiftKeySelect = false
                            } else {
                                listener?.onAddKey(458981)
                            }
                            isShiftDown = false
                        }

                    }

                    else -> {
                        if (!ischecked) {
                            // While Shift is held, the listed keycodes are added together with
                            // their shifted symbol. Any other key is added by code alone, but it
                            // still counts as using the Shift.
                            if (isShiftDown) {
                                // Shift 组合下的符号
                                when (keycode) {
                                    458782 -> listener?.onAddKey(keycode, "!")
                                    458783 -> listener?.onAddKey(keycode, "@")
                                    458784 -> listener?.onAddKey(keycode, "#")
                                    458785 -> listener?.onAddKey(keycode, "$")
                                    458786 -> listener?.onAddKey(keycode, "%")
                                    458787 -> listener?.onAddKey(keycode, "^")
                                    458788 -> listener?.onAddKey(keycode, "&")
                                    458789 -> listener?.onAddKey(keycode, "*")
                                    458790 -> listener?.onAddKey(keycode, "(")
                                    458791 -> listener?.onAddKey(keycode, ")")
                                    458797 -> listener?.onAddKey(keycode, "_")
                                    458798 -> listener?.onAddKey(keycode, "+")
                                    458799 -> listener?.onAddKey(keycode, "{")
                                    458800 -> listener?.onAddKey(keycode, "}")
                                    458801 -> listener?.onAddKey(keycode, "|")
                                    458803 -> listener?.onAddKey(keycode, ":")
                                    458804 -> listener?.onAddKey(keycode, "\"")
                                    458805 -> listener?.onAddKey(keycode, "~")
                                    458806 -> listener?.onAddKey(keycode, "<")
                                    458807 -> listener?.onAddKey(keycode, ">")
                                    458808 -> listener?.onAddKey(keycode, "?")
                                    else -> listener?.onAddKey(keycode)
                                }
                                // Set even for keys without a symbol, so the pending Shift release
                                // never adds Shift after another key.
                                isOtherShiftKeySelect = true
                            } else {
                                listener?.onAddKey(keycode)
                            }
                        }
                    }
                }
            }

            else -> {

            }
        }
    }
}

/**
 * 横向滑入/滑出动画
 * @param slideIn 是否滑入（true滑入，false滑出）
 * @param isLeft 是左边还是右边
 * @param animTime 动画时间
 */
fun View.slideAnim(slideIn: Boolean, isLeft: Boolean, animTime: Long? = 100) {
    // Example with width 300: slideIn true with isLeft true moves the view to -300 and animates it
    // to 0. slideIn false with isLeft true starts at 0 and animates to -300. So isLeft names the
    // side the view comes from or leaves toward.
    if (slideIn) {
        // Uses the current width, so a view with width 0 gets a zero offset and shows no movement.
        translationX = if (isLeft) -width.toFloat() else width.toFloat()
        // A null animTime falls back to 100 ms.
        animate().translationX(0f).setDuration(animTime ?: 100).start()
    } else {
        // Starts from the resting position before moving off to one side.
        translationX = 0f
        animate()
            .translationX(if (isLeft) -width.toFloat() else width.toFloat())
            .setDuration(animTime ?: 100)
            .start()
    }
}
