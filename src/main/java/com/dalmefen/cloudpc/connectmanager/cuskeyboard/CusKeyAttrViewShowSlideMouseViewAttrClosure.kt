package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import net.dalmefen.view.cuskeyboard.CusSlideMouseView

/* Listener that routes zoom callbacks to the slide mouse view. */
class CusKeyAttrViewShowSlideMouseViewAttrClosure internal constructor(private val keyView: CusSlideMouseView) : OnViewSizeSegmentChangeListener
{
    // The progress value is passed through unchanged; the slide mouse view decides how it maps to
    // size.
    override fun onViewSiezeChanged(progress: Int) {
            keyView.zoomChange(progress)
    }
}
