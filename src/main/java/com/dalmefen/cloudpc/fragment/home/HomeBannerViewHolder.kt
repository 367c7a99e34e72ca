/*
 * Wraps one banner page view and caches its background ImageView, found once in the constructor.
 */
package com.dalmefen.cloudpc.fragment.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R

class HomeBannerViewHolder : RecyclerView.ViewHolder {
    var mitemBannerbgIV: ImageView? = null
    var mPosition:Int = 0
    constructor(itemView: View):super(itemView){
        // Lets code holding only the page view get back to this holder.
        itemView.tag = this
         mitemBannerbgIV = itemView.findViewById(R.id.item_banner_bgiv);


    }
}
