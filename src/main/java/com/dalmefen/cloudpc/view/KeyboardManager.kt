/*
 * Translates key input from three sources into one shared virtual key code space and forwards it
 * to the listener. Android key codes go through androidKeys in onKeyDown and onKeyUp. FDKMButton
 * reports go through mouseKey and fdKeys in handlerFdKM_KeyEvents. onKeyboardDown passes an
 * already translated code straight through with its modifier flags. The tables are filled once in
 * init and only read afterwards; the two lock flags are the only state that changes, and only
 * handlerFdKM_KeyEvents touches them. A press is sent with flag 4 and a release with 0, and lock
 * bits 2 and 1 are added only on the FDKMButton path.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.util.SparseArray
import com.tormeren.sdk.android.FDKMButton
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.SDL2

/**
 * The listener is a nullable var, so every forward uses a safe call. While it is null, events are
 * still looked up and logged, and onKeyDown and onKeyUp still return true for mapped codes, but
 * nothing is delivered.
 */
class KeyboardManager(val context: Context, var listener: OnKeyboardListener?) {
    private val TAG = "KeyboardManager"
    /**
     * String labels keyed by virtual key code, filled in init.
     */
    private val vkeyNames = SparseArray<String>()
    /**
     * Maps Android KeyEvent key codes to virtual key codes. For a missing entry SparseArray.get
     * returns null, which onKeyDown and onKeyUp treat as not handled.
     */
    private val androidKeys = SparseArray<Int>()
    /**
     * Maps FDKMButton keyId values to virtual key codes. For most entries the value is the keyId
     * plus 458752, e.g. 4 gives 458756 for a and 98 gives 458850 for keypad 0. The modifier ids
     * 108 to 115, non-US hash 50 and keypad enter 88 break that pattern.
     */
    private val fdKeys = SparseArray<Int>()
    /**
     * keyIds that handlerFdKM_KeyEvents sends to processMouseKey instead of looking them up in
     * fdKeys. That check runs first, and none of these five ids has an fdKeys entry.
     */
    private val mouseKey = ArrayList<Int>()
    /**
     * Lock states kept for the FDKMButton path only. Both start false and flip on each NumLock or
     * Caps Lock release seen by handlerFdKM_KeyEvents; there they add bits 2 and 1 to the flag of
     * every other mapped key.
     */
    private var isExternalNumlockOpen = false
    private var isExternalCapslockOpen = false

