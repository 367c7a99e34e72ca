/*
 * Drives the settings tab group: each of four known tab ids makes its own page VISIBLE and the
 * other three GONE, and most tabs also log an analytics event. It is a suspend function value
 * taking the scope, the group and the checked id, so the caller must run it from a coroutine. All
 * four pages are looked up by id on the setting view at every call; the device page is typed as
 * MenuSetDevicesView and the rest as ScrollView.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.XrEvent

import kotlinx.coroutines.CoroutineScope

// Shows the settings page that belongs to the checked tab and hides the others.
internal class CusSettingViewClosure1x1(private val settingView: CusSettingView) :
    suspend (CoroutineScope, RadioGroup?, Int) -> Unit {
    /**
     * Only checkedId decides the outcome; the scope and group arguments are not read.
     */
    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            // Example: checking R.id.setting_display leaves only setting_display_view visible,
            // while setting_option leaves only settingview_option visible.
            R.id.setting_option -> {
                XrEvent.addEvent("cloud_SetUp_currency")
                settingView.findViewById<ScrollView>(R.id.settingview_option).visibility =
                    View.VISIBLE
                settingView.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_display_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_audio_view).visibility =
                    View.GONE
            }

            R.id.setting_device -> {
                addEvent("cloud_SetUp_Peripherals")
                settingView.findViewById<ScrollView>(R.id.settingview_option).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_display_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_audio_view).visibility =
                    View.GONE
                settingView.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility =
                    View.VISIBLE
            }

            R.id.setting_display -> {
                addEvent("cloud_SetUp_show")
                settingView.findViewById<ScrollView>(R.id.settingview_option).visibility =
                    View.GONE
                settingView.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_display_view).visibility =
                    View.VISIBLE
                settingView.findViewById<ScrollView>(R.id.setting_audio_view).visibility =
                    View.GONE
            }

            R.id.setting_audio -> {
                settingView.findViewById<ScrollView>(R.id.settingview_option).visibility =
                    View.GONE
                settingView.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_display_view).visibility =
                    View.GONE
                settingView.findViewById<ScrollView>(R.id.setting_audio_view).visibility =
                    View.VISIBLE
                // For the audio tab the event is logged after the pages switch, while the other
                // branches log before switching.
                addEvent("cloud_SetUp_Peripherals_other")
            }

            else -> {}
        }
    }
}
