/*
 * Turns each action on the cloud-computer list into one HTTP request and sends the outcome back
 * through the nullable mView, so a callback does nothing when no view is set. Every request
 * carries the login token plus computer-specific fields, with the parameters passed through addMac
 * before sending. Reboot, restore and start return a job: the presenter reloads page 1 with listVM
 * and gives the job id to JobManager. Rename updates one row, and reconnect hands connection data
 * to the view. Every action except listVM opens a progress dialog in onStart and closes it in
 * onFinish, and repair can chain straight into reconnect.
 */
package com.dalmefen.cloudpc.fragment.computer

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.computerdetail.JobEntity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.addMac

/**
 * Every callback below reads mView through ?., so a null view skips the update rather than
 * failing.
 */
class ComputerPresenterImpl : BasePresenterImpl<ComputerContract.ComputerView>(), ComputerContract.ComputerPresenter {

    override fun listVM(page: Int) {
        // Fetches one page of a fixed 15 entries, so any paging in the view must assume that size.
        // The other actions call it with page 1 to refresh the list after a change, which discards
        // whatever later pages were shown.
        xryGetStartCacheRequest("computer/listVM.json",
                addMac("token" to LoginManager.token,
                        "page" to page.toString(),
                        "pageSize" to "15"),
                object : JsonCallback<ComResult<ComputerBean>>() {
                    override fun onSuccess(response: Response<ComResult<ComputerBean>>?) {
                        super.onSuccess(response)
                        // The result is null when the body or its result field is missing, so
                        // showRecommendTag must accept null.
                        mView?.showRecommendTag(response?.body()?.result)
                    }

                    override fun onError(response: Response<ComResult<ComputerBean>>) {
                        super.onError(response)
                        val exception = response.exception
                        // Every error also passes null to the view, so the view can stop loading
                        // or clear its list. The MyException branch adds nothing beyond this.
                        mView?.showRecommendTag(null)
                        if (exception is MyException) {

                        }
                    }
                })
    }

