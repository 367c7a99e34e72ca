/*
 * Animates a View into or out of sight through its ViewPropertyAnimator, and ties each move to a
 * visibility change. Show functions set VISIBLE and often reset alpha, scale or translation to a
 * start value first. Hide functions animate away and set GONE only when the animation ends,
 * sometimes running a callback after that. Most functions check visibility first (GONE before
 * showing, VISIBLE before hiding), so a repeated call does nothing. Every function drives the
 * view's one animator, and a listener set on it stays for later animations, so several show
 * functions pass null to drop a listener left by an earlier hide.
 */
package com.dalmefen.cloudpc.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import com.dalmefen.cloudpc.interfaces.AnimationListenerAdapter

fun View.showByScale() {
    visibility = View.VISIBLE
    // Scales from the view's current scale, such as 0 after hideByScale, up to 1 with a bounce
    // over 100 ms. Clearing the listener stops a leftover hide listener from setting GONE when
    // this show ends.
    animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator()).setDuration(100).setListener(null).start()
}

fun View.hideByScale() {

    // Visibility is unchanged during the 100 ms shrink and becomes GONE only in the end callback,
    // so the view keeps its layout space until then. Scale is left at 0, which is where
    // showByScale starts from.
    animate().scaleX(0f).scaleY(0f).setDuration(100).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    })

}

fun View.hideByScaleY(scaleTo: Float) {
    // With the pivot at the top edge, the view shrinks toward its top. For example, scaleTo 0.5f
    // squeezes it into the upper half of its box. Visibility is not changed.
    pivotY = 0f
    animate().scaleY(scaleTo).setDuration(200).start()

}

fun View.showByScaleY() {
    // Uses the same top pivot as hideByScaleY, so the view grows back downward to full height.
    pivotY = 0f
    animate().scaleY(1f).setDuration(200).start()
}

fun View.hideByScaleCallBack(endCallBack: () -> Unit) {
    animate().scaleX(0f).scaleY(0f).setDuration(100).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
            // The callback runs after GONE is set, so it sees the view already hidden.
            endCallBack()
        }
    })

}

fun View.showFromRight() {
    // Only a GONE view is shown. A VISIBLE or INVISIBLE view is left alone, so repeated calls do
    // not restart the slide.
    if (visibility != View.GONE)
        return
    visibility = View.VISIBLE
    alpha = 0f
    // Starts one width to the right, using the width from the last layout. A view never laid out
    // has width 0, so it only fades in.
    translationX = this.width.toFloat()
    animate().translationX(0f).alpha(1f).setListener(null).setDuration(200).start()
}

fun View.showFromRight(tranX: Float) {
    if (visibility != View.GONE)
        return
    visibility = View.VISIBLE
    alpha = 0f
    translationX = this.width.toFloat()
    // Ends at tranX instead of 0. For example, with width 300 and tranX 100f, it slides from 300
    // to 100 while fading in.
    animate().translationX(tranX).alpha(1f).setListener(null).setDuration(200).start()
}

fun View.showFromRight(duration: Long) {
    if (visibility != View.GONE)
        return
    visibility = View.VISIBLE
    alpha = 0f
    translationX = this.width.toFloat()
    animate().translationX(0f).alpha(1f).setListener(null).setDuration(duration).start()
}

fun View.hideFromRight(callBack: () -> Unit) {
    if (visibility == View.VISIBLE)
        // Slides right by its own width while fading out. When the view is not VISIBLE, nothing
        // animates and callBack is never called.
        animate().translationX(this.width.toFloat()).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                callBack()
            }
        }).setDuration(200).start()
}

fun View.hideFromRight() {
    if (visibility != View.VISIBLE)
        return
    animate().translationX(this.width.toFloat()).alpha(0f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).setDuration(200).start()
}

fun View.hideByFide() {
    // Alpha stays at 0 after this fade, so a later show must reset it, as fadeIn does.
    animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
        }
    }).setDuration(200).start()

}

fun View.fadeIn(targetalpha: Float? = null) {
    visibility = View.VISIBLE
    // Alpha is reset to 0 first, so the fade always starts fully transparent. A null targetalpha
    // means 1; 0.5f ends at alpha 0.5.
    alpha = 0f
    animate().alpha(targetalpha ?: 1f).setListener(null).setDuration(300).start()
}

fun View.fadeOut() {
    animate().alpha(0f).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).setDuration(300).start()
}

fun View.fadeOut(duration: Long) {
    animate().alpha(0f).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).setDuration(duration).start()
}

fun View.fade(alpha: Float? = null) {
    // Animates from the current alpha and leaves visibility and the animator's current listener
    // unchanged.
    animate().alpha(alpha ?: 1f).setDuration(300).start()
}

fun View.hideFromTop(callBack: () -> Unit) {
    if (visibility == View.VISIBLE)
        // Moves up by the view's own height while fading, so it leaves through its top edge.
        animate().translationY((-height).toFloat()).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                callBack()
            }
        }).setDuration(200).start()
}

fun View.hideFromTop(trnaY: Float, callBack: () -> Unit) {
    if (visibility == View.VISIBLE)
        // trnaY is the absolute end translation, for example -200f, and does not depend on the
        // view's height.
        animate().translationY(trnaY).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                callBack()
            }
        }).setDuration(200).start()
}

fun View.showFromTop() {
    if (visibility == View.GONE) {
        visibility = View.VISIBLE
        alpha = 0f
        translationY = (-height).toFloat()
        animate().translationY(0f).alpha(1f).setListener(null).setDuration(200).start()
    }
}

fun View.showFromTop(callBack: () -> Unit) {
    if (visibility == View.GONE) {
        visibility = View.VISIBLE
        alpha = 0f
        translationY = (-height).toFloat()
        // The callback runs after the slide-down ends. The view is already VISIBLE by then.
        animate().translationY(0f).alpha(1f).setListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                callBack()
            }
        }).setDuration(200).start()
    }
}

fun View.transOutFromTop(callBack: () -> Unit) {
    if (visibility != View.VISIBLE)
        return
    // withEndAction applies to this animation only, unlike setListener, which stays on the
    // animator. It runs only if the animation ends normally, so a cancelled slide skips both GONE
    // and callBack.
    animate().translationY((-height).toFloat()).alpha(0f).withEndAction {
        visibility = View.GONE
        callBack()
    }.setInterpolator(LinearInterpolator()).setDuration(300).start()
}

fun View.transInFromBottom(delay: Long = 0L) {
    if (visibility != View.GONE)
        return
    // The start offset (one height below) and transparency are set while the view is still GONE.
    translationY = height.toFloat()
    alpha = 0f
    animate().translationY(0f).alpha(1f)
            .setInterpolator(LinearInterpolator())
            .withStartAction {
                // VISIBLE is set when the animation actually begins, after the start delay, so the
                // view never shows at its offset before sliding. For example, delay 150 keeps it
                // hidden for 150 ms.
                this.visibility = View.VISIBLE
            }.setDuration(300).setStartDelay(delay).start()

}
