/*
 * Adapts a size-segment change into a zoom of one captured direction bar view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowDirectBarViewAttrClosure(
    private val keyView: DirectBarView
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
