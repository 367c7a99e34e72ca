/*
 * A single inflated panel edits the settings of whichever on-screen control is selected: key,
 * mouse key, rocker, direction bar, slide mouse, mouse wheel, shortcut, or controller key, rocker
 * and direction bar. Each show method follows the same order. It asks the previously edited
 * control to leave edit mode when a different control arrives, then resets the panel with hide()
 * and stores the new control in curView. Next it reveals only the widgets that kind uses, fills
 * them from the control's entity and attaches listeners that write changes back into both the
 * entity and the control. Finally it makes the panel visible, and exit() resets and removes it.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.filterString
import com.dalmefen.cloudpc.utils.textChange

import net.dalmefen.view.cuskeyboard.CtrlDirectBarView
import net.dalmefen.view.cuskeyboard.CusShortCutsView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class CusKeyAttrView : FrameLayout {

    /**
     * Tag passed to LogUtil by every show method.
     */
    private val TAG = "CusKeyAttrView"
    private val ANIMATIONTIME = 100L
    /**
     * Receives shortcut re-edit requests from the shortcut panel; while it is null, tapping
     * re-edit does nothing.
     */
    var viewListener : OnAttrViewListener? = null
    /**
     * The control whose attributes are on screen. It is set by each show method after hide(), and
     * hide() sets it back to null.
     */
    var curView : IBaseKeyboardView? = null

    /**
     * Every constructor inflates the same layout into this FrameLayout, so the findViewById calls
     * in the show methods resolve against its children.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        // The alias field is set up in a posted runnable, so the filter and the text-change
        // handler attach after construction returns, on the next pass of the UI message queue.
        post {
            findViewById<EditText>(R.id.attr_keyalias_et).filterString()
            // The text-change handler is built from this panel instance, so edits to the alias are
            // routed through the panel rather than bound to any single control.
            findViewById<EditText>(R.id.attr_keyalias_et).textChange(CusKeyAttrViewClosure1x1(this))
        }
    }

    constructor(context: Context,attrs : AttributeSet?) : super(context,attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        post {
            findViewById<EditText>(R.id.attr_keyalias_et).filterString()
            findViewById<EditText>(R.id.attr_keyalias_et).textChange(CusKeyAttrViewClosure1x1(this))
        }
    }

    constructor(context: Context,attrs : AttributeSet?, defStyleAttr : Int) : super(context,attrs,defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyattr, this)
        post {
            findViewById<EditText>(R.id.attr_keyalias_et).filterString()
            findViewById<EditText>(R.id.attr_keyalias_et).textChange(CusKeyAttrViewClosure1x1(this))
        }
    }

    /**
     * Edits an ordinary key. It shows the hold options and the alias, hides the mouse-speed box,
     * and wires the size bar and the delete button to keyView.
     */
    fun showKeyViewAttr(keyView : KeyViewImpl){
        LogUtil.i(TAG,"showKeyViewAttr")

        // The comparison must run before hide(), because hide() clears curView. Selecting the same
        // key again skips hideAttrEdit, so that key stays in edit mode.
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<LinearLayout>(R.id.attr_key_hold_layout).visibility = View.VISIBLE
        // The mouse-speed box belongs only to mouse keys, so it is hidden explicitly even though
        // hide() already collapses it.
        findViewById<CheckBox>(R.id.attr_mousespeed_enableck).visibility = View.GONE


        // The alias, the hold boxes and the size bar are filled only when the key has an entity.
        // The hold boxes also need a keyAttr.
        keyView.entity?.let {
            it.keyAttr?.let {
                keyAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(keyAttr.keyAlias?:"")
                )
                // The old listeners are removed before the boxes are set programmatically, so
                // restoring this key's state cannot write into this key or into a previously shown
                // key.
                findViewById<CheckBox>(R.id.attr_key_clickhold).setOnCheckedChangeListener(null)
                findViewById<CheckBox>(R.id.attr_key_longpresshold).setOnCheckedChangeListener(null)

                // clickType 1 means click-hold, and it always clears long-press in the display.
                // For example, clickType 0 with openHolder 1 shows long-press checked and
                // click-hold unchecked.
                if(keyAttr.clickType == 1){
                    findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = true
                    findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = false
                }else{
                    findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = false
                    findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = keyAttr.openHolder == 1
                }

                // click-hold and long-press-hold exclude each other
                findViewById<CheckBox>(R.id.attr_key_clickhold).onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        // Unchecking long-press here fires its own listener with false, which sets
                        // openHolder to 0 and calls openHoldChange(0) before this branch repeats
                        // those writes.
                        if(findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked){
                            findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = false
                        }
                        // Each change is written to the entity's keyAttr and also pushed to the
                        // key through clickTypeChange or openHoldChange, so the saved data and the
                        // live key agree.
                        keyView.entity?.keyAttr?.clickType = 1
                        keyView.clickTypeChange(1)
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)

                    }else{
                        // Clearing click-hold only resets clickType. openHolder is left unchanged,
                        // and it is already 0 when long-press is unchecked.
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                    }
                }

                findViewById<CheckBox>(R.id.attr_key_longpresshold).onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        // The mirror of the click-hold listener. Unchecking click-hold fires that
                        // listener with false, which sets clickType to 0 before this branch sets
                        // it to 0 again.
                        if(findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked){
                            findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                        keyView.entity?.keyAttr?.openHolder = 1
                        keyView.openHoldChange(1)
                    }else{
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    }
                }
            }
            // The size bar shows the key's current scaleLevel, and its listener is replaced with
            // one bound to this key so that resizing affects only the shown control.
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowKeyViewAttrClosure1x2(keyView)
        }

        // Anko's onClick replaces the delete button's handler on every show, so deleting always
        // targets the control passed in most recently, together with this panel.
        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowKeyViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Edits a mouse key. It works like showKeyViewAttr but also shows the mouse-speed checkbox.
     */
    fun showMouseViewAttr(keyView: MouseKeyView){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<LinearLayout>(R.id.attr_key_hold_layout).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.attr_mousespeed_enableck).visibility = View.VISIBLE
        // All three listeners are detached here, outside the entity check, so they are removed
        // even when the entity or keyAttr is missing.
        findViewById<CheckBox>(R.id.attr_key_clickhold).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.attr_key_longpresshold).setOnCheckedChangeListener(null)
        findViewById<CheckBox>(R.id.attr_mousespeed_enableck).setOnCheckedChangeListener(null)

        keyView.entity?.let {
            it.keyAttr?.let {
                keyAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(keyAttr.keyAlias?:"")
                )

                // Same mapping as for ordinary keys. clickType 1 checks click-hold, and otherwise
                // long-press follows openHolder.
                if(keyAttr.clickType == 1){
                    findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = true
                    findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = false
                }else{
                    findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = false
                    findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = keyAttr.openHolder == 1
                }

                // These two listeners repeat the mutual exclusion used for ordinary keys, writing
                // into the mouse key's entity and calling its change methods.
                findViewById<CheckBox>(R.id.attr_key_clickhold).onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        if(findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked){
                            findViewById<CheckBox>(R.id.attr_key_longpresshold).isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 1
                        keyView.clickTypeChange(1)
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)

                    }else{
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                    }
                }

                findViewById<CheckBox>(R.id.attr_key_longpresshold).onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        if(findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked){
                            findViewById<CheckBox>(R.id.attr_key_clickhold).isChecked = false
                        }
                        keyView.entity?.keyAttr?.clickType = 0
                        keyView.clickTypeChange(0)
                        keyView.entity?.keyAttr?.openHolder = 1
                        keyView.openHoldChange(1)
                    }else{
                        keyView.entity?.keyAttr?.openHolder = 0
                        keyView.openHoldChange(0)
                    }
                }

                // pressScroll 1 checks the mouse-speed box, and any other value leaves it
                // unchecked. The box is set while detached, so no handler fires.
                findViewById<CheckBox>(R.id.attr_mousespeed_enableck).isChecked = keyAttr.pressScroll == 1

                // The new handler is built from both keyAttr and keyView, so it can update the
                // stored attribute and the live mouse key together.
                findViewById<CheckBox>(R.id.attr_mousespeed_enableck).onCheckedChange(CusKeyAttrViewShowMouseViewAttrClosure1x1x3(keyAttr,keyView))
            }

            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowMouseViewAttrClosure1x2(keyView)
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowMouseViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Edits a rocker. It shows the sensitivity slider and the direction choice, and hides the
     * alias field because rockers have no alias.
     */
    fun showRockerViewAttr(keyView: CusRockerView){
        LogUtil.i(TAG,"showRockerViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<LinearLayout>(R.id.attr_rocker_sensity).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).visibility = View.VISIBLE
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        // For rockers the size bar is wired before the entity check, so it is set even when the
        // entity is missing.
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowRockerViewAttrClosure(keyView)

        keyView.entity?.let {
            it.rockerAttr?.let {
                rockerAttr ->
                findViewById<TextView>(R.id.attr_rockersensity_progressvalue).text = rockerAttr.sensitive.toString()
                // The listener from a previous rocker is detached first, so setting progress here
                // cannot fire it.
                findViewById<AppCompatSeekBar>(R.id.attr_rockersensity_progressbar).setOnSeekBarChangeListener(null)
                // A null sensitivity puts the slider at 100.
                findViewById<AppCompatSeekBar>(R.id.attr_rockersensity_progressbar).progress = rockerAttr.sensitive ?:100
                findViewById<AppCompatSeekBar>(R.id.attr_rockersensity_progressbar).setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter(){
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Each slider move updates the label, the rockerAttr captured for this
                        // rocker, the rocker's own sensitive field and the rockerAttr on its
                        // current entity.
                        findViewById<TextView>(R.id.attr_rockersensity_progressvalue).text = progress.toString()
                        rockerAttr.sensitive = progress

                        keyView.sensitive = progress
                        keyView.entity?.rockerAttr?.sensitive = progress
                    }
                })
                // The RadioGroup listener is detached before check(), so selecting the stored mode
                // does not fire the previous handler.
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).setOnCheckedChangeListener(null)
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).check(
                    if(rockerAttr.directionMode == DirectionMode.DIRECTION_8.ordinal){
                        R.id.attr_rocker_direction8
                    }else{
                        R.id.attr_rocker_direction4
                    }
                )
                // The new handler gets both the rockerAttr and the rocker, so a direction change
                // can reach the stored attribute and the live view.
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).onCheckedChange(CusKeyAttrViewShowRockerViewAttrClosure2x1x2(rockerAttr,keyView))
            }
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowRockerViewAttrClosure3(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Edits a direction bar. It uses only the size bar, the direction choice and the delete
     * button, with the alias hidden.
     */
    fun showDirectBarViewAttr(keyView: DirectBarView){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowDirectBarViewAttrClosure(keyView)


        keyView.entity?.let {
            it.rockerAttr?.let {
                rockerAttr ->
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).setOnCheckedChangeListener(null)
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).check(
                    if(rockerAttr.directionMode == DirectionMode.DIRECTION_8.ordinal){
                        R.id.attr_rocker_direction8
                    }else{
                        R.id.attr_rocker_direction4
                    }
                )
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).onCheckedChange(CusKeyAttrViewShowDirectBarViewAttrClosure2x1x1(rockerAttr,keyView))
            }
            // The direction choice stays hidden for game-controller keys. If the entity is missing
            // it also stays hidden, because hide() already collapsed it.
            if(it.isGameControllerKey == true){
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).visibility = View.GONE
            }else{
                findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowDirectBarViewAttrClosure3(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Slide-mouse controls expose only size and delete. The alias is hidden, and hide() has
     * already collapsed every other optional widget.
     */
    fun showSlideMouseViewAttr(keyView: CusSlideMouseView){
        LogUtil.i(TAG,"showSlideMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowSlideMouseViewAttrClosure(keyView)


        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowSlideMouseViewAttrClosure2(keyView,this))

        visibility = VISIBLE
    }


    /**
     * Mouse-wheel controls expose the same reduced set as the slide mouse: size and delete, with
     * no alias.
     */
    fun showMouseWheelViewAttr(keyView: CusMouseWheelView){
        LogUtil.i(TAG,"showMouseWheelViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
        findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowMouseWheelViewAttrClosure(keyView)


        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowMouseWheelViewAttrClosure2(keyView,this))

        visibility = VISIBLE
    }


    /**
     * Edits a shortcut. The alias field stays visible, as hide() restores it, and it shows
     * shortCutName instead of a key alias.
     */
    fun showShortCutsViewAttr(keyView: CusShortCutsView){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        keyView.entity?.let {
            it.shortCutsAttr?.let {
                shortCutsAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName?:"")
                )

                // The re-edit link appears only when commonKey is 0, and tapping it asks
                // viewListener to reopen editing for this shortcut. Any other value hides the
                // link.
                if(shortCutsAttr.commonKey == 0){
                    findViewById<TextView>(R.id.attr_shortcut_reedit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.attr_shortcut_reedit).onClick {
                        viewListener?.onShortCutsReEdit(keyView)
                    }
                }else{
                    findViewById<TextView>(R.id.attr_shortcut_reedit).visibility = View.GONE
                }

            }
            // The size bar is rebound only when the shortcut has an entity.
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowShortCutsViewAttrClosure1x2(keyView)
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowShortCutsViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Controller keys hide the alias field, yet it is still filled with shortCutName, so its text
     * matches this control even while hidden.
     */
    fun showControllerKeyViewAttr(keyView: ControlKeyViewImpl){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        keyView.entity?.let {
            it.shortCutsAttr?.let {
                shortCutsAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName?:"")
                )
            }
            // The size bar and the delete handler are the only interactive parts shown for
            // controller keys.
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowControllerKeyViewAttrClosure1x2(keyView)
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowControllerKeyViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Controller rockers are handled exactly like controller keys: alias hidden but filled, size
     * bar rebound when an entity exists, and delete bound to this view.
     */
    fun showControllerRockerViewAttr(keyView: ControllerRockerView){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        keyView.entity?.let {
            it.shortCutsAttr?.let {
                shortCutsAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName?:"")
                )
            }
            // The size-bar listener is rebuilt for this rocker, so earlier controls no longer
            // receive resize events.
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowControllerRockerViewAttrClosure1x2(keyView)
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowControllerRockerViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }


    /**
     * Controller direction bars follow the same pattern as the other controller controls, with no
     * direction choice shown.
     */
    fun showControllerDirectBarViewAttr(keyView: CtrlDirectBarView){
        LogUtil.i(TAG,"showMouseViewAttr")
        if(curView != keyView){
            curView?.hideAttrEdit()
        }
        hide()
        curView = keyView
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.GONE
        keyView.entity?.let {
            it.shortCutsAttr?.let {
                shortCutsAttr ->
                findViewById<EditText>(R.id.attr_keyalias_et).setText(
                    Editable.Factory.getInstance().newEditable(shortCutsAttr.shortCutName?:"")
                )
            }
            // As with the other controller views, the size bar is updated only when an entity
            // exists.
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).checkScale(keyView.scaleLevel)
            findViewById<CusViewSizeProgressbar>(R.id.attr_size_progressbar).listener = CusKeyAttrViewShowControllerDirectBarViewAttrClosure1x2(keyView)
        }

        findViewById<ImageView>(R.id.attr_delete).onClick(CusKeyAttrViewShowControllerDirectBarViewAttrClosure2(keyView,this))
        visibility = VISIBLE
    }

    /**
     * Returns the panel to a baseline where every kind-specific widget is collapsed and the alias
     * field is visible and empty. It changes neither the panel's own visibility nor any listener.
     */
    fun hide(){
        // Clearing curView here is why each show method compares against curView before calling
        // hide().
        curView = null
        findViewById<EditText>(R.id.attr_keyalias_et).setText(
            Editable.Factory.getInstance().newEditable("")
        )
        findViewById<LinearLayout>(R.id.attr_key_hold_layout).visibility = View.GONE
        findViewById<CheckBox>(R.id.attr_mousespeed_enableck).visibility = View.GONE
        findViewById<LinearLayout>(R.id.attr_rocker_sensity).visibility = View.GONE
        findViewById<TextView>(R.id.attr_shortcut_reedit).visibility = View.GONE
        findViewById<RadioGroup>(R.id.attr_rocker_direction_rg).visibility = View.GONE
        // The alias field is made visible again because several show methods hide it, and the next
        // control may need it.
        findViewById<EditText>(R.id.attr_keyalias_et).visibility = View.VISIBLE
    }

    /**
     * Unlike the show methods, this clears the reference without calling hideAttrEdit on the
     * current control. It then removes the panel from layout.
     */
    fun exit(){
        hide()
        visibility = View.GONE
    }


}
