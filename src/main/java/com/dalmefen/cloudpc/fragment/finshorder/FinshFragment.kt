/*
 * Shows a paged, pull-to-refresh list of orders fetched through the presenter, and turns item taps
 * into detail navigation or cancel and delete confirmations. Each fetch calls presenter.OrderList
 * with a page number and "2". Results come back through showOrder, which replaces the list for
 * page 1, appends other pages, and records curPage so load-more asks for the next page. Page 1 is
 * reloaded on resume, on first visibility before any response, on pull-to-refresh, on the
 * adapter's timer callback and after removeCancleSuccess. initView has to run before showOrder,
 * because mAllOrderAdapter is lateinit.
 */
package com.dalmefen.cloudpc.fragment.finshorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.orderdetail.OrderDetailActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.allorder.AllOrderAdapter
import com.dalmefen.cloudpc.fragment.allorder.AllOrderContract
import com.dalmefen.cloudpc.fragment.allorder.AllOrderPresenterImpl
import com.dalmefen.cloudpc.fragment.allorder.OrderBean
import com.dalmefen.cloudpc.fragment.allorder.OrderItemData
import com.dalmefen.cloudpc.fragment.allorder.RefaceListener
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader

import kotlinx.android.synthetic.main.fragment_finsh.*

import org.jetbrains.anko.support.v4.startActivity

/**
 * 已完成订单
 */
