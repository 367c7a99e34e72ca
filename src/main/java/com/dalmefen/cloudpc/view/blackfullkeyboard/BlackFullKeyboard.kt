/*
 * Builds an on-screen full keyboard panel that turns key presses and releases into events for an
 * OnCustomKeyboardListener, each carrying a modifier bitmask and the held state of Shift, Ctrl,
 * Alt and Win on either side. Three fixed key tables feed BlackFullAdapter grids: an Fn row, the
 * main block, and a navigation and numpad block. A ShortCutsAdapter grid replays multi-key
 * combinations. Key views report back through onBlackKeyboard for presses and through
 * onFunctionKeyStateChange for toggling keys. functionKeyMap and the isCapLocksed and isNumLocksed
 * flags form the shared state that sendKeyEvent reads and that is pushed out to the laid-out key
 * views; sizing, grids, listeners and saved LoginManager preferences are wired on the first global
 * layout pass, while lock defaults are set in the constructor.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.interfaces.OnCustomKeyboardListener
import com.dalmefen.cloudpc.utils.AnimationUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.CusSegmentAlphaProgressbar
import com.dalmefen.cloudpc.view.CusSegmentProgressbar
import com.dalmefen.cloudpc.view.OnAlphaSelectListener
import com.dalmefen.cloudpc.view.OnScaleSelectListener
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 全功能键盘View
 */
class BlackFullKeyboard : FrameLayout, OnBlackFullKeyboardListener, OnAlphaSelectListener {

    private val TAG = "BlackFullKeyboard"

    //是否初始化
    private var isInited = false

    //全键盘的回调
    internal var keyboardListener: OnCustomKeyboardListener? = null

    //大小写是否锁定
    private var isCapLocksed = false

    //数字大小锁是否锁定
    private var isNumLocksed = true


    //键盘的各个特殊按键
    private val functionKeyMap: MutableMap<Int, Boolean> = HashMap()


    /**
     * Each entry lists key codes that the shortcut click handler presses in list order and then
     * releases in reverse order, plus an icon and a label string. The codes match entries in the
     * key tables: 458976 is left Ctrl by the labels in sendKeyEvent and 458758 is the "c" key, so
     * the first entry sends Ctrl down, c down, c up, Ctrl up. Other entries combine 458977 (left
     * Shift), 458978 (left Alt) or 458979 (left Win) with 458793 (Esc), 458795 (Tab), 458813 (F4),
     * 458768 (m) or 458796 (Space).
     */
    private val shortCuts = listOf(
        ShortCutsEntity(
            listOf(
                458976,
                458758
            ), R.mipmap.ic_copy, context.getString(R.string.copy)
        ),
        ShortCutsEntity(
            listOf(
                458976,
                458777
            ), R.mipmap.ic_past, context.getString(R.string.past)
        ),
        ShortCutsEntity(
            listOf(
                458976,
                458779
            ), R.mipmap.ic_cut, context.getString(R.string.cut)
        ),
        ShortCutsEntity(
            listOf(
                458976,
                458756
            ), R.mipmap.ic_selectall, context.getString(R.string.selectall)
        ),
        ShortCutsEntity(
            listOf(
                458976,
                458977,
                458793
            ),
            R.mipmap.ic_taskmanager,
            context.getString(R.string.taskmanager)
        ),
        ShortCutsEntity(
            listOf(
                458978,
                458795
            ),
            R.mipmap.ic_transtask,
            context.getString(R.string.transtask)
        ),
        ShortCutsEntity(
            listOf(
                458979,
                458768
            ),
            R.mipmap.ic_smallesttask,
            context.getString(R.string.smallesttask)
        ),
        ShortCutsEntity(
            listOf(
                458978,
                458813
            ),
            R.mipmap.ic_closetask,
            context.getString(R.string.closetask)
        ),
        ShortCutsEntity(
            listOf(
                458979,
                458796
            ), R.mipmap.ic_input, context.getString(R.string.changeinputmethod)
        )
    )

    //fn的按键
    private val fnKeys = listOf(
        BlackFullKeyEntity(
            458810,
            "F1",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458811,
            "F2",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458812,
            "F3",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458813,
            "F4",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458814,
            "F5",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458815,
            "F6",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458816,
            "F7",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458817,
            "F8",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458818,
            "F9",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458819,
            "F10",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458820,
            "F11",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458821,
            "F12",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -108,
            "WWW.",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -109,
            ".COM",
            null,
            null,
            null,
            null,
            null,
            4,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        )
    ) as MutableList<BlackFullKeyEntity>

    //键盘左边的按键
    private val leftKeys = listOf(
        BlackFullKeyEntity(
            458793,
            "Esc",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458805,
            "`",
            "~",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458782,
            "1",
            "!",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458783,
            "2",
            "@",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458784,
            "3",
            "#",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458785,
            "4",
            "$",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458786,
            "5",
            "%",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458787,
            "6",
            "^",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458788,
            "7",
            "&",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458789,
            "8",
            "*",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458790,
            "9",
            "(",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458791,
            "0",
            ")",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458797,
            "-",
            "_",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458798,
            "=",
            "+",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458794,
            "Back",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458795,
            "Tab",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458772,
            "q",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458778,
            "w",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458760,
            "e",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458773,
            "r",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458775,
            "t",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458780,
            "y",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458776,
            "u",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458764,
            "i",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458770,
            "o",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458771,
            "p",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458799,
            "[",
            "{",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458800,
            "]",
            "}",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458801,
            "\\",
            "|",
            null,
            null,
            null,
            null,
            4,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458809,
            "Caps",
            null,
            null,
            null,
            null,
            null,
            4,
            0,
            false,
            true,
            true,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458756,
            "a",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458774,
            "s",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458759,
            "d",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458761,
            "f",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458762,
            "g",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458763,
            "h",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458765,
            "j",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458766,
            "k",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458767,
            "l",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458803,
            ";",
            ":",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458804,
            "'",
            "\"",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458792,
            "Enter",
            null,
            null,
            null,
            R.mipmap.img_key_return,
            null,
            5,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458977,
            context.getString(R.string.shiftsymbol),
            null,
            null,
            null,
            null,
            null,
            5,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458781,
            "z",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458779,
            "x",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458758,
            "c",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458777,
            "v",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458757,
            "b",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458769,
            "n",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458768,
            "m",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            true,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458806,
            ",",
            "<",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458807,
            ".",
            ">",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458808,
            "/",
            "?",
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458981,
            "Shift",
            null,
            null,
            null,
            null,
            null,
            6,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458976,
            "Ctrl",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458979,
            null,
            null,
            null,
            null,
            null,
            R.mipmap.key_full_win,
            3,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -111,
            context.getString(R.string.chineseenglish),
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458796,
            "Space",
            null,
            null,
            null,
            null,
            null,
            10,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -110,
            context.getString(R.string.shortcuts),
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            true,
            true,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -105,
            "Fn",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            true,
            true,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458982,
            "Alt",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458980,
            "Ctrl",
            null,
            null,
            null,
            null,
            null,
            3,
            0,
            false,
            true,
            false,
            false,
            isHaveHolder = false
        )
    ) as MutableList<BlackFullKeyEntity>

