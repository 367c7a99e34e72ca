/*
 * Serializable, named, typed group of DiskEntity items; the list defaults to null.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import java.io.Serializable

class DiskListEntity (
    val name : String,
    val type : Int,
    var list : List<DiskEntity>? = null
) : Serializable{

}
