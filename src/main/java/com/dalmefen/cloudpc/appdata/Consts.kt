/*
 * A single object shared by the whole app. It holds fixed ids and labels for the virtual gamepad,
 * and mutable sizes that layout code writes after measuring and other code reads (they are 0 until
 * written). It also holds two tables keyed by the same USB HID key codes: one gives a key's label
 * and the other its WebRTC keyCode. Both tables are filled once, when the object is first
 * accessed.
 */
package com.dalmefen.cloudpc.appdata

import android.util.SparseArray
import android.util.SparseIntArray
import com.dalmefen.cloudpc.activity.main.VersionEntity
import com.dalmefen.cloudpc.application.MyApplication
import com.dalmefen.cloudpc.utils.SDL2

/**
 * 全局常量和运行时共享的值
 */
object Consts {

    //虚拟手柄按键，取值即 vControllerKeyNames 的下标
    const val VKCONTROLLER_BUTTON_A = 0
    const val VKCONTROLLER_BUTTON_B = 1
    const val VKCONTROLLER_BUTTON_X = 2
    const val VKCONTROLLER_BUTTON_Y = 3
    const val VKCONTROLLER_BUTTON_LB = 4
    const val VKCONTROLLER_BUTTON_RB = 5
    const val VKCONTROLLER_BUTTON_LT = 6
    const val VKCONTROLLER_BUTTON_RT = 7
    const val VKCONTROLLER_BUTTON_BACK = 8
    const val VKCONTROLLER_BUTTON_START = 9
    const val VKCONTROLLER_BUTTON_THUMBL = 10
    const val VKCONTROLLER_BUTTON_THUMBR = 11
    const val VKCONTROLLER_BUTTON_UP = 12
    const val VKCONTROLLER_BUTTON_Down = 13
    const val VKCONTROLLER_BUTTON_LEFT = 14
    const val VKCONTROLLER_BUTTON_RIGHT = 15

    /**
     * The index equals the button constant: for example, VKCONTROLLER_BUTTON_THUMBL (10) gives
     * "LS". The last four entries belong to UP, Down, LEFT and RIGHT.
     */
    val vControllerKeyNames = arrayOf(
        "A", "B", "X", "Y", "LB", "RB", "LT", "RT", "Back", "Start", "LS", "RS",
        "\u2191", "\u2193", "\u2190", "\u2192"
    )

    //虚拟手柄的设备id，不会与真实输入设备的id重复
    const val DEVICEID_VGAMECONTROLLER = -100

    //摇杆默认灵敏度
    const val defaultRockerSensitive = 70

    //自定义键盘面板大小(px)，面板布局完成后写入
    var keyboardPanelWidth = 0
    var keyboardPanelHeight = 0

    //面板左右两个键位区的大小(dp)
    var keyboardZoneWidth = 200f
    var keyboardZoneHeight = 200f

    //启动页测量的屏幕大小和状态栏高度(px)
    var screenWidth = 0
    var screenHeight = 0
    var statusBarHeight = 0

    //检查更新的结果
    var versionEntity: VersionEntity? = null

    //临时图片目录
    val TEMPIMAGEPATH: String
        get() = "${MyApplication.get_context()?.cacheDir}/tempimage/"

