/*
 * Declares the calls that ConnectServiceManger.binder offers once the service is connected. They
 * cover connection checks, event and page records, ping results, data loading, and showing or
 * hiding global floating views.
 */
package com.dalmefen.cloudpc.application

import com.dalmefen.cloudpc.http.InterfaceErrorInfoEntity
import com.dalmefen.cloudpc.http.ZoneTestResult

interface IConnectionServiceBinder {

    fun checkConnect() :Boolean
    fun addXrEvent(eventId: String)


    /**
     * clickId defaults to an empty string, so callers may leave it out.
     */
    fun addPageInfo(name: String, type: String, onlyCode: String, clickId: String= "")

    fun flushPageInfo()

    fun addKeyboardUseTime(keyboardId: String, useTime: Long )

    fun updateQueueNumber(number: Int)

    fun getPingResults() : MutableList<ZoneTestResult>

    fun uploadCommunitImage(images: String)

    fun recordInterface(entity: InterfaceErrorInfoEntity)

    fun uploadLocalAccount()

    fun loadInterfaces()

    fun loadUserRelativeFile()

    fun loadhomeData()

    fun startLoadPing()

    fun startLine()

    fun showGlobalUsingFloatView()

    fun changeUsingFloatState(state : Int )

    /**
     * isremove is nullable and defaults to true when left out.
     */
    fun hideGlobalUsingFloatView(isremove: Boolean?=true)

    fun disConnect()

    fun refreshPingResult()

    fun pageDestory()

    fun showGlobalFloatView(queueNumber: Int)

    fun hideGlobalFloatView()
}
