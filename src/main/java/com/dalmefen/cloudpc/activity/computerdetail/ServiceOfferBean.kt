/*
 * Serializable bean of service and graphics fields, all mutable strings defaulting to empty.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import java.io.Serializable

/**
 * Every field has a default, so it can be built without arguments.
 */
class ServiceOfferBean(
    var graphics: String = "",
    var serviceid: String = "",
    var servicename: String = "",
    var graphicsName: String = "",
    var graphicsSize: String = "",
) : Serializable
