/*
 * Shows the user's gift cards in a pull-to-refresh list and sends taps on a card to the
 * consumption, card-view or bind flow. When the view is created it builds the adapter and refresh
 * layout, then asks the presenter for the list with isUse "0". A pull-refresh, a bind reply or a
 * bind-success event repeats that same request. Replies come back through showAvailableCard, which
 * stops the refresh animation, passes the balance to the host activity and replaces the list. The
 * fragment must be hosted by GiftCardActivity, because showAvailableCard casts its activity to
 * that type.
 */
package com.dalmefen.cloudpc.fragment.availablecard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.cardconsumption.CardConsumptionActivity
import com.dalmefen.cloudpc.activity.cardview.CardViewActivity
import com.dalmefen.cloudpc.activity.giftcard.GiftCardActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardContract.AvailableCardPresenter
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardContract.AvailableCardView
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.support.v4.startActivity

class AvailableCardFragment : BaseFragment<AvailableCardView, AvailableCardPresenter>(), AvailableCardView {
    companion object {
        @JvmStatic
        fun newInstance():AvailableCardFragment{
            return AvailableCardFragment()
        }
    }

    /**
     * Assigned in initView, and showAvailableCard relies on it being set; this holds because the
     * first list request is sent only after initView has run.
     */
    private lateinit var mAvailableCardAdapter: AvailableCardAdapter

    override var presenter: AvailableCardPresenter= AvailableCardPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_availablecard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // initView must come first so the adapter exists before any list result arrives.
        presenter.giftCardList("0")
    }

    private fun initView() {
        mAvailableCardAdapter = AvailableCardAdapter(mutableListOf()).apply {
            // Shown while the list has no items; tapping it opens the giftbuy web page only if
            // officeUrl and its giftbuy value are both non-null, and otherwise the tap does
            // nothing.
            emptyView = ComListEmtpyView(requireContext(),getString(R.string.haveno_card), emptyImage = R.mipmap.empty_computerdisk) {
                PubParam.officeUrl?.giftbuy?.let { url->
                    url.startWebActivity(requireContext())
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // With no items the position would index an empty list, so such taps are ignored.
                if (adapter.data.size <= 0) return@setOnItemChildClickListener
                val dataBean = adapter.data[position] as CardBean
                when (view.id) {
                    R.id.item_availablecard_root, R.id.giftcard_consumption -> {
                        // An isuse of "1" or "2" opens the consumption screen with the card number
                        // only; "0" opens the card view with both number and password; any other
                        // value, including null or empty, starts nothing.
                        when (dataBean.isuse) {
                            "1" -> {//消费
                                startActivity<CardConsumptionActivity>(
                                    "cardnum" to dataBean.ticketnNmber
                                )
                            }
                            "0" -> {//使用

                                startActivity<CardViewActivity>(
                                    "cardnum" to dataBean.ticketnNmber,
                                    "cardpassword" to dataBean.password
                                )
                            }
                            "2" -> {//过期
                                startActivity<CardConsumptionActivity>(
                                    "cardnum" to dataBean.ticketnNmber
                                )
                            }
                        }
                    }
                    R.id.item_cardactivity->{
                        // A null password is sent as an empty string; the reply comes back through
                        // BindSuccess.
                        presenter?.bindGiftCard(dataBean.password?:"")
                    }

                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.availablecard_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = mAvailableCardAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.availablecard_smartrefresh)?.apply {
            setRefreshHeader(MyRefreshHeader(context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            val classicsFooter = ClassicsFooter(context)
            val primaryColor: Int =
                ContextCompat.getColor(classicsFooter.context, R.color.gray_f7f7fb)
            classicsFooter.setPrimaryColor(primaryColor)
            setRefreshFooter(classicsFooter)
            setDragAttr()
            setEnableRefresh(true)
            // Each pull re-requests the same "0" list; the animation is stopped in
            // showAvailableCard.
            setOnRefreshListener {
                presenter.giftCardList("0")
            }
            // Header height 30 with trigger rate 2 means a pull of 2 × 30 = 60 starts a refresh,
            // and max drag rate 4 below lets the header stretch to 4 × 30 = 120.
            requireView().findViewById<SmartRefreshLayout>(R.id.availablecard_smartrefresh)?.setHeaderHeight(30f)//刷新头高度
            requireView().findViewById<SmartRefreshLayout>(R.id.availablecard_smartrefresh)?.setHeaderTriggerRate(2F)
            // A rate of 1 moves the content one to one with the finger.
            setDragRate(1F)
            setHeaderMaxDragRate(4F)
            setEnableFooterTranslationContent(false)
        }

    }

    override fun showAvailableCard(ticketBean: TicketBean?) {
        // Stops the refresh at once with no delay, whether or not data came back.
        requireView().findViewById<SmartRefreshLayout>(R.id.availablecard_smartrefresh)?.finishRefresh(0)
        (activity as GiftCardActivity).setBalance(ticketBean?.balance)
        // A non-null list replaces every item, and an empty one brings up the empty view; a null
        // list keeps the old items and turns off load-more.
        ticketBean?.data?.let {
            mAvailableCardAdapter.setNewData(it)
        }?: run {
            requireView().findViewById<SmartRefreshLayout>(R.id.availablecard_smartrefresh)?.setEnableLoadmore(false)
        }
    }

    /**
     * Called after both successful and failed binds; any non-empty message is shown, and the list
     * is reloaded in either case.
     */
    override fun BindSuccess(message: String?) {
        if (message != ""){
            showToast(message?:"")
        }
        presenter.giftCardList("0")
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // A successful bind made elsewhere also reloads this list.
        if (event.eventType == EventType.EVENT_BINDCARDSUCCESS){
            presenter.giftCardList("0")
        }
    }
}
