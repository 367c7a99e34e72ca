/*
 * Loads the zone list from the server, pings each zone's server address in parallel, and gives the
 * view one list of zones with a round-trip time for each. On success, loadZoneList hands the zones
 * to startPing, which subscribes to the Flowable built by mergeFlowable and delivers the collected
 * results on the main thread. A failed request, a missing result or a stream error all reach the
 * view as null. pingDisposable keeps the running subscription so detachView can cancel it.
 * taskOver separately sends the token and a daily task id to the task-over endpoint.
 */
package com.dalmefen.cloudpc.activity.web

import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.appdata.PingNetEntity
import com.dalmefen.cloudpc.base.BasePresenterImpl
import com.dalmefen.cloudpc.fragment.selectzone.ZoneEntity
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.ZoneTestResult
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.PingNet
import com.dalmefen.cloudpc.utils.addMac
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WebPresenterImpl : BasePresenterImpl<WebContract.WebAView>()
  , WebContract.WebPresenter{
  /**
   * Holds the subscription made in startPing so detachView can cancel pings that are still running
   * once the view is gone.
   */
  private var pingDisposable: Disposable? = null

  override fun detachView() {
    super.detachView()
    // The safe call covers the case where no ping was ever started, for example when the zone list
    // failed to load.
    pingDisposable?.dispose()
  }

  override fun loadZoneList() {
    this@WebPresenterImpl.xryGetStartRequest("information/zone.json",addMac("token" to  LoginManager.token),
      object : JsonCallback<ComResult<List<ZoneEntity>>>() {
        override fun onSuccess(response: Response<ComResult<List<ZoneEntity>>>?) {
          super.onSuccess(response)
          // The body's result is cast to a zone list; a missing body or result gives null, and the
          // view then gets null instead of ping results.
          val zoneList = (response?.body() as ComResult<*>?)?.result as List<ZoneEntity>?
          if (zoneList != null) {
            startPing(zoneList)
          } else {
            mView?.showZonePingResult(null)
          }
        }

        override fun onError(response: Response<ComResult<List<ZoneEntity>>>?) {
          super.onError(response)
          mView?.showZonePingResult(null)
        }
      })
  }

  override fun taskOver(dailytaskid: String) {
    this@WebPresenterImpl.xryGetStartRequest("task/taskOver.json",
      addMac("token" to  LoginManager.token,"dailytaskid" to dailytaskid),
      object : JsonCallback<SimpleResult>() {
        override fun onSuccess(response: Response<SimpleResult>?) {
          super.onSuccess(response)
        }

        override fun onError(response: Response<SimpleResult>?) {
          super.onError(response)
        }
      })
  }
  private fun startPing(zoneList: List<ZoneEntity>) {
    // Ping count and ping time come from the public parameters and fall back to 2 and 5 when those
    // parameters are absent.
    val pingCount = PubParam.pubParam?.zonePingCount ?: 2
    val pingTime = PubParam.pubParam?.zonePingTime ?: 5
    pingDisposable = mergeFlowable(zoneList, pingCount, pingTime)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError { mView?.showZonePingResult(null) }
      .subscribe(Consumer { t ->
        val list = mutableListOf<ZoneTestResult>()
        t.forEach {
          val item = ZoneTestResult(it.zonename
            , it.zoneid
            , it.serverip
            , it.repairstatus
            , (it.relayTime ?: "999").toString())
          list.add(item)
        }
        mView?.showZonePingResult(list)
      }, Consumer {
        mView?.showZonePingResult(null)
      }, Action {
      })
  }
  private fun mergeFlowable(
    zoneEntities: List<ZoneEntity>
    , pingCount: Int
    , pingTime: Int): Flowable<List<ZoneEntity>> {
    val publishList = mutableListOf<Flowable<ZoneEntity>>()
    for (item in zoneEntities) {
      // fromCallable runs the ping only on subscription, and subscribeOn(io) on each inner
      // Flowable lets merge run the zones' pings at the same time instead of one after another.
      val flowable = Flowable.fromCallable {
        LogUtil.i(TAG, item.zonename + " thread:" + Thread.currentThread().name)
        return@fromCallable PingNet.ping(PingNetEntity(item.serverip, pingCount, pingTime, StringBuffer()))
      }.map {
        var isResult = "1"
        var pingResult: String
        if (it.isResult) {
          if (it.pingTime != null && it.pingTime.isNotEmpty()) {
            // Strips the unit and duplicate marker, then trims whitespace and control characters,
            // so "23.4 ms" becomes "23.4".
            pingResult = it.pingTime.replace("ms", "").replace("(DUP!)", "").trim { c -> c <= ' ' }
          } else {
            // A successful ping that reports no time is counted as 0.
            pingResult = "0"
          }
        } else {
          isResult = "0"
          pingResult = "0"
        }
        //如果有小数点 则截取为整数
        if (pingResult.contains(".")) {
          // The fraction is cut off, not rounded, so "23.9" becomes "23".
          pingResult = pingResult.substring(0, pingResult.indexOf("."))
        }
        // A failed ping is stored as 999. A leftover string that is not a number makes toInt
        // throw, which errors the stream and sends null to the view.
        item.relayTime = ((if (isResult == "0") "999" else pingResult)).toInt()
        // The same ZoneEntity is updated in place and emitted, so the final list holds the objects
        // that came from the server.
        return@map item
      }.subscribeOn(Schedulers.io())
      publishList.add(flowable)
    }
    // merge emits zones in the order their pings finish, not in input order, and toList waits for
    // all of them, so the view gets a single update. An empty zone list completes at once and
    // gives an empty list.
    return Flowable.merge(publishList).onBackpressureDrop().doOnError { }.toList().toFlowable()
  }
}
