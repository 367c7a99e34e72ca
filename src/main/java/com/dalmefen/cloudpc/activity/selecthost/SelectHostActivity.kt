/*
 * Lets the user pick a host to mount a data volume on, for the disk id passed in the intent. On
 * create it asks the presenter for the hosts that disk may attach to. showHostList splits them by
 * showStatus into a selectable list and an unavailable list, each with its own adapter. Tapping a
 * selectable host stores its id in that adapter, and the confirm button returns the id to the
 * caller as the computerId extra with RESULT_OK.
 */
package com.dalmefen.cloudpc.activity.selecthost

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.VmDetailBean
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.getFormatString
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.view.layoutmanager.NoScrollLinearLayoutManager
import kotlinx.android.synthetic.main.activity_select_host.*
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

class SelectHostActivity : BaseActivity<SelectHostView, SelectHostPresenter>(), SelectHostView {

    override fun getTopTitle(): String = getString(R.string.mountdatavolume)
    override var presenter: SelectHostPresenter = SelectHostPresenterImpl()
    /**
     * A missing extra becomes an empty string, so the blank check in onCreate can close the screen
     * before any layout is set.
     */
    private val diskId by lazy { intent.getStringExtra("diskId") ?: "" }

    private val selectHostAdapter by lazy {
        SelectHostAdapter(arrayListOf()).apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as VmDetailBean
                // The adapter reads selectHostId in convert to pick each row's check icon, so the
                // full refresh below moves the check mark from the old row to the new one.
                selectHostId = item.computerid
                notifyDataSetChanged()
                sureloadbtn.isEnabled = true
                selectedhost.text = getFormatString(R.string.selected_f, item.computername)
            }
        }
    }

    /**
     * Holds hosts with a nonzero showStatus; it gets no click listener, so those rows cannot be
     * selected.
     */
    private val selectHostDisAdapter by lazy {
        SelectHostAdapter(arrayListOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so no view lookups and no request happen without a disk
        // id.
        if (diskId.isBlank()) {
            finish()
            return
        }
        setContentView(R.layout.activity_select_host)
        sureloadbtn.onClick {
            // Reuses the incoming intent, so the caller receives diskId back along with the chosen
            // computerId.
            intent.putExtra("computerId", selectHostAdapter.selectHostId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        add_computer.onClick {
            selecthostemptylayout.visibility = View.GONE
            // Closes without calling setResult, so the caller gets the default cancelled result
            // instead of a computerId.
            EventManager.sendEvent(Event(EventType.EVENT_STARTTO, "0"))
            finish()
        }
        selecthostenablelist.apply {
            layoutManager = NoScrollLinearLayoutManager(this@SelectHostActivity)
            addItemDecoration(SpacesItemDecorationtwo(0, context.resources.getDimension(R.dimen.qb_px_10).toInt(), false))
            adapter = selectHostAdapter
        }
        selecthostdisablelist.apply {
            layoutManager = NoScrollLinearLayoutManager(this@SelectHostActivity)
            addItemDecoration(SpacesItemDecorationtwo(0, context.resources.getDimension(R.dimen.qb_px_10).toInt(), false))
            adapter = selectHostDisAdapter
        }
        presenter.listAttachVMByDiskId(diskId)
    }

    override fun showHostList(datas: List<VmDetailBean>?) {
        // A null or empty list shows the empty layout; otherwise hosts are split into sections.
        if (datas != null && datas.isNotEmpty()) {
            selecthostemptylayout.visibility = View.GONE
            val enables = arrayListOf<VmDetailBean>()
            val disables = arrayListOf<VmDetailBean>()
            datas.forEach {
                // Only showStatus 0 counts as attachable; any other value, for example 1, goes to
                // the unavailable list.
                if (it.showStatus != 0) disables.add(it) else enables.add(it)
            }
            if (!enables.isNullOrEmpty()) {
                selecthost_enablelistlayout.visibility = View.VISIBLE
                selectHostAdapter.setNewData(enables)
            } else selecthost_enablelistlayout.visibility = View.GONE
            if (!disables.isNullOrEmpty()) {
                selecthost_disablelistlayout.visibility = View.VISIBLE
                selectHostDisAdapter.setNewData(disables)
            } else selecthost_disablelistlayout.visibility = View.GONE
        } else selecthostemptylayout.visibility = View.VISIBLE
    }


}
