/*
 * Shows a three-page order list in a swipeable pager with matching tabs, and closes itself when a
 * logout event arrives. Pager setup waits for the first global layout callback on the root view,
 * and a flag stops later layout passes from building it again. The adapter creates a new fragment
 * for each page it is asked for and stores it in the matching field.
 */
package com.dalmefen.cloudpc.activity.order

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.fragment.allorder.AllOrderFragment
import com.dalmefen.cloudpc.fragment.finshorder.FinshFragment
import com.dalmefen.cloudpc.fragment.unpaid.UnpaidFragment
import com.dalmefen.cloudpc.utils.Event

import com.dalmefen.cloudpc.utils.EventType
import kotlinx.android.synthetic.main.activity_myorder.*

import org.jetbrains.anko.dip

class MyOrderActivity : BaseActivity<MyOrderContract.MyOrderView, MyOrderContract.MyOrderPresenter>(),MyOrderContract.MyOrderView {
    override var showTopBar: Boolean = true
    override fun getTopTitle(): String {
        return getString(R.string.myorder)
    }
    override var presenter: MyOrderContract.MyOrderPresenter = MyOrderPresenterImpl()
    private var pageMargin = 0
    private var isRunning = false//防止全局布局回调重复初始化页面
    /**
     * Set when the adapter's getItem builds this page and null until then; each later getItem call
     * for the same position replaces it.
     */
    var mUnpaidFragment:UnpaidFragment?=null
    var mAllOrderFragment:AllOrderFragment?=null
    var mFinshFragment:FinshFragment?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder)

        // The listener is never removed, so it runs on every layout pass, and only the isRunning
        // check keeps the pager setup to one run.
        myorder_root.getViewTreeObserver().addOnGlobalLayoutListener {
            if (!isRunning) {
                isRunning = true
                // dip converts 10 dp to pixels using the screen density, so a density of 2.0 gives
                // a margin of 20 px.
                pageMargin = dip(10)
                myorder_viewpager.pageMargin = pageMargin

                // Keeps one page on each side of the current page alive, so when the middle page
                // is shown all three pages stay created.
                myorder_viewpager.offscreenPageLimit =1
                myorder_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getCount(): Int {
                        return 3
                    }

                    // Position 0 builds the all-orders page and position 1 the unpaid page. Any
                    // other position builds the finished page, and since getCount returns 3 that
                    // can only be position 2.
                    override fun getItem(position: Int): Fragment {
                        return when (position) {
                            0 -> {
                                mAllOrderFragment = AllOrderFragment.newInstance()
                                mAllOrderFragment!!
                            }
                            1 -> {
                                mUnpaidFragment = UnpaidFragment.newInstance()
                                mUnpaidFragment!!
                            }
                            else -> {
                                mFinshFragment = FinshFragment.newInstance()
                                mFinshFragment!!
                            }
                        }
                    }

                }
                // The title array must follow the same order as the getItem positions, because tab
                // i is bound to page i.
                myorder_tabview.setViewPager(myorder_viewpager, arrayOf(getString(R.string.alloredr), getString(R.string.unpaid),getString(R.string.finshorder)))
                myorder_tabview.setCurrentTab(0)

            }
        }
    }


    /**
     * Other event types are handled only by the base class.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        if(event.eventType==EventType.EVENT_LOGOUT){
            finish()
        }


    }
}
