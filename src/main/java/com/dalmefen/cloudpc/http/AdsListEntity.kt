package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 开屏广告接口返回：adverisshow 开屏广告开关，weight 广告权重，result 广告列表
 */
class AdsListEntity(
    val adverisshow: String? = null,
    val weight: String = "0",
    val result: List<AdEntity>? = null
) : Serializable
