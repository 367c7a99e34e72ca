/*
 * Holds one disk's details as a Serializable object, so a disk can be stored or passed as a single
 * value.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import java.io.Serializable

/**
 * Every field is a nullable String that defaults to empty, including sizes and status.
 */
class DiskEntity(
        var diskid: String? = "",
        var diskname: String? = "",
        var disksize: String? = "",
        var diskusesize: String? = "",
        var showStatus: String? = "",
        var showStatusInfo: String? = "",

        var zonename: String? = "",
        var mountoncomputerid: String? = "",
        var mountoncomputername: String? = "",
        var attachstatus: String? = "",
        var endtimeInfo: String? = ""
) : Serializable
