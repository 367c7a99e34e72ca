/*
 * Lets the user pick data volumes of one computer, either to mount them or to unmount them,
 * depending on the "isMountDisk" intent extra. On create, and again on each pull-to-refresh, it
 * asks the presenter for the disk list. The list comes back through showDiskList. In mount mode
 * that list is split by showStatus into a selectable list and a read-only list. Taps on the
 * selectable list toggle ids in the adapter's diskIdSet and names in selectDiskName, which enables
 * the confirm button and updates the selected count. Confirming returns the chosen ids as one
 * comma-joined "diskIds" extra with RESULT_OK.
 */
package com.dalmefen.cloudpc.activity.selectdisk

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.fragment.disk.DiskData
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.getFormatString
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.layoutmanager.NoScrollLinearLayoutManager
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader

import kotlinx.android.synthetic.main.activity_select_disk.*

import net.dalmefen.view.decoration.SpacesItemDecorationtwo

/**
 * 挂载数据卷或解挂数据卷选择数据卷的页面，一个页面通过使用列表数据隐藏状态区分
 */
class SelectDiskActivity : BaseActivity<SelectDiskView, SelectDiskPresenter>(), SelectDiskView {
    override var presenter: SelectDiskPresenter = SelectDiskPresenterImpl()

    /**
     * 是否是挂载数据卷，从上一个页面传入过来的
     */
    private val isMountDisk by lazy {
        // Defaults to true, so a caller that leaves out the extra gets mount mode.
        intent.getBooleanExtra("isMountDisk", true)
    }

    /**
     * 挂载或者解挂的计算机ID
     */
    private val computerId by lazy {
        // A missing extra becomes an empty string, and that empty id is still passed to the
        // presenter.
        intent.getStringExtra("computerId") ?: ""
    }

    override fun getTopTitle(): String {
        return if (isMountDisk)
            getString(R.string.mountdatavolume)
        else
            getString(R.string.unmountdatavolume)
    }

    /**
     * Only used to build the purchase link below; empty when the extra is missing.
     */
    private val zonid by lazy {
        intent.getStringExtra("zoneid") ?: ""
    }

    override fun getTopMenuText(): String {
        return getString(R.string.buydatavolume)
    }

