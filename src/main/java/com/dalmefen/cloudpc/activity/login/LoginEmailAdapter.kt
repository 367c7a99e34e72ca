/*
 * Shows each email suffix string as one clickable item in a list.
 */
package com.dalmefen.cloudpc.activity.login

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class LoginEmailAdapter(datas: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_loginemail, datas) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_loginemail, item)
        // Registering the child click is what makes the activity's setOnItemChildClickListener
        // fire for this text view.
        helper?.addOnClickListener(R.id.item_loginemail)

    }

}
