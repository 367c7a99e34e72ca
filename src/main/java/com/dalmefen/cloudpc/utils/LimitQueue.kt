/*
 * Eviction happens only in offer. With limit 3, offering a, b, c, d keeps b, c, d.
 */
package com.dalmefen.cloudpc.utils

import java.util.LinkedList

/**
 * 定长队列，超过 limit 时丢弃最早的元素
 */
class LimitQueue<E>(private val limit: Int) : LinkedList<E>() {
    override fun offer(e: E): Boolean {
        if (size >= limit) {
            poll()
        }
        return super.offer(e)
    }
}
