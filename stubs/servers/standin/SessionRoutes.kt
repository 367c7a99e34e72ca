// Stand-in for the app's backend server: the calls of a remote session (reconnect, repairHost,
// computerConnectInfo, listBitrate) and the session's signalling websocket
// wss://socket.example/yrcptCloudOfficeWs/yrcptCloudOfficeWebsocket?encryptToken=<login token>&resource=phone,
// which speaks the JSON messages of the app's WebSocketClient and hands the offer to the cloud PC (CloudPc).
// Signalling errors are {"type":"error","code","message"} with the codes WebrtcConnectManager acts on: -1001 the
// PC did not answer (retry, then repair), -1003 not logged in, -1002 no such PC, -1005 the PC is not running
// (final), -1004 the session token does not match or another terminal holds the PC (repair).
package standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.security.MessageDigest
import java.util.UUID

object SessionRoutes {
    val BITRATES = listOf(1 to 1200, 2 to 2500, 3 to 5000)

    fun register() {
        Routes.api("computer/reconnect.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            if (!pc.isRunning) return@api fail("The cloud PC is not running, please start it first")
            if (pc.isUsedByOther) return@api fail("This cloud PC is connected by another terminal. Continue and take it over?", "6")
            pc.md5Token = md5(pc.computer["computerid"].toString() + UUID.randomUUID())
            ok(rec("userCptId" to pc.computer["computerid"], "cptId" to pc.computer["computerid"], "gateway" to "127.0.0.1",
                "token" to UUID.randomUUID().toString().replace("-", ""), "md5Token" to pc.md5Token,
                "ice_stun" to "stun:stun.example:3478", "ice_turnUrl" to "turn:stun.example:3478",
                "ice_turnUsername" to account.id, "ice_turnPassword" to pc.md5Token.take(12),
                "codePattern" to "H264", "serverIsNew" to pc.computer["serverIsNew"]))
        }
        // A repair restarts the PC's remote service: the session ends, another terminal is put off, a hung PC answers.
        Routes.api("computer/repairHost.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            pc.endSession()
            pc.isUsedByOther = false
            pc.isHung = false
            pc.repairs++
            ok(rec("status" to "1", "message" to "Repaired"))
        }
        Routes.api("computer/computerConnectInfo.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            pc.connectReports += mapOf("status" to param("status"), "errorCode" to param("errorCode"), "failReason" to param("failReason"))
            ok()
        }
        Routes.api("computer/listBitrate.json") {
            val account = account() ?: return@api loginExpired()
            val pc = backend.cloudPc(account, param("computerId")) ?: return@api fail("No such cloud PC")
            ok(BITRATES.map { (id, kbps) ->
                rec("id" to id, "bitrate" to kbps, "message" to "${kbps / 1000.0} Mbps", "isdefault" to if (id == pc.bitrateId) 1 else 0)
            })
        }
        // The test VDI server of the test screen (TestActivity, http://<its fixed address>:8971/...), reached through the
        // http proxy setting: its rooms are the running new PCs, with the session token of their last reconnect.
        for (ip in listOf("203.0.113.1", "203.0.113.2", "203.0.113.3")) Routes.route(ip, "yrcptCloudOfficeVdi/vdiWsController/getNoCorrectComputersession.json") {
            json(backend.accounts.flatMap { a -> a.computers.map { a to it } }.filter { it.second["serverIsNew"] == 1 && it.second["showStatus"] == "1" }.map { (a, it) ->
                rec("computerId" to it["computerid"], "md5Token" to backend.cloudPc(a, it["computerid"] as String)!!.md5Token,
                    "registerInfo" to rec("hostName" to it["computername"]))
            })
        }
        Routes.route("socket.example", "yrcptCloudOfficeWs/yrcptCloudOfficeWebsocket") {
            MockResponse().withWebSocketUpgrade(Signalling(backend, backend.byToken(param("encryptToken"))))
        }
        // The test VDI server's signalling for a room of its list (TestActivity): the same messages, a room's PC found
        // by its id whoever is logged in; the phone also names its stun server (setstunserver), kept with the commands.
        Routes.route("relay.example", "yrcptCloudOfficeWs/yrcptCloudOfficeWebsocket") {
            MockResponse().withWebSocketUpgrade(Signalling(backend, null, isRoom = true))
        }
    }

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** One signalling socket: connectVM, checkMd5, offer and candidates, then the session's commands. */
    private class Signalling(val backend: Backend, val account: Account?, val isRoom: Boolean = false) : WebSocketListener() {
        private var pc: CloudPc? = null
        private var connectTime = 0L

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (account == null && !isRoom) sendError(webSocket, -1003, "Login expired, please log in again")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(Servers) { handle(webSocket, JSON.parseObject(text)) }
        }

