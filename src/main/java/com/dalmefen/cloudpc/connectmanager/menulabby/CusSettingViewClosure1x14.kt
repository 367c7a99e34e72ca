/*
 * Applies a picked desktop resolution. It saves the resolution under "lastresolution", then, if a
 * current screen is known, sends the listener a Screen built from that screen's id and the new
 * resolution.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.utils.PreferencesUtils

import proto.DesktopExtensions

internal class CusSettingViewClosure1x14(private val settingView: CusSettingView) :
    (DesktopExtensions.Resolution?) -> Unit {
    override fun invoke(resolution: DesktopExtensions.Resolution?) {
        if (resolution == null) {
            return
        }
        // For example, 1920 by 1080 is stored as "1920*1080"; it is saved even when no current
        // screen or listener exists.
        PreferencesUtils.putStr(
            "lastresolution",
            "${resolution.width}*${resolution.height}"
        )
        settingView.curScreen?.let { it ->
            settingView.settingListener?.updateCptResolution(
                DesktopExtensions.Screen.newBuilder()
                    .setId(it.id).setResolution(resolution).build()
            )
        }
    }
}
