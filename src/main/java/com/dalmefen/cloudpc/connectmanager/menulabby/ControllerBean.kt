/*
 * Holds a controller device's numeric id and the display name shown in its ControllerAdapter row.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

class ControllerBean(val deviceId: Int,val name: String){

}
