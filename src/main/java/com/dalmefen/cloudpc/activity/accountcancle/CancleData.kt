/*
 * Pairs a title with a mutable list of MSGVBean messages.
 */
package com.dalmefen.cloudpc.activity.accountcancle

class CancleData {
    var title: String? = ""
    var msg:MutableList<MSGVBean>? = arrayListOf()
}
