/*
 * Enum with two callback modes: move and state change.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

enum class CallBackMode {
    CALL_BACK_MODE_MOVE,
    CALL_BACK_MODE_STATE_CHANGE
}
