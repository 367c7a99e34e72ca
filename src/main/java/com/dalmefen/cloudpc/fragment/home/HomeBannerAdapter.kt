/*
 * Feeds a list of BannerBean items into the banner widget's adapter. Each page is inflated from
 * item_home_banner and wrapped in a HomeBannerViewHolder. On bind, that holder's image view loads
 * the item's picture URL with a grey color resource passed alongside it.
 */
package com.dalmefen.cloudpc.fragment.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.showImage
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter constructor(   bannerList: List<BannerBean>,
                                       context: Context,
                                     ):
    BannerAdapter<BannerBean,HomeBannerViewHolder> (bannerList) {
    /**
     * Kept only so onCreateHolder can inflate page layouts.
     */
    var context:Context
    var TAG = "HomeBannerAdapter"
    init {
        this.context = context
    }
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HomeBannerViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_home_banner,parent,
            false
        )
        LogUtil.d(TAG,"onCreateHolder")
        return HomeBannerViewHolder(view)
    }

    override fun onBindView(holder: HomeBannerViewHolder?, data: BannerBean?, position: Int, size: Int) {
        // A null holder or image view skips the load, and a null item or picUrl is passed as an
        // empty string. The image view's own context is used here, not the adapter's field.
        holder?.mitemBannerbgIV?.showImage(holder.mitemBannerbgIV!!.context,data?.picUrl?:"",
            R.color.gray_DDDDDD)
    }


}
