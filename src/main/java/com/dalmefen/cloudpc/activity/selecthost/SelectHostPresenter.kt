/*
 * Contract for fetching the hosts that a given disk can attach to.
 */
package com.dalmefen.cloudpc.activity.selecthost

import com.dalmefen.cloudpc.base.BasePresenter

interface SelectHostPresenter : BasePresenter<SelectHostView> {
    fun listAttachVMByDiskId(diskId: String)
}
