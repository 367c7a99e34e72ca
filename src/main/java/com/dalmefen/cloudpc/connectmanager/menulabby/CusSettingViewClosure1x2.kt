/*
 * Switches between default and custom mouse speed. The custom button sets
 * LoginManager.isCanChangeMouseSpeed and shows the speed slider row; the default button clears the
 * flag and hides the row.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.addEvent

import kotlinx.coroutines.CoroutineScope

internal class CusSettingViewClosure1x2(private val settingView: CusSettingView) :
    suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.set_mousespeed_on -> {
                addEvent("cloud_SetUp_MouseSpeed_customize")
                // The flag lives in the shared LoginManager, so other code reading it sees this
                // choice once it runs.
                LoginManager.isCanChangeMouseSpeed = true
                settingView.findViewById<LinearLayout>(R.id.menuset_mousespeed_seeklayout).visibility =
                    View.VISIBLE
            }

            R.id.set_mousespeed_off -> {
                addEvent("cloud_SetUp_MouseSpeed_default")
                LoginManager.isCanChangeMouseSpeed = false
                settingView.findViewById<LinearLayout>(R.id.menuset_mousespeed_seeklayout).visibility =
                    View.GONE
            }

            else -> {}
        }
    }
}
