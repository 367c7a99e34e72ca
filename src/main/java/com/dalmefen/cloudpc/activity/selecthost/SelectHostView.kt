/*
 * Receives the hosts for the disk, or null when the request or its result failed.
 */
package com.dalmefen.cloudpc.activity.selecthost

import com.dalmefen.cloudpc.activity.computerdetail.VmDetailBean
import com.dalmefen.cloudpc.base.BaseView

interface SelectHostView : BaseView {
    fun showHostList(datas: List<VmDetailBean>?)
}