    override fun reName(name: String, computerid: String?, position: Int) {
        // A null computerid is sent as an empty string instead of skipping the request, so the
        // server decides how to answer.
        xryGetStartRequest("computer/reName.json",
                addMac("token" to LoginManager.token,
                        "name" to name,
                        "computerId" to (computerid ?: "")),
                object : JsonCallback<SimpleResult>() {

                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)

                        // Reports the name the user typed and the row position rather than data
                        // from the response, so the view changes that one row without reloading.
                        // No onError override exists, so failures get only the base callback's
                        // handling.
                        mView?.reNameSuccess(name, position)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun reboot(mComputerId: String?) {
        // A null id becomes an empty string, as in reName.
        xryGetStartRequest("computer/restart.json",
                addMac("token" to LoginManager.token,
                        "computerId" to (mComputerId ?: "")),
                object : JsonCallback<ComResult<JobEntity>>() {

                    override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Passes an empty message, whereas reName and repair use the no-argument
                        // dialog.
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                        super.onSuccess(response)
                        // 刷新列表，并监听返回的任务
                        response?.body()?.result?.let { entity ->
                            listVM(1)
                            // listVM(1) is issued before the job id is handed on, and the two run
                            // independently; neither waits for the other.
                            JobManager.startJob(entity.jobId)
                        }
                    }

                    override fun onError(response: Response<ComResult<JobEntity>>?) {
                        super.onError(response)

                        response?.exception?.let {
                            when (it) {
                                is MyException -> {
                                    // Only MyException failures reach the user, as a toast of the
                                    // server message. Other exceptions are silent apart from
                                    // super.onError.
                                    mView?.showToast(it.errorBean.message)
                                }
                                else -> {

                                }
                            }
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun restore(mComputerId: String, templateId: String) {
        // Same flow as reboot with templateId added. Both ids are non-null parameters here, so
        // there is no empty-string fallback.
        xryGetStartRequest("computer/restore.json",
                addMac("token" to LoginManager.token,
                        "computerId" to mComputerId,
                        "templateId" to templateId),
                object : JsonCallback<ComResult<JobEntity>>() {

                    override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let { entity ->
                            listVM(1)
                            JobManager.startJob(entity.jobId)
                        }
                    }

                    override fun onError(response: Response<ComResult<JobEntity>>?) {
                        super.onError(response)

                        response?.exception?.let {
                            when (it) {
                                is MyException -> {
                                    mView?.showToast(it.errorBean.message)
                                }
                                else -> {

                                }
                            }
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun computerStart(mComputerId: String?) {
        // Same request, success and error handling as reboot; only the endpoint differs.
        xryGetStartRequest("computer/computerStart.json",
                addMac("token" to LoginManager.token,
                        "computerId" to (mComputerId ?: "")),
                object : JsonCallback<ComResult<JobEntity>>() {

                    override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog("")
                    }

                    override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let { entity ->
                            listVM(1)
                            JobManager.startJob(entity.jobId)
                        }
                    }

                    override fun onError(response: Response<ComResult<JobEntity>>?) {
                        super.onError(response)

                        response?.exception?.let {
                            when (it) {
                                is MyException -> {
                                    mView?.showToast(it.errorBean.message)
                                }
                                else -> {

                                }
                            }
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun cancelAutoSignComputer(computerid: String?) {
        xryGetStartRequest("computer/cancelAutoSignComputer.json",
                addMac("token" to LoginManager.token,
                        "computerId" to (computerid ?: "")),
                object : JsonCallback<SimpleResult>() {

                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // Success refreshes page 1 rather than editing one row, because the
                        // response is only a SimpleResult and no updated row data is read from it.
                        listVM(1)
                    }

                    override fun onError(response: Response<SimpleResult>) {
                        super.onError(response)
                        response.exception?.let {
                            when (it) {
                                is MyException -> {
                                    mView?.showToast(it.errorBean.message)
                                }
                                else -> {

                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun reconnect(computerid: String?, position: Int) {
        // Uses a POST, unlike the other actions, and adds JobManager.coturnPingList as stunInfo
        // next to the token and id.
        xryPostStartRequest("computer/reconnect.json",
                addMac("token" to LoginManager.token,
                        "computerId" to (computerid ?: ""),
                        "stunInfo" to JobManager.coturnPingList),
                object : JsonCallback<ComResult<ConnectUseResult>>() {

                    override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                    }

                    override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onSuccess(response)
                        response?.body()?.result?.let {
                            // The id that was sent overwrites both cptId and userCptId in the
                            // result before the view starts connecting. Whatever the response held
                            // in those fields is replaced.
                            it.cptId = computerid
                            it.userCptId = computerid
                            mView?.startConnect(it, position)
                        }
                    }

                    override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                        super.onError(response)

                        response?.exception?.also {
                            when (it) {
                                is MyException -> {
                                    // Error status "6" asks the view to handle a connection held
                                    // by another terminal, passing the id and row. "ECM0008" only
                                    // sends Event(EventType.EVENT_LOGOUT). Any other status shows its message, but only
                                    // when the message is not blank.
                                    when(it.errorBean.status){
                                        "6" ->{
                                            // A null message falls back to an empty string, so the
                                            // view always gets a non-null text.
                                            mView?.connectByOtherTerminal(it.errorBean.message?:"", computerid,position)
                                        }
                                        "ECM0008" -> {
                                            EventManager.sendEvent(Event(EventType.EVENT_LOGOUT))
                                        }
                                        else ->{
                                            if (it.errorBean.message.isNotBlank()) {
                                                mView?.showToast(it.errorBean.message)
                                            }
                                        }
                                    }
                                }
                                else -> {

                                }
                            }
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        mView?.hideProgressDialog()
                    }
                })
    }

    override fun computerrepairHost(computerid: String?, position: Int, autoConnect: Boolean) {
        xryGetStartRequest("computer/repairHost.json",
                addMac("token" to LoginManager.token,
                        "computerId" to (computerid ?: "")),
                object : JsonCallback<ComResult<SimpleResult>>() {

                    override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        mView?.showProgressDialog()
                        // The row is set to state 0 when the request starts. It moves to 1 once a
                        // non-null status or an error arrives, so the view can show a repair in
                        // progress for that row.
                        mView?.updateRepairState(position, 0)
                    }

                    override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                        super.onSuccess(response)
                        // 状态为1则修复成功，否则修复失败
                        response?.body()?.status?.let { status ->
                            mView?.updateRepairState(position, 1)

                            // With autoConnect the repair result is never shown, and reconnect
                            // starts at once with the same id and row. This happens whether the
                            // status reports success or failure.
                            if (autoConnect) {
                                reconnect(computerid, position)
                            } else {
                                when (status) {
                                    "1" -> {
                                        // orEmpty turns a missing view, context or resource into
                                        // an empty string, so showToast is never passed null.
                                        mView?.showToast(mView?.getContext()?.resources?.getString(R.string.repair_success).orEmpty())
                                    }
                                    else -> {
                                        mView?.showToast(mView?.getContext()?.resources?.getString(R.string.repair_failed).orEmpty())
                                    }
                                }
                                mView?.hideProgressDialog()
                            }
                        }
                    }

                    override fun onError(response: Response<ComResult<SimpleResult>>?) {
                        super.onError(response)
                        // The dialog is hidden and the row is marked done before the branch. As a
                        // result, autoConnect still triggers reconnect after a failed repair
                        // request.
                        mView?.hideProgressDialog()
                        mView?.updateRepairState(position, 1)

                        if (autoConnect) {
                            reconnect(computerid, position)
                        } else {
                            mView?.hideProgressDialog()
                            response?.exception?.let {
                                when (it) {
                                    is MyException -> {
                                        // A MyException whose status is "1" still shows the
                                        // success text, and any other status shows the failure
                                        // text. Exceptions that are not MyException show nothing.
                                        when (it.errorBean.status) {
                                            "1" -> {
                                                mView?.showToast(mView?.getContext()?.resources?.getString(R.string.repair_success).orEmpty())
                                            }
                                            else -> {
                                                mView?.showToast(mView?.getContext()?.resources?.getString(R.string.repair_failed).orEmpty())
                                            }
                                        }
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Runs after the success or error handler on every path, so the dialog is
                        // hidden even when the status was null.
                        mView?.hideProgressDialog()
                    }
                })
    }
}
