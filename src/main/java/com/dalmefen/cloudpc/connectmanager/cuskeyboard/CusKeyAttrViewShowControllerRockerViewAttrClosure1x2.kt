/*
 * Adapts a size-segment change into a zoom of one captured controller rocker view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class CusKeyAttrViewShowControllerRockerViewAttrClosure1x2(
    private val keyView: ControllerRockerView
) : OnViewSizeSegmentChangeListener{
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
