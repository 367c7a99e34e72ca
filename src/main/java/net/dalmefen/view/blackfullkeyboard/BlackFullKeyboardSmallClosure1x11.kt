package net.dalmefen.view.blackfullkeyboard

import android.view.View

// Click action that does nothing
internal object BlackFullKeyboardSmallClosure1x11 : (View) -> Unit {
    /**
     * Shared stateless instance; every click is swallowed.
     */
    override fun invoke(view: View) {}
}
