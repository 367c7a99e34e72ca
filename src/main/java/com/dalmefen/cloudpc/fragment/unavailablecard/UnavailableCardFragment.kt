/*
 * Shows a refreshable list of gift cards fetched with isUse "1", using the available-card adapter
 * and bean types. onViewCreated builds the adapter and the refresh layout, then asks the presenter
 * for the list. The presenter answers through showAvailableCard. Tapping a card opens a screen
 * chosen by its isuse value, and the bind button asks the presenter to bind the card's password. A
 * bind reply, a pull to refresh, or an EVENT_BINDCARDSUCCESS event each reload the same list.
 */
package com.dalmefen.cloudpc.fragment.unavailablecard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.cardconsumption.CardConsumptionActivity
import com.dalmefen.cloudpc.activity.cardview.CardViewActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardAdapter
import com.dalmefen.cloudpc.fragment.availablecard.CardBean
import com.dalmefen.cloudpc.fragment.availablecard.TicketBean
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.fragment_unavailablecard.*
import org.jetbrains.anko.internals.AnkoInternals

class UnavailableCardFragment : BaseFragment<UnavailableCardContract.UnavailableCardView, UnavailableCardContract.UnavailableCardPresenter>(), UnavailableCardContract.UnavailableCardView {

    companion object {
        @JvmStatic
        fun newInstance(): UnavailableCardFragment {
            return UnavailableCardFragment()
        }
    }

    override var presenter: UnavailableCardContract.UnavailableCardPresenter = UnavailableCardPresenterImpl()
    /**
     * This is set only in initView. showAvailableCard writes to it, so initView must run before
     * any list request returns.
     */
    private lateinit var mYourSubAdapter: AvailableCardAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unavailablecard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        presenter.giftCardList("1")//获取不可用礼品卡
    }

    private fun initView() {
        val mList: MutableList<CardBean> = ArrayList()
        mYourSubAdapter = AvailableCardAdapter(mList).apply {
            emptyView = ComListEmtpyView(
                requireContext(),
                getString(R.string.haveno_card),
                emptyImage = R.mipmap.empty_computerdisk
            ) {
                // Tapping the empty view opens the lottery web page, but only when
                // PubParam.officeUrl and its lottery value are both non-null.
                PubParam.officeUrl?.lottery?.startWebActivity(requireContext())
            }

            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // This guards the index and cast below against clicks that arrive while the list
                // is empty.
                if (adapter.data.size <= 0)
                    return@setOnItemChildClickListener//返回点击监听
                val itemLeftBook = adapter.data[position] as CardBean
                when (view.id) {
                    R.id.giftcard_consumption, R.id.item_availablecard_root -> {
                        itemLeftBook.run {
                            // Routing by isuse works like this: "0" opens CardViewActivity with
                            // the number and password, "1" and "2" open CardConsumptionActivity
                            // with the number only, and any other value does nothing.
                            when (isuse) {
                                "0"-> startActivity(AnkoInternals.createIntent(requireActivity(), CardViewActivity::class.java, arrayOf(Pair("cardnum", ticketnNmber),Pair("cardpassword", password))))
                                "1"-> startActivity(AnkoInternals.createIntent(requireActivity(), CardConsumptionActivity::class.java, arrayOf(Pair("cardnum", ticketnNmber))))
                                "2"-> startActivity(AnkoInternals.createIntent(requireActivity(), CardConsumptionActivity::class.java, arrayOf(Pair("cardnum", ticketnNmber))))
                            }
                        }
                    }
                    R.id.item_cardactivity -> {
                        itemLeftBook.run {
                            // A null password is sent as an empty string, and the reply comes back
                            // through BindSuccess.
                            presenter?.bindGiftCard(password?:"")//绑定礼品
                        }
                    }
                }
            }
        }
        unavailablecard_list.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mYourSubAdapter
        }

        unavailablecard_smartrefresh?.apply {
            MyRefreshHeader(context).run {
                setLoaingColor(R.color.blue_225CF6)
                setRefreshHeader(this)
            }
            ClassicsFooter(context).apply {
                setPrimaryColor(ContextCompat.getColor(context,R.color.gray_f7f7fb))
            }
                .run { setRefreshFooter(this) }
            setDragAttr()
            setEnableRefresh(true)
            setOnRefreshListener {
                presenter.giftCardList("1")//获取不可用礼品卡
            }
            // With a header height of 30dp, a trigger rate of 2.0 starts a refresh after about
            // 60dp of pull. A max drag rate of 4.0 lets the header stretch to about 120dp.
            unavailablecard_smartrefresh?.setHeaderHeight(30f)
            unavailablecard_smartrefresh?.setHeaderTriggerRate(2.0f)
            setDragRate(1f)//显示下拉高度/手指真实下拉高度=阻尼效果
            setHeaderMaxDragRate(4.0f)//设置最大显示下拉高度/Header标准高度
            // This keeps the content still while the footer shows, instead of sliding it up.
            setEnableFooterTranslationContent(false)
        }
    }

    /**
     * Any message other than the empty string is toasted. Then the list reloads, so the card's new
     * state shows.
     */
    override fun BindSuccess(message: String?) {
         if (message!="")
             showToast(message?:"")
        presenter.giftCardList("1")//获取不可用礼品卡
    }


    override fun showAvailableCard(ticketBean: TicketBean?) {
        // This ends the refresh animation at once, whether or not data came back.
        unavailablecard_smartrefresh?.finishRefresh(0)

        // A non-null data list replaces the adapter contents. If the bean or its data is null, the
        // old rows stay and load-more is turned off.
        ticketBean?.data?.apply {
            mYourSubAdapter.setNewData(this)
        } ?: kotlin.run {
            unavailablecard_smartrefresh?.setEnableLoadmore(false)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // This reloads the list when a bind succeeds elsewhere, keeping it in step.
            EventType.EVENT_BINDCARDSUCCESS -> {
               presenter.giftCardList("1")//获取不可用礼品卡
            }
        }
    }

}
