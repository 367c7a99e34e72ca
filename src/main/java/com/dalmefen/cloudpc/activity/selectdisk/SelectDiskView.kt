/*
 * Receives the presenter's disk list, or null when the request or its result failed.
 */
package com.dalmefen.cloudpc.activity.selectdisk

import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.fragment.disk.DiskData

interface SelectDiskView : BaseView {
    fun showDiskList(datas: List<DiskData>?)
}
