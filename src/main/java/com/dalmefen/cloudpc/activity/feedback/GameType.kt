/*
 * One feedback category: id is sent as typeId, title shown in the list.
 */
package com.dalmefen.cloudpc.activity.feedback

import java.io.Serializable

data class GameType(

    var id: String? = "",//类型Id

    var title: String? = "", //类型名称

    var isSelect: Boolean? = false



) : Serializable
