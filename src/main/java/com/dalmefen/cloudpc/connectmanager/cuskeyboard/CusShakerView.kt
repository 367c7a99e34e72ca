/*
 * Turns single-finger drags into joystick input: a press fixes the centre, each move beyond a
 * small dead zone becomes an angle, and a release ends the gesture. The angle is used in three
 * ways. After radian2Angle it is sorted into a direction sector for the OnShakeListener. It goes
 * unconverted, with the offset, to every registered OnRockerMoveListener. The down and up edges go
 * to the RockerConsumer that setCtrlListener builds and subscribes to a FloatShakerViewObservable
 * over this view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.radian2Angle
import kotlin.math.acos
import kotlin.math.sqrt

class CusShakerView : FrameLayout, OnShakeView {
    private val TAG = "CusShakerView"

    /**
     * Point where the current gesture began. ACTION_DOWN overwrites it with the touch position cut
     * to whole pixels, and every later move is measured from it.
     */
    private var centerPoint = Point()
    /**
     * Dead-zone radius in MotionEvent coordinates: a move whose distance from centerPoint is not
     * greater than 5 triggers neither callBack nor any rocker view.
     */
    private var rockerDistance = 5f

    private val ANGLE_360 = 360.0
    private var ANGLE_0 = 0.0
    /**
     * This is 22.5, half of a 45-degree sector. The odd multiples below (67.5, 112.5 … 337.5)
     * bound eight sectors, each centred on a multiple of 45. RIGHT therefore straddles 0 and needs
     * both the [337.5, 360) and the [0, 22.5) checks in callBack.
     */
    private val ANGLE_8D_OF_0P = ANGLE_360 / 16
    private val ANGLE_8D_OF_1P = 3 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_2P = 5 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_3P = 7 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_4P = 9 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_5P = 11 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_6P = 13 * ANGLE_8D_OF_0P
    private val ANGLE_8D_OF_7P = 15 * ANGLE_8D_OF_0P
    private var ANGLE_4D_OF_0P = 0.0
    /**
     * Quadrant borders for 4-direction mode are 90, 180 and 270; ANGLE_4D_OF_0P and ANGLE_360
     * close the range [0, 360).
     */
    private val ANGLE_4D_OF_1P = ANGLE_360 / 4
    private val ANGLE_4D_OF_2P = 2 * ANGLE_4D_OF_1P
    private val ANGLE_4D_OF_3P = 3 * ANGLE_4D_OF_1P

    private var controlListener: ControlListener? = null
    /**
     * Filled only by addRockerView and never emptied by this class; a view added twice gets every
     * move and cancel twice.
     */
    private var rockerList = mutableListOf<OnRockerMoveListener>()
    /**
     * Replaced on each setCtrlListener call. While it is null, touches reach only the rocker views
     * and the shake listener.
     */
    private var rockerConsumer: RockerConsumer<ControlListener?>? = null

    private var mOnShakeListener: OnShakeListener? = null
    private var tempDirection = Direction.DIRECTION_CENTER
    /**
     * Defaults to 8 directions and is replaced by setOnShakeListener. callBack reads it on every
     * move, and setCtrlListener reads it once when it builds the observable.
     */
    private var mDirectionMode = DirectionMode.DIRECTION_8
    private val mCallBackMode = CallBackMode.CALL_BACK_MODE_MOVE


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * The listener is wrapped in a RockerConsumer, which also hears onRockerDown and onRockerUp
     * from onTouchEvent, and that consumer subscribes to an observable over this view.
     * mDirectionMode is passed as it is at this moment, so a later setOnShakeListener with another
     * mode does not change the value given to the observable. Stream errors are only logged.
     */
    fun setCtrlListener(controlListener: ControlListener?) {
        LogUtil.i(TAG, "controlListener:" + controlListener)
        this.controlListener = controlListener
        // HID usage codes for W, A, S, D
        this.rockerConsumer = RockerConsumer(
            controlListener,
            458778, 458756, 458774, 458759
        )
        FloatShakerViewObservable(this, mDirectionMode)
            .doOnError { e -> LogUtil.e(TAG, e.message, e) }
            .subscribe(rockerConsumer)
    }

    /**
     * The view receives the raw acos-based radians and pixel offsets, not the direction sector.
     */
    fun addRockerView(rockerMoveListener: OnRockerMoveListener) {
        this.rockerList.add(rockerMoveListener)
    }


    /**
     * Returns true for every event so the view keeps receiving the MOVE and UP that follow a DOWN;
     * a null event matches no branch. Example: down at (100, 100), then a move to (90, 110). The
     * offsets are dx -10 and dy 10, and the distance is about 14.14, which is past the dead zone.
     * The sign is +1 because the finger is below the centre, and acos(-0.7071) gives 2.356 rad
     * (3π/4).
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                rockerConsumer?.onRockerDown()
                centerPoint.set(e!!.x.toInt(), e.y.toInt())
            }

            MotionEvent.ACTION_MOVE -> {
                val relationdis = e!!.x - centerPoint.x
                val relationPer = e!!.y - centerPoint.y
                val dis = sqrt(relationdis * relationdis + relationPer * relationPer)
                if (dis > rockerDistance) {
                    // acos returns only 0 to π, so the sign of the vertical offset picks the
                    // half-plane. A finger above the centre (smaller y) makes the angle negative,
                    // giving a full range of -π to π.
                    val seDirection = if (e.y < centerPoint.y) -1 else 1
                    val angle = seDirection * acos(relationdis.toDouble() / dis)
                    // callBack gets the value after radian2Angle, while the rocker loop below gets
                    // the unconverted angle.
                    callBack(angle.radian2Angle())

                    for (rocker in rockerList) {
                        rocker.onRockerMove(angle, e.x - centerPoint.x, e.y - centerPoint.y)
                    }
                }

            }

            // On UP or CANCEL the consumer and every rocker view are told to release.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rockerConsumer?.onRockerUp()
                for (rocker in rockerList) {
                    rocker.onRockerCancel()
                }
            }
        }
        return true
    }


    override fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?) {
        mDirectionMode = directionMode
        mOnShakeListener = listener
    }

    /**
     * Reports the first half-open sector [low, high) that holds the angle, and only if a shake
     * listener is set. In the two sector modes only values in [0, 360) can match; anything else
     * falls through and reports nothing. Example: 135 lies in [112.5, 157.5) in 8-direction mode
     * and in [90, 180) in 4-direction mode, so both give DIRECTION_DOWN_LEFT.
     */
    private fun callBack(angle: Double) {
        LogUtil.i(TAG, "callBack angle:$angle  mOnShakeListener:$mOnShakeListener")
        if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {
            when (mDirectionMode) {
                // Four 90-degree quadrants, each mapped to a diagonal. This branch leaves
                // tempDirection unchanged.
                DirectionMode.DIRECTION_4_ROTATE_0 -> {
                    if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle) {
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                        }
                    } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle) {
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                        }
                    } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle) {
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                        }
                    } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle) {
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                        }
                    }
                }

                DirectionMode.DIRECTION_8 -> {
                    if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle) {
                        tempDirection = Direction.DIRECTION_DOWN_RIGHT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                        }
                    } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle) {
                        tempDirection = Direction.DIRECTION_DOWN
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                        }
                    } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle) {
                        tempDirection = Direction.DIRECTION_DOWN_LEFT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                        }
                    } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle) {
                        tempDirection = Direction.DIRECTION_LEFT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                        }
                    } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle) {
                        tempDirection = Direction.DIRECTION_UP_LEFT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                        }
                    } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle) {
                        tempDirection = Direction.DIRECTION_UP
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                        }
                    } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle) {
                        tempDirection = Direction.DIRECTION_UP_RIGHT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                        }
                    } else if (ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle) {
                        tempDirection = Direction.DIRECTION_RIGHT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                        }
                    } else if (ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle) {
                        tempDirection = Direction.DIRECTION_RIGHT
                        if (mOnShakeListener != null) {
                            mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                        }
                    }
                }


                else -> {
                    tempDirection = Direction.DIRECTION_CENTER
                    if (mOnShakeListener != null) mOnShakeListener!!.direction(
                        Direction.DIRECTION_CENTER
                    )
                }
            }
        }
    }
}
