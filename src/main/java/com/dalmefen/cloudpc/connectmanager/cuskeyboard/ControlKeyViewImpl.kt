/*
 * Draws a virtual game-controller button on top of KeyViewImpl by picking, from the inherited
 * keycode, skin file names, packaged mipmap resources and sizes. Each override reads keycode once
 * and walks a fixed chain of comparisons against the Consts controller codes, and the first match
 * decides the result. The skin folder is built from the app files directory plus
 * LoginManager.controllerSkinId. Size is given twice: one default pair, and a table of pairs for
 * levels 0 to 6 whose level-0 entry equals that default for the A/B/X/Y, Back/Start, shoulder and
 * thumb groups.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil

/**
 * Open for subclassing; it takes the same context and entity as KeyViewImpl and adds no state of
 * its own besides TAG.
 */
open class ControlKeyViewImpl(context: Context, entity: GameKeyEntity) : KeyViewImpl(context, entity) {
    /**
     * Overrides the base tag so the log line in initView appears under this class's name.
     */
    override val TAG = "ControlKeyViewImpl"

    /**
     * Runs the superclass setup first, then logs the entity, so the log line is written only after
     * base initialization has returned.
     */
    override fun initView() {
        super.initView()
        LogUtil.i(TAG, "entity:$entity")
    }

    /**
     * Returns false for every keycode.
     */
    override fun showKeyName(): Boolean {
        return false
    }

    /**
     * Rebuilt on each call, so it always reflects the current LoginManager.controllerSkinId; for
     * example, with id 7 the path ends in controllerskin/7 under the app's files directory.
     */
    override fun getSkinFilePath(): String {
        val appContext: Context = context
        return appContext.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId
    }

    /**
     * Returns the same constant for every keycode.
     */
    override fun getSkinType(): String {
        return "xbox"
    }

