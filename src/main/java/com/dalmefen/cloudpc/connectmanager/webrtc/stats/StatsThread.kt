/*
 * Samples WebRTC statistics on a background loop, turns the inbound video stream's metrics into
 * one JSON object per sample, and batches those objects until an upload interval has passed. Each
 * iteration pings the gateway if one is set and requests a stats report from the peer connection.
 * The report's callback hands it over through a blocking queue, and the loop waits on that queue
 * before parsing. After parsing, the loop adds device memory and Wi-Fi readings and appends the
 * sample to a shared array. quit flushes that array and stops the loop once the current iteration
 * ends; peerConnection and gateWay are read on every pass.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc.stats

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Debug
import android.os.Process
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.appdata.PingNetEntity
import com.dalmefen.cloudpc.connectmanager.webrtc.PeerConnectionClient
import com.dalmefen.cloudpc.connectmanager.webrtc.WebSocketClient
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.PingNet
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import org.webrtc.RTCStatsReport

/**
 * The context is used only for the memory and Wi-Fi queries. The thread keeps looping until quit
 * sets the flag.
 */
class StatsThread(val context: Context) : Thread() {
    private val TAG = "StatsThread"
    /**
     * Checked only at the top of each iteration, so a pending take or sleep finishes before the
     * loop exits.
     */
    private var isInterupted: Boolean = false;
    /**
     * Marks when the current iteration began, so the time spent working can be subtracted from the
     * stats interval before sleeping.
     */
    private var lastStartTime: Long = 0
    var peerConnection: PeerConnectionClient? = null
    var websocketClient: WebSocketClient? = null
    private var mActivityManager: ActivityManager? = null

    /**
     * When null, no ping is sent and lastPingTime keeps its previous value.
     */
    var gateWay: String? = null

    /**
     * Starts at construction time, so the first flush happens one upload interval after the thread
     * object is created.
     */
    private var uploadTime: Long = System.currentTimeMillis()
    /**
     * Holds whole milliseconds as text, or "999" when the ping fails or returns no time. It stays
     * empty until the first ping.
     */
    private var lastPingTime: String = ""

    /**
     * Collects the sample objects between flushes. It is written by this thread and read by quit
     * on the caller's thread.
     */
    private val stateJsonArray = JSONArray()
    private var lastStatsTime = System.currentTimeMillis()
    private var isFirstTime = true

