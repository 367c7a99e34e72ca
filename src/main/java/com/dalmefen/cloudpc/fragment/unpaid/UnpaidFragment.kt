/*
 * Shows the user's unpaid orders in a pull-to-refresh list, loading them page by page through the
 * shared all-order presenter, always with status "1". Load requests come from onResume, from
 * becoming visible, from the refresh and load-more gestures, from the adapter's timer callback and
 * after a remove or cancel succeeds. Results come back through showOrder, which replaces the list
 * for page 1 and appends for later pages. curPage and isLoadData carry state from showOrder back
 * to the request paths. initView must run before any showOrder call, because it creates the
 * lateinit adapter.
 */
package com.dalmefen.cloudpc.fragment.unpaid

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
import com.dalmefen.cloudpc.activity.orderdetail.OrderDetailActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.allorder.AllOrderAdapter
import com.dalmefen.cloudpc.fragment.allorder.AllOrderContract
import com.dalmefen.cloudpc.fragment.allorder.AllOrderPresenterImpl
import com.dalmefen.cloudpc.fragment.allorder.OrderBean
import com.dalmefen.cloudpc.fragment.allorder.OrderItemData
import com.dalmefen.cloudpc.fragment.allorder.RefaceListener
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList

/**
 * 未支付
 */
class UnpaidFragment : BaseFragment<AllOrderContract.AllOrderView, AllOrderContract.AllOrderPresenter>(),
        AllOrderContract.AllOrderView {


    /**
     * Set to true by the first showOrder call, so setUserVisibleHint stops requesting once data
     * has arrived; onResume reloads whether or not this is set.
     */
    private var isLoadData = false
    private var isVisibleToUser = false


    override var presenter: AllOrderContract.AllOrderPresenter = AllOrderPresenterImpl()


    private lateinit var mAllOrderAdapter: AllOrderAdapter
    /**
     * Last page number the server reported; load-more asks for curPage + 1. A response with no
     * page sets it to 0, so the next load-more asks for page 1.
     */
    private var curPage: Int = 1

    companion object {
        @JvmStatic
        fun newInstance() = UnpaidFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unpaid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

  override fun onResume() {
    super.onResume()
    LogUtil.i(TAG, "onResume")
    // Page 1 is reloaded on every resume, so the list is fresh after coming back from the detail
    // or payment screens.
    presenter.OrderList(1, "1")
  }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint $isVisibleToUser")
        this.isVisibleToUser = isVisibleToUser
        // Loads only when the fragment becomes visible and no response has been shown yet.
        if (isVisibleToUser && !isLoadData) {
            presenter.OrderList(1, "1")
        }

    }

    private fun initView() {

        // When the adapter's timer finishes, the first page is reloaded.
        mAllOrderAdapter = AllOrderAdapter(ArrayList(),object : RefaceListener{
            override fun finshTimer() {
                presenter.OrderList(1, "1")
            }

        }).apply {
            setEmptyView(ComListEmtpyView(
                    requireContext(),
                    requireContext().getString(R.string.havemo_unpaidorder), emptyImage = R.mipmap.empty_order
            ) {})
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // Ignores clicks while the adapter holds no items, so the data[position] lookup
                // below is not reached on an empty list.
                if (adapter.data.size <= 0) {
                    return@setOnItemChildClickListener
                }
                // Every item is expected to be an OrderItemData; the cast throws if the adapter
                // holds anything else.
                val mData: OrderItemData = adapter.data[position] as OrderItemData
                when (view.id) {
                    R.id.item_allorder_root -> startActivity(AnkoInternals.createIntent(requireActivity(), OrderDetailActivity::class.java, arrayOf("orderNumber" to mData.ordernumber)))
                    // All three delete buttons take the same path: the dialog's right callback
                    // does nothing and the left callback removes the order. Nothing is sent when
                    // ordernumber is null.
                    R.id.item_order_delete,R.id.item_order_finshdelete,R.id.item_order_finshbuydelete -> {
                        context?.let {
                            showComSimpleDialog(it, getString(R.string.delete_order),
                                    getString(R.string.deleteorder_content), getString(R.string.sure), getString(R.string.cancel), 0,
                                    //右边
                                    {},
                                    { //左边
                                        mData.ordernumber?.let { it1 -> presenter.remove(it1) }
                                    }
                            )
                        }
                    }
                    R.id.item_order_gopay -> {
                        // Stops here when checkToken returns false, so the payment page is not
                        // opened.
                        if(!checkToken()){
                            return@setOnItemChildClickListener
                        }
                        // The payment URL is the continuepayment base from PubParam.officeUrl
                        // followed directly by the order number.
                        context?.let { startWebActivity(PubParam.officeUrl?.continuepayment + mData.ordernumber, it) }

                    }
                    R.id.item_order_cancle -> {
                        context?.let {
                            // Here the right callback cancels the order and the left one does
                            // nothing, the reverse of the delete dialog.
                            showComSimpleDialog(it, getString(R.string.cancle_order),
                                    getString(R.string.cancleorder_content), getString(R.string.sure_order), getString(R.string.cancelorder), 0,
                                    { //右边
                                        //取消
                                        mData.ordernumber?.let { it1 -> presenter.cancel(it1) }
                                    },
                                    //左边
                                    {}
                            )
                        }
                    }

                }
            }
        }
        view?.apply {
            val orderListRv = findViewById<RecyclerView>(R.id.unpadi_list)
            orderListRv.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mAllOrderAdapter
            }
            findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh).apply {
                setRefreshHeader(MyRefreshHeader(context).apply { setLoaingColor(R.color.blue_225CF6) })
                setRefreshFooter(ClassicsFooter(context).apply { setPrimaryColor(ContextCompat.getColor(context, R.color.gray_f7f7fb)) })
                setDragAttr()
                setEnableRefresh(true)
                // Refresh always restarts from page 1; showOrder then replaces the list and closes
                // the refresh indicator.
                setOnRefreshListener {
                    presenter.OrderList(1, "1")
                }
                // Asks for the page after curPage; showOrder appends the result and closes the
                // load-more indicator.
                setOnLoadmoreListener {
                    presenter.OrderList(curPage + 1, "1")
                }
            }
        }
        // These header and drag settings are applied after setDragAttr, so on this layout they are
        // the last values set.
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.setHeaderHeight(30f)
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.setHeaderTriggerRate(2f)
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.setDragRate(1f)
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.setHeaderMaxDragRate(4f)
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.setEnableFooterTranslationContent(false)
    }

    override fun showOrder(mAllOrderBean: OrderBean?) {
        isLoadData = true
        // Both indicators are closed with no delay, whichever gesture started the request, so
        // neither is left spinning.
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.finishRefresh(0)
        view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.finishLoadmore(0)
        mAllOrderBean?.run {
            curPage = page?.toInt() ?: 0
            view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.apply {
                // Load-more stays on only while pages remain: with totalPage 3, page 2 enables it
                // and page 3 disables it. A null value counts as 0.
                setEnableLoadmore((totalPage ?: 0) > (page ?: 0))
                }
            data?.also {
                // Page 1 replaces the adapter's items and any other page is appended. Null data
                // leaves the list as it was.
                if (page == 1) {
                    mAllOrderAdapter.setNewData(it)
                } else {
                    mAllOrderAdapter.addData(it)
                }
            }
        } ?: kotlin.run {
            // A null response turns load-more off but keeps the items already shown.
            view?.findViewById<SmartRefreshLayout>(R.id.unpaid_smartrefresh)?.apply {
                setEnableLoadmore(false)
            }
        }
    }


    /**
     * After a remove or cancel succeeds, page 1 is reloaded, which drops any appended pages and
     * resets curPage to the reported page.
     */
    override fun removeCancleSuccess(i: Int) {
        presenter.OrderList(1, "1")
    }

}
