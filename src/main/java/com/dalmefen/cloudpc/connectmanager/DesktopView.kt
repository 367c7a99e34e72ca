package com.dalmefen.cloudpc.connectmanager

/**
 * Shared top-level scale, default 1, meaning unscaled.
 */
var curScale: Float = 1f