    /**
     * Covers 12 codes: A/B/X/Y, Back/Start, the four shoulder codes and the two thumb codes, whose
     * names use ls and rs. The d-pad codes are not listed, so they and a null keycode fall through
     * to an empty string, never null despite the nullable return type.
     */
    override fun getBgNormalImgName(): String? {
        // Copied into a local so the inherited nullable value is read a single time and every
        // comparison sees the same code.
        val keycode = keycode
        return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A) {
            "xbox_a_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B) {
            "xbox_b_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X) {
            "xbox_x_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y) {
            "xbox_y_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK) {
            "xbox_back_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START) {
            "xbox_start_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT) {
            "xbox_lt_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB) {
            "xbox_lb_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB) {
            "xbox_rb_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT) {
            "xbox_rt_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL) {
            "xbox_ls_normal.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR) {
            "xbox_rs_normal.png"
        } else ""
    }

    /**
     * Same 12-code table as getBgNormalImgName with _pressed.png names, so the two chains must be
     * kept in step when a button is added; other codes again give an empty string.
     */
    override fun getBgPressImgName(): String? {
        val keycode = keycode
        return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A) {
            "xbox_a_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B) {
            "xbox_b_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X) {
            "xbox_x_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y) {
            "xbox_y_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK) {
            "xbox_back_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START) {
            "xbox_start_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT) {
            "xbox_lt_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB) {
            "xbox_lb_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB) {
            "xbox_rb_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT) {
            "xbox_rt_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL) {
            "xbox_ls_pressed.png"
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR) {
            "xbox_rs_pressed.png"
        } else ""
    }

    /**
     * Covers 16 codes: the 12 from the file-name methods plus the four d-pad directions. The
     * getter recomputes on every read.
     */
    override val defaultImageSource: Int get() {
        val keycode = keycode
        return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A) {
            R.mipmap.xbox_a_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B) {
            R.mipmap.xbox_b_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X) {
            R.mipmap.xbox_x_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y) {
            R.mipmap.xbox_y_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            R.mipmap.xbox_up_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            R.mipmap.xbox_down_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            R.mipmap.xbox_left_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            R.mipmap.xbox_right_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK) {
            R.mipmap.xbox_back_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START) {
            R.mipmap.xbox_start_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT) {
            R.mipmap.xbox_lt_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB) {
            R.mipmap.xbox_lb_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB) {
            R.mipmap.xbox_rb_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT) {
            R.mipmap.xbox_rt_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL) {
            R.mipmap.xbox_ls_normal
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR) {
            R.mipmap.xbox_rs_normal
        } else {
            // Any other keycode, including null, uses the superclass's default image.
            super.defaultImageSource
        }
    }

    /**
     * Mirrors defaultImageSource entry for entry with the pressed resources for the same 16 codes,
     * so keep both chains in the same order and coverage.
     */
    override val pressImageSource: Int get() {
        val keycode = keycode
        return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A) {
            R.mipmap.xbox_a_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B) {
            R.mipmap.xbox_b_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X) {
            R.mipmap.xbox_x_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y) {
            R.mipmap.xbox_y_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_UP) {
            R.mipmap.xbox_up_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Down) {
            R.mipmap.xbox_down_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
            R.mipmap.xbox_left_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
            R.mipmap.xbox_right_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK) {
            R.mipmap.xbox_back_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START) {
            R.mipmap.xbox_start_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT) {
            R.mipmap.xbox_lt_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB) {
            R.mipmap.xbox_lb_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB) {
            R.mipmap.xbox_rb_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT) {
            R.mipmap.xbox_rt_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL) {
            R.mipmap.xbox_ls_pressed
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR) {
            R.mipmap.xbox_rs_pressed
        } else {
            super.defaultImageSource
        }
    }

    /**
     * Passes this view to attrView's controller-specific display method; when attrView is null,
     * the ?. call is skipped and nothing is shown.
     */
    override fun showAttrView() {
        attrView?.showControllerKeyViewAttr(this)
    }

    /**
     * Gives one default size pair per button group. For example, BACK yields (50, 25), while a
     * d-pad or null code reaches the last branch and gets (44, 44).
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        val keycode = keycode
        // Because && binds tighter than ||, each clause reads as (keycode != null && keycode ==
        // X), and any single match selects the branch.
        return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y
        ) {
            Pair(44, 44)
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START
        ) {
            Pair(50, 25)
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT
        ) {
            Pair(54, 32)
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR
        ) {
            Pair(37, 37)
        } else {
            // Fallback for d-pad, unlisted and null codes; it is the same value as the A/B/X/Y
            // group.
            Pair(44, 44)
        }
    }

    /**
     * Returns a size pair for each level from 0 to 6 for the button's group. Levels outside that
     * range have no entry, so a get on them returns null.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map: MutableMap<Int, Pair<Int, Int>>
        val keycode = keycode
        map = if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y
        ) {
            // Each branch builds a new anonymous HashMap subclass filled in its init block, so
            // every call returns a fresh map. A/B/X/Y grow by 4 on both values per level, so level
            // 3 is 44 + 3*4 = 56.
            object : HashMap<Int, Pair<Int, Int>>() {
                init {
                    put(0, Pair(44, 44))
                    put(1, Pair(48, 48))
                    put(2, Pair(52, 52))
                    put(3, Pair(56, 56))
                    put(4, Pair(60, 60))
                    put(5, Pair(64, 64))
                    put(6, Pair(68, 68))
                }
            }
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START
        ) {
            // Back/Start add 4 to the first value and 2 to the second per level, keeping the 2:1
            // shape: level 6 is (50 + 24, 25 + 12) = (74, 37).
            object : HashMap<Int, Pair<Int, Int>>() {
                init {
                    put(0, Pair(50, 25))
                    put(1, Pair(54, 27))
                    put(2, Pair(58, 29))
                    put(3, Pair(62, 31))
                    put(4, Pair(66, 33))
                    put(5, Pair(70, 35))
                    put(6, Pair(74, 37))
                }
            }
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT
        ) {
            // Shoulder codes add 6 to the first value per level, while the second rises by 3 or 4
            // in turn: 32, 35, 39, 42, 46, 49, 53.
            object : HashMap<Int, Pair<Int, Int>>() {
                init {
                    put(0, Pair(54, 32))
                    put(1, Pair(60, 35))
                    put(2, Pair(66, 39))
                    put(3, Pair(72, 42))
                    put(4, Pair(78, 46))
                    put(5, Pair(84, 49))
                    put(6, Pair(90, 53))
                }
            }
        } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL || keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR
        ) {
            // Thumb codes grow by 3 on both values per level, so level 6 is 37 + 6*3 = 55.
            object : HashMap<Int, Pair<Int, Int>>() {
                init {
                    put(0, Pair(37, 37))
                    put(1, Pair(40, 40))
                    put(2, Pair(43, 43))
                    put(3, Pair(46, 46))
                    put(4, Pair(49, 49))
                    put(5, Pair(52, 52))
                    put(6, Pair(55, 55))
                }
            }
        } else {
            // Every other code, d-pad and null included, grows by 4 from (48, 48) at level 0 to
            // (72, 72) at level 6.
            object : HashMap<Int, Pair<Int, Int>>() {
                init {
                    put(0, Pair(48, 48))
                    put(1, Pair(52, 52))
                    put(2, Pair(56, 56))
                    put(3, Pair(60, 60))
                    put(4, Pair(64, 64))
                    put(5, Pair(68, 68))
                    put(6, Pair(72, 72))
                }
            }
        }
        // The declared return type is the read-only Map interface, though the object behind it is
        // a mutable HashMap.
        return map
    }
}
