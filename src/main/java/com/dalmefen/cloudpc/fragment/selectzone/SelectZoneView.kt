/*
 * View contract that receives the zone list, or null when loading failed.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import com.dalmefen.cloudpc.base.BaseView

interface SelectZoneView : BaseView {
    fun showZoneList(zonelist: MutableList<ZoneEntity>?)
}
