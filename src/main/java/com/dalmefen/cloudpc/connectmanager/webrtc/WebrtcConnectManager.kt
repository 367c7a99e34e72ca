/*
 * Runs one remote-desktop session to a cloud computer. A signaling WebSocketClient handles the
 * connect request, the token check and the SDP/ICE exchange, while a PeerConnectionClient renders
 * remote video into pipRenderer and carries input events over its data channel. Signaling advances
 * through the WebSocketListener callbacks: socket open, connect-VM success, MD5 token check, then
 * offer, answer and candidates. Failures go to onSocketFailed, which by error code reports and
 * shows a failure dialog, reopens the socket, or starts a repairHost then reconnect HTTP chain
 * that ends in repairConnectSuccess restarting the sequence. The shared counters
 * repairConnectCount and timeoutReconnectCount bound these retries, and two error lists collect
 * failure codes that are uploaded in one request on final success or failure.
 */
package com.dalmefen.cloudpc.connectmanager.webrtc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.getCurConnectBean
import com.dalmefen.cloudpc.activity.connecthost.getTestRemoteIp
import com.dalmefen.cloudpc.activity.connecthost.isRoomConnect
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.OnPeerDataChannelListener
import com.dalmefen.cloudpc.connectmanager.webrtc.stats.StatsThread
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.StatisticCallBack
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.interfaces.MouseMode
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.toast
import org.jetbrains.anko.runOnUiThread
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.VideoSink
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.LinkedList

/**
 * Construction starts connecting at once through init. connectBean supplies cptId, userCptId,
 * md5Token and the ICE server fields. isTest switches to a socket at testSocketIp and a token-only
 * handshake. webrtclistener receives every UI-facing result: frame size, cursor images, key
 * states, window lists and failure dialogs.
 */
