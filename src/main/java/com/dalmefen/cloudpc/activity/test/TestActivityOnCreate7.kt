/*
 * Maps the checked codec radio button to the codec name stored in LoginManager.rtcCodeType.
 */
package com.dalmefen.cloudpc.activity.test

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager

private fun onCodecChecked(radioGroup: RadioGroup, checkedRadioButtonId: Int) {
    // Any id not listed, including -1 when the group is cleared, yields "default".
    LoginManager.rtcCodeType = when (checkedRadioButtonId) {
            R.id.serve_vp8 -> "VP8"
            R.id.serve_vp9 -> "VP9"
            R.id.serve_h264base -> "H264 Baseline"
            R.id.serve_h265-> "H265"
            R.id.serve_av1 -> "AV1"
            else -> {
                "default"
            }
        }
}
