/*
 * Queue status record holding counts with their display texts plus ids, where every property has a
 * default and the class is Serializable.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

class LineUpEntity(
    var total: Int = 0,
    var typeDesc: String? = null,
    var queueNumberDesc: String? = null,
    var totalDesc: String? = null,
    var queueNumber: Int = 0,
    var mirrorId: String? = null,
    var queueId: String? = null
) : Serializable