    init {
        mouseKey.add(100)
        mouseKey.add(101)
        mouseKey.add(102)
        mouseKey.add(105)
        mouseKey.add(106)

        // Each label is keyed by the value the key tables below give that key, e.g. 458796 is what
        // both tables assign to space.
        vkeyNames.put(17, "Ctrl")
        vkeyNames.put(16, "Shift")
        vkeyNames.put(18, "Alt")
        vkeyNames.put(458979, "Win")
        vkeyNames.put(458810, "F1")
        vkeyNames.put(458811, "F2")
        vkeyNames.put(458812, "F3")
        vkeyNames.put(458813, "F4")
        vkeyNames.put(458814, "F5")
        vkeyNames.put(458815, "F6")
        vkeyNames.put(458816, "F7")
        vkeyNames.put(458817, "F8")
        vkeyNames.put(458818, "F9")
        vkeyNames.put(458819, "F10")
        vkeyNames.put(458820, "F11")
        vkeyNames.put(458821, "F12")
        vkeyNames.put(458825, "Ins")
        vkeyNames.put(458828, "Del")
        vkeyNames.put(458827, "PgUp")
        vkeyNames.put(458830, "PdDn")
        vkeyNames.put(458826, "Home")
        vkeyNames.put(458829, "End")
        vkeyNames.put(458794, "Back")
        vkeyNames.put(458795, "Tab")
        vkeyNames.put(458792, "Enter")
        vkeyNames.put(458834, "\u2191")
        vkeyNames.put(458796, "\u7a7a\u683c")
        vkeyNames.put(458832, "\u2190")
        vkeyNames.put(458833, "\u2193")
        vkeyNames.put(458831, "\u2192")
        vkeyNames.put(458809, "Caps")
        vkeyNames.put(458793, "ESC")
        vkeyNames.put(458791, "0")
        vkeyNames.put(458782, "1")
        vkeyNames.put(458783, "2")
        vkeyNames.put(458784, "3")
        vkeyNames.put(458785, "4")
        vkeyNames.put(458786, "5")
        vkeyNames.put(458787, "6")
        vkeyNames.put(458788, "7")
        vkeyNames.put(458789, "8")
        vkeyNames.put(458790, "9")
        vkeyNames.put(458756, "A")
        vkeyNames.put(458757, "B")
        vkeyNames.put(458758, "C")
        vkeyNames.put(458759, "D")
        vkeyNames.put(458760, "E")
        vkeyNames.put(458761, "F")
        vkeyNames.put(458762, "G")
        vkeyNames.put(458763, "H")
        vkeyNames.put(458764, "I")
        vkeyNames.put(458765, "J")
        vkeyNames.put(458766, "K")
        vkeyNames.put(458767, "L")
        vkeyNames.put(458768, "M")
        vkeyNames.put(458769, "N")
        vkeyNames.put(458770, "O")
        vkeyNames.put(458771, "P")
        vkeyNames.put(458772, "Q")
        vkeyNames.put(458773, "R")
        vkeyNames.put(458774, "S")
        vkeyNames.put(458775, "T")
        vkeyNames.put(458776, "U")
        vkeyNames.put(458777, "V")
        vkeyNames.put(458778, "W")
        vkeyNames.put(458779, "X")
        vkeyNames.put(458780, "Y")
        vkeyNames.put(458781, "Z")
        vkeyNames.put(458806, ",")
        vkeyNames.put(458803, ";")
        vkeyNames.put(458798, "=")
        vkeyNames.put(458797, "-")
        vkeyNames.put(458807, ".")
        vkeyNames.put(458808, "/")
        vkeyNames.put(458805, "`")
        vkeyNames.put(458799, "[")
        vkeyNames.put(458800, "]")
        vkeyNames.put(458801, "\\")
        vkeyNames.put(458804, "'")

        fdKeys.put(4, 458756)/*a*/; fdKeys.put(5, 458757)/*b*/; fdKeys.put(6, 458758)/*c*/; fdKeys.put(7, 458759)/*d*/; fdKeys.put(
            8,
            458760
        )/*e*/; fdKeys.put(9, 458761)/*f*/
        fdKeys.put(10, 458762)/*g*/; fdKeys.put(11, 458763)/*h*/; fdKeys.put(12, 458764)/*i*/; fdKeys.put(13, 458765)/*j*/; fdKeys.put(
            14,
            458766
        )/*k*/; fdKeys.put(15, 458767)/*l*/
        fdKeys.put(16, 458768)/*m*/; fdKeys.put(17, 458769)/*n*/; fdKeys.put(18, 458770)/*o*/; fdKeys.put(19, 458771)/*p*/; fdKeys.put(
            20,
            458772
        )/*q*/; fdKeys.put(21, 458773)/*r*/
        fdKeys.put(22, 458774)/*s*/; fdKeys.put(23, 458775)/*t*/; fdKeys.put(24, 458776)/*u*/; fdKeys.put(25, 458777)/*v*/; fdKeys.put(
            26,
            458778
        )/*w*/; fdKeys.put(27, 458779)/*x*/
        // Digit 0 is keyId 39 and digits 1 to 9 are 30 to 38, so 0 comes after 9 in both keyId and
        // virtual code.
        fdKeys.put(
            28,
            458780
        )/*y*/; fdKeys.put(29, 458781)/*z*/; fdKeys.put(39, 458791)/*0*/; fdKeys.put(
            30,
            458782
        )/*1*/; fdKeys.put(31, 458783)/*2*/; fdKeys.put(32, 458784)/*3*/; fdKeys.put(
            33,
            458785
        )/*4*/; fdKeys.put(34, 458786)/*5*/; fdKeys.put(35, 458787)/*6*/; fdKeys.put(36, 458788)/*7*/; fdKeys.put(
            37,
            458789
        )/*8*/; fdKeys.put(38, 458790)/*9*/
        // F1 to F12 are keyIds 58 to 69 and use the shared companion constants, the same ones
        // androidKeys uses for codes 131 to 142.
        fdKeys.put(58, f1Key)/*F1*/; fdKeys.put(59, f2Key)/*F2*/; fdKeys.put(60, f3Key)/*F3*/; fdKeys.put(61, f4Key)/*F4*/; fdKeys.put(
            62,
            f5Key
        )/*F5*/; fdKeys.put(63, f6Key)/*F6*/
        fdKeys.put(64, f7Key)/*F7*/; fdKeys.put(65, f8Key)/*F8*/; fdKeys.put(66, f9Key)/*F9*/; fdKeys.put(67, f10Key)/*F10*/; fdKeys.put(
            68,
            f11Key
        )/*F11*/; fdKeys.put(69, f12Key)/*F12*/
        fdKeys.put(41, 458793)/*esc*/; fdKeys.put(42, backKey)/*backspace*/; fdKeys.put(
            43,
            458795
        )/*tab*/; fdKeys.put(40, enterKey)/*enter*/
        // The same values are labelled in androidKeys: 108 gives left shift (458977), 109 left
        // ctrl (458976), 111 left alt (458978), 112, 113 and 115 their right-hand pairs, and 110
        // winKey.
        fdKeys.put(108, 458977); fdKeys.put(
            112,
            458981
        ); fdKeys.put(
            109,
            458976
        ); fdKeys.put(
            113,
            458980
        )
        fdKeys.put(111, 458978); fdKeys.put(115, 458982); fdKeys.put(
            110,
            winKey
        )/*lmeta*/; fdKeys.put(114, 458983)
        // capslockKey here and 458835 (numlock) below are the two values that
        // handlerFdKM_KeyEvents sends as plain press and release, with lock tracking.
        fdKeys.put(57, capslockKey); fdKeys.put(44, 458796)/*SPACE*/
        fdKeys.put(75, 458827)/*Pageup*/; fdKeys.put(78, 458830)/*Pagedn*/; fdKeys.put(
            77,
            458829
        )/*End*/; fdKeys.put(74, 458826)/*Home*/; fdKeys.put(80, 458832)/*Left*/; fdKeys.put(
            82,
            458834
        )/*UP*/; fdKeys.put(
            81,
            458833
        )/*DOWN*/; fdKeys.put(79, 458831)/*RIGHT*/; fdKeys.put(83, 458835)/*numlock*/; fdKeys.put(
            73,
            458825
        )/*INSERT*/; fdKeys.put(76, 458828)/*DELETE*/; fdKeys.put(98, 458850)/*keypad 0*/
        fdKeys.put(89, 458841)/*keypad 1*/; fdKeys.put(90, 458842)/*keypad 2*/; fdKeys.put(
            91,
            458843
        )/*keypad 3*/; fdKeys.put(92, 458844)/*keypad 4*/; fdKeys.put(
            93,
            458845
        )/*keypad 5*/; fdKeys.put(94, 458846)/*keypad 6*/; fdKeys.put(95, 458847)/*keypad 7*/; fdKeys.put(
            96,
            458848
        )/*keypad 8*/; fdKeys.put(97, 458849)/*keypad 9*/
        // Keypad enter (88) maps to the same enterKey as the main Enter (40), so the receiver
        // cannot tell them apart.
        fdKeys.put(87, 458839)/*keypad plus*/; fdKeys.put(88, enterKey)/*keypad enter*/; fdKeys.put(
            86,
            458838
        )/*keypad minus*/; fdKeys.put(84, 458836)/*keypad divide*/; fdKeys.put(85, 458837)/*keypad multiply*/; fdKeys.put(
            99,
            458851
        )/*keypad decimal*/
        // Backslash (49) and non-US hash (50) both map to 458801, so either keyId sends the same
        // virtual key.
        fdKeys.put(51, 458803)/*semicolon*/; fdKeys.put(46, 458798)/*equals*/; fdKeys.put(54, 458806)/*comma*/; fdKeys.put(
            45,
            458797
        )/*minus*/; fdKeys.put(55, 458807)/*dot*/; fdKeys.put(56, 458808)/*slash*/; fdKeys.put(
            53,
            458805
        )/*grave*/; fdKeys.put(47, 458799)/*lbracket*/; fdKeys.put(49, 458801)/*backslash*/; fdKeys.put(50, 458801)/*non-US hash*/; fdKeys.put(
            48,
            458800
        )/*rbracket*/; fdKeys.put(52, 458804)/*apostrophe*/

        //////////////// Android Keymap /////////////////////////////////
        androidKeys.put(7, 458791)/*0*/; androidKeys.put(8, 458782)/*1*/; androidKeys.put(9, 458783)/*2*/; androidKeys.put(
            10,
            458784
        )/*3*/; androidKeys.put(11, 458785)/*4*/; androidKeys.put(12, 458786)/*5*/; androidKeys.put(
            13,
            458787
        )/*6*/; androidKeys.put(14, 458788)/*7*/; androidKeys.put(15, 458789)/*8*/; androidKeys.put(
            16,
            458790
        )/*9*/
        // Android letters a to z are codes 29 to 54 and digits 0 to 9 are 7 to 16. They map onto
        // the same virtual codes fdKeys uses, so both paths send identical values for the same
        // key.
        androidKeys.put(29, 458756)/*a*/; androidKeys.put(30, 458757)/*b*/; androidKeys.put(31, 458758)/*c*/; androidKeys.put(
            32,
            458759
        )/*d*/; androidKeys.put(33, 458760)/*e*/; androidKeys.put(34, 458761)/*f*/; androidKeys.put(
            35,
            458762
        )/*g*/; androidKeys.put(36, 458763)/*h*/; androidKeys.put(37, 458764)/*i*/; androidKeys.put(
            38,
            458765
        )/*j*/
        androidKeys.put(39, 458766)/*k*/; androidKeys.put(40, 458767)/*l*/; androidKeys.put(41, 458768)/*m*/; androidKeys.put(
            42,
            458769
        )/*n*/; androidKeys.put(43, 458770)/*o*/; androidKeys.put(44, 458771)/*p*/; androidKeys.put(
            45,
            458772
        )/*q*/; androidKeys.put(46, 458773)/*r*/; androidKeys.put(47, 458774)/*s*/; androidKeys.put(
            48,
            458775
        )/*t*/
        androidKeys.put(49, 458776)/*u*/; androidKeys.put(50, 458777)/*v*/; androidKeys.put(51, 458778)/*w*/; androidKeys.put(
            52,
            458779
        )/*x*/; androidKeys.put(53, 458780)/*y*/; androidKeys.put(54, 458781)/*z*/
        androidKeys.put(131, f1Key)/*F1*/; androidKeys.put(132, f2Key)/*F2*/; androidKeys.put(133, f3Key)/*F3*/; androidKeys.put(
            134,
            f4Key
        )/*F4*/; androidKeys.put(135, f5Key)/*F5*/; androidKeys.put(136, f6Key)/*F6*/
        androidKeys.put(137, f7Key)/*F7*/; androidKeys.put(138, f8Key)/*F8*/; androidKeys.put(139, f9Key)/*F9*/; androidKeys.put(
            140,
            f10Key
        )/*F10*/; androidKeys.put(141, f11Key)/*F11*/; androidKeys.put(142, f12Key)/*F12*/
        // Android modifiers 59 and 60 (shift), 113 and 114 (ctrl) and 57 and 58 (alt) reach the
        // same values as fdKeys ids 108 to 115.
        androidKeys.put(111, 458793)/*esc*/; androidKeys.put(67, backKey)/*backspace*/; androidKeys.put(
            61,
            458795
        )/*tab*/; androidKeys.put(28, 12); androidKeys.put(
            66,
            enterKey
        )/*enter*/; androidKeys.put(
            59,
            458977
        )/*Keyboard KEYCODE_SHIFT_LEFT 458977*/
        androidKeys.put(60, 458981)/*Keyboard KEYCODE_SHIFT_RIGHT 458981*/; androidKeys.put(
            113,
            458976
        )/*Keyboard KEYCODE_CTRL_LEFT 458976*/; androidKeys.put(
            114,
            458980
        ) /*Keyboard KEYCODE_CTRL_RIGHT 458980*/
        // Code 171 goes to winKey and 115 to capslockKey. On this path caps lock is a plain press
        // and release, and no lock state is kept.
        androidKeys.put(57, 458978)/*Keyboard KEYCODE_ALT_LEFT 458978*/; androidKeys.put(
            58,
            458982
        )/*Keyboard KEYCODE_ALT_RIGHT 458982*/; androidKeys.put(
            171,
            winKey
        )/*lmeta*/; androidKeys.put(115, capslockKey)
        androidKeys.put(62, 458796)/*space*/; androidKeys.put(92, 458827)/*Pageup*/; androidKeys.put(
            93,
            458830
        )/*Pagedn*/; androidKeys.put(123, 458829)/*End*/; androidKeys.put(122, 458826)/*Home*/; androidKeys.put(
            21,
            458832
        )/*left*/; androidKeys.put(19, 458834)/*up*/; androidKeys.put(
            20,
            458833
        )/*down*/; androidKeys.put(22, 458831)/*right*/
        androidKeys.put(143, 458835)/*numlock*/; androidKeys.put(124, 458825)/*insert */; androidKeys.put(
            112,
            458828
        )/*delete*/
        androidKeys.put(144, 458850)/*keypad 0*/; androidKeys.put(145, 458841)/*keypad 1*/; androidKeys.put(
            146,
            458842
        )/*keypad 2*/; androidKeys.put(147, 458843)/*keypad 3*/; androidKeys.put(
            148,
            458844
        )/*keypad 4*/; androidKeys.put(149, 458845)/*keypad 5*/
        androidKeys.put(150, 458846)/*keypad 6*/; androidKeys.put(151, 458847)/*keypad 7*/; androidKeys.put(
            152,
            458848
        )/*keypad 8*/; androidKeys.put(153, 458849)/*keypad 9*/; androidKeys.put(
            155,
            458837
        )/*keypad multiply*/
        androidKeys.put(157, 458839)/*keypad plus*/; androidKeys.put(160, enterKey)/*keypad enter*/; androidKeys.put(
            156,
            458838
        )/*keypad minus*/; androidKeys.put(154, 458836)/*keypad divide*/; androidKeys.put(
            158,
            458851
        )/*keypad decimal*/
        androidKeys.put(74, 458803)/*semicolon*/; androidKeys.put(70, 458798)/*equals*/; androidKeys.put(
            55,
            458806
        )/*comma*/; androidKeys.put(69, 458797)/*minus*/; androidKeys.put(56, 458807)/*dot*/
        androidKeys.put(76, 458808)/*slash*/; androidKeys.put(68, 458805)/*grave*/; androidKeys.put(
            71,
            458799
        )/*lbracket*/; androidKeys.put(73, 458801)/*backslash*/; androidKeys.put(
            72,
            458800
        )/*rbracket*/; androidKeys.put(75, 458804)/*apostrophe*/
        // These entries yield SDL2.ControllerButton values rather than keyboard codes. onKeyDown
        // and onKeyUp still forward them through the same processVirtualKey call with flags 4 and
        // 0.
        androidKeys.put(96, SDL2.ControllerButton.button_A); androidKeys.put(
            97,
            SDL2.ControllerButton.button_B
        ); androidKeys.put(99, SDL2.ControllerButton.button_X); androidKeys.put(85, 179)
    }

