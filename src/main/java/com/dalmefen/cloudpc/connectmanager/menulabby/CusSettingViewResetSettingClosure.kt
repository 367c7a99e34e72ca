/*
 * Listens to a SeekBar and stores each progress value as the mouse speed in LoginManager, then
 * notifies the view's setting listener; touching the bar also records an event.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.SeekBar
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.XrEvent

class CusSettingViewResetSettingClosure(private val view: CusSettingView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is not checked, so progress set in code also updates the speed and calls the
        // listener.
        LoginManager.androidmousespeed = progress
        view.settingListener?.newSpeedfChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_MouseSpeed_customize_slider")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
