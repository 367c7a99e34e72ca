/*
 * Holds one process-wide mutable token string that any caller may read or replace.
 */
package com.dalmefen.cloudpc.view.verification.network

/**
 * 配置
 */

object Configuration {

    var token: String = ""
}
