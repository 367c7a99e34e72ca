/*
 * Moves game-controller motion events off the caller's thread and turns them into controller
 * messages for an OnControllerAxisListener. Callers hand events to putAxisEvent, which queues
 * them. run takes them one at a time and compares each axis with the last value it acted on, so
 * only changes are reported. When LoginManager.axisAllPacketSend is 1, any change sends all eight
 * axis values as one list. Otherwise the hat becomes direction-key presses and releases queued to
 * a lazily started AxisDirectKeyThread, the sticks go out as four values, and each trigger is
 * reported as a button only when it moves between exactly 0 and 1.
 */
package com.dalmefen.cloudpc.view.keyboard

import android.util.Log
import android.view.MotionEvent
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

/**
 * Start it once with start(). The last-value fields and the direction flags are updated by run.
 * The flags are public, so outside code that writes them changes which press or release run queues
 * next.
 */
class AxisHatThread(var listener: OnControllerAxisListener? = null) : Thread() {
    private val TAG = "AxisHatThread"
    /**
     * Unbounded, so putAxisEvent never waits for space; the single run loop handles events in
     * arrival order.
     */
    private val axisQueue: BlockingQueue<MotionEvent> = LinkedBlockingDeque<MotionEvent>()
    /**
     * Volatile so that the value quit sets on another thread is seen by the run loop.
     */
    @Volatile
    private var isInterupted = false
    /**
     * Last axis values acted on, all starting at 0. Before anything has changed, an event whose
     * axes are all 0 therefore sends nothing. Comparisons use exact float equality, so any
     * difference, however small, counts as a change.
     */
    private var lastAxis_hat_x = 0f
    private var lastAxis_hat_y = 0f
    private var lastAxis_x = 0f
    private var lastAxis_y = 0f
    private var lastAxis_z = 0f
    private var lastAxis_rz = 0f
    private var lastAxis_ltrigger = 0f
    private var lastAxis_rtrigger =0f

    /**
     * Direction keys currently held, as far as presses and releases have been queued to the
     * helper. Within run, a flag flips only together with queuing the matching press or release,
     * so the same press is not queued twice in a row.
     */
    var upDown = false
    var downDown = false
    var leftDown = false
    var rightDown = false

    /**
     * Created by run on the first hat change and read by quit from another thread, hence volatile.
     * It stays null if the hat never changes in per-key mode, and then quit has no helper to stop.
     */
    @Volatile
    private  var axisDirectKeyThread :AxisDirectKeyThread? =null

    /**
     * Stops the direction-key helper first, then flags this loop and wakes it if it waits for an
     * event; the flag is checked between events.
     */
    fun quit(){
        axisDirectKeyThread?.quit()
        isInterupted = true
        interrupt()
    }

    /**
     * Runs on the event producer's thread. The event is only queued here, and its axes are read
     * later on the run thread.
     */
    fun putAxisEvent(event: MotionEvent) {
        LogUtil.i(TAG, "putAxisEvent $event ${Thread.currentThread().name}")
        axisQueue.put(event)
    }

