/*
 * Gives a controller key view the "ps" skin by turning the view's keycode into image resources and
 * image file names. There are four lookups: normal and pressed mipmap ids, and normal and pressed
 * png names. Each one compares keycode against the same sixteen Consts button values in the same
 * order and returns the first match. Nothing is cached, so each call reads keycode again and
 * follows any change to it. A null or unmatched keycode falls back to the parent's default image
 * id for the resource getters and to an empty string for the name getters.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

/**
 * Only the skin-specific lookups are overridden; construction, the entity and everything else are
 * left to ControlKeyViewImpl.
 */
class PsControlKeyViewImpl constructor(context: Context, entity: GameKeyEntity) :
    ControlKeyViewImpl(context, entity) {


    /**
     * Fixed tag the parent can use to tell this skin apart. It does not depend on the keycode.
     */
    override fun getSkinType(): String =
        "ps"

    /**
     * Resource id for the unpressed image, recomputed on every read. For example, a keycode equal
     * to Consts.VKCONTROLLER_BUTTON_RB yields R.mipmap.ps_rb_normal.
     */
    override val defaultImageSource: Int get() {
        // Read once into a local, so every comparison below tests the same value even if keycode
        // is reassigned while the chain runs.
        val keyName = keycode
        val buttonA = Consts.VKCONTROLLER_BUTTON_A
        val buttonB = Consts.VKCONTROLLER_BUTTON_B
        val buttonX = Consts.VKCONTROLLER_BUTTON_X
        val buttonY = Consts.VKCONTROLLER_BUTTON_Y
        val buttonUp = Consts.VKCONTROLLER_BUTTON_UP
        val buttonDown = Consts.VKCONTROLLER_BUTTON_Down
        val buttonLeft = Consts.VKCONTROLLER_BUTTON_LEFT
        val buttonRight = Consts.VKCONTROLLER_BUTTON_RIGHT
        val buttonBack = Consts.VKCONTROLLER_BUTTON_BACK
        val buttonStart = Consts.VKCONTROLLER_BUTTON_START
        val buttonLT = Consts.VKCONTROLLER_BUTTON_LT
        val buttonLB = Consts.VKCONTROLLER_BUTTON_LB
        val buttonRB = Consts.VKCONTROLLER_BUTTON_RB
        val buttonRT = Consts.VKCONTROLLER_BUTTON_RT
        val buttonLThumb = Consts.VKCONTROLLER_BUTTON_THUMBL
        val buttonRThumb = Consts.VKCONTROLLER_BUTTON_THUMBR
        // Starting from the parent's id means the null branch and the final else both return it
        // unchanged, rather than a zero or missing resource.
        var defaultResourceId = super.defaultImageSource
        // The null check comes first so that no equality test runs on a null keycode. If two
        // Consts values were ever equal, the earlier branch in this order would win.
        defaultResourceId = if (keyName == null) {
            defaultResourceId
        } else if (keyName == buttonA) {
            R.mipmap.ps_a_normal
        } else if (keyName == buttonB) {
            R.mipmap.ps_b_normal
        } else if (keyName == buttonX) {
            R.mipmap.ps_x_normal
        } else if (keyName == buttonY) {
            R.mipmap.ps_y_normal
        } else if (keyName == buttonUp) {
            R.mipmap.ps_up_normal
        } else if (keyName == buttonDown) {
            R.mipmap.ps_down_normal
        } else if (keyName == buttonLeft) {
            R.mipmap.ps_left_normal
        } else if (keyName == buttonRight) {
            R.mipmap.ps_right_normal
        } else if (keyName == buttonBack) {
            R.mipmap.ps_back_normal
        } else if (keyName == buttonStart) {
            R.mipmap.ps_start_normal
        } else if (keyName == buttonLT) {
            R.mipmap.ps_lt_normal
        } else if (keyName == buttonLB) {
            R.mipmap.ps_lb_normal
        } else if (keyName == buttonRB) {
            R.mipmap.ps_rb_normal
        } else if (keyName == buttonRT) {
            R.mipmap.ps_rt_normal
        } else if (keyName == buttonLThumb) {
            // The thumb-stick buttons map to the "ls" and "rs" images, not to names built from
            // THUMBL or THUMBR.
            R.mipmap.ps_ls_normal
        } else if (keyName == buttonRThumb) {
            R.mipmap.ps_rs_normal
        } else {
            defaultResourceId
        }
        return defaultResourceId
    }

    /**
     * Returns the unpressed image as a file name rather than a resource id. Its branches match
     * defaultImageSource one for one, e.g. RB gives "ps_rb_normal.png". Keep both chains in step
     * when adding a button.
     */
    override fun getBgNormalImgName(): String? {
        val keyName = keycode
        val buttonA = Consts.VKCONTROLLER_BUTTON_A
        val buttonB = Consts.VKCONTROLLER_BUTTON_B
        val buttonX = Consts.VKCONTROLLER_BUTTON_X
        val buttonY = Consts.VKCONTROLLER_BUTTON_Y
        val buttonUp = Consts.VKCONTROLLER_BUTTON_UP
        val buttonDown = Consts.VKCONTROLLER_BUTTON_Down
        val buttonLeft = Consts.VKCONTROLLER_BUTTON_LEFT
        val buttonRight = Consts.VKCONTROLLER_BUTTON_RIGHT
        val buttonBack = Consts.VKCONTROLLER_BUTTON_BACK
        val buttonStart = Consts.VKCONTROLLER_BUTTON_START
        val buttonLT = Consts.VKCONTROLLER_BUTTON_LT
        val buttonLB = Consts.VKCONTROLLER_BUTTON_LB
        val buttonRB = Consts.VKCONTROLLER_BUTTON_RB
        val buttonRT = Consts.VKCONTROLLER_BUTTON_RT
        val buttonLThumb = Consts.VKCONTROLLER_BUTTON_THUMBL
        val buttonRThumb = Consts.VKCONTROLLER_BUTTON_THUMBR
        // Unlike the resource getters, this has no parent value to fall back on. A null or
        // unmatched keycode returns this empty string, never null, even though the declared type
        // allows null.
        var bgNormalImgName: String? = ""
        bgNormalImgName = if (keyName == null) {
            bgNormalImgName
        } else if (keyName == buttonA) {
            "ps_a_normal.png"
        } else if (keyName == buttonB) {
            "ps_b_normal.png"
        } else if (keyName == buttonX) {
            "ps_x_normal.png"
        } else if (keyName == buttonY) {
            "ps_y_normal.png"
        } else if (keyName == buttonUp) {
            "ps_up_normal.png"
        } else if (keyName == buttonDown) {
            "ps_down_normal.png"
        } else if (keyName == buttonLeft) {
            "ps_left_normal.png"
        } else if (keyName == buttonRight) {
            "ps_right_normal.png"
        } else if (keyName == buttonBack) {
            "ps_back_normal.png"
        } else if (keyName == buttonStart) {
            "ps_start_normal.png"
        } else if (keyName == buttonLT) {
            "ps_lt_normal.png"
        } else if (keyName == buttonLB) {
            "ps_lb_normal.png"
        } else if (keyName == buttonRB) {
            "ps_rb_normal.png"
        } else if (keyName == buttonRT) {
            "ps_rt_normal.png"
        } else if (keyName == buttonLThumb) {
            "ps_ls_normal.png"
        } else if (keyName == buttonRThumb) {
            "ps_rs_normal.png"
        } else {
            // Any keycode outside the sixteen listed buttons reaches this branch and keeps the
            // empty string.
            bgNormalImgName
        }
        // The if-chain is a single expression, so exactly one branch result is assigned here
        // before it is returned.
        return bgNormalImgName
    }

    /**
     * Pressed-state counterpart of defaultImageSource. Its branches follow the same order with
     * "_pressed" resources, e.g. BUTTON_A gives R.mipmap.ps_a_pressed.
     */
    override val pressImageSource: Int get() {
        val keyName = keycode
        val buttonA = Consts.VKCONTROLLER_BUTTON_A
        val buttonB = Consts.VKCONTROLLER_BUTTON_B
        val buttonX = Consts.VKCONTROLLER_BUTTON_X
        val buttonY = Consts.VKCONTROLLER_BUTTON_Y
        val buttonUp = Consts.VKCONTROLLER_BUTTON_UP
        val buttonDown = Consts.VKCONTROLLER_BUTTON_Down
        val buttonLeft = Consts.VKCONTROLLER_BUTTON_LEFT
        val buttonRight = Consts.VKCONTROLLER_BUTTON_RIGHT
        val buttonBack = Consts.VKCONTROLLER_BUTTON_BACK
        val buttonStart = Consts.VKCONTROLLER_BUTTON_START
        val buttonLT = Consts.VKCONTROLLER_BUTTON_LT
        val buttonLB = Consts.VKCONTROLLER_BUTTON_LB
        val buttonRB = Consts.VKCONTROLLER_BUTTON_RB
        val buttonRT = Consts.VKCONTROLLER_BUTTON_RT
        val buttonLThumb = Consts.VKCONTROLLER_BUTTON_THUMBL
        val buttonRThumb = Consts.VKCONTROLLER_BUTTON_THUMBR
        // The fallback comes from super.defaultImageSource, not from the parent's pressed image. A
        // null or unmatched keycode therefore gets the parent's unpressed default image here.
        var defaultResourceId = super.defaultImageSource
        defaultResourceId = if (keyName == null) {
            defaultResourceId
        } else if (keyName == buttonA) {
            R.mipmap.ps_a_pressed
        } else if (keyName == buttonB) {
            R.mipmap.ps_b_pressed
        } else if (keyName == buttonX) {
            R.mipmap.ps_x_pressed
        } else if (keyName == buttonY) {
            R.mipmap.ps_y_pressed
        } else if (keyName == buttonUp) {
            R.mipmap.ps_up_pressed
        } else if (keyName == buttonDown) {
            R.mipmap.ps_down_pressed
        } else if (keyName == buttonLeft) {
            R.mipmap.ps_left_pressed
        } else if (keyName == buttonRight) {
            R.mipmap.ps_right_pressed
        } else if (keyName == buttonBack) {
            R.mipmap.ps_back_pressed
        } else if (keyName == buttonStart) {
            R.mipmap.ps_start_pressed
        } else if (keyName == buttonLT) {
            R.mipmap.ps_lt_pressed
        } else if (keyName == buttonLB) {
            R.mipmap.ps_lb_pressed
        } else if (keyName == buttonRB) {
            R.mipmap.ps_rb_pressed
        } else if (keyName == buttonRT) {
            R.mipmap.ps_rt_pressed
        } else if (keyName == buttonLThumb) {
            R.mipmap.ps_ls_pressed
        } else if (keyName == buttonRThumb) {
            R.mipmap.ps_rs_pressed
        } else {
            // Reached for any keycode not among the sixteen buttons. It returns the parent default
            // captured above.
            defaultResourceId
        }
        return defaultResourceId
    }

    /**
     * Pressed-state counterpart of getBgNormalImgName. It returns png names in the same branch
     * order, e.g. RT gives "ps_rt_pressed.png", and an empty string when nothing matches.
     */
    override fun getBgPressImgName(): String? {
        val keyName = keycode
        val buttonA = Consts.VKCONTROLLER_BUTTON_A
        val buttonB = Consts.VKCONTROLLER_BUTTON_B
        val buttonX = Consts.VKCONTROLLER_BUTTON_X
        val buttonY = Consts.VKCONTROLLER_BUTTON_Y
        val buttonUp = Consts.VKCONTROLLER_BUTTON_UP
        val buttonDown = Consts.VKCONTROLLER_BUTTON_Down
        val buttonLeft = Consts.VKCONTROLLER_BUTTON_LEFT
        val buttonRight = Consts.VKCONTROLLER_BUTTON_RIGHT
        val buttonBack = Consts.VKCONTROLLER_BUTTON_BACK
        val buttonStart = Consts.VKCONTROLLER_BUTTON_START
        val buttonLT = Consts.VKCONTROLLER_BUTTON_LT
        val buttonLB = Consts.VKCONTROLLER_BUTTON_LB
        val buttonRB = Consts.VKCONTROLLER_BUTTON_RB
        val buttonRT = Consts.VKCONTROLLER_BUTTON_RT
        val buttonLThumb = Consts.VKCONTROLLER_BUTTON_THUMBL
        val buttonRThumb = Consts.VKCONTROLLER_BUTTON_THUMBR
        // Starts as an empty string, so a null or unmatched keycode yields "" rather than null.
        var bgPressedImgName: String? = ""
        bgPressedImgName = if (keyName == null) {
            bgPressedImgName
        } else if (keyName == buttonA) {
            "ps_a_pressed.png"
        } else if (keyName == buttonB) {
            "ps_b_pressed.png"
        } else if (keyName == buttonX) {
            "ps_x_pressed.png"
        } else if (keyName == buttonY) {
            "ps_y_pressed.png"
        } else if (keyName == buttonUp) {
            "ps_up_pressed.png"
        } else if (keyName == buttonDown) {
            "ps_down_pressed.png"
        } else if (keyName == buttonLeft) {
            "ps_left_pressed.png"
        } else if (keyName == buttonRight) {
            "ps_right_pressed.png"
        } else if (keyName == buttonBack) {
            "ps_back_pressed.png"
        } else if (keyName == buttonStart) {
            "ps_start_pressed.png"
        } else if (keyName == buttonLT) {
            "ps_lt_pressed.png"
        } else if (keyName == buttonLB) {
            "ps_rlb_pressed.png"
        } else if (keyName == buttonRB) {
            "ps_rb_pressed.png"
        } else if (keyName == buttonRT) {
            "ps_rt_pressed.png"
        } else if (keyName == buttonLThumb) {
            "ps_ls_pressed.png"
        } else if (keyName == buttonRThumb) {
            "ps_rs_pressed.png"
        } else {
            // Keeps the empty-string start value for keycodes outside the listed buttons.
            bgPressedImgName
        }
        // Callers receive either one of the literal names above or the empty string. This getter
        // never returns null, even though the declared type allows it.
        return bgPressedImgName
    }



}
