/*
 * Holds the settings of one ad placement as a Serializable value, mostly nullable strings with
 * defaults, so it can pass through Java serialization; XrAdUtil stores each instance under its
 * adverlocation.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
class XrAdEntity(
    var dailytaskid: String? = "",
    var type: String? = "",
    var remark: String? = "1",
    val id: String? = "",
    val advermodel: String,
    val advertype: String,
    var adverlocationname: String? = "",
    val adverlocation: String,
    val adverlocationpictureurl: String,
    val adverisshow: String,
    val adverallowclose: String,
    val advercache: String,
    var adverreversetime: String? = "5",
    val istoast: String,
    var ouradvernovelmess: String? = "",
    var ouradverisvertical: String? = "",
    var createday: String? = "",
    var createtime: String? = "",
    var isdislay: Int? = 1,
    val xaxis: String? = "",
    val yaxis: String? = "",
    val width: String? = "",
    val rate: String? = "",
    var isbuttonskip: String? = "",
    var buttonurlandroid: String? = "",
    var buttonwayandroid: String? = "",
    var position: String? = "",
    var url: String? = "",
    var promptcontent: String? = "",

    var ouradverdescript: String? = "",
    var ouradverjumpbuttonmes: String? = "",
    var ouradverjumpurl: String? = "",
    var ouradverjumpurlforerror: String? = "",
    var ouradveroverpicture: String? = "",
    var ouradverpicture: String? = "",
    var ouradversecond: String? = "",
    var ouradvertitle: String? = "",
    var ouradvervideocoverurl: String? = "",
    var ouradvervideourl: String? = "",
    var toastmess: String? = "",
    var urlSchemes: String? = "",
    var ouradverjumpareatype: String? = "",
    var ourAdverIsVertical: String? = "",
    var adverlocationdescript: String? = "",
    var adverlocationtitle: String? = "",
    var allowCloseSecond: String? = "5",
    var weight: Int = 1,
    var appletid: String? = "",
    var appletpath: String? = "",
    var openappurl: String? = "",
    var openapperrorurl: String? = "",
    var hwh5: String? = "",
    var hwgameid: String? = "",
    var hwydn: String? = ""
) : Serializable
