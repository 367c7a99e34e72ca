/*
 * Implements a four-way directional pad for a custom on-screen keyboard, with up, down, left and
 * right ImageViews inside one frame view. initView loads each button's normal and pressed skin
 * image from app storage, then wires touch listeners that report presses and releases to
 * controlListener and swap the button images. Whenever a skin file can't be loaded, the images
 * fall back to bundled mipmap resources chosen by getBgRes. In edit mode the buttons are disabled,
 * and a tap on the frame opens or closes the attribute panel through attrView. The isEditing flag
 * decides whether changeBg shows all four buttons in their pressed or normal look.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.getSkinWeight
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.newVibrate
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.BaseFrameView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusKeyAttrView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusKeyType
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

/**
 * Open so subclasses can override getSkinType, getNormalImgName and getPressedImgName to load a
 * different skin folder and file set with the same touch logic.
 */
open class CtrlDirectBarView(context: Context, gameEntity: GameKeyEntity) : BaseFrameView(context, gameEntity) {

    override val TAG = "CtrlDirectBarView"

    /**
     * Each skin drawable stays null when Drawable.createFromPath can't decode its file, and every
     * use of one falls back to a mipmap resource via getBgRes.
     */
    private var up_normal: Drawable? = null
    private var up_pressed: Drawable? = null
    private var down_normal: Drawable? = null
    private var down_pressed: Drawable? = null
    private var left_normal: Drawable? = null
    private var left_pressed: Drawable? = null
    private var right_normal: Drawable? = null
    private var right_pressed: Drawable? = null

    //是否编辑中
    private var isEditing = false

