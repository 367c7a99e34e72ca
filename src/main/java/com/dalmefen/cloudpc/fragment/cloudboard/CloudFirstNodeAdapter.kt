/*
 * Binds CloudNodeEntity rows of a cloud node diagram, picking one of five layouts by the entity's
 * type (1–5) as registered in init. Inside each layout, subType chooses solid or dotted connector
 * lines and icons. For type-2 rows, showStatus chooses the status icon and text color. Clicks on
 * nodeimage, and on diskck for type-2 rows with children, are registered as child clicks, so the
 * host gets them through the adapter's child-click listener.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class CloudFirstNodeAdapter(datas: MutableList<CloudNodeEntity>) :
    BaseMultiItemQuickAdapter<CloudNodeEntity, BaseViewHolder>(datas) {
    init {
        addItemType(1, R.layout.item_cloudboard_first)
        addItemType(2, R.layout.item_cloudboard_second)
        addItemType(3, R.layout.item_cloudboard_thrid)
        addItemType(4, R.layout.item_cloudboard_four)
        addItemType(5, R.layout.item_cloudboard_five)
    }

    /**
     * A null item, or a type outside 1–5, binds nothing except the nodeimage click listener at the
     * end.
     */
    override fun convert(helper: BaseViewHolder?, item: CloudNodeEntity?) {
        when (item?.type) {
            1 -> {
                // The top connector is hidden only for the first row. subType 0 shows the internet
                // icon and any other value the router icon. subType 2 replaces the solid bottom
                // line with a dotted one.
                helper?.setVisible(R.id.linetop,helper.layoutPosition!=0)
                helper?.setText(R.id.nodename, item.nodeName)
                helper?.setImageResource(R.id.nodeimage,if(item.subType==0) R.mipmap.icon_internet else R.mipmap.icon_router)
                helper?.setVisible(R.id.linebottom,item.subType != 2)
                helper?.setVisible(R.id.linebottom_dot,item.subType == 2)
            }
            2 -> {
                helper?.setImageResource(R.id.nodeimage, R.mipmap.icon_cloudpc)
                helper?.setText(R.id.nodename, item.nodeName)
                helper?.setVisible(R.id.leftline_fulline, item.subType == 0)
                helper?.setVisible(R.id.leftline_dotine, item.subType == 1)
                helper?.setText(R.id.nodestattext, item.showStatusInfo)
                // Status codes map as follows: 1 is a green open icon, 0 a grey close icon, -1 a
                // red error icon, -2 a grey money icon, and -3 and 2 to 6 a yellow waiting icon.
                // Any other value, or null, leaves the icon and color from the recycled view's
                // last binding.
                when (item.showStatus) {
                    -3 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                    -2 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.using_money)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.black_999))

                    }
                    -1 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.using_error)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.red_E82F00))

                    }
                    0 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.using_close)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.black_999))
                    }

                    1 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.using_open)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.green_14E14A))

                    }
                    2 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                    3 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                    4 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                    5 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                    6 -> {
                        helper?.setImageResource(R.id.nodestatimage, R.mipmap.uisng_wait)
                        helper?.setTextColor(R.id.nodestattext, ContextCompat.getColor(mContext, R.color.yellow_FFA211))

                    }
                }
                // Only a row with child nodes gets the disk toggle. isOpened false shows the
                // enable icon with its label, true shows the close icon without the label, and
                // null shows the close icon with the label.
                if (item.childNodeList.isNullOrEmpty()) {
                    helper?.setVisible(R.id.diskcklayout, false)
                    helper?.setVisible(R.id.item_disk_bottomline, true)
                } else {
                    helper?.setVisible(R.id.diskcklayout, true)
                    helper?.setVisible(R.id.item_disk_bottomline, false)
                    helper?.setImageResource(R.id.diskck,if(item.isOpened==false) R.mipmap.icon_disk_small_enable else R.mipmap.icon_disk_close)
                    helper?.setVisible(R.id.diskckname,item.isOpened!=true)
                    helper?.addOnClickListener(R.id.diskck)
                }
            }
            3 -> {
                helper?.setText(R.id.nodename, item.nodeName)
                // Solid line for subType 0 and dotted for 1; any other value, including null,
                // hides both.
                helper?.setVisible(R.id.leftline_fulline, item.subType == 0)
                helper?.setVisible(R.id.leftline_dotine, item.subType == 1)

            }
            4 -> {
                helper?.setText(R.id.nodename, item.nodeName)
                // Type 4 reverses the test: dotted only for subType 3, and solid for every other
                // value, including null.
                helper?.setVisible(R.id.leftline_fulline, item.subType != 3)
                helper?.setVisible(R.id.leftline_dotine, item.subType == 3)

            }
            5 -> {
                helper?.setText(R.id.nodename, item.nodeName)
            }
        }
        helper?.addOnClickListener(R.id.nodeimage)
    }
}
