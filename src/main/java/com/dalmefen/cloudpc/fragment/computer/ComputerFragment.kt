/*
 * Shows the user's cloud computers in a paged pull-to-refresh list, and turns taps on a row into a
 * rename, a detail screen, or a start, reboot, renew or connect action chosen by the row's
 * showStatus. Pages are requested with presenter.listVM and come back through showRecommendTag,
 * which replaces or appends rows, records curPage, switches load-more on or off, and starts or
 * cancels JobManager timers and jobs. Connections are launched through connectHostLauncher, whose
 * result can start a down timer or show an error. Login, logout, job-complete and
 * down-timer-finish events reload page 1.
 */
package com.dalmefen.cloudpc.fragment.computer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.ComputerDetailActivity
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.ModifyHostNameWindow
import com.dalmefen.cloudpc.view.RestTipDialogFragment
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.startActivity

class ComputerFragment :
    BaseFragment<ComputerContract.ComputerView, ComputerContract.ComputerPresenter>(),
    ComputerContract.ComputerView {


    /**
     * Set by setUserVisibleHint and not read anywhere else in this class.
     */
    private var isVisibleToUser = false

    public override var presenter: ComputerContract.ComputerPresenter = ComputerPresenterImpl()

    /**
     * 当前数据显示的页数
     * */
    private var curPage = 1

    /**
     * Lazy so requireContext runs only once the fragment is attached. It is used only to toggle
     * the soft keyboard after the rename window opens.
     */
    private val imm by lazy {
        requireContext().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
    }

    /**
     * 连接云电脑
     * */

    internal val connectHostLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK results that carry an "errorType" extra are handled, and all other
            // results are ignored. If errorType is anything but 3, a toast is shown and a down
            // timer starts for the computer in "cptInfo". If it is 3, the "errorReason" string is
            // shown, if there is one.
            if (it.resultCode == Activity.RESULT_OK) {
                var resultData = it.data
                if (resultData != null) {
                    if (resultData.hasExtra("errorType")) {
                        val errorType = resultData.getIntExtra("errorType", 0)
                        if (errorType != 3) {//服务未启动
                            // The cast is to a nullable type, so a missing "cptInfo" extra or a
                            // null computerid skips both the toast and the timer.
                            var computerid = resultData.getSerializableExtra("cptInfo") as
                                    ComputerItemBean?
                            computerid?.computerid?.let {
                                Toast.makeText(
                                    requireActivity(),
                                    PubParam.pubParam?.serviceNotReadyToast?: getString(R.string.serviceNotReadyToast),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // onEvent reloads page 1 when EVENT_COMPUTERDOWNTIMEFINISH
                                // arrives.
                                JobManager.startComputerDownTimer(it)
                            }

                        } else {//提示错误原因
                            resultData.getStringExtra("errorReason")?.let {
                                Toast.makeText(
                                    requireActivity(), it, Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
            }
        }

    /**
     * The adapter is created on first access from initView, after the view exists, so
     * loadEmptyView can call requireContext. The empty view is chosen from the login state at that
     * moment, and onEvent swaps it on login and logout.
     */
    private val mComputerAdapter: ComputerAdapter by lazy {
        ComputerAdapter(ArrayList()).apply {
            setEmptyView(loadEmptyView())
            setOnItemChildClickListener { adapter, view, position ->
                postEnable(view)
                // Skips clicks while the list is empty. The position itself is not range-checked.
                if (adapter.data.size > 0) {
                    var bean = adapter.data[position] as ComputerItemBean
                    when (view.id) {
                        // The rename window is as wide as the screen and qb_px_125 high. The
                        // entered name goes to a closure together with this bean and position, and
                        // reNameSuccess later updates the row at that same position.
                        R.id.item_computer_name, R.id.item_computer_name_edit -> {
                            //修改名字
                            val contentview =
                                requireView().findViewById<RelativeLayout>(R.id.computerrootview)
                            // If the root view is missing, the tap does nothing.
                            if (contentview != null) {
                                var modifyHostNameWindow = ModifyHostNameWindow(
                                    requireContext(), ScreenUtil.getScreenWidth(requireActivity()),
                                    resources.getDimension(R.dimen.qb_px_125).toInt()
                                ) { name ->
                                    ComputerFragmentMComputerAdapterClosure2x1x1x6x1(this@ComputerFragment, bean, position).invoke(name)
                                }
                                // Anchored to the top of the root view, with a y offset equal to
                                // the root view's height.
                                modifyHostNameWindow.showAtLocation(contentview, Gravity.TOP, 0, contentview.height)
                                // The current name, or empty text when it is null, is prefilled in
                                // the input.
                                modifyHostNameWindow.showInput(bean.computername ?: "")
                                // Waits 100 ms so the window is showing before the keyboard is
                                // toggled.
                                Handler().postDelayed({
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                                }, 100)
                            }
                        }
                        // The row itself and its manage button both open the detail screen for
                        // this computerId.
                        R.id.item_computer_root, R.id.item_manager_computer -> {
                            startActivity<ComputerDetailActivity>(
                                "computerId" to bean.computerid
                            )
                        }
                        // Only showStatus "0", "1", "-1" and "-2" react to the connect button, and
                        // any other status ignores the tap.
                        R.id.item_go_computer -> {
                            //启动连接
                            if (bean.showStatus in
                                setOf("0", "1", "-1", "-2")
                            ) {
                                // Without a network, a confirm/cancel dialog is shown instead, and
                                // no status action runs.
                                if (isNetAvaiable) {
                                    when (bean.showStatus) {
                                        "0" -> {
                                            // Status "0" asks the presenter to start the computer.
                                            presenter.computerStart(bean.computerid)
                                        }
                                        "1" -> {
                                            // serverIsNew set to 1 sends the tap to
                                            // presenter.reconnect with the row position, which
                                            // startConnect later uses to look the row up. Null or
                                            // any other value follows the normal connect path.
                                            if (bean.serverIsNew == null || bean.serverIsNew != 1) {
                                                LogUtil.i(TAG, "vdiUpdateOrInstall:${bean.vdiUpdateOrInstall}")
                                                LogUtil.i(TAG,"isNeedTipUpdate:${PubParam.pubParam?.isNeedTipUpdate}")
                                                // The tip dialog appears only when
                                                // vdiUpdateOrInstall is not 0 and the global
                                                // isNeedTipUpdate is not 1. For example,
                                                // vdiUpdateOrInstall null with pubParam null shows
                                                // the dialog, while vdiUpdateOrInstall 0 always
                                                // connects.
                                                if (
                                                    (bean.vdiUpdateOrInstall == null || bean.vdiUpdateOrInstall != 0) &&
                                                    (PubParam.pubParam ==null || PubParam.pubParam?.isNeedTipUpdate == null ||
                                                            PubParam.pubParam?.isNeedTipUpdate != 1)
                                                ) {
                                                    //云桌面未重启
                                                    RestTipDialogFragment(ComputerFragmentMComputerAdapterClosure2x1x1x2(bean, this@ComputerFragment)).show(
                                                        childFragmentManager, "tip"
                                                    )
                                                } else {
                                                    //连接
                                                    if(!bean.connectid.isNullOrBlank()){
                                                        // testMode is cleared before each launch, here and
                                                        // in startConnect.
                                                        LoginManager.testMode = false
                                                        // Launching through connectHostLauncher routes the
                                                        // activity result to the handler above.
                                                        connectHostLauncher.launch(
                                                            AnkoInternals.createIntent(
                                                                requireActivity(),
                                                                ConnectHostActivity::class.java,
                                                                arrayOf("cptInfo" to bean)
                                                            )
                                                        )
                                                    } else{
                                                        //使用timer机制
                                                        bean.computerid?.let {
                                                            // With no connectid, this shows the same toast and
                                                            // starts the same down timer as the launcher's error
                                                            // branch.
                                                            Toast.makeText(
                                                                requireActivity(),PubParam.pubParam?.serviceNotReadyToast?: getString(R.string.serviceNotReadyToast),
                                                                Toast.LENGTH_SHORT
                                                            ).show()
                                                            JobManager.startComputerDownTimer(it)
                                                        }
                                                    }

                                                }
                                            } else {
                                                //服务重建
                                                bean.computerid?.let { presenter.reconnect(it, position) }
                                            }
                                        }
                                        "-1" -> {
                                            //服务重建
                                            presenter.reboot(bean.computerid)
                                        }
                                        "-2" -> {
                                            //跳转导入网页进行续费
                                            startWebActivity(
                                                PubParam.officeUrl?.hostrenew + "${bean.computerid}",
                                                requireContext()
                                            )
                                        }
                                    }
                                } else {
                                    // The actions for the two dialog buttons come from the two
                                    // closures passed in.
                                    showComSimpleDialog(requireContext(),
                                        getString(R.string.netbaddialogtitle),
                                        getString(R.string.netbaddialocontent),
                                        getString(R.string.sure),
                                        getString(R.string.cancel),
                                        0,
                                        ComputerFragmentMComputerAdapterClosure2x1x1x4,
                                        ComputerFragmentMComputerAdapterClosure2x1x1x5
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_computer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs requireView, so it can run only after the view is created.
        initView()
    }

    private fun initView() {
        // Setting the adapter here is the first access, which builds the lazy adapter.
        requireView().findViewById<RecyclerView>(R.id.computer_list).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mComputerAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh).let {
            it.setRefreshHeader(MyRefreshHeader(it.context).apply {
                setLoaingColor(R.color.blue_225CF6)
            })
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setDragAttr()
            // Refresh and load-more are both enabled at first, and showRecommendTag later switches
            // load-more by page count.
            it.setEnableRefresh(true)
            it.setEnableLoadmore(true)
            // A pull-to-refresh always reloads from page 1, and the result replaces the list.
            it.setOnRefreshListener {
                //刷新数据
                presenter.listVM(1)
            }
            // curPage changes only in showRecommendTag, so this asks for the page after the last
            // one loaded.
            it.setOnLoadmoreListener {
                //加载更多数据
                presenter.listVM(curPage + 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        // Page 1 is reloaded on every resume, so the list is current after returning from the
        // detail or connect screens.
        presenter.listVM(1)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG,"setUserVisibleHint $isVisibleToUser")
        this.isVisibleToUser = isVisibleToUser
        // Together with onResume, this can request page 1 twice when the fragment appears.
        if (isVisibleToUser) {
            presenter.listVM(1)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ComputerFragment()
    }


    /**
     * Both refresh and load-more indicators stop at once, whether or not data arrived.
     */
    override fun showRecommendTag(computerBean: ComputerBean?) {
        //获取数据成功
        //隐藏刷新进度
        requireView().findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh)?.finishRefresh(0)
        //隐藏加载进度
        requireView().findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh)?.finishLoadmore(0)

        //装载数据
        computerBean?.let {
            // Example: with nowPage 2 and totalPage 3, load-more stays on and the next load-more
            // asks for page 3. With nowPage 3, it turns off. A null nowPage gives curPage 0.
            curPage = it.nowPage ?: 0
            //设置是否显示加载更多
            requireView().findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh)?.setEnableLoadmore(
                (it.totalPage ?: 0) > (it.nowPage ?: 0)
            )
            it.data?.let { list ->
                //关闭状态不为1的电脑的定时器
                list.forEach {
                    // Down timers are kept only for rows in status "1". Every other row's timer is
                    // cancelled.
                    if (it.showStatus != "1") {
                        it.computerid?.let { id -> JobManager.cancelComputerTimer(id) }
                    }
                }
                // Page 1 replaces the adapter's data. Any other page, or a null nowPage, appends.
                if (it.nowPage != null && it.nowPage == 1) {
                    //刷新数据
                    mComputerAdapter.setNewData(list)
                } else {
                    mComputerAdapter.addData(list)
                }
                list.forEach {
                    if (!it.jobid.isNullOrBlank()) {
                        // A job starts for each row with a non-blank jobid. EVENT_JOBCOMPLETE in
                        // onEvent then reloads page 1.
                        JobManager.startJob(it.jobid!!)
                    }
                }
            }
        } ?: run {   //禁用加载更多
            // A null response turns load-more off and leaves the current rows unchanged.
            requireView().findViewById<SmartRefreshLayout>(R.id.computer_smartrefresh)?.setEnableLoadmore(
                false
            )
        }
    }

    /**
     * An out-of-range position or a failed cast is logged and swallowed, so no row changes.
     */
    override fun reNameSuccess(name: String, position: Int) {
        try {
            (mComputerAdapter.data[position] as ComputerItemBean).computername = name
            // Only the renamed row is redrawn.
            mComputerAdapter.notifyItemChanged(position)
        } catch (e: Exception) {
            LogUtil.e(TAG,e.message,e)
        }
    }

    /**
     * position indexes the current adapter data with no range check. The connect result, the
     * WebRTC flag and the bean are all passed to ConnectHostActivity.
     */
    override fun startConnect(result: ConnectUseResult, position: Int) {
        //使用webrtc连接
        var bean = mComputerAdapter.data[position] as ComputerItemBean
        LoginManager.testMode = false
        connectHostLauncher.launch(
            AnkoInternals.createIntent(
                requireActivity(),
                ConnectHostActivity::class.java,
                arrayOf("webrtcInfo" to result, "isWebRtc" to true, "cptInfo" to bean)
            )
        )
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // The empty view is rebuilt because loadEmptyView chooses its content from the token.
            // The list is cleared before page 1 is requested.
            EventType.EVENT_LOGINSUCCESS->
            {
                //清空列表，并产重新刷新数据
                mComputerAdapter.setEmptyView(loadEmptyView())
                mComputerAdapter.setNewData(arrayListOf())
                presenter.listVM(1)
            }
            EventType.EVENT_LOGOUT -> {
                //清空列表
                mComputerAdapter.setEmptyView(loadEmptyView())
                mComputerAdapter.setNewData(arrayListOf())
                presenter.listVM(1)
                // Only logout cancels every computer timer as well as clearing the list.
                JobManager.cancelAllComputerTimer()
            }
            // Finished jobs and expired down timers both reload page 1.
            EventType.EVENT_JOBCOMPLETE, EventType.EVENT_COMPUTERDOWNTIMEFINISH -> {
                //刷新数据
                presenter.listVM(1)
            }
        }
    }

    /**
     * 加载空列表视图
     * */
    private fun loadEmptyView(): ComListEmtpyView {
        // A non-blank token gives the "no computers" view with its add action. Otherwise a login
        // prompt opens LoginChangeActivity.
        return if (LoginManager.token.isNotBlank()) {
            ComListEmtpyView(
                requireContext(),
                getString(R.string.nousingcomputer),
                getString(R.string.goadd),
                R.mipmap.empty_computerdisk,
                ComputerFragmentLoadEmptyViewClosure
            )
        } else {
            ComListEmtpyView(
                requireContext(),
                getString(R.string.usingcomputerafterlogin),
                getString(R.string.loginnow),
                R.mipmap.empty_nologin
            ) {
                startActivity<LoginChangeActivity>()
            }
        }
    }

    override fun connectByOtherTerminal(message: String, computerId: String?,position:Int) {
        // The confirm button calls computerrepairHost with the computer, the row position and
        // true. The cancel action comes from the closure.
        showComSimpleDialog(requireContext(),
            resources.getString(R.string.tip),
            message,
            resources.getString(R.string.goon),
            resources.getString(R.string.cancel),
            0,
            ComputerFragmentConnectByOtherTerminalClosure
        ) {
            presenter.computerrepairHost(computerId,position,true)
        }
    }

    override fun updateRepairState(position: Int, state: Int) {
        // State 0 means the host is being repaired, which the adapter shows for repairIng 1.
        ((mComputerAdapter.data[position]) as ComputerItemBean).repairIng = if (state == 0) 1 else 0
        // The position is not range-checked here, unlike in reNameSuccess.
        mComputerAdapter.notifyItemChanged(position)
    }
}
