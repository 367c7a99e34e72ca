/*
 * Runs the app's background polling: it repeatedly queries the server until a computer job or disk
 * job reports completion, keeps one countdown timer per computer, and measures latency to the
 * STUN/TURN hosts listed in the public parameters. Job polls live in jobMap and diskJobMap as Rx
 * subscriptions keyed by job id, and cancel() disposes and clears both along with every timer.
 * Latency rounds form a loop: startPubParam's callback starts a round, each round reschedules
 * itself through pingHandler, and the samples gathered per host are read back as JSON by
 * coturnPingList.
 */
package com.dalmefen.cloudpc.http

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.appdata.PingNetEntity
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType
import com.dalmefen.cloudpc.utils.LimitQueue
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.PingNet

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object JobManager {
    val TAG = "JobManager"
    /**
     * Active completion polls keyed by the job id passed to startJob; an entry leaves this map
     * only through cancel(), even after its subscription has been disposed.
     */
    private val jobMap = mutableMapOf<String, Disposable>()
    private val diskJobMap = mutableMapOf<String, Disposable>()
    /**
     * Countdown timer per computer id; there is at most one per id, because starting a new one
     * cancels the old one first.
     */
    val computerCountedCompleterMap: MutableMap<String, CountDownTimer> = mutableMapOf()
    /**
     * Duration in seconds that the current timer for each computer id was started with.
     */
    val computerCurTimerMap = mutableMapOf<String, Int>()
    /**
     * STUN/TURN entry for each host ip, recorded the first time the ip is seen and never replaced
     * afterwards.
     */
    private var iceServerMap = mutableMapOf<String, IceEntity>()
    private const val REPINGCOTURN = 1001
    /**
     * Recent latency samples per host ip, held in a LimitQueue sized by
     * LoginManager.savePingCount; coturnPingList reports these.
     */
    private val pingQueueMap = mutableMapOf<String, LimitQueue<Int>>()
    /**
     * Every latency sample per host ip, appended each round alongside the LimitQueue.
     */
    private val pingQueueMap_rtc = mutableMapOf<String, MutableList<Int>>()
    /**
     * Port string per host ip, empty when the entry has no port; the first value seen wins.
     */
    private val pingIPPortMap = mutableMapOf<String, String>()
    /**
     * Runs on the main looper; each delayed REPINGCOTURN message starts the next latency round,
     * and that round posts the following message.
     */
    private val pingHandler = object : Handler(Looper.getMainLooper()) { // 定时任务
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == REPINGCOTURN) {
                startCotrunPing()
            }
        }
    }

    fun startJob(jobId: String?) {
        if(jobId.isNullOrEmpty()){
            return
        }
        // A second call with an id already present only logs, so one id never gets two polls at
        // once.
        if (!jobMap.containsKey(jobId)) {
            LogUtil.i(TAG, "startJob $jobId")
            // Ticks start immediately and repeat every jobIntervalTime seconds, or every 30 when
            // the public parameters are absent; the blocking request in map runs on the interval's
            // scheduler, not on the main thread.
            val job = Flowable.interval(0, (PubParam.pubParam?.jobIntervalTime?:30).toLong(),TimeUnit.SECONDS)
                .map {
                    // Stays empty unless the server reports status 1 with operatorstatus 1, so an
                    // unfinished job or a swallowed request failure yields a blank string that the
                    // subscriber ignores.
                    var jobIdStr: String? = ""
                    LogUtil.i(TAG, "queryJobId $jobId")
                    try {
                        val response =
                            OkGo.get<String>("https://api.service.example//computer/queryJobId.json")
                                .params(addMac("jobId" to jobId,"token" to LoginManager.token))
                                .execute()
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                val result = body.string()
                                try {
                                    val resultObj = JSON.parseObject(result)
                                    val status = resultObj.getIntValue("status")
                                    LogUtil.i(TAG, "status $status")
                                    if (status == 1) {
                                        val resultData = resultObj.getString("result")
                                        val resultDataObj = JSON.parseObject(resultData)
                                        val operatorstatus = resultDataObj.getIntValue("operatorstatus")
                                        if (operatorstatus == 1) {
                                            jobIdStr = resultDataObj.getString("jobid")
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, e.message, e)
                                }
                            } else {
                                jobIdStr = null
                            }
                        }
                    } catch (e: Exception) {}

                    jobIdStr
                }
                .onBackpressureDrop()
                .observeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    LogUtil.e(TAG, it.message, it)
                }
                .subscribe { jobStr: String? ->
                    LogUtil.i(TAG, "job result:$jobStr")
                    if (jobStr != null && jobStr.isNotBlank()) {
                        EventManager.sendEvent(Event(EventType.EVENT_JOBCOMPLETE, jobStr))
                        // Disposes the poll stored under the returned job id, so the poll stops
                        // when the server echoes back the same id that was passed in.
                        jobMap[jobStr]?.dispose()
                    }
                }
            jobMap[jobId] = job
        }else{
            LogUtil.i(TAG, "startJob $jobId 已存在")
        }
    }

    fun startDiskJob(jobId: String?) {
        if(jobId.isNullOrEmpty()){
            return
        }
        if (!diskJobMap.containsKey(jobId)) {
            LogUtil.i(TAG, "startDiskJob $jobId")
            // Same schedule and completion rule as startJob, but the request sits outside any try,
            // so a network exception ends this stream and the empty error handler at subscribe
            // absorbs it.
            val job = Flowable.interval(0, (PubParam.pubParam?.jobIntervalTime?:30).toLong(),TimeUnit.SECONDS)
                .map {
                    LogUtil.i(TAG, "queryDiskJobId $jobId")
                    val response =
                        OkGo.get<String>("https://api.service.example//computer/queryJobId.json")
                            .params(addMac("jobId" to jobId,"token" to LoginManager.token))
                            .execute()
                    response
                }.map {
                    var jobIdStr: String? = ""
                    if (it.isSuccessful) {
                        val body = it.body()
                        if (body != null) {
                            val result = body.string()
                            try {
                                val resultObj = JSON.parseObject(result)
                                val status = resultObj.getIntValue("status")
                                LogUtil.i(TAG, "status $status")
                                if (status == 1) {
                                    val resultData = resultObj.getString("result")
                                    val resultDataObj = JSON.parseObject(resultData)
                                    val operatorstatus = resultDataObj.getIntValue("operatorstatus")
                                    if (operatorstatus == 1) {
                                        jobIdStr = resultDataObj.getString("jobid")
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.message, e)
                            }
                        } else {
                            jobIdStr = null
                        }
                    }
                    jobIdStr
                }
                .onBackpressureDrop()
                .observeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    LogUtil.e(TAG, it.message, it)

                }
                .subscribe({ jobStr: String? ->
                    LogUtil.i(TAG, "job result:$jobStr")
                    if (jobStr != null && jobStr.isNotBlank()) {
                        // Runs on the main thread; it announces the finished disk job, then stops
                        // the poll whose key matches the returned id.
                        EventManager.sendEvent(Event(EventType.EVENT_DISKJOBCOMPLETE, jobStr))
                        diskJobMap[jobStr]?.dispose()
                    }
                }, { })

            diskJobMap[jobId] = job
        }else{
            LogUtil.i(TAG, "startDiskJob $jobId 已存在")
        }
    }

    /**
     * 开启数据请求
     */
    fun startPubParam(context: Context) {
        try {
            // The first latency round starts only once the public parameters arrive, because the
            // host list comes from them.
            PubParam.requestPubParam(AppUtil.getVersionName(context)){
                LogUtil.i(TAG, "stunip:${PubParam.pubParam?.stunIpList}")
                startCotrunPing()
            }

            //请求公告、广告
            xryGetStartRequest("activity/listAllAdvertise.json",
                addMac("token" to LoginManager.token),
                JobManagerStartPubParamClosure2(context))

            xryGetStartRequest("activity/getStartPageAdvertise.json",
                addMac("token" to LoginManager.token),
                JobManagerStartPubParamClosure3(context))
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    //停止任务
    fun cancel(){
        // Disposing stops the interval ticks; clearing the maps lets later startJob or
        // startDiskJob calls for the same ids poll again.
        for (job in jobMap.values){
            job.dispose()
        }
        jobMap.clear()
        for (job in diskJobMap.values){
            job.dispose()
        }
        diskJobMap.clear()
        cancelAllComputerTimer()
    }

    /**
     * 开始计算机准备超时定时
     */
    fun startComputerDownTimer(cId: String, downTime: Int? = null) {
        // Restarting for the same id cancels the running timer first, so each computer has only
        // one countdown.
        if (computerCountedCompleterMap.containsKey(cId)) {
            computerCountedCompleterMap[cId]?.cancel()
            computerCurTimerMap.remove(cId)
        }

        // The duration falls back from the argument to serverStateConnectTime and then to 15
        // seconds.
        val curDownTime = downTime ?: PubParam.pubParam?.serverStateConnectTime ?: 15
        computerCurTimerMap[cId] = curDownTime
        val timer = ComputerCountDownTimer(cId, curDownTime)

        computerCountedCompleterMap[cId] = timer
        computerCurTimerMap[cId] = curDownTime
        // Announces the start with event type 26 and the payload id_seconds; for example cId "pc1"
        // with the 15-second default gives "pc1_15".
        EventManager.sendEvent(
            Event(
                26,
                "${cId}_$curDownTime"
            )
        )

        timer.start()
    }

    /**
     * 计算机预启动任务取消
     */
    fun cancelComputerTimer(cId: String) {
        // Does nothing for an unknown id, so EVENT_COMPUTERDOWNTIMEFINISH is sent only when a
        // timer was actually removed.
        if (computerCountedCompleterMap.containsKey(cId)) {
            computerCountedCompleterMap[cId]?.cancel()
            computerCountedCompleterMap.remove(cId)
            computerCurTimerMap.remove(cId)
            EventManager.sendEvent(Event(EventType.EVENT_COMPUTERDOWNTIMEFINISH,cId))
        }
    }

    /**
     * 取消所有计算机预启动任务
     */
    fun cancelAllComputerTimer() {
        // Unlike cancelComputerTimer, this sends no finish event for the timers it stops.
        computerCountedCompleterMap.forEach {
            it.value.cancel()
        }
        computerCountedCompleterMap.clear()
        computerCurTimerMap.clear()
    }

    /**
     * 开始ping coturn服务
     */
    private fun startCotrunPing(isFirst: Boolean = false) {

        // One Flowable per host that has an ip; hosts without an ip are skipped.
        val pings = mutableListOf<Flowable<CoturnPing>>()
        val stunIpList =PubParam.pubParam?.stunIpList
        if (stunIpList != null) {
            for (ice in stunIpList) {
                ice.ip?.let {ip->
                    if (!iceServerMap.containsKey(ip)) {
                        iceServerMap[ip] = ice
                    }
                    if (!pingIPPortMap.containsKey(ip)) {
                        pingIPPortMap[ip] = ice.port ?: ""
                    }
                    if (!pingQueueMap.containsKey(ip)) {
                        pingQueueMap[ip] = LimitQueue(LoginManager.savePingCount)
                    }
                    if (!pingQueueMap_rtc.containsKey(ip)) {
                        pingQueueMap_rtc[ip] = mutableListOf()
                    }

                    val ping = Flowable.fromCallable {
                        LogUtil.i(TAG, "startCotrunPing ${Thread.currentThread().name}")
                        // A first round sends a single probe and passes 1 as the timing argument;
                        // later rounds use ctPingCount and ctPingTime.
                        PingNet.ping(PingNetEntity(ip,
                            if(isFirst)1 else LoginManager.ctPingCount,
                                if(!isFirst) LoginManager.ctPingTime else 1,
                            StringBuffer()))
                    }.map { pingNetEntity ->
                        var s = "1"
                        // The reported time is reduced to whole milliseconds: "23.7ms" loses the
                        // unit and the decimals and becomes 23, a success with no time becomes 0,
                        // and a failed ping becomes 999.
                        var pt = if (pingNetEntity.isResult) {
                            val pingTime = pingNetEntity.pingTime
                            (if (pingTime != null && pingTime.isNotEmpty()) {
                                pingTime.replace("ms", "").replace("(DUP!)", "").trim { it <= ' ' }
                            } else {
                                "0"
                            })
                        } else {
                            s = "0"
                            "0"//超时
                        }
                        if (pt.contains(".")) {
                            pt = pt.substring(0, pt.indexOf("."))
                        }
                        if (s == "0") {
                            pt = "999"//超时
                        }
                        CoturnPing(pingNetEntity.ip, pt.toInt())
                    }
                        .subscribeOn(Schedulers.io())
                    pings.add(ping)
                }
            }
        } else {
            LoginManager.curAppVersion = 0
        }

        if (pings.isNotEmpty()) {
            // toList waits for every host, so results are applied on the main thread in one batch
            // after the slowest ping finishes.
            Flowable.merge(pings)
                .onBackpressureDrop()
                .doOnError { }
                .toList()
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // On failure the next round is still scheduled after ctPingIntervalTime
                    // seconds, so the loop keeps running.
                    pingHandler.sendEmptyMessageDelayed(
                        REPINGCOTURN,
                        LoginManager.ctPingIntervalTime * 1000L)
                }
                .subscribe({ pingResult ->

                    if (pingResult.size > 1) {
                        // Sorted fastest first; because failures carry 999, timed-out hosts end up
                        // last.
                        pingResult.sortWith { t1, t2 ->
                            compareValues(t1.result, t2.result)
                        }
                    }
                    var isOk = false
                    for (ping in pingResult) {
                        if (!isOk && iceServerMap.containsKey(ping.ip) && ping.result != 999) {
                            isOk = true
                        }
                        // Each result is offered to the host's LimitQueue and also appended to its
                        // full list.
                        pingQueueMap[ping.ip]?.offer(ping.result)
                        pingQueueMap_rtc[ping.ip]?.add(ping.result)
                    }

                }, {
                    LogUtil.e(TAG, it.message, it)
                }, {
                    // On completion the next round follows after 1 second for a first round,
                    // otherwise after ctPingIntervalTime seconds.
                    pingHandler.sendEmptyMessageDelayed(
                        REPINGCOTURN,
                        if (!isFirst) 1000L * LoginManager.ctPingIntervalTime else 1000L)
                })

        } else {
            // With no hosts to ping, the loop still reschedules, so it picks up a host list that
            // arrives later.
            pingHandler.sendEmptyMessageDelayed(
                REPINGCOTURN,
                LoginManager.ctPingIntervalTime * 1000L
            )
        }
    }

    /**
     * 获取延迟列列表
     */
    val coturnPingList: String get() {
        // Builds one entry per host ever pinged, with its port and its queued samples joined by
        // commas; for example samples 23, 25 and 999 give "23,25,999".
        val resultsList = mutableListOf<StunInfoEntity>()
        for (map in pingQueueMap) {
            resultsList.add(
                StunInfoEntity(
                    map.key,
                    pingIPPortMap[map.key] ?: "",
                    map.value.toList().joinToString(",") { it.toString() })
            )
        }
        var listStr = ""
        // With no hosts yet, the last serialized value is returned instead; otherwise the new JSON
        // replaces it, so an empty map with no saved value yields "[]".
        if (resultsList.isEmpty() && LoginManager.lastStunInfo.isNotBlank()) {
            listStr = LoginManager.lastStunInfo
        } else {
            listStr = JSON.toJSONString(resultsList)
            LogUtil.i(TAG, "get stunInfo :$listStr")
            LoginManager.lastStunInfo = listStr
        }
        return listStr
    }
}
