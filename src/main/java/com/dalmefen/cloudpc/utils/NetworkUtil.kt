/*
 * NETWORK_ENABLE queries connectivity on every read and is false with a null context or no active
 * network.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态，NETWORK_ENABLE 每次读取时查询当前网络
 */
class NetworkUtil(context: Context?) {
    /**
     * The service is taken from the application context, so no activity is held.
     */
    private val connectivityManager =
        context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    val NETWORK_ENABLE: Boolean
        get() = connectivityManager?.activeNetworkInfo?.isConnected == true
}
