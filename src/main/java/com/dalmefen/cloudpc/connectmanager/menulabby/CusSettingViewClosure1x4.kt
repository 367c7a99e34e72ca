/*
 * Passes the mouse size slider's progress to LoginManager.mouseSizeRate, logs it, and notifies the
 * listener on every change. Starting a drag records an analytics event.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.SeekBar

import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.XrEvent

class CusSettingViewClosure1x4(private val settingView: CusSettingView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
        LogUtil.i(settingView.TAG, "set_mouse_size_seekbar progress:$progress")
        // Unlike the speed slider, nothing is clamped here: a progress of 0 is stored as 0.
        LoginManager.mouseSizeRate = progress
        settingView.settingListener?.onMouseSizeChanged()
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
        XrEvent.addEvent("cloud_SetUp_Mousesize");
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {

    }
}
