/*
 * LoginManager.desktopSoundMute becomes true exactly when set_desktopsound_on is checked and false
 * otherwise. The listener is then told through onDesktopSoundMuteChanged.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager

import kotlinx.coroutines.CoroutineScope

internal class CusSettingViewClosure1x8(private val settingView: CusSettingView) :
    suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        LoginManager.desktopSoundMute = checkedId == R.id.set_desktopsound_on
        settingView.settingListener?.onDesktopSoundMuteChanged()
    }
}