    /**
     * Set from outside and copied unchanged into each sample as avgRenderTime.
     */
    var renderTime: String = ""
    override fun run() {
        while (!isInterupted) {
            // Only the first iteration waits 3000 ms before sampling.
            if (isFirstTime) {
                isFirstTime = false
                sleep(3000)
            }
            lastStartTime = System.currentTimeMillis()
            LogUtil.i(TAG, "start getStats ${lastStartTime}")

            gateWay?.let {
                PingNet.ping(PingNetEntity(it, 3, 3, StringBuffer())).let {
                    lastPingTime = if (it.isResult) {
                        val pingTime = it.pingTime
                        if (!pingTime.isNullOrEmpty()) {
                            // Normalises the ping text to whole milliseconds, e.g. "12.7 ms"
                            // becomes "12.7" and then "12". The trim also drops control characters
                            // below a space.
                            pingTime.replace("ms", "").replace("(DUP!)", "").trim { it <= ' ' }.let {
                                if (it.contains(".")) {
                                    it.substring(0, it.indexOf("."))
                                } else {
                                    it
                                }
                            }
                        } else {
                            "999"
                        }
                    } else {
                        "999"
                    }
                }
            }
            // getStats delivers its report through the callback, which puts it on the queue. Each
            // iteration requests exactly one report.
            peerConnection?.getStats {
                LogUtil.i(TAG, "peerConnection getStats")
                statsBlockingQueue.put(it)
            }
            // Blocks this thread until a report is queued, which ties each iteration to one stats
            // delivery.
            statsBlockingQueue.take()?.let { report ->
                LogUtil.i(TAG, "statsBlockingQueue take")
                val entity = StatsEntity()
                entity.timestamp = report.timestampUs.toLong()
                var inVideoKey = ""
                var inAudioKey = ""
                var perframeSecond: Any? = null
                try {
                    // Finds the inbound-rtp entries by kind. If several share a kind, the last one
                    // visited wins.
                    report.statsMap.values.forEach {
                        if (it.type == "inbound-rtp") {
                            if (it.members["kind"] == "video") {
                                inVideoKey = it.id
                            } else if (it.members["kind"] == "audio") {
                                inAudioKey = it.id
                            }
                        }
                    }
                    // toString on a missing member gives the text "null" rather than throwing.
                    report.statsMap["RTCPeerConnection"]?.let {
                        entity.isDataChannelOpened = it.members["dataChannelsOpened"].toString()
                    }

                    // This block is the only place perframeSecond is set, so without an inbound
                    // video entry no sample is recorded.
                    if (inVideoKey.isNotBlank()) {
                        report.statsMap[inVideoKey]?.let {
                            perframeSecond = it.members["framesPerSecond"]
                            LogUtil.i(TAG, "framesPerSecond:${it.members["framesPerSecond"]}")
                            entity.frameRate = it.members["framesPerSecond"].toString()
                            entity.decoderImplementation = it.members["decoderImplementation"].toString()
                            entity.frameWidth = it.members["frameWidth"].toString()
                            entity.frameHeight = it.members["frameHeight"].toString()

                            try {
                                // A missing or non-numeric member falls back to 0 here instead of
                                // throwing.
                                var framesReceived = try {
                                    it.members["framesReceived"].toString().toLong()
                                } catch (e: Exception) {
                                    0L
                                }
                                entity.framesReceived = framesReceived
                                var framesDropped = try {
                                    it.members["framesDropped"].toString().toLong()
                                } catch (e: Exception) {
                                    0L
                                }
                                entity.framesDropped = framesDropped
                                // Computed as dropped / (received + dropped), e.g. 5 dropped and
                                // 95 received gives 0.05. This line parses the raw members again,
                                // so a missing one throws and skips to the catch below, leaving
                                // later fields unset.
                                entity.videoLostFrameRate = (it.members["framesDropped"].toString().replace("-", "").toLong() * 1F) / (it.members["framesReceived"].toString()
                                    .toLong() + it.members["framesDropped"].toString().replace("-", "").toLong() * 1F)

                                // Any minus sign is stripped, so a negative loss count is treated
                                // as its magnitude.
                                var packetLost = it.members["packetsLost"].toString().replace("-", "").toLong()
                                entity.packetLost = packetLost
                                LogUtil.i(TAG, "packetLost:$packetLost")
                                var packetsReceived = it.members["packetsReceived"].toString().toLong()
                                entity.packetsReceived = packetsReceived
                                LogUtil.i(TAG, "packetsReceived:$packetsReceived")
                                // Example: 1 lost and 2 received gives 0.3333 after rounding to
                                // four decimals. When both counts are 0 the result is NaN, which
                                // is stored as 0.
                                var videoPackLostRate = (packetLost * 1F) / (packetLost + packetsReceived)
                                videoPackLostRate = if (videoPackLostRate.isNaN()) {
                                    0F
                                } else {
                                    // DecimalFormat uses US symbols so the decimal separator is
                                    // always a dot and toFloat() can parse the result.
                                    DecimalFormat("#.####", DecimalFormatSymbols(Locale.US)).format(videoPackLostRate).toFloat()
                                }
                                entity.videoPackLostRate = videoPackLostRate;

                                val totalDecodeTime = it.members["totalDecodeTime"].toString().toFloat();
                                val framesDecoded = it.members["framesDecoded"].toString().toFloat();
                                // totalDecodeTime is in seconds, so multiplying by 1000 gives ms
                                // per frame, e.g. 2.5 s over 500 frames gives 5.0. With 0 frames,
                                // float division yields Infinity or NaN rather than an exception.
                                val avgFrameDecodeTime = totalDecodeTime * 1000 / framesDecoded
                                entity.decodeTimePerFrame = avgFrameDecodeTime;

                                LogUtil.i(
                                    TAG, "totalDecodeTime:${it.members["totalDecodeTime"]} framesDecoded:${it.members["framesDecoded"]}" + " avgFrameDecodeTime:$avgFrameDecodeTime decoder:${it.members["decoderImplementation"]}"
                                )
                            } catch (e: Exception) {
                                LogUtil.e(TAG, e.message, e)
                            }

                            // If transportId is absent, the cast of null throws and control jumps
                            // to the outer catch, skipping audio parsing and the sample for this
                            // iteration.
                            val transportId = it.members["transportId"] as String
                            // Follows transport, then the selected candidate pair, to get the
                            // round-trip time and the local and remote candidate entries.
                            report.statsMap[transportId]?.let {
                                if (it.members.containsKey("selectedCandidatePairId")) {
                                    it.members["selectedCandidatePairId"]?.let {
                                        report.statsMap[it]?.let {
                                            // The standard reports currentRoundTripTime in
                                            // seconds, and it is later scaled to milliseconds for
                                            // the delay field.
                                            entity.currentRoundTripTime = it.members["currentRoundTripTime"].toString().toFloat()
                                            report.statsMap[it.members["localCandidateId"]]?.also {
                                                entity.loaclIp = "${it.members["ip"]} : ${it.members["port"]}"
                                                entity.netWorkType = it.members["networkType"] as String
                                                entity.protocol = it.members["protocol"] as String
                                                entity.iceType = it.members["candidateType"] as String
                                            }
                                            report.statsMap[it.members["remoteCandidateId"]]?.let {
                                                entity.remoteIp = "${it.members["ip"]} : ${it.members["port"]}"
                                                entity.remoteIceType = it.members["candidateType"] as String
                                            }
                                        }
                                    }
                                }
                            }

                            // Resolves the codec entry referenced by the video stream to read its
                            // MIME type.
                            if (it.members.containsKey("codecId")) {
                                it.members["codecId"].also {
                                    if (report.statsMap.containsKey(it)) {
                                        report.statsMap[it]?.members?.also {
                                            if (it.containsKey("mimeType")) {
                                                entity.videoMime = it["mimeType"] as String
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (inAudioKey.isNotBlank()) {
                        try {
                            report.statsMap[inAudioKey]?.let {
                                entity.audioJitter = it.members["jitter"].toString()
                                // Computed as lost / received. With zero received, float division
                                // gives Infinity or NaN instead of throwing.
                                entity.audioLostPackRate = (it.members["packetsLost"].toString().replace("-", "").toLong() * 1F) / (it.members["packetsReceived"].toString().toLong())
                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }

                    // A sample is recorded only when the video entry carried a framesPerSecond
                    // member.
                    if (perframeSecond != null) {
                        // Converts seconds to milliseconds, e.g. 0.042 becomes 42.0. The value is
                        // 999 when no candidate pair supplied a round-trip time.
                        val avgDelay = entity.currentRoundTripTime?.let { it * 1000 } ?: 999F
                        val videoPackLostRate = entity.videoPackLostRate ?: 0F
                        val frameRate = entity.frameRate ?: 0F
                        // "cellular" is replaced by a Chinese label. Any other value, including
                        // null, is passed through as text.
                        val networkType = if (entity.netWorkType == "cellular") "蜂窝数据" else entity.netWorkType.toString()
                        val iceType = entity.iceType
                        val videoMime = entity.videoMime
                        val model = "${Build.BRAND}-${Build.MODEL}"
                        val memRate = getPenter(context) //内存使用率
                        // getMemoryMax returns KB, so this value is in MB.
                        val maxMemory = getMemoryMax() / 1024 //最大内存
                        // Both values are in KB, so the ratio is the app's PSS as a fraction of
                        // the heap limit.
                        val appMemRate = getPidMemorySize(Process.myPid(), context) * 1F / getMemoryMax() //app内存占比
                        val wifiType = getWifiType(context) //wifi频率

                        val stat = JSONObject().also { item ->
                            item["delay"] = avgDelay.toString()
                            // Keeps only the integer part if the text form contains a decimal
                            // point.
                            item["timestamp"] = entity.timestamp.toString().let {
                                if (it.contains(".")) {
                                    it.substring(0, it.indexOf("."))
                                } else {
                                    it
                                }
                            }
                            item["packetLossRate"] = videoPackLostRate.toString()
                            item["packetsReceived"] = entity.packetsReceived.toString()
                            item["packetLost"] = entity.packetLost.toString()
                            item["FPSLossRate"] = frameRate.toString()
                            item["decodeTimePerFrame"] = entity.decodeTimePerFrame.toString()
                            item["avgRenderTime"] = renderTime
                            item["framesReceived"] = entity.framesReceived.toString()
                            item["framesDropped"] = entity.framesDropped.toString()
                            item["networkType"] = networkType
                            item["ICEType"] = iceType.toString()
                            item["codecType"] = videoMime.toString()
                            // Always "0.0" in the shown code.
                            item["downSpeed"] = 0F.toString()
                            item["phoneModel"] = model.toString()
                            item["memRate"] = memRate.toString()
                            item["maxMemory"] = maxMemory.toString()
                            item["appMemRate"] = appMemRate.toString()
                            item["wifiType"] = wifiType.toString()
                            item["pingGateWay"] = lastPingTime
                        }
                        LogUtil.i(TAG, "get stats:$stat thread:${Thread.currentThread().name}")
                        stateJsonArray.add(stat)
                        lastStatsTime = System.currentTimeMillis()
                        // The interval is in seconds. For example, 60 flushes once more than 60000
                        // ms have passed since the last flush, after which the array is cleared
                        // and the timer is reset.
                        if (lastStatsTime - uploadTime > LoginManager.webrtcStatsUploadInterval * 1000L) {
                            LogUtil.i(TAG, "statsSize:${stateJsonArray.size}")
                            val stas = stateJsonArray.toString()
                            uploadStats(stas)
                            stateJsonArray.clear()
                            uploadTime = lastStatsTime
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
                LogUtil.i(TAG, "perframeSecond:$perframeSecond")
                // wait out the rest of the stats interval, at least one second
                val sleepTime = ((System.currentTimeMillis() - lastStartTime) / 1000).toInt()
                val statsInterval = LoginManager.webrtcStatsInterval - sleepTime
                if (statsInterval > 0) {
                    sleep(statsInterval * 1000L)
                } else {
                    sleep(1000)
                }
            }
        }
    }

    /**
     * An unbounded queue, created at construction, that passes reports from the getStats callback
     * to this thread.
     */
    private val statsBlockingQueue = LinkedBlockingQueue<RTCStatsReport>()


    /**
     * Reads the first line of /proc/meminfo (MemTotal in kB), strips non-digits, and returns the
     * used fraction (total − available/1024) / total. For example, 4000000 kB total and 1024000000
     * bytes available gives 0.75. Only IOException yields 0; a parse error propagates to the
     * caller's catch.
     */
    private fun getPenter(context: Context): Float {
        try {
            val reader = FileReader("/proc/meminfo")
            val bufferedReader = BufferedReader(reader, 2048)
            val text = bufferedReader.readLine()
            val substring = text.substring(text.indexOf("MemTotal:"))
            bufferedReader.close()
            val ram = substring.replace("\\D+".toRegex(), "").toInt()
            val penter = (ram - getAvailableMemory(context) / 1024) * 1F / ram
            return penter
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0F
    }

    /**
     * Returns the heap limit of this runtime in KB.
     */
    private fun getMemoryMax(): Int {
        val mf = Runtime.getRuntime()
        return (mf.maxMemory() / 1024).toInt()
    }

    @SuppressLint("WrongConstant")
    private fun getWifiType(context: Context): Int {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        LogUtil.d("S", "wifiInfo.getFrequency()+" + wifiInfo.frequency)
        return wifiInfo.frequency
    }

    /**
     * Queries a single pid and returns its total PSS in KB, taken from the first and only array
     * element.
     */
    private fun getPidMemorySize(processId: Int, context: Context): Int {
        val _activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pidArray: IntArray = intArrayOf(processId)
        val pidMemoryInfoArray: Array<Debug.MemoryInfo> = _activityManager.getProcessMemoryInfo(pidArray)
        val pidMemoryInfo = pidMemoryInfoArray[0]
        return pidMemoryInfo.totalPss
    }

    /**
     * availMem is in bytes, which is why getPenter divides it by 1024.
     */
    private fun getAvailableMemory(_context: Context): Long {
        val mi = ActivityManager.MemoryInfo()
        getActivityManager(_context).getMemoryInfo(mi)
        return mi.availMem
    }

    /**
     * Looks up the ActivityManager once and caches it for later calls; getPidMemorySize does its
     * own lookup instead.
     */
    private fun getActivityManager(_context: Context): ActivityManager {
        if (mActivityManager == null) {
            mActivityManager = _context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        return mActivityManager!!
    }

    /**
     * Only logs the batch text and the current thread name.
     */
    private fun uploadStats(stas: String) {
        LogUtil.i(TAG, "uploadStats thread:${Thread.currentThread().name}  stats:$stas")
    }

    /**
     * Flushes any pending samples, then sets the stop flag. The array is not cleared, and the loop
     * ends only after its current take or sleep returns.
     */
    fun quit() {
        if (!stateJsonArray.isEmpty()) {
            val stas = stateJsonArray.toString()
            uploadStats(stas)
        }
        isInterupted = true
    }
}
