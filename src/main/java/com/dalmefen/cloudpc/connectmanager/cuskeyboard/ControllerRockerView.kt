/*
 * Draws an on-screen analog stick for a game controller overlay and turns touches into axis
 * events. initView loads a click sound and the background, knob and direction bitmaps. Each bitmap
 * comes from the selected controller skin's files if present, otherwise from bundled resources.
 * Each touch goes through getRockerPositionPoint, which sends clamped X/Y values through
 * callBackDistance, records curAngle and keeps the knob inside the circle. onDraw then paints from
 * that shared state, and release or cancel sends a zero axis event and recenters the knob. In edit
 * mode touches never move the stick; a tap toggles the attribute panel instead.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.media.SoundPool
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr
import com.dalmefen.cloudpc.utils.LogUtil
import org.jetbrains.anko.dip
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stick view whose look switches between pressed and normal bitmaps via isDowning, and whose axis
 * output goes to controlListener tagged with the left or right rocker type.
 */
class ControllerRockerView(
    context: Context,
    gameEntity: GameKeyEntity
) : BaseRockerView(context, gameEntity) {

    override val TAG: String = "ControllerRockerView"

    private val mAreaBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mAnglePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 摇杆区域背景图 */
    private var mAreaBitmap: Bitmap? = null
    private var mAreaBitmapPressed: Bitmap? = null
    /** 摇杆图 */
    private var mRockerBitmap: Bitmap? = null
    private var mRockerBitmapPressed: Bitmap? = null
    /** 角度图 */
    private var mAngleBitmap: Bitmap? = null


    /** 摇杆摇动范围的半径 */
    private var mAreaRadius = 0f
    /** 摇杆的半径 */
    private var mRockerRadius = 0f
    /** 摇杆的位置 */
    private var mRockerPosition = Point()
    /** 摇杆区域中心位置 */
    private var mCenterPoint = Point()

    /** 当前角度 */
    private var curAngle = 0.0

    private var isDowning = false

    /**
     * Created in initView; soundId holds the id returned by load and is played only when key
     * sounds are enabled.
     */
    private var soundPool: SoundPool? = null
    private var soundId: Int? = null

    /**
     * Knob radius in dip per scale level, growing by 2 from 15 at level 0 to 27 at level 6;
     * onZoomChange falls back to 15 for a missing level.
     */
    val rockerSizemap: Map<Int, Int> = HashMap<Int, Int>().apply {
        put(0,15)
        put(1,17)
        put(2,19)
        put(3,21)
        put(4,23)
        put(5,25)
        put(6,27)
    }

    /**
     * Panel shown and hidden by edit-mode taps; when null, a tap only toggles the highlighted
     * look.
     */
    var attrView: CusKeyAttrView? = null

    override fun initView() {
        super.initView()
        soundPool = SoundPool.Builder().build()
        soundId = soundPool?.load(context,R.raw.xboxclick2, 1)
        entity?.type = CusKeyType.CONTROLLERROCKER
        initRocker()
    }

    /**
     * Picks PlayStation images when isGameControllerPs is true and Xbox images for false or null.
     * The left-stick knob is chosen only when the type equals CONTROLLERROCKERTYPE_LEFT, so a
     * missing attr gets right-stick images. decodeFile returns null for a missing or unreadable
     * skin file, which triggers the bundled fallback.
     */
    private fun initRocker() {
        entity?.let {
            it.isGameControllerPs == true
            val rocker_bg_normal = if (it.isGameControllerPs == true) "ps_rocker_bg_normal.png" else  "xbox_rocker_bg_normal.png"
            mAreaBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_bg_normal") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_bg_normal else R.mipmap.xbox_rocker_bg_normal, null)
            val rocker_bg_pressed = if (it.isGameControllerPs == true) "ps_rocker_bg_pressed.png" else  "xbox_rocker_bg_pressed.png"
            mAreaBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_bg_pressed") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_bg_pressed else R.mipmap.xbox_rocker_bg_pressed, null)
            val isLeft = it.controllerRockerAttr?.controllerRockerType == CONTROLLERROCKERTYPE_LEFT
            if (isLeft) {
                val rocker_center_normal = if (it.isGameControllerPs == true) "ps_rocker_left_center_normal.png" else  "xbox_rocker_left_center_normal.png"
                mRockerBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_center_normal") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_left_center_normal else R.mipmap.xbox_rocker_left_center_normal, null)
                val rocker_center_pressed = if (it.isGameControllerPs == true) "ps_rocker_left_center_pressed.png" else  "xbox_rocker_left_center_pressed.png"
                mRockerBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_center_pressed") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_left_center_pressed else R.mipmap.xbox_rocker_left_center_pressed, null)
            } else {
                val rocker_center_normal = if (it.isGameControllerPs == true) "ps_rocker_right_center_normal.png" else  "xbox_rocker_right_center_normal.png"
                mRockerBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_center_normal") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_right_center_normal else R.mipmap.xbox_rocker_right_center_normal, null)
                val rocker_center_pressed = if (it.isGameControllerPs == true) "ps_rocker_right_center_pressed.png" else  "xbox_rocker_right_center_pressed.png"
                mRockerBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_center_pressed") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_right_center_pressed else R.mipmap.xbox_rocker_right_center_pressed, null)
            }
            val rocker_angle = if (it.isGameControllerPs == true) "ps_rocker_angle.png" else  "xbox_rocker_angle.png"
            mAngleBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/${LoginManager.controllerSkinId}/$rocker_angle") ?: BitmapFactory.decodeResource(resources, if(it.isGameControllerPs == true) R.mipmap.ps_rocker_angle else R.mipmap.xbox_rocker_angle, null)
            // 15 dip matches level 0 of rockerSizemap until onZoomChange applies the real level.
            mRockerRadius = context.dip(15).toFloat()
        } ?: run {
            entity?.rockerAttr = RockerAttr()
        }
    }

    override fun onZoomChange() {
        super.onZoomChange()
        // The knob is recentered because its old pixel position no longer fits the resized view.
        mRockerPosition.set(width / 2, height / 2)
        mRockerRadius =  context.dip(rockerSizemap[entity?.scaleLevel?:0]?:15).toFloat()
        invalidate()
    }

    /**
     * Draw order matters: background first, then the direction indicator, then the knob on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        LogUtil.i(TAG,"onDraw ")
        val width: Int = measuredWidth // 容器宽度
        val height: Int = measuredHeight // 容器高度
        mCenterPoint.set(width / 2, height / 2)
        // The area is a circle fitting the smaller side, e.g. 300x200 gives center (150,100) and
        // radius 100.
        mAreaRadius = if (width <= height) (width / 2).toFloat() else (height/2).toFloat()
        // Coordinates of 0 mean the position was never set, and x beyond width means the view has
        // shrunk; both cases snap the knob to the center.
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0 || mRockerPosition.x > width) { // 避免刚进入时摇杆位置还没初始化
            mRockerPosition.set(mCenterPoint.x.toInt(), mCenterPoint.y.toInt())
        }
        // 区域
        if (isDowning) {
            mAreaBitmapPressed?.apply {
                canvas.drawBitmap(this, Rect(0, 0, this.width, this.height), Rect((mCenterPoint.x - mAreaRadius).toInt(), (mCenterPoint.y - mAreaRadius).toInt(),
                    (mCenterPoint.x + mAreaRadius).toInt(),
                    (mCenterPoint.y + mAreaRadius).toInt()), mAreaBackgroundPaint)
            }
        } else {
            mAreaBitmap?.apply {
                canvas.drawBitmap(this, Rect(0, 0, this.width, this.height), Rect((mCenterPoint.x - mAreaRadius).toInt(), (mCenterPoint.y - mAreaRadius).toInt(),
                    (mCenterPoint.x + mAreaRadius).toInt(),
                    (mCenterPoint.y + mAreaRadius).toInt()), mAreaBackgroundPaint)
            }
        }
        // 角度
        mAngleBitmap?.apply {
            // curAngle is 0 after release, so no indicator is drawn then; a push straight right
            // also rounds to 0 and draws none.
            if (curAngle > 0) {
                val matrix = Matrix()
                // postScale works from the canvas origin, mapping the bitmap onto (0,0)-(2r,2r),
                // which matches the area square only when the view is square. The rotation then
                // turns it about the center by curAngle plus a 90 degree offset.
                val scale: Float = mAreaRadius * 2 / this.width
                matrix.postScale(scale, scale)
                matrix.postRotate(
                    curAngle.toFloat() + 90,
                    mCenterPoint.x.toFloat(),
                    mCenterPoint.y.toFloat()
                )
                canvas.drawBitmap(this, matrix, mAnglePaint)
            }
        } ?: LogUtil.i(TAG,"mAngleBitmap == null")
        // 摇杆
        if (isDowning) {
            mRockerBitmapPressed?.apply {
                canvas.drawBitmap(this, Rect(0, 0, this.width, this.height), Rect(mRockerPosition.x - mRockerRadius.toInt(), mRockerPosition.y - mRockerRadius.toInt(),
                    mRockerPosition.x + mRockerRadius.toInt(),
                    mRockerPosition.y + mRockerRadius.toInt()), mRockerPaint)
            }
        } else {
            mRockerBitmap?.apply {
                canvas.drawBitmap(this, Rect(0, 0, this.width, this.height), Rect(mRockerPosition.x - mRockerRadius.toInt(), mRockerPosition.y - mRockerRadius.toInt(),
                    mRockerPosition.x + mRockerRadius.toInt(),
                    mRockerPosition.y + mRockerRadius.toInt()), mRockerPaint)
            }
        }
    }

    /**
     * 触摸时，当触屏区域不在活动区域内，获取相交点
     * @param centerPoint   中心点
     * @param touchPoint    触摸点
     * @param regionRadius  摇杆活动区域半径
     * @param rockerRadius  摇杆半径
     */
    private fun getRockerPositionPoint(centerPoint: Point, touchPoint: Point,
                                       regionRadius: Float, rockerRadius: Float
    ): Point {
        // 两点在X轴的距离
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        // 两点在Y轴距离
        val lenY = (touchPoint.y - centerPoint.y).toFloat()
        // Axis values come from the raw touch offset, before clamping, so they can reach ±1 while
        // the knob stops at the circle edge.
        callBackDistance(lenX, lenY)
        // At the exact center lenXY is 0 and acos gets NaN; Math.round(NaN) is 0, so curAngle
        // becomes 0 and the touch point is returned as is.
        val lenXY = sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        val radian: Double
        // 计算弧度
        radian = acos(lenX.toDouble() / lenXY) * if (touchPoint.y < centerPoint.y) -1 else 1
        curAngle = radian2Angle(radian)
        Log.i(TAG, "callBackDistance: lenx:" + lenX + "  lenY:" + lenY + " curAngle:" + curAngle)
        // 触屏位置在允许的范围内
        return if (lenXY + rockerRadius <= regionRadius) {
           // Knob fits entirely inside the area, so it follows the finger.
           touchPoint
        } else {
            // 获取摇杆实际位置，即保持在摇动范围内
            Point(
                (centerPoint.x + (regionRadius - rockerRadius) * cos(radian)).toInt(),
                (centerPoint.y + (regionRadius - rockerRadius) * sin(radian)).toInt()
            )
        }
    }

    // 弧度转角度，结果落在 0 ~ 360
    private fun radian2Angle(radian: Double): Double {
        // Rounds to whole degrees in -180..180 and shifts negatives up by 360, giving 0..359. E.g.
        // -π/2 becomes -90 and then 270 (straight up).
        val angle = Math.round(radian / Math.PI * 180).toDouble()
        return if (angle >= 0) angle else angle + 360
    }


    /**
     * Each axis is divided by its own half-size less the knob radius and clamped to -1..1. E.g.
     * center x 150 and radius 15 give divisor 135, so lenX 270 becomes 2 and is clamped to 1.
     * Passing (0,0) always yields a zero event.
     */
    private fun callBackDistance(lenx: Float, lenY: Float) {
        var lenX = lenx
        var lenY = lenY
        // 绘制左右方向，lenX为正表示右边，为负表示左边；
        // 绘制上下方向，lenY为正表示下边，为负表示上边
        //摇动幅度为：-1 ~ 1
        lenX /= mCenterPoint.x - mRockerRadius
        lenY /= mCenterPoint.y - mRockerRadius
        if (lenX >= 1) {
            lenX = 1f
        } else if (lenX <= -1) {
            lenX = -1f
        }
        if (lenY >= 1) {
            lenY = 1f
        } else if (lenY <= -1) {
            lenY = -1f
        }
        LogUtil.i(TAG,"callBackDistance ")
        // Falls back to the right-rocker code when no controller attr is set.
        controlListener?.onGameControllerAxisEvent(entity?.controllerRockerAttr?.controllerRockerType ?: CONTROLLERROCKERTYPE_RIGHT, lenX, lenY)
    }

    /**
     * Callers have already assigned mRockerPosition, so this mainly logs and schedules a redraw.
     */
    private fun moveRocker(x: Float, y: Float) {
        // 在view中移动
        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = ${mRockerPosition.x} y = ${mRockerPosition.y}")
        invalidate()
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Only touches inside the circle start a press; outside ones leave the stick untouched.
        if (!isEditMode) {
            if (inHyPot(e)) {
                if (LoginManager.keyVibrate){
                    vibrator?.let {
                        it.newVibrate(20)
                    }
                }
                playSound()
                isDowning = true
                mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e!!.x.toInt(), e.y.toInt()), mAreaRadius, mRockerRadius)
                moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            }
        } else {
            // Marks a possible tap; a scroll clears it so that a drag does not toggle the panel on
            // release.
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (!isEditMode) {
            // No inHyPot check here, so a drag that leaves the circle keeps steering, with the
            // knob clamped to the edge.
            mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e2!!.x.toInt(), e2.y.toInt()), mAreaRadius, mRockerRadius)
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        } else {
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * True from an edit-mode down until a scroll; onUp toggles the panel only while it is still
     * set.
     */
    private var isReadEditAttr = false

    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            // Release resets the angle, reports a centered stick and moves the knob back.
            isDowning = false
            curAngle = 0.0
            callBackDistance(0f, 0f)
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        } else {
            if (isReadEditAttr) {
                // In edit mode isDowning serves as the selected flag, drawing the pressed bitmaps
                // while the panel is open.
                if (isDowning) {
                    isDowning = false
                    attrView?.exit()
                } else {
                    isDowning = true
                    attrView?.showControllerRockerViewAttr(this@ControllerRockerView)
                }
                invalidate()

            }
            isReadEditAttr = false
        }
        return super.onUp(e)
    }

    /**
     * Closes the panel and clears both edit flags so the next tap starts from the unselected
     * state.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isDowning = false
        isReadEditAttr = false
        invalidate()
    }

    override fun cancel(ev: MotionEvent?) {
        // Same reset as a release, so a cancelled gesture never leaves the remote stick deflected.
        if (!isEditMode) {
            isDowning = false
            curAngle = 0.0
            callBackDistance(0f, 0f)
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        super.cancel(ev)
    }

    fun removeViewFromParent() {
        // Any exception, including the cast failing when the parent is not a ViewGroup, is
        // swallowed and the view stays attached.
        try {
            parent?.let {
                (it as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {

        }
    }

    override fun inHyPot(event: MotionEvent?): Boolean {
        // Rejects touches farther from the center than half the width; the height is not used.
        if (event != null && Math.hypot((event.x - width / 2).toDouble(), (event.y - height / 2).toDouble()) > width / 2) {
            return false
        }
        return super.inHyPot(event)
    }

    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(first = 90,second = 90)
    }

    /**
     * Square sizes by scale level, growing by 10 from 90 at level 0 to 150 at level 6.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        return HashMap<Int, Pair<Int, Int>>().apply {
            put(0,Pair(90,90))
            put(1,Pair(100,100))
            put(2,Pair(110,110))
            put(3,Pair(120,120))
            put(4,Pair(130,130))
            put(5,Pair(140,140))
            put(6,Pair(150,150))
        }
    }

    private fun playSound() {
        if (LoginManager.keySound) {
            soundId?.let { id ->
                soundPool?.play(id, 1f, 1f, 0, 0, 1f)
            }
        }
    }
}
