/*
 * The defaults are empty strings, so a fresh instance never counts as success.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 接口返回的状态：status 为 "1" 表示成功，否则 message 为错误信息
 */
class SimpleResult : Serializable {
    var status: String = ""
    var message: String = ""
}
