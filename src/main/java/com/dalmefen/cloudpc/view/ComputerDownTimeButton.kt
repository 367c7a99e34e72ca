/*
 * Button whose label counts down for one cloud computer, driven by EventManager events while it is
 * attached to a window. setComputerId seeds the label from JobManager's current timer map. Tick
 * events then update the label, and finish or logout events hide the button. Registration lasts
 * only from attach to detach, so no updates arrive while the button is detached.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.SubscriberListener

/**
 * 倒计时 进入云电脑
 */
class ComputerDownTimeButton : AppCompatButton, SubscriberListener {

    constructor(context: Context) : super(context){
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attributeSet: AttributeSet, styleId: Int) : super(context, attributeSet, styleId){
        gravity = Gravity.CENTER
    }

    private var computerId: String = ""
    private val content: String = "进入云电脑"

    fun setComputerId(cid: String) {
        computerId = cid
        // Deferred with post so the text and visibility change after the current message. An id
        // with no entry in the timer map leaves the label and visibility untouched.
        post {
            if (JobManager.computerCurTimerMap.containsKey(computerId)) {
                text = "$content(${JobManager.computerCurTimerMap[computerId]})"
                visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventManager.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }

    override fun onEvent(event: Event) {
        when(event.eventType){
            EventType.EVENT_LOGOUT -> visibility = View.GONE
            EventType.EVENT_COMPUTERDOWNTIMETICK -> {
                // Tick data such as "abc_12" matches id "abc" because substringBeforeLast drops
                // the final "_12". Removing "abc_" then leaves "12", so the label reads
                // "进入云电脑(12)".
                var computerName = event.data as String?
                if (computerName != null && this.computerId.isNotBlank() && computerName.substringBeforeLast("_") == this.computerId) {
                    computerName = computerName.replace("${this.computerId}_", "")
                    text = "$content($computerName)"
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                }
            }
            EventType.EVENT_COMPUTERDOWNTIMEFINISH -> {
                // Finish data must equal the id exactly, with no suffix.
                val computerName = event.data as String?
                if (this.computerId.isNotBlank() && computerName == this.computerId) {
                    visibility = View.GONE
                }

            }
        }
    }
}
