/*
 * One row of the cloud board node diagram. type is returned as the item type that selects the
 * adapter layout, and the optional fields default to 0, false, empty strings or null.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import com.chad.library.adapter.base.entity.MultiItemEntity

class CloudNodeEntity(
    val type: Int, //节点样式类型
    val nodeName: String,
    var subType: Int? = 0, //节点子类型line用 0 实线 1虚线

    var isOpened: Boolean? = false, //开关标志

    var showStatus: Int? = 0, //cloudpc或开关机状态
    var showStatusInfo: String? = "",//cloudpc状态描述

    var childNodeList: MutableList<CloudNodeEntity>? = null, //子节点列表

    var diskId: String? = "", //disk的id
    var computerid: String? = "" //disk或cloudpc的id computerid
) : MultiItemEntity {
    /**
    节点样式类型
     */
    override fun getItemType(): Int {
        return type
    }
}
