/*
 * When the hide animation ends, it clears the keyboard's animation and sets it GONE, and only then
 * runs the callback, so the callback sees the keyboard already hidden.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.View
import android.view.animation.Animation
import com.dalmefen.cloudpc.interfaces.AnimationListener

/**
 * @Description: 隐藏键盘动画结束回调
 */
class HideKeyboardAnimEndListener(
        private val keyboard: DoubleHandKeyboard,
        private val callBack: () -> Unit
) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.apply {
            clearAnimation()
            visibility = View.GONE
            callBack.invoke()
        }
    }
}
