/*
 * The activity calls one of these two loaders, depending on whether it is mounting or unmounting.
 */
package com.dalmefen.cloudpc.activity.selectdisk

import com.dalmefen.cloudpc.base.BasePresenter

interface SelectDiskPresenter : BasePresenter<SelectDiskView> {
    fun listDiskByComputerId(computerId: String)

    fun listAttachDiskByComputerId(computerId: String)
}
