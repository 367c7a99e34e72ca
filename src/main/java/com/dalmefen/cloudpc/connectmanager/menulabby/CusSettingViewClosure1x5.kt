/*
 * Keeps the keyboard transparency in LoginManager.allKeyAlpha in step with its slider and hands
 * the same progress to the listener. Touching the slider logs an event.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.SeekBar

import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.addEvent

class CusSettingViewClosure1x5(private val settingView: CusSettingView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
        // The value is stored before the listener call, so a listener reading LoginManager sees
        // the new value.
        LoginManager.allKeyAlpha = progress
        settingView.settingListener?.onKeyAlphaChange(progress)
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
        addEvent("cloud_SetUp_keyboard_transparency")
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
