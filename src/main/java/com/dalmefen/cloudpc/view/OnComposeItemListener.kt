/*
 * Callbacks for deleting, editing or selecting a composed item.
 */
package com.dalmefen.cloudpc.view

interface OnComposeItemListener {
    fun onComposeItemDelete()
    fun onComposeItemChangeDelayTime()
    fun onComposeItemChangeEventType()
    fun changeSelectItem(isChecked:Boolean)
}
