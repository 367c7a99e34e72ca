/*
 * Makes TranslateAnimation objects. The instance methods move horizontally by absolute pixels and
 * keep their end state. The companion methods slide vertically by fractions of the view's own
 * height.
 */
package com.dalmefen.cloudpc.utils

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 平移动画
 */
class AnimationUtils {

    //从 fromX 向右平移到 toX (px)，停在终点
    fun translateAnimationRight(fromX: Float, toX: Float, duration: Long): Animation {
        return TranslateAnimation(fromX, toX, 0f, 0f).apply {
            this.duration = duration
            fillAfter = true
        }
    }

    //从 fromX 向左平移到 toX (px)，停在终点
    fun translateAnimationLeft(fromX: Float, toX: Float, duration: Long): Animation {
        // This builds the same animation as the right-hand one, so the direction comes only from
        // the sign of toX minus fromX. For example, 0 to -200 moves left.
        return translateAnimationRight(fromX, toX, duration)
    }

    companion object {
        //向下移出自身高度 (收起)
        fun translateAnimationIn(duration: Long): Animation {
            // Y goes from 0 to 1 of the view's own height, ending one full height lower. fillAfter
            // is not set, so afterwards the view is drawn at its laid-out place again.
            return selfTranslateY(0f, 1f, duration)
        }

        //从下方移入到原位置 (展开)
        fun translateAnimationOut(duration: Long): Animation {
            return selfTranslateY(1f, 0f, duration)
        }

        private fun selfTranslateY(fromY: Float, toY: Float, duration: Long): Animation {
            // RELATIVE_TO_SELF makes the values fractions of the view's size, and X stays at 0
            // throughout.
            return TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
            ).apply { this.duration = duration }
        }
    }
}
