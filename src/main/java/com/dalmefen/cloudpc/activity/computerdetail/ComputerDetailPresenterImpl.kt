/*
 * Presenter for a cloud computer's detail screen: each method sends one request to a computer/ or
 * disk/ endpoint and passes the outcome to the attached view. Every request carries
 * LoginManager.token and, where given, the computer id, wrapped by addMac. Each call goes out
 * through xryGetStartRequest, or xryPostStartRequest for reconnect. Most callbacks show a progress
 * dialog in onStart and hide it in onFinish, with onSuccess or onError in between. After an action
 * is accepted, most methods call listVMByComputerId to reload the detail data and hand the
 * returned jobId to JobManager, whose job tracking carries on after the callback returns.
 */
package com.dalmefen.cloudpc.activity.computerdetail

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.addMac

/**
 * Every view update goes through the nullable mView with safe calls, so a response that arrives
 * after the view is gone changes nothing on screen; only the JobManager calls, EventManager events
 * and follow-up requests still run.
 */
public class ComputerDetailPresenterImpl: BasePresenterImpl<ComputerDetailContract.ComputerDetailView>(),
    ComputerDetailContract.ComputerDetailPresenter {


    /**
     * Reloads the computer's detail and is also the refresh step that the action methods call
     * after success; with no onStart or onFinish override, the dialog is shown here before the
     * request and hidden separately in each result branch.
     */
    override fun listVMByComputerId(computerId: String) {
        mView?.showProgressDialog()

        // The server's result is read as ComResult<VmDetailBean>, and only its result field
        // reaches the view.
        xryGetStartRequest("computer/listVMByComputerId.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to computerId
            ), object : JsonCallback<ComResult<VmDetailBean>>() {
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<VmDetailBean>>?) {
                    super.onSuccess(response)
                    mView?.hideProgressDialog()
                    // The explicit mView check allows the !! on the next line; a missing body or a
                    // null result still reaches the view, as showData(null).
                    if (response?.body()?.result != null && mView != null) {
                        mView!!.showData(response.body().result)
                    } else {
                        mView?.showData(null)
                    }

                }

                // A failed load takes the same path as an empty one, showData(null), so the view
                // gets one call whatever the outcome.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<VmDetailBean>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.showData(null)
                    response?.exception
                }
            }
        )
    }

    /**
     * Restarts the computer; the server answers with a JobEntity whose jobId names the background
     * job that carries out the restart.
     */
    override fun reboot(mComputerId: String) {
        xryGetStartRequest("computer/restart.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to mComputerId
            ), object : JsonCallback<ComResult<JobEntity>>() {
                // The dialog is opened with an empty string, unlike the no-argument call some
                // other methods use.
                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                // A null result counts as a refusal: the view gets onstartReboot(null), the same
                // as on a network or server error.
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        // The order is refresh first, then tell the view the jobId, then start
                        // tracking it, so the reloaded detail is requested before job polling
                        // begins.
                        listVMByComputerId(mComputerId)
                        mView?.onstartReboot(response?.body()?.result?.jobId)
                        // The jobId comes from a safe-call chain, so its type is nullable even
                        // though result was checked non-null above.
                        JobManager.startJob(response?.body()?.result?.jobId)
                        return
                    }
                    mView?.onstartReboot(null)
                }

                // Every error, of any exception type, ends in onstartReboot(null); the dialog is
                // still closed by onFinish.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    mView?.onstartReboot(null)
                }

                // OkGo runs onFinish after onSuccess or onError, so this one line closes the
                // dialog on both paths.
                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )

    }

    /**
     * Restores the computer from a template; it sends templateId with the computer id and follows
     * the reboot flow, but reports through onStartReset.
     */
    override fun restore(mComputerId: String, templateId: String) {
        xryGetStartRequest("computer/restore.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to mComputerId,
                "templateId" to templateId
            ), object : JsonCallback<ComResult<JobEntity>>() {
                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                // On a non-null result the view gets onStartReset(jobId) and JobManager.startJob
                // tracks it; a null result gives onStartReset(null).
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        listVMByComputerId(mComputerId)
                        mView?.onStartReset(response?.body()?.result?.jobId)
                        JobManager.startJob(response?.body()?.result?.jobId)
                        return
                    }
                    mView?.onStartReset(null)
                }

                // Only a MyException produces feedback, its errorBean message as a toast; any
                // other exception type shows nothing, and onStartReset is not called on this path.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )

    }


    /**
     * Moves the computer to the zone named by zoneid; the JobEntity it returns is not read here.
     */
    override fun computerChangeZone(mComputerId: String, zoneid: String) {
        xryGetStartRequest("computer/computerChangeZone.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to mComputerId,
                "zoneId" to zoneid
            ), object : JsonCallback<ComResult<JobEntity>>() {
                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                // Success reloads the detail regardless of the body's result, and no jobId goes to
                // JobManager or the view.
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    listVMByComputerId(mComputerId)
                }

                // Same error handling as restore: only a MyException's message is shown.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException) {
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )

    }

    /**
     * Attaches a disk to a computer; a null diskid or computerId is sent as an empty string by
     * orEmpty.
     */
    override fun attachDisk(diskid: String?, computerId: String?) {
        // This request uses the disk/ path and registers a disk job through
        // JobManager.startDiskJob, not startJob.
        xryGetStartRequest("disk/attachDisk.json",
            addMac(
                "token" to LoginManager.token,
                "diskIds" to diskid.orEmpty(),
                "computerId" to computerId.orEmpty()
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<JobEntity>>(){
                override fun onError(response: Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException){
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                // On a non-null result the steps run in this order: broadcast EVENT_STARTDISKJOB,
                // reload the detail when a computer id was given, start the disk job, then pass
                // the jobId to the view. A null result produces no view call; only onFinish closes
                // the dialog.
                override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        // 20: disk list changed
                        EventManager.sendEvent(Event(EventType.EVENT_STARTDISKJOB))
                        // The null check is here because the parameter is nullable; only the
                        // request parameter uses orEmpty, so with no id the refresh is skipped.
                        if (computerId != null) {
                            listVMByComputerId(computerId)
                        }
                        JobManager.startDiskJob(response?.body()?.result?.jobId)
                        mView?.onStartDiskJob(response?.body()?.result?.jobId)
                        return
                    }
                }

                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Detaches a disk; the request carries only the disk id, and computerId is used only for the
     * refresh after success.
     */
    override fun detachDisk(diskid: String?, computerId: String?) {
        xryGetStartRequest("disk/detachDisk.json",
            addMac(
                "token" to LoginManager.token,
                "diskIds" to diskid.orEmpty()
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<JobEntity>>(){
                override fun onError(response: Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException){
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                // Same success order as attachDisk: event, optional refresh, disk job, then the
                // view's onStartDiskJob.
                override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        // 20: disk list changed
                        EventManager.sendEvent(Event(EventType.EVENT_STARTDISKJOB))
                        if (computerId != null) {
                            listVMByComputerId(computerId)
                        }
                        JobManager.startDiskJob(response?.body()?.result?.jobId)
                        mView?.onStartDiskJob(response?.body()?.result?.jobId)
                        return
                    }
                }

                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Renames the computer; there is no onError override, so on failure this code only closes the
     * dialog in onFinish.
     */
    override fun reName(name: String, computerid: String?) {
        xryGetStartRequest("computer/reName.json",
            addMac(
                "token" to LoginManager.token,
                "name" to name,
                "computerId" to computerid.orEmpty()
            ), object : JsonCallback<SimpleResult>(){

                // The view receives the name that was sent, not a value read from the response, so
                // the screen shows exactly what the user typed.
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    mView?.reNameSuccess(name)
                }

                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Powers the computer on; it follows the reboot flow and reports through the same
     * onstartReboot callback.
     */
    override fun computerStart(mComputerId: String) {
        xryGetStartRequest("computer/computerStart.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to mComputerId
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<JobEntity>>(){
                override fun onError(response: Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException){
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                // A non-null result refreshes the detail, passes the jobId to onstartReboot and
                // starts tracking it; a null result sends onstartReboot(null).
                override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        listVMByComputerId(mComputerId)
                        mView?.onstartReboot(response?.body()?.result?.jobId)
                        JobManager.startJob(response?.body()?.result?.jobId)
                        return
                    }
                    mView?.onstartReboot(null)
                }

                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Powers the computer off with the same request shape and callbacks as computerStart.
     */
    override fun computerStop(mComputerId: String) {
        xryGetStartRequest("computer/computerStop.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to mComputerId
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<JobEntity>>(){
                override fun onError(response: Response<ComResult<JobEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException){
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                // Shares onstartReboot with reboot and start, so the view cannot tell these three
                // actions apart by callback alone.
                override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null) {
                        listVMByComputerId(mComputerId)
                        mView?.onstartReboot(response?.body()?.result?.jobId)
                        JobManager.startJob(response?.body()?.result?.jobId)
                        return
                    }
                    mView?.onstartReboot(null)
                }

                override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog("")
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Cancels auto-sign for the computer; the server returns a SimpleResult with no payload that
     * this code reads.
     */
    override fun cancelAutoSignComputer(computerid: String) {
        xryGetStartRequest("computer/cancelAutoSignComputer.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to computerid
            ), object : JsonCallback<SimpleResult>(){

                // Any success reloads the detail so the screen reflects the changed setting.
                override fun onSuccess(response: com.lzy.okgo.model.Response<SimpleResult>?) {
                    super.onSuccess(response)
                    listVMByComputerId(computerid)
                }

                // This override takes a non-null Response, so exception is read without a safe
                // call.
                override fun onError(response: com.lzy.okgo.model.Response<SimpleResult>) {
                    super.onError(response)
                    val exception = response.exception
                    if (exception is MyException){
                        mView?.showToast(exception.errorBean.message)
                    }
                }

                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Asks the server for connection details for a computer and hands them to the view to open a
     * session; it is also called by computerrepairHost when autoConnect is true.
     */
    override fun reconnect(computerid: String?) {
        // This is the only POST in the presenter; it sends JobManager.coturnPingList as stunInfo
        // along with the token and computer id.
        xryPostStartRequest("computer/reconnect.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to computerid.orEmpty(),
                "stunInfo" to JobManager.coturnPingList
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<ConnectUseResult>>(){
                // With no result, nothing reaches the view beyond the dialog closing in onFinish.
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<ConnectUseResult>>?) {
                    super.onSuccess(response)
                    if (response?.body()?.result != null){
                        val result = response?.body()?.result
                        // Both cptId and userCptId are overwritten with the requested id, so the
                        // connection result always names the computer the call was made for, even
                        // null when no id was given.
                        result?.cptId = computerid
                        result?.userCptId = computerid
                        mView?.startConnect(result!!)
                    }
                }

                // Only MyException is examined; any other exception type ends silently apart from
                // onFinish closing the dialog.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<ConnectUseResult>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if (exception is MyException){
                        // The errorBean status picks the branch: "6" calls connectByOtherTerminal
                        // with the message (empty if null) and the id, "ECM0008" sends the logout
                        // event, and any other status falls through to a toast.
                        val status = exception.errorBean.status
                        if (status == "6"){
                            val message = exception.errorBean.message
                            mView?.connectByOtherTerminal(message.orEmpty(), computerid)
                        }else if (status == "ECM0008"){
                            // 1: login expired
                            EventManager.sendEvent(Event(EventType.EVENT_LOGOUT))
                        }else{
                            val message = exception.errorBean.message
                            // A blank message is skipped, so a status with no text gives no empty
                            // toast.
                            if (message.isBlank().not()){
                                mView?.showToast(message)
                            }
                        }
                    }
                }

                override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    mView?.hideProgressDialog()
                }
            }
        )
    }

    /**
     * Asks the server to repair the computer's host. When autoConnect is true, the outcome on both
     * success and error is a call to reconnect; otherwise the user sees a repair result toast.
     */
    override fun computerrepairHost(computerid: String?, autoConnect: Boolean) {
        xryGetStartRequest("computer/repairHost.json",
            addMac(
                "token" to LoginManager.token,
                "computerId" to computerid.orEmpty()
            ), object : com.dalmefen.cloudpc.http.JsonCallback<ComResult<SimpleResult>>(){
                // The repair state is set back to 1 at once, before the status is checked, and set
                // again in onFinish.
                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    mView?.updateRepairState(1)
                    val status = response?.body()?.status
                    // The status read here is the ComResult's own status, not a field of result;
                    // when it is null nothing after this runs, and onFinish still closes the
                    // dialog.
                    if (status != null){
                        // With autoConnect, the toast is skipped and reconnect sends its own
                        // request with its own progress dialog.
                        if (autoConnect){
                            reconnect(computerid)
                        }else{
                            // Both strings are fetched from the view's context resources, and each
                            // falls back to an empty string when the view or context is gone.
                            val resources = mView?.getContext()?.resources?.getString(R.string.repair_success).orEmpty()
                            val resources_failed = mView?.getContext()?.resources?.getString(R.string.repair_failed).orEmpty()
                            // Only "1" counts as success; for example status "0", or any other
                            // value, shows the repair_failed text.
                            if (status == "1"){
                                mView?.showToast(resources)
                            }else{
                                mView?.showToast(resources_failed)
                            }
                            mView?.hideProgressDialog()
                        }
                    }
                }

                // Error mirrors success: repair state 1, then reconnect when autoConnect is set,
                // otherwise a toast chosen by the MyException's errorBean status, "1" giving
                // repair_success and any other value repair_failed.
                override fun onError(response: com.lzy.okgo.model.Response<ComResult<SimpleResult>>?) {
                    super.onError(response)
                    mView?.hideProgressDialog()
                    mView?.updateRepairState(1)
                    // Reconnect is tried even after the repair request fails, so an auto-connect
                    // flow always goes on to connect.
                    if (autoConnect){
                        reconnect(computerid)
                    }else{
                        mView?.hideProgressDialog()
                        val exception = response?.exception
                        if (exception is MyException){
                            val resources = mView?.getContext()?.resources?.getString(R.string.repair_success).orEmpty()
                            val resources_failed = mView?.getContext()?.resources?.getString(R.string.repair_failed).orEmpty()
                            // A non-MyException exception with autoConnect false shows no toast;
                            // only the dialog is hidden.
                            if (exception.errorBean.status == "1"){
                                mView?.showToast(resources)
                            }else{
                                mView?.showToast(resources_failed)
                            }
                        }
                    }
                }

                // State 0 is set here, while the request is running; success, error and onFinish
                // all set 1, so it ends at 1 on every path.
                override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    mView?.showProgressDialog()
                    mView?.updateRepairState(0)
                }

                // Runs after onSuccess or onError, so the repair state and dialog are reset even
                // when the success branch returned early on a null status.
                override fun onFinish() {
                    super.onFinish()
                    mView?.updateRepairState(1)
                    mView?.hideProgressDialog()
                }
            }
        )
    }

}
