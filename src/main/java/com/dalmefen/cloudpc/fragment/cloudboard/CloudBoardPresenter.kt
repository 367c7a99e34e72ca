/*
 * Presenter contract for loading a zone list and a zone's network topology.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import com.dalmefen.cloudpc.base.BasePresenter

interface CloudBoardPresenter : BasePresenter<CloudBoardView> {
    fun loadZone()
    fun netTopology(zoneid: String)
}