        private fun handle(webSocket: WebSocket, json: JSONObject) {
            val type = json.getString("type")
            val pc = pc
            when {
                type == "connectVM" -> connectVM(webSocket, json)
                pc == null -> sendError(webSocket, -1002, "Connect to a cloud PC first")
                type == "checkMd5" ->
                    if (json.getString("md5Token") == pc.md5Token) send(webSocket, "checkMd5", "code" to 0)
                    else sendError(webSocket, -1004, "The session token is not valid")
                type == "offer" -> send(webSocket, "answer", "sdp" to pc.answer(json.getString("sdp")))
                type == "webrtcConnectSuccess" -> send(webSocket, "connectSuccess", "time" to System.currentTimeMillis() - connectTime)
                type == "getallrunningwindows" -> send(webSocket, "windows", "windows" to pc.windows)
                type == "muteaudio" -> pc.muted = !json.getBooleanValue("enable")
                type == "changepwd" -> pc.password = json.getString("password")
                type == "mountpartition" -> pc.partitions += "mount ${json.getIntValue("disknumber")}"
                type == "expansionpartition" -> pc.partitions += "expand ${json.getIntValue("disknumber")} ${json.getIntValue("indexid")}"
                type == "systemrestart" -> {
                    pc.restarts++
                    pc.endSession()
                }
                type == "systemshutdown" -> {
                    pc.computer["showStatus"] = "0"
                    pc.computer["showStatusInfo"] = "Stopped"
                    pc.endSession()
                }
                // The phone's own candidate: the cloud PC's side listens, the phone connects out.
                type == "candidate" -> {}
                else -> pc.commands += "$type ${json.filterKeys { it != "type" }.values.joinToString(" ")}"
            }
        }

        private fun connectVM(webSocket: WebSocket, json: JSONObject) {
            val account = account ?: backend.accounts.firstOrNull { isRoom && it.computers.any { c -> c["computerid"] == json.getString("cptId") } }
            val pc = account?.let { backend.cloudPc(it, json.getString("cptId")) } ?: return sendError(webSocket, -1002, "No such cloud PC")
            when {
                !pc.isRunning -> sendError(webSocket, -1005, "The cloud PC is not running")
                pc.isHung -> sendError(webSocket, -1001, "The cloud PC did not answer in time")
                pc.isUsedByOther && json.getString("forceBreak") != "1" -> sendError(webSocket, -1004, "The cloud PC is connected by another terminal")
                else -> {
                    this.pc = pc
                    pc.isUsedByOther = false
                    connectTime = System.currentTimeMillis()
                    send(webSocket, "connectVM", "code" to 0)
                }
            }
        }

        private fun send(webSocket: WebSocket, type: String, vararg fields: Pair<String, Any?>) {
            webSocket.send(JSON.toJSONString(rec("type" to type, *fields)))
        }

        private fun sendError(webSocket: WebSocket, code: Int, message: String) {
            send(webSocket, "error", "code" to code, "message" to message)
            webSocket.close(1000, null)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }
    }
}

/** The cloud PC of one of the account's computers, made when first asked for. */
fun Backend.cloudPc(account: Account, computerId: String?): CloudPc? {
    val computer = account.computers.firstOrNull { it["computerid"] == computerId } ?: return null
    return cloudPcs.getOrPut(computerId!!) { CloudPc(computer) }
}
