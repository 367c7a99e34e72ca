/*
 * An image view that acts as one controller key. Touching it sends a key-down for its entity's
 * keycode and swaps to the pressed image; lifting or cancelling sends the key-up and restores the
 * normal image. Callers must set entity and controlListener before touches have any effect, and
 * without an entity a touch only vibrates.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalmefen.cloudpc.appdata.LoginManager

/**
 * description: 控制器按键控件，只控制按下抬起
 * <br></br>
 */
class VControllerKeyView : AppCompatImageView, View.OnTouchListener {
    var entity: VControllerEntity? = null
    var controlListener: ControlListener? = null
    var state_Holded = false
    private var vibrator: Vibrator? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    /**
     * Shared by every constructor, so however the view is created it registers itself as its own
     * touch listener.
     */
    private fun initView() {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        setOnTouchListener(this)
    }

    /**
     * DOWN sends a key-down; UP and CANCEL send a key-up. Returning true keeps the rest of the
     * gesture on this view.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val action:Int? = event?.action
        if (action == MotionEvent.ACTION_DOWN) {
            // Vibration happens only on press, and only when the keyVibrate setting is on.
            if (LoginManager.keyVibrate && vibrator != null) {
                vibrator!!.newVibrate(20)
            }
            entity?.let {
                controlListener?.onGameControllerKeyDown(it.keycode, true)
                setImageResource(it.bgPressed)
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            entity?.let {
                controlListener?.onGameControllerKeyDown(it.keycode, false)
                setImageResource(it.bgNormal)
            }
        }
        return true
    }

    /**
     * Changes only the shown image and sends no key event; it does nothing while entity is null.
     */
    fun setBackgroundimg(ispress: Boolean) {
        entity?.let {
            if (ispress) {
                setImageResource(it.bgPressed)
            } else {
                setImageResource(it.bgNormal)
            }
        }
    }
}
