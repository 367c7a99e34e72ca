/*
 * Supplies the three welcome guide pages to a ViewPager. instantiateItem inflates item_welcom,
 * picks the page's background image, icon, title and body text by position, adds the view to the
 * container and returns the view itself as the page key. isViewFromObject matches pages by that
 * identity, and destroyItem removes the same view.
 */
package com.dalmefen.cloudpc.activity.welcom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.showImageWebP

class GuideAdapter : PagerAdapter(){
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view = View.inflate(container.context,R.layout.item_welcom,null)
    view.findViewById<ImageView>(R.id.item_welcom_img).showImageWebP(container.context,
     when(position){
       0 -> R.mipmap.img_yindao1
       1 -> R.mipmap.img_yindao2
       else -> R.mipmap.img_yindao3
     })
    view.findViewById<ImageView>(R.id.item_welcom_img_icon).showImageWebP(container.context,
      when(position){
        0 -> R.mipmap.img_yindaoicon1
        1 -> R.mipmap.img_yindao_icon2
        else -> R.mipmap.img_yindao_icon3
      })
    view.findViewById<TextView>(R.id.item_welcom_title).text =
        when(position){
          0 -> container.context.getString(R.string.welcom_title1)
          1 -> container.context.getString(R.string.welcom_title2)
          else -> container.context.getString(R.string.welcom_title3)
        }
    view.findViewById<TextView>(R.id.item_welcom_content).text =
        when(position){
          0 -> container.context.getString(R.string.welcom_content1)
          1 -> container.context.getString(R.string.welcom_content2)
          else -> container.context.getString(R.string.welcom_content3)
        }
    // The adapter attaches the page itself; ViewPager only shows views that instantiateItem adds
    // to the container.
    container.addView(view)
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    container.removeView(`object` as View)
  }

  override fun getCount(): Int {
    // Fixed at three pages, matching the three branches of each when and WelcomActivity's check
    // for page index 2.
    return 3
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return view == `object`
  }
}
