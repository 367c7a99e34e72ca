/*
 * Groups a code and a title with a list of SimpleConfigs; PersonalBean holds it as activity.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

class SimpleConfigsBean(var simpleConfigs: MutableList<SimpleConfigs>? = mutableListOf(),
                        var code: String? = "",
                        var title: String? = "") : Serializable
