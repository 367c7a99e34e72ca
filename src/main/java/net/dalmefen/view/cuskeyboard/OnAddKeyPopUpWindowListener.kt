/*
 * Callbacks through which a key-adding popup reports the chosen control, each with its type or key
 * code.
 */
package net.dalmefen.view.cuskeyboard

interface OnAddKeyPopUpWindowListener{
    fun onAddKey(keycode:Int, keyName:String? = null)

    fun onAddMouse(keycode: Int)

    fun onAddMouseWheel()

    fun addCommonKey(comkeyCode: Int)

    fun onaddDirectbar(directType: Int)

    fun onaddRocker(rockerType: Int)

    fun onaddSlideMouse(slideMouseEvent : Int)
}
