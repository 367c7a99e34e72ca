/*
 * View callbacks for the cloud board; both default to doing nothing, so implementers override only
 * those they use.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import com.dalmefen.cloudpc.base.BaseView
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity

interface CloudBoardView : BaseView {
    fun showZoneList(zoneList: MutableList<ZoneEntity>?){}
    fun showNetTopology(routerEntity: RouterEntity?){}
}
