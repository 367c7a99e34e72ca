/*
 * One page of disk results: the DiskEntity list, the total count and page count, and the current
 * page and its size.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

class DiskPageEntity(
        var totalCount: Int? = 0,
        var data: List<DiskEntity>? = null,
        var totalPage: Int? = 1,
        var nowPageSize: Int? = 10,
        var nowPage: Int? = 1
)
