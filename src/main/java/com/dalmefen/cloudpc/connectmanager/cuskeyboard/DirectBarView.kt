/*
 * Turns a square view into a directional pad that sends the four key codes picked by the entity's
 * key type as key-down and key-up events. initView splits the view into a 3x3 grid of cells once
 * layout has run. The gesture callbacks pass touch positions to processEvent, which finds the cell
 * under the finger, swaps the background image and sends only the key changes needed to reach that
 * cell's key combination. Four flags record which keys are currently down and are shared by every
 * touch path, so a release or cancel can lift exactly those keys. In edit mode touches send no
 * keys; a tap toggles an attribute editor panel instead.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.DirectBarAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

/**
 * Subclasses can replace the skin images and the way keys are sent through the open methods
 * loadImage, showDownImage, getDefaultImageNormal, getDefaultImagePressed and sendKeydown.
 */
open class DirectBarView(context: Context, gameEntity: GameKeyEntity) :
    BaseRockerView(context, gameEntity) {

    override val TAG = "DirectBarView"

    /**
     * Cell indices in the 3x3 grid, numbered row by row as row * 3 + column: 0-2 are the top row,
     * 3-5 the middle and 6-8 the bottom, so 4 is the centre cell and 8 is bottom-right.
     */
    protected val POINTER_ACTION_AW = 0
    protected val POINTER_ACTION_W = 1
    protected val POINTER_ACTION_WD = 2
    protected val POINTER_ACTION_A = 3
    protected val POINTER_ACTION_CENTER = 4
    protected val POINTER_ACTION_D = 5
    protected val POINTER_ACTION_AS = 6
    protected val POINTER_ACTION_S = 7
    protected val POINTER_ACTION_SD = 8

    /**
     * Whether the W, A, D or S key code has been sent down and not yet released; processEvent
     * checks these so each key sends a down or an up only when its state changes.
     */
    var upDown = false
    var leftDown = false
    var rightDown = false
    var downDown = false
    /**
     * Compared against DirectionMode ordinals; processEvent handles only DIRECTION_8 and
     * DIRECTION_4_ROTATE_0, and any other value makes presses send nothing.
     */
    private var direct_number = DirectionMode.DIRECTION_8.ordinal
    private var directType = DirectKeyType.type_wasd

    /**
     * 4种方向盘珠类型 ：
     * 1: W A S D
     * 2: ↑ ← ↓ →
     * 3: 小键盘方向键
     * 4: 手柄上下左右按键
     */

    init {
        // Falls back to eight directions and the WASD type when the entity or its directBarAttr is
        // missing.
        direct_number = entity?.directBarAttr?.directionMode ?: DirectionMode.DIRECTION_8.ordinal
        directType = entity?.directBarAttr?.directKeyType ?: DirectKeyType.type_wasd
    }


    /**
     * Key codes sent for up, left, down and right; they stay null until keyvalueChange fills them
     * from directType.
     */
    protected var KEY_W: Int? = null
    protected var KEY_A: Int? = null
    protected var KEY_S: Int? = null
    protected var KEY_D: Int? = null

    override fun initView() {
        super.initView()
        // Creates default attributes so later writes, such as the one in directionModeChange, have
        // an object to update.
        if(entity?.directBarAttr == null){
            entity?.directBarAttr = DirectBarAttr()
        }
        // The grid needs the measured width, so it is built in a posted runnable after layout.
        // Until that runs, pointerAreaRects stays null and pointerAreaTouched reports no hit.
        post {
            translationMatrix = Matrix()
            // 单个按钮宽高，按 3x3 划分区域
            val areaWidth = width / 3f
            val areaHeight = width / 3f
            pointerAreaRects = arrayOfNulls(9)
            // Cell sizes are cut to whole pixels. For example, a width of 300 gives 100-pixel
            // cells, and cell 5 (row 1, column 2) spans left 200, top 100, right 300, bottom 200.
            val rectWidth = areaWidth.toInt()
            val rectHeight = areaHeight.toInt()
            for (i in 0..2) {
                for (j in 0..2) {
                    val left = (areaHeight * j).toInt()
                    val top = (areaHeight * i).toInt()
                    val right = left + rectWidth
                    val buttom = top + rectHeight
                    // Stored at row * 3 + column so each index matches its POINTER_ACTION
                    // constant.
                    pointerAreaRects!![i * 3 + j] = RectF(
                        left.toFloat(),
                        top.toFloat(),
                        right.toFloat(),
                        buttom.toFloat()
                    )
                }
            }
        }

        // Key codes are set before loadImage, which calls keyvalueChange again and then shows the
        // centre image.
        keyvalueChange()
        loadImage()
    }

    /**
     * Set by a down in edit mode and cleared by any scroll, so only a tap without dragging toggles
     * the editor in onUp.
     */
    private var isReadEditAttr = false // 是否处于读取编辑属性状态
    /**
     * Whether the attribute editor is open for this view; onUp uses it to pick the pressed or the
     * normal idle image.
     */
    private var isEditing = false
    /**
     * Editor panel that taps in edit mode open and close; while it is null those calls are skipped
     * and only the flags and image change.
     */
    var attrView: CusKeyAttrView? = null


    /**
     * Nine grid cells in view-local coordinates, indexed like the POINTER_ACTION constants.
     */
    private var pointerAreaRects: Array<RectF?>? = null
    private var translationMatrix: Matrix? = null // 用于将区域坐标映射为屏幕坐标
    /**
     * Reloads the skin images from the app's files directory, under a folder named by
     * LoginManager.vkeyboardSkinWeight. Drawable.createFromPath returns null when a file is
     * missing or cannot be decoded, and displayPointerImageAction then uses the bundled mipmap
     * instead.
     */
    open fun loadImage() {
        keyvalueChange()
        image_default = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_default_normal.png")
        image_default_pressed = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_default_pressed.png")
        image_W = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_w.png")
        image_A = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_a.png")
        image_S = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_s.png")
        image_D = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_d.png")
        image_WA = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_wa.png")
        image_WD = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_wd.png")
        image_SA = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_sa.png")
        image_SD = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/directbar_sd.png")

        // Resets the background to the idle image once the skin images have been reloaded.
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * Maps directType to the four key codes; the type_ctrl case takes them from the Consts
     * controller buttons instead of fixed numbers. directType is only assigned in init, so
     * repeated calls give the same codes.
     */
    protected fun keyvalueChange(){
        LogUtil.i(TAG, "keyvalueChange type:$directType")
        when (directType) {
            DirectKeyType.type_wasd -> {
                // W A S D 方向珠
                KEY_W = 458778
                KEY_A = 458756
                KEY_S = 458774
                KEY_D = 458759
            }
            DirectKeyType.type_updown -> {
                // ↑ ← ↓ → 键盘方向珠
                KEY_W = 458834
                KEY_A = 458832
                KEY_S = 458833
                KEY_D = 458831
            }
            DirectKeyType.type_numpad -> {
                // 小键盘方向键
                KEY_W = 458848
                KEY_A = 458844
                KEY_S = 458842
                KEY_D = 458846
            }
            DirectKeyType.type_ctrl -> {
                // 手柄上下左右按键
                KEY_W = Consts.VKCONTROLLER_BUTTON_UP
                KEY_A = Consts.VKCONTROLLER_BUTTON_LEFT
                KEY_S = Consts.VKCONTROLLER_BUTTON_Down
                KEY_D = Consts.VKCONTROLLER_BUTTON_RIGHT
            }
        }
    }

    /**
     * Returns whether the event position lies inside the given cell. The cell is copied before
     * mapping so the stored rect stays unchanged. A new Matrix() is the identity, so with the
     * matrix set in initView the test uses view coordinates as they are. RectF.contains treats the
     * right and bottom edges as outside, so a point on a shared edge belongs to the cell to the
     * right or below.
     */
    private fun pointerAreaTouched(event: MotionEvent, area: Int): Boolean {
        // 根据矩阵将区域映射为屏幕坐标后再判断
        if (pointerAreaRects != null) {
            val aimRect = RectF(pointerAreaRects!![area])
            translationMatrix?.mapRect(aimRect)
            return aimRect.contains(event.x, event.y)
        }
        return false
    }
    /**
     * Skin drawables loaded by loadImage; a null entry means the matching mipmap resource is shown
     * instead.
     */
    protected var image_default: Drawable? = null
    protected var image_default_pressed: Drawable? = null
    protected var image_W: Drawable? = null
    protected var image_A: Drawable? = null
    protected var image_S: Drawable? = null
    protected var image_D: Drawable? = null
    protected var image_WA: Drawable? = null
    protected var image_WD: Drawable? = null
    protected var image_SA: Drawable? = null
    protected var image_SD: Drawable? = null

    /**
     * Fallback resources for the idle and the edit-selected backgrounds; open so subclasses can
     * supply their own.
     */
    open fun getDefaultImageNormal(): Int {
        return R.mipmap.directbar_default_normal
    }

    open fun getDefaultImagePressed(): Int {
        return R.mipmap.directbar_default_pressed
    }

    /**
     * Posts the background change, so it runs later on the view's UI thread queue in the order the
     * calls were made. A loaded drawable is used when present, otherwise the resource id.
     */
    protected fun displayPointerImageAction(drawable: Drawable?, defaultRes: Int) {
        if (drawable != null) {
            post {
                backgroundDrawable = drawable
            }
        } else {
            post {
                backgroundResource = defaultRes
            }
        }
    }
    /**
     * Picks the background for a cell index; POINTER_ACTION_CENTER and any unknown value show the
     * idle image from image_default or getDefaultImageNormal.
     */
    open fun showDownImage(poiterLocat: Int) {
        if (poiterLocat == POINTER_ACTION_AW) {
            displayPointerImageAction(image_WA, R.mipmap.directbar_wa)
        } else if (poiterLocat == POINTER_ACTION_AS) {
            displayPointerImageAction(image_SA, R.mipmap.directbar_sa)
        } else if (poiterLocat == POINTER_ACTION_SD) {
            displayPointerImageAction(image_SD, R.mipmap.directbar_sd)
        } else if (poiterLocat == POINTER_ACTION_WD) {
            displayPointerImageAction(image_WD, R.mipmap.directbar_wd)
        } else if (poiterLocat == POINTER_ACTION_A) {
            displayPointerImageAction(image_A, R.mipmap.directbar_a)
        } else if (poiterLocat == POINTER_ACTION_W) {
            displayPointerImageAction(image_W, R.mipmap.directbar_w)
        } else if (poiterLocat == POINTER_ACTION_S) {
            displayPointerImageAction(image_S, R.mipmap.directbar_s)
        } else if (poiterLocat == POINTER_ACTION_D) {
            displayPointerImageAction(image_D, R.mipmap.directbar_d)
        } else {
            displayPointerImageAction(image_default, getDefaultImageNormal())
        }
    }

    /**
     * Outside edit mode, the touch-down itself presses the keys of the cell under the finger; in
     * edit mode it only marks a possible tap.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            if (e != null) {
                processEvent(e, true)
            }
        } else {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * Each scroll checks the cell under the current position e2 again, so sliding between cells
     * changes the keys; in edit mode any scroll cancels the pending tap.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (isEditMode) {
            isReadEditAttr = false
        } else {
            if (e2 != null) {
                processEvent(e2, true)
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Outside edit mode this releases every held key. In edit mode a tap toggles the editor: the
     * first tap opens attrView for this view and the next one closes it. The background then shows
     * pressed while editing and normal otherwise.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            if(e != null){
                processEvent(e, false)
            }
        } else {
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showDirectBarViewAttr(this)
                }
            }
            // Cleared after every up so that the next toggle needs a fresh down.
            isReadEditAttr = false

            if (isEditing) {
                displayPointerImageAction(image_default_pressed, getDefaultImagePressed())
            } else {
                displayPointerImageAction(image_default, getDefaultImageNormal())
            }
        }
        return super.onUp(e)
    }

    /**
     * A cancelled gesture delivers no up, so held keys are released here in the same way;
     * otherwise the flags would keep them recorded as down and no key-up would be sent.
     */
    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        if (!isEditMode) {
            // 当一个系统手势接管事件流时，它会终止当前的DOWN、MOVE序列，并发送一个特殊的CANCEL事件。
            if (ev != null) {
                processEvent(ev, false)
            }
        }
    }

    /**
     * Drives the keys from one event: down is true for a press or move and false for a release.
     * While down, the first tested cell that contains the point decides the target keys, and each
     * key is pressed or lifted only if its flag differs. For example, sliding from cell W to cell
     * WD with W held sends only D down, and sliding on to D then sends W up. Flags and keys change
     * only while controlListener is set, but the image changes either way.
     */
    private fun processEvent(e: MotionEvent, down: Boolean){
        if (down) {
            // Eight-direction mode tests the four corner cells first and then the four edge cells.
            // A point in the centre cell or outside the grid matches none of them, so keys and
            // image stay as they were.
            if (direct_number == DirectionMode.DIRECTION_8.ordinal) {
                if (pointerAreaTouched(e, POINTER_ACTION_AW)) {
                    showDownImage(POINTER_ACTION_AW)
                    Log.i(TAG, "方向：AW")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_WD)) {
                    showDownImage(POINTER_ACTION_WD)
                    Log.i(TAG, "方向：WD")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_AS)) {
                    showDownImage(POINTER_ACTION_AS)
                    Log.i(TAG, "方向：AS")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_SD)) {
                    showDownImage(POINTER_ACTION_SD)
                    Log.i(TAG, "方向：SD")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_W)) {
                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {
                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {
                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {
                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                }
            } else if (direct_number == DirectionMode.DIRECTION_4_ROTATE_0.ordinal) {
                // Four-direction mode tests only the edge cells, so a point in a corner behaves
                // like the centre and leaves the current keys held.
                if (pointerAreaTouched(e, POINTER_ACTION_W)) {
                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {
                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {
                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {
                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                }
            }
        } else {
            // Release: show the idle image and lift every key still flagged as down.
            showDownImage(POINTER_ACTION_CENTER)
            if (controlListener != null) {
                if (upDown) {
                    upDown = false
                    sendKeydown(KEY_W, false)
                }
                if (leftDown) {
                    leftDown = false
                    sendKeydown(KEY_A, false)
                }
                if (rightDown) {
                    rightDown = false
                    sendKeydown(KEY_D, false)
                }
                if (downDown) {
                    downDown = false
                    sendKeydown(KEY_S, false)
                }
            }
        }
    }

    /**
     * Forwards to controlListener and does nothing when no listener is set; keyCode is null if
     * keyvalueChange has not filled the KEY fields yet.
     */
    open fun sendKeydown(keyCode: Int?, down: Boolean) {
        controlListener?.onCustomKeyDown(keyCode, down)
    }

    /**
     * Detaches this view; the parent is cast to ViewGroup, so a parent of any other type would
     * throw ClassCastException.
     */
    fun removeViewFromParent() {
        if (this.parent != null) {
            (this.parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Closes the editor and clears both edit flags so that the next tap opens it again, then
     * restores the idle background.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr = false
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * Changes the mode used by the next processEvent call and stores it on the entity's
     * attributes; keys that are already held are not released here.
     */
    fun directionModeChange(directionMode: Int) {
        direct_number = directionMode
        entity?.directBarAttr?.directionMode = directionMode
    }
}
