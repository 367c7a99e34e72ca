/*
 * Shows the user's auto-renewing subscriptions in a pull-to-refresh list and lets the user cancel
 * auto-renewal for one item at a time. onViewCreated builds the adapter and the refresh layout,
 * then asks the presenter for the list. The presenter answers through showyouSub, which replaces
 * the adapter rows and stops the refresh animation. A cancel tap opens a confirm dialog, and
 * confirming calls the presenter's computer or disk cancel method, chosen by the item's type.
 * After a successful cancel the presenter reloads the list, so the screen updates through the same
 * showyouSub path.
 */
package com.dalmefen.cloudpc.fragment.yoursub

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
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.pay.paypal.OnGooglepalListener
import com.dalmefen.cloudpc.utils.showComCancleSubscripDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader

class YourSubFragment : BaseFragment<YourSubContract.YourSubView, YourSubContract.YourSubPresenter>(), YourSubContract.YourSubView, OnGooglepalListener {

    companion object {
        @JvmStatic
        fun newInstance() = YourSubFragment()
    }

    /**
     * Created in initView, which runs before any presenter call, so showyouSub can rely on it
     * being set when results arrive.
     */
    private lateinit var mYourSubAdapter: YourSubAdapter

    override var presenter: YourSubContract.YourSubPresenter = YourSubPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_yoursub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because it needs the inflated view for findViewById and creates
        // the adapter that the list result is written into.
        initView()
        // "0" is the same overTime value that the pull-to-refresh listener sends, so the first
        // load and a refresh request the same list.
        presenter.listAutorenewResource("0")
    }

    private fun initView() {
        mYourSubAdapter = YourSubAdapter(ArrayList<SubBean>()).apply {
            // Tapping the empty view opens a web page only when both PubParam.officeUrl and its
            // lottery value are non-null; otherwise the tap does nothing.
            setEmptyView(ComListEmtpyView(requireContext(), getString(com.dalmefen.cloudpc.R.string.sub_empty), null, com.dalmefen.cloudpc.R.mipmap.empty_computerdisk) {
                PubParam.officeUrl?.run {
                    lottery?.run {
                        startWebActivity(this, requireContext())
                    }
                }
            })
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // Ignores taps while the list is empty; the tapped row is then read from the
                // adapter by position.
                if (adapter.data.size > 0) {
                    val mSubBean: SubBean = adapter.data[position] as SubBean
                    when (view.id) {
                        com.dalmefen.cloudpc.R.id.item_cancleautosub -> {
                            // Type "1" rows use the computer cancel call and "2" rows the disk
                            // one; a row of any other type ignores the tap.
                            when(mSubBean.type){
                                "1"->{
                                    // If the fragment is detached, context is null and the handler
                                    // returns without showing a dialog. The request is sent only
                                    // from the confirm callback, and the other callback is empty.
                                    showComCancleSubscripDialog(context ?: return@setOnItemChildClickListener, {}){
                                        // A null resourceId is sent as an empty string, so the
                                        // request still goes out.
                                        presenter.cancelAutoSignComputer(mSubBean.resourceId ?: "")
                                    }
                                }
                                "2"->{
                                    showComCancleSubscripDialog(context ?: return@setOnItemChildClickListener, {}){
                                        presenter.cancelAutoSignDisk(mSubBean.resourceId ?: "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(com.dalmefen.cloudpc.R.id.yoursub_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mYourSubAdapter
        }

        requireView().findViewById<SmartRefreshLayout?>(com.dalmefen.cloudpc.R.id.yoursub_smartrefresh)?.apply {
            context.let { context ->
                val mClassicsHeader = MyRefreshHeader(context)
                mClassicsHeader.setLoaingColor(com.dalmefen.cloudpc.R.color.blue_225CF6)
                this.setRefreshHeader(mClassicsHeader)
            }
            context.let { context ->
                val mClassicsFooter = ClassicsFooter(context)
                mClassicsFooter.setPrimaryColor(
                    ContextCompat.getColor(
                        mClassicsFooter.context,
                        com.dalmefen.cloudpc.R.color.gray_f7f7fb
                    )
                )
                this.setRefreshFooter(mClassicsFooter)
            }
            setDragAttr(this)
            this.setEnableRefresh(true)
            this.setOnRefreshListener {
                presenter.listAutorenewResource("0")
            }
            // With a header height of 30 and a trigger rate of 2, a refresh fires once the header
            // is pulled to 60. A max drag rate of 4 lets it stretch to 120, and a drag rate of 1
            // moves the content one-to-one with the finger.
            requireView().findViewById<SmartRefreshLayout?>(com.dalmefen.cloudpc.R.id.yoursub_smartrefresh)?.run {
                setHeaderHeight(30f)
            }
            requireView().findViewById<SmartRefreshLayout?>(com.dalmefen.cloudpc.R.id.yoursub_smartrefresh)?.run {
                setHeaderTriggerRate(2f)
            }
            this.setDragRate(1f)
            this.setHeaderMaxDragRate(4f)
            // Keeps the list content in place while the footer is showing.
            this.setEnableFooterTranslationContent(false)
        }

    }

    override fun showyouSub(mSubBean: MutableList<SubBean>?) {
        // finishRefresh(0) ends the header animation with no delay, whether or not a list came
        // back.
        requireView().findViewById<SmartRefreshLayout>(com.dalmefen.cloudpc.R.id.yoursub_smartrefresh)?.finishRefresh(0)
        // A non-null list replaces every current row, including with an empty list. A null list
        // leaves the rows unchanged and only switches off load-more.
        mSubBean?.run {
            mYourSubAdapter.setNewData(this)
        } ?: apply {
            requireView().findViewById<SmartRefreshLayout>(com.dalmefen.cloudpc.R.id.unavailablecard_smartrefresh)?.setEnableLoadmore(false)
        }
    }

    /**
     * The payment callbacks have empty bodies, so none of them changes this screen.
     */
    override fun onGooglePaySuccess() {
    }

    override fun onGooglePayFailed(code: Int) {
    }

    override fun onGooglePayTimeOut() {
    }

    override fun onGoogleShowProgressDialog() {
    }

    override fun onGoogleHideProgressDialog() {
    }
}
