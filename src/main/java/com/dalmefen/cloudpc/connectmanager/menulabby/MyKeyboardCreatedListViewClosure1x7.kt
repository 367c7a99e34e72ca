/*
 * Passes a keyboard list to the view's keyboard adapter through setNewData; nothing happens while
 * that adapter is null.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity

internal class MyKeyboardCreatedListViewClosure1x7(val view: MyKeyboardCreatedListView):((List<ComKeyboardEntity>) -> Unit){
    override fun invoke(list: List<ComKeyboardEntity>) {
       view.keyboardAdapter?.setNewData(list)
    }

}
