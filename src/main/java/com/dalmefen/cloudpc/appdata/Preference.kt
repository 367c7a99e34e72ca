/*
 * Caches nothing: every read and write of the delegated property goes to PreferencesUtils under
 * name. Two delegates with the same name therefore share one stored value.
 */
package com.dalmefen.cloudpc.appdata

import com.dalmefen.cloudpc.utils.PreferencesUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 属性委托：读写 SharedPreferences 中 name 对应的值，未保存过时返回 default
 * (String / Int / Boolean / Long / Float)
 */
class Preference<T>(val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return PreferencesUtils.get(name, default as Any) as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        PreferencesUtils.put(name, value as Any)
    }
}
