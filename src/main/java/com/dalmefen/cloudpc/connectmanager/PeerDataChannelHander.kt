/*
 * Assigns connected controller device ids to two player slots and writes gamepad events from bound
 * devices to the log as JSON. Controller changes arrive from updateDevices,
 * updateControllerDevices and the id-0 controller callback. Each of these rebuilds deviceSet and
 * runs the same slot-repair step in controllerDecicesChanged. That step saves the pair to
 * LoginManager.lastControllerConnectOrder and notifies the bind listener. Button and axis events
 * carry a device id that loadRealIndex maps to slot 0 or 1, and events from unbound ids are
 * dropped. devicesChanged compares controller and keyboard-mouse counts with the previous call to
 * report newly found devices.
 */
package com.dalmefen.cloudpc.connectmanager

import com.alibaba.fastjson.JSONObject
import com.tormeren.sdk.android.FDGamepadElement
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.menulabby.ControllerBean
import com.dalmefen.cloudpc.utils.LogUtil
import net.dalmefen.interfaces.CtrlClientListener

/**
 * Maps platform controller device ids onto two player slots, 0 and 1, and logs the gamepad events
 * of bound devices as JSON. A device id of 0 always stands for the Tormeren controller.
 */
class PeerDataChannelHander : CtrlClientListener {
    private val TAG = "EventData"
    /**
     * Slot numbers used as realindex in events and as keys of axisListMap: AXISINDEX_1 is slot 0
     * and AXISINDEX_2 is slot 1.
     */
    val AXISINDEX_1 = 0
    val AXISINDEX_2 = 1

    /**
     * Last known stick values per slot, in the order left x, left y, right x, right y. The
     * thumbstick overload of sendControllerAxisEvent overwrites one pair and reports all four.
     */
    private val axisListMap: MutableMap<Int, List<Float>> = mutableMapOf()
    private var controllerBindListener: OnControllerBindListener? = null
    var onPeerDataChannelListener: OnPeerDataChannelListener? = null

    private var controllerDevices: MutableList<Int> = mutableListOf()
    /**
     * Device ids bound to slot 0 and slot 1, where -1 means the slot is empty.
     */
    private var controlIndex1: Int = -1
    private var controlIndex2: Int = -1

    /**
     * Slot ids read from LoginManager.lastControllerConnectOrder by resetFirst and applied only on
     * the first matching device update.
     */
    private var lastControlIndex1: Int = -1
    private var lastControlIndex2: Int = -1
    /**
     * Both flags are set by resetFirst and cleared by the first platform list or id-0 connect, so
     * saved slots are restored at most once per reset.
     */
    private var isFirstUpdate = true
    private var isFdFirstUpdate = true
    private var fdControllerConnected = false
    private var fdName_controller = "飞智手柄"
    private var fdName_keyboardmouse = ""

    init {
        axisListMap.put(AXISINDEX_1, listOf(0f, 0f, 0f, 0f))
        axisListMap.put(AXISINDEX_2, listOf(0f, 0f, 0f, 0f))

        // This reads the saved slot order, so LoginManager.lastControllerConnectOrder must already
        // hold two comma-separated integers when the handler is constructed.
        resetFirst()
    }


    /**
     * 飞智手柄
     */
    override fun updateFdController(connected: Boolean) {
        super.updateFdController(connected)
    }

    override fun sendControllerButtonEvent(index: Int, isPressed: Boolean, keyCode: Int) {
        // Events are keyed by device id, and only ids bound to a slot pass, so an unbound
        // controller produces nothing.
        val realindex = loadRealIndex(index)
        if (realindex == -1)
            return
        sendControllerEventKey(realindex, keyCode, isPressed)

    }

    fun sendControllerEventKey(realIndex: Int, keyCode: Int, isPressed: Boolean) {
        LogUtil.i(TAG, "ButtonEvent realindex:${realIndex} keyCode:${keyCode} isPressed:${isPressed} thread:${Thread.currentThread().name}")
    }

