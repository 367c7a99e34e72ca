package com.dalmefen.cloudpc.connectmanager.menulabby

import java.io.Serializable

/**
 * Resolution option; isdefault == 1 marks the starting selection.
 */
class Resulation(val id: Int, val width: Int, val height: Int, val isdefault: Int, var message: String?=null, val isdisplay: Int ): Serializable
