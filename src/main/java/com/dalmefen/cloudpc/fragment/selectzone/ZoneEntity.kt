/*
 * One zone's row data; the adapter treats a null diskstatus as 0 and blanks the speed for a null
 * relayTime.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import java.io.Serializable

class ZoneEntity(
    var zoneid: String? = "",
    var zonename: String? = "",
    var serverip: String? = "",
    var diskstatus: Int? = 0,
    var repairstatus: String? = "0",
    var relayTime: Int? = null
) : Serializable
