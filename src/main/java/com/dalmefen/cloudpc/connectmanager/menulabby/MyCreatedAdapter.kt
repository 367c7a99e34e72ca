/*
 * Binds keyboard entities to item rows, showing a preview image, the decoded name, the creation
 * time and a platform icon. It also registers three child views for the adapter's child-click
 * handling.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.utils.showImage

import java.net.URLDecoder

class MyCreatedAdapter(datas: List<ComKeyboardEntity>) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_mycreated, datas) {

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        // The image is loaded only when both the item and picurl are non-null, and the default
        // keyboard preview resource is passed along.
        item?.let { entity ->
            entity.picurl?.let {
                helper?.getView<ImageView>(R.id.item_created__pic)?.let { imageView ->
                    imageView.showImage(mContext, it, R.mipmap.ic_defalut_keyboard_preview)
                }
            }
        }

        helper?.setText(R.id.item_created_name, URLDecoder.decode(item?.keyname ?: ""))
        helper?.setText(R.id.createtime, item?.createtime)
        // Any tirmal other than exactly "android", including null, gets the iOS icon.
        helper?.setImageResource(R.id.item_created_remark_img, if (item?.tirmal == "android") R.mipmap.ic_android else R.mipmap.ic_ios)
        helper?.addOnClickListener(R.id.item_created_delete)
        helper?.addOnClickListener(R.id.item_created_detail)
        helper?.addOnClickListener(R.id.item_created__root)
    }

}
