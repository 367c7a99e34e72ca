/*
 * Shows the gift card screen: a two-tab pager of available and unavailable cards, a balance label,
 * and buttons to bind a card or open the purchase web page. onCreate inflates the layout and then
 * wires the pager and the click handlers. The pager is built inside a global layout listener, and
 * the adapter creates its fragments lazily. The activity keeps references to the fragments it
 * creates in public fields. setBalance is public and rewrites the balance text whenever it is
 * called.
 */
package com.dalmefen.cloudpc.activity.giftcard

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.bindcard.BindCardActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.fragment.availablecard.AvailableCardFragment
import com.dalmefen.cloudpc.fragment.unavailablecard.UnavailableCardFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.startWebActivity
import kotlinx.android.synthetic.main.activity_giftcard.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor

class GiftCardActivity : BaseActivity<GiftCardContract.GiftCardView, GiftCardContract.GiftCardPresenter>(), GiftCardContract.GiftCardView {

    override var presenter: GiftCardContract.GiftCardPresenter=GiftCardPresenterImpl()

    override var showTopBar: Boolean=true

    /**
     * Becomes true once the pager is built. The layout listener stays registered, so later layout
     * passes see this flag and do nothing.
     */
    private var isRunning = false

    /**
     * Each field is filled in by getItem when the adapter creates that page, and stays null until
     * then.
     */
    var mAvailableCardFragment: AvailableCardFragment? = null
    var mUnAvailableCardFragment: UnavailableCardFragment? = null

    private var pageMargin: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giftcard)
        initView()
        onClickView()
    }

    /* 点击事件 */
    private fun onClickView() {
        giftcard_bind.onClick {
            startActivity(intentFor<BindCardActivity>())
        }
        giftcard_buy.onClick {
            // If officeUrl or giftbuy is null, toString() turns it into the text "null", and that
            // text is passed as the URL.
            startWebActivity(PubParam.officeUrl?.giftbuy.toString(), this)
        }
    }

    /* 初始化控件 */
    private fun initView() {
        giftcard_root.viewTreeObserver.addOnGlobalLayoutListener {
            // The pager is set up only on the first layout pass
            if (!isRunning) {
                isRunning = true
                // Converts 10 dp to pixels for the gap between pages; at a density of 3.0 that
                // gives 30 px.
                pageMargin = dip(10)
                giftcard_viewpager.pageMargin = pageMargin
                // With only two pages, a limit of 1 keeps both fragments alive, whichever tab is
                // showing.
                giftcard_viewpager.offscreenPageLimit = 1
                giftcard_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        // Position 0 is the available list and any other position is the
                        // unavailable list; getCount limits positions to 0 and 1.
                        return if (position == 0) {
                            val fragment = AvailableCardFragment.newInstance()
                            mAvailableCardFragment = fragment
                            fragment
                        } else {
                            val fragment = UnavailableCardFragment.newInstance()
                            mUnAvailableCardFragment = fragment
                            fragment
                        }
                    }

                    override fun getCount(): Int {
                        return 2
                    }
                }
                // The titles are given in the same order as the pages, so the first tab maps to
                // available cards.
                giftcard_tabview.setViewPager(giftcard_viewpager, arrayOf(getString(R.string.available_card), getString(R.string.unavailable_card)))
            }
        }
    }

    override fun getTopTitle() =getString(R.string.myfragment_Gift_Card)

    fun setBalance(balance:String?){
        // The first "$" is literal text and "$balance" is a template, so "12.50" shows as "$12.50"
        // and null shows as "$null".
        giftcard_balance_num.text = "$$balance"
    }

}
