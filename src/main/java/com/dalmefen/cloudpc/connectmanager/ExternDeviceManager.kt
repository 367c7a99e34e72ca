/*
 * Tracks the connected game controllers and keyboard/mouse devices, and keeps two controller
 * binding slots, controlIndex1 and controlIndex2, pointing at device ids in
 * gameControllerDeviceSet. Full device lists arrive through updateDevices, while the fd controller
 * and fd keyboard/mouse arrive separately through updateFdController and updateFdKeyboardMouse.
 * The fd controller is held in the set as id 0 and carried across updateDevices calls. Each change
 * runs devicesChanged, which reports newly added devices to devicelistener and pushes the current
 * lists to controllerBindListener. Slot choices are saved as "index1,index2" in
 * LoginManager.lastControllerConnectOrder, and resetFirst reads them back during init.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.menulabby.ControllerBean
import com.dalmefen.cloudpc.utils.LogUtil

/**
 * devicelistener only receives onFindNewDevices, and only when a device count grows.
 */
class ExternDeviceManager(val devicelistener : OnExternDeviceManagerListener) {
    private val TAG = "ExternDeviceManager"
    /**
     * Device ids bound to slot 1 and slot 2. A value of -1 means the slot is unbound.
     */
    private var controlIndex1 = -1
    private var controlIndex2 = -1
    /**
     * Counts from the previous devicesChanged call, used as the baseline for detecting newly added
     * devices.
     */
    private var lastControllerSize = 0
    private var lastDevicesSize = 0

    /**
     * Slot ids read back from the saved order. They are preferred on the first update after
     * resetFirst.
     */
    private var lastControlIndex1 = -1
    private var lastControlIndex2 = -1

    init {
        // Property initializers declared further down run after this block, so isFirstUpdate and
        // isFdFirstUpdate are set to true again. They end up true either way.
        resetFirst()
    }

    fun updateFdController(connected: Boolean, name: String? = null){
        LogUtil.i(TAG, "updateFdController $connected  $name")
        fdName_controller = name ?: "飞智手柄"
        // On the fd path the id list is ignored; only the connected flag decides whether id 0 is
        // added or removed.
        controllerDecicesChanged(true, arrayListOf(), connected)
    }

    fun updateFdKeyboardMouse(connected: Boolean, name: String? = null){
        LogUtil.i(TAG, "updateFdKeyboardMouse $connected  $name")
        if (connected) {
            // Drops the previous fd name first, so a reconnect under a new name does not leave two
            // entries.
            if (fdName_keyboardmouse.isNotBlank()) {
                curKeyboardMouses.remove(fdName_keyboardmouse)
            }
            fdName_keyboardmouse = name ?: "飞智键鼠"
            curKeyboardMouses.add(fdName_keyboardmouse)
        } else {
            fdName_keyboardmouse = ""
            // Removes the entry that equals the name passed in, or the default label when the name
            // is null.
            curKeyboardMouses.remove(name ?: "飞智键鼠")
        }
        devicesChanged()
        controllerBindListener?.devicesChanged(curControllerBeans, curKeyboardMouses)
    }

    /**
     * isFirstUpdate governs the first updateDevices pass, and isFdFirstUpdate governs the first fd
     * controller event.
     */
    private var isFirstUpdate = true
    private var isFdFirstUpdate = true

    fun resetFirst(){
        isFirstUpdate = true
        isFdFirstUpdate = true

        LogUtil.i(TAG, "LoginManager.lastControllerConnectOrder ${LoginManager.lastControllerConnectOrder}")
        // Expects at least two comma-separated integers. For example, "3,-1" gives 3 and -1. A
        // non-numeric part makes toInt throw, and fewer than two parts makes the index access
        // throw.
        LoginManager.lastControllerConnectOrder.split(",").apply {
            lastControlIndex1 = this[0].toInt()
            lastControlIndex2 = this[1].toInt()
        }

        LogUtil.i(TAG, "lastControlIndex1: $lastControlIndex1  lastControlIndex2: $lastControlIndex2")
    }