    /**
     * The eight drawables must be loaded before the listeners are set and before changeBg runs at
     * the end, because both read these fields.
     */
    override fun initView() {
        super.initView()

        // With the default skin this path is filesDir + "/dalmefen_skin/xbox/" + the result of
        // getSkinWeight on "xbox" + "/xbox_up_normal.png".
        this.up_normal = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getNormalImgName(Consts.VKCONTROLLER_BUTTON_UP))
        this.up_pressed = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getPressedImgName(Consts.VKCONTROLLER_BUTTON_UP))
        this.down_normal = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getNormalImgName(Consts.VKCONTROLLER_BUTTON_Down))
        this.down_pressed = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getPressedImgName(Consts.VKCONTROLLER_BUTTON_Down))
        this.left_normal = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getNormalImgName(Consts.VKCONTROLLER_BUTTON_LEFT))
        this.left_pressed = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getPressedImgName(Consts.VKCONTROLLER_BUTTON_LEFT))
        this.right_normal = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getNormalImgName(Consts.VKCONTROLLER_BUTTON_RIGHT))
        this.right_pressed = Drawable.createFromPath(context?.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight() + "/" + getPressedImgName(Consts.VKCONTROLLER_BUTTON_RIGHT))

        // The four listeners differ only in their key code, view id and drawables, so any change
        // here must be repeated in the other three.
        findViewById<ImageView>(R.id.btn_up).setOnTouchListener { v, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    // Vibration depends only on the global setting and happens even when entity is
                    // null.
                    if (LoginManager.keyVibrate)
                        vibrator?.let { it.newVibrate(20) }

                    // The listener is notified and the image swapped only while entity is
                    // non-null.
                    entity?.let {
                        if (controlListener != null) {
                            // Calls onGameControllerKeyDown with true on press; the release branch
                            // sends the same key code with false.
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_UP, true)
                        }
                        // The skin image is used when it loaded; otherwise getBgRes supplies the
                        // matching bundled mipmap.
                        up_pressed?.let { findViewById<ImageView>(R.id.btn_up).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_UP))
                    }
                }
                // CANCEL is handled like UP so the key is always reported as released, even when
                // the gesture is taken away, and the remote side is not left holding it down.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_UP, false)
                        }
                        up_normal?.let { findViewById<ImageView>(R.id.btn_up).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(false, Consts.VKCONTROLLER_BUTTON_UP))
                    }
                }
                else -> {}
            }
            // Returning true consumes ACTION_DOWN, which is needed for this view to receive the
            // later UP or CANCEL events of the same gesture.
            true
        }

        findViewById<ImageView>(R.id.btn_down).setOnTouchListener { v, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate)
                        vibrator?.let { it.newVibrate(20) }

                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_Down, true)
                        }
                        down_pressed?.let { findViewById<ImageView>(R.id.btn_down).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_Down))
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_Down, false)
                        }
                        down_normal?.let { findViewById<ImageView>(R.id.btn_down).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(false, Consts.VKCONTROLLER_BUTTON_Down))
                    }
                }
                else -> {}
            }
            true
        }

        findViewById<ImageView>(R.id.btn_left).setOnTouchListener { v, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate)
                        vibrator?.let { it.newVibrate(20) }

                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_LEFT, true)
                        }
                        left_pressed?.let { findViewById<ImageView>(R.id.btn_left).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_LEFT))
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_LEFT, false)
                        }
                        left_normal?.let { findViewById<ImageView>(R.id.btn_left).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_left).setImageResource(
                                getBgRes(
                                    false,
                                    Consts.VKCONTROLLER_BUTTON_LEFT
                                )
                            )
                    }
                }
                else -> {}
            }
            true
        }

        findViewById<ImageView>(R.id.btn_right).setOnTouchListener { v, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    if (LoginManager.keyVibrate)
                        vibrator?.let { it.newVibrate(20) }

                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_RIGHT, true)
                        }
                        right_pressed?.let { findViewById<ImageView>(R.id.btn_right).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_RIGHT))
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    entity?.let {
                        if (controlListener != null) {
                            controlListener!!.onGameControllerKeyDown(Consts.VKCONTROLLER_BUTTON_RIGHT, false)
                        }
                        right_normal?.let { findViewById<ImageView>(R.id.btn_right).setImageDrawable(it) }
                            ?: findViewById<ImageView>(R.id.btn_right).setImageResource(
                                getBgRes(
                                    false,
                                    Consts.VKCONTROLLER_BUTTON_RIGHT
                                )
                            )
                    }
                }
                else -> {}
            }
            true
        }

        // Sets the initial images from isEditing, which is false at this point, so all buttons
        // start in their normal look.
        changeBg()
    }

    /**
     * @param isPressed 是否按下
     * @param keyCode   按键码
     */
    private fun getBgRes(isPressed: Boolean, keyCode: Int): Int {
        // Any key code other than the four directions falls back to the up images, so an unknown
        // code still shows a valid resource.
        return when (keyCode) {
            Consts.VKCONTROLLER_BUTTON_UP -> if (isPressed) R.mipmap.xbox_up_pressed else R.mipmap.xbox_up_normal
            Consts.VKCONTROLLER_BUTTON_Down -> if (isPressed) R.mipmap.xbox_down_pressed else R.mipmap.xbox_down_normal
            Consts.VKCONTROLLER_BUTTON_LEFT -> if (isPressed) R.mipmap.xbox_left_pressed else R.mipmap.xbox_left_normal
            Consts.VKCONTROLLER_BUTTON_RIGHT -> if (isPressed) R.mipmap.xbox_right_pressed else R.mipmap.xbox_right_normal
            else -> if (isPressed) R.mipmap.xbox_up_pressed else R.mipmap.xbox_up_normal
        }
    }

    /**
     * Redraws all four buttons at once: pressed images while the attribute panel is open
     * (isEditing true), normal images otherwise.
     */
    fun changeBg() {
        // Showing every button pressed marks the whole pad as the control currently being edited.
        if (isEditing) {
            up_pressed?.let { findViewById<ImageView>(R.id.btn_up).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_UP))
            down_pressed?.let { findViewById<ImageView>(R.id.btn_down).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_down).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_Down))
            left_pressed?.let { findViewById<ImageView>(R.id.btn_left).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_left).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_LEFT))
            right_pressed?.let { findViewById<ImageView>(R.id.btn_right).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_right).setImageResource(getBgRes(true, Consts.VKCONTROLLER_BUTTON_RIGHT))
        } else {
            up_normal?.let { findViewById<ImageView>(R.id.btn_up).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_up).setImageResource(getBgRes(false, Consts.VKCONTROLLER_BUTTON_UP))
            down_normal?.let { findViewById<ImageView>(R.id.btn_down).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_down).setImageResource(
                    getBgRes(false, Consts.VKCONTROLLER_BUTTON_Down)
                )
            left_normal?.let { findViewById<ImageView>(R.id.btn_left).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_left).setImageResource(
                    getBgRes(false, Consts.VKCONTROLLER_BUTTON_LEFT)
                )
            right_normal?.let { findViewById<ImageView>(R.id.btn_right).setImageDrawable(it) }
                ?: findViewById<ImageView>(R.id.btn_right).setImageResource(
                    getBgRes(false, Consts.VKCONTROLLER_BUTTON_RIGHT)
                )
        }
    }

    /**
     * Returns the file name looked up under the skin folder; an unmatched key code gives
     * "xbox_up_normal.png", the same default as the up case.
     */
    open fun getNormalImgName(keycode: Int): String {
        var fileName = "xbox_up_normal.png"

        if (keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            fileName = "xbox_up_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            fileName = "xbox_down_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            fileName = "xbox_left_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            fileName = "xbox_right_normal.png"
        }
        return fileName
    }

    /**
     * Mirrors getNormalImgName with the pressed file names and the same fallback to the up image.
     */
    open fun getPressedImgName(keycode: Int): String {
        var fileName = "xbox_up_pressed.png"

        if (keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            fileName = "xbox_up_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            fileName = "xbox_down_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            fileName = "xbox_left_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            fileName = "xbox_right_pressed.png"
        }
        return fileName
    }

    /**
     * Names the skin folder under "dalmefen_skin" and is also the receiver of getSkinWeight, so
     * overriding it changes both path parts.
     */
    open fun getSkinType(): String {
        return "xbox"
    }

    /**
     * Disabling the buttons in edit mode stops their touch listeners from firing, so the frame's
     * gesture handling gets taps and drags for moving and selecting the pad.
     */
    override fun setMode(isEdit: Boolean) {
        super.setMode(isEdit)
        findViewById<ImageView>(R.id.btn_up).setEnabled(!isEdit)
        findViewById<ImageView>(R.id.btn_down).setEnabled(!isEdit)
        findViewById<ImageView>(R.id.btn_left).setEnabled(!isEdit)
        findViewById<ImageView>(R.id.btn_right).setEnabled(!isEdit)
    }

    /**
     * Matches the level 0 entry of keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(
            106,
            106
        )
    }

    /**
     * Both sides grow by 6 per level from 106, so level 3 gives 106 + 3 × 6 = 124 and level 6
     * gives 142; only levels 0 to 6 have entries.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map = HashMap<Int, Pair<Int, Int>>()
        map[0] = Pair(
            106,
            106
        )
        map[1] = Pair(
            112,
            112
        )
        map[2] = Pair(
            118,
            118
        )
        map[3] = Pair(
            124,
            124
        )
        map[4] = Pair(
            130,
            130
        )
        map[5] = Pair(
            136,
            136
        )
        map[6] = Pair(
            142,
            142
        )
        return map
    }

    /**
     * Identifies this view as the controller direction bar among the custom key types.
     */
    override fun getKeyType(): Int {
        return CusKeyType.CONTROLLERDIRECTBAR
    }

    /**
     * The layout must contain btn_up, btn_down, btn_left and btn_right, which findViewById looks
     * up throughout this class.
     */
    override fun getCusLayoutId(): Int {
        return R.layout.view_ctrl_directbar
    }

    /**
     * Set from outside; while it is null, taps in edit mode still toggle isEditing and the images,
     * but no panel is shown or closed.
     */
    var attrView: CusKeyAttrView? = null
    /**
     * Marks a possible tap: set on down, cleared on scroll, and read on up to tell a tap from a
     * drag.
     */
    private var isReadEditAttr = false
    /**
     * Any exception, such as a parent that isn't a ViewGroup, is swallowed, so calling this when
     * the view is already detached has no effect.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only edit mode arms the tap flag; outside it the gesture goes to the base class unchanged.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (isEditMode) {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // A scroll means the user is dragging the pad, so the pending tap is cancelled and
        // releasing won't toggle the attribute panel.
        if (isEditMode) {
            isReadEditAttr = false;
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * A tap without scrolling toggles the selection: first tap opens the panel via
     * showControllerDirectBarViewAttr, the next closes it via exit, and changeBg then reflects the
     * new isEditing state.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (isEditMode) {
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showControllerDirectBarViewAttr(this)
                }
                changeBg()
            }
            // Cleared after every up in edit mode so the next gesture starts without a pending
            // tap.
            isReadEditAttr = false
        }
        return super.onUp(e)
    }

    /**
     * Closes the panel and resets both flags unconditionally, then redraws the normal images,
     * whatever state the view was in.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr = false
        changeBg()
    }
}
