/*
 * Binds saved keyboard entries to history list rows, setting a preview image, a decoded name, a
 * platform icon and visibility flags. Taps on the delete, detail and root views are registered, so
 * they reach the adapter's child click listener rather than the callback.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.utils.showImage
import java.net.URLDecoder

class HistoryKeyboardAdapter(datas: MutableList<ComKeyboardEntity>, val type: Int, val callback: (ComKeyboardEntity) -> Unit) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_keyboard_history, datas) {
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        item?.let {
            var piccoverurl = it.picurl
            // The preview loads only when picurl is non-null; otherwise the row's image is left
            // untouched.
            piccoverurl?.let {
                helper?.run {
                    getView<ImageView>(R.id.keyboard_pic)?.run {
                        showImage(mContext, piccoverurl, R.mipmap.ic_defalut_keyboard_preview)
                    }
                }
            }
        }
        // Names are URL-decoded, and a null name shows as empty.
        helper?.setText(R.id.keyboard_name, URLDecoder.decode(item?.keyname ?: ""))
        helper?.setVisible(R.id.grandstate, LoginManager.gameKeyShowRemark == 1)
        // Only "android" selects the Android icon; any other value, null included, shows the iOS
        // one.
        helper?.setImageResource(R.id.keyboard_remarkimg, if ((item?.tirmal ?: "") == "android") R.mipmap.ic_android else R.mipmap.ic_ios)
        // The delete button appears only for list type 4.
        helper?.setVisible(R.id.keyboard_delete, type == 4)
        helper?.addOnClickListener(R.id.keyboard_delete)
        helper?.addOnClickListener(R.id.keyboard_detail)
        helper?.addOnClickListener(R.id.keyboard_root)
    }
}
