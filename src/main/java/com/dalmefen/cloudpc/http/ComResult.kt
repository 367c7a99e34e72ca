/*
 * A generic wrapper whose status and message default to empty strings and whose result defaults to
 * null.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 接口返回：{ "status": "1", "message": "...", "result": T }
 */
class ComResult<T> : Serializable {
    var status: String = ""
    var message: String = ""
    var result: T? = null
}
