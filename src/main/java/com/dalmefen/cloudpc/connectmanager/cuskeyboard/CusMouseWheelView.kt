/*
 * A virtual mouse wheel: a vertical strip whose thumb follows the finger and whose drag becomes
 * scroll-up and scroll-down calls on controlListener. Outside edit mode, onDown records the start
 * Y and time, onScroll emits scroll steps each time the finger travels one unit distance past
 * curY, and onUp queues a delayed burst of steps through the handler before recentring the thumb.
 * In edit mode gestures go to the base class, and a tap toggles the attribute panel in attrView.
 * curY, lastYTime and mRockerPositonY are shared by the gesture callbacks and onDraw, so onDown
 * must run first to give onScroll and onUp a fresh start point and time.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.ViewGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

import kotlin.math.abs

class CusMouseWheelView(context: Context, gameEntity: GameKeyEntity) : BaseRockerView(context, gameEntity) {

    override val TAG = "CusMouseWheelView"
    private val mouseWheel_unitDistance = LoginManager.mouseWheel_unitDistance// 滚轮移动一个单位的间隔
    private val mouseWheelSpeed_min = LoginManager.mouseWheelSpeed_min       // 滚轮移动一个单位的最小移动速度
    private val mouseWheelSpeed_max = LoginManager.mouseWheelSpeed_max       // 鼠标移动速率系数中滚轮移动方式的最大值
    var attrView: CusKeyAttrView? = null

    private var mAreaRadius = 0f
    private val mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Half the view width, set in onDraw; the thumb is drawn as a full-width square of this
     * half-height, and moveRocker clamps its centre by it.
     */
    private var mRockerRadius = 0f
    private val mCenterPoint = Point()
    /**
     * Y of the thumb centre in view pixels, written by moveRocker and onZoomChange and read by
     * onDraw.
     */
    private var mRockerPositonY = 0f

    /**
     * Skin backgrounds loaded from the files directory; each stays null when its file is missing,
     * and every background swap then falls back to the bundled mipmap.
     */
    private var pressedDrawableUp: Drawable? = null
    private var pressedDrawableDown: Drawable? = null
    private var normalDrawable: Drawable? = null

    /**
     * Thumb bitmaps; each falls back to the bundled mipmap when the skin file cannot be decoded.
     */
    private var thumbDrawable: Bitmap? = null
    private var thumbPressedDrawable: Bitmap? = null

    override fun initView() {
        super.initView()
        // The skin folder is chosen by LoginManager.vkeyboardSkinWeight, so a different value
        // loads a different set of images.
        normalDrawable = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/mouseWheel_normal.png")
        pressedDrawableUp = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/mouseWheel_pressed_up.png")
        pressedDrawableDown = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/mouseWheel_pressed_down.png")

        thumbDrawable = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/mousewheel_thumb_normal.png") ?: BitmapFactory.decodeResource(resources, R.mipmap.mousewheel_thumb_normal, null)
        thumbPressedDrawable = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/mousewheel_thumb_pressed.png") ?: BitmapFactory.decodeResource(resources, R.mipmap.mousewheel_thumb_pressed, null)
        // Setting the background is deferred to the view's message queue rather than done at once.
        post {
            if (normalDrawable != null) {
                backgroundDrawable = normalDrawable
            } else {
                backgroundResource = R.mipmap.mousewheel_normal
            }
        }
    }

    override fun onZoomChange() {
        super.onZoomChange()
        // The view size has changed, so the thumb is put back at the new vertical centre.
        mRockerPositonY = height / 2f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = measuredWidth
        val h = measuredHeight
        val cx = w / 2
        val cy = h / 2
        // The destination rect spans mRockerPositonY ± w/2 over the full width; with w = 60 and
        // centre 100 the thumb covers y 70 to 130.
        mRockerRadius = w / 2f
        mCenterPoint.set(cx, cy)
        mAreaRadius = (if (w <= h) cx else cy).toFloat()

        // If there is no pressed thumb, the pressed state draws the normal thumb instead.
        if (isDowning) {
            if (thumbPressedDrawable != null) {
                canvas.drawBitmap(thumbPressedDrawable!!, Rect(0, 0, thumbPressedDrawable!!.width, thumbPressedDrawable!!.height), Rect(0, (mRockerPositonY - mRockerRadius).toInt(), w, (mRockerPositonY + mRockerRadius).toInt()), mRockerPaint)
            } else if (thumbDrawable != null) {
                canvas.drawBitmap(thumbDrawable!!, Rect(0, 0, thumbDrawable!!.width, thumbDrawable!!.height), Rect(0, (mRockerPositonY - mRockerRadius).toInt(), w, (mRockerPositonY + mRockerRadius).toInt()), mRockerPaint)
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        } else {
            if (thumbDrawable != null) {
                canvas.drawBitmap(thumbDrawable!!, Rect(0, 0, thumbDrawable!!.width, thumbDrawable!!.height), Rect(0, (mRockerPositonY - mRockerRadius).toInt(), w, (mRockerPositonY + mRockerRadius).toInt()), mRockerPaint)
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }
    }

    /**
     * Reference Y that travel is measured from; each emitted step moves it by exactly one unit,
     * keeping any extra travel for the next event.
     */
    private var curY = 0f
    /**
     * Time of the last emitted step, or of the touch down; used as the start of both speed
     * intervals.
     */
    private var lastYTime = 0L


    private var curIndex = 0

    /**
     * Delivers the delayed scroll steps queued by onUp; each message is one step.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SENDWHEEL -> {
                    // A positive value means the finger moved down the screen (Y grew), so it
                    // scrolls down; any other value scrolls up.
                    var speed = msg.obj as Float
                    if (speed > 0) {
                        controlListener?.onCustomMouseScrollDown()
                    } else {
                        controlListener?.onCustomMouseScrollUp()
                    }
                }
            }
        }
    }

    /**
     * In edit mode a down marks a possible tap for the attribute panel; otherwise it vibrates,
     * records where and when the drag starts, and moves the thumb there.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return if (isEditMode) {
            isReadEditAttr = true
            super.onDown(e)
        } else {
            if (LoginManager.keyVibrate) {
                vibrator?.newVibrate(20)
            }
            e?.run {
                curY = this.y
                lastYTime = System.currentTimeMillis()
                moveRocker(this.y)
            }
            true
        }
    }

    private var isDowning = false
    private var isEditing = false
    /**
     * True from an edit-mode down until any edit-mode scroll, so only a tap without a drag toggles
     * the attribute panel on up.
     */
    private var isReadEditAttr = false
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return if (isEditMode) {
            isReadEditAttr = false
            super.onScroll(e1, e2, distanceX, distanceY)
        } else {
            e2?.run {
                val f = this.y - curY
                // At most one unit is consumed per event; if the finger jumps 2.5 units at once,
                // the extra 1.5 stays in the gap to curY and is handled by later events.
                if (abs(f) >= mouseWheel_unitDistance) {
                    val overCount = abs(f) - mouseWheel_unitDistance
                    val t = System.currentTimeMillis()
                    // Speed is in pixels per second: one unit of travel divided by the
                    // milliseconds since the last step. With a 30 px unit and 60 ms elapsed, speed
                    // is 500. If two scroll events share one millisecond, the interval is taken
                    // as one millisecond so the speed stays finite.
                    var speed = mouseWheel_unitDistance * 1000f / (t - lastYTime).coerceAtLeast(1L)
                    LogUtil.i(TAG, "wheel speed :${speed}")
                    lastYTime = t
                    if (f > 0) {
                        // Equivalent to advancing curY by one unit: with unit 30, curY 100 and y
                        // 145, f is 45, overCount 15, and curY becomes 130.
                        curY = this.y - overCount
                        LogUtil.i(TAG, "- 1}")
                        // A fast drag sends several steps. Speed above the maximum is compressed
                        // to its cube root: with min 200, max 1000 and speed 1125, the excess 125
                        // becomes 5, the speed becomes 1005, and 1005 / 200 gives 5 steps.
                        if (speed > mouseWheelSpeed_min) {
                            if (speed > mouseWheelSpeed_max) {
                                speed = Math.cbrt(speed.toDouble() - mouseWheelSpeed_max).toFloat() + mouseWheelSpeed_max
                            }
                            // Integer division; any speed above the minimum gives at least one
                            // step.
                            val count = (speed / mouseWheelSpeed_min).toInt()
                            LogUtil.i(TAG, "wheel newspeed :${speed} count:${count}")
                            for (i in 0 until count) {
                                controlListener?.onCustomMouseScrollDown()
                            }
                        } else {
                            controlListener?.onCustomMouseScrollDown()
                        }
                        if (LoginManager.keyVibrate) {
                            vibrator?.newVibrate(10)
                        }
                        // The pressed-down background stays until onUp puts back the normal one.
                        if (pressedDrawableDown != null) {
                            backgroundDrawable = pressedDrawableDown
                        } else {
                            backgroundResource = R.mipmap.mousewheel_pressed_down
                        }

                    } else {
                        // Mirror of the downward case: curY moves one unit up toward the finger.
                        curY = this.y + overCount
                        LogUtil.i(TAG, "+ 1}")
                        if (speed > mouseWheelSpeed_min) {
                            if (speed > mouseWheelSpeed_max) {
                                speed = Math.cbrt(speed.toDouble() - mouseWheelSpeed_max).toFloat() + mouseWheelSpeed_max
                            }
                            val count = (speed / mouseWheelSpeed_min).toInt()
                            LogUtil.i(TAG, "wheel newspeed :${speed} count:${count}")
                            for (i in 0 until count) {
                                controlListener?.onCustomMouseScrollUp()
                            }
                        } else {
                            controlListener?.onCustomMouseScrollUp()
                        }
                        if (LoginManager.keyVibrate) {
                            vibrator?.newVibrate(10)
                        }
                        if (pressedDrawableUp != null) {
                            backgroundDrawable = pressedDrawableUp
                        } else {
                            backgroundResource = R.mipmap.mousewheel_pressed_up
                        }
                    }
                }
                // The thumb follows the finger even when no scroll step was emitted.
                moveRocker(this.y)
            }
            true
        }
    }

    /**
     * In edit mode a tap alternates between opening the attribute panel and closing it, and the
     * normal background comes back when the panel closes. Otherwise the release may send extra
     * steps.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        return if (isEditMode) {
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showMouseWheelViewAttr(this)
                }
                if (!isEditing) {
                    if (normalDrawable != null) {
                        backgroundDrawable = normalDrawable
                    } else {
                        backgroundResource = R.mipmap.mousewheel_normal
                    }
                }
            }
            isReadEditAttr = false
            super.onUp(e)
        } else {
            if (normalDrawable != null) {
                backgroundDrawable = normalDrawable
            } else {
                backgroundResource = R.mipmap.mousewheel_normal
            }
            e?.run {
                // If no time has passed since the last step, the speed cannot be computed, so no
                // release steps are sent.
                val diffT = System.currentTimeMillis() - lastYTime
                if (diffT > 0) {
                    val f = this.y - curY
                    // Uses only the travel not yet turned into steps, which is under one unit
                    // after onScroll, over the time since the last step; 20 px in 50 ms gives 400
                    // px/s.
                    val speed = abs(f) * 1000 / diffT
                    LogUtil.i(TAG, "wheel up speed:${speed}")
                    if (speed > mouseWheelSpeed_min) {
                        var count = (speed / mouseWheelSpeed_min).toInt()
                        // At most 10 release steps are queued.
                        if (count > 10)
                            count = 10
                        LogUtil.i(TAG, "wheel up speed:${speed} count:${count}")
                        var dTime = 0L
                        if (f > 0) {
                            for (i in 0 until count) {
                                // The delay grows by 20 × count ms per step, so steps are spaced
                                // 20 × count apart; count 3 gives 60, 120 and 180 ms, and count 10
                                // spreads them up to 1100 ms.
                                dTime += (20 * count).toLong()
                                handler.sendMessageDelayed(Message.obtain().apply {
                                    what = MSG_SENDWHEEL
                                    obj = 1f
                                }, dTime)
                            }
                        } else {
                            for (i in 0 until count) {
                                dTime += (20 * count).toLong()
                                handler.sendMessageDelayed(Message.obtain().apply {
                                    what = MSG_SENDWHEEL
                                    obj = -1f
                                }, dTime)
                            }
                        }
                    } else {
                        // A slow release still sends one immediate step in the direction of the
                        // remaining travel.
                        if (f > 0) {
                            handler.sendMessage(Message.obtain().apply {
                                what = MSG_SENDWHEEL
                                obj = 1f
                            })
                        } else {
                            handler.sendMessage(Message.obtain().apply {
                                what = MSG_SENDWHEEL
                                obj = -1f
                            })
                        }
                    }
                }
                // On release the thumb goes back to the vertical centre saved by onDraw.
                moveRocker((mCenterPoint.y).toFloat())
            }
            true
        }
    }

    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        LogUtil.i(TAG, "cancel")
    }

    /**
     * Clamps the thumb centre so the whole thumb stays inside the view; with height 200 and radius
     * 30 the centre stays within 30 to 170.
     */
    private fun moveRocker(touchY: Float) {
        var y = touchY
        //不能超边界（默认摇杆触摸点是摇杆外围）
        if (y < mRockerRadius) {
            y = mRockerRadius
        } else if (y > height - mRockerRadius) {
            y = height - mRockerRadius
        }
        mRockerPositonY = y
        invalidate()
    }

    /**
     * Detaches this view from its parent if it has one; any exception from the cast or removal is
     * ignored.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The message what code for one queued wheel step.
         */
        val MSG_SENDWHEEL = 1
    }

    /**
     * Same size as level 0 in keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(15, 51)
    }

    /**
     * Each level from 0 to 6 adds 5 to the first value and 17 to the second, so the second is
     * always 3.4 times the first and the tall strip keeps its shape.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        return hashMapOf(
                Pair(0, Pair(15, 51)),
                Pair(1, Pair(20, 68)),
                Pair(2, Pair(25, 85)),
                Pair(3, Pair(30, 102)),
                Pair(4, Pair(35, 119)),
                Pair(5, Pair(40, 136)),
                Pair(6, Pair(45, 153)),
        )
    }
}
