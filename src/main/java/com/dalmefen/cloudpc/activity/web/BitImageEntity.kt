/*
 * Holds an index plus lists of image urls and thumbnail urls, empty by default.
 */
package com.dalmefen.cloudpc.activity.web

class BitImageEntity(
    var index:Int? = 0,
    var imgurls: List<String> = ArrayList(),
    var imgsThumbnail: List<String> = ArrayList()
)
