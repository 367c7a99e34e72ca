/*
 * Presenter contract for the zone dialog: one request that loads zones.
 */
package com.dalmefen.cloudpc.fragment.selectzone

import com.dalmefen.cloudpc.base.BasePresenter

interface SelectZonePresenter : BasePresenter<SelectZoneView> {
    fun loadZoneList()
}
