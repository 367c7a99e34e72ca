/*
 * The callback's declared type is first found through reflection. Then the envelope status is
 * checked, and only after that is the body parsed a second time into that type.
 */
package com.dalmefen.cloudpc.http

import com.alibaba.fastjson.JSON
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 把返回的 JSON 解析成回调声明的类型 T (JsonCallback<ComResult<X>>、JsonCallback<SimpleResult> 等)。
 * T 为 String 时原样返回；其他类型先看 status，不是 "1" 时抛出 MyException(status, message)，
 * 由 OkGo 交给 onError (response.exception)。T 为 Any 时解析成 ComResult，result 保持 JSON 对象。
 */
abstract class JsonCallback<T> : StatisticCallBack<T>() {

    @Suppress("UNCHECKED_CAST")
    override fun convertResponse(response: okhttp3.Response): T {
        // A missing body is read as empty text, which has no "status" field and so ends in the
        // exception below.
        val body = response.body()?.string() ?: ""
        val type = bodyType()
        if (type == String::class.java) {
            return body as T
        }
        val json = JSON.parseObject(body)
        val status = json?.getString("status")
        if (status != "1") {
            throw MyException(SimpleResult().apply {
                this.status = status ?: ""
                message = json?.getString("message") ?: ""
            })
        }
        // The body is parsed a second time, now into the declared type. A callback typed Any gets
        // a raw ComResult.
        return JSON.parseObject(body, if (type == Any::class.java) ComResult::class.java else type)
    }

    //子类声明的 JsonCallback 类型参数
    private fun bodyType(): Type {
        var cls: Class<*> = javaClass
        // The loop climbs from the concrete or anonymous subclass until its direct parent is
        // JsonCallback, since that class's generic superclass carries T. For example, class A :
        // JsonCallback<ComResult<X>>() gives ComResult<X>.
        while (cls.superclass != JsonCallback::class.java) {
            cls = cls.superclass
        }
        // A raw subclass with no type argument falls back to Any.
        return (cls.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
    }
}
