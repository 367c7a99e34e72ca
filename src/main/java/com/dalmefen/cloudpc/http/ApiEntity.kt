/*
 * All defaults are inert: method 0 sends no request, the value is empty, and there is no caching
 * and zero cache time.
 */
package com.dalmefen.cloudpc.http

/**
 * 接口配置：method 1 GET、2 POST (其他不发请求)，value 路径或完整地址，
 * cacheMode 0 不缓存、1 IF_NONE_CACHE_REQUEST、2 REQUEST_FAILED_READ_CACHE、3 FIRST_CACHE_THEN_REQUEST，
 * cachetime 缓存时间(秒)
 */
class ApiEntity {
    var method: Int = 0
    var value: String = ""
    var cacheMode: Int = 0
    var cachetime: Long = 0
}
