/*
 * Shows the paged consumption history of one gift card. onCreate reads the card number from the
 * intent, builds the list and the refresh layout, then asks the presenter for page 1.
 * Pull-to-refresh repeats that request, and load-more asks for curPage + 1. The presenter answers
 * through showCardConsumption. That method stops both refresh animations and records the returned
 * page. It replaces the list on page 1 and appends on other pages. It keeps load-more enabled only
 * while more pages remain.
 */
package com.dalmefen.cloudpc.activity.cardconsumption

import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader

class CardConsumptionActivity :
    BaseActivity<CardConsumptionContract.CardConsumptionView, CardConsumptionContract.CardConsumptionPresenter>(),
    CardConsumptionContract.CardConsumptionView {
    override var presenter: CardConsumptionContract.CardConsumptionPresenter =
        CardConsumptionPresenterImpl()
    override var showTopBar: Boolean = true
    override fun getTopTitle(): String = getString(R.string.my_gift_card)

    /**
     * Last page number the server returned; load-more requests the page after it.
     */
    private var curPage = 1
    private lateinit var mCardConsumpAdapter: CardConsumpAdapter
    /**
     * Card number from the "cardnum" extra. It is shown at the top and sent with every request,
     * with null sent as an empty string.
     */
    var cardnum: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cardconsumption)

        // Must run before initView, which displays cardnum, and before the first request, which
        // sends it.
        getIntentData()
        initView()

        presenter.giftCardInfo(cardnum ?: "", 1)
    }

    private fun getIntentData() {
        if (intent.hasExtra("cardnum")) {
            cardnum = intent.getStringExtra("cardnum")
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.cardconsumption_num).text = cardnum

        mCardConsumpAdapter =
            CardConsumpAdapter(
                ArrayList()
            )
        // Shown while the adapter has no rows. A click passes the lottery address from
        // PubParam.officeUrl to startWebActivity and does nothing when that address is null.
        mCardConsumpAdapter.setEmptyView(
            ComListEmtpyView(this,
                getString(R.string.haveno_card),
                null,
                R.mipmap.empty_computerdisk,
                {
                    PubParam.officeUrl?.lottery?.let {
                        startWebActivity(
                            it,
                            this
                        )
                    }
                })
        )

        findViewById<RecyclerView>(R.id.cardconsumption_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mCardConsumpAdapter
        }

        //刷新
        findViewById<SmartRefreshLayout>(R.id.cardconsumption_refresh)?.run {
            setRefreshHeader(MyRefreshHeader(context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            setRefreshFooter(ClassicsFooter(context).apply {
                setPrimaryColor(ContextCompat.getColor(context, R.color.gray_f7f7fb))
            })

            setDragAttr(this)

            setEnableRefresh(true)
            // Load-more starts enabled. showCardConsumption turns it off once the last page
            // arrives or a request fails.
            setEnableLoadmore(true)
            //下拉刷新
            setOnRefreshListener { presenter.giftCardInfo(cardnum ?: "", 1) }
            //加载更多
            setOnLoadmoreListener { presenter.giftCardInfo(cardnum ?: "", curPage + 1) }
            setHeaderHeight(30f)
            setHeaderTriggerRate(2f)
            setDragRate(1f)
            setHeaderMaxDragRate(4f)
            setEnableFooterTranslationContent(false)
        }
    }

    override fun showCardConsumption(cardConsumptionBean: CardConsumptionBean?) {

        // Both finish calls run on every reply, success or error, so neither spinner is left
        // running; 0 means no delay.
        findViewById<SmartRefreshLayout>(R.id.cardconsumption_refresh)?.finishRefresh(0)
        findViewById<SmartRefreshLayout>(R.id.cardconsumption_refresh)?.finishLoadmore(0)

        cardConsumptionBean?.let { cardConsum ->

            this.curPage = cardConsum.page ?: 0
            // Load-more stays on only while totalPage exceeds page. Page 2 of 5 keeps it on, page
            // 5 of 5 turns it off, and a missing totalPage counts as 0, which turns it off.
            findViewById<SmartRefreshLayout>(R.id.cardconsumption_refresh)?.setEnableLoadmore(
                (cardConsum.totalPage ?: 0) > (cardConsum.page ?: 0)
            )

            // Page 1 replaces the list, so a pull-to-refresh drops the old rows; any other page is
            // appended after the rows already shown. A null data list leaves the rows unchanged.
            cardConsum.data?.let { listData ->
                if (cardConsum.page == 1) {
                    mCardConsumpAdapter.setNewData(listData)
                } else {
                    mCardConsumpAdapter.addData(listData)
                }
            }
        } ?: run {
            // A null bean, which the presenter sends when a request fails, disables load-more
            // until a later reply turns it on again.
            findViewById<SmartRefreshLayout>(R.id.cardconsumption_refresh)?.setEnableLoadmore(
                false
            )
        }
    }
}
