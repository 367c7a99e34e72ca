/*
 * Empty-list placeholder that inflates its layout and then, in a block posted to run after
 * construction, picks one of two displays: when networkUtil.NETWORK_ENABLE is true it shows the
 * tip, the image and an optional button wired to onButtonClick, otherwise a fixed tip with the
 * button hidden. The flag is read once in that block, so the view does not follow later changes to
 * it.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.NetworkUtil
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.view_com_list_empty.view.*

class ComListEmtpyView(
    context: Context, tipContent: String, var emptyButtonText: String? = "",
    var emptyImage:Int? = R.mipmap.empty_computerdisk,
    var onButtonClick: () -> Unit
) : FrameLayout(context) {

    open val layoutResId: Int
        get() = R.layout.view_com_list_empty

    init {
        LayoutInflater.from(context).inflate(layoutResId, this)

        val networkUtil= NetworkUtil(context)
        this.post {
            if(networkUtil.NETWORK_ENABLE){
                emptycontenttip.text = tipContent

                empty_iv.setBackgroundResource(emptyImage?:R.mipmap.empty_computerdisk)

                // Null, empty or whitespace-only text hides the button, as the default empty
                // string does.
                if (!emptyButtonText.isNullOrBlank()) {
                    emptybtn.visibility = View.VISIBLE
                    emptybtn.text = emptyButtonText
                    emptybtn.onClick {
                        onButtonClick()
                    }
                } else {
                    emptybtn.visibility = View.GONE
                }
            }else{

                emptycontenttip.text ="网络异常"
                empty_iv.setBackgroundResource(emptyImage?:R.mipmap.empty_neterror)
                emptybtn.visibility = View.GONE
            }

        }

    }


}
