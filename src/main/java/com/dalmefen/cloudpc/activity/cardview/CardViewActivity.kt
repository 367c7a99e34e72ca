/*
 * Shows a gift card's number and password taken from the launching intent, with an icon that
 * copies the password to the clipboard. onCreate reads the extras before filling the two text
 * views, so the views receive the loaded values, and then wires the copy click.
 */
package com.dalmefen.cloudpc.activity.cardview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.onClick

class CardViewActivity : BaseActivity<CardViewContract.CardViewView, CardViewContract.CardViewPresenter>(),CardViewContract.CardViewView {
    override var showTopBar = true
    override var presenter: CardViewContract.CardViewPresenter = CardViewPresenterImpl()
    /**
     * Both fields keep their empty strings unless the intent carries both extras; getStringExtra
     * may still return null, hence the nullable type.
     */
    private var cardnum: String? = ""
    private var cardpassword: String? = ""

    override fun getTopTitle(): String {
        return getString(R.string.my_gift_card)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cardview)
        getIntentData()
        initView()
        initClick()
    }

    private fun initClick() {
        val copyImg: ImageView = findViewById(R.id.cardview_copy)
        copyImg.onClick {
            val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The password is read at click time, so the clip holds whatever getIntentData stored;
            // the clip label is null.
            cmb.setPrimaryClip(ClipData.newPlainText(null, cardpassword))
            showToast(getString(R.string.copy_success))
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.cardview_num).text = cardnum
        findViewById<TextView>(R.id.cardview_cardpass).text = cardpassword
    }
    /**
     * 获取数据
     */
    private fun getIntentData() {
        // Both keys must be present; if either one is missing, neither field is replaced.
        if (intent.hasExtra("cardnum") && intent.hasExtra("cardpassword")) {
            cardnum = intent.getStringExtra("cardnum")
            cardpassword = intent.getStringExtra("cardpassword")
        }

    }


}
