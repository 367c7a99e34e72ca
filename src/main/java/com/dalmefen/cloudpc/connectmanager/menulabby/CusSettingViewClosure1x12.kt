/*
 * Applies a picked bitrate: its id goes as text to changeBitrate, and the logged event name uses
 * the same definition prefix as resolution.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.utils.XrEvent

internal class CusSettingViewClosure1x12(private val settingView: CusSettingView) :
    (BitRate?) -> Unit {
    override fun invoke(rate: BitRate?) {
        rate?.let {
            settingView.changeBitrate(it.id.toString())
            XrEvent.addEvent("cloud_SetUp_definition_${it.id}")
        }
    }
}
