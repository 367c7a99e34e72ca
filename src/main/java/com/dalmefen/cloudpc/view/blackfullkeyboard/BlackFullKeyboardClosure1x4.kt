/*
 * Coroutine checked-change handler that slides the keyboard's left key grid and right panel
 * sideways in opposite directions, each over 100 ms with an accelerating interpolator. When
 * checked, the left grid moves left by smallTransDistance and the right panel goes to 0. When
 * unchecked, the moves are reversed. Both views are looked up by id on every call, and invoke
 * returns once the animations start without waiting for them to end.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import android.view.animation.AccelerateInterpolator
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import kotlinx.coroutines.CoroutineScope

internal class BlackFullKeyboardClosure1x4(private val keyboard: BlackFullKeyboard) : suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton, isChecked: Boolean) {
        // translationX targets are absolute, so repeating the same state leaves the views in
        // place; with a distance of 120, checked gives left -120 and right 0, unchecked gives left
        // 0 and right 120.
        if (isChecked) {
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate()
                .translationX(-keyboard.smallTransDistance)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                .translationX(0F)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
        } else {
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate()
                .translationX(0F)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                .translationX(keyboard.smallTransDistance)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
        }
    }
}
