/*
 * Offers a two-way choice between a left and a right zone, shown as two radio buttons from the
 * view_keyzones layout, and reports the choice as an integer. Each constructor inflates the layout
 * into this frame. It then posts a block that checks the button matching zoneSelectType and
 * attaches change handlers. When a handler sees its button become checked, it unchecks the other
 * button, stores 0 for left or 1 for right, and passes that value to keyZoneListener.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import com.dalmefen.cloudpc.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class KeyZoneView : FrameLayout {
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        // attachToRoot is true, so zone_left and zone_right become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyzones, this, true)
        // The initial checks are applied before the handlers are attached, so restoring the state
        // never calls keyZoneListener.
        post {
            findViewById<RadioButton>(R.id.zone_left).isChecked = zoneSelectType == 0
            findViewById<RadioButton>(R.id.zone_right).isChecked = zoneSelectType == 1
            // Unchecking the other button fires that button's handler with isChecked false, which
            // the if skips, so one tap gives one callback. For example, tapping right while left
            // is checked unchecks left silently, sets zoneSelectType to 1, and sends 1 to the
            // listener.
            findViewById<RadioButton>(R.id.zone_left).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_right).isChecked = false
                    zoneSelectType = 0
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
            findViewById<RadioButton>(R.id.zone_right).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_left).isChecked = false
                    zoneSelectType = 1
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
        }
    }

    /**
     * Repeats the first constructor's steps exactly, so any change to the wiring must be made in
     * all three constructors.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyzones, this, true)
        post {
            findViewById<RadioButton>(R.id.zone_left).isChecked = zoneSelectType == 0
            findViewById<RadioButton>(R.id.zone_right).isChecked = zoneSelectType == 1
            findViewById<RadioButton>(R.id.zone_left).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_right).isChecked = false
                    zoneSelectType = 0
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
            findViewById<RadioButton>(R.id.zone_right).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_left).isChecked = false
                    zoneSelectType = 1
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyzones, this, true)
        post {
            findViewById<RadioButton>(R.id.zone_left).isChecked = zoneSelectType == 0
            findViewById<RadioButton>(R.id.zone_right).isChecked = zoneSelectType == 1
            findViewById<RadioButton>(R.id.zone_left).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_right).isChecked = false
                    zoneSelectType = 0
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
            findViewById<RadioButton>(R.id.zone_right).onCheckedChange { _, isChecked ->
                if (isChecked) {
                    findViewById<RadioButton>(R.id.zone_left).isChecked = false
                    zoneSelectType = 1
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
        }
    }

    /**
     * This listener is optional; while it is null, a selection still updates zoneSelectType but
     * reaches no one.
     */
    var keyZoneListener: OnKeyZoneSelectListener? = null
    /**
     * It has no setter, so it stays 0 until a tap, and the posted block always starts with left
     * checked.
     */
    private var zoneSelectType: Int = 0
}
