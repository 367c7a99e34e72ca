/*
 * Adapts a size-segment change into a zoom of one captured controller key view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowControllerKeyViewAttrClosure1x2(
    private val keyView: ControlKeyViewImpl
) : OnViewSizeSegmentChangeListener {
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
