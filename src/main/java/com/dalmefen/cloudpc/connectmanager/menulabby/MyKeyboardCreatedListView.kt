/*
 * Shows the user's created keyboards as a paged list with pull-to-refresh, load-more, a sort
 * spinner, and per-row preview, use and delete actions. The constructor inflates the layout and
 * then does all wiring in a posted block. Every fetch goes through loadMyKeyboardList, which sends
 * the page, a fixed page size and the current sort rule. It then hands that page's items to a
 * callback that either replaces the adapter data (page 1) or appends to it (next page).
 * curKeyboardPage and curOrderEntity are the shared state: the page advances only when a response
 * carries content, and a new sort restarts from page 1.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.ComPageEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.OrderEntity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComDesktopSimpleDialog
import com.dalmefen.cloudpc.view.CommEmptyView
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.view_mykeyboard_historylist.view.*
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

class MyKeyboardCreatedListView : FrameLayout, OnSpinnerSelectListener {
    /**
     * Last page that loaded with content; load-more asks for this plus one, so a failed request
     * leaves it unchanged and the same page is asked for again next time.
     */
    private var curKeyboardPage = 1
    var myKeyboarListener: OnMyKeyboarListener? = null
    internal var keyboardAdapter: MyCreatedAdapter? = null
    /**
     * Sort choice whose value is sent as "rule"; while null, an empty rule is sent.
     */
    private var curOrderEntity: OrderEntity? = null

    /**
     * Built in the posted setup and attached to the adapter as its empty view only once a request
     * has finished.
     */
    private var keyboardloadEmptyView: CommEmptyView? = null

    constructor(context: Context):super(context){
        LayoutInflater.from(getContext()).inflate(R.layout.view_mykeyboard_historylist,this)
        // Wiring runs in a posted runnable, so right after construction keyboardAdapter and
        // keyboardloadEmptyView are still null, and the ?. calls in the callbacks skip them.
        post {
            history_removeall.visibility = View.GONE
            val refreshLayout = mykeyboard_historyrefresh
            setDragAttr(refreshLayout)
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadmore(true)
            var headerView = MyRefreshHeader(context)
            headerView.setPrimaryColors(headerView.resources.getColor(R.color.transparent))
            headerView.setLoaingColor(R.color.blue_225CF6)
            refreshLayout.setRefreshHeader(headerView)
            refreshLayout.setRefreshFooter(ClassicsFooter(context))
            refreshLayout.setOnRefreshListener {
                loadMyKeyboardList(1){data ->
                    keyboardAdapter?.setNewData(data)
                }
            }
            refreshLayout.setOnLoadmoreListener {
                loadMyKeyboardList(curKeyboardPage+1){data ->
                    keyboardAdapter?.addData(data)
                }
            }
            // Tapping retry on the empty view reloads page 1 and replaces the list.
            keyboardloadEmptyView = CommEmptyView(context, context.getString(R.string.nothinghere), false, "", {}) {
                loadMyKeyboardList(1){data ->
                    keyboardAdapter?.setNewData(data)
                }
            }
            var list:MutableList<ComKeyboardEntity> = mutableListOf()
            keyboardAdapter = MyCreatedAdapter(list)
            keyboardAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if(position != -1){
                    val  item = adapter.data[position] as ComKeyboardEntity
                    when(view.id){
                        R.id.item_created__root->{
                            myKeyboarListener?.onPreviewKeyboard(item)
                        }
                        R.id.item_created_delete->{
                            // Rows whose id is null get no delete dialog.
                            item.id?.let { it ->
                                showComDesktopSimpleDialog(
                                    context,
                                    context.getString(R.string.deletekeyboard),
                                    context.getString(R.string.deletekeyboard_confirm),
                                    context.getString(R.string.sure),
                                    context.getString(R.string.cancel),
                                    {},
                                    {
                                        delKeyboard(it) {
                                            // Removes the row at the position captured when the
                                            // delete button was clicked.
                                            keyboardAdapter?.remove(position)
                                        }
                                    })
                            }
                        }
                        R.id.item_created_detail ->{
                            myKeyboarListener?.useKeyboard(item)
                        }
                    }
                }
            }
            mykeyboard_historylist.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            // Adds qb_px_8 of spacing below each row.
            val px_8 = context.resources.getDimension(R.dimen.qb_px_8).toInt()
            mykeyboard_historylist.addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, px_8))
            mykeyboard_historylist.adapter = keyboardAdapter

            //排序条件初始化
            myhistory_orderpinner.setSpinnerSelectListener(this)
            // With a null config, the spinner keeps its layout visibility and no sort rule is set.
            // With an empty list the spinner is hidden. Otherwise the first entry becomes the
            // default sort.
            val orderEntity = PubParam.getMyCreateOrderConfig()
            if (orderEntity != null) {
                if (orderEntity.isNotEmpty()) {
                    curOrderEntity = orderEntity[0]
                    myhistory_orderpinner.visibility = View.VISIBLE
                    myhistory_orderpinner.setSpinnerData(orderEntity)
                } else{
                    myhistory_orderpinner.visibility = View.GONE
                }
            }

            // The first load comes after the default sort is chosen, so it already carries that
            // rule.
            loadMyKeyboardList(1, MyKeyboardCreatedListViewClosure1x7(this))
        }
    }

    /**需要加载的处理回调*/
    internal fun loadMyKeyboardList(page:Int, successCallback:(list:MutableList<ComKeyboardEntity>)->Unit){
        // Requests 20 items per page; addMac builds the parameter set from the token, page, size
        // and rule.
        xryPostStartRequest("key/myKeyList.json", addMac("token" to LoginManager.token,
            "page" to "$page",
            "pageSize" to "20",
            "rule" to (curOrderEntity?.value ?: "")),object:JsonCallback<ComResult<ComPageEntity<ComKeyboardEntity>>>(){
            override fun onStart(request: Request<ComResult<ComPageEntity<ComKeyboardEntity>>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                // Puts the empty view into its loading state while the request runs.
                keyboardloadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onFinish() {
                super.onFinish()
                // One callback serves both refresh and load-more, so both indicators are stopped
                // whichever gesture started the request.
                findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishLoadmore()
                findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh).finishRefresh()
                // The empty view is attached once, after the first request, not before.
                if(keyboardAdapter?.emptyView == null){
                    keyboardAdapter?.emptyView = keyboardloadEmptyView
                }
            }

            override fun onSuccess(response: Response<ComResult<ComPageEntity<ComKeyboardEntity>>>?) {
                super.onSuccess(response)
                response?.body()?.let {
                    val content = (it as ComResult<*>).result
                    if (content != null) {
                        val pageEntity = content as ComPageEntity<ComKeyboardEntity>
                        // Set only when the result holds content, so a response without content
                        // does not move the page.
                        curKeyboardPage = page
                        // Load-more stays enabled only while more pages exist: with totalPage 3,
                        // page 2 enables it and page 3 disables it.
                        findViewById<SmartRefreshLayout>(R.id.mykeyboard_historyrefresh)?.setEnableLoadmore(
                            pageEntity.totalPage > page)
                        successCallback(pageEntity.data as MutableList<ComKeyboardEntity>)
                    }
                }
                // Reached after every success, including responses with no body or no content.
                keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
            }

            override fun onError(response: Response<ComResult<ComPageEntity<ComKeyboardEntity>>>?) {
                super.onError(response)
                // Failures switch the empty view to its error state; the list data is left
                // untouched.
                keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }
        })
    }

    //删除键盘
    internal fun delKeyboard(id:Int,callBack:()->Unit){
        // Sends a GET with the token and keyboard id; callBack is handed to the response handler
        // together with this view.
        xryGetStartRequest("key/deleteMyKey.json",
            addMac("token" to LoginManager.token,
                "id" to "$id"),
            MyKeyboardCreatedListViewDelKeyboardClosure(callBack,this))
    }

    fun refreshData(){
        // autoRefresh fires the refresh listener set in the posted setup, which reloads page 1 and
        // replaces the data.
        mykeyboard_historyrefresh?.autoRefresh()
    }

    override fun onSpinnerItemSelect(entity: OrderEntity) {
        // The sort event is logged on every selection, even when the choice is unchanged.
        addEvent("cloud_MyKeyboard_MyCreation_sort_${entity.value}")
        // Picking the sort already in use sends no request; a new one reloads from page 1 and
        // replaces the rows.
        if (curOrderEntity?.value != entity.value) {
            curOrderEntity = entity
            loadMyKeyboardList(1){
                keyboardAdapter?.setNewData(it)
            }
        }
    }
}
