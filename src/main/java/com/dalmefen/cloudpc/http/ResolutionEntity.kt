package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * 分辨率
 */
class ResolutionEntity(var width: Int = 0, var height: Int = 0) : Serializable
