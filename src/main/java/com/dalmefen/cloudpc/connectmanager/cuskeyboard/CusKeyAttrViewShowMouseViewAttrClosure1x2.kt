/*
 * Adapts a size-segment change into a zoom of one captured mouse key view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowMouseViewAttrClosure1x2(
    private val keyView: MouseKeyView
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