    override fun sendControllerAxisEvent(index: Int, keycode: FDGamepadElement.KeyCode, x: Float, y: Float) {
        val realindex = loadRealIndex(index)
        if (realindex == -1)
            return

        LogUtil.i(TAG, "AxisEvent index:${realindex} keycode:${keycode} x:${x} y:${y} thread:${Thread.currentThread().name}")

        when (keycode) {
            // Only the moved stick's pair is written and the other stick keeps its previous
            // values, so the JSON always carries all four axes of the slot.
            FDGamepadElement.KeyCode.DPAD_THUMBSTICK_L -> {
                (axisListMap[realindex] as MutableList<Float>).apply {
                    set(0, x)
                    set(1, y)
                }
            }

            FDGamepadElement.KeyCode.DPAD_THUMBSTICK_R -> {
                (axisListMap[realindex] as MutableList<Float>).apply {
                    set(2, x)
                    set(3, y)
                }
            }

            else -> {
                listOf(0f, 0f, 0f, 0f)
            }
        }
        // Builds {type: gamepadsapp, gamepadsapp: {padType: axes, index, id, connected, axes}}
        // from the slot's stored values and logs it.
        JSONObject().apply {
            put("type", "gamepadsapp")
            put("gamepadsapp", JSONObject().apply {
                put("padType", "axes")
                put("index", realindex)
                put("id", "android")
                put("connected", "1")
                put("axes", axisListMap[realindex])
            })
            LogUtil.i(TAG, this.toString())

        }
    }

    /**
     * Slot 0 is checked first. For example, with slots (5, 0), device 0 maps to 1 and device 7
     * maps to -1.
     */
    private fun loadRealIndex(index: Int): Int {
        return if (index == controlIndex1) AXISINDEX_1
        else if (index == controlIndex2) AXISINDEX_2
        else -1
    }

    /**
     * Unlike the thumbstick overload, the four values are reported as given and axisListMap is not
     * updated.
     */
    override fun sendControllerAxisEvent(index: Int, axis_x: Float, axis_y: Float, axis_z: Float, axis_rz: Float) {
        val realindex = loadRealIndex(index)
        if (realindex == -1)
            return
        LogUtil.i(TAG, "AxisEvent index:${realindex} axis_x:${axis_x} axis_y:${axis_y} axis_z:${axis_z} axis_rz:${axis_rz} thread:${Thread.currentThread().name}")
        JSONObject().apply {
            put("type", "gamepadsapp")
            put("gamepadsapp", JSONObject().apply {
                put("padType", "axes")
                put("index", realindex)
                put("id", "android")
                put("connected", "1")
                put("axes", listOf(axis_x, axis_y, axis_z, axis_rz))
            })
            LogUtil.i(TAG, this.toString())

        }
    }

    override fun sendControllerAxisEvent(index: Int, list: List<Float>) {
        val realindex = loadRealIndex(index)
        if (realindex == -1)
            return
        LogUtil.i(TAG, "AxisEvent index:${realindex} axis:${list} thread:${Thread.currentThread().name}")

        JSONObject().apply {
            put("type", "gamepadsapp")
            put("gamepadsapp", JSONObject().apply {
                // padType allaxes marks a list that is passed through unchanged, whatever its
                // length.
                put("padType", "allaxes")
                put("index", realindex)
                put("id", "android")
                put("connected", "1")
                put("axes", list)
            })
            LogUtil.i(TAG, this.toString())

        }
    }

    fun updateControllerDevices(gameControllerDeviceIds: List<Int>) {
        LogUtil.i(TAG, "updateControllerDevices ${gameControllerDeviceIds}")
        // The platform list never contains id 0, so controllerDecicesChanged re-adds it if it was
        // present.
        controllerDecicesChanged(false, gameControllerDeviceIds)
    }

    fun updateFdController(connected: Boolean, name: String? = null) {
        LogUtil.i(TAG, "updateFdController ${connected}  ${name}")
        // A null name falls back to the default Tormeren label.
        fdName_controller = name ?: "飞智手柄"
        // The id list is empty because only id 0 changes on this path.
        controllerDecicesChanged(true, emptyList(), connected)
    }

    /**
     * The label is kept in fdName_keyboardmouse so updateDevices can re-add it. On disconnect, the
     * entry removed is the given name or the default, not the stored label.
     */
    fun updateFdKeyboardMouse(connected: Boolean, name: String? = null) {
        LogUtil.i(TAG, "updateFdKeyboardMouse ${connected}  ${name}")
        if (connected) {
            fdName_keyboardmouse = name ?: "飞智键鼠"
            curKeyboardMouses.add(fdName_keyboardmouse)
        } else {
            fdName_keyboardmouse = ""
            curKeyboardMouses.remove(name ?: "飞智键鼠")
        }
        devicesChanged()
    }

