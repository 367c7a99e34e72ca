/*
 * Serializable bitrate choice with an id, optional message and nullable default flag starting at
 * 0.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import java.io.Serializable

class BitRate(val id: Int, val bitrate: Int,var message: String? = null , var isdefault: Int? = 0) : Serializable {
}
