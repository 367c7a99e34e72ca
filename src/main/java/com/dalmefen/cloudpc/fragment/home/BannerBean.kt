/*
 * Serializable banner entry with title, picture URL and Android jump URL, each nullable but
 * defaulting to empty.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

class BannerBean(
    /**
     * attrInfos
     */
    var attrInfos:List<AttrInfosBean>? = ArrayList(), var title:String?="",   var picUrl:String?="",
        var jumpUrlAndroid:String?="")
    : Serializable {

}
