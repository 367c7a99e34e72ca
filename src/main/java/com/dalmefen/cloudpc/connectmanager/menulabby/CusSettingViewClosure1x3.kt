/*
 * Stores the mouse speed slider's value in LoginManager and tells the listener after every change,
 * including changes not made by the user.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.SeekBar

import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.XrEvent

class CusSettingViewClosure1x3(private val settingView: CusSettingView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
        // Values below 10 are raised to 10, so a progress of 3 stores 10 while 25 stores 25.
        if (progress < 10) {
            LoginManager.androidmousespeed = 10
        } else {
            LoginManager.androidmousespeed = progress
        }
        settingView.settingListener?.newSpeedfChanged()
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_MouseSpeed_customize_slider");

    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