    //键盘右边的按键
    private val rightKeys = listOf(
        BlackFullKeyEntity(
            458822,
            "PrtSc",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458823,
            "Scroll",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458824,
            "Pause",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458835,
            "Num",
            null,
            null,
            null,
            null,
            null,
            2,
            0,
            false,
            true,
            true,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458836,
            "/",
            null,
            null,
            null,
            null,
            null,
            2,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458837,
            "*",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458825,
            "Insert",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            true,
            true,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458826,
            "Home",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458827,
            "PgUp",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458847,
            "7",
            null,
            "Home",
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458848,
            "8",
            null,
            null,
            R.mipmap.img_key_up,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458849,
            "9",
            null,
            "PgUp",
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458828,
            "Del",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458829,
            "End",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458830,
            "PgDn",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458844,
            "4",
            null,
            null,
            R.mipmap.img_key_left,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458845,
            "5",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458846,
            "6",
            null,
            null,
            R.mipmap.img_key_right,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            -1,
            "",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458834,
            null,
            null,
            null,
            null,
            null,
            R.mipmap.img_key_up,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            -1,
            "",
            null,
            null,
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458841,
            "1",
            null,
            "End",
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458842,
            "2",
            null,
            null,
            R.mipmap.img_key_down,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458843,
            "3",
            null,
            "PgDn",
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458832,
            null,
            null,
            null,
            null,
            null,
            R.mipmap.img_key_left,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = true
        ),
        BlackFullKeyEntity(
            458833,
            null,
            null,
            null,
            null,
            null,
            R.mipmap.img_key_down,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458831,
            null,
            null,
            null,
            null,
            null,
            R.mipmap.img_key_right,
            0,
            0,
            false,
            false,
            false,
            false,
            isHaveHolder = false
        ),
        BlackFullKeyEntity(
            458850,
            "0",
            null,
            "Ins",
            null,
            null,
            null,
            4,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        ),
        BlackFullKeyEntity(
            458851,
            ".",
            null,
            "Del",
            null,
            null,
            null,
            0,
            0,
            false,
            false,
            false,
            false,
            isNumLock = true
        )
    ) as MutableList<BlackFullKeyEntity>

    internal val fnAdapter: BlackFullAdapter = BlackFullAdapter(fnKeys, this)
    /**
     * leftKeys rows also sum to 31 each. Esc plus thirteen default keys is 28, and Back at 3
     * completes it. Tab 3, ten letters 20, the bracket keys 4 and backslash 4. Caps 4, nine
     * letters 18, two punctuation keys 4, Enter 5. The shift-symbol key 5, seven letters 14, three
     * punctuation keys 6, Shift 6. The bottom row is Ctrl, Win, language switch, shortcuts, Fn,
     * Alt and Ctrl at 3 each, plus Space at 10, giving 21 + 10.
     */
    internal val leftAdapter = BlackFullAdapter(leftKeys, this)
    /**
     * rightKeys sits on a 12-column grid. PrtSc, Scroll and Pause take 2 each, and Num, / and *
     * take 2 each, giving 12. Every following row is three 2-column navigation keys plus three
     * 2-column numpad keys, except the last, where 0 takes 4 and . takes 2. The two entries with
     * code -1 and empty text fill the cells either side of the up arrow key (458834).
     */
    internal val rightAdapter = BlackFullAdapter(rightKeys, this)

    /**
     * Its alphavalue field is rewritten by onAlphaSelect, followed by a full redraw of the
     * shortcut items.
     */
    private var shortcutsAdapter = ShortCutsAdapter(shortCuts)


