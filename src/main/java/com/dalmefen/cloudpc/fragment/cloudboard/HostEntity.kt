/*
 * Serializable host record keyed by an immutable id; every other field is mutable and nullable,
 * with defaults such as powerstatus 1.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import java.io.Serializable

class HostEntity (
    val id : String,
    var computerid : String? = "",
    var computername: String? = "",
    var showStatus : Int? = 0,
    var showStatusInfo : String? = "",
    var powerstatus : Int? = 1 ,
    var attachDiskStatus : Int? = 0,
    var disk: DiskListEntity? = null
) : Serializable
