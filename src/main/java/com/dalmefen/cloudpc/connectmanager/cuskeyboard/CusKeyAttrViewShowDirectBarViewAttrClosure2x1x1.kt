/*
 * Coroutine radio-group callback that turns the checked button into a direction mode, stores it on
 * the rocker attributes and pushes it to the direction bar view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.RadioGroup

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr

import kotlinx.coroutines.CoroutineScope

internal class CusKeyAttrViewShowDirectBarViewAttrClosure2x1x1(
    private val attr: RockerAttr,
    private val keyView: DirectBarView
) : suspend (CoroutineScope, RadioGroup, Int) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: RadioGroup, p3: Int) {
        // Only the eight-direction id yields DIRECTION_8, and any other id, including -1 from a
        // cleared group, yields DIRECTION_4_ROTATE_0, so checking attr_rocker_direction8 stores
        // DIRECTION_8.ordinal.
        attr.directionMode = if (p3 == R.id.attr_rocker_direction8) {
            DirectionMode.DIRECTION_8.ordinal
        } else {
            DirectionMode.DIRECTION_4_ROTATE_0.ordinal
        }
        // The view gets the value just stored, and DIRECTION_8 is used only if the property reads
        // back null.
        keyView.directionModeChange(attr.directionMode ?: DirectionMode.DIRECTION_8.ordinal)
    }
}
