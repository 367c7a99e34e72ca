/*
 * Loads one page of disks for the view, and the empty-state view shows loading at start. A result
 * with data updates paging and is passed to showDisk. An empty or missing result passes null. An
 * error also passes null and switches to the error state. The refresh layout's refresh and
 * load-more spinners are stopped in onFinish.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.view.CommEmptyView


class MyAssetLabbyViewListDiskClosure(private val view: MyAssetLabbyView, private val showDisk: Function1<List<DiskEntity>?, Unit>, private val page: Int) : JsonCallback<ComResult<DiskPageEntity>>() {
    override fun onStart(request: Request<ComResult<DiskPageEntity>, out Request<*, *>>?) {
        super.onStart(request)
        view.loadEmptyView?.changeState(CommEmptyView.STATE_LOADING)
    }

    override fun onSuccess(response: Response<ComResult<DiskPageEntity>>?) {
        super.onSuccess(response)
        response?.body()?.result?.let {
            val pageEntity: DiskPageEntity = it
            if (!pageEntity.data.isNullOrEmpty()) {
                // Load-more stays on until the last page; for example, totalPage 3 with nowPage 2
                // enables it, and nowPage 3 disables it.
                view.findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh).setEnableLoadmore(pageEntity.totalPage != pageEntity.nowPage)
                // The view's page counter advances only when the page actually had data.
                view.page = page
                showDisk.invoke(pageEntity.data)
            } else {
                showDisk.invoke(null)
            }
        } ?: showDisk.invoke(null)
        view.loadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
    }

    override fun onError(response: Response<ComResult<DiskPageEntity>>?) {
        super.onError(response)
        showDisk.invoke(null)
        view.loadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
    }

    override fun onFinish() {
        super.onFinish()
        view.findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)?.finishRefresh()
        view.findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)?.finishLoadmore()
    }
}
