/*
 * Shows a paged list of keyboard-layout records from the server, with a sort spinner,
 * pull-to-refresh, load-more and per-item delete, and reports preview and use actions to the
 * supplied listener. All setup runs in a posted block after inflation, and it ends with the first
 * load. Every load goes through loadMyKeyboardHistory, which sends the current sort rule and page.
 * Its success callback decides whether the adapter's data is replaced or appended to. A listType
 * of 3 switches the clear-all button, the empty text and the delete endpoint to the collection
 * variant.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.menulabby.OnMyKeyboarListener
import com.dalmefen.cloudpc.connectmanager.menulabby.OnSpinnerSelectListener
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.OrderEntity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.StringCallback
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.http.startRequest
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComDesktopSimpleDialog
import com.dalmefen.cloudpc.view.CommEmptyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.view_mykeyboard_historylist.view.*
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

/**
 * @describe  我的键位-历史View
 */
class MyKeyboardHistoryListView(
    context: Context, val listType: Int, val myKeyboarListener: OnMyKeyboarListener
) : FrameLayout(context), OnSpinnerSelectListener {

    /**
     * Sort choice sent as the "rule" parameter. It stays null when no order config exists, and
     * then an empty rule is sent.
     */
    private var curOrderEntity: OrderEntity? = null
    /**
     * Created inside the posted init block, so it is null until that block runs. Every use goes
     * through ?. for that reason.
     */
    private var keyboardAdapter: HistoryKeyboardAdapter? = null
    private var keyboardloadEmptyView: CommEmptyView? = null
    /**
     * Last page that loaded successfully. Load-more requests the page after this one.
     */
    private var curKeyboardPage = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mykeyboard_historylist, this)
        // Synthetic view lookups and listener wiring are deferred until after the constructor
        // returns, so none of them are active yet while the constructor is still running.
        post {
            if (listType == 3) {
                history_removeall.visibility = View.GONE
            } else {
                history_removeall.visibility = View.VISIBLE
                // Clear-all calls deleteGameKeyHistory with no id, which sends an empty logId.
                // Once that succeeds, autoRefresh reloads page 1.
                history_removeall.onClick {
                    showComDesktopSimpleDialog(context,
                        context.getString(R.string.clearrecord),
                        context.getString(R.string.clearrecord_confirm),
                        context.getString(R.string.sure),
                        context.getString(R.string.cancel),
                        {}, {
                            deleteGameKeyHistory {
                                mykeyboard_historyrefresh.autoRefresh()
                            }
                        })
                }
            }

            mykeyboard_historyrefresh.run {
                setDragAttr(this)
                setEnableRefresh(true)
                setEnableLoadmore(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.blue_225CF6)
                })
                setRefreshFooter(ClassicsFooter(context))
                // Refresh replaces the adapter contents with page 1.
                setOnRefreshListener {
                    loadMyKeyboardHistory(1) { list ->
                        keyboardAdapter?.setNewData(list)
                    }
                }
                // Load-more appends the next page. For example, with curKeyboardPage at 2, page 3
                // is requested, and on success curKeyboardPage becomes 3.
                setOnLoadmoreListener {
                    loadMyKeyboardHistory(curKeyboardPage + 1) { list ->
                        keyboardAdapter?.addData(list)
                    }
                }
            }

            // The lambda passed here also forwards the entity to onPreviewKeyboard, alongside the
            // keyboard_root child click below.
            keyboardAdapter = HistoryKeyboardAdapter(ArrayList(), listType, {
                myKeyboarListener.onPreviewKeyboard(it)
            }).apply {
                // The empty view's second callback reloads page 1 into the adapter. It replaces
                // the list in the same way a pull-to-refresh does.
                keyboardloadEmptyView = CommEmptyView(context,
                    if (listType == 3) "暂无收藏记录" else "暂无历史记录",
                    false,
                    "",
                    {
                    },
                    {
                        loadMyKeyboardHistory(1) { list -> keyboardAdapter?.setNewData(list) }
                    })
                keyboardloadEmptyView?.let { setEmptyView(it) }
                setOnItemChildClickListener { adapter, view, position ->
                    val keyboardEntity = adapter.data[position] as ComKeyboardEntity
                    when (view.id) {
                        R.id.keyboard_root -> {
                            myKeyboarListener.onPreviewKeyboard(keyboardEntity)
                        }
                        R.id.keyboard_detail -> {
                            myKeyboarListener.useKeyboard(keyboardEntity)
                        }
                        R.id.keyboard_delete -> {
                            // Entities with a null id cannot be deleted, so no dialog is shown for
                            // them.
                            keyboardEntity.id?.let { keyId ->
                                showComDesktopSimpleDialog(context,
                                    context.getString(R.string.deletekeyboard),
                                    context.getString(R.string.deletekeyboard_confirm),
                                    context.getString(R.string.sure),
                                    context.getString(R.string.cancel),
                                    {
                                        //取消
                                    }, {
                                        // Collection lists remove the entry through the collection
                                        // endpoint, and other lists use the history endpoint. In
                                        // both cases the row is removed locally only after the
                                        // request succeeds.
                                        if (listType == 3) {
                                            deleteGameKeyCollection(keyId.toString()) {
                                                keyboardAdapter?.remove(position)
                                            }
                                        } else {
                                            deleteGameKeyHistory(keyId.toString()) {
                                                keyboardAdapter?.remove(position)
                                            }
                                        }
                                    })
                            }
                        }
                        else -> {}
                    }
                }
            }

            mykeyboard_historylist.run {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(
                    SpacesItemDecorationtwo(
                        0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt()
                    )
                )
                adapter = keyboardAdapter
            }

            myhistory_orderpinner.setSpinnerSelectListener(this@MyKeyboardHistoryListView)
            // Must run before the first load, so that load already uses the first order entry as
            // its rule.
            initSpinnerConfig()
            // The first load puts its result into the adapter.
            loadMyKeyboardHistory(1, { list ->
                keyboardAdapter?.setNewData(list)
            })
        }
    }

    /**
     * 初始化Spinner配置
     */
    private fun initSpinnerConfig() {
        // If the shared config is null, nothing changes here. The spinner keeps its layout
        // visibility, and curOrderEntity stays null.
        PubParam.useHistoryOrderConfig?.let { useLogLists ->
            if (useLogLists.isNotEmpty()) {
                curOrderEntity = useLogLists[0]
                myhistory_orderpinner.visibility = View.VISIBLE
                myhistory_orderpinner.setSpinnerData(useLogLists)
            } else {
                myhistory_orderpinner.visibility = View.GONE
            }
        }
    }

    private fun deleteGameKeyCollection(
        keyboardId: String = "", successCallback: () -> Unit
    ) {
        // Sends the token and the keyboard id. The id is passed as a string, and the default is an
        // empty string.
        val params = addMac("token" to LoginManager.token, "gameKeyId" to keyboardId)
        startRequest("deleteGameKeyCollection", params,
            callback = object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    successCallback()
                }
            })
    }

    /**
     * 删除游戏键位使用日志
     */
    private fun deleteGameKeyHistory(
        logIds: String? = null, onSuccessCallBack: () -> Unit
    ) {
        // A null logIds is sent as an empty string. That is how the clear-all path calls this
        // method.
        xryGetStartRequest("key/deleteMyKey.json",
            addMac("token" to LoginManager.token, "logId" to (logIds ?: "")),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    onSuccessCallBack()
                }
            })
    }

    /**
     * 加载我的键位历史列表
     */
    private fun loadMyKeyboardHistory(page: Int, successCallback: (List<ComKeyboardEntity>) -> Unit) {
        // Requests 20 items per page, sorted by the current rule.
        xryPostStartRequest("key/usedLog.json",
            addMac("token" to LoginManager.token,
                "page" to "$page",
                "pageSize" to "20",
                "rule" to (curOrderEntity?.value ?: "")),
            object : JsonCallback<ComResult<Any>>() {
                override fun onSuccess(response: Response<ComResult<Any>>?) {
                    // The untyped result is turned back into a string and parsed again as a list.
                    // If the body or the result is missing, Gson returns null, and the elvis falls
                    // back to an empty list.
                    val result = response?.body()?.result?.toString()
                    val list: List<ComKeyboardEntity> = Gson().fromJson<List<ComKeyboardEntity>>(
                        result, object : TypeToken<List<ComKeyboardEntity>>() {}.type
                    ) ?: emptyList()
                    // The page counter advances only after a successful response, so a load that
                    // gets no success callback leaves it unchanged.
                    curKeyboardPage = page
                    successCallback(list)
                    // Both indicators are stopped whether this call came from refresh or from
                    // load-more, because the callback does not track which one started it.
                    mykeyboard_historyrefresh?.finishRefresh()
                    mykeyboard_historyrefresh?.finishLoadmore()
                }
            })
    }

    fun refreshData() {
        // Looks the layout up by id. autoRefresh runs the refresh listener set in init, which
        // reloads page 1.
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)
        if (refreshLayout != null) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onSpinnerItemSelect(entity: OrderEntity) {
        // The analytics event name depends on the list type, and the selected value is appended to
        // it. The collection name has no underscore before the value.
        if (listType == 3) {
            addEvent("cloud_MyKeyboard_MyCollect_sort${entity.value}")
        } else {
            addEvent("cloud_MyKeyboard_record_sort_${entity.value}")
        }

        // Reloads page 1 only when the selection differs under equals, so choosing the current
        // order again sends no request.
        if (curOrderEntity != entity) {
            curOrderEntity = entity
            loadMyKeyboardHistory(1) { list -> keyboardAdapter?.setNewData(list) }
        }
    }
}
