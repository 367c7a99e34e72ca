package com.dalmefen.cloudpc.connectmanager.webrtc

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalmefen.cloudpc.activity.connecthost.getCurConnectBean
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.utils.LogUtil
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import java.net.SocketTimeoutException

/**
 * Top-level mutable value shared across the whole process, not tied to any client instance.
 */
var lastOptionTime = 0L

/**
 * The signalling socket of a WebRTC session. Every message is a JSON object whose "type" names it;
 * the client sends connectVM, checkMd5, offer, candidate and the session commands, and hears
 * connectVM (the PC is reserved), checkMd5 (the token is good), answer, candidate, connectSuccess,
 * toast, windows, notActive and error {code, message}. Each client reports one failure at most
 * (an error message, the socket failing, or the socket closing for any reason, also a close asked
 * for here), so WebrtcConnectManager sees exactly one end per socket.
 */
class WebSocketClient internal constructor(private val listener: WebSocketListener) {
    private val TAG = "WebSocketClient"
    private var webSocket: WebSocket? = null
    private var isFailureReported = false

    fun initWebsocket(url: String, isTest: Boolean = false) {
        LogUtil.i(TAG, "initWebsocket $url test:$isTest")
        webSocket = Httpclient.client.newWebSocket(Request.Builder().url(url).build(), object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                listener.onSocketOpen()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                LogUtil.i(TAG, "onMessage $text")
                onServerMessage(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                reportFailure(code, reason, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A timeout is the -1001 the manager retries; any other loss counts as the network's (-1000).
                reportFailure(if (t is SocketTimeoutException) -1001 else -1000, t.message, t.toString())
            }
        })
    }

    private fun onServerMessage(text: String) {
        val json = try {
            JSON.parseObject(text)
        } catch (e: Exception) {
            return
        }
        when (json.getString("type")) {
            "connectVM" -> listener.onConnectVMSuccess()
            "checkMd5" -> listener.oncheckToken()
            "answer" -> listener.onRemoteSdp(SessionDescription(SessionDescription.Type.ANSWER, json.getString("sdp")))
            "candidate" -> listener.onRemoteCandidate(IceCandidate(json.getString("sdpMid"), json.getIntValue("sdpMLineIndex"), json.getString("candidate")))
            "connectSuccess" -> listener.onWebsocketConnectSuccess(json.getLongValue("time"))
            "toast" -> listener.showWebSocketToast(json.getString("message"))
            "windows" -> listener.showWindows(json.getJSONArray("windows")?.toJavaList(WindowEntity::class.java))
            "notActive" -> listener.showNotActiveTip(json.getString("message") ?: "")
            "error" -> {
                reportFailure(json.getInteger("code"), json.getString("message"), json.getString("message"))
                webSocket?.close(1000, null)
            }
        }
    }

    private fun reportFailure(code: Int?, reason: String?, closeReason: String?) {
        synchronized(this) {
            if (isFailureReported) return
            isFailureReported = true
        }
        LogUtil.i(TAG, "socket failed code:$code reason:$reason")
        listener.onSocketFailed(code, reason, closeReason)
    }

    private fun send(type: String, vararg fields: Pair<String, Any?>) {
        val json = JSONObject()
        json["type"] = type
        fields.forEach { json[it.first] = it.second }
        LogUtil.i(TAG, "send $type")
        webSocket?.send(json.toJSONString())
    }

    fun close(code: Int, reason: String) {
        webSocket?.close(code, reason.take(120))
    }

    /** Test servers take the connection's token instead of connectVM. */
    fun sendSetToken() = send("setToken", "token" to getCurConnectBean()?.token)

    fun sendConnectVM(cptId: String, forceBreak: String) = send("connectVM", "cptId" to cptId, "forceBreak" to forceBreak)

    fun sendSetstunserver(ip: String) = send("setstunserver", "ip" to ip)

    fun sendCheckMd5(md5Token: String) = send("checkMd5", "md5Token" to md5Token)

    fun sendOffer(sdp: SessionDescription) = send("offer", "sdp" to sdp.description)

    fun sendCandidate(candidate: IceCandidate) =
        send("candidate", "sdpMid" to candidate.sdpMid, "sdpMLineIndex" to candidate.sdpMLineIndex, "candidate" to candidate.sdp)

    fun webrtcConnectSuccess() = send("webrtcConnectSuccess")

    fun sendSystemrestart() = send("systemrestart")

    fun sendSystemshutdown() = send("systemshutdown")

    fun sendExpansionpartition(disknumber: Int, indexid: Int) = send("expansionpartition", "disknumber" to disknumber, "indexid" to indexid)

    fun sendMountpartition(disknumber: Int) = send("mountpartition", "disknumber" to disknumber)

    fun sendchangepwd(username: String, password: String) = send("changepwd", "username" to username, "password" to password)

    /** [enable] true turns the desktop's sound on. */
    fun sendMuteaudio(enable: Boolean) = send("muteaudio", "enable" to enable)

    fun sendMutevideo(enable: Boolean) = send("mutevideo", "enable" to enable)

    fun sendResetservice(token: String) = send("resetservice", "token" to token)

    fun getallrunningwindows() = send("getallrunningwindows")

    fun changecapturesource(index: Int) = send("changecapturesource", "index" to index)

    fun needupdate(url: String) = send("needupdate", "url" to url)

    fun systemcmd(cmd: String) = send("systemcmd", "cmd" to cmd)
}
