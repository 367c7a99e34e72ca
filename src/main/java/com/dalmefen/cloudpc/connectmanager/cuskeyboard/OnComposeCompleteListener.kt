/*
 * Receives the key list produced when a compose-key edit completes; the list may be null.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity

/**
 * 组合键编辑完成回调监听
 */
interface OnComposeCompleteListener {
    fun onComposeComplete(listKeys: List<SDLKeyEntity>?)
}
