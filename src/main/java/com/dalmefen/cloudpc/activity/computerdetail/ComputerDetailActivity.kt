/*
 * Shows one remote computer's details and lets the user act on it, keyed by the "computerId"
 * intent extra. The activity is the view half of a presenter pair: it calls presenter methods for
 * loading, power, reset, rename, repair and disk work, and the presenter answers through the
 * overridden view callbacks. Every load ends in showData, which stores the latest bean in
 * curComputerBean and redraws the labels and the enabled state of each action from showStatus. Job
 * ids returned by actions are kept in jobSet, so that completion events from the event bus reload
 * only for this screen's jobs. Two activity-result launchers bring back results from the disk
 * picker and the connect screen.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.activity.selectdisk.SelectDiskActivity
import com.dalmefen.cloudpc.activity.subscriptions.SubscriptionsActivity
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.ComClickableSpan
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.getFormatString
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.setDragAttr
import com.dalmefen.cloudpc.utils.showComSimpleDialog
import com.dalmefen.cloudpc.utils.showComSpannableSimpleDialog
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.utils.toast
import com.dalmefen.cloudpc.view.ModifyHostNameWindow
import com.dalmefen.cloudpc.view.RestTipDialogFragment
import com.dalmefen.cloudpc.view.refreshheader.MyRefreshHeader
import kotlinx.android.synthetic.main.activity_computerdetail.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setTextColorResource

class ComputerDetailActivity :BaseActivity<ComputerDetailContract.ComputerDetailView,ComputerDetailContract.ComputerDetailPresenter>(),ComputerDetailContract.ComputerDetailView{
    /**
     * Latest bean received in showData; it stays null until the first non-null load, and while
     * null most click handlers reach it through ?. and silently do nothing.
     */
    internal var curComputerBean:VmDetailBean?=null

    override var showTopBar: Boolean =false
    /**
     * The single presenter this view sends every server action to; its results come back through
     * the ComputerDetailView overrides below.
     */
    public override var presenter: ComputerDetailContract.ComputerDetailPresenter =
        ComputerDetailPresenterImpl()
    /**
     * Read once from the intent on first use; a missing extra becomes "", which onCreate treats as
     * blank.
     */
    internal val mComputerId by lazy {
        intent.getStringExtra("computerId")?:""
    }
    /**
     * Ids of jobs started from this screen, filled by showData, onstartReboot, onStartReset and
     * onStartDiskJob, and checked in onEvent to decide whether a completed job concerns this
     * computer.
     */
    private var jobSet: MutableSet<String> = HashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mComputerId.isBlank()){
            finish()
        }
        setContentView(R.layout.activity_computerdetail)
        computer_detail_refresh.setDragAttr()
        // Refresh header with a transparent background and a blue loading indicator; showData
        // calls finishRefresh to close it after each reload.
        val header= MyRefreshHeader(this)
        header.setPrimaryColors(ContextCompat.getColor(this, R.color.transparent))
        header.setLoaingColor(R.color.blue_225CF6)
        computer_detail_refresh.setRefreshHeader(header)
        computer_detail_refresh.setEnableRefresh(true)
        // Pull-to-refresh runs the same load as the initial call below.
        computer_detail_refresh.setOnRefreshListener {
            presenter.listVMByComputerId(mComputerId)
        }
        onViewClick()
        presenter.listVMByComputerId(mComputerId)
    }

    private fun onViewClick(){
        computerdetail_top_back.onClick {
            onBackPressed()
        }
        // Checks run in order, and the first match wins: showStatus 0 starts the host; otherwise
        // serverIsNew 1 asks the presenter to reconnect; otherwise vdiUpdateOrInstall 0 or a
        // global isNeedTipUpdate of 1 opens the connect screen; any other case shows the tip
        // dialog. With no bean loaded, only the global flag or the dialog branch can match.
        computer_detail_connectbtn.onClick {
            if (curComputerBean?.showStatus==0){
                presenter.computerStart(mComputerId)
            }else if (curComputerBean?.serverIsNew==1){   //圈组已更新的
                curComputerBean?.run {
                    presenter.reconnect(this.computerid)
                }
            }else if (curComputerBean?.vdiUpdateOrInstall==0 ||PubParam.pubParam?.isNeedTipUpdate==1){
                curComputerBean?.run {
                    // Copies the fields the connect screen needs into a ComputerItemBean under
                    // "cptInfo"; unlike startConnect, this copy leaves out serverIsNew and sends
                    // no WebRTC data.
                    connectHostLauncher.launch(intentFor<ConnectHostActivity>("cptInfo" to ComputerItemBean(
                        computerid = this.computerid,
                        computername =this.computername ,
                        computerusername = this.computerusername,
                        endtime = this.endtime,
                        zoneid = this.zoneid,
                        connectid = this.connectid,
                        connectusername = this.connectusername,
                        connectpass = this.connectpass,
                        routers = this.routers,
                        vdiDownUrl = this.vdiDownUrl,
                        vdiToastMess = this.vdiToastMess,
                        vdiUpdateOrInstall = this.vdiUpdateOrInstall
                    )))

                }
            }else{
                RestTipDialogFragment(ComputerDetailActivityOnViewClickClosure2x2(this@ComputerDetailActivity)).show(supportFragmentManager,"tip")
            }
        }
        computerdetail_name_tv.onClick {
            renameComputer()
        }

        computerdetail_rename_iv.onClick {
            renameComputer()
        }

        // Starts the host directly, without the connect-button checks; showData enables this
        // button only when showStatus is 0.
        cpd_start.setOnClickListener {
            presenter.computerStart(mComputerId)
        }

        cpd_stop.setOnClickListener {
              showComSimpleDialog(this,getString(R.string.stoppc),getString(R.string.stopdialogcontent),getString(R.string.sure),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityOnViewClickClosure6x1 ,sureCallBack = ComputerDetailActivityOnViewClickClosure6x2(this))
        }

        cpd_reboot.setOnClickListener {
              showComSimpleDialog(this,getString(R.string.reboot),getString(R.string.rebootdialogcontent),getString(R.string.sure),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityOnViewClickClosure7x1,sureCallBack = ComputerDetailActivityOnViewClickClosure7x2(this))
        }
        cpd_reset.setOnClickListener {
           checkRestore()
        }
        //更新
        cpd_update.setOnClickListener {
            (PubParam.officeUrl?.hostupgrade+mComputerId).startWebActivity(this)
        }
        //续费
        cpd_renew.setOnClickListener {
            (PubParam.officeUrl?.hostrenew+mComputerId).startWebActivity(this)
        }
        // Loading and removing a disk open the same picker and differ only in the isMountDisk
        // flag, which the picker returns and selectDiskLauncher reads to pick attachDisk or
        // detachDisk.
        cpd_loaddisk.setOnClickListener {
            selectDiskLauncher.launch(intentFor<SelectDiskActivity>("isMountDisk" to true, "computerId" to mComputerId,"zoneid" to curComputerBean?.zoneid))
        }
        cpd_deletedisk.setOnClickListener {
            selectDiskLauncher.launch(intentFor<SelectDiskActivity>("isMountDisk" to false,"computerId" to mComputerId,"zoneid" to curComputerBean?.zoneid))
        }
        // Sends the bean's computerid, which is null before the first load; showData enables this
        // button only when showStatus is 1.
        cpd_repair.onClick {
            presenter.computerrepairHost(curComputerBean?.computerid)
        }
        computerdetail_remaintimelayout.onClick {
            // With no duration URL, the tap does nothing.
            val duration= PubParam.officeUrl?.duration
            if (duration!=null){
                (duration+mComputerId).startWebActivity(this)
            }
        }
        computer_autofee_view.onClick {
           startActivity(intentFor<SubscriptionsActivity>())
        }
        computerdetail_oslicense_msgtip.onClick {
            val oslicensecontent = getString(R.string.windowoslicensecontent)
            val oslicensecontentSub1 = getString(R.string.windowoslicensecontent_sub_1)
            val oslicensecontentSub2 = getString(R.string.windowoslicensecontent_sub_2)
            // Both sub-strings must occur inside the full text; if either is missing, indexOf
            // returns -1 and setSpan receives a negative start.
            val startIndex = oslicensecontent.indexOf(oslicensecontentSub1)
            val lastIndex = oslicensecontent.indexOf(oslicensecontentSub2)
            val contentSpan = SpannableStringBuilder(oslicensecontent).apply {
                // INCLUSIVE_EXCLUSIVE means text typed at the start of the span joins the link and
                // text typed at its end does not; each span gets its own click callback.
                setSpan(ComClickableSpan(ComputerDetailActivityOnViewClickClosure16x1(this@ComputerDetailActivity)), startIndex, startIndex + oslicensecontentSub1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(ComClickableSpan(ComputerDetailActivityOnViewClickClosure16x2(this@ComputerDetailActivity)), lastIndex, lastIndex + oslicensecontentSub2.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // An empty cancel label is passed so that the dialog offers only the acknowledge
            // button.
            showComSpannableSimpleDialog(this,getString(R.string.windowoslicense),contentSpan,getString(R.string.isee),"",0,cancelCallBack = ComputerDetailActivityOnViewClickClosure16x3,sureCallBack = ComputerDetailActivityOnViewClickClosure16x4)
        }
        computer_detail_purchase.onClick {
            (PubParam.officeUrl?.diskdetails+"&zoneId="+curComputerBean?.zoneid).startWebActivity(this)
        }

    }

    private fun checkRestore(){
        // A pay value of "0" replaces the reset confirmation with a payment prompt that opens the
        // renew page for this computer.
        if (curComputerBean?.pay=="0"){
            showComSimpleDialog(this,getString(R.string.paymentfunction),getString(R.string.paymentfunction_tip),getString(R.string.sure),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityCheckRestoreClosure,sureCallBack = {
                (PubParam.officeUrl?.hostrenew+curComputerBean?.computerid).startWebActivity(this)
            })
        }else{
            showComSimpleDialog(this,getString(R.string.reset),getString(R.string.resetdialogcontent),getString(R.string.sure),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityCheckRestoreClosure3,sureCallBack = {
                presenter.restore(mComputerId,curComputerBean?.templateid ?:"")
            })
        }
    }

    private fun renameComputer() {
        curComputerBean?.let {
            // The popup is as wide as the screen and as tall as the qb_px_125 dimension; its
            // callback renames the computerid captured when the popup opened.
            val pw = ModifyHostNameWindow(this, ScreenUtil.getScreenWidth(this), resources.getDimension(R.dimen.qb_px_125).toInt()){ name ->
                presenter.reName(name,it.computerid)
            }
            // Anchored at the top with a y offset equal to the root's height, and pre-filled with
            // the current name or "" when none is known.
            pw.showAtLocation(computer_detail_root, Gravity.TOP, 0, computer_detail_root.height)
            pw.showInput(it.computername?:"")
            // The soft keyboard is toggled 100 ms later, after the popup has been shown, rather
            // than in the same pass.
            Handler().postDelayed({
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }, 100)
        }
    }

    /**
     * Updates only the label; curComputerBean keeps the old computername until the next showData,
     * so reopening rename pre-fills the previous name.
     */
    override fun reNameSuccess(name: String) {
        computerdetail_name_tv.text= name
    }

    /**
     * Called by the presenter with a WebRTC connection result; it opens the connect screen with
     * that result, isWebRtc set to true and a copy of the bean that includes serverIsNew. With no
     * bean loaded, nothing opens.
     */
    override fun startConnect(result: ConnectUseResult) {
        curComputerBean?.run {
            connectHostLauncher.launch(intentFor<ConnectHostActivity>(
                "webrtcInfo" to result,
                "isWebRtc" to true,
                "cptInfo" to ComputerItemBean(
                computerid = this.computerid,
                computername =this.computername ,
                computerusername = this.computerusername,
                endtime = this.endtime,
                zoneid = this.zoneid,
                connectid = this.connectid,
                connectusername = this.connectusername,
                connectpass = this.connectpass,
                routers = this.routers,
                serverIsNew= this.serverIsNew,
                vdiDownUrl = this.vdiDownUrl,
                vdiToastMess = this.vdiToastMess,
                vdiUpdateOrInstall = this.vdiUpdateOrInstall
            )))
        }
    }

    override fun connectByOtherTerminal(message: String, computerId: String?) {
        // Confirming sends a repair request with the extra true flag for the id the presenter
        // passed in, not for curComputerBean.
        showComSimpleDialog(
                this,
                resources.getString(R.string.tip),
                message,
                resources.getString(R.string.goon),
                resources.getString(R.string.cancel),
                0,
                cancelCallBack = ComputerDetailActivityConnectByOtherTerminalClosure,
                sureCallBack = {
                    presenter.computerrepairHost(computerId,true)
                }
        )
    }

    override fun updateRepairState(state: Int) {
        // state 0 means the host is being repaired
        computer_detail_connectbtn.isEnabled = state != 0
        // Any state other than 0 re-enables the button and sets the connect label back, overriding
        // the label showData chose.
        computer_detail_connectbtn.text = if (state == 0) resources.getString(R.string.repairing) else resources.getString(R.string.connect)
    }


    /**
     * Only RESULT_OK with data is handled. A missing isMountDisk extra defaults to mounting, and
     * diskIds is passed on even when null.
     */
    private val selectDiskLauncher= registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.resultCode== RESULT_OK){
            it.data?.let { data->
                val isMountDisk=  data.getBooleanExtra("isMountDisk",true)
                val diskIds=  data.getStringExtra("diskIds")
                LogUtil.i(TAG,"diskIds $diskIds")
               if (isMountDisk){ //挂载
                   presenter.attachDisk(diskIds,mComputerId)
               }else{ //卸载
                   presenter.detachDisk(diskIds,mComputerId)
               }
            }
        }
    }

    /**
     * The connect screen reports failure through an "errorType" extra; the computer is identified
     * from the returned "cptInfo", and without an id there no toast is shown and no timer is
     * started.
     */
    internal val connectHostLauncher= registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.resultCode== RESULT_OK){

           it.data?.let { data->
               if (data.hasExtra("errorType")){
                   (data.getSerializableExtra("cptInfo") as ComputerItemBean?)?.computerid?.let { id->
                       toast(PubParam.pubParam?.serviceNotReadyToast ?: getString(R.string.serviceNotReadyToast))
                       // Starts a countdown for this id in JobManager; onEvent reloads the details
                       // when EVENT_COMPUTERDOWNTIMEFINISH arrives with this computer's id.
                       JobManager.startComputerDownTimer(id)
                   }
                }
            }
        }
    }

    override fun showData(data: VmDetailBean?) {
        // The pull-to-refresh is closed even when data is null; a null result leaves the previous
        // screen and curComputerBean as they were.
        computer_detail_refresh?.finishRefresh(0)
        if (data!=null){
            curComputerBean=data
            computerdetail_name_tv?.text= data.computername
            // A graphics value of "1" swaps in the GPU layout. For example, rootdisk 100,
            // rootdisktype "SSD", cpu 8 and memory 16 give "100GSSD" and "8core16G".
            if( data.serviceOffer?.graphics=="1") {
                computer_detail_config_gpu?.visibility=View.VISIBLE
                computer_detail_config?.visibility=View.GONE

                cpd_gpu_disk_tv?.text = "${data.rootdisk}G${data.rootdisktype}"
                cpd_gpu_cpu_tv?.text = "${data.cpu}core${data.memory}G"

                cpd_gpuone_tv?.text = data.serviceOffer?.graphicsName
                cpd_gputwo_tv?.text = "${data.serviceOffer?.graphicsSize}G"
            }else{
                computer_detail_config?.visibility=View.VISIBLE
                computer_detail_config_gpu?.visibility=View.GONE

                cpd_disk_tv?.text="${data.rootdisk}GB"
                cpd_cpu_tv?.text= "${data.cpu}core ${data.memory}G"
                // Without a template name, the label falls back to "Windows".
                cpd_window_tv?.text=data.templatename ?: "Windows"
            }

            // The disk text is the same in both branches; only the colour depends on whether
            // attachDiskStatus is 1.
            if (data.attachDiskStatus==1){
                computerdetail_disk_contenttv?.text=  data.attachDiskInfo
                computerdetail_disk_contenttv?.setTextColor(ContextCompat.getColor(this@ComputerDetailActivity,R.color.black_333))
            }else{
                computerdetail_disk_contenttv?.text=  data.attachDiskInfo
                computerdetail_disk_contenttv?.setTextColor(ContextCompat.getColor(this@ComputerDetailActivity,R.color.red_E82F00))
            }
            computerdetail_zone_tv?.text= getFormatString(R.string.region_f,data.zonename)
            computerdetail_data_tv?.text= getFormatString(R.string.expiredtime_f,data.endtime)
            computer_autofeelayout?.visibility=if (data.signAgreementNoFlag==1) View.VISIBLE else View.GONE
            // A null status text shows the creating string instead.
            item_computer_status?.text= data.showStatusInfo ?: getString(R.string.creating)
            data.remainTimeMinute?.let {remainTimeMinute->
                if (remainTimeMinute==-1){
                    item_computer_remaintime?.text=getString(R.string.unlimitedtime)
                }else{
                    val hour= remainTimeMinute/60
                    val minute= remainTimeMinute%60
                    item_computer_remaintime?.text="${hour}hrs ${minute}min"
                    item_computer_remaintime?.setTextColorResource(if (hour<24) R.color.red_E82F00 else R.color.blue_225CF6)
                }
            }
            // Any status other than 1 cancels this computer's timer in JobManager.
            if (data.showStatus!=1){
                data.computerid?.let { JobManager.cancelComputerTimer(it) }
            }
            data.computerid?.let {
                computer_detail_connecttimerbtn?.setComputerId(it)
            }

            // Only status 0 shows the start label; every other value, null included, shows the
            // enter label. The button is enabled for 0 and 1 only, so null leaves it disabled.
            computer_detail_connectbtn?.text=getString(if (data.showStatus!=0) R.string.intocomputer else R.string.startpc)
            computer_detail_connectbtn?.isEnabled=data.showStatus==0||data.showStatus==1
            // Status values not listed here, null included, leave the badge background and text
            // colour as they were.
            when (data.showStatus) {
                0 -> {
                    item_computer_statusbg?.background= ContextCompat.getDrawable(this, R.mipmap.using_close)
                    item_computer_status?.setTextColor(ContextCompat.getColor(this, R.color.black_999))
                }
                1 -> {
                    item_computer_statusbg?.background= ContextCompat.getDrawable(this, R.mipmap.using_open)
                    item_computer_status?.setTextColor(ContextCompat.getColor(this, R.color.green_14E14A))
                }
                -1 -> {
                    item_computer_statusbg?.background= ContextCompat.getDrawable(this, R.mipmap.using_error)
                    item_computer_status?.setTextColor(ContextCompat.getColor(this, R.color.red_E82F00))
                }
                -2 -> {
                    item_computer_statusbg?.background= ContextCompat.getDrawable(this, R.mipmap.using_money)
                    item_computer_status?.setTextColor(ContextCompat.getColor(this, R.color.black_999))
                }
                -3, 2, 3, 4, 5, 6 -> {
                    item_computer_statusbg?.background= ContextCompat.getDrawable(this, R.mipmap.uisng_wait)
                    item_computer_status?.setTextColor(ContextCompat.getColor(this, R.color.yellow_FFA211))
                }
            }
            LogUtil.i(TAG,"showStatus ${data.showStatus} attachDiskStatus:${data.attachDiskStatus}")

            // From here on a null status is treated as -3, which appears in none of the sets
            // below, so every action except start and stop is disabled; start stays visible but
            // disabled.
            val showStatus=data.showStatus ?:-3
            // Stop and start share one slot: status 1 shows an enabled stop, and anything else
            // shows start, enabled only for 0.
            if (showStatus==1){
                cpd_stop?.visibility=View.VISIBLE
                cpd_start?.visibility=View.GONE
                cpd_stop?.isEnabled=true
            }else{
                cpd_start?.visibility=View.VISIBLE
                cpd_stop?.visibility=View.GONE
                cpd_start?.isEnabled=showStatus==0
            }
            // The repair row is visible only when serverIsNew is 1; the repair button inside it is
            // enabled only when the status is 1.
            cpd_repair_container.visibility=if (data.serverIsNew==1) View.VISIBLE else View.GONE
            cpd_repair.isEnabled=showStatus==1
            //重启
            cpd_reboot?.isEnabled = setOf(1,-1).contains(showStatus)
            // 重置 1可用 0可用 -1可用
            cpd_reset?.isEnabled = setOf(1,-1,0).contains(showStatus)
            // Each action button is enabled only when the status falls in its set. For example,
            // status 4 enables renew alone, while -2 enables renew, and also remove-disk if
            // attachDiskStatus is 1.
            cpd_update?.isEnabled = setOf(1,0).contains(showStatus)
            cpd_renew?.isEnabled = setOf(1,4,5,6,3,0,2,-1,-2).contains(showStatus)
            //加载硬盘
            cpd_loaddisk?.isEnabled = setOf(1,0).contains(showStatus)
            //卸载硬盘
            cpd_deletedisk?.isEnabled = setOf(1,0,-2).contains(showStatus)&&data.attachDiskStatus==1

            // A job id in the details is remembered and handed to JobManager, so its completion
            // event can trigger a reload.
            data.jobid?.let {
                jobSet.add(it)
                JobManager.startJob(it)
            }
        }
    }

    private val imm: InputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    /**
     * A job id means the reboot was accepted and is tracked in jobSet. A null id opens a warning
     * whose confirm button opens a second, reset confirmation dialog.
     */
    override fun onstartReboot( jobId: String?){
        if (jobId!=null){
            jobSet.add(jobId)
        }else{
            showComSimpleDialog(this,getString(R.string.importanttip),getString(R.string.rebootfailedtip),getString(R.string.reset),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityOnstartRebootClosure2x1,sureCallBack = {
                showComSimpleDialog(this,getString(R.string.reset),getString(R.string.resetdialogcontent),getString(R.string.sure),getString(R.string.cancel),0,cancelCallBack = ComputerDetailActivityOnstartRebootClosure2x2x1,sureCallBack = ComputerDetailActivityOnstartRebootClosure2x2x2(this))
            })
        }
    }

    /**
     * A null id means the reset did not start and only shows a toast; nothing is added to jobSet.
     */
    override fun onStartReset(jobId: String?) {
        if (jobId!=null){
            jobSet.add(jobId)
        }else{
           toast(getString(R.string.resetfailedtoast))
        }
    }

    /**
     * A null disk job id is ignored without feedback.
     */
    override fun onStartDiskJob(jobId: String?) {
        if (jobId!=null){
            jobSet.add(jobId)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            // Logout and EVENT_STARTTO close this screen.
            EventType.EVENT_LOGOUT,EventType.EVENT_STARTTO->{
                finish()
            }
            EventType.EVENT_COMPUTERDOWNTIMEFINISH->{
                (event.data as String?)?.let {
                    // Event type 27 carries the id of the computer whose countdown ended; only
                    // this computer's id triggers a reload of the detail data.
                    if (it == mComputerId){
                        presenter.listVMByComputerId(mComputerId)
                    }
                }
            }

           EventType.EVENT_JOBCOMPLETE-> {
               // event.data must be a non-null String for this event and for
               // EVENT_DISKJOBCOMPLETE, or the cast throws; only ids collected in jobSet cause a
               // reload.
               if (jobSet.contains(event.data as String)){
                   presenter.listVMByComputerId(mComputerId)
               }
            }
            EventType.EVENT_DISKJOBCOMPLETE-> {
                if (jobSet.contains(event.data as String)){
                    presenter.listVMByComputerId(mComputerId)
                }
            }
        }
    }




}
