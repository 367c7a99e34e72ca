package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalmefen.cloudpc.utils.LogUtil
import java.net.URLDecoder
import java.util.ArrayList

/** Converts the URL-encoded iOS keyboard layout JSON into Android key entities */
fun iosKeyboardAttrToAndroid(attr: String, typeCode: String?): MutableList<GameKeyEntity> {
    // An empty or failing parse returns this list empty, or holding only the entities converted
    // before the error.
    val list: MutableList<GameKeyEntity> = ArrayList()
    // The single-argument decode uses the platform default charset and turns '+' into a space.
    val newAttr = URLDecoder.decode(attr)
    LogUtil.i("IosGameKeyEntity", "newAttr:$newAttr")
    // Any parse error is logged and swallowed, so callers never see an exception.
    try {
        val array = JSON.parseArray(newAttr)
        for (json in array) {
            // A non-object array element throws a ClassCastException here, ending the loop early.
            json as JSONObject
            val entity: IosGameKeyEntity =
                JSONObject.parseObject(json.toString(), IosGameKeyEntity::class.java)
            // These two fields are read again from the raw JSON and a missing key becomes 0,
            // replacing the class defaults of 0 and 1.
            entity.isHold = json.getIntValue("isHold")
            entity.isCircleView = json.getIntValue("isCircleView")
            list.add(GameKeyEntity(entity, typeCode))
            LogUtil.i(
                "IosGameKeyEntity",
                "code:" + json.getIntValue("keyCode") + " isHold:" + json.getIntValue("isHold")
            )
        }
    } catch (e: Exception) {
        LogUtil.e("IosGameKeyEntity", e.message, e)
    }
    return list
}

fun List<GameKeyEntity>.toJson(): String {
    // Serialization failure yields an empty string rather than an exception.
    return try {
        val gson: Gson = GsonBuilder()
            .setPrettyPrinting()
            // allows NaN / Infinity float values to be serialized
            .serializeSpecialFloatingPointValues()
            .create()
        gson.toJson(this)
    } catch (e: Exception) {
        ""
    }
}