class FinshFragment : BaseFragment<AllOrderContract.AllOrderView, AllOrderContract.AllOrderPresenter>(), AllOrderContract.AllOrderView {
    /**
     * Set only in showOrder, once a response arrives; while it is false, becoming visible triggers
     * a page-1 fetch.
     */
    private var isLoadData = false
    /**
     *  获取当前fragment可见状态
     */
    private var isVisibleToUser = false
    private lateinit var mAllOrderAdapter: AllOrderAdapter
    override var presenter: AllOrderContract.AllOrderPresenter = AllOrderPresenterImpl()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return  inflater.inflate(R.layout.fragment_finsh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume" )
        // Page 1 is fetched on every resume, so coming back from OrderDetailActivity reloads the
        // list from the start.
        presenter.OrderList(1, "2")
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        LogUtil.i(TAG, "setUserVisibleHint " + isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Loads here only while no response has been shown; later visibility changes rely on
        // onResume and pull-to-refresh instead.
        if (isVisibleToUser && !isLoadData) {
            presenter.OrderList(1, "2")
        }
    }

    private fun initView() {
        // The adapter calls finshTimer when its timer ends, and that reloads page 1.
        mAllOrderAdapter = AllOrderAdapter(ArrayList(), object : RefaceListener {
            override fun finshTimer() {
                presenter.OrderList(1, "2")
            }
        })
        // The adapter shows this view when the list has no items; its click lambda is empty.
        mAllOrderAdapter.emptyView = ComListEmtpyView(requireContext(), requireContext().getString(R.string.haveno_completeorder), emptyImage = R.mipmap.empty_order) {
        }

        mAllOrderAdapter.setOnItemChildClickListener({ adapter, view, position ->
            view.postEnable()
            // Returns early on an empty list, so adapter.data[position] is never read out of range
            // there.
            if (adapter.data.size <= 0) {
                return@setOnItemChildClickListener
            }
            // The cast assumes every adapter item is an OrderItemData.
            val bean = adapter.data[position] as OrderItemData
            when (view.id) {

                //内容区域
                R.id.item_allorder_root -> {
                    startActivity<OrderDetailActivity>("orderNumber" to bean.ordernumber)
                }
                R.id.item_order_gopay -> {

                    if (bean.payCost != null) {
                        fragmentManager
                    }

                }
                R.id.item_order_cancle -> {
                    context?.let {
                        // The first callback confirms the cancel, and presenter.cancel runs only
                        // when ordernumber is non-null.
                        showComSimpleDialog(it, getString(R.string.cancle_order), getString(R.string.cancleorder_content),getString(R.string.sure_order), getString(R.string.cancelorder), 0, {
                            bean.ordernumber?.let { it1 ->
                                presenter.cancel(it1)

                            }
                        }, {

                        })
                    }
                }
                R.id.item_order_delete ,R.id.item_order_finshbuydelete ,R.id.item_order_finshdelete-> {
                    context?.let {
                        // In this dialog the second callback performs the delete and the first
                        // does nothing, the reverse of the cancel dialog.
                        showComSimpleDialog(it, getString(R.string.delete_order), getString(R.string.deleteorder_content),getString(R.string.sure), getString(R.string.cancel), 0, {

                        }, {
                            bean.ordernumber?.let { it1 ->
                                presenter?.remove(it1)

                            }
                        })
                    }
                }
            }
        })



        finshorder_list.layoutManager = LinearLayoutManager(finshorder_list.context)

        finshorder_list.adapter = mAllOrderAdapter

        finshsmartrefresh.setRefreshHeader(MyRefreshHeader(finshsmartrefresh.context).apply {
            setLoaingColor(R.color.blue_225CF6)
        })
        finshsmartrefresh.setRefreshFooter(ClassicsFooter(finshsmartrefresh.context).apply {
            setPrimaryColor(ContextCompat.getColor(context, R.color.gray_f7f7fb))
        })
        finshsmartrefresh.setDragAttr()
        finshsmartrefresh.setEnableRefresh(true)
        finshsmartrefresh.setOnRefreshListener {
            // Pull-to-refresh always restarts at page 1, so showOrder replaces the adapter data
            // rather than appending.
            presenter.OrderList(1 , "2")
        }

        finshsmartrefresh.setOnLoadmoreListener {
            // Requests the page after the last one shown; curPage changes only when showOrder
            // receives the response.
            presenter.OrderList(curPage + 1, "2")
        }
        finshsmartrefresh?.setHeaderHeight(30F)
        // With a header height of 30, a rate of 2.0 means a drag of 30 × 2.0 = 60 triggers the
        // refresh.
        finshsmartrefresh?.setHeaderTriggerRate(2.0f)  //触发刷新距离 与 HeaderHeight 的比率
        finshsmartrefresh.setDragRate(1.0f)
        // Caps the header drag at 4.0 × 30 = 120.
        finshsmartrefresh.setHeaderMaxDragRate(4.0f)
        finshsmartrefresh.setEnableFooterTranslationContent(false)

    }

   /**
    * Page number of the last response shown, starting at 1.
    */
   private var curPage = 1
    override fun showOrder(mAllOrderBean: OrderBean?) {
        isLoadData = true
        // Both are closed together because one callback serves refresh and load-more alike.
        finshsmartrefresh?.finishRefresh(0)
        finshsmartrefresh?.finishLoadmore(0)
        mAllOrderBean?.run {
            // A null page becomes 0.
            val page = this.page?.toInt() ?: 0
            this@FinshFragment.curPage = page
            // Load-more stays on only while totalPage is greater than the current page; for
            // example, page 3 of totalPage 3 turns it off, and a null totalPage counts as 0.
            finshsmartrefresh?.setEnableLoadmore((totalPage?.toInt() ?: 0) > page )
            data?.let {
                // Page 1 replaces the list; any other page, including 0 from a null page, is
                // appended.
                if (page ==1) {
                    mAllOrderAdapter.setNewData(it)
                } else {
                    mAllOrderAdapter.addData(it)
                }
            }

        } ?: kotlin.run {
            // A null response turns off load-more and leaves the current list as it is.
            finshsmartrefresh?.setEnableLoadmore(false)
        }
    }
    override fun removeCancleSuccess(index: Int) {
        // Once a cancel or removal succeeds, the list reloads from page 1 instead of dropping one
        // row.
        presenter.OrderList(1, "2")
    }

    companion object {
        @JvmStatic
        fun newInstance() = FinshFragment()
    }
}