    override fun topMenuTextAction() {
        // Appends the computer's zone to the disk purchase link taken from PubParam.officeUrl.
        startWebActivity("${PubParam.officeUrl?.diskdetails}&zoneId=${zonid}", this)
    }

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_disk)

        contenttip.text = getString(R.string.noresourcetip)

        add_computer.visibility = View.GONE

        sureloadbtn.text = getString(R.string.sure)

        // Puts the ids into the intent that started this page and hands it back. For example,
        // selected ids a and b become "a,b", in HashSet iteration order rather than tap order.
        sureloadbtn.onClick {
            intent.putExtra("diskIds", selectDiskAdapter.diskIdSet.joinToString(","))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        selectdiskenablelist.layoutManager = NoScrollLinearLayoutManager(this)
        // Both lists use the same qb_px_10 spacing.
        selectdiskenablelist.addItemDecoration(SpacesItemDecorationtwo(
            0, selectdiskenablelist.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false))
        selectdiskenablelist.adapter = selectDiskAdapter

        selectdiskdisablelist.layoutManager = NoScrollLinearLayoutManager(this)
        selectdiskdisablelist.addItemDecoration(SpacesItemDecorationtwo(
            0, selectdiskdisablelist.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false))
        selectdiskdisablelist.adapter = selectDiskDisableAdapter

        // The request depends on the mode, and its result arrives later through showDiskList.
        if (isMountDisk) {
            presenter.listDiskByComputerId(computerId)
        } else {
            presenter.listAttachDiskByComputerId(computerId)
        }

        select_disk_refresh.setPrimaryColorsId(R.color.gray_f7f7fb)
        val myRefreshHeader = MyRefreshHeader(this)
        myRefreshHeader.setLoaingColor(R.color.blue_225CF6)
        select_disk_refresh.setRefreshHeader(myRefreshHeader)
        select_disk_refresh.setDragAttr()
        select_disk_refresh.setEnableRefresh(true)
        // Repeats the opening request. diskIdSet is never cleared, so selections survive a
        // refresh.
        select_disk_refresh.setOnRefreshListener {
            if (isMountDisk) {
                presenter.listDiskByComputerId(computerId)
            } else {
                presenter.listAttachDiskByComputerId(computerId)
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // Logout or EVENT_STARTTO closes the page without setting a result.
            EventType.EVENT_LOGOUT, EventType.EVENT_STARTTO -> {
                finish()
            }
        }
    }

    /**
     * 选择的数据卷名字存储
     */
    private val selectDiskName: MutableSet<String> = HashSet()

    /**
     * 正常列表的适配器
     */
    private val selectDiskAdapter by lazy {
        // Built with an empty list, and first touched in onCreate when it is attached to
        // selectdiskenablelist. Inside apply, diskIdSet and notifyDataSetChanged refer to this
        // adapter.
        SelectDiskAdapter(isMountDisk, arrayListOf()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as DiskData
                when (view.id) {
                    R.id.selectdiskroot -> {
                        // Toggles the tapped row. A row with a null diskid is never added, so
                        // tapping it changes nothing but still redraws the list.
                        if (item.diskid in diskIdSet) {
                            item.diskid?.let { diskIdSet.remove(it) }
                            item.diskname?.let { selectDiskName.remove(it) }
                        } else {
                            item.diskid?.let { diskIdSet.add(it) }
                            item.diskname?.let { selectDiskName.add(it) }
                        }
                        notifyDataSetChanged()

                        // Confirm is enabled only while at least one id is selected.
                        sureloadbtn.isEnabled = diskIdSet.isNotEmpty()
                        selectedhost.text = getFormatString(
                            this@SelectDiskActivity,
                            R.string.selected_count_f,
                            selectDiskName.size
                        )
                    }
                }
            }
        }
    }

    /**
     * 挂载数据卷页面区分成两个列表显示，这个是不能被选择的。
     */
    private val selectDiskDisableAdapter by lazy {
        // Holds mount-mode disks whose showStatus is not "0". It has no click listener, so its
        // rows can never be selected.
        SelectDiskAdapter(isMountDisk, arrayListOf())
    }

    /**
     * 显示数据
     */
    override fun showDiskList(datas: List<DiskData>?) {
        // Stops the refresh indicator whether or not data arrived.
        select_disk_refresh.finishRefresh()

        // A null list only shows the empty layout. The lists keep their previous data and
        // visibility.
        if (datas != null) {
            selectdiskemptylayout.visibility = View.GONE

            if (isMountDisk) {
                val enableDatas = arrayListOf<DiskData>()
                val disableDatas = arrayListOf<DiskData>()

                datas.forEach {
                    // Only "0" counts as mountable; any other value, null included, goes to the
                    // read-only list. For example, statuses "0", "1" and null give one enabled row
                    // and two disabled rows.
                    if (it.showStatus == "0") {
                        enableDatas.add(it)
                    } else {
                        disableDatas.add(it)
                    }
                }

                if (enableDatas.isNotEmpty()) {
                    selectdisk_enablelistlayout.visibility = View.VISIBLE
                    selectDiskAdapter.setNewData(enableDatas)
                } else {
                    selectdisk_enablelistlayout.visibility = View.GONE
                }

                if (disableDatas.isNotEmpty()) {
                    selectdisk_disablelistlayout.visibility = View.VISIBLE
                    selectDiskDisableAdapter.setNewData(disableDatas)
                } else {
                    selectdisk_disablelistlayout.visibility = View.GONE
                }

                // Both lists can be empty only when datas itself is empty.
                if (enableDatas.isEmpty() && disableDatas.isEmpty()) {
                    selectdiskemptylayout.visibility = View.VISIBLE
                }
            } else {
                // In unmount mode every disk is selectable and nothing is split out. An empty list
                // here shows an empty enabled list rather than the empty layout.
                selectDiskAdapter.setNewData(datas)
                selectdisk_enablelistlayout.visibility = View.VISIBLE
                selectdisk_disablelistlayout.visibility = View.GONE
            }
        } else {
            selectdiskemptylayout.visibility = View.VISIBLE
        }
    }
}
