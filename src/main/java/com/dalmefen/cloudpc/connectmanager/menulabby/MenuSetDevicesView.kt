/*
 * A settings panel for external devices that inflates its layout into itself and defers wiring its
 * widgets to a posted setupViews call. The owner hands in a listener and an ExternDeviceManager
 * through setMenuSetDeviceListener, which also registers this view for controller change
 * callbacks. User picks in the controller grid go to the manager as bind changes, the detect
 * button and initial setup ask the listener to refresh, and the speed slider writes straight into
 * LoginManager.cpiMouseSpeed. The manager's callbacks are moved onto the UI thread and update the
 * keyboard/mouse state, the speed row's visibility and the controller grid.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.ControllerAdapter
import com.dalmefen.cloudpc.connectmanager.ExternDeviceManager
import com.dalmefen.cloudpc.connectmanager.OnControllerBindListener
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.layoutmanager.NoScrollGridLayoutManager

import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

import org.jetbrains.anko.runOnUiThread

/**
 * 外设设置界面
 */
class MenuSetDevicesView : FrameLayout, OnControllerBindListener {
    private val TAG: String = "MenuSetDevicesView"

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private var lastDevicesSize = 0

    var controllerAdapter: ControllerAdapter? = null
    var onMenuSetDeviceListener: OnMenuSetDeviceListener? = null
    private var externDeviceManager: ExternDeviceManager? = null

    /**
     * Registers this view as a controller change listener on the given manager; passing null keeps
     * the listener but leaves bind changes from the grid with nowhere to go.
     */
    fun setMenuSetDeviceListener(listener: OnMenuSetDeviceListener, deviceManager: ExternDeviceManager?) {
        onMenuSetDeviceListener = listener
        externDeviceManager = deviceManager
        externDeviceManager?.addControllerChangeListener(this)
    }

    private fun init() {
        // attachToRoot is true, so the inflated children become children of this FrameLayout and
        // findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.menu_set_device, this, true)
        // Setup runs later on the main thread, so a listener set in the same pass as construction
        // is already in place when setup reads it; until then controllerAdapter stays null.
        post {
            setupViews(this)
        }
    }

    private fun setupViews(menuSetDevicesView: MenuSetDevicesView) {
        val reload: TextView = menuSetDevicesView.findViewById(R.id.menuset_device_reload)

        reload.onClick {
            addEvent("cloud_SetUp_Peripherals_Detect")
            menuSetDevicesView.onMenuSetDeviceListener?.refreshCpiandDelay(true)
        }

        val controllerList: RecyclerView = menuSetDevicesView.findViewById(R.id.setdevice_controllerlist)

        val devicesData = mutableListOf<ControllerBean>()
        // The grid starts empty and is filled only when devicesChanged delivers controllers.
        controllerAdapter = ControllerAdapter(devicesData) { type, id ->
            LogUtil.i(TAG, "type:$type  deviceId:$id")
            externDeviceManager?.changeBindDevice(type, id)
            // Choosing the virtual game controller also asks the listener to check the virtual
            // controller menu, after the bind change has been sent.
            if (id == Consts.DEVICEID_VGAMECONTROLLER) {
                onMenuSetDeviceListener?.checkMenuSetVController()
            }
        }

        controllerList.apply {
            layoutManager = NoScrollGridLayoutManager(context, 2)
            // getDimension returns pixels as a float, and toInt truncates it for the spacing
            // decoration.
            val spa = context.resources.getDimension(R.dimen.qb_px_8).toInt()
            addItemDecoration(GridSpacingItemDecorationTwo(2, spa, spa, false))
            adapter = controllerAdapter
        }

        menuSetDevicesView.findViewById<AppCompatSeekBar>(R.id.menuset_cpimouse_speed_seekbar).progress = LoginManager.cpiMouseSpeed
        menuSetDevicesView.findViewById<AppCompatSeekBar>(R.id.menuset_cpimouse_speed_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Speeds below 10 are stored as 10 while the bar itself keeps its position:
                // dragging to 4 saves 10, dragging to 37 saves 37.
                if (progress < 10) {
                    LoginManager.cpiMouseSpeed = 10
                } else {
                    LoginManager.cpiMouseSpeed = progress
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                addEvent("cloud_SetUp_Peripherals_MouseSpeed_customize_slider")
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        // Runs once at the end of setup with false, while the detect button passes true.
        onMenuSetDeviceListener?.refreshCpiandDelay(false)

    }

    override fun onControllerBindChange(index1: Int, index2: Int) {
        // Both callbacks hand their work to the UI thread because they change views; if setup has
        // not run yet, the adapter calls are skipped.
        context.runOnUiThread {
            // The two indices become the adapter's current selections, and a full refresh redraws
            // every cell so the old selection is cleared.
            controllerAdapter?.curControl_1 = index1
            controllerAdapter?.curControl_2 = index2
            controllerAdapter?.notifyDataSetChanged()
        }
    }

    override fun devicesChanged(controllerBeans: List<ControllerBean>, keyboardMouses: List<String>) {
        context.runOnUiThread {
            // Any keyboard or mouse at all counts as connected; an empty list shows the off icon
            // and the disconnected text.
            if (keyboardMouses.size > 0) {
                findViewById<ImageView>(R.id.set_keysound_img).setImageResource(R.mipmap.icon_setrb_on)
                findViewById<TextView>(R.id.set_keysound_state).text = getString(R.string.device_connected)
            } else {
                findViewById<ImageView>(R.id.set_keysound_img).setImageResource(R.mipmap.icon_setrb_off)
                findViewById<TextView>(R.id.set_keysound_state).text = getString(R.string.device_unconnected)
            }

            // The mouse speed row is shown only while a keyboard or mouse is present.
            findViewById<LinearLayout>(R.id.setting_devicemouse_speedlayout).setVisibility(if (keyboardMouses.size > 0) View.VISIBLE else View.GONE)

            controllerAdapter?.setNewData(controllerBeans)
        }
    }
}
