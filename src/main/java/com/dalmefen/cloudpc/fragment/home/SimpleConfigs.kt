package com.dalmefen.cloudpc.fragment.home

/**
 * Serializable because it is held inside SimpleConfigsBean and serialized along with it.
 */
class SimpleConfigs(var timeUnit: String? = "",
                    var participate: String? = "",
                    var serviceoffer: ServiceOfferData? = null,
                    var configCode: String? = "",
                    var timeValue: String? = "",
                    var serviceid: String? = "") : java.io.Serializable
