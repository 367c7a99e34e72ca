// Stand-in for a cloud PC at the far end of a WebRTC session: a small desktop state that the
// data channel's input changes (cursor, mouse buttons and presses, wheel, keys and lock keys, clipboard) and the
// session commands change (power, sound, password, partitions...), and the sending side of the media: after the
// signalling stand-in hands it the phone's offer, it answers with the codec it takes and a tcp candidate of the
// one loopback listener all cloud PCs share (CloudPc.Link), then sends its cursor shape (mouseImage) and frames
// of its screen (a solid colour with the cursor drawn, a tenth of its resolution) over that link.
// The link's framing is the org.webrtc stand-in's (stubs/webrtc/org/webrtc/PeerConnection.java).
package standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.concurrent.thread

class CloudPc(val computer: Rec) {
    /** A mouse button held down at one point and let go at another (the same for a click). */
    data class Press(val button: Int, val fromX: Int, val fromY: Int, val toX: Int, val toY: Int)

    var width = 1920
    var height = 1080
    var cursorX = width / 2
    var cursorY = height / 2
    /** Buttons held now (0 left, 1 middle, 2 right), with where each went down. */
    val buttonsDown = linkedMapOf<Int, Pair<Int, Int>>()
    val presses = mutableListOf<Press>()
    /** The wheel's turns added up (deltaY). */
    var wheel = 0f
    val keysDown = linkedSetOf<Int>()
    /** Every key pressed, in order. */
    val keys = mutableListOf<Int>()
    /** Every key event received as sent: keyCode, isDown and the modifier flags (shift, lshift, control...). */
    val keyEvents = mutableListOf<JSONObject>()
    var capsLock = false
    var numLock = true
    var insert = false
    var clipboard = ""
    var muted = false
    var password = "Windows1!"
    val partitions = mutableListOf<String>()
    /** The other session commands received, "name value". */
    val commands = mutableListOf<String>()
    var restarts = 0
    var repairs = 0
    /** The video codec the last answer took. */
    var codec = ""
    var bitrateId = 2
    val windows = listOf(rec("ProcessID" to 4120, "ProcessName" to "explorer.exe"), rec("ProcessID" to 5260, "ProcessName" to "notepad.exe"))

    // Signalling: the token of the last computer/reconnect, whether another terminal holds the PC, and whether the
    // PC answers at all (a hung PC times connectVM out until it is repaired).
    var md5Token = ""
    var isUsedByOther = false
    var isHung = false
    /** computer/computerConnectInfo reports: status, errorCode, failReason. */
    val connectReports = mutableListOf<Map<String, String>>()

    private var ufrag = ""
    private var link: Socket? = null
    private var output: DataOutputStream? = null
    /** Guarded by lock: the screen changed since the last frame. */
    private var isDirty = true
    private val lock = Object()

    val isRunning get() = computer["showStatus"] == "1"

    /** Whether a phone's media link is open now. */
    val hasSession get() = synchronized(this) { link != null }

    /** The answer to the phone's offer: the first video codec it lists, and the link's candidate for this answer. */
    @Synchronized fun answer(offer: String): String {
        val lines = offer.split("\r\n")
        val videoTypes = lines.first { it.startsWith("m=video ") }.split(" ").drop(3)
        val maps = lines.mapNotNull { Regex("^a=rtpmap:(\\d+) ([^/]+)/").find(it)?.groupValues }
        val type = videoTypes.first()
        codec = maps.first { it[1] == type }[2]
        ufrag = UUID.randomUUID().toString().take(8)
        Link.expect(ufrag, this)
        val mids = lines.filter { it.startsWith("a=mid:") }
        // Unlike an answer from a standard WebRTC peer, this one has no a=ice-pwd and no
        // a=fingerprint, so no ICE checks or DTLS run. It answers only the video section. The
        // audio and application m-lines are copied from the offer without their attributes. Its
        // one candidate is the shared loopback tcp listener, and a connection attaches only after
        // it sends an 'h' frame that carries this ufrag.
        return "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" +
            "m=video 9 UDP/TLS/RTP/SAVPF $type\r\n${mids[0]}\r\na=sendonly\r\na=rtpmap:$type $codec/90000\r\n" +
            lines.filter { it.startsWith("m=audio") || it.startsWith("m=application") }.joinToString("") { "$it\r\n" } +
            "a=ice-ufrag:$ufrag\r\na=candidate:1 1 tcp 2122260223 127.0.0.1 ${Link.port} typ host tcptype passive\r\n"
    }

