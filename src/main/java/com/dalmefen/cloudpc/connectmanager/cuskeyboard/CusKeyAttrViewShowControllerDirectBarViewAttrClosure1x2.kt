/*
 * Adapts a size-segment change into a zoom of one captured controller direction bar view.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import net.dalmefen.view.cuskeyboard.CtrlDirectBarView

class CusKeyAttrViewShowControllerDirectBarViewAttrClosure1x2(
    private val keyView: CtrlDirectBarView
) : OnViewSizeSegmentChangeListener{
    /**
     * The progress value is passed through unchanged, with no scaling or range check here.
     */
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