    /**
     * The three constructors run the same body. Property initializers, including the key tables
     * that call context.getString, run before this body because the superclass constructor has
     * already stored the context.
     */
    constructor(context: Context) : super(context) {
        // Inflates the panel layout with this view as parent and attaches it, so every
        // findViewById below searches the inflated children. The scale and alpha sliders are
        // therefore reachable right after construction.
        LayoutInflater.from(context)
            .inflate(R.layout.view_blackfullkeyboard, this, true)

        // Setup that needs the screen width and the inflated children runs from the global layout
        // listener. The listener is never removed, so it fires on every layout pass of the tree;
        // the isInited check turns all passes after the first into no-ops.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (!isInited) {
                LogUtil.i(TAG, "width:${width}")
                // The flag is set before any work. Steps below, such as assigning adapters,
                // trigger further layout passes that call this listener again, and those passes
                // must skip the block.
                isInited = true
                //应该有的宽度
                val shouldWidth = ScreenUtil.getScreenRealWidth(context as Activity) - resources.getDimension(R.dimen.qb_px_24)
                //应该有的高度
                val shouldHeight = resources.getDimension(R.dimen.qb_px_190).toInt()
                //参照系 平分成31份
                val splite = 31f
                //右边小键盘宽度
                val smallWidth = shouldWidth * 14 / splite
                LogUtil.i(TAG, "smallWidth:$smallWidth")
                //设置右边小键盘宽度
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    // Widths are parts of shouldWidth, the real screen width minus the qb_px_24
                    // dimension, split into 31 parts. This block gets 14 parts, the key grid 12
                    // and the spacer 2, so 12 + 2 equals the 14 given here. With a shouldWidth of
                    // 3100 px that is 1400, 1200 and 200 px. All three get the qb_px_190 height.
                    // The context must be an Activity, or the cast in the width calculation
                    // throws.
                    width = smallWidth.toInt()
                    height = shouldHeight.toInt()
                }
                //设置中间键盘大小宽度
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    // Twelve of 31 parts for a 12-column grid makes each column shouldWidth / 31
                    // wide, which is 100 px in the 3100 px example. toInt truncates, so a 3000 px
                    // shouldWidth gives 1161 rather than 1161.29.
                    width = (shouldWidth * 12 / splite).toInt()
                    height = shouldHeight.toInt()
                }
                //设置小键盘和中间键盘的间距
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    // Takes the remaining 2 of the 14 parts, so the key grid and this layout
                    // together match the block width set above, apart from truncation.
                    width = (shouldWidth * 2 / splite).toInt()
                    height = shouldHeight.toInt()
                }

                //右边在最左拉到，见缝隙的最右就是
                smallTransDistance = (smallWidth + resources.getDimension(R.dimen.qb_px_10))
                // smallTransDistance is the block width plus the qb_px_10 dimension. The block
                // starts shifted right by that amount. For the 3100 px example this is 1400 px
                // plus the qb_px_10 value. Both open_ck animations read the field again.
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX = smallTransDistance

                // Toggling open_ck starts a 250 ms translate animation on the numpad block.
                // Checking passes 0 to smallTransDistance to translateAnimationRight. Unchecking
                // passes smallTransDistance to 0 to translateAnimationLeft. startAnimation is
                // used, so the block's translationX property itself is not changed by this
                // handler.
                findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        val animation = AnimationUtils().translateAnimationRight(0f, smallTransDistance, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    } else {
                        val animation = AnimationUtils().translateAnimationLeft(smallTransDistance, 0f, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    }
                }

                // A shortcut click presses every code of the entry in order and then releases them
                // in reverse, so modifiers go down before the main key and come up after it.
                // handleShortFunkeyKey runs before each sendKeyEvent so that the flags sent with
                // that event already include the modifier being pressed or released. For Ctrl + c,
                // the c press and the c release both go out with left Ctrl reported as held. This
                // path bypasses onBlackKeyboard, so no cancelHolder runs afterwards.
                shortcutsAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val shortcut = adapter.getItem(position) as ShortCutsEntity
                    shortcut.keycodes.forEach {
                        handleShortFunkeyKey(it.toInt(), true)
                        sendKeyEvent(it.toInt(), true)
                    }
                    shortcut.keycodes.reversed().forEach {
                        handleShortFunkeyKey(it.toInt(), false)
                        sendKeyEvent(it.toInt(), false)
                    }
                }

                // Nine columns for the nine shortcut entries lay them out in one row. The
                // decoration is given the column count and qb_px_4 spacing for both directions.
                findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                    layoutManager = GridLayoutManager(context, 9)
                    addItemDecoration(GridSpacingItemDecorationTwo(9, context.resources.getDimension(R.dimen.qb_px_4).toInt(), context.resources.getDimension(R.dimen.qb_px_4).toInt(), false))
                    adapter = shortcutsAdapter
                }

                findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                    // Uses the same 31-part unit as the width split above. The span lookup
                    // converts each key's keyType into columns.
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = fnAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = fnAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                // keyType 0 means no width was given. Such keys take 2 columns, so
                                // the twelve F keys occupy 24 of the 31 columns.
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_left).apply {
                    // The main block uses 31 columns like the Fn row, and every leftKeys row adds
                    // up to 31, so rows never wrap early.
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = leftAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = leftAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                    // Twelve columns match the 12 parts of width given to this grid. A key's
                    // on-screen width here is keyType (or 2) times shouldWidth / 31.
                    layoutManager = GridLayoutManager(context, 12)
                    adapter = rightAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = rightAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }
                // Posted, so it runs after the current layout work has finished. The numpad
                // block's box is unchecked, which runs its change handler only if the box was
                // checked, and the shortcut and Fn rows start hidden. They become visible only
                // when the shortcuts key (-110) or the Fn key (-105) reports state 1 to
                // onFunctionKeyStateChange.
                findViewById<RecyclerView>(R.id.blackfull_right1).post {
                    findViewById<CheckBox>(R.id.open_ck).isChecked = false
                    findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.blackfull_fn).visibility = View.GONE

                }
                //负
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                    // Inside apply this assignment targets the key view's own keyboardListener,
                    // giving it this keyboard. The numpad minus key sits outside the grid
                    // adapters, so it is wired by hand here.
                    keyboardListener = this@BlackFullKeyboard
                    // The numpad minus (458838), plus (458839) and Enter keys are set up
                    // individually. The numpad Enter reuses 458792, the same code as the main
                    // Enter in leftKeys, so the receiver cannot tell the two apart by code.
                    setBlackKey(
                        BlackFullKeyEntity(
                            458838,
                            "-",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //加
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458839,
                            "+",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //会车
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                    keyboardListener = this@BlackFullKeyboard
                    // Same code as the main Enter; only the key view differs.
                    setBlackKey(
                        BlackFullKeyEntity(
                            458792,
                            "Enter",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }

                // The box is loaded from LoginManager.keyboardAutoShow before its change listener
                // is attached, so loading does not write the value back. After that, every toggle
                // stores the new state. showKeyboardAnim reloads the box on each show.
                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked = LoginManager.keyboardAutoShow
                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { buttonView, isChecked ->
                    LoginManager.keyboardAutoShow = isChecked
                }
                // The alpha and scale buttons make their slider visible and bring it to the front
                // so it draws above the keys.
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).bringToFront()
                }

                // Posted so the slider gets its listener and the saved alpha after the current
                // pass. lastAlpha is not set by this setup, so the first showKeyboardAnim(true)
                // finds it different from the saved value and reapplies the alpha, unless
                // onAlphaSelect has already run.
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).alphaSelectListener = this@BlackFullKeyboard
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
                }

                // The scale slider's listener is not set here; callers supply it through
                // setScaleChangeListener.
                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).bringToFront()
                }
                // The panel background gets a click handler with no action.
                findViewById<LinearLayout>(R.id.keyboardlayout).onClick { }
                // The close and switch-keyboard buttons get handler objects that are built with
                // this view.
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick(BlackFullKeyboardClosure1x19(this@BlackFullKeyboard))
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick(BlackFullKeyboardClosure1x20(this@BlackFullKeyboard))
                // Picks the panel background from the saved alpha. 20 and 60 have their own
                // drawables, and every other value, including one never saved, uses the 80
                // drawable. onAlphaSelect applies the same mapping and also updates the buttons.
                when (LoginManager.keyboardAlpha) {
                    20 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black20)
                    }
                    60 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black60)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black80)
                    }
                }
            }

        }
        //Win、Shift、Ctrl、Alt（左右）及Caps、Num、Insert
        functionKeyMap[458979] = false
        // 458983 is right Win by sendKeyEvent's labels. No key table contains it, but it is still
        // seeded, so it reads as false.
        functionKeyMap[458983] = false
        functionKeyMap[458977] = false
        functionKeyMap[458981] = false
        functionKeyMap[458976] = false
        functionKeyMap[458980] = false
        functionKeyMap[458978] = false
        functionKeyMap[458982] = false
        // The Caps (458809), Num (458835) and Insert (458825) seeds are overwritten straight away
        // by changesKeyState below.
        functionKeyMap[458809] = false
        functionKeyMap[458835] = false
        functionKeyMap[458825] = false

        // Runs before the first layout. No key views are laid out yet, so the loops in
        // changesKeyState find no children. Only the three map entries and the two lock flags
        // change: Caps false, Num true, Insert false.
        changesKeyState(0, 1, 0)//大写锁定关，数字锁定开，insert关
    }

    /**
     * Same steps as the one-argument constructor, with attrs passed to the superclass. The three
     * bodies are identical, so any change to setup has to be repeated in each.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_blackfullkeyboard, this, true)

        // Same one-time layout setup, guarded by the shared isInited flag.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (!isInited) {
                LogUtil.i(TAG, "width:${width}")
                isInited = true
                //应该有的宽度
                val shouldWidth = ScreenUtil.getScreenRealWidth(context as Activity) - resources.getDimension(R.dimen.qb_px_24)
                //应该有的高度
                val shouldHeight = resources.getDimension(R.dimen.qb_px_190).toInt()
                //参照系 平分成31份
                val splite = 31f
                //右边小键盘宽度
                val smallWidth = shouldWidth * 14 / splite
                LogUtil.i(TAG, "smallWidth:$smallWidth")
                //设置右边小键盘宽度
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    width = smallWidth.toInt()
                    height = shouldHeight.toInt()
                }
                //设置中间键盘大小宽度
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    width = (shouldWidth * 12 / splite).toInt()
                    height = shouldHeight.toInt()
                }
                //设置小键盘和中间键盘的间距
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    width = (shouldWidth * 2 / splite).toInt()
                    height = shouldHeight.toInt()
                }

                //右边在最左拉到，见缝隙的最右就是
                smallTransDistance = (smallWidth + resources.getDimension(R.dimen.qb_px_10))
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX = smallTransDistance

                findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        val animation = AnimationUtils().translateAnimationRight(0f, smallTransDistance, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    } else {
                        val animation = AnimationUtils().translateAnimationLeft(smallTransDistance, 0f, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    }
                }

                shortcutsAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val shortcut = adapter.getItem(position) as ShortCutsEntity
                    shortcut.keycodes.forEach {
                        handleShortFunkeyKey(it.toInt(), true)
                        sendKeyEvent(it.toInt(), true)
                    }
                    shortcut.keycodes.reversed().forEach {
                        handleShortFunkeyKey(it.toInt(), false)
                        sendKeyEvent(it.toInt(), false)
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                    layoutManager = GridLayoutManager(context, 9)
                    addItemDecoration(GridSpacingItemDecorationTwo(9, context.resources.getDimension(R.dimen.qb_px_4).toInt(), context.resources.getDimension(R.dimen.qb_px_4).toInt(), false))
                    adapter = shortcutsAdapter
                }

                findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = fnAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = fnAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_left).apply {
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = leftAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = leftAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                    layoutManager = GridLayoutManager(context, 12)
                    adapter = rightAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = rightAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.blackfull_right1).post {
                    findViewById<CheckBox>(R.id.open_ck).isChecked = false
                    findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.blackfull_fn).visibility = View.GONE

                }
                //负
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458838,
                            "-",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //加
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458839,
                            "+",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //会车
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458792,
                            "Enter",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }

                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked = LoginManager.keyboardAutoShow
                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { buttonView, isChecked ->
                    LoginManager.keyboardAutoShow = isChecked
                }
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).bringToFront()
                }

                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).alphaSelectListener = this@BlackFullKeyboard
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
                }

                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).bringToFront()
                }
                findViewById<LinearLayout>(R.id.keyboardlayout).onClick { }
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick(BlackFullKeyboardClosure1x19(this@BlackFullKeyboard))
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick(BlackFullKeyboardClosure1x20(this@BlackFullKeyboard))
                when (LoginManager.keyboardAlpha) {
                    20 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black20)
                    }
                    60 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black60)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black80)
                    }
                }
            }

        }
        //Win、Shift、Ctrl、Alt（左右）及Caps、Num、Insert
        functionKeyMap[458979] = false
        functionKeyMap[458983] = false
        functionKeyMap[458977] = false
        functionKeyMap[458981] = false
        functionKeyMap[458976] = false
        functionKeyMap[458980] = false
        functionKeyMap[458978] = false
        functionKeyMap[458982] = false
        functionKeyMap[458809] = false
        functionKeyMap[458835] = false
        functionKeyMap[458825] = false

        // Same lock defaults as in the one-argument constructor.
        changesKeyState(0, 1, 0)//大写锁定关，数字锁定开，insert关
    }

    /**
     * Same steps again, with attrs and defStyleAttr passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_blackfullkeyboard, this, true)

        // Same one-time layout setup as the other constructors.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (!isInited) {
                LogUtil.i(TAG, "width:${width}")
                isInited = true
                //应该有的宽度
                val shouldWidth = ScreenUtil.getScreenRealWidth(context as Activity) - resources.getDimension(R.dimen.qb_px_24)
                //应该有的高度
                val shouldHeight = resources.getDimension(R.dimen.qb_px_190).toInt()
                //参照系 平分成31份
                val splite = 31f
                //右边小键盘宽度
                val smallWidth = shouldWidth * 14 / splite
                LogUtil.i(TAG, "smallWidth:$smallWidth")
                //设置右边小键盘宽度
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).layoutParams.apply {
                    width = smallWidth.toInt()
                    height = shouldHeight.toInt()
                }
                //设置中间键盘大小宽度
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutParams.apply {
                    width = (shouldWidth * 12 / splite).toInt()
                    height = shouldHeight.toInt()
                }
                //设置小键盘和中间键盘的间距
                findViewById<LinearLayout>(R.id.blackfull_right2).layoutParams.apply {
                    width = (shouldWidth * 2 / splite).toInt()
                    height = shouldHeight.toInt()
                }

                //右边在最左拉到，见缝隙的最右就是
                smallTransDistance = (smallWidth + resources.getDimension(R.dimen.qb_px_10))
                findViewById<RelativeLayout>(R.id.blackfull_right_layout).translationX = smallTransDistance

                findViewById<CheckBox>(R.id.open_ck).onCheckedChange { _, isChecked ->
                    if (isChecked) {
                        val animation = AnimationUtils().translateAnimationRight(0f, smallTransDistance, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    } else {
                        val animation = AnimationUtils().translateAnimationLeft(smallTransDistance, 0f, 250)
                        findViewById<RelativeLayout>(R.id.blackfull_right_layout).startAnimation(animation)
                    }
                }

                shortcutsAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val shortcut = adapter.getItem(position) as ShortCutsEntity
                    shortcut.keycodes.forEach {
                        handleShortFunkeyKey(it.toInt(), true)
                        sendKeyEvent(it.toInt(), true)
                    }
                    shortcut.keycodes.reversed().forEach {
                        handleShortFunkeyKey(it.toInt(), false)
                        sendKeyEvent(it.toInt(), false)
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_shortcuts).apply {
                    layoutManager = GridLayoutManager(context, 9)
                    addItemDecoration(GridSpacingItemDecorationTwo(9, context.resources.getDimension(R.dimen.qb_px_4).toInt(), context.resources.getDimension(R.dimen.qb_px_4).toInt(), false))
                    adapter = shortcutsAdapter
                }

                findViewById<RecyclerView>(R.id.blackfull_fn).apply {
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = fnAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = fnAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_left).apply {
                    layoutManager = GridLayoutManager(context, 31)
                    adapter = leftAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = leftAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }

                findViewById<RecyclerView>(R.id.blackfull_right1).apply {
                    layoutManager = GridLayoutManager(context, 12)
                    adapter = rightAdapter
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val data = rightAdapter.data[position]
                            //未指定宽度的按键占2格
                            if (data.keyType == 0) {
                                return 2
                            }
                            return data.keyType
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.blackfull_right1).post {
                    findViewById<CheckBox>(R.id.open_ck).isChecked = false
                    findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.blackfull_fn).visibility = View.GONE

                }
                //负
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458838,
                            "-",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //加
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458839,
                            "+",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }
                //会车
                findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).apply {
                    keyboardListener = this@BlackFullKeyboard
                    setBlackKey(
                        BlackFullKeyEntity(
                            458792,
                            "Enter",
                            null,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            false,
                            false,
                            false,
                            false,
                            isHaveHolder = true
                        )
                    )
                }

                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked = LoginManager.keyboardAutoShow
                findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).onCheckedChange { buttonView, isChecked ->
                    LoginManager.keyboardAutoShow = isChecked
                }
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).onClick {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).bringToFront()
                }

                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).post {
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).alphaSelectListener = this@BlackFullKeyboard
                    findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
                }

                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).onClick {
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).visibility = View.VISIBLE
                    findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).bringToFront()
                }
                findViewById<LinearLayout>(R.id.keyboardlayout).onClick { }
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).onClick(BlackFullKeyboardClosure1x19(this@BlackFullKeyboard))
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).onClick(BlackFullKeyboardClosure1x20(this@BlackFullKeyboard))
                when (LoginManager.keyboardAlpha) {
                    20 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black20)
                    }
                    60 -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black60)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.keyboardlayout).setBackgroundResource(R.drawable.bg_cor8_black80)
                    }
                }
            }

        }
        //Win、Shift、Ctrl、Alt（左右）及Caps、Num、Insert
        functionKeyMap[458979] = false
        functionKeyMap[458983] = false
        functionKeyMap[458977] = false
        functionKeyMap[458981] = false
        functionKeyMap[458976] = false
        functionKeyMap[458980] = false
        functionKeyMap[458978] = false
        functionKeyMap[458982] = false
        functionKeyMap[458809] = false
        functionKeyMap[458835] = false
        functionKeyMap[458825] = false

        // Same lock defaults as in the other constructors.
        changesKeyState(0, 1, 0)//大写锁定关，数字锁定开，insert关
    }


    //右边小键盘移动距离
    internal var smallTransDistance = 0f

    //缩放滑竿回调
    fun setScaleChangeListener(listener: OnScaleSelectListener) {
        // The slider exists from inflation in the constructor, so this can be called before the
        // first layout. The listener is stored on the slider, not in this class.
        findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).listener = listener
    }

    fun setCustomKeyboardListener(listener: OnCustomKeyboardListener) {
        // Sets the receiver for every event built by sendKeyEvent. While it is null, sendKeyEvent
        // still computes each event and then drops it.
        keyboardListener = listener
    }

    override fun onBlackKeyboard(keyView: BlackFullKeyView, keycode: Int, isPress: Boolean) {
        LogUtil.i(TAG, "onBlackKeyboard $keycode isPress:$isPress")

        when (keycode) {
            -108 -> {//WWW.
                // Only the release types the text, so a press sends nothing and skips
                // cancelHolder. The release sends three press/release pairs of 458778 (the "w"
                // entry), then one pair of 458807 ("."). Each event goes through sendKeyEvent, so
                // it carries the current Caps and Num bits.
                if (!isPress) {
                    sendKeyEvent(458778, true)
                    sendKeyEvent(458778, false)
                    sendKeyEvent(458778, true)
                    sendKeyEvent(458778, false)
                    sendKeyEvent(458778, true)
                    sendKeyEvent(458778, false)
                    sendKeyEvent(458807, true)
                    sendKeyEvent(458807, false)
                }
            }
            -109 -> {//.COM
                // On release, sends press/release pairs for "." (458807), then c (458758), o
                // (458770) and m (458768), in that order.
                if (!isPress) {
                    sendKeyEvent(458807, true)
                    sendKeyEvent(458807, false)
                    sendKeyEvent(458758, true)
                    sendKeyEvent(458758, false)
                    sendKeyEvent(458770, true)
                    sendKeyEvent(458770, false)
                    sendKeyEvent(458768, true)
                    sendKeyEvent(458768, false)
                }
            }
            -110 -> {//快捷键
                // Returns before cancelHolder, so releasing the shortcuts key leaves the other key
                // views untouched.
                return
            }
            -111 -> {//中英切换：Win+Space
                // Both codes take the same press state. A press sends Win down then Space down. A
                // release sends Win up then Space up, so release order is not reversed the way the
                // shortcut handler does it.
                sendKeyEvent(458979, isPress)
                sendKeyEvent(458796, isPress)
            }
            -105 -> {//Fn
                // Like the shortcuts key, Fn sends nothing and returns before cancelHolder.
                return
            }
            else -> {
                // Every other code, including modifiers and the three hand-wired numpad keys, is
                // sent as is, with the lock bits added inside sendKeyEvent.
                sendKeyEvent(keycode, isPress)
            }
        }
        // On release, every laid-out key view in the main and navigation grids gets
        // cancelViewHolder(false). The Fn row and the three numpad keys outside the grids are not
        // included.
        if (!isPress) {
            cancelHolder()
        }
    }

    /**
     * Called when a toggling key changes state. State 1 means on, and any other value means off.
     * The map entry is written first so the checks below read the new value. Codes with no seed
     * are stored too, which is how -105 and -110 gain entries.
     */
    override fun onFunctionKeyStateChange(keycode: Int, state: Int) {
        LogUtil.i(TAG, "statechange  code:$keycode  state:$state")
        functionKeyMap[keycode] = state == 1
        // Either Shift being on puts the main grid into shift display. Turning one Shift off while
        // the other stays on keeps it.
        if (458977 == keycode || 458981 == keycode) {//shift
            changShiftMode(functionKeyMap[458977] == true || functionKeyMap[458981] == true)
        }
        // Shows the Fn row exactly while the Fn entry is true.
        if (-105 == keycode) {//Fn
            changeFn(functionKeyMap[-105] == true)
        }
        // Shows the shortcut row exactly while the shortcuts entry is true.
        if (-110 == keycode) {//快捷键
            changeShortCuts(functionKeyMap[-110] == true)
        }

        if (458809 == keycode) {//CAPS
            // Shift inverts Caps. With either Shift on, caps lock becomes true when the Caps entry
            // has just turned off, and false when it has turned on. For example, Caps reported as
            // 1 while left Shift is on gives isCapLocksed false; the same report without Shift
            // gives true. capsChange then pushes the result to the grids.
            isCapLocksed = if (functionKeyMap[458977] == true || functionKeyMap[458981] == true) {
                functionKeyMap[458809] == false
            } else {
                functionKeyMap[458809] == true
            }
            capsChange()
        }

        // isNumLocksed follows the Num entry directly, and numLockChange pushes it to the
        // navigation and numpad grid. The new value affects the mod bits of every later
        // sendKeyEvent.
        if (458835 == keycode) {//number
            isNumLocksed = functionKeyMap[458835] == true
            numLockChange()
        }
    }

    //快捷键中的Shift、Ctrl、Alt、Win记录按下状态
    private fun handleShortFunkeyKey(keycode: Int, isPress: Boolean) {
        // Only left Shift, left Ctrl, left Alt and left Win (by sendKeyEvent's labels) are
        // recorded, so sendKeyEvent reports them as held while a shortcut is being sent. Other
        // shortcut codes leave the map unchanged. The same map entries are also written by
        // onFunctionKeyStateChange, so a shortcut release sets them to false even if the key view
        // still shows them on.
        if (listOf(458977, 458976, 458978, 458979).contains(keycode)) {
            functionKeyMap[keycode] = isPress
        }

    }

    /**
     * Builds one event for keyboardListener. mod starts at 4 for a press and 0 for a release,
     * gains 2 while num lock is on and 1 while caps lock is on. The Num and Caps keys leave out
     * their own bit. With Num on and Caps off, pressing "a" gives 4 or 2 = 6 and releasing it
     * gives 2. Pressing the Num key itself with Caps on gives 4 or 1 = 5.
     */
    fun sendKeyEvent(keycode: Int, isPress: Boolean) {

        //4：按下
        var mod = if (isPress) 4 else 0

        // Excludes the Num key's own code, so toggling Num is not flagged with the lock it is
        // changing.
        if (isNumLocksed && keycode != 458835) {
            mod = mod or 2
        }
        // The same exclusion applies to Caps, using isCapLocksed, which may already reflect Shift
        // inversion from onFunctionKeyStateChange.
        if (isCapLocksed && keycode != 458809) {
            mod = mod or 1
        }

        // Flag arguments come from functionKeyMap, with false for absent codes. The first flag is
        // true if caps lock is on or code 16 has a true entry. Codes 16, 17 and 18 can only be
        // written through onFunctionKeyStateChange. The sixth argument is always false.
        keyboardListener?.onKeyboardDown(
            keycode,
            mod,
            functionKeyMap[16] ?: false || isCapLocksed,
            functionKeyMap[458977] ?: false,//左Shift
            functionKeyMap[458981] ?: false,//右Shift
            false,
            functionKeyMap[458979] ?: false,//左Win
            functionKeyMap[458983] ?: false,//右Win
            functionKeyMap[17] ?: false,
            functionKeyMap[458976] ?: false,//左Ctrl
            functionKeyMap[458980] ?: false,//右Ctrl
            functionKeyMap[18] ?: false,
            functionKeyMap[458978] ?: false,//左Alt
            functionKeyMap[458982] ?: false//右Alt
        )
    }

    /**
     * Alpha last applied by onAlphaSelect. It starts at 0, so the first call with any nonzero
     * alpha is applied, and showKeyboardAnim compares it with the saved value.
     */
    private var lastAlpha: Int = 0

    override fun onAlphaSelect(alpha: Int) {
        // A repeated selection of the same alpha returns before anything is saved or redrawn.
        if (lastAlpha == alpha) {
            return
        }

        // Saved to LoginManager.keyboardAlpha, which the first layout setup, changeFn and
        // showKeyboardAnim read back.
        LoginManager.keyboardAlpha = alpha
        lastAlpha = alpha

        // 20 and 60 get their own background, and any other value gets the 80 drawable, matching
        // the first layout setup.
        findViewById<LinearLayout>(R.id.keyboardlayout).run {
            when (alpha) {
                20 -> {
                    setBackgroundResource(R.drawable.bg_cor8_black20)
                }
                60 -> {
                    setBackgroundResource(R.drawable.bg_cor8_black60)
                }
                else -> {
                    setBackgroundResource(R.drawable.bg_cor8_black80)
                }
            }
        }
        // The shortcut adapter takes the alpha as a field and redraws all items.
        shortcutsAdapter.alphavalue = alpha
        shortcutsAdapter.notifyDataSetChanged()
        // For each grid, positions 0 up to the layout manager's current child count are looked up.
        // Positions with no laid-out view return null and are skipped, as are items without a
        // blacfullkey view. Items bound later are not updated here.
        findViewById<RecyclerView>(R.id.blackfull_fn).apply {
            val num = layoutManager?.childCount ?: 0
            for (i in 0 until num) {
                findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.updateAlpha(alpha)
                }
            }
        }
        // Same refresh for the main block.
        findViewById<RecyclerView>(R.id.blackfull_left).apply {
            val num = layoutManager?.childCount ?: 0
            for (i in 0 until num) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.updateAlpha(alpha)
                }
            }
        }
        // Same refresh for the navigation and numpad block.
        findViewById<RecyclerView>(R.id.blackfull_right1).apply {
            val num = layoutManager?.childCount ?: 0
            for (i in 0 until num) {
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.updateAlpha(alpha)
                }
            }
        }
        // The three numpad keys outside the grids are updated directly. These lookups have no null
        // check, so the layout must contain all three.
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_minus).updateAlpha(alpha)
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_plus).updateAlpha(alpha)
        findViewById<BlackFullKeyView>(R.id.blacfullkey_nompad_enter).updateAlpha(alpha)

        // The buttons, both sliders and the top bar follow the same 20, 60 or other split, using
        // the bordered drawables.
        when (alpha) {
            20 -> {
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<LinearLayout>(R.id.toplayout).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black20_border_979797)
            }
            60 -> {
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<LinearLayout>(R.id.toplayout).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black60_border_979797)


            }
            else -> {
                findViewById<ImageView>(R.id.blackfullkeyboard_alpha_btn).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<TextView>(R.id.blackfullkeyboard_transkeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<ImageView>(R.id.blackfullkeyboard_scale_btn).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<LinearLayout>(R.id.toplayout).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)
                findViewById<ImageView>(R.id.fullclosekeyboard_btn).setBackgroundResource(R.drawable.bg_cor4_black80_border_979797)


            }
        }
    }

    /**
     * 切換大小寫模式
     */
    private fun capsChange() {
        // Pushes isCapLocksed to the laid-out key views of the main and navigation grids; the Fn
        // row is left out. The key view lookup has no null check here, so each laid-out item in
        // these grids must contain a blacfullkey view.
        findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
                }
            }
        }
        // Same push for the navigation and numpad grid.
        findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleCaps(isCapLocksed)
                }
            }

        }
    }

    /**
     * 切換小鍵盤是否為數字模式
     */
    private fun numLockChange() {
        // Only the navigation and numpad grid is updated, because the main block holds no keys
        // built with isNumLock set.
        findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.run {
                    val child = this
                    child.findViewById<BlackFullKeyView>(R.id.blacfullkey).toggleNumLocks(isNumLocksed)
                }
            }

        }
    }

    /**
     * 取消特殊按键
     */
    private fun cancelHolder(isAll: Boolean? = false) {
        // isAll defaults to false for key releases from onBlackKeyboard. showKeyboardAnim passes
        // true when hiding. The lookup is null-safe, unlike capsChange and changShiftMode.
        findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.cancelViewHolder(isAll)
                }
            }
        }
        // Same call for the navigation and numpad grid.
        findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.cancelViewHolder(isAll)
                }
            }
        }
    }

    /**
     * 切換shift模式
     */
    private fun changShiftMode(isShifMode: Boolean) {
        // Only the main grid is switched, since only leftKeys entries carry second labels such as
        // "!" or "{".
        findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey).shiftDown(isShifMode)
                }
            }
        }
    }

    /**
     * Shows or hides the Fn row, then sets the alpha of its laid-out keys from
     * LoginManager.keyboardAlpha, so the row that appears matches the saved alpha.
     */
    private fun changeFn(isPress: Boolean) {
        findViewById<RecyclerView>(R.id.blackfull_fn).visibility = if (isPress) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_fn).layoutManager?.findViewByPosition(i)
                    ?.findViewById<BlackFullKeyView>(R.id.blacfullkey)?.updateAlpha(LoginManager.keyboardAlpha)
            }
        }
    }

    /**
     * Only visibility changes. The shortcut items keep the alpha last set in onAlphaSelect.
     */
    private fun changeShortCuts(isPress: Boolean) {
        findViewById<RecyclerView>(R.id.blackfull_shortcuts).visibility = if (isPress) View.VISIBLE else View.GONE
    }


    /**
     * 开关键盘的动画
     */
    fun showKeyboardAnim(isShow: Boolean, callBack: () -> Unit) {
        // On show, the saved alpha is reapplied, and the slider moved to it, when it differs from
        // lastAlpha. That is always the case on the first show unless onAlphaSelect has already
        // run. The auto-show box is then reloaded from LoginManager.
        if (isShow){
            if (lastAlpha != LoginManager.keyboardAlpha){
                onAlphaSelect(LoginManager.keyboardAlpha)
                findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).checkAlpha(LoginManager.keyboardAlpha)
            }
            findViewById<CheckBox>(R.id.blackfullkeyboard_auto_ck).isChecked = LoginManager.keyboardAutoShow
            // The slide-in starts only from GONE or INVISIBLE. If the view is already visible,
            // nothing animates and callBack is not handed to any listener.
            if (visibility == GONE || visibility == INVISIBLE) {
                visibility = VISIBLE
                // callBack goes to the listener object together with this view. This method never
                // calls it directly.
                val inAnim = AnimationUtils.translateAnimationOut(100)
                inAnim.setAnimationListener(BlackFullKeyboardShowKeyboardAnimClosure1x1(this, callBack))
                startAnimation(inAnim)
            }
        }else{
            // Hiding first calls cancelViewHolder(true) on the laid-out keys of the main and
            // navigation grids, then animates out only if the view is VISIBLE. This method does
            // not change visibility itself.
            cancelHolder(true)
            if (visibility == VISIBLE) {
                var outAnim = AnimationUtils.translateAnimationIn(100)
                outAnim.setAnimationListener(BlackFullKeyboardShowKeyboardAnimClosure2x1(this, callBack))
                startAnimation(outAnim)
            }
        }
    }

    /**
     * Sets Caps, Num and Insert together from outside. For example, changesKeyState(1, 0, 0) turns
     * caps lock on and num lock off. Unlike onFunctionKeyStateChange, Shift is not taken into
     * account, and capsChange and numLockChange are not called.
     */
    fun changesKeyState(capState: Int, numLockState: Int, insertState: Int) {
        LogUtil.i(TAG, "$capState $numLockState $insertState")
        // Values other than 1 count as off. The map and the lock flags are updated first so
        // sendKeyEvent sees the new locks.
        functionKeyMap[458809] = capState == 1
        functionKeyMap[458835] = numLockState == 1
        isCapLocksed = capState == 1
        isNumLocksed = numLockState == 1
        functionKeyMap[458825] = insertState == 1
        // Each laid-out key view of the main and navigation grids receives the three raw values,
        // not the booleans stored above.
        findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_left).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey).changsKeyState(capState, numLockState, insertState)
                }
            }
        }
        findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.apply {
            for (i in 0 until childCount) {
                findViewById<RecyclerView>(R.id.blackfull_right1).layoutManager?.findViewByPosition(i)?.run {
                    this.findViewById<BlackFullKeyView>(R.id.blacfullkey).changsKeyState(capState, numLockState, insertState)
                }
            }
        }
    }

    //小键盘按键在非数字模式下对应的功能键
    private fun getNumLockTransCode(keycode: Int): Int {
        // Maps each numpad code to the code of the key named by its second label or icon. For
        // example, 458847 (7/Home) maps to 458826 (Home), 458848 (8 with the up icon) maps to
        // 458834 (the up arrow key), and 458850 (0/Ins) maps to 458825 (Insert). Codes without a
        // branch come back unchanged.
        return when (keycode) {
            458847 -> {
                458826
            }
            458848 -> {
                458834
            }
            458849 -> {
                458827
            }
            458841 -> {
                458829
            }
            458842 -> {
                458833
            }
            458843 -> {
                458830
            }
            458844 -> {
                458832
            }
            458845 -> {
                12//淨空字符鍵
            }

            458846 -> {
                458831
            }
            458850 -> {
                458825
            }
            458851 -> {
                458828
            }
            else -> {
                keycode
            }
        }
    }
}
