/*
 * Adapts a size-segment change into a zoom of one captured mouse wheel view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowMouseWheelViewAttrClosure(
    private val keyView: CusMouseWheelView
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
