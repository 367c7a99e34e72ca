/*
 * Lets an attribute view ask its host to re-edit a given CusShortCutsView.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import net.dalmefen.view.cuskeyboard.CusShortCutsView

interface OnAttrViewListener {
    fun onShortCutsReEdit(view: CusShortCutsView)
}
