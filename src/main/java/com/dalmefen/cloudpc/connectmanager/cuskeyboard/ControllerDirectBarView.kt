/*
 * Draws a gamepad-style directional pad on top of DirectBarView. loadImage reads the resting and
 * pressed backgrounds plus eight direction images from the selected controller skin folder, and
 * showDownImage picks one of them for the current pointer direction. sendKeydown sends the
 * resulting key codes to the gamepad callback of ControlListener instead of the keyboard one. Each
 * shown image is passed together with a bundled mipmap id, and the pad's size grows in fixed steps
 * per level.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

class ControllerDirectBarView(context: Context, gameEntity: GameKeyEntity) :
        DirectBarView(context, gameEntity) {

    override fun getDefaultImageNormal(): Int =
        R.mipmap.xbox_directbar_default_normal

    override fun getDefaultImagePressed(): Int =
        R.mipmap.xbox_directbar_default_pressed


    // Direction images come from the selected controller skin in the app's files directory
    override fun loadImage() {
        image_default = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_bg_normal.png")
        image_default_pressed = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_bg_pressed.png")
        image_W = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_up.png")
        image_A = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_left.png")
        image_S = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_down.png")
        image_D = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_right.png")
        image_WA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_upleft.png")
        image_SA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_leftdown.png")
        image_SD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_downright.png")
        image_WD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_upright.png")
        // Loading ends by showing the resting image, so the pad starts with no direction shown.
        displayPointerImageAction(image_default, getDefaultImageNormal())
    }

    /**
     * Maps the pointer-direction constants to an image, with each diagonal paired to its matching
     * mipmap; any other value falls through to the resting image.
     */
    override fun showDownImage(poiterLocat: Int) {
        if (poiterLocat == POINTER_ACTION_A) {
            displayPointerImageAction(image_A, R.mipmap.xbox_directbar_left)
        } else if (poiterLocat == POINTER_ACTION_W) {
            displayPointerImageAction(image_W, R.mipmap.xbox_directbar_up)
        } else if (poiterLocat == POINTER_ACTION_S) {
            displayPointerImageAction(image_S, R.mipmap.xbox_directbar_down)
        } else if (poiterLocat == POINTER_ACTION_D) {
            displayPointerImageAction(image_D, R.mipmap.xbox_directbar_right)
        } else if (poiterLocat == POINTER_ACTION_AW) {
            // Diagonals use their own skin image, like the fallback resource.
            displayPointerImageAction(image_WA, R.mipmap.xbox_directbar_upleft)
        } else if (poiterLocat == POINTER_ACTION_WD) {
            displayPointerImageAction(image_WD, R.mipmap.xbox_directbar_upright)
        } else if (poiterLocat == POINTER_ACTION_AS) {
            displayPointerImageAction(image_SA, R.mipmap.xbox_directbar_downleft)
        } else if (poiterLocat == POINTER_ACTION_SD) {
            displayPointerImageAction(image_SD, R.mipmap.xbox_directbar_downright)
        } else {
            displayPointerImageAction(image_default, getDefaultImageNormal())
        }
    }

    /**
     * Matches the level 0 entry in keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> = Pair(106, 106)

    /**
     * Sizes are square and grow by 6 per level from 106: level 3 gives 106 + 3 × 6 = 124, and
     * level 6 gives 142.
     */
    override fun keySizeByLevelMap(): Map<@JvmSuppressWildcards Int, Pair<Int, Int>> = HashMap<Int, Pair<Int, Int>>().apply {
        put(0, Pair(106, 106))
        put(1, Pair(112, 112))
        put(2, Pair(118, 118))
        put(3, Pair(124, 124))
        put(4, Pair(130, 130))
        put(5, Pair(136, 136))
        put(6, Pair(142, 142))
    }


    /**
     * A null key code is dropped. Otherwise the press or release goes to onGameControllerKeyDown,
     * so this pad acts as gamepad input, and nothing is sent while controlListener is null.
     */
    override fun sendKeydown(keyCode: Int?, down: Boolean) {
        keyCode?.let {
            controlListener?.onGameControllerKeyDown(keyCode, down)
        }
    }
}
