package net.dalmefen.view.cuskeyboard

import android.view.View

/**
 * 横向滑入/滑出动画
 * @param slideIn 是否滑入（true滑入，false滑出）
 * @param isLeft 是左边还是右边
 * @param animTime 动画时间
 */
fun View.slideAnim(slideIn: Boolean, isLeft: Boolean, animTime: Long? = 100) {
    // Slide-in first jumps a full view width off to the chosen side, then animates back to 0;
    // slide-out does the reverse from 0. A null animTime falls back to 100 ms.
    if (slideIn) {
        translationX = if (isLeft) -width.toFloat() else width.toFloat()
        animate().translationX(0f).setDuration(animTime ?: 100).start()
    } else {
        translationX = 0f
        animate()
            .translationX(if (isLeft) -width.toFloat() else width.toFloat())
            .setDuration(animTime ?: 100)
            .start()
    }
}
