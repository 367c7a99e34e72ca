/*
 * Single-method callback that is handed a banner's Android jump URL as a non-null string.
 */
package com.dalmefen.cloudpc.fragment.home

interface BannerListener{
    fun topBannerClick(jumpUrlAndroid:String)

}