class WebrtcConnectManager(val context: Context, var connectBean: ConnectUseResult? = null,
                           val pipRenderer: SurfaceViewRenderer,
                           val screenWidth: Int, val screenHeight: Int, val isTest: Boolean, var testSocketIp: String? = "",
                           val webrtclistener: OnWebrtcConnectListener
)
    : OnPeerDataChannelListener, PeerConnectionClient.PeerConnectionEvents, DataChannel.Observer,
    WebSocketListener {
    internal val TAG = "WebrtcConnectManager"

    /**
     * Sits between the peer connection's remote video and pipRenderer. disconnect clears its
     * target before releasing the renderer, so later frames are no longer handed to the released
     * surface.
     */
    private val remoteProxyRenderer: ProxyVideoSink = ProxyVideoSink()
    /**
     * Passed to createPeerConnection as the remote video sinks. initPeerFactory rebuilds it each
     * time with the proxy as its single entry.
     */
    private val remoteSinks: MutableList<VideoSink> = mutableListOf()
    private var peerConnectionClient: PeerConnectionClient? = null
    private var websocketClient: WebSocketClient? = null
    private var localSdp: SessionDescription? = null
    /**
     * Set true each time startPeerConnect opens a socket. onPeerConnectionClosed skips its cleanup
     * while this is true.
     */
    private var isConnecting = false
    /**
     * Set after a socket failure so the next connect-VM request sends "1" instead of "0".
     * onSocketOpen clears it once that request has been sent.
     */
    private var forceBreak = false
    /**
     * Becomes true on the first reported frame resolution and is cleared by disconnect.
     * onSocketFailed reads it before disconnecting to decide whether codes -1000 and 1011 are
     * retried.
     */
    private var isConnectSuccess = false
    /**
     * Once set by disconnect(true), every later disconnect call returns immediately.
     */
    private var isDisconnectedExited = false
    /**
     * True while a repairHost or reconnect HTTP request is in flight. repairHost refuses to start
     * a second request while it is set.
     */
    private var isRequesting = false
    private var statsThread: StatsThread? = null
    /**
     * Counts repair and retry rounds against PubParam connectRepairCount, which defaults to 3. It
     * is reset by a successful socket connect or a final failure upload.
     */
    private var repairConnectCount = 0
    /**
     * Counts plain socket reopen attempts for code -1001 against PubParam websocketRetryCount,
     * which defaults to 1. disconnect(true) sets it to 3.
     */
    private var timeoutReconnectCount = 0
    /**
     * Countdown created and started by retryPairconnect with a span of 24 hours.
     */
    internal var netWorkCheckDownTimer: CountDownTimer? = null
    /**
     * errorCodeList and errorMessageList are filled in step, one code and one reason per recorded
     * failure. They are joined into one upload by uploadFailedMes and cleared only when that
     * upload succeeds.
     */
    private val errorCodeList = LinkedList<Int?>()
    private val errorMessageList = LinkedList<String?>()
    private var isFirstConnectSuccessorFailed = false

    /**
     * Connecting starts as soon as the object exists, so callers must have pipRenderer and the
     * listener ready before constructing it.
     */
    init {
        startPeerConnect()
        isFirstConnectSuccessorFailed = true
    }

    /**
     * Each call creates a new WebSocketClient bound to this manager, so every reconnect path
     * restarts the whole handshake with fresh socket state.
     */
    private fun startPeerConnect() {
        LogUtil.i(TAG, "startPeerConnect")
        isConnecting = true
        websocketClient = WebSocketClient(this)
        if (!isTest) {
            val isReleaseServer = "release" == "release"
            // Room connects use a different host from ordinary connects.
            val connectserver = if (isRoomConnect()) "relay.example" else "socket.example"
            val connectserverpath = if (isRoomConnect()) "yrcptCloudOfficeWs" else (if (!isReleaseServer) {
                "intlYrcptCloudOfficeWs"
            } else {
                "yrcptCloudOfficeWs"
            })
            // The login token goes in the query string, and the "phone" resource tag identifies
            // this client type.
            websocketClient?.initWebsocket("wss://$connectserver/$connectserverpath/yrcptCloudOfficeWebsocket?encryptToken=${LoginManager.token}&resource=phone")
        }else
            websocketClient?.initWebsocket("wss://$testSocketIp:8443/ws",isTest = true)
        LogUtil.i(TAG, "websocketClient:${websocketClient}")
    }


    /**
     * Runs on the UI thread from oncheckToken and must finish before createPeerConnection, because
     * it builds the factory. It makes a new EGL context on every call and releases the renderer
     * before init, so a second init after a reconnect starts from a released surface.
     */
    private fun initPeerFactory() {
        val rootEglBase = EglBase.create()
        pipRenderer.release()
        pipRenderer.init(
            rootEglBase.getEglBaseContext(),
            object : MyRendererEvents {
                // The first resolution report of a connection marks it successful, tells the
                // socket, and fetches the bitrate list, and this happens once until disconnect
                // clears isConnectSuccess. The listener, by contrast, gets every resolution
                // change.
                override fun onFrameResolutionChanged(frameWidth: Int, frameHeight: Int, rotation: Int) {
                    LogUtil.i(TAG, "onFrameResolutionChanged $frameWidth  $frameHeight  $rotation")
                    if (!isConnectSuccess) {
                        isConnectSuccess = true
                        websocketClient?.webrtcConnectSuccess()
                        listBitrate()
                    }
                    webrtclistener.onWebrtcConnectSuccess(frameWidth, frameHeight)
                }

                override fun onFirstFrameRendered() {
                    LogUtil.i(TAG, "onFirstFrameRendered")
                }

                override fun onFrameRenderedInfo(framesReceived: Float, renderFps: Float, avRenderTime: String) {
                    LogUtil.i(TAG, "framesReceived:${framesReceived.toInt()} renderFps:${renderFps.toInt()}  avRenderTime:$avRenderTime")
                    // The average render time is handed to the stats thread for its reports.
                    statsThread?.renderTime = avRenderTime
                }
            })
        // An appadaptscreenType of 0 keeps the whole remote screen visible. Any other value fills
        // the view and may crop it.
        pipRenderer.setScalingType(if (LoginManager.appadaptscreenType == 0) RendererCommon.ScalingType.SCALE_ASPECT_FIT
        else RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        pipRenderer.setEnableHardwareScaler(true)
        remoteProxyRenderer.setTarget(pipRenderer)
        remoteSinks.clear()
        remoteSinks.add(remoteProxyRenderer)
        val appContext: Context = context.applicationContext
        val tracing = false
        val useCamera2 = true
        val useScreencapture = false
        // When rtcCodeType is "default", the codec comes from the current connect bean's
        // codePattern, or "H265" if that is null. Otherwise the user's choice is used, so a
        // setting of "VP8" gives "VP8" regardless of the bean.
        val videoCodec = if (LoginManager.rtcCodeType == "default") getCurConnectBean()?.codePattern ?: "H265" else LoginManager.rtcCodeType
        val videoWidth = screenWidth
        val videoHeight = screenHeight
        val videoFps = 30
        val videoStartBitrate = 1700
        val audioCodec = "OPUS"
        val audioStartBitrate = 32
        val displayHud = true

        val enableLevelControl = true
        val enableLtrp = true
        // The parameters are positional. The screen size becomes the requested video size, with 30
        // fps and start bitrates of 1700 for video and 32 for audio.
        val peerConnectionParameters = PeerConnectionClient.PeerConnectionParameters(
            false, tracing, videoWidth, videoHeight, videoFps, videoStartBitrate, videoCodec, true, true,
            audioStartBitrate, audioCodec, useCamera2, false, useScreencapture, false, displayHud,
            enableLevelControl, enableLtrp, enableLevelControl, false,
            PeerConnectionClient.DataChannelParameters(true, -1, 3, "", false, -1))

        // This manager is passed for both callback roles, so peer events and data-channel messages
        // both arrive here.
        peerConnectionClient = PeerConnectionClient(appContext, rootEglBase, peerConnectionParameters, this, this)
        val enableAudio = true
        peerConnectionClient?.setAudioEnabled(enableAudio)
        val options = PeerConnectionFactory.Options()
        // Only the factory is created here. The peer connection and the offer follow in
        // oncheckToken after this method returns.
        peerConnectionClient?.createPeerConnectionFactory(options)
    }

    /**
     * Receives the offer produced by createOffer in oncheckToken. It is kept in localSdp and
     * forwarded to the far end over the signaling socket.
     */
    override fun onLocalDescription(sdp: SessionDescription) {
        LogUtil.i(TAG, "onLocalDescription offer created")
        localSdp = sdp
        websocketClient?.sendOffer(sdp)
    }

    override fun onIceCandidate(candidate: IceCandidate?) {
        LogUtil.i(TAG, "onIceCandidate")
        // Null candidates are dropped rather than sent.
        if (candidate != null) websocketClient?.sendCandidate(candidate)
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        LogUtil.i(TAG, "onIceCandidatesRemoved")
    }

    override fun onIceConnected() {
        LogUtil.i(TAG, "onIceDisconnected")
    }

    /**
     * Reconnects only while a socket exists. disconnect nulls websocketClient, so a second
     * disconnect event from the same teardown does not start another reconnect. The reconnect uses
     * the current connect bean's cptId through the reconnect HTTP request.
     */
    override fun onIceDisconnected() {
        LogUtil.i(TAG, "onIceDisconnected socketclient:${websocketClient != null}")
        if (websocketClient != null) {
            disconnect(false)
            connectUse(getCurConnectBean()?.cptId)
        }

    }

    override fun onConnected() {
        LogUtil.i(TAG, "onConnected")
    }

    /**
     * Handled the same way as an ICE disconnect: tear down without exiting, then request
     * reconnect.
     */
    override fun onDisconnected() {
        LogUtil.i(TAG, "onDisconnected")
        if (websocketClient != null) {
            disconnect(false)
            connectUse(getCurConnectBean()?.cptId)
        }
    }

    override fun onPeerConnectionClosed() {
        LogUtil.i(TAG, "onPeerConnectionClosed")
        // While connecting, closing the peer connection leaves the stats thread and socket
        // untouched.
        if (isConnecting) return
        statsThread?.quit()
        // Code 1007 with this reason reaches the socket's close handling.
        websocketClient?.close(1007, "onPeerConnectionClosed")
    }

    override fun onPeerConnectionStatsReady(reports: Array<StatsReport>?) {
        LogUtil.i(TAG, "onPeerConnectionStatsReady ${reports?.joinToString(transform = WebrtcConnectManagerOnPeerConnectionStatsReadyClosure)}")
    }

    override fun onPeerConnectionError(description: String) {
        LogUtil.i(TAG, "onPeerConnectionError $description")
        // A peer connection error closes the signaling socket with code 1007 and the error text as
        // reason.
        websocketClient?.close(1007, description)
    }

    /**
     * Accepts only text messages holding JSON with a "type" field. It handles "mouseImage" and
     * "getkeystate", ignores "pastefromclipboard" and other types, and silently drops any JSON
     * parse failure.
     */
    override fun onMessage(buffer: DataChannel.Buffer?) {
        if (buffer == null) return
        if (buffer.binary) return
        val data: ByteBuffer = buffer.data
        // The whole buffer capacity is copied and decoded as UTF-8.
        val bytes = ByteArray(data.capacity())
        data.get(bytes)
        val charset: Charset = Charset.forName("UTF-8")
        val messageText = String(bytes, charset)
        try {
            val json = JSON.parseObject(messageText)
            if (json.containsKey("type")) {
                when (json.getString("type")) {
                    "mouseImage" -> {
                        val imageBase64 = json.getString("image")
                        val cursorstatus = json.getIntValue("cursorstatus")
                        // Status 9 is forwarded with a null bitmap and position 0,0, and no image
                        // is decoded.
                        if (cursorstatus == 9) {
                            context.runOnUiThread {
                                webrtclistener.setCursorImage(null, cursorstatus, 0, 0)
                            }
                        } else {
                            val pointx = json.getIntValue("pointx")
                            val pointy = json.getIntValue("pointy")
                            try {
                                var mouseBitmap: Bitmap? = null
                                if (cursorstatus != 9) {
                                    // A blank image still forwards the status and point with a
                                    // null bitmap. An image that BitmapFactory cannot decode also
                                    // yields null. Invalid Base64 throws and is logged instead.
                                    if (!imageBase64.isNullOrBlank()) {
                                        val imageData = Base64.decode(imageBase64, android.util.Base64.DEFAULT)
                                        val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
                                        mouseBitmap = bitmap
                                    }
                                }
                                // Decoding happens on the calling thread, and only the listener
                                // call is moved to the UI thread.
                                context.runOnUiThread {
                                    webrtclistener.setCursorImage(mouseBitmap, cursorstatus, pointx, pointy)
                                }
                            } catch (e: Exception) {
                                LogUtil.i(TAG, "onMouseImage error ${e.message}")
                            }

                        }
                    }

                    "pastefromclipboard" -> {
                    }

                    "getkeystate" -> {
                        LogUtil.i(TAG, "getkeystate $messageText")
                        context.runOnUiThread {
                            // This is the reply to getKeyState. Missing fields arrive as 0 because
                            // getIntValue returns 0 for absent keys.
                            webrtclistener.updatefkeystate(json.getIntValue("keycapslock"), json.getIntValue("keynumblock"),
                                json.getIntValue("keyinsert"))
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The first signaling step after the socket opens. Test sessions send only the token.
     * Otherwise the connect-VM request is sent with the forceBreak flag, and room connects also
     * send a STUN server taken from getTestRemoteIp or, if that is null, the last saved one. With
     * a null cptId nothing is sent and forceBreak stays set.
     */
    override fun onSocketOpen() {
        if (isTest) {
            websocketClient?.sendSetToken()
        } else {
            connectBean?.cptId?.let { websocketClient?.sendConnectVM(it, if (forceBreak) "1" else "0")
                if(isRoomConnect()){
                    websocketClient?.sendSetstunserver(getTestRemoteIp() ?: LoginManager.lastTestRemoteIp)
                }
                forceBreak = false
            }
        }
    }

    /**
     * Runs after the MD5 token check passes. It builds the ICE list, which is empty if connectBean
     * is null, then on the UI thread creates the factory, the peer connection and the offer in
     * that order, because each step needs the one before.
     */
    override fun oncheckToken() {
        LogUtil.i(TAG, "oncheckedToken")
        val iceServers: MutableList<PeerConnection.IceServer> = LinkedList()
        connectBean?.let {
            // Fields missing from the connect bean fall back to built-in STUN and TURN defaults.
            val ice_stun = it.ice_stun ?: "stun:stun.example:80"
            iceServers.add(PeerConnection.IceServer(ice_stun))
            val ice_turnUrl = it.ice_turnUrl ?: "turn:stun.example:80"
            val ice_turnUsername = it.ice_turnUsername ?: "TURN_USERNAME"
            val ice_turnPassword = it.ice_turnPassword ?: "TURN_PASSWORD"
            try {
                LogUtil.i(TAG, "default1 turn:$ice_turnUrl username:$ice_turnUsername")
                // A failure to build the TURN entry is swallowed, leaving only the STUN entry.
                iceServers.add(PeerConnection.IceServer(ice_turnUrl, ice_turnUsername, ice_turnPassword))
            } catch (e: Exception) {
            }
        }
        iceServers.forEach {
            LogUtil.i(TAG, "ice:${it.urls}, ${it.username}")
        }
        context.runOnUiThread {
            initPeerFactory()
            peerConnectionClient?.createPeerConnection(remoteSinks, iceServers)
            peerConnectionClient?.createOffer()
        }
    }

    /**
     * Posted to the UI thread, where the peer connection is created, so an answer that arrives
     * after oncheckToken is queued behind that creation.
     */
    override fun onRemoteSdp(sdp: SessionDescription) {
        LogUtil.i(TAG, "onRemoteSdp")
        context.runOnUiThread {
            peerConnectionClient?.setRemoteDescription(sdp)
        }
    }

    override fun onRemoteCandidate(candidate: IceCandidate?) {
        LogUtil.i(TAG, "onRemoteCandidate")
        context.runOnUiThread {
            peerConnectionClient?.addRemoteIceCandidate(candidate)
        }
    }

    /**
     * exit=true ends the session for good: it sets isDisconnectedExited, sets
     * timeoutReconnectCount to 3 and shows the failure dialog with a null reason. exit=false tears
     * down only the connection, before a reconnect or repair. In both cases websocketClient is
     * nulled, so socket failure callbacks that follow are only logged by onSocketFailed.
     */
    fun disconnect(exit: Boolean = true) {
        if (isDisconnectedExited) return
        LogUtil.i(TAG, "disconnect exit:$exit")
        if (exit) {
            isDisconnectedExited = true
            timeoutReconnectCount = 3
        }
        // The proxy is detached before the renderer is released, so frames arriving during
        // teardown have no target.
        remoteProxyRenderer.setTarget(null)
        pipRenderer.release()
        websocketClient?.close(1011, "disconnect exit:$exit")
        websocketClient = null
        isConnectSuccess = false
        peerConnectionClient?.close()
        // The stats thread loses its socket and peer references so it cannot use closed objects.
        statsThread?.websocketClient = null
        statsThread?.peerConnection = null
        if (exit) {
            websocketClient = null
            webrtclistener.showFailedDialog(null)
        }
    }

    /**
     * The central failure router. It acts only while a socket exists, then tears down without
     * exiting and sets forceBreak. Test and room sessions go straight to the dialog. For other
     * sessions the code chooses the outcome: final report, socket reopen, host repair, or the
     * retry timer.
     */
    override fun onSocketFailed(code: Int?, reason: String?, closeReason: String?) {
        if (websocketClient != null) {
            // Read before disconnect, which resets isConnectSuccess to false.
            val wasConnectSuccess = isConnectSuccess
            disconnect(false)
            forceBreak = true
            LogUtil.i(TAG, "onSocketFailed code:$code reason:$reason")
            if (isTest || isRoomConnect()) {
                webrtclistener.showFailedDialog(reason)
            } else {
                val connectRepairCount = PubParam.pubParam?.connectRepairCount ?: 3
                when (code) {
                    -1004 -> {
                        // Code -1004 starts a fresh repair round with both counters at zero after
                        // a one-second pause on the calling thread.
                        repairConnectCount = 0
                        timeoutReconnectCount = 0
                        Thread.sleep(1000)
                        repairHost(connectBean?.userCptId)
                    }

                    -1002, -1003,
                    -1005,
                    -1009,
                    -1010 -> {
                        // These codes are final. Each is recorded, the accumulated list is
                        // uploaded, and the dialog is shown without any retry.
                        LogUtil.i(TAG, "onSocketFailed justfinal code:$code reason:${closeReason}")
                        errorCodeList.add(code)
                        errorMessageList.add(closeReason ?: "")
                        uploadConnectFailedMes(code, closeReason)
                        webrtclistener.showFailedDialog(reason)
                    }

                    -1001 -> {

                        errorCodeList.add(code)
                        errorMessageList.add(closeReason ?: "")
                        // With the defaults of 3 repair rounds and 1 reopen, and only -1001
                        // failures, the sequence is: reopen, repair, reopen, repair, reopen,
                        // repair. The seventh failure then uploads the list and shows the dialog.
                        if (repairConnectCount < connectRepairCount) {
                            LogUtil.i(TAG, "onSocketFailed timeout  retryrepair:$repairConnectCount reason:$closeReason")
                            val weowsocketRetryCount = PubParam.pubParam?.websocketRetryCount ?: 1
                            if (timeoutReconnectCount < weowsocketRetryCount) {
                                LogUtil.i(TAG, "onSocketFailed timeout  retryCount:$timeoutReconnectCount reason:$closeReason")
                                ++timeoutReconnectCount
                                Thread.sleep(1000)
                                // A socket reopen needs no HTTP repair and keeps the current
                                // connect bean.
                                context.runOnUiThread { startPeerConnect() }
                            } else {
                                ++repairConnectCount
                                timeoutReconnectCount = 0
                                Thread.sleep(1000)
                                repairHost(connectBean?.userCptId)
                            }
                        } else {
                            LogUtil.i(TAG, "onSocketFailed timeout  noretryCount reason:${closeReason}")
                            //  连接超时 上报失败
                            uploadConnectFailedMes(code, closeReason)
                            webrtclistener.showFailedDialog(reason)
                        }
                    }

                    -1000, 1011 -> {
                        // Codes -1000 and 1011 are retried only if the session had shown video.
                        // Otherwise nothing follows the teardown, and no dialog is shown.
                        if (wasConnectSuccess) {
                            if (repairConnectCount < connectRepairCount) {
                                ++repairConnectCount
                                retryPairconnect()
                            } else {
                                uploadConnectFailedMes(code, closeReason)
                                webrtclistener.showFailedDialog(context.resources?.getString(R.string.connectfailed))
                            }
                        }
                    }

                    else -> {
                        LogUtil.i(TAG, "onSocketFailed retryPairconnect code:$code reason:$reason")
                        // Code -1008, which startRepairHost also uses, records only a non-blank
                        // reason and waits one second before the shared retry logic runs.
                        if (code == -1008){
                            if (!closeReason.isNullOrBlank()){
                                errorCodeList.add(code)
                                errorMessageList.add(closeReason ?: "")
                            }
                            Thread.sleep(1000)
                        }
                        if (repairConnectCount < connectRepairCount) {
                            ++repairConnectCount
                            retryPairconnect()
                        } else {
                            uploadConnectFailedMes(code, closeReason)
                            webrtclistener.showFailedDialog("连接失败")
                        }
                    }
                }
            }

        }else{
            LogUtil.i(TAG, "onSocketFailed 主动断开 code:$code reason:$reason  websocketClient = null")
        }
    }

    /**
     * Creates and starts, on the UI thread, a countdown of 24 hours that receives this manager.
     * Its ticks and finish are defined in WebrtcConnectManagerRetryPairconnectClosure1x1.
     */
    private fun retryPairconnect() {
        LogUtil.i(TAG, "retryPairconnect")
        context.runOnUiThread {
            netWorkCheckDownTimer = WebrtcConnectManagerRetryPairconnectClosure1x1(this@WebrtcConnectManager, 24 * 60 * 60 * 1000L)
            netWorkCheckDownTimer?.start()
        }

    }

    /**
     * The second signaling step after the socket opens. The server's acceptance is followed by the
     * MD5 token check, and nothing is sent if md5Token is null.
     */
    override fun onConnectVMSuccess() {
        LogUtil.i(TAG, "onConnectVMSuccess")
        connectBean?.md5Token?.let { websocketClient?.sendCheckMd5(it) }
    }

    override fun showNotActiveTip(message: String) {
        // The tip is shown through a separate closure run on the UI thread.
        context.runOnUiThread(WebrtcConnectManagerShowNotActiveTipClosure(message, this))
    }

    override fun showWebSocketToast(string: String?) {
        string?.let { context.runOnUiThread { context.toast(it) } }
    }

    /**
     * The marker code -9999 with a success message is appended after any recorded failures, so one
     * upload carries the whole failure history of this connect together with its success. Both
     * counters are then reset.
     */
    override fun onWebsocketConnectSuccess(time: Long) {
        LogUtil.i(TAG, "连接成功 耗时:$time ms 重连次数:$timeoutReconnectCount 修复次数:$repairConnectCount")
        errorCodeList.add(-9999)
        errorMessageList.add("连接成功")
        uploadFailedMes(connectBean?.cptId,
            errorCodeList.joinToString(transform = WebrtcConnectManagerOnWebsocketConnectSuccessClosure),
            errorMessageList.joinToString(transform = WebrtcConnectManagerOnWebsocketConnectSuccessClosure2))
        repairConnectCount = 0
        timeoutReconnectCount = 0
        isFirstConnectSuccessorFailed = false

    }

    /**
     * The code argument only gates the upload and is not added to the lists here, so the upload
     * sends what callers recorded earlier. The counters are reset even if the upload throws.
     */
    private fun uploadConnectFailedMes(code: Int?, closeReason: String?) {
        LogUtil.i(TAG, "uploadConnectFailedMes code:$code  closereason:$closeReason")
        try {
            if (code != null) uploadFailedMes(connectBean?.cptId,
                errorCodeList.joinToString(transform = WebrtcConnectManagerUploadConnectFailedMesClosure1x1),
                errorMessageList.joinToString(transform = WebrtcConnectManagerUploadConnectFailedMesClosure1x2))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        repairConnectCount = 0
        timeoutReconnectCount = 0
        isFirstConnectSuccessorFailed = false
    }

    override fun showWindows(windows: List<WindowEntity>?) {
        webrtclistener.showWindows(windows)
    }

    /**
     * Resets both counters and feeds code -1008 with a blank reason through onSocketFailed. The
     * failure goes to the -1008 branch and, within the repair limit, reaches retryPairconnect.
     * With no live socket the call is only logged.
     */
    fun startRepairHost() {
        timeoutReconnectCount = 0
        repairConnectCount = 0
        onSocketFailed(-1008, "", "")
    }

    /**
     * 上报连接容器失败原因
     */
    private fun uploadFailedMes(cptId: String?, errorCode: String?, errorMessage: String?) {
        // Sends the device brand and model, the app version and the MAC-extended parameters.
        // status is "1" only when the whole errorCode string equals "-9999". The lists are cleared
        // only after a successful upload, so entries from a failed upload are sent again next
        // time.
        xryPostStartRequest("computer/computerConnectInfo.json", addMac(
            "token" to LoginManager.token,
            "computerId" to (cptId ?: ""),
            "version" to LoginManager.appverionName,
            "channel" to "android",
            "handsetMakers" to Build.BRAND,
            "phoneModels" to Build.MODEL,
            "status" to if (errorCode == "-9999") "1" else "0",
            "errorCode" to errorCode,
            "failReason" to (errorMessage ?: "")),
            object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    errorCodeList.clear()
                    errorMessageList.clear()
                }
            })

    }

    /**
     * A non-null errorBean means a final failure: teardown, dialog, and an upload with code -1012
     * whose reason starts with the step, where type 0 is repairHost and 1 is reconnect. Without an
     * errorBean, repairHost is retried after a delay while repairConnectCount is at most the
     * limit. With the default limit of 3, a count of 3 still retries and becomes 4, and the next
     * failure is final.
     */
    fun repairConnectFailed(type: Int, errorBean: SimpleResult? = null, waitTime: Long? = null) {
        LogUtil.i(TAG, "repairConnectFailed type:$type message:$errorBean repairConnectCount:$repairConnectCount")
        if (errorBean != null) {
            disconnect(false)
            webrtclistener.showFailedDialog(context.resources.getString(R.string.connectfailed))
            val suffixMessage = if (type == 0) "repairHost failed " else "reconnect failed "
            uploadConnectFailedMes(-1012, "$suffixMessage$errorBean")
        } else {
            val connectRepairCount = PubParam.pubParam?.connectRepairCount ?: 3
            if (repairConnectCount <= connectRepairCount) {
                ++repairConnectCount
                // This pause defaults to 2 s. It is 5 s when repairHost was told that
                // requests came too quickly.
                Handler(Looper.getMainLooper()).postDelayed({ repairHost(connectBean?.userCptId) }, waitTime ?: 2 * 1000L)
            } else {
                disconnect(false)
                webrtclistener.showFailedDialog(context.resources.getString(R.string.connectfailed))
                uploadConnectFailedMes(-1012, "repair/reconnect Failed")
                repairConnectCount = 0
                isFirstConnectSuccessorFailed = false
            }
        }
    }

    /**
     * Adopts the fresh connection data from reconnect, including md5Token and ICE fields, and
     * restarts the handshake with a new socket. The retry counters are left unchanged.
     */
    fun repairConnectSuccess(encry: ConnectUseResult) {
        LogUtil.i(TAG, "repairConnectSuccess md5Token:${encry.md5Token}")
        connectBean = encry
        startPeerConnect()
    }

    // type 0:repairHost 1:reconnect
    private fun connectUse(computerid: String?) {
        // Sends the coturn ping list with the reconnect request. isRequesting guards repairHost
        // for the duration of the request.
        xryPostStartRequest("computer/reconnect.json",
            addMac("token" to LoginManager.token,
                "computerId" to (computerid ?: ""),
                "stunInfo" to JobManager.coturnPingList),
            object : JsonCallback<ComResult<ConnectUseResult>>() {
                override fun onStart(request: Request<ComResult<ConnectUseResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    isRequesting = true
                }

                override fun onSuccess(response: Response<ComResult<ConnectUseResult>>?) {
                    super.onSuccess(response)
                    isRequesting = false
                    // The returned result is stamped with the requested computer id for both cptId
                    // and userCptId before it replaces connectBean. A missing result goes to the
                    // retry path.
                    response?.body()?.result?.let {
                        it.cptId = computerid
                        it.userCptId = computerid
                        repairConnectSuccess(it)
                    } ?: run {
                        repairConnectFailed(1)
                    }
                }

                override fun onError(response: Response<ComResult<ConnectUseResult>>?) {
                    super.onError(response)
                    isRequesting = false
                    val exception = response?.exception
                    // Status "6" or one specific server message sends the flow back to repairHost,
                    // which is allowed because isRequesting was already cleared above. Any other
                    // server error is final. An error that is not a MyException is retried.
                    if (exception is MyException) {
                        if (exception.errorBean.status == "6")
                            repairHost(computerid)
                        else if (exception.errorBean.message == "该主机暂时无法连通，请稍后再试"){
                            repairHost(computerid)
                        }else repairConnectFailed(1, exception.errorBean)
                    } else {
                        repairConnectFailed(1)
                    }
                }
            })
    }

    /**
     * Does nothing while a repair or reconnect request is pending. A response with a non-null
     * status leads on to connectUse. A missing body or status goes to the retry path.
     */
    internal fun repairHost(computerid: String?) {
        if (isRequesting) return
        LogUtil.i(TAG, "repairHost")
        xryGetStartRequest("computer/repairHost.json", addMac(
            "token" to LoginManager.token,
            "computerId" to (computerid ?: "")),
            object : JsonCallback<ComResult<SimpleResult>>() {
                override fun onStart(request: Request<ComResult<SimpleResult>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    isRequesting = true
                }

                override fun onSuccess(response: Response<ComResult<SimpleResult>>?) {
                    super.onSuccess(response)
                    isRequesting = false
                    val result = response?.body()
                    if (result != null && result.status != null) {
                        connectUse(computerid)
                    } else {
                        repairConnectFailed(0)
                    }
                }

                override fun onError(response: Response<ComResult<SimpleResult>>?) {
                    super.onError(response)
                    isRequesting = false
                    val exception = response?.exception
                    if (exception is MyException) {
                        // One specific server message is final. Another specific message retries
                        // after 5 seconds, and any other server error retries after the default
                        // delay.
                        if (exception.errorBean.message == "对不起，没有该资源!") {
                            repairConnectFailed(0, exception.errorBean)
                        } else if (exception.errorBean.message == "您点击太快啦，请稍后!") {
                            repairConnectFailed(0, waitTime = 5 * 1000L)
                        } else {
                            repairConnectFailed(0)
                        }
                    } else {
                        // A transport error without a MyException is final, and the HTTP status
                        // message becomes the reported reason.
                        val errorBean = SimpleResult()
                        val errormsg = response?.rawResponse?.message() ?: ""
                        errorBean.message = errormsg
                        repairConnectFailed(0, errorBean)
                    }
                }
            })
    }


    /**
     * Called once per connection from the first frame-resolution report. The response is handled
     * by WebrtcConnectManagerListBitrateClosure.
     */
    private fun listBitrate() {
        val computerid = getCurConnectBean()?.cptId ?: ""
        xryGetStartRequest("computer/listBitrate.json", addMac(
            "token" to LoginManager.token,
            "computerId" to computerid), WebrtcConnectManagerListBitrateClosure())
    }

    /**
     * Sends text frames only, with binary set to false, and only while the data channel is open.
     * Otherwise the message is dropped, and send errors are swallowed. Every input method below
     * goes through here.
     */
    private fun sendMessage(message: String) {
        val bytes = message.toByteArray()
        val byteBuffer = ByteBuffer.wrap(bytes)
        try {
            if (peerConnectionClient?.dataChannel?.state() == DataChannel.State.OPEN) {
                peerConnectionClient?.dataChannel?.send(DataChannel.Buffer(byteBuffer, false))
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Data-channel state and buffer changes need no action here.
     */
    override fun onStateChange() {
    }

    override fun onBufferedAmountChange(previousAmount: Long) {
    }

    override fun onFindNewDevices(hasNewController: Boolean, hasNewKeyboardMouse: Boolean) {
    }


    /**
     * Asks the remote side for its lock-key states. The reply comes back through onMessage as
     * "getkeystate" and reaches updatefkeystate.
     */
    fun getKeyState() {
        LogUtil.i(TAG, "getKeyState ")
        val jsonObj = JSONObject()
        jsonObj.put("type", "getkeystate")
        val messageText = jsonObj.toString()
        sendMessage(messageText)
    }

    /**
     * Both presses and releases go out with type "keydown". The direction is carried in isDown as
     * "down" or "up", and each modifier flag defaults to false.
     */
    fun sendKeyEvent(pressed: Boolean, keycode: Int,
                     shift: Boolean = false, lshift: Boolean = false, rshift: Boolean = false,
                     meta: Boolean = false, lmeta: Boolean = false, rmeta: Boolean = false,
                     control: Boolean = false, lcontrol: Boolean = false, rcontrol: Boolean = false,
                     alt: Boolean = false, lalt: Boolean = false, ralt: Boolean = false) {
        val jsonObj = JSONObject()
        jsonObj.put("keyCode", keycode)
        jsonObj.put("shift", shift)
        jsonObj.put("lshift", lshift)
        jsonObj.put("rshift", rshift)

        jsonObj.put("meta", meta)
        jsonObj.put("lmeta", lmeta)
        jsonObj.put("rmeta", rmeta)

        jsonObj.put("control", control)
        jsonObj.put("lcontrol", lcontrol)
        jsonObj.put("rcontrol", rcontrol)

        jsonObj.put("alt", alt)
        jsonObj.put("lalt", lalt)
        jsonObj.put("ralt", ralt)

        jsonObj.put("isDown", if (pressed) "down" else "up")
        jsonObj.put("type", "keydown")
        LogUtil.i(TAG, "sendKeyEvent " + jsonObj + "  thread:${Thread.currentThread().name}")
        val messageText = jsonObj.toString()
        sendMessage(messageText)
    }

    fun sendMouseKey(pressed: Boolean, button: Int) {
        LogUtil.i(TAG, "sendMouseKey button:$button  pressed:$pressed" + " thread:${Thread.currentThread().name}")
        val jsonObj = JSONObject()
        // The incoming button number is shifted down by one, so button 1 is sent as 0.
        jsonObj.put("button", button - 1)
        if (pressed) jsonObj.put("type", "mousedown")
        else jsonObj.put("type", "mouseup")
        LogUtil.i(TAG, jsonObj.toString())
        val messageText = jsonObj.toString()
        sendMessage(messageText)
    }

    /**
     * The payload depends on the mouse mode. Touch mode sends absolute pointX and pointY. Game
     * mode sends only relative movement. Every other mode sends offsets and movement together with
     * the surface size.
     */
    fun sendMouseMotion(x: Float, y: Float, xrel: Float, yrel: Float, surfaceWidth: Float, surfaceHeight: Float,
                        mouseMode: MouseMode) {
        LogUtil.i(TAG, "sendmousemotion thread:${Thread.currentThread().name} eventtime:${System.nanoTime() / 1000f}")
        val jsonObj = JSONObject()
        when (mouseMode) {
            MouseMode.TouchMode -> {
                LogUtil.i(TAG, "TouchMode Modmousetouch x:$x y:$y  thread:${Thread.currentThread().name}")
                jsonObj.put("type", "mousetouch")
                jsonObj.put("pointX", x)
                jsonObj.put("pointY", y)
            }
            MouseMode.GameMode -> {
                LogUtil.i(TAG, "GamePoiterMode mousemove mX:$xrel mY:$yrel  thread:${Thread.currentThread().name}")
                jsonObj.put("movementX", xrel)
                jsonObj.put("movementY", yrel)
                jsonObj.put("type", "mousemove")
            }
            else -> {
                LogUtil.i(TAG, "NormalMode mousemovelocal movementX:$xrel movementY:$yrel offsetX:$x  offsetY:$y  thread:${Thread.currentThread().name}")
                jsonObj.put("canvasWidth", surfaceWidth)
                jsonObj.put("canvasHeight", surfaceHeight)
                jsonObj.put("offsetX", x)
                jsonObj.put("offsetY", y)
                jsonObj.put("movementX", xrel)
                jsonObj.put("movementY", yrel)
                jsonObj.put("type", "mousemovelocal")
            }
        }

        val messageText = jsonObj.toString()
        sendMessage(messageText)

    }

    fun sendMouseWheel(dx: Float, dy: Float) {
        LogUtil.i(TAG, "sendMouseWheel dx:$dx dy:$dy  thread:${Thread.currentThread().name}")
        val jsonObj = JSONObject()
        jsonObj.put("deltaX", dx)
        jsonObj.put("deltaY", dy)
        jsonObj.put("type", "mousewheel")
        LogUtil.i(TAG, jsonObj.toString())
        val messageText = jsonObj.toString()
        sendMessage(messageText)
    }

    /**
     * Pushes local text to the remote side over the data channel.
     */
    fun copytoclipboard(content: String) {
        val jsonObj = JSONObject()
        jsonObj.put("type", "copytoclipboard")
        jsonObj.put("text", content)
        LogUtil.i(TAG, jsonObj.toString())
        val messageText = jsonObj.toString()
        sendMessage(messageText)
    }

    /**
     * The command is sent before disconnect(true), because disconnect nulls the socket. The
     * session then ends for good and the failure dialog is shown with a null reason.
     */
    fun sendSystemrestart() {
        websocketClient?.sendSystemrestart()

        disconnect(true)
    }

    fun sendSystemshutdown() {
        websocketClient?.sendSystemshutdown()
        disconnect(true)
    }

    /**
     * These socket commands do nothing after disconnect, because websocketClient is then null.
     */
    fun sendExpansionpartition(disknumber: Int, indexid: Int) {
        websocketClient?.sendExpansionpartition(disknumber, indexid)
    }


    fun sendMountpartition(disknumber: Int) {
        websocketClient?.sendMountpartition(disknumber)
    }

    fun changePassword(username: String, password: String) {
        websocketClient?.sendchangepwd(username, password)
    }

    /**
     * The flag is inverted before sending, so muting sends false and unmuting sends true.
     */
    fun muteAudio(isMute: Boolean) {
        websocketClient?.sendMuteaudio(!isMute)
    }
    fun muteVideo(isMute: Boolean) {
        websocketClient?.sendMutevideo(!isMute)
    }

    fun resetService(token: String) {
        websocketClient?.sendResetservice(token)
    }

    fun getAllRunningWindows() {
        websocketClient?.getallrunningwindows()
    }

    fun changeCaptureSource(index: Int) {
        websocketClient?.changecapturesource(index)
    }

    fun startUpdate(url: String) {
        websocketClient?.needupdate(url)
    }

    fun systemcmd(cmd:String){
        websocketClient?.systemcmd(cmd)
    }
}
