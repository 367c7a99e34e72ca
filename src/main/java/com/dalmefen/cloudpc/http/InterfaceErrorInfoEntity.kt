/*
 * Records one interface error: a required interface name plus nullable string details that default
 * to empty.
 */
package com.dalmefen.cloudpc.http

class InterfaceErrorInfoEntity (
    val interfaceName: String,
    var errorType: String? = "",
    var interfaceParam: String? = "",
    var excuteTime: String? = "",
    var interfaceStatus: String? = "",
    var errorMessage: String? = "",)
