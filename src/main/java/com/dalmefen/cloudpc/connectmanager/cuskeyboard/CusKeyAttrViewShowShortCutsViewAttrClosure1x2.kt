package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import net.dalmefen.view.cuskeyboard.CusShortCutsView

/* Listener that routes zoom callbacks to the shortcuts key view. */
class CusKeyAttrViewShowShortCutsViewAttrClosure1x2 internal constructor(private val keyView: CusShortCutsView) : OnViewSizeSegmentChangeListener
{
    // The progress value is passed through unchanged; the key view decides how it maps to size.
    override fun onViewSiezeChanged(progress: Int) {
        keyView.zoomChange(progress)
    }
}
