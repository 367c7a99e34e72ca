/*
 * Adapts a size-segment change into a zoom of one captured key view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowKeyViewAttrClosure1x2(
    private val keyView: KeyViewImpl
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
