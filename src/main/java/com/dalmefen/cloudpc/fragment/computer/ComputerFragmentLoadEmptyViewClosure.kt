/*
 * Callback that, when invoked, broadcasts an EVENT_STARTTO event carrying "0" through
 * EventManager.
 */
package com.dalmefen.cloudpc.fragment.computer

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType

internal object ComputerFragmentLoadEmptyViewClosure : (() -> Unit) {
    override fun invoke() {
        EventManager.sendEvent(Event(EventType.EVENT_STARTTO, "0"))
    }
}
