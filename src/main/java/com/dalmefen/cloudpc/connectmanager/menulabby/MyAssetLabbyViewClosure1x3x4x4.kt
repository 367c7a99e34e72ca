/*
 * A shared no-op callback for places that require a Function0.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby


internal object MyAssetLabbyViewClosure1x3x4x4 : Function0<Unit> {
    override fun invoke() {}
}
