/*
 * Supplies the "ps" skin for the directional bar it inherits from CtrlDirectBarView by overriding
 * its hooks. Each of the four direction keycodes maps to a normal and a pressed image file name.
 * It also gives a default key size and a size for each level.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

class PsCtrlDirectBarView : CtrlDirectBarView {

    constructor(context: Context, gameEntity: GameKeyEntity) : super(context, gameEntity)


    // Unknown keycodes fall back to the "up" image
    open override fun getNormalImgName(keycode: Int): String {
        var resStr = "ps_up_normal.png"
        if (keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            resStr = "ps_up_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            resStr = "ps_down_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            resStr = "ps_left_normal.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            resStr = "ps_right_normal.png"
        }
        return resStr
    }

    // Unknown keycodes fall back to the "up" image
    open override fun getPressedImgName(keycode: Int): String {
        // Mirrors getNormalImgName branch for branch, so the same keycode always picks matching
        // normal and pressed images.
        var resStr = "ps_up_pressed.png"
        if (keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            resStr = "ps_up_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            resStr = "ps_down_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            resStr = "ps_left_pressed.png"
        } else if (keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            resStr = "ps_right_pressed.png"
        }
        return resStr
    }


    /**
     * Square key, width and height both 106; equal to the level 0 entry below.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(106, 106)
    }

    /**
     * Each level adds 6 to both sides, from 106 at level 0 up to 142 at level 6; a level outside
     * 0..6 has no entry.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        return HashMap<Int, Pair<Int, Int>>().apply {
            put(0, Pair(106, 106))
            put(1, Pair(112, 112))
            put(2, Pair(118, 118))
            put(3, Pair(124, 124))
            put(4, Pair(130, 130))
            put(5, Pair(136, 136))
            put(6, Pair(142, 142))
        }
    }

    /**
     * "ps" is also the prefix of every image name returned above.
     */
    override fun getSkinType(): String {
        return "ps"
    }

}