    // Device id 0 stands for the Feizhi controller
    private fun controllerDecicesChanged(isFdDevice: Boolean, gameControllerDeviceIds: List<Int>, fdConnected: Boolean = true) {
        // Both fd branches return without logging, saving or notifying when nothing changed: a
        // disconnect while 0 is absent, or a connect while 0 is present.
        if (isFdDevice) {
            if (!fdConnected) {
                if (gameControllerDeviceSet.contains(0)) {
                    gameControllerDeviceSet.remove(0)
                    val fdbeasIndex = curControllerBeans.indexOfFirst {
                        it.deviceId == 0
                    }
                    if (fdbeasIndex != -1) {
                        curControllerBeans.removeAt(fdbeasIndex)
                        devicesChanged()
                    }
                    // On the first fd event, a saved slot of 0 is restored even on disconnect. The
                    // reconciliation further down then reassigns that slot, because 0 is no longer
                    // in the set.
                    if (isFdFirstUpdate) {
                        isFdFirstUpdate = false
                        if (lastControlIndex1 == 0 || lastControlIndex2 == 0) {
                            if (lastControlIndex1 == 0) {
                                controlIndex1 = 0
                            }
                            if (lastControlIndex2 == 0) {
                                controlIndex2 = 0
                            }
                        }
                    }
                } else {
                    return
                }
            } else if (!gameControllerDeviceSet.contains(0)) {
                gameControllerDeviceSet.add(0)
                curControllerBeans.add(
                    ControllerBean(
                        0, fdName_controller
                    )
                )
                devicesChanged()
                if (isFdFirstUpdate) {
                    isFdFirstUpdate = false
                    if (lastControlIndex1 == 0 || lastControlIndex2 == 0) {
                        if (lastControlIndex1 == 0) {
                            controlIndex1 = 0
                        }
                        if (lastControlIndex2 == 0) {
                            controlIndex2 = 0
                        }
                    }
                }
            } else {
                return
            }
        } else {
            // The caller's id list never holds the fd controller, so id 0 is re-added after the
            // set is replaced. Being added last, it comes after the caller's ids in iteration
            // order.
            val contains = gameControllerDeviceSet.contains(0)
            gameControllerDeviceSet.clear()
            gameControllerDeviceSet.addAll(gameControllerDeviceIds)
            if (contains) {
                gameControllerDeviceSet.add(0)
                if (isFdFirstUpdate) {
                    isFdFirstUpdate = false
                }
            }
            // First full update: keep the saved slots that are still present. For example, with
            // saved "4,7" and set {4,9}, slot 1 becomes 4 and slot 2 becomes the first other id,
            // 9.
            if (isFirstUpdate) {
                isFirstUpdate = false

                if (gameControllerDeviceSet.contains(lastControlIndex1) && gameControllerDeviceSet.contains(lastControlIndex2)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = lastControlIndex2
                } else if (gameControllerDeviceSet.contains(lastControlIndex1)) {
                    controlIndex1 = lastControlIndex1
                    controlIndex2 = -1
                    gameControllerDeviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                } else if (gameControllerDeviceSet.contains(lastControlIndex2)) {
                    controlIndex2 = lastControlIndex2
                    controlIndex1 = -1
                    gameControllerDeviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                } else {
                    controlIndex1 = -1
                    controlIndex2 = -1
                    // With neither saved id present, the first two ids in set order fill slot 1
                    // and then slot 2.
                    gameControllerDeviceSet.forEach {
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
        LogUtil.i(TAG, "deviceSet:$gameControllerDeviceSet")
        // Runs on every path that did not return early. If both slots are unbound, they are filled
        // from the set in iteration order.
        if (controlIndex1 == -1 && controlIndex2 == -1) {
            gameControllerDeviceSet.forEach {
                if (it != controlIndex1 && it != controlIndex2) {
                    if (controlIndex1 == -1) {
                        controlIndex1 = it
                    } else if (controlIndex2 == -1) {
                        controlIndex2 = it
                    }
                }
            }
        } else {
            // If either slot is not in the set, the slot still present is kept and the other is
            // refilled. With only one device, the other slot stays -1.
            if (!gameControllerDeviceSet.contains(controlIndex1) || !gameControllerDeviceSet.contains(
                    controlIndex2
                )
            ) {
                if (gameControllerDeviceSet.contains(controlIndex1)) {
                    controlIndex2 = -1
                    gameControllerDeviceSet.forEach {
                        if (it != controlIndex1 && controlIndex2 == -1) {
                            controlIndex2 = it
                        }
                    }
                } else if (gameControllerDeviceSet.contains(controlIndex2)) {
                    controlIndex1 = -1
                    gameControllerDeviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                } else {
                    controlIndex1 = -1
                    controlIndex2 = -1
                    gameControllerDeviceSet.forEach {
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
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        // Saves the slots so that resetFirst can restore them later.
        LoginManager.lastControllerConnectOrder = "${controlIndex1},${controlIndex2}"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)
    }

    /**
     * mutableSetOf keeps insertion order, and that order decides which device fills a free slot.
     */
    private val gameControllerDeviceSet = mutableSetOf<Int>()
    private val curControllerBeans = mutableListOf<ControllerBean>()
    private val curKeyboardMouses = mutableListOf<String>()
    private var fdName_controller = "飞智手柄"
    private var fdName_keyboardmouse = ""

    /**
     * A single listener slot. addControllerChangeListener replaces any earlier listener.
     */
    private var controllerBindListener: OnControllerBindListener? = null

    fun addControllerChangeListener(listener: OnControllerBindListener) {
        this.controllerBindListener = listener
    }

    fun updateDevices(
        gameControllerDeviceIds: List<Int>,
        controllerBeans: List<ControllerBean>,
        keyboardMouses: List<String>
    ) {
        // Rebuilds the lists from the caller's input and re-appends the fd entries. The id 0 check
        // reads the set as left by the previous update.
        curControllerBeans.clear()

        curControllerBeans.addAll(controllerBeans)
        if (gameControllerDeviceSet.contains(0)) {
            curControllerBeans.add(ControllerBean(0, fdName_controller))
        }
        curKeyboardMouses.clear()
        curKeyboardMouses.addAll(keyboardMouses)
        if (fdName_keyboardmouse.isNotBlank()) {
            curKeyboardMouses.add(fdName_keyboardmouse)
        }

        // Device counts are reported before the binding is recomputed from the new ids.
        devicesChanged()

        controllerDecicesChanged(false, gameControllerDeviceIds)
    }

    /**
     * type 1 or 2 selects the slot, and any other type changes nothing but still saves and
     * notifies. deviceId is not checked against the set. If the id already sits in the other slot,
     * that slot takes the first different id. For example, with slots (3,5) and set {3,5}, a call
     * of (1,5) gives (5,3).
     */
    fun changeBindDevice(type: Int, deviceId: Int) {
        when (type) {
            1 -> {
                controlIndex1 = deviceId
                if (controlIndex2 == deviceId) {
                    controlIndex2 = -1
                    gameControllerDeviceSet.forEach {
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
                    gameControllerDeviceSet.forEach {
                        if (it != controlIndex2 && controlIndex1 == -1) {
                            controlIndex1 = it
                        }
                    }
                }
            }
            else -> {}
        }
        LogUtil.i(TAG, "index1:$controlIndex1  index2:$controlIndex2")
        LoginManager.lastControllerConnectOrder = "${controlIndex1},${controlIndex2}"
        controllerBindListener?.onControllerBindChange(controlIndex1, controlIndex2)
    }


    /**
     * Device entries with Consts.DEVICEID_VGAMECONTROLLER are left out of the controller count.
     * For example, going from 1 controller and 0 keyboards to 2 and 1 fires onFindNewDevices(true,
     * true). Decreases only move the baseline down.
     */
    fun devicesChanged() {
        var controllerSize = curControllerBeans.size
        curControllerBeans.forEach {
            if (it.deviceId == Consts.DEVICEID_VGAMECONTROLLER) {
                controllerSize--
            }
        }
        if (curKeyboardMouses.size > lastDevicesSize || controllerSize > lastControllerSize) {
            val isAddController = controllerSize > lastControllerSize
            val isAddKeyboard = curKeyboardMouses.size > lastDevicesSize
            devicelistener.onFindNewDevices(isAddController, isAddKeyboard)
        }
        lastControllerSize = controllerSize
        lastDevicesSize = curKeyboardMouses.size
        controllerBindListener?.devicesChanged(curControllerBeans, curKeyboardMouses)
    }
}
