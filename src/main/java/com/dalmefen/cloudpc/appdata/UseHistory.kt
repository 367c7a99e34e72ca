package com.dalmefen.cloudpc.appdata

/**
 * 使用记录的排序条件，与接口下发的 http.UseHistory 相同
 */
typealias UseHistory = com.dalmefen.cloudpc.http.UseHistory
