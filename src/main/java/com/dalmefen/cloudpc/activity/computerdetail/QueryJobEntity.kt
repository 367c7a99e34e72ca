package com.dalmefen.cloudpc.activity.computerdetail

import java.io.Serializable

/**
 * Two fixed integer codes plus a mutable extra parameter defaulting to null.
 */
class QueryJobEntity(val operatorStatus: Int, val resourceType: Int, var otherParam: String? = null) : Serializable
