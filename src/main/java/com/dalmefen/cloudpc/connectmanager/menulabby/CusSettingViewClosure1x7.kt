/*
 * Sets LoginManager.keySound to true only for set_keysound_on and false for any other id, without
 * logging an event or telling a listener.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager

import kotlinx.coroutines.CoroutineScope

internal class CusSettingViewClosure1x7 : suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        LoginManager.keySound = checkedId == R.id.set_keysound_on
    }
}
