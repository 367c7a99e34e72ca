/*
 * Compose key event types; their ordinals are stored as eventType values.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

 enum class ComposeKeyEvent {
    SINGLECLICK,LONGPRESS,PRESSUP
}
