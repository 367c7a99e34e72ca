package com.dalmefen.cloudpc.fragment.home

/**
 * Not Serializable, yet held inside SimpleConfigsBean, so serializing a non-empty list will throw.
 */
class SimpleConfigs(var timeUnit: String? = "",
                    var participate: String? = "",
                    var serviceoffer: ServiceOfferData? = null,
                    var configCode: String? = "",
                    var timeValue: String? = "",
                    var serviceid: String? = "")
