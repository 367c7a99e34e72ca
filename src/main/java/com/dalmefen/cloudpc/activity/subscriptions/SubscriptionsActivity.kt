/*
 * Shows current and expired subscriptions in two pager tabs and offers a top-bar text menu that
 * opens a deduction-rules dialog. onCreate asks the presenter for the rules, which come back
 * through showData and are kept for the dialog. The pager, adapter and tabs are built on the first
 * global layout pass of the root view.
 */
package com.dalmefen.cloudpc.activity.subscriptions

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.accountcancle.RulesBean
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.fragment.expiredsub.ExpiredsubFragment
import com.dalmefen.cloudpc.fragment.yoursub.YourSubFragment
import com.dalmefen.cloudpc.utils.showDeductionRulesDialog
import org.jetbrains.anko.dip

class SubscriptionsActivity :
    BaseActivity<SubscriptionsContract.SubscriptionsView, SubscriptionsContract.SubscriptionsPresenter>(),
    SubscriptionsContract.SubscriptionsView {
    var mYourSubFragment: YourSubFragment? = null
    var mExpiredsubFragment: ExpiredsubFragment? = null
    /**
     * The layout listener is never removed and fires on every layout pass, so this guard makes the
     * pager setup run only once.
     */
    private var isRunning = false
    override var presenter: SubscriptionsContract.SubscriptionsPresenter = SubscriptionsPresenterImpl()

    override var showTopBar: Boolean = true

    override fun getTopTitle(): String = getString(R.string.myfragment_Subscriptions)

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun getTopMenuText(): String = getString(R.string.deduction_rules)

    override fun getTopMenuTextColor(): Int? = getColor(R.color.color_333333)

    /**
     * Stays empty until showData runs, and showData may set it to null. topMenuTextAction turns
     * null into an empty string, which is also what the dialog gets if the menu is tapped before
     * the reply.
     */
    private var rules: String? = ""

    override fun topMenuTextAction() {
        super.topMenuTextAction()
        showDeductionRulesDialog(this, rules ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        presenter?.getCptRules()
        findViewById<RelativeLayout>(R.id.subscription_root).viewTreeObserver.addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                // dip turns 10 dp into pixels for the screen density, for example 30 px at density
                // 3.
                pageMargin = dip(10)
                findViewById<ViewPager>(R.id.subscription_viewpager).setPageMargin(pageMargin)
                findViewById<ViewPager>(R.id.subscription_viewpager).setOffscreenPageLimit(1)
                findViewById<ViewPager>(R.id.subscription_viewpager).adapter =
                    object : FragmentPagerAdapter(supportFragmentManager) {
                        // Position 0 is current subscriptions and any other position is expired.
                        // The fields are filled only when the adapter creates a page here.
                        override fun getItem(position: Int): Fragment {
                            return if (position == 0) {
                                val fragment = YourSubFragment.newInstance()
                                mYourSubFragment = fragment
                                fragment
                            } else {
                                val fragment = ExpiredsubFragment.newInstance()
                                mExpiredsubFragment = fragment
                                fragment
                            }
                        }

                        override fun getCount(): Int {
                            return 2
                        }
                    }
                // Titles are given in page order, so index 0 must stay YourSubFragment and index 1
                // ExpiredsubFragment.
                findViewById<SlidingTabLayout>(R.id.subscription_tabview).setViewPager(
                    findViewById<ViewPager>(R.id.subscription_viewpager),
                    arrayOf(
                        getString(R.string.your_subscriptions),
                        getString(R.string.expired_subsciptions)
                    )
                )
                // 依次选中每个标签，最后回到第一个
                findViewById<SlidingTabLayout>(R.id.subscription_tabview).setCurrentTab(0)
                findViewById<SlidingTabLayout>(R.id.subscription_tabview).setCurrentTab(1)
                findViewById<SlidingTabLayout>(R.id.subscription_tabview).setCurrentTab(0)
            }
        }
    }

    override fun showData(it1: List<RulesBean>) {
        // Only the first entry is used. An empty list leaves no rules text.
        rules = it1.firstOrNull()?.content
    }

    /**
     * Holds the margin in pixels and is set on the first layout pass.
     */
    private var pageMargin = 0

}
