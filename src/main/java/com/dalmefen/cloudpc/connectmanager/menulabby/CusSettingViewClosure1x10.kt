/*
 * Applies a picked resolution: its id goes as text to the setting view's changeScreenResolution
 * and into the logged event name; a null choice does nothing.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.utils.XrEvent

internal class CusSettingViewClosure1x10(private val settingView: CusSettingView) :
    (Resulation?) -> Unit {
    override fun invoke(resulation: Resulation?) {
        resulation?.let {
            settingView.changeScreenResolution(it.id.toString())
            XrEvent.addEvent("cloud_SetUp_definition_${it.id}")
        }
    }
}
