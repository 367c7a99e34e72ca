/*
 * Holds ad entities in one shared, unsynchronized HashMap keyed by placement: parseAdList fills
 * it, loadAd reads it and deleteAd removes an entry.
 */
package com.dalmefen.cloudpc.http

import com.dalmefen.cloudpc.utils.LogUtil

object XrAdUtil {
    private val TAG = "XrAdUtil"
    val adMap: MutableMap<String, XrAdEntity> = HashMap()

    fun parseAdList(adlist: MutableList<XrAdEntity>) {
        for (adEntity in adlist) {
            LogUtil.i(TAG, "parseAdList:${adEntity.adverlocation}")
            // The same adverlocation overwrites, and entries absent from the list are kept.
            this.adMap[adEntity.adverlocation] = adEntity
        }
    }

    fun loadAd(location: String): XrAdEntity? {
        if (adMap.containsKey(location)) {
            LogUtil.i(TAG, "loadAd:$location")
            return adMap[location]
        }
        LogUtil.i(TAG, "have no $location")
        return null
    }

    fun deleteAd(location: String) {
        adMap.remove(location)
    }
}