    override fun run() {
        // The thread was built without a Runnable, so this does nothing before the loop starts.
        super.run()
        while (!isInterupted) {
            // take() blocks until an event arrives; quit() interrupts it, so the loop exits
            // without one more event.
            val curEvent = try { axisQueue.take() } catch (e: InterruptedException) { null }
            // curEvent is null only when take() was interrupted; the loop then rechecks the flag.
            curEvent?.let {
                // All eight axes are read up front, so both modes work from the same snapshot of
                // the event.
                val curAxis_hat_x = curEvent.getAxisValue(MotionEvent.AXIS_HAT_X)
                val curAxis_hat_y = curEvent.getAxisValue(MotionEvent.AXIS_HAT_Y)
                val curAxis_x = curEvent.getAxisValue(MotionEvent.AXIS_X)
                val curAxis_y = curEvent.getAxisValue(MotionEvent.AXIS_Y)
                val curAxis_z = curEvent.getAxisValue(MotionEvent.AXIS_Z)
                val curAxis_rz = curEvent.getAxisValue(MotionEvent.AXIS_RZ)
                val curAxis_ltrigger = curEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER)
                val curAxis_rtrigger = curEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER)
                // The mode is read for each event, so a change to it takes effect with the next
                // queued event.
                if (LoginManager.axisAllPacketSend == 1) {
                    // 所有位置数据都直接发
                    if (curAxis_hat_x != lastAxis_hat_x || curAxis_hat_y != lastAxis_hat_y || curAxis_x != lastAxis_x || curAxis_y != lastAxis_y || curAxis_z != lastAxis_z || curAxis_rz != lastAxis_rz
                        || curAxis_ltrigger != lastAxis_ltrigger || curAxis_rtrigger != lastAxis_rtrigger
                    ) {
                        LogUtil.i(
                            TAG,
                            "curAxis_ltrigger:$curAxis_ltrigger  curAxis_rtrigger:$curAxis_rtrigger"
                        )
                        // The list order is left stick x, y, then right stick z, rz, then hat x,
                        // y, then left and right trigger. All eight last values are stored
                        // afterwards, so the next event is compared with what was sent. Example:
                        // if only rtrigger moves from 0 to 0.4, the full list still goes out with
                        // the seven unchanged values.
                        listener?.sendControllerAxisEvent(
                            curEvent.deviceId, listOf(
                                curAxis_x, curAxis_y,//左摇杆
                                curAxis_z, curAxis_rz,//右摇杆
                                curAxis_hat_x, curAxis_hat_y,//辅助按键
                                curAxis_ltrigger, curAxis_rtrigger//扳机
                            )
                        )

                        lastAxis_x = curAxis_x
                        lastAxis_y = curAxis_y
                        lastAxis_z = curAxis_z
                        lastAxis_rz = curAxis_rz
                        lastAxis_hat_x = curAxis_hat_x
                        lastAxis_hat_y = curAxis_hat_y
                        lastAxis_ltrigger = curAxis_ltrigger
                        lastAxis_rtrigger = curAxis_rtrigger
                    }
                } else {
                    // Hat handling runs only when a hat value differs from the last one, so events
                    // that move only the sticks or triggers do not resend direction keys.
                    if (curAxis_hat_x == lastAxis_hat_x && curAxis_hat_y == lastAxis_hat_y) {
                        LogUtil.i(TAG, "axis_hat nochange")
                    } else {
                        // 方向键按下/抬起交给独立线程发送
                        if (axisDirectKeyThread == null)
                            // Started on first need. It receives the listener value as it is at
                            // this moment.
                            axisDirectKeyThread = AxisDirectKeyThread(listener).apply { start() }
                        LogUtil.i(
                            TAG,
                            "axis_hat_x:$curAxis_hat_x curAxis_hat_y:$curAxis_hat_y"
                        )
                        // Each of the nine hat positions below sets the four flags to match it. A
                        // flag going from true to false queues a release, a flag going from false
                        // to true queues a press, and unchanged flags send nothing. Example:
                        // moving from up (0,-1) to up-left (-1,-1) finds up already held and right
                        // and down already released, so only a left press is queued.
                        if (curAxis_hat_x == -1F &&
                            curAxis_hat_y == -1F
                        ) {
                            // 左上
                            Log.i(TAG,"方向：AW")
                            if (rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,rightDown,Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                            if (downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent((AxisDirectBean(it.deviceId,downDown,Consts.VKCONTROLLER_BUTTON_Down)))
                            }
                            if(!upDown) {
                                upDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,upDown,Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if(!leftDown) {
                                leftDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,leftDown,Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                        } else if (curAxis_hat_x == 1F &&
                            curAxis_hat_y == -1F
                        ) {
                            //右上
                            Log.i(TAG,"方向：WD")
                            // Here the left release is queued after the up press, not before it,
                            // and the helper receives them in that order.
                            if (downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,downDown,Consts.VKCONTROLLER_BUTTON_Down))
                            }
                            if(!upDown) {
                                upDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,upDown,Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if (leftDown) {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,leftDown,Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                            if(!rightDown){
                                rightDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,rightDown,Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                        } else if (curAxis_hat_x == -1F &&
                            curAxis_hat_y == 1F
                        ) {
                            //左下
                            Log.i(TAG,"方向：AS")
                            // From down-right (1,1), this branch queues only a right release and a
                            // left press, because down is already held.
                            if(upDown) {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,upDown,Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if (rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,rightDown,Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }

                            if(!leftDown) {
                                leftDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,leftDown,Consts.VKCONTROLLER_BUTTON_LEFT))
                            }

                            if(!downDown) {
                                downDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,downDown,Consts.VKCONTROLLER_BUTTON_Down))
                            }

                        } else if (curAxis_hat_x == 1F &&
                            curAxis_hat_y == 1F
                        ) {
                            // 右下
                            Log.i(TAG,"方向：SD")
                            if( upDown )  {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,upDown,Consts.VKCONTROLLER_BUTTON_UP))
                            }

                            if( leftDown )   {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,leftDown,Consts.VKCONTROLLER_BUTTON_LEFT))
                            }

                            if(!rightDown) {
                                rightDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,rightDown,Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                            if(!downDown) {
                                downDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,downDown,Consts.VKCONTROLLER_BUTTON_Down))
                            }

                        } else if (curAxis_hat_x == 0F &&
                            curAxis_hat_y == -1F
                        ) {
                            //上
                            Log.i(TAG,"方向：W")
                            // A straight direction releases both side keys. Going from up-left to
                            // up therefore queues only a left release.
                            if (downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,downDown,Consts.VKCONTROLLER_BUTTON_Down))
                            }
                            if (!upDown) {
                                upDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId,upDown,Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if (leftDown) {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, leftDown, Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                            if(rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, rightDown, Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                        } else if (curAxis_hat_x == -1F && curAxis_hat_y == 0F) {
                            //左
                            Log.i(TAG,"方向：A")
                            // Release checks come before the left press, so when coming from right
                            // the helper gets the right release first.
                            if(rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, rightDown, Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                            if (downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, downDown, Consts.VKCONTROLLER_BUTTON_Down))
                            }
                            if (upDown) {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, upDown, Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if(!leftDown) {
                                leftDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, leftDown, Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                        } else if ( curAxis_hat_x == 0F && curAxis_hat_y == 1F) {
                            //下
                            Log.i(TAG,"方向：S")
                            if (upDown) {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, upDown, Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if(leftDown) {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, leftDown, Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                            if(rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, rightDown, Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                            if (!downDown) {
                                downDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, downDown, Consts.VKCONTROLLER_BUTTON_Down))
                            }
                        } else if (curAxis_hat_x == 1F && curAxis_hat_y == 0F) {
                            //右
                            Log.i(TAG,"方向：D")
                            if(downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, downDown, Consts.VKCONTROLLER_BUTTON_Down))
                            }
                            if (upDown) {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent((AxisDirectBean(it.deviceId, upDown, Consts.VKCONTROLLER_BUTTON_UP)))
                            }
                            if(leftDown) {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, leftDown, Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                            if(!rightDown) {
                                rightDown = true
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, rightDown, Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                        } else if (curAxis_hat_x == 0F &&
                            curAxis_hat_y == 0F
                        ) {
                            //归位 复位
                            LogUtil.i(TAG, "reset 复位")
                            // A centered hat releases whatever is still held; afterwards all four
                            // flags are false.
                            if(downDown) {
                                downDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, downDown, Consts.VKCONTROLLER_BUTTON_Down))
                            }
                            if(upDown) {
                                upDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, upDown, Consts.VKCONTROLLER_BUTTON_UP))
                            }
                            if(leftDown) {
                                leftDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, leftDown, Consts.VKCONTROLLER_BUTTON_LEFT))
                            }
                            if(rightDown) {
                                rightDown = false
                                axisDirectKeyThread?.putAxisEvent(AxisDirectBean(it.deviceId, rightDown, Consts.VKCONTROLLER_BUTTON_RIGHT))
                            }
                        }
                        // Stored even when the values match none of the nine cases, such as a
                        // fractional hat value. In that case no key event is queued, but later
                        // events are compared with that value.
                        lastAxis_hat_x = curAxis_hat_x
                        lastAxis_hat_y = curAxis_hat_y

                        // Logged after the branch, so it shows the flags as the helper should now
                        // see them.
                        LogUtil.i(TAG,"left:$leftDown right:$rightDown up:$upDown down:$downDown")
                    }

                    // Sticks are checked independently of the hat, so one event can produce both
                    // direction-key events and a stick message.
                    if (curAxis_x != lastAxis_x || curAxis_y != lastAxis_y || curAxis_z != lastAxis_z || curAxis_rz != lastAxis_rz) {
                        LogUtil.i(
                            TAG,
                            "axis_x: ${curEvent.getAxisValue(MotionEvent.AXIS_X)} axis_y: ${curEvent.getAxisValue(
                                MotionEvent.AXIS_Y
                            )} axis_z:${curEvent.getAxisValue(MotionEvent.AXIS_Z)} axis_rz:${curEvent.getAxisValue(
                                MotionEvent.AXIS_RZ
                            )}"
                        )
                        // This overload carries only the four stick values; per-key mode sends the
                        // hat and the triggers separately.
                        listener?.sendControllerAxisEvent(
                            curEvent.deviceId,
                            curAxis_x,
                            curAxis_y,
                            curAxis_z,
                            curAxis_rz
                        )
                        lastAxis_x = curAxis_x
                        lastAxis_y = curAxis_y
                        lastAxis_z = curAxis_z
                        lastAxis_rz = curAxis_rz
                    }

                    // Only a move straight between exactly 0 and 1 counts, and in-between values
                    // are neither sent nor stored. Example: 0, then 0.5, then 1 keeps the last
                    // value at 0, so reaching 1 sends a press. The sequence 0, 0.5, 0 sends
                    // nothing.
                    if ((curAxis_ltrigger == 1.0F && lastAxis_ltrigger == 0.0F) || (curAxis_ltrigger == 0F && lastAxis_ltrigger == 1.0F)) {
                        LogUtil.i(
                            TAG,
                            "axis_ltrigger:${curEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER)}"
                        )
                        // Passes 6 as the button code for the left trigger; pressed is true only
                        // when the value is exactly 1.
                        listener?.sendControllerButtonEvent(
                            curEvent.deviceId,
                            curAxis_ltrigger == 1.0F,
                            6
                        )
                        lastAxis_ltrigger = curAxis_ltrigger
                    }

                    // The same rule applied to the right trigger, which is sent with button code
                    // 7.
                    if ((curAxis_rtrigger == 1.0F && lastAxis_rtrigger == 0F) || (curAxis_rtrigger == 0F && lastAxis_rtrigger == 1.0F)) {
                        LogUtil.i(
                            TAG,
                            "axis_Rtrigger:${curEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER)}"
                        )
                        listener?.sendControllerButtonEvent(
                            curEvent.deviceId,
                            curAxis_rtrigger == 1.0F,
                            7
                        )
                        // Updated only on a 0-to-1 or 1-to-0 move, so the next edge is measured
                        // from the last one that was reported.
                        lastAxis_rtrigger = curAxis_rtrigger
                    }
                }
            }

        }
        // Reached once quit() was called.
        LogUtil.i(TAG, "AxisHatThread exit")
    }
}
