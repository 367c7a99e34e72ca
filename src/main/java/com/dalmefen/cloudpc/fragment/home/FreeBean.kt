/*
 * Serializable group of simple config entries with a code and title, all nullable and defaulting
 * to an empty list or string.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

class FreeBean(

    /**
     * data.simpleConfigs
     */
    var simpleConfigs:List<SimpleConfigsBean>? = ArrayList(),
    /**
     * data.code
     */

    var code:String?="",
    /**
     * data.title
     */

    var title:String?="",
    ):Serializable {

}
