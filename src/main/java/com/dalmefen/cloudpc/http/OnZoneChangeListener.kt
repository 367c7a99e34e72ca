/*
 * Declares a single callback that receives a zone id as a String, which its type makes non-null.
 */
package com.dalmefen.cloudpc.http

// 选择区域后，回调接口
interface OnZoneChangeListener {
    fun OnZoneChange(zoneId: String)
}
