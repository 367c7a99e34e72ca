/*
 * Holds one zone's test outcome: name, id, IP, status and time, all nullable strings.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

data class ZoneTestResult(
    var zonename: String? = null,
    var zoneId: String? = null,
    var ip:String ?= null,
    var status:String ?= null,
    var time:String ?= null
) : Serializable
