/*
 * Shows the cloud board as one ViewPager page per zone, each page a CloudBoardFragment built from
 * a zone id. When the view is created it asks the presenter for zones if a login token exists, and
 * otherwise shows the not-logged-in empty view. The presenter answers through showZoneList, which
 * refills curZoneList and rebuilds the pager and tab strip. Login and logout events reload the
 * zones or bring back the empty view.
 */
package com.dalmefen.cloudpc.fragment.cloudboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.welcom.OnPageChangeListenerAdapter
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.activity_cloud_board.*

class CloudBoardZonesFragment : BaseFragment<CloudBoardView, CloudBoardPresenter>(), CloudBoardView {
    companion object {
        @JvmStatic
        fun newInstance(): CloudBoardZonesFragment {
            return CloudBoardZonesFragment()
        }
    }


    override var presenter: CloudBoardPresenter = CloudBoardPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_cloud_board, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This one handler serves both empty states. showEmptyNoLogin or showEmptyNoData sets the
        // button label, but a click loads zones only when checkToken() returns true.
        retrybtn.onClick {
            if (checkToken()) {
                presenter.loadZone()
            }
        }
        if (LoginManager.token.isNotBlank()) {
            presenter.loadZone()
        } else {
            showEmptyNoLogin()
        }
    }


    // Zone ids behind the pager pages, index-aligned with the zone names given to the tab strip;
    // cleared and refilled on each showZoneList call.
    private val curZoneList = arrayListOf<String>()
    override fun showZoneList(zoneList: MutableList<ZoneEntity>?) {
        // A null or empty list shows the no-data view, and only a non-empty list hides it. A null
        // list then returns on the next line, but an empty list carries on and leaves the pager
        // with zero pages.
        if (zoneList != null) {
            if (zoneList.isEmpty())
                showEmptyNoData()
            else cloudboard_emptyview.visibility = View.GONE
        } else showEmptyNoData()
        zoneList ?: return

        curZoneList.clear() //清空区域列表
        val zonenameList = arrayListOf<String>()
        // Entries without a zonename are dropped from both lists, so names and ids stay at the
        // same index; an entry with a name but a null zoneid throws on the !! operator.
        zoneList?.forEach {
            if (it.zonename != null) {
                zonenameList.add(it.zonename!!)
                curZoneList.add(it.zoneid!!)
            }
        }



        cloudboard_viewpager.offscreenPageLimit = 1
        cloudboard_viewpager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                LogUtil.i(TAG, "onPageSelected" + position)
            }
        })

        // getItemId uses the zone id's hash, and FragmentPagerAdapter tags child fragments by item
        // id. A reload therefore reattaches the existing child fragment for a zone id already
        // added, wherever it now sits, instead of calling getItem.
        cloudboard_viewpager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return CloudBoardFragment.newInstance(curZoneList[position])
            }

            override fun getCount(): Int {
                return curZoneList.size
            }

            override fun getItemId(position: Int): Long {
                return curZoneList[position].hashCode().toLong()
            }

        }
        // Tab titles come from zonenameList, which matches curZoneList index for index.
        cloudboard_tabview!!.setViewPager(cloudboard_viewpager,zonenameList.toTypedArray())
    }



    private fun showEmptyNoLogin() {
        cloudboard_emptyview.visibility = View.VISIBLE
        empty_iv.setImageResource(R.mipmap.empty_nologin)
        emptycontenttip.text = getString(R.string.showafterlogined)
        retrybtn.text = getString(R.string.loginnow)
    }

    private fun showEmptyNoData() {
        cloudboard_emptyview.visibility = View.VISIBLE
        empty_iv.setImageResource(R.mipmap.empty_computerdisk)
        emptycontenttip.text = getString(R.string.no_data)
        retrybtn.text = getString(R.string.retry)
    }

    // After the base class handles the event, only logout and login success act here. Login
    // success hides the empty view before loading, so the no-data view comes back only if
    // showZoneList then gets a null or empty list.
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGOUT -> {
                showEmptyNoLogin()
            }
            EventType.EVENT_LOGINSUCCESS -> {
                cloudboard_emptyview.visibility = View.GONE
                presenter.loadZone()
            }
        }
    }


}
