/*
 * Renders one step of a virtual-keyboard shortcut combination as a row: a key image, the key's
 * name, an event-type label and a delay label. Callers pass the step in through setKeyEntity or
 * updateEntity. Both store the SDLKeyEntity and run initView, which fills the texts and then calls
 * showBackgroundImg to pick the image. showBackgroundImg picks the Xbox, PS or keyboard skin
 * folder under the app's files directory and loads each image into a Drawable field the first time
 * it is needed. It then passes the pressed/normal pair to showDrawableOrRes, which falls back to a
 * bundled mipmap when the file image is null. isGameControllerKeys must be set before an entity is
 * supplied, because changing it later does not trigger a redraw.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ComposeKeyEvent
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick

/**
 * 虚拟键盘快捷键组合 子项
 */
class ComposeItemKeyView : FrameLayout {

    /**
     * Tag passed to LogUtil by setChecked and unSelect, so their log lines can be filtered by this
     * class.
     */
    internal val TAG:String = "ComposeItemKeyView"

    /**
     * Code-only constructor. All three constructors do the same two steps: inflate the row layout,
     * then post the click wiring. A change to one must be copied to the other two.
     */
    constructor(context: Context):super(context){
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which is why the later findViewById calls on this view can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_composeitem,this)
        // View.post queues the block on the UI thread (until attach if the view is not yet
        // attached), so the click handlers are wired after the constructor returns; taps delivered
        // before the block runs reach no handler.
        post {
            // Inside the lambda, this is still the ComposeItemKeyView, so each closure is built
            // around this row. The four targets are the whole row, the delete icon, the event-type
            // label and the delay label.
            findViewById<RelativeLayout>(R.id.composeitem_content).onClick(ComposeItemKeyViewClosure1x1(this))
            findViewById<ImageView>(R.id.composeitem_delete).onClick(ComposeItemKeyViewClosure1x2(this))
            findViewById<TextView>(R.id.composeitem_eventtype).onClick(ComposeItemKeyViewClosure1x3(this))
            findViewById<TextView>(R.id.composeitem_delaytime).onClick(ComposeItemKeyViewClosure1x4(this))
        }
    }
    /**
     * Constructor used when the view is inflated from XML; it performs the same inflate and posted
     * wiring as the code-only constructor.
     */
    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(getContext()).inflate(R.layout.view_composeitem,this)
        post {
            findViewById<RelativeLayout>(R.id.composeitem_content).onClick(ComposeItemKeyViewClosure1x1(this))
            findViewById<ImageView>(R.id.composeitem_delete).onClick(ComposeItemKeyViewClosure1x2(this))
            findViewById<TextView>(R.id.composeitem_eventtype).onClick(ComposeItemKeyViewClosure1x3(this))
            findViewById<TextView>(R.id.composeitem_delaytime).onClick(ComposeItemKeyViewClosure1x4(this))
        }
    }
    /**
     * Constructor with a default style attribute; the body is identical to the other two
     * constructors.
     */
    constructor(context: Context,attributeSet: AttributeSet,styleId:Int):super(context,attributeSet,styleId){
        LayoutInflater.from(getContext()).inflate(R.layout.view_composeitem,this)
        post {
            findViewById<RelativeLayout>(R.id.composeitem_content).onClick(ComposeItemKeyViewClosure1x1(this))
            findViewById<ImageView>(R.id.composeitem_delete).onClick(ComposeItemKeyViewClosure1x2(this))
            findViewById<TextView>(R.id.composeitem_eventtype).onClick(ComposeItemKeyViewClosure1x3(this))
            findViewById<TextView>(R.id.composeitem_delaytime).onClick(ComposeItemKeyViewClosure1x4(this))
        }
    }

    /**
     * Selects controller imagery instead of keyboard imagery in both initView and
     * showBackgroundImg. It is only read at render time, so it must be assigned before
     * setKeyEntity or updateEntity is called.
     */
    var isGameControllerKeys = false;
    /**
     * Chooses the PS skin folder and PS mipmaps over the Xbox ones when isGameControllerKeys is
     * true. setKeyEntity overwrites it on every call.
     */
    var isPsController = false;
    /**
     * Selection state; true makes showDrawableOrRes show the pressed image and false the normal
     * one.
     */
    internal var isChecked = false;
    /**
     * True for the final step of the combination; that step hides its delay label, since the delay
     * label is hidden whenever this flag is set.
     */
    var isComposeLastKey = false;
    /**
     * The step being displayed. When it is null, initView leaves the key name untouched and shows
     * a 20ms delay and the single-click label, and showBackgroundImg draws the generic key image.
     */
    private var itemKey: SDLKeyEntity? = null;
    /**
     * Notified only from setChecked, and only while the view is attached; unSelect changes the
     * state without calling it.
     */
    var composeItemListener:OnComposeItemListener? = null;

    /**
     * Keyboard-mode images read from the vkeyboard skin folder. A null value means either not yet
     * loaded or the file could not be decoded; both cases lead to the bundled mipmap being shown.
     */
    private var key_normal: Drawable? = null
    private var key_pressed: Drawable? = null
    /**
     * Left, right, middle, up and down images for key codes 1001 to 1005, each stored as a normal
     * and pressed pair.
     */
    private var mouseLeft: Drawable? = null
    private var mouseLeftPressed: Drawable? = null
    private var mouseRight: Drawable? = null
    private var mouseRightPressed: Drawable? = null
    private var mouseCenter: Drawable? = null
    private var mouseCenterPressed: Drawable? = null
    private var mouseUp: Drawable? = null
    private var mouseUpPressed: Drawable? = null
    private var mouseDown: Drawable? = null
    private var mouseDownPressed: Drawable? = null
    //手柄按键皮肤
    private var btn_A_normal: Drawable? = null
    /**
     * Controller button images share these fields between the PS and Xbox skins; which folder
     * fills them depends on isPsController at the time of loading.
     */
    private var btn_B_normal: Drawable? = null
    private var btn_X_normal: Drawable? = null
    private var btn_Y_normal: Drawable? = null
    private var btn_LB_normal: Drawable? = null
    private var btn_RB_normal: Drawable? = null
    private var btn_LT_normal: Drawable? = null
    private var btn_RT_normal: Drawable? = null
    private var btn_Left_normal: Drawable? = null
    private var btn_Right_normal: Drawable? = null
    private var btn_Up_normal: Drawable? = null
    private var btn_Down_normal: Drawable? = null

    /**
     * Pressed-state counterparts of the controller images above; they are shown while the row is
     * checked.
     */
    private var btn_A_pressed: Drawable? = null
    private var btn_B_pressed: Drawable? = null
    private var btn_X_pressed: Drawable? = null
    private var btn_Y_pressed: Drawable? = null
    private var btn_LB_pressed: Drawable? = null
    private var btn_RB_pressed: Drawable? = null
    private var btn_LT_pressed: Drawable? = null
    private var btn_RT_pressed: Drawable? = null
    private var btn_Left_pressed: Drawable? = null
    private var btn_Right_pressed: Drawable? = null
    private var btn_Up_pressed: Drawable? = null
    private var btn_Down_pressed: Drawable? = null

    /**
     * This loads every skin image for the current mode in one pass. The path is filesDir, then
     * "/dalmefen_skin/", the skin folder, and the LoginManager value. Drawable.createFromPath
     * returns null for a missing or unreadable file. A null field is not an error, because
     * showDrawableOrRes then falls back to the bundled mipmap.
     */
    private fun initSkinDrawable() {
        // Three exclusive branches: PS skin, Xbox skin, or keyboard skin. Unlike
        // showBackgroundImg, every assignment here is unconditional, so calling this method
        // replaces images that were already cached.
        if(isGameControllerKeys) {
            if(isPsController) {
                // The folder is rebuilt from LoginManager at call time, so a different
                // psSkinWeight value leads to a different folder.
                var skinPathPs: String = context.filesDir.toString() + "/dalmefen_skin/ps/" + LoginManager.psSkinWeight
                btn_B_normal = Drawable.createFromPath( skinPathPs +  "/ps_b_normal.png")
                btn_X_normal = Drawable.createFromPath( skinPathPs +  "/ps_x_normal.png")
                btn_Y_normal = Drawable.createFromPath( skinPathPs +  "/ps_y_normal.png")
                btn_Up_normal = Drawable.createFromPath( skinPathPs +  "/ps_up_normal.png")
                btn_Down_normal = Drawable.createFromPath( skinPathPs +  "/ps_down_normal.png")
                btn_Left_normal = Drawable.createFromPath( skinPathPs +  "/ps_left_normal.png")
                btn_Right_normal = Drawable.createFromPath( skinPathPs +  "/ps_right_normal.png")
                btn_LB_normal = Drawable.createFromPath( skinPathPs + "/ps_lb_normal.png")
                btn_LT_normal = Drawable.createFromPath( skinPathPs +  "/ps_lt_normal.png")
                btn_RB_normal = Drawable.createFromPath( skinPathPs + "/ps_rb_normal.png")
                btn_RT_normal = Drawable.createFromPath( skinPathPs + "/ps_rt_normal.png")
                btn_A_pressed = Drawable.createFromPath( skinPathPs +  "/ps_a_pressed.png")
                btn_B_pressed = Drawable.createFromPath( skinPathPs +  "/ps_b_pressed.png")
                btn_X_pressed = Drawable.createFromPath( skinPathPs +  "/ps_x_pressed.png")
                btn_Y_pressed = Drawable.createFromPath( skinPathPs +  "/ps_y_pressed.png")
                btn_Up_pressed = Drawable.createFromPath( skinPathPs +  "/ps_up_pressed.png")
                btn_Down_pressed = Drawable.createFromPath( skinPathPs +  "/ps_down_pressed.png")
                btn_Left_pressed = Drawable.createFromPath( skinPathPs +  "/ps_left_pressed.png")
                btn_Right_pressed = Drawable.createFromPath( skinPathPs +  "/ps_right_pressed.png")
                btn_LB_pressed = Drawable.createFromPath( skinPathPs + "/ps_rlb_pressed.png")
                btn_LT_pressed = Drawable.createFromPath( skinPathPs +  "/ps_lt_pressed.png")
                btn_RB_pressed = Drawable.createFromPath( skinPathPs +  "/ps_rb_pressed.png")
                btn_RT_pressed = Drawable.createFromPath( skinPathPs +  "/ps_rt_normal.png")
            } else {
                // Same layout as the PS branch, but the folder uses xboxSkinWeight and the file
                // names carry the xbox_ prefix.
                var skinPathXbox: String = context.filesDir.toString() + "/dalmefen_skin/xbox/" + LoginManager.xboxSkinWeight
                btn_A_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_a_normal.png")
                btn_B_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_b_normal.png")
                btn_X_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_x_normal.png")
                btn_Y_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_y_normal.png")
                btn_Up_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_up_normal.png")
                btn_Down_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_down_normal.png")
                btn_Left_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_left_normal.png")
                btn_Right_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_right_normal.png")
                btn_LB_normal = Drawable.createFromPath( skinPathXbox + "/xbox_lb_normal.png")
                btn_LT_normal = Drawable.createFromPath( skinPathXbox +  "/xbox_lt_normal.png")
                btn_RB_normal = Drawable.createFromPath( skinPathXbox + "/xbox_rb_normal.png")
                btn_RT_normal = Drawable.createFromPath( skinPathXbox + "/xbox_rt_normal.png")
                btn_A_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_a_pressed.png")
                btn_B_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_b_pressed.png")
                btn_X_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_x_pressed.png")
                btn_Y_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_y_pressed.png")
                btn_Up_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_up_pressed.png")
                btn_Down_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_down_pressed.png")
                btn_Left_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_left_pressed.png")
                btn_Right_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_right_pressed.png")
                btn_LB_pressed = Drawable.createFromPath( skinPathXbox + "/xbox_lb_pressed.png")
                btn_LT_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_lt_pressed.png")
                btn_RB_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_rb_pressed.png")
                btn_RT_pressed = Drawable.createFromPath( skinPathXbox +  "/xbox_rt_normal.png")
            }
        } else {
            // Both the mouse images and the generic key images are loaded here regardless of the
            // current key code.
            var skinPath: String = context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
            mouseLeft = Drawable.createFromPath(skinPath + "/mouseleft_normal.png")
            mouseRight = Drawable.createFromPath(skinPath + "/mouseright_normal.png")
            mouseCenter = Drawable.createFromPath(skinPath + "/mousemiddle_normal.png")
            mouseUp = Drawable.createFromPath(skinPath + "/mouseup_normal.png")
            mouseDown = Drawable.createFromPath(skinPath + "/mousedown_normal.png")
            mouseLeftPressed = Drawable.createFromPath(skinPath + "/mouseleft_pressed.png")
            mouseRightPressed = Drawable.createFromPath(skinPath + "/mouseright_pressed.png")
            mouseCenterPressed =
                Drawable.createFromPath(skinPath + "/mousemiddle_pressed.png")
            mouseUpPressed = Drawable.createFromPath(skinPath + "/mouseup_pressed.png")
            mouseDownPressed = Drawable.createFromPath(skinPath + "/mousedown_pressed.png")
            key_normal = Drawable.createFromPath(skinPath + "/key_default_normal.png")
            key_pressed = Drawable.createFromPath(skinPath + "/key_default_pressed.png")
        }
    }

    /**
     * Full setup for a row: stores the step, the last-key flag and the controller family, then
     * redraws. isGameControllerKeys is not part of this call and must already hold its final
     * value.
     */
    fun setKeyEntity(item:SDLKeyEntity?,isLastKey:Boolean,isps:Boolean){
        itemKey = item
        isComposeLastKey = isLastKey
        isPsController = isps
        // Renders from the new state. For example, isLastKey true hides the delay label, and isps
        // true makes a controller key use the PS folder and mipmaps.
        initView()
    }

    /**
     * Replaces only the step. isComposeLastKey, isPsController and isChecked keep their values, so
     * the redraw uses the existing flags.
     */
    fun updateEntity(item:SDLKeyEntity?){
        itemKey = item
        initView()
    }

    /**
     * Sets the selection, redraws the image for it and then informs the listener. The redraw
     * happens even when the value did not change.
     */
    fun setChecked(checked:Boolean){
        isChecked = checked
        LogUtil.i(TAG, "setChecked isChecked=$isChecked")
        showBackgroundImg(isChecked)
        // Before attachment (for example while rows are still being built) only the image changes
        // and the listener hears nothing; after attachment the listener receives the new value.
        if(isAttachedToWindow() && composeItemListener != null)
            composeItemListener!!.changeSelectItem(isChecked)
    }

    /**
     * Fills the name, delay and event-type texts, then redraws the image for the current isChecked
     * value. It reads itemKey, isGameControllerKeys and isComposeLastKey as they are at call time.
     */
    private fun initView(){
        // When itemKey is null, this block is skipped and the name label keeps whatever text it
        // had before.
        itemKey?.let {
            val keyCode = it.keyCode
            // 1001..1005 are the mouse keys, which show no key name
            var isMouseKeys = if(keyCode in 1001..1005) true else false
            // Starts empty, so any path that does not look up a name (controller keys, mouse keys)
            // shows a blank label.
            var key: String? = ""
            // Controller rows always show an empty name; the button is identified by its image
            // alone.
            if(isGameControllerKeys) {
                key = ""
            } else {
                if(!isMouseKeys) {
                    // Looks up the display name by key code in Consts.vkeyNames. The variable is
                    // nullable, so a lookup with no result can reach setText.
                    key = Consts.vkeyNames[keyCode]
                }
            }
            // The name is written only inside this block, which runs only when itemKey is
            // non-null.
            findViewById<TextView>(R.id.composeitem_keyname).setText(key)
        }
        // The final step has no following delay to show, so its delay label is removed from layout
        // with GONE rather than hidden with INVISIBLE.
        findViewById<TextView>(R.id.composeitem_delaytime).visibility = if(isComposeLastKey) GONE else VISIBLE
        // The delay is the entity's delayTime followed by "ms". For example, delayTime 150 gives
        // "150ms", and a null itemKey gives "20ms".
        findViewById<TextView>(R.id.composeitem_delaytime).setText( ""+( if(null == itemKey ) 20 else itemKey!!.delayTime)+"ms")
        // Nullable because itemKey may be null. A null eventType matches none of the ordinal
        // branches and falls to the else branch.
        val eventType = itemKey?.eventType
        var eventText:String?
        when(eventType){
            // eventType is stored as an ordinal of ComposeKeyEvent. SINGLECLICK shows 单击 (click),
            // LONGPRESS shows 按住 (hold) and PRESSUP shows 弹起 (release); any other value, including
            // null, also shows 单击.
            ComposeKeyEvent.SINGLECLICK.ordinal -> eventText = "单击"
            ComposeKeyEvent.LONGPRESS.ordinal -> eventText = "按住"
            ComposeKeyEvent.PRESSUP.ordinal -> eventText = "弹起"
            else -> eventText = "单击"
        }
        // Writes the event label after the when block has chosen it, so the label always holds one
        // of the three texts.
        findViewById<TextView>(R.id.composeitem_eventtype).setText(eventText)
        // The image depends on the key code as well as the selection, so a new entity requires a
        // redraw even when isChecked is unchanged.
        showBackgroundImg(isChecked)
    }

    /**
     * Clears the selection and redraws without notifying composeItemListener. Use setChecked when
     * the listener must be informed.
     */
    fun unSelect(){
        // Logged before the field is cleared, so the message shows the value the row had before
        // this call.
        LogUtil.i(TAG, "unSelect isChecked=$isChecked")
        isChecked = false
        showBackgroundImg(isChecked)
    }

    /**
     * Changes only the delay label's visibility. The delay text and the other labels are not
     * recomputed here.
     */
    fun setLastKey(lastkey:Boolean){
        isComposeLastKey = lastkey
        findViewById<TextView>(R.id.composeitem_delaytime).visibility = if(isComposeLastKey) GONE else VISIBLE
    }

    /**
     * Picks the image for the current key and passes it to showDrawableOrRes. Each image is read
     * from disk only while its field is null. Once loaded, it is reused until replaced, even if
     * the LoginManager skin value changes. A file that failed to load is tried again on the next
     * call.
     */
    internal fun showBackgroundImg(ischecked:Boolean){
        // With a non-null step, the key code drives the choice; the ?: run block at the end
        // handles a null step.
        itemKey?.let{
            var keyCode = it.keyCode
            // Splits controller rows from keyboard rows. The two sides use different skin folders
            // and different key code tables.
            when(isGameControllerKeys) {
                true->{
                    // The folder is computed on every call, though it is used only for fields that
                    // are still null.
                    var skinPath: String = if (isPsController) {
                        context.filesDir.toString() + "/dalmefen_skin/ps/" + LoginManager.psSkinWeight
                    } else {
                        context.filesDir.toString() + "/dalmefen_skin/xbox/" + LoginManager.xboxSkinWeight
                    }
                    // Key codes are tested against the Consts controller constants one by one in
                    // this else-if chain. A code that matches none of them leaves the ImageView
                    // showing its previous image.
                    if (keyCode == Consts.VKCONTROLLER_BUTTON_A) {
                        if(isPsController) {
                            // Loads the PS A image on demand. The PS branch of initSkinDrawable
                            // does not assign btn_A_normal, so this is the only place in this
                            // class that fills it for PS.
                            if(null == btn_A_normal) {
                                btn_A_normal = Drawable.createFromPath( skinPath +  "/ps_a_normal.png")
                            }
                            if(null == btn_A_pressed) {
                                btn_A_pressed = Drawable.createFromPath( skinPath +  "/ps_a_pressed.png")
                            }
                            // For example, with ischecked true and btn_A_pressed null (file
                            // missing), the bundled R.mipmap.ps_a_pressed is shown instead.
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_A_pressed,
                                btn_A_normal,
                                R.mipmap.ps_a_pressed,
                                R.mipmap.ps_a_normal
                            )
                        } else {
                            // The Xbox path differs from the PS path only by the folder and the
                            // xbox_ prefix on file and mipmap names.
                            if(null == btn_A_normal) {
                                btn_A_normal = Drawable.createFromPath( skinPath +  "/xbox_a_normal.png")
                            }
                            if(null == btn_A_pressed) {
                                btn_A_pressed = Drawable.createFromPath( skinPath +  "/xbox_a_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_A_pressed,
                                btn_A_normal,
                                R.mipmap.xbox_a_pressed,
                                R.mipmap.xbox_a_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_B) {
                        // Same load-then-show pattern as button A. Each button reads its own pair
                        // of fields, so loading one button never fills another.
                        if(isPsController) {
                            if(null == btn_B_normal) {
                                btn_B_normal = Drawable.createFromPath(skinPath + "/ps_b_normal.png")
                            }
                            if(null == btn_B_pressed) {
                                btn_B_pressed = Drawable.createFromPath(skinPath + "/ps_b_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_B_pressed,
                                btn_B_normal,
                                R.mipmap.ps_b_pressed,
                                R.mipmap.ps_b_normal
                            )

                        } else {
                            // If isPsController changes after an image has been cached, that
                            // cached image is kept, because the null check does not look at which
                            // folder it came from.
                            if(null == btn_B_normal) {
                                btn_B_normal = Drawable.createFromPath(skinPath + "/xbox_b_normal.png")
                            }
                            if(null == btn_B_pressed) {
                                btn_B_pressed = Drawable.createFromPath(skinPath + "/xbox_b_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_B_pressed,
                                btn_B_normal,
                                R.mipmap.xbox_b_pressed,
                                R.mipmap.xbox_b_normal
                            )
                        }

                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_X) {
                        // X button: the pressed and normal images are passed in the order that
                        // showDrawableOrRes expects, pressed first.
                        if(isPsController) {
                            if(null == btn_X_normal) {
                                btn_X_normal = Drawable.createFromPath(skinPath + "/ps_x_normal.png")
                            }
                            if(null == btn_X_pressed) {
                                btn_X_pressed = Drawable.createFromPath(skinPath + "/ps_x_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_X_pressed,
                                btn_X_normal,
                                R.mipmap.ps_x_pressed,
                                R.mipmap.ps_x_normal
                            )
                        } else {
                            // Xbox X image; a null field after this call means the file was
                            // missing or could not be decoded, and the mipmap is used.
                            if(null == btn_X_normal) {
                                btn_X_normal = Drawable.createFromPath(skinPath + "/xbox_x_normal.png")
                            }
                            if(null == btn_X_pressed) {
                                btn_X_pressed = Drawable.createFromPath(skinPath + "/xbox_x_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_X_pressed,
                                btn_X_normal,
                                R.mipmap.xbox_x_pressed,
                                R.mipmap.xbox_x_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_Y) {
                        // Y button, following the same pattern as the buttons above.
                        if(isPsController) {
                            if(null == btn_Y_normal) {
                                btn_Y_normal = Drawable.createFromPath(skinPath + "/ps_y_normal.png")
                            }
                            if(null == btn_Y_pressed) {
                                btn_Y_pressed = Drawable.createFromPath(skinPath + "/ps_y_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Y_pressed,
                                btn_Y_normal,
                                R.mipmap.ps_y_pressed,
                                R.mipmap.ps_y_normal
                            )
                        } else {
                            if(null == btn_Y_normal) {
                                btn_Y_normal = Drawable.createFromPath(skinPath + "/xbox_y_normal.png")
                            }
                            if(null == btn_Y_pressed) {
                                btn_Y_pressed = Drawable.createFromPath(skinPath + "/xbox_y_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Y_pressed,
                                btn_Y_normal,
                                R.mipmap.xbox_y_pressed,
                                R.mipmap.xbox_y_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_LEFT) {
                        // D-pad left. The D-pad directions are checked before the shoulder
                        // buttons, but since each code matches only one constant, the order does
                        // not change the result.
                        if(isPsController) {
                            if(null == btn_Left_normal) {
                                btn_Left_normal = Drawable.createFromPath(skinPath + "/ps_left_normal.png")
                            }
                            if(null == btn_Left_pressed) {
                                btn_Left_pressed = Drawable.createFromPath(skinPath + "/ps_left_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Left_pressed,
                                btn_Left_normal,
                                R.mipmap.ps_left_pressed,
                                R.mipmap.ps_left_normal
                            )
                        } else {
                            if(null == btn_Left_normal) {
                                btn_Left_normal = Drawable.createFromPath(skinPath + "/xbox_left_normal.png")
                            }
                            if(null == btn_Left_pressed) {
                                btn_Left_pressed = Drawable.createFromPath(skinPath + "/xbox_left_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Left_pressed,
                                btn_Left_normal,
                                R.mipmap.xbox_left_pressed,
                                R.mipmap.xbox_left_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                        // D-pad right, with the same load-if-null and fallback steps.
                        if(isPsController) {
                            if(null == btn_Right_normal) {
                                btn_Right_normal = Drawable.createFromPath(skinPath + "/ps_right_normal.png")
                            }
                            if(null == btn_Right_pressed) {
                                btn_Right_pressed = Drawable.createFromPath(skinPath + "/ps_right_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Right_pressed,
                                btn_Right_normal,
                                R.mipmap.ps_right_pressed,
                                R.mipmap.ps_right_normal
                            )
                        } else {
                            if(null == btn_Right_normal) {
                                btn_Right_normal = Drawable.createFromPath(skinPath + "/xbox_right_normal.png")
                            }
                            if(null == btn_Right_pressed) {
                                btn_Right_pressed = Drawable.createFromPath(skinPath + "/xbox_right_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Right_pressed,
                                btn_Right_normal,
                                R.mipmap.xbox_right_pressed,
                                R.mipmap.xbox_right_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_UP) {
                        // D-pad up.
                        if(isPsController) {
                            if(null == btn_Up_normal) {
                                btn_Up_normal = Drawable.createFromPath(skinPath + "/ps_up_normal.png")
                            }
                            if(null == btn_Up_pressed) {
                                btn_Up_pressed = Drawable.createFromPath(skinPath + "/ps_up_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Up_pressed,
                                btn_Up_normal,
                                R.mipmap.ps_up_pressed,
                                R.mipmap.ps_up_normal
                            )
                        } else {
                            if(null == btn_Up_normal) {
                                btn_Up_normal = Drawable.createFromPath(skinPath + "/xbox_up_normal.png")
                            }
                            if(null == btn_Up_pressed) {
                                btn_Up_pressed = Drawable.createFromPath(skinPath + "/xbox_up_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Up_pressed,
                                btn_Up_normal,
                                R.mipmap.xbox_up_pressed,
                                R.mipmap.xbox_up_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_Down) {
                        // D-pad down; the constant used here is Consts.VKCONTROLLER_BUTTON_Down.
                        if(isPsController) {
                            if(null == btn_Down_normal) {
                                btn_Down_normal = Drawable.createFromPath(skinPath + "/ps_down_normal.png")
                            }
                            if(null == btn_Down_pressed) {
                                btn_Down_pressed = Drawable.createFromPath(skinPath + "/ps_down_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Down_pressed,
                                btn_Down_normal,
                                R.mipmap.ps_down_pressed,
                                R.mipmap.ps_down_normal
                            )
                        } else {
                            if(null == btn_Down_normal) {
                                btn_Down_normal = Drawable.createFromPath(skinPath + "/xbox_down_normal.png")
                            }
                            if(null == btn_Down_pressed) {
                                btn_Down_pressed = Drawable.createFromPath(skinPath + "/xbox_down_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_Down_pressed,
                                btn_Down_normal,
                                R.mipmap.xbox_down_pressed,
                                R.mipmap.xbox_down_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_LB) {
                        // Left bumper. The pressed file name here matches the one initSkinDrawable
                        // uses for this field, so both loading paths read the same file.
                        if(isPsController) {
                            if(null == btn_LB_normal) {
                                btn_LB_normal = Drawable.createFromPath(skinPath + "/ps_lb_normal.png")
                            }
                            if(null == btn_LB_pressed) {
                                btn_LB_pressed = Drawable.createFromPath(skinPath + "/ps_rlb_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_LB_pressed,
                                btn_LB_normal,
                                R.mipmap.ps_lb_pressed,
                                R.mipmap.ps_lb_normal
                            )
                        } else {
                            // Xbox left bumper images.
                            if(null == btn_LB_normal) {
                                btn_LB_normal = Drawable.createFromPath(skinPath + "/xbox_lb_normal.png")
                            }
                            if(null == btn_LB_pressed) {
                                btn_LB_pressed = Drawable.createFromPath(skinPath + "/xbox_lb_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_LB_pressed,
                                btn_LB_normal,
                                R.mipmap.xbox_lb_pressed,
                                R.mipmap.xbox_lb_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_LT) {
                        // Left trigger.
                        if(isPsController) {
                            if(null == btn_LT_normal) {
                                btn_LT_normal = Drawable.createFromPath(skinPath + "/ps_lt_normal.png")
                            }
                            if(null == btn_LT_pressed) {
                                btn_LT_pressed = Drawable.createFromPath(skinPath + "/ps_lt_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_LT_pressed,
                                btn_LT_normal,
                                R.mipmap.ps_lt_pressed,
                                R.mipmap.ps_lt_normal
                            )
                        } else {
                            // Xbox left trigger images.
                            if(null == btn_LT_normal) {
                                btn_LT_normal = Drawable.createFromPath(skinPath + "/xbox_lt_normal.png")
                            }
                            if(null == btn_LT_pressed) {
                                btn_LT_pressed = Drawable.createFromPath(skinPath + "/xbox_lt_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_LT_pressed,
                                btn_LT_normal,
                                R.mipmap.xbox_lt_pressed,
                                R.mipmap.xbox_lt_normal
                            )
                        }
                    } else if (keyCode == Consts.VKCONTROLLER_BUTTON_RB) {
                        // Right bumper.
                        if(isPsController) {
                            if(null == btn_RB_normal) {
                                btn_RB_normal = Drawable.createFromPath(skinPath + "/ps_rb_normal.png")
                            }
                            if(null == btn_RB_pressed) {
                                btn_RB_pressed = Drawable.createFromPath(skinPath + "/ps_rb_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_RB_pressed,
                                btn_RB_normal,
                                R.mipmap.ps_rb_pressed,
                                R.mipmap.ps_rb_normal
                            )
                        } else {
                            // Xbox right bumper images.
                            if(null == btn_RB_normal) {
                                btn_RB_normal = Drawable.createFromPath(skinPath + "/xbox_rb_normal.png")
                            }
                            if(null == btn_RB_pressed) {
                                btn_RB_pressed = Drawable.createFromPath(skinPath + "/xbox_rb_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_RB_pressed,
                                btn_RB_normal,
                                R.mipmap.xbox_rb_pressed,
                                R.mipmap.xbox_rb_normal
                            )
                        }
                    }else if (keyCode == Consts.VKCONTROLLER_BUTTON_RT) {
                        // Right trigger, the last controller constant checked; a code matching
                        // none of the constants falls out of the chain with no image change.
                        if(isPsController) {
                            if(null == btn_RT_normal) {
                                btn_RT_normal = Drawable.createFromPath(skinPath + "/ps_rt_normal.png")
                            }
                            if(null == btn_RT_pressed) {
                                btn_RT_pressed = Drawable.createFromPath(skinPath + "/ps_rt_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_RT_pressed,
                                btn_RT_normal,
                                R.mipmap.ps_rt_pressed,
                                R.mipmap.ps_rt_normal
                            )
                        } else {
                            // Xbox right trigger images. If either field is still null after this
                            // step, showDrawableOrRes uses the xbox_rt mipmaps for it.
                            if(null == btn_RT_normal) {
                                btn_RT_normal = Drawable.createFromPath(skinPath + "/xbox_rt_normal.png")
                            }
                            if(null == btn_RT_pressed) {
                                btn_RT_pressed = Drawable.createFromPath(skinPath + "/xbox_rt_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                btn_RT_pressed,
                                btn_RT_normal,
                                R.mipmap.xbox_rt_pressed,
                                R.mipmap.xbox_rt_normal
                            )
                        }
                    }
                }
                // Keyboard mode: the five mouse codes get their own images, and every other code
                // shares the generic key image.
                false ->
                {
                    // All keyboard images come from one folder chosen by
                    // LoginManager.vkeyboardSkinWeight.
                    var skinPath= context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
                    // The code is matched by literal value here, using the same 1001 to 1005 range
                    // that initView treats as mouse keys.
                    when (keyCode) {
                        // 1001 is drawn with the mouseleft images.
                        1001 -> {
                            if(null == mouseLeft) {
                                mouseLeft = Drawable.createFromPath(skinPath + "/mouseleft_normal.png")
                            }
                            if(null == mouseLeftPressed) {
                                mouseLeftPressed = Drawable.createFromPath(skinPath + "/mouseleft_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                mouseLeftPressed,
                                mouseLeft,
                                R.mipmap.mouseleft_pressed,
                                R.mipmap.mouseleft_normal
                            )
                        }
                        // 1002 is drawn with the mouseright images; for example, when checked it
                        // shows mouseRightPressed if loaded, otherwise
                        // R.mipmap.mouseright_pressed.
                        1002 -> {
                            if(null == mouseRight) {
                                mouseRight = Drawable.createFromPath(skinPath + "/mouseright_normal.png")
                            }
                            if(null == mouseRightPressed) {
                                mouseRightPressed = Drawable.createFromPath(skinPath + "/mouseright_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                mouseRightPressed,
                                mouseRight,
                                R.mipmap.mouseright_pressed,
                                R.mipmap.mouseright_normal
                            )
                        }
                        // 1003 is drawn with the mousemiddle files, which are stored in the
                        // mouseCenter fields.
                        1003 -> {
                            if(null == mouseCenter) {
                                mouseCenter = Drawable.createFromPath(skinPath + "/mousemiddle_normal.png")
                            }
                            if(null == mouseCenterPressed) {
                                mouseCenterPressed = Drawable.createFromPath(skinPath + "/mousemiddle_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                mouseCenterPressed,
                                mouseCenter,
                                R.mipmap.mousemiddle_pressed,
                                R.mipmap.mousemiddle_normal
                            )
                        }
                        // 1004 is drawn with the mouseup images.
                        1004 -> {
                            if(null == mouseUp) {
                                mouseUp = Drawable.createFromPath(skinPath + "/mouseup_normal.png")
                            }
                            if(null == mouseUpPressed) {
                                mouseUpPressed = Drawable.createFromPath(skinPath + "/mouseup_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                mouseUpPressed,
                                mouseUp,
                                R.mipmap.mouseup_pressed,
                                R.mipmap.mouseup_normal
                            )
                        }
                        // 1005 is drawn with the mousedown images.
                        1005 -> {
                            if(null == mouseDown) {
                                mouseDown = Drawable.createFromPath(skinPath + "/mousedown_normal.png")
                            }
                            if(null == mouseDownPressed) {
                                mouseDownPressed = Drawable.createFromPath(skinPath + "/mousedown_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                mouseDownPressed,
                                mouseDown,
                                R.mipmap.mousedown_pressed,
                                R.mipmap.mousedown_normal
                            )
                        }
                        else ->
                        {
                            // Every non-mouse key code shares this one pair of images, so its name
                            // label is the only thing that tells keys apart.
                            if(null == key_normal) {
                                key_normal = Drawable.createFromPath(skinPath + "/key_default_normal.png")
                            }
                            if(null == key_pressed) {
                                key_pressed = Drawable.createFromPath(skinPath + "/key_default_pressed.png")
                            }
                            showDrawableOrRes(
                                findViewById(R.id.composeitem_img),
                                ischecked,
                                key_pressed,
                                key_normal,
                                R.mipmap.key_default_presse,
                                R.mipmap.key_default_normal
                            )
                        }
                    }
                }
            }
        } ?: run {
            // A null step is drawn as a generic keyboard key, even when isGameControllerKeys is
            // true.
            var skinPath= context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight
            // This fills the same key_normal and key_pressed cache as the keyboard else branch, so
            // whichever path runs first does the loading for both.
            if(null == key_normal) {
                key_normal = Drawable.createFromPath(skinPath + "/key_default_normal.png")
            }
            if(null == key_pressed) {
                key_pressed = Drawable.createFromPath(skinPath + "/key_default_pressed.png")
            }
            showDrawableOrRes(
                findViewById(R.id.composeitem_img),
                ischecked,
                key_pressed,
                key_normal,
                R.mipmap.key_default_presse,
                R.mipmap.key_default_normal
            )
        }
    }

    /**
     * Shows the image that matches the selection, preferring a skin Drawable and falling back to a
     * bundled resource id. It does nothing except set the ImageView's content.
     */
    private fun showDrawableOrRes(
        view: ImageView,
        ischecked: Boolean,
        pressedDrawable: Drawable?,
        normalDrawable:Drawable?,
        pressedRes: Int,
        normalRes: Int
    ) {
        // The checked state chooses the pressed pair and the unchecked state chooses the normal
        // pair; the other pair is not used on this call.
        if(ischecked) {
            // A non-null Drawable from the skin folder takes priority over the packaged resource.
            if (null != pressedDrawable) {
                view.setImageDrawable(pressedDrawable)
            } else {
                view.setImageResource(pressedRes)
            }
        } else {
            // Same preference for the normal state: a null normalDrawable leads to
            // setImageResource(normalRes).
            if (null != normalDrawable) {
                view.setImageDrawable(normalDrawable)
            } else {
                view.setImageResource(normalRes)
            }
        }
    }

}
