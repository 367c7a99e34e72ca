/*
 * Declares a single no-argument callback, finshTimer, that implementers must provide.
 */
package com.dalmefen.cloudpc.fragment.allorder

interface RefaceListener {
    fun finshTimer()
}
