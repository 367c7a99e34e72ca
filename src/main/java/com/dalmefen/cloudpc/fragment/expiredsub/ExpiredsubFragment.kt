/*
 * Shows a pull-to-refresh list of SubBean records that ExpiredsubPresenterImpl loads with overTime
 * "1". onViewCreated runs initView before the first request, because showyouSub writes into the
 * lateinit mYourSubAdapter and would throw if a response arrived before it was set. The presenter
 * answers through showyouSub, which stops the refresh header and replaces the rows when it is
 * given a list. Tapping the empty view opens the lottery page from PubParam.officeUrl, and tapping
 * a giftcard_consumption child opens CardConsumptionActivity.
 */
package com.dalmefen.cloudpc.fragment.expiredsub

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
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.yoursub.SubBean
import com.dalmefen.cloudpc.fragment.yoursub.YourSubAdapter
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.support.v4.startActivity

class ExpiredsubFragment : BaseFragment<ExpiredsubContract.ExpiredsubView,ExpiredsubContract.ExpiredsubPresenter>(),
    ExpiredsubContract.ExpiredsubView{

    private lateinit var mYourSubAdapter: YourSubAdapter

    override var presenter: ExpiredsubContract.ExpiredsubPresenter = ExpiredsubPresenterImpl()

    companion object {
        @JvmStatic
        fun newInstance(): ExpiredsubFragment = ExpiredsubFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_expiredsub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // The initial load uses the same request and overTime value as a pull-to-refresh, so both
        // fill the list through showyouSub.
        presenter.listAutorenewResource("1")

    }

    private fun initView(){

        mYourSubAdapter = YourSubAdapter(ArrayList())
        // The adapter shows this view while it holds no rows; its click does nothing when
        // officeUrl or its lottery value is null.
        mYourSubAdapter.setEmptyView(ComListEmtpyView(requireContext(),getString(R.string.expsub_empty),emptyImage = R.mipmap.empty_computerdisk){
            PubParam.officeUrl?.lottery?.let { startWebActivity(it,requireContext()) }
        })

        mYourSubAdapter.setOnItemChildClickListener{adapter,view,position->
            view.postEnable()
            // Child clicks are ignored while the adapter holds no rows.
            if (adapter.data.size <=0){
                return@setOnItemChildClickListener
            }
            when(view.id){

                R.id.giftcard_consumption->{
                    startActivity<CardConsumptionActivity>()
                }
            }
        }

        val mRecyclerView : RecyclerView = requireView().findViewById(R.id.expiredsub_list)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mYourSubAdapter

        val mRefreshLayout : SmartRefreshLayout? = requireView().findViewById(R.id.expiredsub_smartrefresh)
        // The refresh setup is optional: if the layout has no expiredsub_smartrefresh view, the
        // list still shows but cannot be pulled to refresh.
        mRefreshLayout?.let { refreshLayout ->
            val header = MyRefreshHeader(refreshLayout.context)
            header.setLoaingColor(R.color.blue_225CF6)
            refreshLayout.setRefreshHeader(header)
            val footer = ClassicsFooter(refreshLayout.context)
            footer.setPrimaryColor(ContextCompat.getColor(footer.context, R.color.gray_f7f7fb))
            refreshLayout.setRefreshFooter(footer)
            refreshLayout.setDragAttr()
            refreshLayout.setEnableRefresh(true)
            // A pull repeats the initial request, and the header keeps spinning until showyouSub
            // calls finishRefresh.
            refreshLayout.setOnRefreshListener {  presenter.listAutorenewResource("1") }
            // With a header height of 30, the trigger rate of 2 starts a refresh after about 60 of
            // drag, and the max drag rate of 4 caps the pull at about 120, in the units
            // setHeaderHeight takes.
            requireView().findViewById<SmartRefreshLayout?>(R.id.expiredsub_smartrefresh)?.setHeaderHeight(30f)
            requireView().findViewById<SmartRefreshLayout?>(R.id.expiredsub_smartrefresh)?.setHeaderTriggerRate(2f)
            refreshLayout.setDragRate(1f)
            refreshLayout.setHeaderMaxDragRate(4f)
            refreshLayout.setEnableFooterTranslationContent(false)
        }



    }

    override fun showyouSub(mSubBean: MutableList<SubBean>?) {
        // finishRefresh(0) stops the header with no delay, and it runs whether the presenter sent
        // a list or null.
        requireView().findViewById<SmartRefreshLayout?>(R.id.expiredsub_smartrefresh)?.finishRefresh(0)
        // A non-null list replaces all rows, and an empty list brings up the empty view; on null,
        // the rows already shown stay in place.
        if (mSubBean!=null){
            mYourSubAdapter.setNewData(mSubBean)
        }else{
            requireView().findViewById<SmartRefreshLayout?>(R.id.unavailablecard_smartrefresh)?.setEnableLoadmore(false)
        }
    }
}
