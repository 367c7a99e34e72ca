/*
 * Serializable, named group of HostEntity records; type defaults to 1 and list to null.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import java.io.Serializable

class HostListEntity (
    val name : String,
    val type : Int = 1,
    val list : List<HostEntity>? = null) : Serializable{

}