    /**
     * Virtual codes shared by several table entries; capslockKey is also compared against in
     * handlerFdKM_KeyEvents. The companion object is initialized with the class, so these are set
     * before any instance init block runs.
     */
    private companion object {
        val f1Key: Int = 458810
        val f2Key: Int = 458811
        val f3Key: Int = 458812
        val f4Key: Int = 458813
        val f5Key: Int = 458814
        val f6Key: Int = 458815
        val f7Key: Int = 458816
        val f8Key: Int = 458817
        val f9Key: Int = 458818
        val f10Key: Int = 458819
        val f11Key: Int = 458820
        val f12Key: Int = 458821

        val winKey: Int = 458979
        val enterKey: Int = 458792
        val backKey: Int = 458794
        val capslockKey: Int = 458809
    }

    /**
     * Forwards the caller's virtual key and flag unchanged, with no table lookup and no lock bits
     * added. The modifier arguments are nullable, default to false and are passed through in the
     * same order.
     */
    fun onKeyboardDown(
        keycode: Int, flag: Int, shift: Boolean? = false, lshift: Boolean? = false,
        rshift: Boolean? = false, meta: Boolean? = false, lmeta: Boolean? = false,
        rmeta: Boolean? = false, control: Boolean? = false, lcontrol: Boolean? = false,
        rcontrol: Boolean? = false, alt: Boolean? = false, lalt: Boolean? = false,
        ralt: Boolean? = false
    ) {
        LogUtil.i(TAG, "onKeyboardDown code:${keycode} down:${flag} ")
        listener?.processVirtualKey(
            keycode, flag, shift, lshift, rshift, meta, lmeta, rmeta, control, lcontrol,
            rcontrol, alt, lalt, ralt
        )
    }

