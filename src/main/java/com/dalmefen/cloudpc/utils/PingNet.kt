/*
 * Probes one host with InetAddress.isReachable in a loop. Each attempt writes a line into the
 * entity's buffer, and the slowest reply is kept as the result.
 */
package com.dalmefen.cloudpc.utils

import com.dalmefen.cloudpc.appdata.PingNetEntity
import java.net.InetAddress
import java.util.Locale

/**
 * 测量到 ip 的往返延迟
 */
object PingNet {

    /**
     * 探测 pingCount 次 (每次最多等 pingWaitTime 秒)，有回应即 isResult；
     * pingTime 为回应中最大的耗时，如 "23.4ms"
     */
    fun ping(entity: PingNetEntity): PingNetEntity {
        var maxTime = -1.0
        try {
            val address = InetAddress.getByName(entity.ip)
            for (i in 1..entity.pingCount) {
                val start = System.nanoTime()
                // pingWaitTime is in seconds and becomes the millisecond timeout that isReachable
                // takes. The whole loop can block for about pingCount times that.
                val reached = address.isReachable(entity.pingWaitTime * 1000)
                // Nanoseconds become milliseconds here, so 23,400,000 ns gives 23.4.
                val time = (System.nanoTime() - start) / 1_000_000.0
                entity.resultBuffer.append("${entity.ip} seq=$i ${if (reached) "time=%.1f ms".format(Locale.US, time) else "timeout"}\n")
                // Failed attempts never change maxTime, so timeouts do not count as the slowest
                // reply.
                if (reached && time > maxTime) maxTime = time
            }
        } catch (e: Exception) {
            entity.resultBuffer.append("${entity.ip} ${e.message}\n")
        }
        // If the lookup fails or nothing answers, maxTime stays -1, so isResult is false and
        // pingTime is null.
        entity.isResult = maxTime >= 0
        entity.pingTime = if (maxTime >= 0) "%.1fms".format(Locale.US, maxTime) else null
        return entity
    }
}
