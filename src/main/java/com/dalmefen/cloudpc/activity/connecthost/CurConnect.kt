/*
 * One session at a time: each ConnectHostActivity launch overwrites these values, and they keep
 * the last launch's values after it finishes. They are null and false until the first launch.
 */
package com.dalmefen.cloudpc.activity.connecthost

import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean

// The session open now, set by ConnectHostActivity from its extras before its desktop view connects.

var curCptBean: ComputerItemBean? = null

var curConnectBean: ConnectUseResult? = null

/**
 * Internal, so only this module can write them; other code reads them through the functions below.
 */
internal var webrtcConnect = false
internal var testConnect = false
internal var roomConnect = false
internal var remoteTestIp: String? = null

/** Whether the session open now goes over WebRTC (a new server). */
fun isWebrtcConnect(): Boolean = webrtcConnect

/** The computer of the session open now. Its JVM name differs from curCptBean's getter. */
@JvmName("currentCptBean")
fun getCurCptBean(): ComputerItemBean? = curCptBean

/** The WebRTC connection data of the session open now (from computer/reconnect). */
@JvmName("currentConnectBean")
fun getCurConnectBean(): ConnectUseResult? = curConnectBean

fun isTest(): Boolean = testConnect

fun isRoomConnect(): Boolean = roomConnect

fun getTestRemoteIp(): String? = remoteTestIp
