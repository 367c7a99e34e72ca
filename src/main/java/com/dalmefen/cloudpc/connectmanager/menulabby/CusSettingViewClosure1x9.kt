/*
 * Maps the three screen-fit buttons to LoginManager.appadaptscreenType and then notifies the
 * listener through screenDisplayChanged. Default maps to 0, recommend to 1 and full to 2.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager

import kotlinx.coroutines.CoroutineScope

internal class CusSettingViewClosure1x9(private val settingView: CusSettingView) :
    suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.setting_screen_default -> {
                LoginManager.appadaptscreenType = 0
            }

            R.id.setting_screen_recommend -> {
                LoginManager.appadaptscreenType = 1
            }

            R.id.setting_screen_full -> {
                LoginManager.appadaptscreenType = 2
            }

            else -> {}
        }
        settingView.settingListener?.screenDisplayChanged()
    }
}
