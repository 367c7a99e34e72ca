/*
 * Provides an on-screen slide-mouse control: a round knob drawn inside the view that follows the
 * finger, clamped to a circular area. In play mode, touch down, scroll and up are sent to
 * ctrlProxy or controlListener as mouse movement and as presses of the button that the configured
 * event selects. In edit mode, a tap without a drag toggles the attribute editor. initView loads
 * the skin images and onZoomChange sets the knob size. onDraw recomputes the center and the area
 * radius, which the touch handlers then use to place the knob.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.BaseRockerView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CtrlProxy
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusKeyAttrView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.newVibrate
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SlideMouseAttr
import com.dalmefen.cloudpc.utils.LogUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import java.util.HashMap
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CusSlideMouseView(context: Context, gameEntity: GameKeyEntity) :BaseRockerView(context, gameEntity) {
    /**
     * Knob radius in pixels, set only in onZoomChange from rockerSizemap; until then it is 0 and
     * the knob draws as an empty rectangle.
     */
    private var mRockerRadius: Int = 0

    /**
     * Half the smaller measured side, recomputed in every onDraw; it limits how far the knob can
     * travel from the center.
     */
    private var mAreaRadius: Int = 0

    override val TAG = "CusSlideMouseView"

    /**
     * Knob bitmaps; while pressed, onDraw falls back to the normal bitmap if the pressed one is
     * null.
     */
    private var mouseDrawable: Bitmap? = null
    private var mousePressedDrawable: Bitmap? = null

    /**
     * Skin backgrounds; when null, the bundled slidemouse mipmaps are used instead.
     */
    private var normalDrawable: Drawable? = null
    private var pressedDrawable: Drawable? = null

    private var mRockerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mRockerPosition = Point()

    private var mCenterPoint = Point()

    /**
     * isDowning selects the pressed knob image; isEditing records whether the attribute editor is
     * open; isReadEditAttr marks an edit-mode touch that has not turned into a scroll, so onUp
     * treats it as a tap.
     */
    private var isDowning: Boolean = false
    private var isEditing: Boolean = false
    private var isReadEditAttr: Boolean = false

    /**
     * SlideMouseEvent code that decides which mouse button onDown and onUp report; 0 when the
     * entity has no slideMouseAttr.
     */
    private var event: Int = 0

    var attrView: CusKeyAttrView? = null
    var ctrlProxy : CtrlProxy? = null

    private var menuSetDialog: PopupWindow? = null

    init{
        event = entity?.slideMouseAttr?.event ?: 0
    }

    /**
     * Maps scale level to knob radius in dp, for example level 3 gives 19dp; levels outside 0..6
     * get 20dp in onZoomChange.
     */
    val rockerSizemap: MutableMap<Int, Int> = HashMap<Int, Int>()
    init{
        rockerSizemap[0] = 10
        rockerSizemap[1] = 13
        rockerSizemap[2] = 16
        rockerSizemap[3] = 19
        rockerSizemap[4] = 22
        rockerSizemap[5] = 25
        rockerSizemap[6] = 28
    }


    override fun initView() {
        super.initView()

        // Skin files are looked up under filesDir by LoginManager.vkeyboardSkinWeight; a missing
        // file leaves the drawable null.
        normalDrawable = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouse_normal.png")
        pressedDrawable = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouse_pressed.png")

        // decodeFile returns null when the skin image is missing, so the bundled mipmap is decoded
        // instead.
        val bitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouserocal_normal.png")
        if(bitmap == null){
            mouseDrawable = BitmapFactory.decodeResource(getResources(), R.mipmap.slidemouserocker_normal, null)
        }
        else{
            mouseDrawable = bitmap
        }

        val bitmapPre = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouserocal_pressed.png")
        if(bitmapPre == null){
            mousePressedDrawable = BitmapFactory.decodeResource(getResources(), R.mipmap.slidemouserocker_pressed, null)
        }
        else{
            mousePressedDrawable = bitmapPre
        }

        // Attaches a default SlideMouseAttr when the entity has none, so a later event change has
        // somewhere to be stored; event keeps its current value.
        entity?.slideMouseAttr?.let {
            event = it.event
        } ?: run {
            entity?.slideMouseAttr = SlideMouseAttr()
        }

        post {
            if(normalDrawable != null){
                backgroundDrawable = normalDrawable
            }
            else {
                backgroundResource = R.mipmap.slidemouse_normal
            }
        }
    }

    override fun onZoomChange() {
        super.onZoomChange()

        // Recenters the knob before resizing it. For example, a view of 200x120 puts the knob at
        // (100,60).
        mRockerPosition.set(width / 2, height / 2)

        val level = entity?.scaleLevel ?: 0

        // The first lookup only checks the level; the inner 20 default is never reached because
        // that branch already knows the entry exists.
        if( rockerSizemap[level] != null){
            mRockerRadius = context.dip(rockerSizemap[level] ?: 20)
        }
        else{
            mRockerRadius = context.dip(20)
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth
        val height = measuredHeight
        // Recomputing here keeps the center and the area radius in step with the current size. For
        // example, 200x120 gives a center of (100,60) and an area radius of 60.
        mCenterPoint.set(width / 2, height / 2)
        mAreaRadius = if (width > height) height / 2 else width / 2


        // The whole bitmap is scaled into a square of side 2*mRockerRadius centered on
        // mRockerPosition.
        if(isDowning){
            if(mousePressedDrawable != null) {
                canvas.drawBitmap(mousePressedDrawable,
                        Rect(0, 0, mousePressedDrawable!!.width,
                                mousePressedDrawable!!.height),
                        Rect(mRockerPosition.x - mRockerRadius,
                                mRockerPosition.y - mRockerRadius,
                                mRockerPosition.x + mRockerRadius,
                                mRockerPosition.y + mRockerRadius),
                        mRockerPaint
                )
            }
            else if (mouseDrawable != null){
                canvas.drawBitmap(mouseDrawable,
                        Rect(0, 0, mouseDrawable!!.width,
                                mouseDrawable!!.height),
                        Rect(mRockerPosition.x - mRockerRadius,
                                mRockerPosition.y - mRockerRadius,
                                mRockerPosition.x + mRockerRadius,
                                mRockerPosition.y + mRockerRadius),
                        mRockerPaint
                )
            }
            else
            {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }
        else {
            if(mouseDrawable != null) {
                canvas.drawBitmap(mouseDrawable,
                        Rect(0, 0, mouseDrawable!!.width,
                                mouseDrawable!!.height),
                        Rect(mRockerPosition.x - mRockerRadius,
                                mRockerPosition.y - mRockerRadius,
                                mRockerPosition.x + mRockerRadius,
                                mRockerPosition.y + mRockerRadius),
                        mRockerPaint
                )
            }
            else{
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Play mode: the knob follows the finger and input is reported; edit mode is handled after
        // this block.
        if(!isEditMode) {
            isDowning = true

            // Down is passed to ctrlProxy only when one is set and the event is non-null.
            ctrlProxy?.let {
                if (e != null) {
                    ctrlProxy?.ctrl_down(e)
                }
            }
            if (LoginManager.keyVibrate) {
                vibrator?.let{it.newVibrate(20)}
            }
            if (pressedDrawable != null){
                backgroundDrawable = pressedDrawable
            }
            else {
                backgroundResource = R.mipmap.slidemouse_pressed
            }
            // Only the three LONG events press a button on down; the CLICK events send both press
            // and release in onUp.
            if(event == SlideMouseEvent.EVENT_MIDDLELONG){// 中键按下
                controlListener?.onCustomMouseCenter(true)
            }
            else if(event == SlideMouseEvent.EVENT_LEFTLONG){// 左键按下
                controlListener?.onCustomMouseLeftClick(true)
            }
            else if(event == SlideMouseEvent.EVENT_RIGHTLONG){// 右键按下
                controlListener?.onCustomMouseRightClick(true)
            }
            // 移动遥感中心点
            mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e!!.x.toInt(), e!!.y.toInt()), mAreaRadius.toFloat(), mRockerRadius.toFloat())
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            return true
        }

        // Edit mode: mark this touch as a possible tap; onScroll clears the flag, so a drag does
        // not toggle the editor.
        isReadEditAttr = true
        return super.onDown(e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if(!isEditMode) {
            // With a ctrlProxy and both events present, the scroll goes to the proxy; in every
            // other case the raw distances go to controlListener.onMouseMove.
            ctrlProxy?.let {
                if (e1 != null && e2 != null) {
                    ctrlProxy?.ctrl_Scroll(e1, e2, distanceX, distanceY)
                } else {
                    controlListener?.onMouseMove(distanceX, distanceY)
                }
            } ?: run {
                controlListener?.onMouseMove(distanceX, distanceY)
            }

            // 移动遥感中心点
            mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e2!!.x.toInt(), e2.y.toInt()), mAreaRadius.toFloat(), mRockerRadius.toFloat())
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            return true
        }
        isReadEditAttr = false
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        if(!isEditMode) {
            // Up is forwarded to ctrlProxy, mirroring onDown.
            ctrlProxy?.let {
                if (e != null) {
                    ctrlProxy?.ctrl_up(e)
                }
            }

            isDowning = false
            if (normalDrawable != null){
                backgroundDrawable = normalDrawable
            }
            else {
                backgroundResource = R.mipmap.slidemouse_normal
            }
            // LONG events release the button held since onDown; CLICK events send press and
            // release back to back here.
            if(event == SlideMouseEvent.EVENT_MIDDLELONG){// 中键抬起
                controlListener?.onCustomMouseCenter(false)
            }
            else if(event == SlideMouseEvent.EVENT_LEFTLONG){// 左键抬起
                controlListener?.onCustomMouseLeftClick(false)
            }
            else if(event == SlideMouseEvent.EVENT_RIGHTLONG){// 右键抬起
                controlListener?.onCustomMouseRightClick(false)
            }
            else if(event == SlideMouseEvent.EVENT_LEFTCLICK){// 左键点击
                controlListener?.onCustomMouseLeftClick(true)
                controlListener?.onCustomMouseLeftClick(false)
            }
            else if(event == SlideMouseEvent.EVENT_RIGHTCLICK){// 右键点击
                controlListener?.onCustomMouseRightClick(true)
                controlListener?.onCustomMouseRightClick(false)
            }
            else if(event == SlideMouseEvent.EVENT_MIDDLECLICK){// 中键点击
                controlListener?.onCustomMouseCenter(true)
                controlListener?.onCustomMouseCenter(false)
            }

            // On release the knob snaps back to the center.
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
            return true
        }

        // A tap in edit mode opens the editor if it is closed, or closes it if open; the
        // background shows pressed while the editor is open.
        if(isReadEditAttr) {
            // 显示编辑框
            if (isEditing) {
                isEditing = false
                attrView?.exit()
            } else {
                isEditing = true
                attrView?.showSlideMouseViewAttr(this)
            }
            if (isEditing) {
                if (pressedDrawable != null){
                    backgroundDrawable = pressedDrawable
                }
                else {
                    backgroundResource = R.mipmap.slidemouse_pressed
                }
            } else {
                if (normalDrawable != null){
                    backgroundDrawable = normalDrawable
                }
                else {
                    backgroundResource = R.mipmap.slidemouse_normal
                }
            }
        }
        isReadEditAttr = false
        // Keeps the knob drawn pressed for as long as the editor stays open.
        isDowning = isEditing
        return super.onUp(e)
    }

    /**
     * Closes the editor and resets all three touch and edit flags, plus the background, to the
     * idle state.
     */
    override fun hideAttrEdit() {
        attrView?.exit()

        isEditing = false
        isReadEditAttr = false
        isDowning = false
        if (normalDrawable != null){
            backgroundDrawable = normalDrawable
        }
        else {
            backgroundResource = R.mipmap.slidemouse_normal
        }
    }

    /**
     * 摇杆设置中心位置
     *
     * @param centerPoint  遥感布局中心点位置
     * @param touchPoint   触屏触摸的点位置
     * @param regionRadius 遥感布局半径大小
     * @param rockerRadius 遥感摇杆半径
     * @return 移动后遥感摇杆最终显示的位置
     */
    private fun getRockerPositionPoint(centerPoint: Point, touchPoint: Point, regionRadius: Float, rockerRadius: Float): Point {
        //两点在X轴的距离
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        //两点在Y轴距离
        val lenY = (touchPoint.y - centerPoint.y).toFloat()
        //两点距离
        val lenXY = sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        //计算弧度
        val radian = acos(lenX.toDouble() / lenXY) * if (touchPoint.y < centerPoint.y) -1 else 1
        //计算触屏位置点是否在摇杆可移动区域内
        return if (lenXY + rockerRadius <= regionRadius) {
            // The knob fits inside the area when the touch distance plus the knob radius is at
            // most the area radius, so the touch point is used as it is.
            touchPoint
        } else { //触屏位置在可活动区域外
            // Otherwise the knob sits at distance regionRadius - rockerRadius along the touch
            // direction. acos gives 0..π, and it is negated when the touch is above the center.
            // For example, center (100,60), region 60, knob 20 and touch (200,60) give an angle of
            // 0 and a result of (140,60).
            val rockerX = (centerPoint.x + cos(radian) * (regionRadius - rockerRadius)).toInt()
            val rockerY = (centerPoint.y + (regionRadius - rockerRadius) * sin(radian)).toInt()
            Point(rockerX, rockerY)
        }
    }

    /**
     * 移动摇杆到指定位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    private fun moveRocker(x: Float, y: Float) {
        // Stores the position that onDraw uses for the knob and requests a redraw.
        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = " + mRockerPosition.x + " y = " + mRockerPosition.y)
        invalidate()
    }

    /**
     * 将视图从父布局中移除
     */
    fun removeViewFromParent() {
        // Detaches this view when it has a parent; any exception from the cast or the removal is
        // caught and ignored.
        try {
            if (parent != null) {
                val parentView = parent as ViewGroup
                parentView.removeView(this)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Updates both the live event and the entity's slideMouseAttr, so the choice is kept with the
     * entity; nothing is stored there when the entity has no attr.
     */
    private fun changeSlideMouseEvent(event: Int){
        this.event = event

        val attr = entity?.slideMouseAttr
        attr?.let {
            attr.event = event
        }
    }
}
