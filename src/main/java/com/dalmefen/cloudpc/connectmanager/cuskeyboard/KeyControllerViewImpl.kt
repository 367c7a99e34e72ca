package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context

import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity

/**
 * A KeyViewImpl whose only change is reporting false for isCircleView. It passes the context and
 * entity through unchanged.
 */
class KeyControllerViewImpl(context: Context, entity: GameKeyEntity):
        KeyViewImpl(context, entity) {
    override val isCircleView: Boolean
        get() = false
}
