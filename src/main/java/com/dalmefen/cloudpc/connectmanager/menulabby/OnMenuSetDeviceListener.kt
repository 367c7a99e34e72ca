/*
 * Of three callbacks, refreshCpiandDelay defaults to doing nothing; implementers must define the
 * other two.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

interface OnMenuSetDeviceListener {

    fun refreshCpiandDelay(isShow:Boolean){}
    fun onFindNewDevices()
    fun checkMenuSetVController()
}
