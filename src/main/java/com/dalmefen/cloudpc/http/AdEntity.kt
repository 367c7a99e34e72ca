/*
 * A plain holder of ten nullable strings with no logic. Even numeric-looking values such as
 * allowclosesecond stay text, so readers must parse them.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 开屏广告
 */
class AdEntity : Serializable {
    var adverlocationpictureurl: String? = null
    var allowclosesecond: String? = null
    var advertype: String? = null
    var tipbuttionshow: String? = null
    var tipbuttonurl: String? = null
    var logourl: String? = null
    var ouradverjumpareatype: String? = null
    var ouradverjumpurl: String? = null
    var ouradverjumpurlforerror: String? = null
    var hwgameid: String? = null
}