    /**
     * Looks up the Android key code. If it is mapped, sends a press with flag 4 and returns true
     * so the caller can treat the event as consumed; unmapped codes return false and send nothing.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        LogUtil.i(TAG, "onKeyDown $keyCode")
        if (androidKeys.get(keyCode) != null) {
            listener?.processVirtualKey(androidKeys.get(keyCode), 4)
            return true
        }
        return false
    }

    /**
     * Mirror of onKeyDown for a release: same lookup, flag 0, same true or false result.
     */
    fun onKeyUp(keyCode: Int): Boolean {
        LogUtil.i(TAG, "onKeyUp $keyCode")
        if (androidKeys.get(keyCode) != null) {
            listener?.processVirtualKey(androidKeys.get(keyCode), 0)
            return true
        }
        return false
    }

    /**
     * Passes straight to the listener; nothing here reads or updates the lock flags.
     */
    fun getKeyState(){
        listener?.getKeyState()
    }

    /**
     * Processes a batch of button reports in list order; a null list does nothing. Lock keys send
     * a plain 4 or 0 and toggle their state on release. Every other mapped key gets flag 4 on
     * press or 0 on release, plus 2 when NumLock is on and 1 when Caps Lock is on. Example:
     * releasing a (keyId 4) with both locks on sends 458756 with flag 0 or 2 or 1 = 3, and
     * pressing it sends 7. keyIds found in neither table are only logged.
     */
    fun handlerFdKM_KeyEvents(list_button: ArrayList<FDKMButton>?) {
        LogUtil.i(TAG, "handlerFdKM_KeyEvents size=${list_button?.size}")
        list_button?.let {
            for (item in it) {
                LogUtil.i(
                    TAG,
                    "handlerFdKM_KeyEvents code=${item.keyId} vk:${fdKeys.get(item.keyId)}"
                )
                // The mouse check comes first, so a keyId listed in mouseKey never reaches fdKeys,
                // and item.pressed is passed on as is.
                if (mouseKey.contains(item.keyId)) {
                    listener?.processMouseKey(item.keyId, item.pressed)
                } else {
                    if (fdKeys.get(item.keyId) != null) {
                        var ks = fdKeys.get(item.keyId)
                        var flag = 4
                        if (ks != null) {
                            // Lock keys are sent without lock bits, and continue then skips the
                            // generic send below so the key is not delivered twice.
                            if (ks != null && ks == capslockKey) {
                                if (item.pressed) {
                                    flag = 4
                                } else {
                                    flag = 0
                                }
                                listener?.processVirtualKey(ks, flag)

                                // lock state flips on key release
                                if (!item.pressed) {
                                    // Toggling only on release means one full press and release
                                    // changes the state once. Since it starts false and is set
                                    // nowhere else, it reflects only the lock presses this method
                                    // has seen since construction.
                                    isExternalCapslockOpen = !isExternalCapslockOpen
                                    LogUtil.i(TAG, "CAPITAL $isExternalCapslockOpen")
                                }
                                continue
                            } else if (ks != null && ks == 458835) {
                                if (item.pressed) {
                                    flag = 4
                                } else {
                                    flag = 0
                                }
                                listener?.processVirtualKey(ks, flag)

                                if (!item.pressed) {
                                    isExternalNumlockOpen = !isExternalNumlockOpen
                                    LogUtil.i(TAG, "NUMLOCK $isExternalNumlockOpen")
                                }
                                continue
                            }
                        }

                        // flag starts at 4 for a press and drops to 0 for a release, and the lock
                        // bits are OR-ed on afterwards. Example: a press with only NumLock on
                        // gives 4 or 2 = 6.
                        if (!item.pressed) {
                            flag = 0
                        }
                        if (isExternalNumlockOpen) {
                            flag = flag or 2
                        }
                        if (isExternalCapslockOpen) {
                            flag = flag or 1
                        }
                        LogUtil.i(TAG, "flag $flag")
                        // The lock state used here already includes toggles from earlier items in
                        // the same list, so a Caps Lock release earlier in the batch changes the
                        // flag of keys after it.
                        listener?.processVirtualKey(ks, flag)
                    }
                }
            }
        }
    }
}
