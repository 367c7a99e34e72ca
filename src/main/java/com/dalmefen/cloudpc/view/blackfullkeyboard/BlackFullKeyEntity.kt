/*
 * Holds one full-keyboard key's labels, images and behaviour flags, copied from constructor
 * arguments. Labels, images and alpha can change after construction, while code, span and flags
 * stay fixed.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import com.dalmefen.cloudpc.appdata.LoginManager

class BlackFullKeyEntity(
        keyCode: Int?=-1, keyName: String?="",
        shiftName: String? = "",
        numLockName: String? = "",
        numLockImg: Int? =null, drawableRight: Int? = null, keyImg: Int?=null,
        spanSize: Int = 2, alphaValue:Int=LoginManager.keyboardAlpha, isCanCaps: Boolean=false, isCanHold: Boolean=false, isFunctionKey: Boolean=false, isShowPop: Boolean=true,
        isHaveHolder: Boolean=false, isShifMode: Boolean=false ,isNumLock: Boolean=false) {
    val keyCode = keyCode
    var keyName = keyName
    var shiftName = shiftName
    var numLockName = numLockName
    var numLockImg = numLockImg
    var drawableRight = drawableRight
    var keyImg = keyImg
    val spanSize=spanSize
    /**
     * This is computed from spanSize on each read, so the default span of 2 gives keyType 2.
     */
    val keyType get() = spanSize
    val isCanCaps = isCanCaps
    val isCanHold = isCanHold
    val isFunctionKey = isFunctionKey
    val isShowPop = isShowPop
    /**
     * This holds the isHaveHolder argument under another name.
     */
    val isLeft = isHaveHolder
    val isShifMode = isShifMode
    /**
     * The default is LoginManager.keyboardAlpha, read when the entity is built.
     */
    var alphaValue=alphaValue
    /**
     * This holds the isNumLock constructor argument.
     */
    val isCanNumLock=isNumLock
}
