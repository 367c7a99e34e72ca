/*
 * Pairs the disk list screen with its presenter. The presenter issues list, mount, unmount,
 * repair, cancelAutoSignDisk, zone-change and rename requests, and results return through the view
 * callbacks.
 */
package com.dalmefen.cloudpc.fragment.disk

import com.dalmefen.cloudpc.base.BasePresenter
import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.ComPageEntity

class DiskContract {
    interface DiskView : BaseView {
        fun showDiskBean(diskData: ComPageEntity<DiskData>?)

        /**
         * The list position sent with change-zone and rename requests comes back here on success.
         */
        fun onDiskChangeZoneSuccess(zone: ZoneEntity, position: Int)

        fun onDiskRenameSuccess(name: String, position: Int)
    }

    interface DiskPresenter : BasePresenter<DiskView> {
        /**
         * page defaults to 1; results arrive through showDiskBean, possibly null.
         */
        fun listDisk(page: Int = 1)

        fun detachDisk(diskid: String?, mountoncomputerid: String?)

        fun attachDisk(diskid: String?, computerId: String?)

        fun diskRepair(diskid: String?)

        fun cancelAutoSignDisk(diskid: String?)

        fun diskChangeZone(diskid: String?, zone: ZoneEntity, position: Int)

        fun reName(name: String, diskid: String?, position: Int)
    }
}
