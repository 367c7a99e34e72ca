package com.dalmefen.cloudpc.fragment.computer

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager

internal object ComputerFragmentLoadEmptyViewClosure : (() -> Unit) {
    override fun invoke() {
        // Sends event 15 with payload "0" when the list shows its empty view.
        EventManager.sendEvent(Event(15, "0"))
    }
}
