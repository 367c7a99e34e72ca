/*
 * Serializable data holder for push notification fields. Every property is mutable and defaults to
 * null, or to zero for notifyId.
 */
package com.dalmefen.cloudpc.push

import java.io.Serializable

class PushInfoEntity (
                        var mirrorId: String? = null,
                        var queueId: String? = null,
                        var typeDesc: String? = null,
                        var type: String? = null,
                        var notifyId: Int = 0) : Serializable{
}
