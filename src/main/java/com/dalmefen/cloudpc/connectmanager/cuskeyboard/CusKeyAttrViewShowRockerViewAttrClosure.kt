/*
 * Adapts a size-segment change into a zoom of one captured rocker view, passing progress
 * unchanged.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowRockerViewAttrClosure(
    private val keyView: CusRockerView
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
