package com.dalmefen.cloudpc.connectmanager.webrtc

/**
 * Top-level mutable value shared across the whole process, not tied to any client instance.
 */
var lastOptionTime = 0L
