/*
 * Serializable named entry whose type defaults to 0, holding an optional, replaceable
 * HostListEntity.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import java.io.Serializable

class RouterEntity (
    val name: String,
    val type: Int = 0,
    var host: HostListEntity? = null
):Serializable{
}
