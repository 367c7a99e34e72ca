/*
 * A draggable floating menu button that also reports taps. A press lights the icon and queues
 * message 1 for 200 ms as a tap window. Moving beyond the touch slop removes that message. On
 * release, a pending message 1 means a tap, so the listener is called. Release also schedules
 * message 2 after 3 s to restore the dark icon, and the next press cancels it. While dragging, the
 * translation is clamped so the button stays within the screen size taken at construction.
 */
package com.dalmefen.cloudpc.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil

class MenuTopButon : FrameLayout, View.OnTouchListener {

    private val TAG = "MenuFloatButon"

    /**
     * The context must be an Activity, otherwise the cast throws during construction.
     */
    private val screenWidth: Int = ScreenUtil.getScreenRealWidth(context as Activity)
    private val screenHeight: Int = ScreenUtil.getScreenHeightMax(context as Activity)

    private val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private var downX = 0f
    private var downY = 0f

    var menuFloatClickListener : MenuFloatClickListener?=null
    /**
     * Message 1 matters only while it is pending, as a tap marker, so handling it does nothing.
     * Message 2 restores the dimmed icon.
     */
    private val menuHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                } //不做任何处理
                2 ->
                    //恢复半隐藏的状态
                    setBackgroundResource(R.mipmap.ic_float_dark)
            }
        }
    }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_topmenunew, this)
        setOnTouchListener(this)
        setBackgroundResource(R.mipmap.ic_float_dark)

        // Posted so it runs after construction. For example, with a screen width of 1080 and
        // qb_px_24 resolving to 24 px, translationX becomes 516.
        post {
            layoutParams = RelativeLayout.LayoutParams(context.resources.getDimension(R.dimen.qb_px_48).toInt(),
                context.resources.getDimension(R.dimen.qb_px_48).toInt())
            translationX = screenWidth / 2f - context.resources.getDimension(R.dimen.qb_px_24)

        }

    }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                setBackgroundResource(R.mipmap.ic_float_light)

                LogUtil.i(TAG, "action ACTION_DOWN")
                downX = event.x
                downY = event.y

                //return true告诉系统由自己处理滑动事件
                menuHandler.removeMessages(2)
                menuHandler.sendEmptyMessageDelayed(1, 200)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtil.i(TAG, "action ACTION_MOVE")
                //event.getX()：View坐标系内点的坐标
                val dx = (event.x - downX).toInt()
                val dy = (event.y - downY).toInt()
                // Squared distances avoid a square root: dx 3 and dy 4 give 25, compared against
                // touchSlop squared.
                if (dx*dx + dy*dy > touchSlop*touchSlop) {
                    menuHandler.removeMessages(1)
                }

                // event.x is relative to the view, which moves with its translation, so adding the
                // offset from the press point keeps the button under the finger.
                val x = translationX + event.x - downX
                val y = translationY + event.y - downY
                //边界处理

                if (x < 0) {
                    this.translationX = 0F
                } else if (x > screenWidth - width) {
                    this.translationX = (screenWidth - width).toFloat()
                } else {
                    this.translationX = x
                }

                if (y < 0) {
                    this.translationY = 0F
                } else if (y > screenHeight - height) {
                    this.translationY = (screenHeight - height).toFloat()
                } else {
                    this.translationY = y
                }

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LogUtil.i(TAG, "action ACTION_UP")
                menuHandler.sendEmptyMessageDelayed(2, 3000)
                // A tap means release within 200 ms without passing the slop. Removing the message
                // before the callback keeps one release from firing twice.
                if (menuHandler.hasMessages(1)) {
                    menuHandler.removeMessages(1)
                    menuFloatClickListener?.onMenuFloatClick()
                }
            }
        }
        // Every event is consumed, so children and the parent never see these touches.
        return true
    }


}
