/*
 * Shows the user's orders as a paged list inside a pull-to-refresh layout, and sends list, cancel
 * and delete requests through the presenter. Page 1 is requested on every resume, on the first
 * visibility before any response, on pull-down, when the adapter calls finshTimer, and after a
 * cancel or delete succeeds. Load-more asks for curPage + 1. The presenter answers through
 * showOrder, which ends both refresh animations, stores the returned page, allows load-more only
 * while pages remain, and either replaces or appends the adapter data. Item child clicks open
 * confirm dialogs for cancel or delete, open the order detail screen, or open a payment web page.
 */
package com.dalmefen.cloudpc.fragment.allorder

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
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.activity.orderdetail.OrderDetailActivity
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals

class AllOrderFragment : BaseFragment<AllOrderContract.AllOrderView, AllOrderContract.AllOrderPresenter>(), AllOrderContract.AllOrderView {

    override var presenter: AllOrderContract.AllOrderPresenter = AllOrderPresenterImpl()
    private var isVisibleToUser = false
    /**
     * Set to true by the first showOrder call, even when the result is null; after that, becoming
     * visible no longer triggers a load.
     */
    private var isLoadData = false
    private lateinit var mAllOrderAdapter: AllOrderAdapter
    /**
     * Last page number the server reported; load-more requests the page after it.
     */
    private var curPage = 1
    companion object {
        @JvmStatic
        fun newInstance(): AllOrderFragment {
            return AllOrderFragment()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_allorder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        // Each return to the foreground drops any paging state and reloads from page 1.
        presenter.OrderList(1, "")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG,"setUserVisibleHint $isVisibleToUser")
        this.isVisibleToUser = isVisibleToUser
        // Only the first visibility before any response loads data; later visibility changes rely
        // on onResume and pull-down.
        if (isVisibleToUser && !isLoadData) {
            presenter.OrderList(1, "")
        }
    }

    private fun initView() {
        // The adapter starts empty. When it calls finshTimer, the list reloads from page 1.
        mAllOrderAdapter = AllOrderAdapter(arrayListOf(),object : RefaceListener{
            override fun finshTimer() {
                presenter.OrderList(1, "")
            }
        })
        // The empty view's button opens MainActivity with tabIndex 0.
        mAllOrderAdapter.emptyView = ComListEmtpyView(requireContext(),requireContext().getString(R.string.haveno_order),requireContext().getString(R.string.startmyneworder),R.mipmap.empty_order,{

            startActivity(AnkoInternals.createIntent(requireActivity(), MainActivity::class.java, arrayOf("tabIndex" to 0)))
        })

        mAllOrderAdapter.setOnItemChildClickListener { adapter, view, position ->
            postEnable(view)
            // With no data there is no item to index, so the click is ignored.
            if (adapter.data.size <= 0) return@setOnItemChildClickListener
            val item = adapter.data[position] as OrderItemData
            when(view.id){

                R.id.item_order_cancle->{
                    if (context == null)
                        return@setOnItemChildClickListener

                    // Cancel is sent from the first callback; a null order number returns from the
                    // lambda without sending a request.
                    showComSimpleDialog(context!!,getString(R.string.cancle_order),getString(R.string.cancleorder_content), getString(R.string.sure_order), getString(R.string.cancelorder), 0,
                        {
                            presenter.cancel(item.ordernumber?: return@showComSimpleDialog)
                        },
                        {}
                    )
                }

                R.id.item_order_delete, R.id.item_order_finshdelete, R.id.item_order_finshbuydelete, R.id.item_orderagain_delete->{
                    if (context == null)
                        return@setOnItemChildClickListener
                    // Here remove is sent from the second callback and the first is empty, the
                    // reverse of the cancel dialog above.
                    showComSimpleDialog(context!!,getString(R.string.delete_order),getString(R.string.deleteorder_content), getString(R.string.sure), getString(R.string.cancel), 0,
                        {},
                        {
                            presenter.remove(item.ordernumber?: return@showComSimpleDialog)
                        }
                    )
                }

                R.id.item_allorder_root->{
                    startActivity(AnkoInternals.createIntent(requireActivity(), OrderDetailActivity::class.java, arrayOf("orderNumber" to item.ordernumber)))

                }

                R.id.item_order_gopay->{
                    // Runs only when checkToken passes; the payment URL is the configured
                    // continuepayment prefix with the order number appended.
                    if (checkToken()) {
                        context?.apply {
                            var link = PubParam?.officeUrl?.continuepayment
                            startWebActivity(link+item.ordernumber, this)
                        }
                    }
                }
            }

        }
        // view is set at this point because initView runs from onViewCreated.
        var recyclerView = view!!.findViewById<RecyclerView>(R.id.allorder_list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAllOrderAdapter

        var smartrefresh = view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)
        var header = MyRefreshHeader(smartrefresh.context)
        smartrefresh.setPrimaryColorsId(R.color.gray_f7f7fb) //设置主题颜色
        header.setLoaingColor(R.color.blue_225CF6)//加载图标颜色
        smartrefresh.setRefreshHeader(header)
        var footer = ClassicsFooter(smartrefresh.context)
        footer.setPrimaryColor(ContextCompat.getColor(footer.context, R.color.gray_f7f7fb))
        smartrefresh.setRefreshFooter(footer)

        smartrefresh.setDragAttr()
        smartrefresh.setEnableRefresh(true)
        smartrefresh.setOnRefreshListener {
            presenter.OrderList(1, "")
        }
        smartrefresh.setOnLoadmoreListener{
            // Example: after page 2 is shown, curPage is 2, so this requests page 3.
            presenter.OrderList(curPage+1, "")
        }
        this.view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.setHeaderHeight(30f)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.setHeaderTriggerRate(2f)
        smartrefresh.setDragRate(1f)//显示下拉高度/手指真实下拉高度=阻尼效果
        smartrefresh.setHeaderMaxDragRate(4f)
        // While loading more, the footer does not push the list content up.
        smartrefresh.setEnableFooterTranslationContent(false)

    }

    override fun showOrder(mAllOrderBean: OrderBean?) {

        isLoadData = true
        // Both finish calls run no matter which gesture started the request, so either animation
        // stops at once (0 ms delay).
        this.view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.finishRefresh(0)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.finishLoadmore(0)

        if (mAllOrderBean != null) {
            // A missing page becomes 0, so the next load-more would request page 1.
            curPage = mAllOrderBean.page?:0
            // Example: page 2 of totalPage 3 enables load-more, and page 3 of 3 disables it.
            // Missing values count as 0, which disables it.
            this.view!!.findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.setEnableLoadmore((mAllOrderBean.totalPage?:0) > (mAllOrderBean.page?:0))
            mAllOrderBean.data?.let {
                // Page 1 replaces the list, for example after a refresh or a cancel. Any other
                // page is added to the end.
                if (mAllOrderBean.page == 1){
                    mAllOrderAdapter.setNewData(it)
                }else{
                    mAllOrderAdapter.addData(it)
                }
            }
        }
        if (mAllOrderBean?.data == null) {
            this.view!!.findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh)?.setEnableLoadmore(false)
        }

    }

    override fun removeCancleSuccess(position:Int) {
        // The argument is a flag and not a list index: remove passes 0 for the delete toast,
        // cancel passes 1 for the cancel toast.
        if (position == 0) {
            showToast(getString(R.string.order_detele))
        } else {
            showToast(getString(R.string.order_cancle))
        }
        //刷新数据
        presenter.OrderList(1, "")
    }





}
