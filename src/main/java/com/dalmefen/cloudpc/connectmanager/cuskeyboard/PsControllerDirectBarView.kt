/*
 * Draws and reports a directional pad for the PS controller skin, built on DirectBarView.
 * loadImage reads a background pair and eight direction drawables from the selected skin's folder,
 * then shows the default look. Later, showDownImage picks one of those drawables, paired with a
 * bundled mipmap, for the reported pointer region. Key sizes grow in fixed steps per size level.
 * Key events go to the inherited controlListener as game-controller key events.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

class PsControllerDirectBarView(context: Context, gameEntity: GameKeyEntity) : DirectBarView(context,gameEntity){
    /**
     * Diagonals use their own image slot, e.g. AW draws into image_WA with the
     * up-left mipmap; any unmatched value falls back to the default image.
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
     * Base size for level 0; it equals the level-0 entry of keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(106,106)
    }

    /**
     * Square sizes grow by 6 per level from 106, so level 3 gives 106 + 3 × 6 = 124. Levels
     * outside 0 to 6 have no entry, so a lookup for them yields null. A new map is built on every
     * call.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map = HashMap<Int, Pair<Int, Int>>()
        map[0] = Pair(106,106)
        map[1] = Pair(112,112)
        map[2] = Pair(118,118)
        map[3] = Pair(124,124)
        map[4] = Pair(130,130)
        map[5] = Pair(136,136)
        map[6] = Pair(142,142)
        return map
    }

    /**
     * Paths are built from the app's private files directory and the skin id read at call time, so
     * a skin change only shows after loadImage runs again. Drawable.createFromPath returns null
     * when a file is missing or cannot be decoded, which leaves that slot null.
     */
    override fun loadImage() {
        image_default = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_bg_normal.png")
        image_default_pressed = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_bg_pressed.png")
        image_W = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_up.png")
        image_A = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_left.png")
        image_S = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_down.png")
        image_D = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_right.png")
        // Diagonal slots pair with files by name: WA with upleft, SA with leftdown, SD with
        // downright and WD with upright. showDownImage uses these same slots for each diagonal.
        image_WA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_upleft.png")
        image_SA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_leftdown.png")
        image_SD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_downright.png")
        image_WD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"
                + LoginManager.controllerSkinId + "/ps_direct_upright.png")
        // Applies the default state right after loading, so the view reflects the skin that was
        // just loaded.
        displayPointerImageAction(image_default, getDefaultImageNormal())
    }

    /**
     * A null key code sends nothing. Otherwise the code and the down flag are passed on unchanged,
     * and nothing is sent while controlListener is null.
     */
    override fun sendKeydown(keyCode: Int?,down: Boolean) {
        if (keyCode == null) return
        val keycode: Int = keyCode
        val listener = controlListener
        listener?.onGameControllerKeyDown(keycode, down)
    }

    /**
     * Bundled mipmap ids used alongside the skin drawables for the unpressed and pressed default
     * states.
     */
    override fun getDefaultImageNormal(): Int {
        return R.mipmap.xbox_directbar_default_normal
    }

    override fun getDefaultImagePressed(): Int {
        return R.mipmap.xbox_directbar_default_pressed
    }


}
