/*
 * A virtual on-screen key sends key-down and key-up events to a control listener and can pass
 * touch gestures on to a control proxy. When the base view is in edit mode, a tap instead opens or
 * closes an attribute editor. The entity's key attributes are read once at construction and set
 * the key's behaviour. The gesture callbacks share the long-press and hold flags, which decide on
 * each release whether the key is released or kept pressed. Every state change repaints the key
 * through cusShowBgName, which prefers skin files on disk and falls back to resource images.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.KeyAttr
import com.dalmefen.cloudpc.utils.LogUtil

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

open class KeyViewImpl(context: Context, entity: GameKeyEntity) : BaseKeyView(context, entity) {

    private var clickType = 0
    private var showKeyName = 0
    private var openHolder = 0
    protected var openPressScroll = 0
    protected var mouseSpeed = 0.0F
    /**
     * Receives raw down, scroll and up events, but only while openPressScroll is 1 and the key is
     * not in edit mode.
     */
    var ctrlProxy: CtrlProxy? = null

    /**
     * Set by onLongPress and cleared at the end of every non-edit onUp, so it only describes the
     * gesture in progress.
     */
    private var isLongPressed = false
    /**
     * True while a release has latched the key in its pressed state without sending the key-up
     * event.
     */
    private var isLongHolded = false

    private var isEditing = false
    /**
     * Set on an edit-mode down and cleared by any scroll, so only a tap without dragging toggles
     * the editor on release.
     */
    private var isReadEditAttr = false

    private var normalDrawable: Drawable? = null
    private var selectDrawable: Drawable? = null

    init {
        // Missing attributes default to single click, name shown, no hold and gesture forwarding
        // on. A mouseSpeed of 50 gives 1.0 and 100 gives 2.0.
        clickType = entity.keyAttr?.clickType ?: 0
        showKeyName = entity.keyAttr?.showKeyName ?: 1
        openHolder = entity.keyAttr?.openHolder ?: 0
        openPressScroll = entity.keyAttr?.pressScroll ?: 1
        mouseSpeed = (entity.keyAttr?.mouseSpeed ?: 50) / 50.0F
    }

    override fun initView() {
        super.initView()
        // Creating keyAttr here lets clickTypeChange, openHoldChange and nameChange write through
        // entity?.keyAttr. Without it those writes are skipped.
        if (entity?.keyAttr == null) {
            entity?.keyAttr = KeyAttr()
        }
        // createFromPath returns null when the file is missing or cannot be decoded. cusShowBgName
        // then uses pressImageSource or defaultImageSource instead.
        normalDrawable = Drawable.createFromPath(getSkinFilePath() + "/" + getBgNormalImgName())
        selectDrawable = Drawable.createFromPath(getSkinFilePath() + "/" + getBgPressImgName())
        cusShowBgName(false)
    }

    /**
     * Maps punctuation and arrow labels to skin names, for example "[" to "oem_4" and "←" to
     * "left". Other labels pass through unchanged, and a null keyName gives an empty string.
     */
    private fun getskinName(): String {
        return when (keyName) {
            "`" -> "oem_3"
            "-" -> "oem_minus"
            "=" -> "oem_plus"
            "[" -> "oem_4"
            "]" -> "oem_6"
            "\\" -> "oem_5"
            ";" -> "oem_1"
            "'" -> "oem_7"
            "," -> "oem_comma"
            "." -> "oem_period"
            "/" -> "oem_2"
            "↑" -> "up"
            "↓" -> "down"
            "←" -> "left"
            "→" -> "right"
            else -> keyName ?: ""
        }

    }

    /**
     * isPress chooses the pressed image over the normal one, and a loaded skin drawable wins over
     * the resource id. The name label is reset to keyName whenever showKeyName() returns true.
     */
    private fun cusShowBgName(isPress: Boolean) {
        if (showKeyName == 0) {
            if (isPress) {
                val backgroundDrawable = selectDrawable
                if (backgroundDrawable != null) {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    this.backgroundDrawable = backgroundDrawable
                } else {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    backgroundResource = pressImageSource
                }
            } else {
                val backgroundDrawable = normalDrawable
                if (backgroundDrawable != null) {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    this.backgroundDrawable = backgroundDrawable
                } else {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    backgroundResource = defaultImageSource
                }
            }
        } else {
            if (isPress) {
                val backgroundDrawable = selectDrawable
                if (backgroundDrawable != null) {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    this.backgroundDrawable = backgroundDrawable
                } else {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    backgroundResource = pressImageSource
                }
            } else {
                val backgroundDrawable = normalDrawable
                if (backgroundDrawable != null) {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    this.backgroundDrawable = backgroundDrawable
                } else {
                    if (showKeyName()) {
                        findViewById<TextView>(R.id.keyname)?.text = keyName
                    }
                    backgroundResource = defaultImageSource
                }
            }
        }

        // A null or blank alias hides the alias label entirely instead of showing empty text.
        if (keyAlias.isNullOrBlank()) {
            findViewById<TextView>(R.id.keyalias)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.keyalias)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.keyalias)?.text = keyAlias
        }
    }

    open fun getBgNormalImgName(): String? {
        return "key_default_normal.png"
    }

    open fun getBgPressImgName(): String? {
        return "key_default_pressed.png"
    }

    open fun getSkinType(): String {
        return "vkeyboard"
    }

    open fun getSkinFilePath(): String {
        // Builds filesDir/dalmefen_skin/<skin type>/<getSkinWeight() of the type>, so subclasses
        // that override getSkinType also change the folder.
        return context.filesDir.toString() + "/dalmefen_skin/" + getSkinType() + "/" + getSkinType().getSkinWeight()
    }

    protected var setDialog: PopupWindow? = null


    /**
     * The cast assumes the parent is a ViewGroup.
     */
    fun removeViewFromParent() {
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Outside edit mode the down is consumed here. It sends the key-down, vibrates for 20 if
     * keyVibrate is on and shows the pressed image. In edit mode it only arms isReadEditAttr and
     * defers to the base class.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onDown")
        if (!isEditMode) {
            if (openPressScroll == 1) {
                e?.let {
                    ctrlProxy?.ctrl_down(e)
                }
            }

            onDownEvent()

            if (LoginManager.keyVibrate) {
                vibrator?.newVibrate(20)
            }
            cusShowBgName(true)
            return true
        } else {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * In edit mode any movement cancels the pending editor toggle, so dragging a key does not open
     * its attributes.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (isEditMode) {
            isReadEditAttr = false
        } else {
            if (openPressScroll == 1) {
                if (e1 != null && e2 != null) {
                    ctrlProxy?.ctrl_Scroll(e1, e2, distanceX, distanceY)
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * With clickType 0, a short tap sends key-up. A long press also sends key-up when openHolder
     * is 0. Otherwise the first long press latches the key and the next long press releases it.
     * With any other clickType, every release toggles: the first keeps the key down and the second
     * sends key-up.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onUp")
        if (!isEditMode) {
            if (openPressScroll == 1) {
                e?.let {
                    ctrlProxy?.ctrl_up(e)
                }
            }

            if (clickType == 0) {
                LogUtil.i(TAG, "点击效果：单击")
                if (isLongPressed) {
                    if (openHolder == 0) {
                        onUpEvent()
                        cusShowBgName(false)
                    } else {
                        if (isLongHolded) {
                            isLongHolded = false
                            onUpEvent()
                            cusShowBgName(false)
                        } else {
                            isLongHolded = true
                            cusShowBgName(true)
                        }
                    }
                } else {
                    onUpEvent()
                    // A short tap also clears a latch left by an earlier long press, because
                    // onUpEvent has just released the key.
                    isLongHolded = false
                    cusShowBgName(false)
                }
            } else {
                LogUtil.i(TAG, "点击效果：长按")
                if (isLongHolded) {
                    onUpEvent()
                    isLongHolded = false
                    cusShowBgName(false)
                } else {
                    isLongHolded = true
                    cusShowBgName(true)
                }
            }
            isLongPressed = false
        } else {
            // A tap in edit mode opens or closes the editor. Passing isEditing keeps the pressed
            // image shown while the editor is open.
            super.onUp(e)
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    showAttrView()
                }
                cusShowBgName(isEditing)
            }
            isReadEditAttr = false
        }
        return true
    }

    open fun showAttrView() {
        attrView?.showKeyViewAttr(this)
    }

    open fun showKeyName(): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
        super.onLongPress(e)
        LogUtil.i(TAG, "onLongPress")
        if (!isEditMode) {
            isLongPressed = true
        }
    }

    override fun cancel(ev: MotionEvent?) {

    }

    /**
     * Does nothing when keycode is null. Game-controller keys and custom keys go to different
     * listener methods, with true marking a press.
     */
    open fun onDownEvent() {
        keycode?.let {
            if (entity?.isGameControllerKey == true) {
                controlListener?.onGameControllerKeyDown(it, true)
            } else {
                controlListener?.onCustomKeyDown(it, true)
            }
        }
    }

    /**
     * Mirrors onDownEvent with false, so every path that releases a key goes through here.
     */
    open fun onUpEvent() {
        keycode?.let {
            if (entity?.isGameControllerKey == true) {
                controlListener?.onGameControllerKeyDown(it, false)
            } else {
                controlListener?.onCustomKeyDown(it, false)
            }
        }
    }

    /**
     * Resetting isEditing lets the next tap reopen the editor rather than close an editor that is
     * already hidden.
     */
    override fun hideAttrEdit() {
        super.hideAttrEdit()
        if (isEditMode) {
            isEditing = false
            cusShowBgName(false)
        }
    }

    /**
     * Writing to both the field and the entity keeps the live behaviour and the stored attributes
     * in step.
     */
    fun clickTypeChange(type: Int) {
        clickType = type
        entity?.keyAttr?.clickType = type
    }

    fun openHoldChange(open: Int) {
        openHolder = open
        entity?.keyAttr?.openHolder = open
    }

    /**
     * Repaints with isEditing so that renaming while the editor is open keeps the pressed
     * background.
     */
    override fun nameChange(name: String) {
        super.nameChange(name)
        entity?.keyAttr?.keyAlias = name
        keyAlias = name
        cusShowBgName(isEditing)
    }

}
