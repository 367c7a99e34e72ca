/*
 * Shows a tab strip over a three-page pager holding the cloud board zones, computer and disk
 * fragments, and opens on the middle page. onCreateView inflates fragment_using, and then
 * onViewCreated wires the pager, the tabs and the using_custmservice click. The synthetic view ids
 * resolve against that inflated view, so initView only works after onCreateView has returned. The
 * presenter is created with the fragment, not lazily.
 */
package com.dalmefen.cloudpc.fragment.using

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.welcom.OnPageChangeListenerAdapter
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.cloudboard.CloudBoardZonesFragment
import com.dalmefen.cloudpc.fragment.computer.ComputerFragment
import com.dalmefen.cloudpc.fragment.disk.DiskFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.StatusBarUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.startWebActivity
import kotlinx.android.synthetic.main.fragment_using.*

class UsingFragment : BaseFragment<UsingContract.UsingView, UsingContract.UsingPresenter>(), UsingContract.UsingView {

    companion object {
        @JvmStatic
        fun newInstance() = UsingFragment()
    }


    override var presenter: UsingContract.UsingPresenter  = UsingPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_using, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatusBarUtil.setStatusBarDarkTheme(activity, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        using_custmservice.onClick {
            // The web page opens only if checkToken passes and both PubParam.officeUrl and its im
            // are non-null; otherwise the tap does nothing.
            if (checkToken()) {
                PubParam.officeUrl?.im?.let {
                    it.startWebActivity(
                        requireContext()
                    )
                }
            }
        }

    }


    private fun initView() {
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate them.
        using_vp.setOffscreenPageLimit(3)
        using_vp.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i(TAG, "onPageSelected$position")
            }
        })
        using_vp.adapter = (object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                // This count must stay equal to the size of titles, or the tabs and pages fall out
                // of step.
                return 3
            }

            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> CloudBoardZonesFragment.newInstance()
                    1 -> ComputerFragment.newInstance()
                    else -> DiskFragment.newInstance()
                }
            }
        })

        // These titles are in the same order as the getItem positions: zones, computer, disk.
        val titles = arrayOf(
            getString(R.string.cloudnetwork),
            getString(R.string.cloudpc),
            getString(R.string.datavolume)
        )
        using_tabview.setViewPager(using_vp, titles)
        // Tab 1 maps to ComputerFragment, so that page is shown first.
        using_tabview.setCurrentTab(1)
    }


    // The index uses the same 0 to 2 order as getItem.
    fun setSelectTab(intExtra: Int) {
        using_tabview.setCurrentTab(intExtra)
    }


}