    /**
     * 按键显示名称，键值为 USB HID 键码(0x70000 + usage)，1001-1005 为鼠标键
     */
    val vkeyNames = SparseArray<String>().apply {
        // 458756 is 0x70004, usage 4, so i runs from "A" at 458756 to "Z" at 458781.
        for (i in 0..25) put(458756 + i, ('A' + i).toString())
        // Digits 1 to 9 sit at 458782 to 458790, and 0 follows them at 458791.
        for (i in 0..8) put(458782 + i, ('1' + i).toString())
        put(458791, "0")
        // F1 is at 458810 and F12 at 458821 (i = 11).
        for (i in 0..11) put(458810 + i, "F${i + 1}")
        // Keypad Num1 to Num9 sit at 458841 to 458849, and Num0 comes after them at 458850.
        for (i in 0..8) put(458841 + i, "Num${i + 1}")
        put(458850, "Num0")
        listOf(
            458792 to "Enter", 458793 to "ESC", 458794 to "Back", 458795 to "Tab", 458796 to "\u7a7a\u683c",
            458797 to "-", 458798 to "=", 458799 to "[", 458800 to "]", 458801 to "\\", 458803 to ";",
            458804 to "'", 458805 to "`", 458806 to ",", 458807 to ".", 458808 to "/", 458809 to "Caps",
            458822 to "PrtSc", 458823 to "ScrLk", 458824 to "Pause", 458825 to "Ins", 458826 to "Home",
            458827 to "PgUp", 458828 to "Del", 458829 to "End", 458830 to "PgDn", 458831 to "\u2192",
            458832 to "\u2190", 458833 to "\u2193", 458834 to "\u2191", 458835 to "NumLk", 458836 to "Num/",
            458837 to "Num*", 458838 to "Num-", 458839 to "Num+", 458851 to "Num.",
            458976 to "Ctrl", 458977 to "Shift", 458978 to "Alt", 458979 to "Win",
            458980 to "RCtrl", 458981 to "RShift", 458982 to "RAlt", 458983 to "RWin",
            1001 to "左键", 1002 to "右键", 1003 to "中键", 1004 to "上滚轮", 1005 to "下滚轮"
        ).forEach { put(it.first, it.second) }
    }

    /**
     * USB HID 键码到 WebRTC 键盘事件 keyCode (Windows 虚拟键码) 的映射，没有映射的键不发送
     */
    val vRtcKeys = SparseIntArray().apply {
        // Letters map to 65 + i, so A gives 65 and Z gives 90, the ASCII codes of the capital
        // letters.
        for (i in 0..25) put(458756 + i, 65 + i)
        // Digits 1 to 9 give 49 to 57 and 0 gives 48, the ASCII digit codes.
        for (i in 0..8) put(458782 + i, 49 + i)
        put(458791, 48)
        // F1 gives 112 and F12 gives 123.
        for (i in 0..11) put(458810 + i, 112 + i)
        // Keypad Num1 to Num9 give 97 to 105, and Num0 gives 96.
        for (i in 0..8) put(458841 + i, 97 + i)
        put(458850, 96)
        // Left and right Ctrl, Shift and Alt map to the same codes (17, 16 and 18); only the two
        // Win keys differ (91 and 92). A key absent from this table, such as the mouse codes 1001
        // to 1005, reads back as 0 from SparseIntArray.get.
        listOf(
            458792 to 13, 458793 to 27, 458794 to 8, 458795 to 9, 458796 to 32, 458797 to 189,
            458798 to 187, 458799 to 219, 458800 to 221, 458801 to 220, 458803 to 186, 458804 to 222,
            458805 to 192, 458806 to 188, 458807 to 190, 458808 to 191, 458809 to 20, 458822 to 44,
            458823 to 145, 458824 to 19, 458825 to 45, 458826 to 36, 458827 to 33, 458828 to 46,
            458829 to 35, 458830 to 34, 458831 to 39, 458832 to 37, 458833 to 40, 458834 to 38,
            458835 to 144, 458836 to 111, 458837 to 106, 458838 to 109, 458839 to 107, 458851 to 110,
            458976 to 17, 458977 to 16, 458978 to 18, 458979 to 91,
            458980 to 17, 458981 to 16, 458982 to 18, 458983 to 92,
            // 手柄 A/B/X 键(SDL2.ControllerButton)与播放/暂停(179)，来自 KeyboardManager 的 androidKeys
            SDL2.ControllerButton.button_A to 195, SDL2.ControllerButton.button_B to 196,
            SDL2.ControllerButton.button_X to 197, 179 to 179
        ).forEach { put(it.first, it.second) }
    }
}
