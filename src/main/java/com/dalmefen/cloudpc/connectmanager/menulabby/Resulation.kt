package com.dalmefen.cloudpc.connectmanager.menulabby

import java.io.Serializable

/**
 * Resolution option; isdefault == 1 marks the selection, the server's at first, then the user's.
 */
class Resulation(val id: Int, val width: Int, val height: Int, var isdefault: Int, var message: String?=null, val isdisplay: Int ): Serializable
