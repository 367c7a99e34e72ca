/*
 * A full-screen image viewer overlay. showBitImages fills a ViewPager with zoomable PhotoViews for
 * a list of image strings, jumps to the chosen index and makes the overlay visible. Tapping an
 * image or the back icon hides the overlay and resets the list and indices. The more icon opens a
 * download dialog that checks storage permission and then saves the pager's current item. The icon
 * listeners are attached in a post block, after the inflated layout is in place.
 */
package com.dalmefen.cloudpc.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.bm.library.PhotoView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.DownLoadSaveImg
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.checkStoragePermissionSet
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showImage
import kotlinx.android.synthetic.main.view_showbigimage.view.*

class ShowBigImageView @JvmOverloads constructor(mContext: Context, attributeSet: AttributeSet) : FrameLayout(mContext, attributeSet) {
    private val TAG="ShowBigImageView"
    // These are the strings the pager adapter counts and loads. The list is reset to an empty one
    // on every close.
    var mImgsThumbnailList: List<String> = ArrayList()
    var mPos: Int = 0
    // This holds the position the adapter last instantiated, so it can differ from the visible
    // page when neighbours are preloaded.
    var mViewpagepos = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_showbigimage, this)
        post {

            webstory_vp.pageMargin = (15 * resources.displayMetrics.density).toInt()

            findViewById<ImageView>(R.id.webstoryimage_more)?.onClick {
                showImageDownloadDialog()
            }

            findViewById<ImageView>(R.id.webstoryiamge_back_iv)?.onClick {
                visibility = GONE
                mImgsThumbnailList = ArrayList()
                mPos = 0
                mViewpagepos = 0

            }
        }
    }

    fun showBitImages(images: List<String>, pos: Int) {
        mImgsThumbnailList = images
        mPos = pos
        // The margin is set again here because showBitImages can run before the post block in
        // init. For example, 15 dp becomes 45 px at density 3.
        webstory_vp.pageMargin = (15 * resources.displayMetrics.density).toInt()
        webstory_vp.adapter = object : PagerAdapter() {
            override fun getCount() = mImgsThumbnailList.size

            override fun isViewFromObject(view: View, `object`: Any) = view == `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                mViewpagepos = position
                val view = PhotoView(context)
                view.onClick {
                    visibility = GONE
                    mImgsThumbnailList = ArrayList()
                    mPos = 0
                    mViewpagepos = 0
                }
                view.enable()
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.showImage(context, mImgsThumbnailList.get(position),
                    null, {}, {
                        // The last lambda passed to showImage sets the sharedefault drawable as
                        // this page's background.
                        view.setBackground(context.getDrawable(R.mipmap.sharedefault))
                    })
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)

            }
        }
        // This is set after the adapter so the index refers to the new list. ViewPager clamps a
        // position past the end to the last page.
        webstory_vp?.currentItem = mPos
        visibility = View.VISIBLE
    }

    internal fun showImageDownloadDialog() {
        ImageDownloadDialogFragment {
            (context as Activity).checkStoragePermissionSet {
                // the pager instantiates neighbouring pages too, so the shown page is its current item
                DownLoadSaveImg().donwloadImg(context!!, mImgsThumbnailList[webstory_vp.currentItem])
            }
        }.show((context as FragmentActivity).supportFragmentManager, "")
    }

    // This override only logs each visibility change before applying it.
    override fun setVisibility(visibility: Int) {
        LogUtil.i(TAG,"setVisibility "+visibility)
        super.setVisibility(visibility)
    }
}
