/*
 * Shows the user's cloud disks in a pull-to-refresh, paged list and offers mount, unmount, renew
 * and repair actions on each item. The constructor registers for events and inflates the layout,
 * then a posted block wires the refresh layout, adapter and recycler view and loads page 1. All
 * four server calls go through xryGetStartRequest with addMac-built parameters that include the
 * login token. Each call hands this view to a closure class that handles the result. Disk job
 * events reload page 1, and the event subscription is dropped in onDetachedFromWindow.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.curCptBean
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.SubscriberListener
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComDesktopSimpleDialog
import com.dalmefen.cloudpc.view.CommEmptyView
import com.dalmefen.cloudpc.view.WinLoading
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

/**
 * Implements SubscriberListener so that EventManager can deliver disk job events to onEvent while
 * this view is registered.
 */
class MyAssetLabbyView : FrameLayout, SubscriberListener {
    val listener: OnAssetLabbyListener
    /**
     * Stays null until the posted block in the constructor runs, so every use goes through a safe
     * call.
     */
    var diskAdapter: MyAssetDiskAdapter? = null
    private val TAG = "MyAssetLabbyView"
    /**
     * Set as the adapter's empty view; its error retry reloads page 1 into the adapter.
     */
    var loadEmptyView: CommEmptyView? = null
    var page = 1
    /**
     * Registration here is paired with the unRegister call in onDetachedFromWindow.
     */
    constructor(context: Context,listener: OnAssetLabbyListener):super(context){
        this.listener=listener
        EventManager.register(this)
        LayoutInflater.from(context).inflate(R.layout.view_assetlabby, this)
        // The posted block runs later on the UI thread, so diskAdapter is still null right after
        // the constructor returns.
        post {
            findViewById<TextView>(R.id.disk_buynow).onClick {
                // The dialog's last callback calls listener.goBuyDisk, and the other callback is
                // empty.
                showComDesktopSimpleDialog(context,context.getString(R.string.gobuydisk_title),context.getString(R.string.gobuydisk_content),context.getString(R.string.sure),context.getString(R.string.cancel),{},{listener.goBuyDisk()})
            }
            val diskRefreshLayout = findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)
            diskRefreshLayout.setEnableLoadmore(true)
            diskRefreshLayout.setDragAttr()
            diskRefreshLayout.setEnableRefresh(true)
            val diskHeader = MyRefreshHeader(context)
            diskHeader.setPrimaryColors(diskHeader.resources.getColor(R.color.transparent))
            diskHeader.setLoaingColor(R.color.blue_225CF6)
            diskRefreshLayout.setRefreshHeader(diskHeader)
            diskRefreshLayout.setRefreshFooter(ClassicsFooter(context))
            // Pull-to-refresh always asks for page 1 and replaces the adapter's whole list with
            // the result.
            diskRefreshLayout.setOnRefreshListener {
                listDisk(1) { diskList ->
                    diskAdapter?.setNewData(diskList)
                }
            }
            diskRefreshLayout.setOnLoadmoreListener {
                // Load-more asks for page + 1, but this view never changes page here, so it stays
                // 1 unless the list closure updates it; addData appends the page to the list.
                listDisk(page + 1) { diskList ->
                    diskList?.let { diskAdapter?.addData(it) }
                }
            }
            // The adapter starts with an empty list, so the empty view shows until the first page
            // arrives.
            diskAdapter = MyAssetDiskAdapter(ArrayList()).apply {
                // The no-data retry is empty; only the error retry triggers a new request.
                loadEmptyView = CommEmptyView(context, context.getString(R.string.nomyclouddisktip), true, context.getString(R.string.tryagain), nodataTryAgain = {
                },errorTryAgain = {
                    listDisk(1) { diskList ->
                        diskAdapter?.setNewData(diskList)
                    }
                })
                setEmptyView(loadEmptyView)
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as DiskEntity
                    when (view.id) {
                        R.id.item_assetdisk_mount -> {
                            XrEvent.addEvent("cloud_MyHardDiks_mount")
                            //挂载
                            val attachDiskId = item.diskid ?: return@setOnItemChildClickListener
                            attachCpt(attachDiskId) {
                                listener.onDiskMounted()
                                // Runs only after a successful attach, and redraws just this row
                                // with showStatus "2".
                                item.showStatus = "2"
                                diskAdapter?.notifyItemChanged(position)
                            }
                        }
                        R.id.item_assetdisk_unmount -> {
                            XrEvent.addEvent("cloud_MyHardDiks_Uninstall")
                            //卸载
                            val diskId = item.diskid ?: return@setOnItemChildClickListener
                            // The unmount runs only through the closure, which receives the disk
                            // id, the item and its row position.
                            showComDesktopSimpleDialog(context,context.getString(R.string.unmountdisk_title),context.getString(R.string.unmountdisk_content),context.getString(R.string.unmount),context.getString(R.string.cancel),{},
                                MyAssetLabbyViewClosure1x3x4x2x2(this@MyAssetLabbyView, diskId, item, position))
                        }
                        R.id.item_assetdisk_renew -> {
                            // Unlike the other actions, renew does not check diskid before passing
                            // the item to its closure.
                            showComDesktopSimpleDialog(context,context.getString(R.string.dialog_disk_renew_title),context.getString(R.string.dialog_disk_renew_content),context.getString(R.string.sure),context.getString(R.string.cancel),MyAssetLabbyViewClosure1x3x4x4, MyAssetLabbyViewClosure1x3x4x5(this@MyAssetLabbyView, item))
                        }
                        R.id.item_assetdisk_repair -> {
                            addEvent("cloud_MyHardDiks_repair")
                            val diskId = item.diskid ?: return@setOnItemChildClickListener
                            // The repair result is handled by a closure built with this view.
                            repairDisk(diskId, MyAssetLabbyViewClosure1x3x4x3x1(this@MyAssetLabbyView))
                        }
                        else -> {

                        }
                    }
                }
            }
            findViewById<RecyclerView>(R.id.myasset_disklist).run {
                layoutManager = LinearLayoutManager(context)
                // One offset of the list spacing comes from the qb_px_8 dimension, converted to
                // whole pixels.
                addItemDecoration(SpacesItemDecorationtwo(0, 0, 0, context.resources.getDimension(R.dimen.qb_px_8).toInt(), true))
                adapter = diskAdapter
            }
            // The loading widget is hidden before the first request is sent.
            findViewById<WinLoading>(R.id.loading).hide()
            // The first load also asks for page 1, and its result is handled by a closure built
            // with this view.
            listDisk(1, MyAssetLabbyViewClosure1x5(this@MyAssetLabbyView))
        }
    }

    /**
     * Sends the token, the current computer's zoneId (an empty string when curCptBean is null), a
     * page size of 10 and the page number. The closure receives showDisk and the requested page.
     */
    internal fun listDisk(page: Int, showDisk: (List<DiskEntity>?) -> Unit) {
        this@MyAssetLabbyView.xryGetStartRequest("disk/listDisk.json",
            addMac("token" to LoginManager.token, "zoneId" to (curCptBean?.zoneid
                ?: ""), "pageSize" to "10", "page" to page.toString()),
            MyAssetLabbyViewListDiskClosure(this@MyAssetLabbyView,showDisk,page))
    }

    /**
     * The computerId comes from curCptBean and becomes an empty string when there is no current
     * computer.
     */
    private fun attachCpt(diskId: String, successCallback: () -> Unit) {
        this@MyAssetLabbyView.xryGetStartRequest("disk/attachDisk.json", addMac(
                "diskIds" to diskId,
                "computerId" to (curCptBean?.computerid ?: ""),
                "token" to LoginManager.token
            ),
            MyAssetLabbyViewAttachCptClosure(this@MyAssetLabbyView,successCallback)
        )
    }

    /**
     * A null diskid is sent as an empty string. Unlike attach, no computerId is sent.
     */
    internal fun detachCpt(diskid: String?, successCallback: () -> Unit) {
        this@MyAssetLabbyView.xryGetStartRequest("disk/detachDisk.json", addMac(
                "diskIds" to (diskid ?: ""),
                "token" to LoginManager.token
            ),
            MyAssetLabbyViewDetachCptClosure(this@MyAssetLabbyView,successCallback)
        )
    }

    /**
     * Sends only the token and the disk id; the closure receives successCallback.
     */
    private fun repairDisk(diskId: String, successCallback: () -> Unit) {
        this@MyAssetLabbyView.xryGetStartRequest("disk/diskRepair.json", addMac(
                "token" to LoginManager.token,
                "diskId" to diskId
            ),
            MyAssetLabbyViewRepairDiskClosure(this@MyAssetLabbyView,successCallback)
        )
    }

    /**
     * autoRefresh fires the refresh listener set in the constructor, which reloads page 1.
     */
    fun refreshMyDisks() {
        findViewById<SmartRefreshLayout>(R.id.myasset_disk_refresh)?.autoRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }

    override fun onEvent(event: Event) {
        when (event.eventType) {
            // Both disk job events reload page 1 through a closure built with this view.
            EventType.EVENT_DISKJOBCOMPLETE, EventType.EVENT_STARTDISKJOB -> {
                //刷新列表
                listDisk(1, MyAssetLabbyViewOnEventClosure(this@MyAssetLabbyView))
            }
            else -> {
            }
        }
    }
}
