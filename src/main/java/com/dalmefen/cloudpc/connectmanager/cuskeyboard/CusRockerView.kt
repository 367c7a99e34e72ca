/*
 * Draws an on-screen joystick for the virtual keyboard and turns drags on it into direction
 * reports and direction-key presses. The overridden onDown, onScroll and onUp pass each touch to
 * getRockerPositionPoint, which clamps the knob inside the disc and, past a sensitivity dead zone,
 * stores curAngle and hands it to callBack for mapping to a Direction. rockerConsumerChange, run
 * from setCtrlListener, wraps the control listener in a RockerConsumer for the chosen key set,
 * which the touch handlers press and release. onDraw reads mRockerPosition, isDowning and
 * curAngle, so state changes end in invalidate. In edit mode touches toggle the attribute panel
 * instead.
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
import android.widget.PopupWindow

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr
import com.dalmefen.cloudpc.utils.LogUtil

import java.util.HashMap

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import org.jetbrains.anko.dip

/**
 * Implements OnRockerMoveListener so other code can move the knob through onRockerMove, and
 * OnShakeView so a shake listener and a direction mode can be attached through setOnShakeListener.
 */
class CusRockerView(context: Context, gameEntity: GameKeyEntity) : BaseRockerView(context, gameEntity),
    OnShakeView, OnRockerMoveListener {
    override val TAG = "RockerFloatView"
    /**
     * Knob radius in pixels, taken from rockerSizemap for the current scale level by initRocker
     * and onZoomChange.
     */
    private var mRockerRadius = 0
    /**
     * Disc radius in pixels, recomputed on every onDraw as half the smaller side; it stays 0 until
     * the first draw, and getRockerPositionPoint uses it both for clamping and for the dead zone.
     */
    private var mAreaRadius = 0
    protected var mAreaBackgroundMode = 0
    protected var mRockerBackgroundMode = 4

    /**
     * 圆盘（背景）图片
     */
    protected var mAreaBitmap: Bitmap? = null

    /**
     * 圆盘（背景）按下图片
     */
    protected var mAreaBitmapPressed: Bitmap? = null

    /**
     * 摇杆图片
     */
    protected var mRockerBitmap: Bitmap? = null

    /**
     * 摇杆按下图片
     */
    protected var mRockerBitmapPressed: Bitmap? = null

    /**
     * 角度图片
     */
    protected var mAngleBitmap: Bitmap? = null

    /**
     * Set by rockerConsumerChange; while it is still null the ?. calls in onDown, onUp and cancel
     * do nothing.
     */
    private var rockerConsumer: RockerConsumer<ControlListener?>? = null
    /**
     * Raw direction-mode ordinal from the saved attributes, falling back to the ordinal of
     * DIRECTION_8 when the entity or its rockerAttr is missing.
     */
    private var direct_number = entity?.rockerAttr?.directionMode ?: DirectionMode.DIRECTION_8.ordinal
    private var directType = entity?.rockerAttr?.directKeyType ?: DirectKeyType.type_wasd
    /**
     * Dead-zone setting as a percentage: an angle is reported only once the touch is farther than
     * (100 - sensitive)% of the disc radius from the centre, so the default 70 leaves an inner 30%
     * dead zone.
     */
    var sensitive: Int = entity?.rockerAttr?.sensitive ?: 70
    /**
     * Maps scale level to knob radius in dip; a level outside 0..6 finds no entry and the callers
     * fall back to 20 dip.
     */
    val rockerSizemap: MutableMap<Int, Int> = HashMap()

    /**
     *(等级:默认为0)
     * 按不同的等级 映射不同的大小
     */
    init {
        rockerSizemap[0] = 23  // 枚举 0  摇杆半径 dip
        rockerSizemap[1] = 26  // 枚举 1  摇杆半径 dip
        rockerSizemap[2] = 29  // 枚举 2  摇杆半径 dip
        rockerSizemap[3] = 32  // 枚举 3  摇杆半径 dip
        rockerSizemap[4] = 35  // 枚举 4  摇杆半径 dip
        rockerSizemap[5] = 38  // 枚举 5  摇杆半径 dip
        rockerSizemap[6] = 41  // 枚举 6  摇杆半径 dip

    }

    private val DEFAULT_SIZE = 350
    /**
     * Works out to 350 / 9 = 38 under integer division.
     */
    private val DEFAULT_ROCKER_RADIUS = DEFAULT_SIZE / 9
    private val mAreaBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mAnglePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Knob centre in view pixels; the initial (0,0) means not yet placed, which onDraw replaces
     * with the disc centre.
     */
    private var mRockerPosition = Point()
    /**
     * Disc centre, written by onDraw on each frame and read by the touch and move handlers.
     */
    private var mCenterPoint = Point()

    private var mOnShakeListener: OnShakeListener? = null
    private var mOnRockerMoveListener: OnRockerMoveListener? = null
    private var mOnAngleChangeListener: OnAngleChangeListener? = null
    /**
     * Chooses between the two branches of callBack: MOVE reports the matching sector on every
     * call, STATE_CHANGE only when it differs from tempDirection.
     */
    private val mCallBackMode = CallBackMode.CALL_BACK_MODE_MOVE
    /**
     * Null until setOnShakeListener or directionModeChange sets it; while null, callBack falls to
     * its else branches and reports DIRECTION_CENTER.
     */
    private var mDirectionMode: DirectionMode? = null
    /**
     * True while the knob is held, or in edit mode while the attribute panel is open; onDraw uses
     * it to pick the pressed bitmaps.
     */
    private var isDowning = false
    /**
     * Whether the attribute panel is open for this view; onUp flips it on each edit-mode tap.
     */
    private var isEditing = false
    /**
     * Marks an edit-mode press as a tap: set by onDown, cleared by onScroll, and read by onUp to
     * decide whether to toggle the panel.
     */
    private var isReadEditAttr = false
    /**
     * Last reported angle in whole degrees, 0 to 359; 0 is also the idle value, and onDraw draws
     * the angle indicator only when it is above 0.
     */
    private var curAngle = 0.0
    /**
     * Last direction sent to mOnShakeListener; callBackStart and callBackFinish reset it to
     * DIRECTION_CENTER so the first sector of a new press always passes the state-change check.
     */
    private var tempDirection = Direction.DIRECTION_CENTER
    protected var mAreaColor = 0
    protected var mRockerColor = 0
    /**
     * Sector bounds in degrees, measured clockwise from the positive x axis because screen y grows
     * downward: 90 is straight down and 270 straight up. Derived values: VERTICAL_2D_OF_1P and
     * 4D_OF_2P are 180, ROTATE45_4D_OF_0P is 45, ROTATE45_4D_OF_2P is 225, ROTATE45_4D_OF_3P is
     * 315 and 8D_OF_0P is 22.5, so the eight-way sectors are 45 degrees wide and centred on
     * multiples of 45.
     */
    private val ANGLE_0 = 0.0
    private val ANGLE_360 = 360.0
    private val ANGLE_HORIZONTAL_2D_OF_0P = 90.0
    private val ANGLE_HORIZONTAL_2D_OF_1P = 270.0
    private val ANGLE_VERTICAL_2D_OF_0P = ANGLE_0
    private val ANGLE_VERTICAL_2D_OF_1P = ANGLE_HORIZONTAL_2D_OF_0P * 2
    private val ANGLE_4D_OF_0P = ANGLE_0
    private val ANGLE_4D_OF_1P = ANGLE_HORIZONTAL_2D_OF_0P
    private val ANGLE_4D_OF_2P = ANGLE_VERTICAL_2D_OF_0P + ANGLE_VERTICAL_2D_OF_1P
    private val ANGLE_4D_OF_3P = 270.0
    private val ANGLE_ROTATE45_4D_OF_0P = ANGLE_4D_OF_1P / 2
    private val ANGLE_ROTATE45_4D_OF_1P = 135.0
    private val ANGLE_ROTATE45_4D_OF_2P = ANGLE_4D_OF_2P + ANGLE_ROTATE45_4D_OF_0P
    private val ANGLE_ROTATE45_4D_OF_3P = ANGLE_4D_OF_3P + ANGLE_ROTATE45_4D_OF_0P
    private val ANGLE_8D_OF_0P = ANGLE_ROTATE45_4D_OF_0P / 2
    private val ANGLE_8D_OF_1P = 67.5
    private val ANGLE_8D_OF_2P = 112.5
    private val ANGLE_8D_OF_3P = 157.5
    private val ANGLE_8D_OF_4P = 202.5
    private val ANGLE_8D_OF_5P = 247.5
    private val ANGLE_8D_OF_6P = 292.5
    private val ANGLE_8D_OF_7P = 337.5
    private val AREA_BACKGROUND_MODE_PIC = 0
    protected val AREA_BACKGROUND_MODE_COLOR = 1
    private val AREA_BACKGROUND_MODE_XML = 2
    private val AREA_BACKGROUND_MODE_DEFAULT = 3
    private val ROCKER_BACKGROUND_MODE_PIC = 4
    protected val ROCKER_BACKGROUND_MODE_COLOR = 5
    private val ROCKER_BACKGROUND_MODE_XML = 6
    private val ROCKER_BACKGROUND_MODE_DEFAULT = 7
    /**
     * Attribute editor opened and closed by onUp and hideAttrEdit in edit mode; calls on it are
     * skipped while it is null.
     */
    var attrView: CusKeyAttrView? = null
    private var setDialog: PopupWindow? = null
    /**
     * Created in initView; soundId is the handle that load returns, and playSound plays it on each
     * accepted press.
     */
    private var soundPool: SoundPool? = null
    private var soundId: Int? = null


    /**
     * Runs the base setup first, then prepares the click sound, then initRocker loads the bitmaps
     * and sets the knob radius.
     */
    override fun initView() {
        super.initView()
        LogUtil.i(TAG, "initView")
        soundPool = SoundPool.Builder().build()
        soundId = soundPool?.load(context, R.raw.keyclick, 1);

        initRocker()
    }

    /**
     * Loads each of the five bitmaps from the current skin folder under the app's files directory
     * and falls back to the bundled mipmap when decodeFile returns null, as it does for a missing
     * or undecodable file. Afterwards it sets the knob radius from the scale level and makes sure
     * the entity has a RockerAttr.
     */
    private fun initRocker() {
        mAreaBitmap = BitmapFactory.decodeFile(
            context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/rocker_bg_normal.png"
        )
            ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_bg_normal, null)
        mAreaBitmapPressed =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/rocker_bg_pressed.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_bg_pressed, null)
        mRockerBitmap =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/rocker_center_normal.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_normal, null)
        mRockerBitmapPressed =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/rocker_center_pressed.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_pressed, null)
        mAngleBitmap =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/rocker_angle.png")
                ?: BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.rocker_angle,
                    null
                )

        // 按缩放等级设定摇杆半径
        val scaleLevel = entity?.scaleLevel ?: 0
        // Example: scale level 3 gives 32 dip, which dip() converts to pixels; a level with no
        // entry gives 20 dip.
        val pair = rockerSizemap[scaleLevel]
        val width = pair?.let { context.dip(it) } ?: context.dip(20)
        mRockerRadius = width

        // A default RockerAttr here gives rockerConsumerChange, onRockerMove and
        // directionModeChange an object to read and write; they reach it through ?. and would
        // otherwise skip their work.
        if (entity?.rockerAttr == null) {
            entity?.rockerAttr = RockerAttr()
        }
    }

    /**
     * Size used by default; it equals level 0 of keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(90, 90)
    }

    /**
     * Seven levels, 0 to 6, each square and 10 larger on both sides than the one before.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        return hashMapOf(
            0 to Pair(90, 90),
            1 to Pair(100, 100),
            2 to Pair(110, 110),
            3 to Pair(120, 120),
            4 to Pair(130, 130),
            5 to Pair(140, 140),
            6 to Pair(150, 150)
        )
    }

    /**
     * 按方向键类型创建摇杆按键消费者，键值为 HID 键盘用法码
     */
    private fun rockerConsumerChange() {
        // Does nothing when entity or rockerAttr is null, leaving rockerConsumer as it was. Each
        // call builds a new RockerConsumer around the current controlListener and subscribes it to
        // a new FloatShakerViewObservable over this view.
        entity?.rockerAttr?.run {
            // In every branch the four codes come in the order up, left, down, right, matching the
            // key names in the comments.
            when (directKeyType) {
                DirectKeyType.type_wasd -> {
                    // W, A, S, D
                    rockerConsumer = RockerConsumer<ControlListener?>(controlListener,
                        458778,
                        458756,
                        458774,
                        458759)
                }
                DirectKeyType.type_numpad -> {
                    // 小键盘 8, 4, 2, 6
                    rockerConsumer = RockerConsumer<ControlListener?>(controlListener,
                        458848,
                        458844,
                        458842,
                        458846)
                }
                DirectKeyType.type_updown -> {
                    // 上, 左, 下, 右
                    rockerConsumer = RockerConsumer<ControlListener?>(controlListener,
                        458834,
                        458832,
                        458833,
                        458831)
                }
            }

            // Only DIRECTION_4_ROTATE_0 is passed on as such; every other stored mode, including
            // the two-way and rotated four-way ones, subscribes in eight-way mode.
            val modeSub =
                if (directionMode == DirectionMode.DIRECTION_4_ROTATE_0.ordinal) DirectionMode.DIRECTION_4_ROTATE_0 else DirectionMode.DIRECTION_8
            FloatShakerViewObservable(this@CusRockerView, modeSub).subscribe(rockerConsumer!!)
        }
    }

    /**
     * Runs after the base call, so rockerConsumerChange reads controlListener as the base class
     * leaves it and the consumer is rebuilt around it each time.
     */
    override fun setCtrlListener(controlListener: ControlListener?) {
        super.setCtrlListener(controlListener)
        rockerConsumerChange()
    }

    /**
     * Recentres the knob and recomputes its radius after a zoom, with the same lookup as
     * initRocker, so a level outside 0..6 gives 20 dip.
     */
    override fun onZoomChange() {
        super.onZoomChange()
        mRockerPosition.set(width / 2, height / 2)
        val scaleLevel = entity?.scaleLevel ?: 0
        val pair = rockerSizemap[scaleLevel]
        val width2 = pair?.let { context.dip(it) } ?: context.dip(20)
        mRockerRadius = width2
        invalidate()
    }

    /**
     * Draws three layers in order: the disc, the knob, then the angle indicator on top. Each
     * drawBitmap scales the whole source image into a square destination, so skins of any pixel
     * size fit.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth
        val height = measuredHeight
        val cx = width / 2
        val cy = height / 2
        LogUtil.i(TAG, "onDraw cx:$cx cy:$cy width:${this.width} height:${this.height}")
        mCenterPoint.set(cx, cy)
        // Half of the smaller side, so the disc fits a non-square view: a 300x200 view gives
        // centre (150,100) and radius 100.
        mAreaRadius = if (width > height) cy else cx
        //摇杆位置
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0 || mRockerPosition.x > width) {
            // Puts the knob at the centre when it is unplaced (a 0 coordinate, as on the first
            // frame) or lies past the right edge after the view shrank.
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y)
        }
        // 画背景
        if (isDowning) {
            // While pressed, the pressed disc image is preferred, falling back to the normal one
            // if the pressed one is null.
            if (mAreaBitmapPressed != null) {
                canvas.drawBitmap(mAreaBitmapPressed!!,
                    Rect(0, 0, mAreaBitmapPressed!!.width, mAreaBitmapPressed!!.height),
                    Rect(
                        mCenterPoint.x - mAreaRadius,
                        mCenterPoint.y - mAreaRadius,
                        mCenterPoint.x + mAreaRadius,
                        mCenterPoint.y + mAreaRadius
                    ),
                    mAreaBackgroundPaint)
            } else if (mAreaBitmap != null) {
                canvas.drawBitmap(mAreaBitmap!!,
                    Rect(0, 0, mAreaBitmap!!.width, mAreaBitmap!!.height),
                    Rect(
                        mCenterPoint.x - mAreaRadius,
                        mCenterPoint.y - mAreaRadius,
                        mCenterPoint.x + mAreaRadius,
                        mCenterPoint.y + mAreaRadius
                    ),
                    mAreaBackgroundPaint)
            } else {
                LogUtil.i(TAG, "mAreaBitmap == null")
            }
        } else {
            if (mAreaBitmap != null) {
                canvas.drawBitmap(mAreaBitmap!!,
                    Rect(0, 0, mAreaBitmap!!.width, mAreaBitmap!!.height),
                    Rect(
                        mCenterPoint.x - mAreaRadius,
                        mCenterPoint.y - mAreaRadius,
                        mCenterPoint.x + mAreaRadius,
                        mCenterPoint.y + mAreaRadius
                    ),
                    mAreaBackgroundPaint)
            } else {
                LogUtil.i(TAG, "mAreaBitmap == null")
            }
        }
        // The knob is a square of side 2 * mRockerRadius centred on mRockerPosition, its image
        // chosen by the same pressed rule as the disc.
        if (isDowning) {
            if (mRockerBitmapPressed != null) {
                canvas.drawBitmap(mRockerBitmapPressed!!,
                    Rect(0, 0, mRockerBitmapPressed!!.width, mRockerBitmapPressed!!.height),
                    Rect(
                        mRockerPosition.x - mRockerRadius,
                        mRockerPosition.y - mRockerRadius,
                        mRockerPosition.x + mRockerRadius,
                        mRockerPosition.y + mRockerRadius
                    ),
                    mRockerPaint)
            } else if (mRockerBitmap != null) {
                canvas.drawBitmap(mRockerBitmap!!,
                    Rect(0, 0, mRockerBitmap!!.width, mRockerBitmap!!.height),
                    Rect(
                        mRockerPosition.x - mRockerRadius,
                        mRockerPosition.y - mRockerRadius,
                        mRockerPosition.x + mRockerRadius,
                        mRockerPosition.y + mRockerRadius
                    ),
                    mRockerPaint)
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        } else {
            if (mRockerBitmap != null) {
                canvas.drawBitmap(mRockerBitmap!!,
                    Rect(0, 0, mRockerBitmap!!.width, mRockerBitmap!!.height),
                    Rect(
                        mRockerPosition.x - mRockerRadius,
                        mRockerPosition.y - mRockerRadius,
                        mRockerPosition.x + mRockerRadius,
                        mRockerPosition.y + mRockerRadius
                    ),
                    mRockerPaint)
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }

        if (mAngleBitmap != null) {
            // Hidden at angle 0, which covers both the idle state and a drag straight to the
            // right.
            if (curAngle > 0) {
                val matrix = Matrix()
                // Scales the indicator so its width equals the disc diameter, then rotates it by
                // curAngle + 90 about the disc centre; a drag straight down, curAngle 90, gives a
                // rotation of 180.
                val scale = mAreaRadius * 2.0f / mAngleBitmap!!.width
                matrix.postScale(scale, scale)
                matrix.postRotate(
                    (curAngle + 90).toFloat(),
                    mCenterPoint.x.toFloat(),
                    mCenterPoint.y.toFloat()
                )
                canvas.drawBitmap(mAngleBitmap!!, matrix, mAnglePaint)
            }
        } else {
            LogUtil.i(TAG, "mAngleBitmap == null")
        }
    }

    /**
     * 获取 摇杆的展示位置点
     * @param centerPoint 摇杆中心点
     * @param touchPoint 触点位置
     * @param regionRadius 区域半径
     * @param rockerRadius 摇杆半径
     */
    private fun getRockerPositionPoint(
        centerPoint: Point, touchPoint: Point,
        regionRadius: Float, rockerRadius: Float,
    ): Point {
        //两点在X轴的距离
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        //两点在Y轴距离
        val lenY =
            (touchPoint.y - centerPoint.y).toFloat()
        //两点距离  = (x1-x2)²+(y1-y2)²根号 ---> a²+b²=c² 知道两边求另外一边
        val lenXY =
            sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        //计算弧度
        val radian =
            acos(lenX.toDouble() / lenXY) * if (touchPoint.y < centerPoint.y) -1 else 1
        // acos yields 0..π from the x offset, and the sign flip for touches above the centre
        // extends this to -π..π; radian2Angle then turns it into 0..359 degrees. Example: a touch
        // 40 px straight above the centre gives lenX 0, radian -π/2 and angle 270.
        val angle = radian2Angle(radian)
        // Example: mAreaRadius 150 and sensitive 70 give a threshold of 45 px; a touch 30 px out
        // still moves the knob but keeps the previous curAngle and sends nothing. A touch exactly
        // on the centre makes lenXY 0 and radian NaN, but with sensitive up to 100 this test fails
        // and, when the knob fits in the disc, the next branch returns the touch point, so the NaN
        // goes no further.
        if (lenXY > mAreaRadius * ((100 - sensitive).toFloat() / 100)) {
            curAngle = angle
            callBack(curAngle)
        }
        Log.i(TAG, "getRockerPositionPoint: 角度 :$angle")

        //触屏点 小于 摇杆活动区域半径 ： 摇杆跟随移动
        if (lenXY + rockerRadius <= regionRadius) {
            // Inside the reachable area the knob sits exactly on the touch.
            return touchPoint
        } else {//触屏点 大于 摇杆活动区域半径 ： 摇杆保持在摇杆活动区域边缘的内切位置
            //获取摇杆在圆盘边缘的内切点 Point
            val rockerX = (centerPoint.x + (regionRadius - rockerRadius) * cos(
                radian
            )).toInt()
            val rockerY = (centerPoint.y + (regionRadius - rockerRadius) * sin(
                radian
            )).toInt()
            // Example: centre (150,150), region 150, knob 60 and a touch at (400,150): 250 + 60
            // exceeds 150 and radian is 0, so the knob goes to (240,150), touching the disc edge
            // from inside.
            return Point(rockerX, rockerY)
        }
    }

    /**
     * Stores the new knob centre, truncated to whole pixels, and requests a redraw; callers pass
     * coordinates they have already clamped.
     */
    private fun moveRocker(x: Float, y: Float) {
        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(
            TAG, "onTouchEvent: 移动位置 : x = ${mRockerPosition.x} y = ${mRockerPosition.y}"
        )
        invalidate()
    }

    /**
     * Converts radians to whole degrees and folds negatives into 0..359: -π/2 gives -90 and then
     * 270, while π and -π both give 180, so 360 is never returned.
     */
    private fun radian2Angle(radian: Double): Double {
        val result = Math.round(radian / Math.PI * 180).toDouble()
        return if (result >= 0) result else ANGLE_360 + result
    }

    /**
     * Notifies the angle listener first, then maps the angle to a Direction for the shake listener
     * by mDirectionMode. In MOVE mode the matching sector is sent on every call; in STATE_CHANGE
     * mode only when it differs from tempDirection, which suppresses repeats while the finger
     * stays in one sector. Angles arrive as 0..359, so the sectors of each mode cover every value.
     */
    private fun callBack(angle: Double) {
        if (mOnAngleChangeListener != null) {
            mOnAngleChangeListener!!.angle(angle)
        }
        if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {
            when (mDirectionMode) {
                // Right is 0..90 together with 270..360, upper ends exclusive; left is 90..270.
                DirectionMode.DIRECTION_2_HORIZONTAL -> if (ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle || ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                }
                // Below the centre (0..180) counts as down, above it (180..360) as up.
                DirectionMode.DIRECTION_2_VERTICAL -> if (ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                }
                // Unrotated quadrants yield only diagonals: 0..90 is down-right, 90..180
                // down-left, 180..270 up-left and 270..360 up-right.
                DirectionMode.DIRECTION_4_ROTATE_0 -> if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                }
                // Quadrants turned by 45 degrees so each straight direction owns 90 degrees around
                // its axis: right is 315..45 wrapping through 0, down 45..135, left 135..225 and
                // up 225..315.
                DirectionMode.DIRECTION_4_ROTATE_45 -> if (ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle || ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle) {
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                }
                // Example: angle 100 lies in 67.5..112.5 and reports DOWN; angle 350 falls in the
                // wrapping 337.5..360 part and reports RIGHT. In MOVE mode only this mode and the
                // else branch record tempDirection.
                DirectionMode.DIRECTION_8 -> if (ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle || ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle) {
                    tempDirection = Direction.DIRECTION_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle) {
                    tempDirection = Direction.DIRECTION_UP
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                }
                else -> {
                    // Any other mode, null included, reports CENTER.
                    tempDirection = Direction.DIRECTION_CENTER
                    mOnShakeListener?.direction(Direction.DIRECTION_CENTER)
                }
            }
        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == mCallBackMode) {
            // Same sectors as the MOVE branch, but each report also needs a change from
            // tempDirection, which is updated before the listener is called.
            when (mDirectionMode) {
                DirectionMode.DIRECTION_2_HORIZONTAL -> if ((ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle || ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle) && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                }
                DirectionMode.DIRECTION_2_VERTICAL -> if (ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                }
                DirectionMode.DIRECTION_4_ROTATE_0 -> if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle && tempDirection != Direction.DIRECTION_UP_LEFT) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                }
                DirectionMode.DIRECTION_4_ROTATE_45 -> if ((ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle || ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle) && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                }
                DirectionMode.DIRECTION_8 -> if ((ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle || ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle) && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle && tempDirection != Direction.DIRECTION_UP_LEFT) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    mOnShakeListener?.direction(Direction.DIRECTION_UP)
                } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                }
                else -> {
                    // Unlike the sector branches this one has no tempDirection check, so CENTER is
                    // sent on every call while the mode is unset.
                    tempDirection = Direction.DIRECTION_CENTER
                    mOnShakeListener?.direction(Direction.DIRECTION_CENTER)
                }
            }
        }
    }

    /**
     * Clears the remembered direction and signals the end of a gesture to both listeners; onUp and
     * cancel call it.
     */
    private fun callBackFinish() {
        tempDirection = Direction.DIRECTION_CENTER
        if (mOnAngleChangeListener != null) {
            mOnAngleChangeListener!!.onFinish()
        }
        mOnShakeListener?.onFinish()
    }

    /**
     * Signals a new gesture before any direction is reported; onDown calls it ahead of the first
     * getRockerPositionPoint.
     */
    private fun callBackStart() {
        tempDirection = Direction.DIRECTION_CENTER
        if (mOnAngleChangeListener != null) {
            mOnAngleChangeListener!!.onStart()
        }
        mOnShakeListener?.onStart()
    }

    /**
     * 设置回调 监听
     * @param directionMode 摇杆方向模式
     * @param listener 摇杆回调
     */
    override fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?) {
        // Stores the mode that callBack switches on and the listener it reports to; a null
        // listener silences direction reports.
        mDirectionMode = directionMode
        mOnShakeListener = listener
    }

    /**
     * Outside edit mode a press counts only when inHyPot accepts it; it then presses the keys,
     * plays the click, starts the callbacks and moves the knob toward the touch. In edit mode it
     * only marks the gesture as a possible tap for onUp.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            if (inHyPot(e)) {
                isDowning = true
                rockerConsumer?.onRockerDown()
                playSound()
                callBackStart()
                // callBackStart has already run, so the listener sees onStart before any direction
                // that this call may send.
                mRockerPosition = getRockerPositionPoint(
                    mCenterPoint,
                    Point(e!!.x.toInt(), e.y.toInt()),
                    mAreaRadius.toFloat(),
                    mRockerRadius.toFloat())
                moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            }
        } else {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * Outside edit mode the knob follows the second event's position through the same clamping as
     * onDown; in edit mode any scroll cancels the tap so onUp does not toggle the panel.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        if (!isEditMode) {
            mRockerPosition = getRockerPositionPoint(
                mCenterPoint,
                Point(e2!!.x.toInt(), e2.y.toInt()),
                mAreaRadius.toFloat(),
                mRockerRadius.toFloat())
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        } else {
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Outside edit mode it releases the keys, ends the callbacks and returns the knob to the
     * centre with curAngle 0, which hides the indicator. In edit mode a tap toggles the attribute
     * panel, and isDowning follows isEditing so the pressed images show while the panel is open.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            isDowning = false
            rockerConsumer?.onRockerUp()
            callBackFinish()
            curAngle = 0.0
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        } else {
            if (isReadEditAttr) {
                //take attr
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showRockerViewAttr(this)
                }
            }
            isReadEditAttr = false
            isDowning = isEditing
            invalidate()
        }
        return super.onUp(e)
    }

    // A cancelled gesture lets go of the held direction keys as UP does.
    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        // Only outside edit mode; an edit-mode cancel leaves isEditing and the panel as they are.
        if (!isEditMode) {
            rockerConsumer?.onRockerUp()
            callBackFinish()
            onRockerCancel()
        }
    }

    /**
     * Closes the panel and clears both edit flags; isDowning copies isEditing, now false, so the
     * normal images return on the next draw.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr = false
        isDowning = isEditing
        invalidate()
    }

    // 仅 wasd 方向键类型时摇杆随外部移动
    override fun onRockerMove(radian: Double, lenX: Float, lenY: Float) {
        // Other key types leave the knob where it is. This path sets curAngle and the knob but
        // never calls callBack, so no direction is reported from here.
        when (entity?.rockerAttr?.directKeyType) {
            DirectKeyType.type_wasd -> {
                curAngle = radian2Angle(radian)
                isDowning = true
                val lenXY =
                    sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
                // lenX and lenY are offsets from the disc centre; within reach the knob follows
                // them, otherwise it goes on the inner ring of radius mAreaRadius - mRockerRadius
                // along radian, as in getRockerPositionPoint.
                if (lenXY + mRockerRadius <= mAreaRadius) {
                    moveRocker(
                        mCenterPoint.x + lenX,
                        mCenterPoint.y + lenY)
                } else {
                    moveRocker(
                        mCenterPoint.x + (mAreaRadius - mRockerRadius).toFloat() * cos(radian).toFloat(),
                        mCenterPoint.y + (mAreaRadius - mRockerRadius).toFloat() * sin(radian).toFloat())
                }
            }
            else -> {}
        }
    }

    /**
     * Returns the view to its idle look: unpressed, angle 0 and knob centred; it does not release
     * any keys itself.
     */
    override fun onRockerCancel() {
        isDowning = false
        curAngle = 0.0
        moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
    }

    /**
     * Detaches this view when its parent is a ViewGroup; any exception from removeView is caught
     * and dropped, so a failed removal leaves the view attached without notice.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null && parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {
        }
    }

    protected override fun getRockerType(): Int =
        0

    /**
     * Accepts a raw ordinal: the ordinal of DIRECTION_4_ROTATE_0 selects that mode and every other
     * value selects DIRECTION_8, while the raw value itself is saved to rockerAttr.
     */
    fun directionModeChange(directionMode: Int) {
        mDirectionMode =
            if (directionMode == DirectionMode.DIRECTION_4_ROTATE_0.ordinal) DirectionMode.DIRECTION_4_ROTATE_0 else if (directionMode == DirectionMode.DIRECTION_8.ordinal) DirectionMode.DIRECTION_8 else DirectionMode.DIRECTION_8
        entity?.rockerAttr?.directionMode = directionMode
    }

    /**
     * Plays the loaded click only when the key-sound setting is on and load returned an id, at
     * 0.05 volume on each channel, priority 0, no loop and normal rate.
     */
    private fun playSound() {
        if (LoginManager.keySound) {
            soundId?.run {
                soundPool?.play(this,
                    0.05F, 0.05F,
                    0,
                    0,
                    1.0f)
            }
        }
    }
}
