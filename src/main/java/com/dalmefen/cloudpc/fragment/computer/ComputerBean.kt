/*
 * Holds one page of ComputerItemBean rows plus paging counts; every field defaults to null.
 */
package com.dalmefen.cloudpc.fragment.computer

import java.io.Serializable

class ComputerBean(
    var data: MutableList<ComputerItemBean>? = null,
    var totalCount: Int? = null,
    var totalPage: Int? = null,
    var nowPageSize: Int? = null,
    var nowPage: Int? = null
) : Serializable