    /** The phone's side of the link came with the current answer's ufrag: it replaces any earlier session. */
    private fun attach(socket: Socket, input: DataInputStream) {
        synchronized(this) {
            endSession()
            link = socket
            output = DataOutputStream(socket.getOutputStream())
        }
        send('t', JSON.toJSONString(rec("type" to "mouseImage", "image" to arrowPng(), "cursorstatus" to 0, "pointx" to 0, "pointy" to 0)).toByteArray())
        thread(isDaemon = true, name = "cloudpc-frames") { sendFrames(socket) }
        try {
            while (true) {
                val kind = input.readByte().toInt().toChar()
                val payload = ByteArray(input.readInt()).also { input.readFully(it) }
                if (kind == 't') onMessage(JSON.parseObject(String(payload, Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            synchronized(this) { if (link === socket) link = null }
        }
    }

    @Synchronized fun endSession() {
        link?.close()
        link = null
        output = null
    }

    /** The input the phone sends on the data channel. */
    @Synchronized fun onMessage(json: JSONObject) {
        when (json.getString("type")) {
            "mousemovelocal" -> moveTo(json.getFloatValue("offsetX") / json.getFloatValue("canvasWidth") * width,
                json.getFloatValue("offsetY") / json.getFloatValue("canvasHeight") * height)
            "mousemove" -> moveTo(cursorX + json.getFloatValue("movementX"), cursorY + json.getFloatValue("movementY"))
            "mousetouch" -> moveTo(json.getFloatValue("pointX"), json.getFloatValue("pointY"))
            "mousedown" -> buttonsDown[json.getIntValue("button")] = cursorX to cursorY
            "mouseup" -> buttonsDown.remove(json.getIntValue("button"))?.let {
                presses += Press(json.getIntValue("button"), it.first, it.second, cursorX, cursorY)
            }
            "mousewheel" -> wheel += json.getFloatValue("deltaY")
            "keydown" -> {
                keyEvents += json
                val code = json.getIntValue("keyCode")
                if (json.getString("isDown") == "down") {
                    if (keysDown.add(code)) keys += code
                    when (code) {
                        20 -> capsLock = !capsLock
                        144 -> numLock = !numLock
                        45 -> insert = !insert
                    }
                } else keysDown.remove(code)
            }
            "copytoclipboard" -> clipboard = json.getString("text") ?: ""
            "getkeystate" -> send('t', JSON.toJSONString(rec("type" to "getkeystate", "keycapslock" to if (capsLock) 1 else 0,
                "keynumblock" to if (numLock) 1 else 0, "keyinsert" to if (insert) 1 else 0)).toByteArray())
        }
        synchronized(lock) {
            isDirty = true
            lock.notifyAll()
        }
    }

    /** A new screen resolution (computer/changeScreenResolution.json): the next frames have its size. */
    @Synchronized fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
        moveTo(cursorX.toFloat(), cursorY.toFloat())
        synchronized(lock) {
            isDirty = true
            lock.notifyAll()
        }
    }

    private fun moveTo(x: Float, y: Float) {
        cursorX = x.toInt().coerceIn(0, width - 1)
        cursorY = y.toInt().coerceIn(0, height - 1)
    }

    /** A frame when the screen changed (at most 20 a second) and at least one a second. */
    private fun sendFrames(socket: Socket) {
        var lastSent = 0L
        while (synchronized(this) { link === socket }) {
            synchronized(lock) {
                val idle = 1000 - (System.currentTimeMillis() - lastSent)
                if (!isDirty && idle > 0) lock.wait(idle)
                isDirty = false
            }
            if (!send('v', synchronized(this) { frame() })) return
            lastSent = System.currentTimeMillis()
            Thread.sleep(50)
        }
    }

    /** The screen at a tenth of the resolution: blue, the cursor a white square (yellow while a button is held). */
    private fun frame(): ByteArray {
        // A real WebRTC sender would send RTP packets encoded in the codec the answer took. Here,
        // whatever that codec is, a frame is a raw buffer: width and height as two big-endian
        // ints, then one ARGB int per pixel. For example, 1920x1080 gives 192x108 and 8 + 20736 *
        // 4 = 82952 bytes.
        val w = width / 10
        val h = height / 10
        val pixels = IntArray(w * h) { 0xFF1E5AA8.toInt() }
        val cursorColour = if (buttonsDown.isEmpty()) 0xFFFFFFFF.toInt() else 0xFFFFD300.toInt()
        for (y in cursorY / 10 until minOf(h, cursorY / 10 + 3)) for (x in cursorX / 10 until minOf(w, cursorX / 10 + 3)) pixels[y * w + x] = cursorColour
        val buffer = ByteBuffer.allocate(8 + pixels.size * 4).putInt(w).putInt(h)
        buffer.asIntBuffer().put(pixels)
        return buffer.array()
    }

    private fun send(kind: Char, payload: ByteArray): Boolean {
        val out = synchronized(this) { output } ?: return false
        return try {
            synchronized(out) {
                out.writeByte(kind.code)
                out.writeInt(payload.size)
                out.write(payload)
                out.flush()
            }
            true
        } catch (e: IOException) {
            false
        }
    }

    private fun arrowPng(): String {
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until 16) for (x in 0..y / 2) image.setRGB(x, y, 0xFFFFFFFF.toInt())
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Base64.getEncoder().encodeToString(bytes)
    }

    /** The loopback listener of the cloud PCs' media: a connection's first frame names the answer (ufrag) it belongs to. */
    object Link {
        private val expected = linkedMapOf<String, CloudPc>()
        private val server by lazy {
            ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).also { server ->
                thread(isDaemon = true, name = "cloudpc-link") {
                    while (true) {
                        val socket = server.accept()
                        thread(isDaemon = true, name = "cloudpc-session") { accept(socket) }
                    }
                }
            }
        }
        val port get() = server.localPort

        @Synchronized fun expect(ufrag: String, pc: CloudPc) {
            expected[ufrag] = pc
        }

        private fun accept(socket: Socket) {
            val input = DataInputStream(socket.getInputStream())
            val pc = try {
                if (input.readByte().toInt() != 'h'.code) null
                else synchronized(this) { expected.remove(String(ByteArray(input.readInt()).also { input.readFully(it) })) }
            } catch (e: IOException) {
                null
            }
            if (pc == null) socket.close() else pc.attach(socket, input)
        }
    }
}
