/*
 * Sends disk-management requests (paged listing, rename, zone change, repair, attach, detach,
 * cancel auto-sign) and passes the results to the nullable view `mView`. Every request carries
 * `LoginManager.token` along with its own parameters, and each parameter set goes through
 * `addMac`. The mutating calls show a progress dialog in `onStart` and hide it in `onFinish`.
 * After a successful repair, attach, detach or cancel, the code calls `listDisk(1)` to reload the
 * first page. Attach and detach also pass the returned job id to `JobManager.startDiskJob`.
 */
package com.dalmefen.cloudpc.fragment.disk

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.activity.computerdetail.JobEntity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.ComPageEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.StatisticCallBack
import com.dalmefen.cloudpc.http.xryGetStartCacheRequest
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.addMac

class DiskPresenterImpl : BasePresenterImpl<DiskContract.DiskView>(), DiskContract.DiskPresenter {


    /**
     * Asks for page `page` with a fixed page size of 15. The view always gets a `showDiskBean`
     * call, either with the page entity or with null on error.
     */
    override fun listDisk(page: Int) {
        this@DiskPresenterImpl.xryGetStartCacheRequest("disk/listDisk.json", addMac(Pair("token", LoginManager.token), Pair("page", "$page"), Pair("pageSize", "15")),object : JsonCallback<ComResult<ComPageEntity<DiskData>>>(){
            override fun onSuccess(response: Response<ComResult<ComPageEntity<DiskData>>>?) {
                super.onSuccess(response)
                // Reads the body through `ComResult<*>` and then casts `result` to
                // `ComPageEntity<DiskData>?`. A missing body or a null result reaches the view as
                // null, which is the same value the error path sends.
                mView?.showDiskBean((response?.body() as ComResult<*>?)?.result as ComPageEntity<DiskData>?)
            }

            override fun onError(response: Response<ComResult<ComPageEntity<DiskData>>>) {
                super.onError(response)
                // Sending null on error lets the view handle a failed load the same way it handles
                // an empty success result.
                mView?.showDiskBean(null)
                if(response.exception is MyException){
                }
            }
        })

    }
    
    /**
     * `position` is not sent to the server. It is only handed back to `onDiskRenameSuccess` so the
     * view can update that one row in place without reloading the list.
     */
    override fun reName(name: String,diskid: String?,position:Int) {

        this@DiskPresenterImpl.xryGetStartRequest("disk/reName.json",addMac(Pair("token", LoginManager.token),Pair("name", name),
            Pair("diskId", diskid ?: "")),object : JsonCallback<SimpleResult>(){
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.onDiskRenameSuccess(name,position)
            }
            // `onFinish` also runs after errors, and this method has no `onError` override, so
            // hiding the dialog is the only step in this class that runs for a failed rename.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
    
    /**
     * The whole `ZoneEntity` is passed back on success, so the view gets the zone object itself,
     * not just its id. A null `zoneid` is sent as an empty string.
     */
    override fun diskChangeZone(diskid: String?, zone: ZoneEntity, position: Int) {
        this@DiskPresenterImpl.xryGetStartRequest("disk/diskChangeZone.json",addMac(Pair("token", LoginManager.token),Pair("diskId", diskid ?: ""),Pair("zoneId", zone.zoneid?:"")),object : JsonCallback<SimpleResult>(){
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                mView?.onDiskChangeZoneSuccess(zone,position)
            }
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
    
    /**
     * On success, page 1 is reloaded and then a toast is shown. On error, only a different toast
     * is shown.
     */
    override fun diskRepair(diskid: String?) {
        this@DiskPresenterImpl.xryGetStartRequest("disk/diskRepair.json",addMac(Pair("token", LoginManager.token),
            Pair("diskId", diskid ?: "")),object : JsonCallback<SimpleResult>(){
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                listDisk(1)
                mView?.showToast("修复成功")
            }
            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                mView?.showToast("修复失败")
            }
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
    
    override fun attachDisk(diskid: String?, computerId: String?) {
        // The single `diskid` is sent under the parameter name `diskIds`.
        this@DiskPresenterImpl.xryGetStartRequest("disk/attachDisk.json",addMac(Pair("token",LoginManager.token),Pair("diskIds", diskid ?: ""),Pair("computerId", computerId ?: "")),object : JsonCallback<ComResult<JobEntity>>(){
            override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                super.onSuccess(response)
                val job= response?.body()?.result
                // A successful response with a null `result` shows the same toast as `onError`, so
                // the user sees no difference between the two failure paths.
                if(job!=null){
                    listDisk(1)
                    // `listDisk(1)` only starts an asynchronous request, so the reloaded page may
                    // arrive before the job that `startDiskJob` tracks has finished.
                    JobManager.startDiskJob(job.jobId)
                }else{
                    mView?.showToast("挂载失败")
                }
            }
            override fun onError(response: Response<ComResult<JobEntity>>?) {
                super.onError(response)
                mView?.showToast("挂载失败")
            }
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
    
    /**
     * Follows the same flow as `attachDisk` against the detach endpoint: it reloads and starts a
     * job when a job comes back, and shows a single failure toast for both a null result and an
     * error.
     */
    override fun detachDisk(diskid: String?, computerId: String?) {
        this@DiskPresenterImpl.xryGetStartRequest("disk/detachDisk.json",addMac(Pair("token",LoginManager.token),Pair("diskIds", diskid ?: ""),Pair("computerId", computerId ?: "")),object : JsonCallback<ComResult<JobEntity>>(){
            override fun onStart(request: Request<ComResult<JobEntity>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }
            override fun onSuccess(response: Response<ComResult<JobEntity>>?) {
                super.onSuccess(response)
                val job= response?.body()?.result
                if(job!=null){
                    listDisk(1)
                    JobManager.startDiskJob(job.jobId)
                }else{
                    mView?.showToast("卸载失败")
                }
            }
            override fun onError(response: Response<ComResult<JobEntity>>?) {
                super.onError(response)
                mView?.showToast("卸载失败")
            }
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }
    
    /**
     * Success reloads page 1 and shows no toast.
     */
    override fun cancelAutoSignDisk(diskid: String?) {

        this@DiskPresenterImpl.xryGetStartRequest("disk/cancelAutoSignDisk.json",addMac(Pair("token", LoginManager.token), Pair("diskId", diskid ?: "")),object : JsonCallback<SimpleResult>(){

            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                mView?.showProgressDialog()
            }

            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                listDisk(1)
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
                (response.exception as? MyException)?.run {
                    mView?.showToast(errorBean.message)
                }

            }

            // Hides the dialog after either outcome.
            override fun onFinish() {
                super.onFinish()
                mView?.hideProgressDialog()
            }
        })
    }

    
}
