/*
 * Turns key vibration on only when the checked id is set_keyvibrator_on. Any other id, not just
 * the off button, logs the off event and stores false.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.addEvent

import kotlinx.coroutines.CoroutineScope

/**
 * Takes no setting view, since only LoginManager and the event log change.
 */
internal class CusSettingViewClosure1x6 : suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.set_keyvibrator_on) {
            addEvent("cloud_SetUp_shock_on")
        } else {
            addEvent("cloud_SetUp_shock_off")
        }
        LoginManager.keyVibrate = checkedId == R.id.set_keyvibrator_on
    }
}
