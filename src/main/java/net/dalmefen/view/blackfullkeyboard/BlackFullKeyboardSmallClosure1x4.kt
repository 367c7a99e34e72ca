/*
 * Suspend callback for a toggle's checked change that slides the keyboard's left grid and right
 * layout sideways in 100 ms accelerating animations, using keyboard.smallTransDistance as the
 * offset.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.AccelerateInterpolator
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import kotlinx.coroutines.CoroutineScope

internal class BlackFullKeyboardSmallClosure1x4(private val keyboard: BlackFullKeyboardSmall) :
    suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, compoundButton: CompoundButton, change: Boolean) {
        // When checked, the left grid slides left by smallTransDistance while the right layout
        // returns to its resting position.
        if (change) {
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate().translationX(-keyboard.smallTransDistance)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate().translationX(0f)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
        } else {
            // When unchecked, the left grid returns to 0 and the right layout moves right by the
            // same distance.
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate().translationX(0f)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                .translationX(keyboard.smallTransDistance).setInterpolator(AccelerateInterpolator()).setDuration(100).start()
        }
    }
}
