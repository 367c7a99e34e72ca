/*
 * Shows the user's cloud disks as a paged list with pull-to-refresh and load-more. List requests
 * and disk actions go to the presenter, and results come back through the DiskView callbacks.
 * showDiskBean either replaces or appends the adapter rows, records the page, and starts job
 * tracking for disks that carry a job id. Row buttons lead to mounting (through a host-picker
 * activity result), a rename popup, web pages for upgrade or renewal, or presenter calls for
 * repair, detach and zone change. Login, logout and disk-job events reset or reload the list.
 */
package com.dalmefen.cloudpc.fragment.disk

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.loginchange.LoginChangeActivity
import com.dalmefen.cloudpc.activity.selecthost.SelectHostActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseFragment
import com.dalmefen.cloudpc.fragment.selectzone.SelectZoneDialogFragment
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.ComPageEntity
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.postEnable
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.ComListEmtpyView
import com.dalmefen.cloudpc.view.ModifyHostNameWindow
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals

class DiskFragment : BaseFragment<DiskContract.DiskView, DiskContract.DiskPresenter>(),
	DiskContract.DiskView {

	override var presenter: DiskContract.DiskPresenter = DiskPresenterImpl()

	/**
	 * Lazy because requireContext only works once the fragment is attached; it is used to raise
	 * the keyboard after the rename popup opens.
	 */
	private val imm by lazy {
		requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	}

	companion object {
		@JvmStatic
		fun newInstance() = DiskFragment()
	}

	/**
	 * Last page number reported by showDiskBean; load-more asks for the page after it.
	 */
	private var curPage = 1

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(
		com.dalmefen.cloudpc.R.layout.fragment_disk,
		container,
		false
	)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
		presenter.listDisk(curPage)
	}

	override fun onResume() {
		super.onResume()
		// Every return to the fragment asks for page 1 again, so the list is rebuilt whenever the
		// response reports nowPage 1.
		presenter.listDisk(1)
	}

	private fun initView() {
		//刷新
		requireView().findViewById<SmartRefreshLayout>(R.id.disk_smartrefresh).let {
			it.setRefreshHeader(MyRefreshHeader(it.context).apply {
				setLoaingColor(R.color.blue_225CF6)
			})
			it.setRefreshFooter(ClassicsFooter(it.context))
			setDragAttr(it)
			it.setEnableRefresh(true)
			it.setEnableLoadmore(true)
			it.setOnRefreshListener {
				presenter.listDisk(1)
			}
			it.setOnLoadmoreListener {
				// For example, after page 2 has been shown curPage is 2, so this requests page 3.
				presenter.listDisk(curPage + 1)
			}
		}

		requireView().findViewById<RecyclerView>(R.id.disk_list).let {
			it.layoutManager = LinearLayoutManager(it.context)
			it.adapter = mDiskAdapter
		}
	}

	/**
	 * Built on first access in initView; the empty view is chosen from the login state at that
	 * moment, which is why onEvent replaces it later.
	 */
	private val mDiskAdapter by lazy {
		DiskAdapter(ArrayList()).apply {
			setEmptyView(loadEmptyView())
			setOnItemClickListener { _, _, _ ->
			}
			setOnItemChildClickListener { adapter, view, position ->
				postEnable(view)
				// Stops clicks from indexing into an empty list; position is not otherwise
				// range-checked.
				if (adapter.data.size <= 0) return@setOnItemChildClickListener
				val data = adapter.data[position] as DiskData
				when (view.id) {
					//云硬盘挂载
					R.id.item_disk_mount -> {
						// The diskId extra is read back together with computerId in
						// selectHostLauncher's result handler.
						selectHostLauncher.launch(
							AnkoInternals.createIntent(
								requireActivity(),
								SelectHostActivity::class.java,
								arrayOf("diskId" to data.diskid)
							)
						)
					}
					//修改硬盘名称
					R.id.item_disk_name,
					R.id.item_disk_name_edit -> {
						// Popup is screen-wide and anchored at the top of the root view, offset by
						// its height; position is passed on so onDiskRenameSuccess can update that
						// row.
						requireView().findViewById<RelativeLayout>(R.id.diskrootview)
							?.let { diskroot ->
								val mWidth = ScreenUtil.getScreenWidth(requireActivity())
								val mHeight = resources.getDimension(R.dimen.qb_px_125).toInt()
								ModifyHostNameWindow(
									requireContext(),
									mWidth,
									mHeight,
									R.layout.view_window_modifydiskname
								) { name ->
									presenter.reName(name, data.diskid, position)
								}.run {
									showAtLocation(
										diskroot,
										Gravity.TOP,
										0,
										diskroot.height
									)
									showInput(data.diskname ?: "")
									// Toggles the soft keyboard 100 ms later, once the popup and
									// its input are showing.
									Handler().postDelayed({
										imm.toggleSoftInput(
											0,
											InputMethodManager.HIDE_NOT_ALWAYS
										)
									}, 100)
								}
							}

					}
					//硬盘扩容
					R.id.item_disk_add -> "${PubParam.officeUrl?.diskupgrade}${data.diskid}".startWebActivity(
						requireContext()
					)
					//硬盘续费
					R.id.item_disk_renew -> "${PubParam.officeUrl?.diskrenew}${data.diskid}".startWebActivity(
						requireContext()
					)
					//硬盘修复
					R.id.item_disk_repair -> presenter.diskRepair(data.diskid)
					//硬盘卸载
					R.id.item_disk_unmount -> presenter.detachDisk(
						data.diskid,
						data.mountoncomputerid
					)
					//硬盘更改区域
					R.id.item_disk_changezone -> {
						SelectZoneDialogFragment(
							data.zoneid,
							{ zone ->
								presenter.diskChangeZone(data.diskid, zone, position)
							}
						).show(childFragmentManager, "disk")
					}
				}
			}
		}
	}

	/**
	 * Registered in a field initializer so registration happens before the fragment starts, as the
	 * Activity Result API requires.
	 */
	private val selectHostLauncher =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			if (it.resultCode == Activity.RESULT_OK) {
				it.data?.let { data ->
					presenter.attachDisk(data.getStringExtra("diskId"),data.getStringExtra("computerId"))
				}
			}
		}

	override fun showDiskBean(diskBean: ComPageEntity<DiskData>?) {
		// Both indicators are closed with no delay, whichever gesture started the request.
		requireView().findViewById<SmartRefreshLayout>(R.id.disk_smartrefresh)?.finishRefresh(0)
		requireView().findViewById<SmartRefreshLayout>(R.id.disk_smartrefresh)?.finishLoadmore(0)

		(diskBean?.run {
			//刷新下一页码
			curPage = nowPage
			//下拉加载
			requireView().findViewById<SmartRefreshLayout>(R.id.disk_smartrefresh)
				?.setEnableLoadmore(totalPage > nowPage)
			//数据
			data?.run {
				// Page 1 replaces the rows; any later page is appended.
				if ((nowPage) == 1) { //刷新
					mDiskAdapter.setNewData(this)
				} else {  //加载下一页
					mDiskAdapter.addData(this)
				}
				forEach {
					// Disks with a non-blank jobid are handed to JobManager; an
					// EVENT_DISKJOBCOMPLETE reaching onEvent reloads page 1.
					if (!it.jobid.isNullOrBlank()) {
						JobManager.startDiskJob(it.jobid!!)
					}
				}
			}
		}) ?: requireView().findViewById<SmartRefreshLayout>(R.id.disk_smartrefresh)
			?.setEnableLoadmore(false)
	}

	override fun onDiskRenameSuccess(name: String, position: Int) {
		// A position that is out of range or a row that fails the cast is logged instead of
		// thrown.
		try {
			(mDiskAdapter.data[position] as DiskData).diskname = name
			mDiskAdapter.notifyItemChanged(position)
		} catch (e: Exception) {
			LogUtil.e(TAG, e.message, e)
		}
	}

	override fun onDiskChangeZoneSuccess(zone: ZoneEntity, position: Int) {
		// Updates the row in place with the zone picked in SelectZoneDialogFragment, without
		// reloading the list.
		try {
			(mDiskAdapter.data[position] as DiskData).apply {
				zoneid = zone.zoneid
				zonename = zone.zonename
			}
			mDiskAdapter.notifyItemChanged(position)
		} catch (e: Exception) {
			LogUtil.e(TAG, e.message, e)
		}
	}

	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			// Login state decides which empty view loadEmptyView builds, so it is rebuilt before
			// the list is cleared and reloaded.
			EventType.EVENT_LOGOUT -> {
				mDiskAdapter.setEmptyView(loadEmptyView())
				mDiskAdapter.setNewData(ArrayList())
				presenter.listDisk(1)
			}
			EventType.EVENT_LOGINSUCCESS -> {
				mDiskAdapter.setEmptyView(loadEmptyView())
				mDiskAdapter.setNewData(ArrayList())
				presenter.listDisk(1)
			}
			EventType.EVENT_DISKJOBCOMPLETE, EventType.EVENT_STARTDISKJOB -> {
				presenter.listDisk(1)
			}
		}
	}

	/**
	 * A non-blank token gives the plain no-data view; otherwise the view shows a login prompt
	 * whose button opens LoginChangeActivity.
	 */
	private fun loadEmptyView() = if (LoginManager.token.isNotBlank()) ComListEmtpyView(
		requireContext(),
		getString(R.string.disk_nodata),
		emptyImage = R.mipmap.empty_computerdisk
	) {} else
		ComListEmtpyView(
			requireContext(),
			getString(R.string.usediskbylogin),
			getString(R.string.loginnow),
			R.mipmap.empty_nologin,
			{
				startActivity(
					AnkoInternals.createIntent(
						requireActivity(),
						LoginChangeActivity::class.java,
						arrayOf<Pair<String, Any?>>()
					)
				)
			}
		)
}
