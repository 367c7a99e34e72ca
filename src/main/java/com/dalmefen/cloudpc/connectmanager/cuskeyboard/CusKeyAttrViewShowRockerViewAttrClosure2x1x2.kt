/*
 * Handles a direction-mode choice from a radio group for a rocker key. The eight-direction button
 * stores DIRECTION_8's ordinal, and any other checked id stores DIRECTION_4_ROTATE_0's ordinal.
 * The stored attribute is then pushed to the rocker view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.RadioGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr
import kotlinx.coroutines.CoroutineScope

/* Changes the direction mode of a rocker view and stores it in the rocker attributes. */
internal class CusKeyAttrViewShowRockerViewAttrClosure2x1x2(
    private val attr: RockerAttr,
    private val keyView: CusRockerView
) : suspend (CoroutineScope, RadioGroup?, Int) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.attr_rocker_direction8) {
            attr.directionMode = DirectionMode.DIRECTION_8.ordinal
        } else {
            attr.directionMode = DirectionMode.DIRECTION_4_ROTATE_0.ordinal
        }
        // Passes the value read back from attr, with DIRECTION_8 as the fallback if it reads null.
        keyView.directionModeChange(attr.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
    }
}
