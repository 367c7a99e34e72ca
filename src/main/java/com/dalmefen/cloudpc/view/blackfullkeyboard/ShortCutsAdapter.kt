/*
 * Binds each ShortCutsEntity to a shortcut row: name text, an image only when keyImg is set, a
 * background that depends on alpha, and a child click on shortcutroot.
 */
package com.dalmefen.cloudpc.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager

class ShortCutsAdapter(datas: List<ShortCutsEntity>) : BaseQuickAdapter<ShortCutsEntity, BaseViewHolder>(R.layout.item_keyboard_shortcuts, datas) {
    /**
     * Captured from LoginManager when the adapter is built; later changes apply only after
     * reassigning it and rebinding.
     */
    var alphavalue = LoginManager.keyboardAlpha
    override fun convert(helper: BaseViewHolder?, item: ShortCutsEntity?) {
        helper?.setText(R.id.shortcuttv, "${item?.keyName ?: ""}")
        item?.keyImg?.let { helper?.setImageResource(R.id.shortcutimg, it) }
        // Only 20 and 60 have their own background; any other value, such as 40, falls back to the
        // 80 drawable.
        helper?.setBackgroundRes(R.id.shortcutrootframe, when (alphavalue) {
            20 -> {
                R.drawable.bg_cor4_black20_border_979797
            }
            60 -> {
                R.drawable.bg_cor4_black60_border_979797
            }
            else -> {
                R.drawable.bg_cor4_black80_border_979797
            }
        })
        helper?.addOnClickListener(R.id.shortcutroot)
    }
}
