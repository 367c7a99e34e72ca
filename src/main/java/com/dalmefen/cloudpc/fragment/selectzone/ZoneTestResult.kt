package com.dalmefen.cloudpc.fragment.selectzone

import java.io.Serializable

/**
 * 测试结果
 */
class ZoneTestResult(
        var zonename : String? = null,
        var zoneId : String? = null,
        var ip : String? = null,
        var status : String? = null,
        var time : String? = null
) : Serializable