    /**
     * Arms the one-time restore of saved slots. The saved string is split on commas and its first
     * two parts are parsed, so "3,-1" gives 3 and -1.
     */
    fun resetFirst() {
        isFirstUpdate = true
        isFdFirstUpdate = true
        LogUtil.i(TAG, "LoginManager.lastControllerConnectOrder ${LoginManager.lastControllerConnectOrder}")
        LoginManager.lastControllerConnectOrder.split(",").apply {
            lastControlIndex1 = this[0].toInt()
            lastControlIndex2 = this[1].toInt()
        }
        LogUtil.i(TAG, "lastControlIndex1: ${lastControlIndex1}  lastControlIndex2: ${lastControlIndex2}")
    }

    /**
     * Rebuilds deviceSet, then repairs the slots so each holds a present id or -1, saves them as
     * "id1,id2" and calls the bind listener. With isFdDevice true only id 0 changes. With false
     * the set is replaced by gameControllerDeviceIds.
     */
    private fun controllerDecicesChanged(isFdDevice: Boolean, gameControllerDeviceIds: List<Int>, fdConnected: Boolean = true) {
        val fdDeviceId = 0
        if (isFdDevice) {
            if (!fdConnected) {
                // Disconnecting an id 0 that is not present returns before any slot repair, saving
                // or notification.
                if (deviceSet.contains(fdDeviceId)) {
                    deviceSet.remove(fdDeviceId)
                    val findIndex = curControllerBeans.indexOfFirst { it.deviceId == fdDeviceId }
                    if (findIndex != -1) {
                        curControllerBeans.removeAt(findIndex)
                        devicesChanged()
                    }
                } else return

            } else {
                // A repeated connect for id 0 returns early and leaves the slots and listeners
                // untouched.
                if (deviceSet.contains(fdDeviceId)) {
                    return
                } else {
                    deviceSet.add(fdDeviceId)
                    curControllerBeans.add(ControllerBean(fdDeviceId, fdName_controller))
                    devicesChanged()
                }
            }

            // Only the first Tormeren connect restores a saved slot that held id 0.
            if (isFdFirstUpdate) {
                isFdFirstUpdate = false
                if (lastControlIndex1 == fdDeviceId || lastControlIndex2 == fdDeviceId) {
                    if (lastControlIndex1 == fdDeviceId) {
                        controlIndex1 = fdDeviceId
                    }
                    if (lastControlIndex2 == fdDeviceId) {
                        controlIndex2 = fdDeviceId
                    }
                }
            }


        } else {
            // The platform list never includes the Tormeren controller, so id 0 is put back if it
            // was present.
            val isContainedFd = deviceSet.contains(fdDeviceId)
            deviceSet.clear()
            deviceSet.addAll(gameControllerDeviceIds)
            if (isContainedFd) {
                deviceSet.add(fdDeviceId)
                if (isFdFirstUpdate) {
                    isFdFirstUpdate = false
                }
            }

            // On the first platform update, saved ids present in deviceSet win, and a missing slot
            // takes the first other id in set order. For example, saved "4,9" with set {4, 7}
            // gives slots (4, 7).
            if (isFirstUpdate) {
                isFirstUpdate = false
                if (deviceSet.contains(lastControlIndex1) && deviceSet.contains(lastControlIndex2)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = lastControlIndex2
                } else if (deviceSet.contains(lastControlIndex1)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                } else if (deviceSet.contains(lastControlIndex2)) {
                    controlIndex2 = lastControlIndex2
                    controlIndex1 = -1
                    deviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                } else {
                    // When neither saved id is present, the first two ids in set order fill slots
                    // 0 and 1. With a single device, slot 1 stays -1.
                    controlIndex1 = -1
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && it != controlIndex2) {
                            if (controlIndex1 == -1) {
                                controlIndex1 = it
                            } else if (controlIndex2 == -1) {
                                controlIndex2 = it
                            }
                        }
                    }
                }
            }
        }

        LogUtil.i(TAG, "deviceSet:${deviceSet}")
        // Repair runs on every call. Two empty slots fill from the set, two present slots are
        // kept, one lost slot is refilled with another id, and two lost slots are cleared and
        // refilled. For example, slots (4, 7) with the set now {7, 2} become (2, 7).
        if (controlIndex1 == -1 && controlIndex2 == -1) {
            deviceSet.forEach {
                // Skipping ids already bound stops one device from filling both slots.
                if (it != controlIndex1 && it != controlIndex2) {
                    if (controlIndex1 == -1) {
                        controlIndex1 = it
                    } else if (controlIndex2 == -1) {
                        controlIndex2 = it
                    }
                }
            }
        } else if (deviceSet.contains(controlIndex1) && deviceSet.contains(controlIndex2)) {

        } else if (deviceSet.contains(controlIndex1)) {
            controlIndex2 = -1
            deviceSet.forEach {
                if (it != controlIndex1 && controlIndex2 == -1) {
                    controlIndex2 = it
                }
            }
        } else if (deviceSet.contains(controlIndex2)) {
            controlIndex1 = -1
            deviceSet.forEach {
                if (it != controlIndex2 && controlIndex1 == -1) {
                    controlIndex1 = it
                }
            }
        } else {
            controlIndex1 = -1
            controlIndex2 = -1
            deviceSet.forEach {
                if (it != controlIndex1 && it != controlIndex2) {
                    if (controlIndex1 == -1) {
                        controlIndex1 = it
                    } else if (controlIndex2 == -1) {
                        controlIndex2 = it
                    }
                }
            }
        }
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        // Saved on every change, with -1 for an empty slot, so the next resetFirst restores this
        // pair.
        LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)


    }

    /**
     * Only one bind listener is held, and a later call replaces the earlier one.
     */
    fun addControllerChangeListener(listener: OnControllerBindListener) {
        controllerBindListener = listener
    }

    /**
     * Current controller ids, including 0 for the separately reported controller. mutableSetOf
     * keeps insertion order, and that order decides which id fills an empty slot.
     */
    private val deviceSet = mutableSetOf<Int>()
    private var curControllerBeans :MutableList<ControllerBean> = mutableListOf()
    private val curKeyboardMouses: MutableList<String> = mutableListOf()
    /**
     * Replaces the device lists. The Tormeren entries are kept because they come from separate
     * callbacks.
     */
    fun updateDevices(gameControllerDeviceIds: List<Int>, controllerBeans: List<ControllerBean>, keyboardMouses: List<String>) {
        curControllerBeans.clear()
        curControllerBeans.addAll(controllerBeans)
        // Id 0 is the Tormeren controller, which is tracked only in deviceSet.
        if (deviceSet.contains(0)) {
            curControllerBeans.add(ControllerBean(0, fdName_controller))
        }

        curKeyboardMouses.clear()
        curKeyboardMouses.addAll(keyboardMouses)
        // A blank name means no id-0 keyboard-mouse is connected.
        if (fdName_keyboardmouse.isNotBlank()) {
            curKeyboardMouses.add(fdName_keyboardmouse)
        }
        // devicesChanged runs before the slot repair, so the listener receives the new lists
        // before onControllerBindChange fires.
        devicesChanged()
        controllerDecicesChanged(false, gameControllerDeviceIds)


    }

    /**
     * Type 1 binds deviceId to slot 0 and type 2 binds it to slot 1; any other type only re-saves
     * and re-notifies. If the device held the other slot, that slot takes the first other id in
     * deviceSet. For example, slots (4, 7) with changeBindDevice(1, 7) and set {4, 7} become (7,
     * 4).
     */
    fun changeBindDevice(type: Int, deviceId: Int) {
        when (type) {
            1 -> {
                controlIndex1 = deviceId
                if (controlIndex2 == deviceId) {
                    controlIndex2 = -1
                    deviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                }
            }

            2 -> {
                controlIndex2 = deviceId
                if (controlIndex1 == deviceId) {
                    controlIndex1 = -1
                    deviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                }
            }
        }
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        LoginManager.lastControllerConnectOrder = "$controlIndex1,$controlIndex2"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)

    }

    /**
     * Counts from the previous devicesChanged call, used to detect growth.
     */
    private var lastDevicesSize = 0
    private var lastControllerSize = 0
    /**
     * New devices are reported only when a count grows, and a drop just lowers the baseline. For
     * example, going from 1 controller and 0 keyboards to 2 non-virtual controllers calls
     * onFindNewDevices(true, false).
     */
    fun devicesChanged() {
        var curControllerBeansSize = curControllerBeans.size
        // virtual gamepads are not counted as newly found controllers
        curControllerBeans.forEach {
            if (it.deviceId == Consts.DEVICEID_VGAMECONTROLLER) {
                curControllerBeansSize--
            }
        }
        if (curKeyboardMouses.size > lastDevicesSize || curControllerBeansSize > lastControllerSize) {
            onPeerDataChannelListener?.onFindNewDevices(curControllerBeansSize > lastControllerSize,curKeyboardMouses.size > lastDevicesSize)
        }
        lastControllerSize = curControllerBeansSize
        lastDevicesSize = curKeyboardMouses.size
        // The full lists go to the bind listener on every call, whether or not anything grew.
        controllerBindListener?.devicesChanged(curControllerBeans, curKeyboardMouses)
    }
}
