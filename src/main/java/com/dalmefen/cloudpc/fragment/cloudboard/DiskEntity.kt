/*
 * Serializable record of a storage disk: its id, name and the computer id it is mounted on.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import java.io.Serializable

class DiskEntity(
        val id: String, //整条数据的id
        var diskid: String? = "",  //存储盘id
        var diskname: String? = "", //存储盘名称
        var mountoncomputerid: String? = ""
) : Serializable {
}
