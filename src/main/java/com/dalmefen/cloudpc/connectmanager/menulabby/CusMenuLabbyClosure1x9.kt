package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.FrameLayout
import android.widget.RadioGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.addEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Swap the view inside the menu container whenever a sidebar tab is
 * checked. Each tab view is created once and reused afterwards.
 */
internal class CusMenuLabbyClosure1x9(
    private val menuLabby: CusMenuLabby
) : suspend (CoroutineScope, RadioGroup, Int) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
        group: RadioGroup,
        checkId: Int
    ) {
        // The container is cleared first so that only one cached tab view is ever attached;
        // re-adding a view that still has a parent would throw.
        menuLabby.findViewById<FrameLayout>(R.id.menuviewcontainer).removeAllViews()
        when (checkId) {
            R.id.menulabby_myasset_rb -> {
                addEvent("cloud_menu_MyResources")
                // Tab views are cached on the menu, so their state survives switching tabs.
                if (menuLabby.myAssetView == null) {
                    menuLabby.myAssetView = MyAssetLabbyView(
                        menuLabby.context, menuLabby
                    )
                }
                menuLabby.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menuLabby.myAssetView)
            }

            R.id.menulabby_mykeyboard_rb -> {
                addEvent("cloud_menu_GameKeyboard_MyKeyboard")
                if (menuLabby.mykeyboardView == null) {
                    menuLabby.mykeyboardView = MyKebyoardView(
                        menuLabby.context, menuLabby
                    )
                }
                menuLabby.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menuLabby.mykeyboardView)
            }

            R.id.menulabby_setting_rb -> {
                XrEvent.addEvent("cloud_SetUp")
                if (menuLabby.cusSettingView == null) {
                    menuLabby.cusSettingView = CusSettingView(
                        menuLabby.context, menuLabby
                    )
                    // The device manager is set only once, when the view is created; later changes
                    // to externDeviceManager do not reach an existing view.
                    menuLabby.cusSettingView?.setExternDeviceManager(menuLabby.externDeviceManager)
                }
                menuLabby.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menuLabby.cusSettingView)
                // Posting defers the call until the freshly attached view has been laid out, so
                // the pending page and screen list land on a ready view.
                menuLabby.cusSettingView?.post {
                    applyReadyState(menuLabby)
                }
            }
        }
    }

}

/**
 * Shows a pending setting page, if one was requested, and passes the
 * known screen list to the settings view.
 */
private fun applyReadyState(labby: CusMenuLabby) {
    // Apply any pending request to show a specific setting page
    if (labby.readyShowSettingType != -1) {
        labby.cusSettingView?.showSetting(labby.readyShowSettingType)
        // Resetting to -1 makes a requested page show only once, not on every return to the
        // settings tab.
        labby.readyShowSettingType = -1
    }
    // Apply screen list if available
    labby.screenList?.let { sl ->
        labby.cusSettingView?.screenListChange(sl)
    }
}
