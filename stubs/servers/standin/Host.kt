// Stand-in for a cloud PC (the host) on the session path for older PCs, reached through the relay (RelayServers.kt):
// it answers the client's handshake with its own login, then streams the desktop (the client's DesktopConfig is
// answered with an I-frame; the first one of a session also brings the cursor shape and position and the screen
// list of the select_screen extension) and keeps what the client sends in a small state that tests read. Video is
// the plain stand-in format of stubs/native-lib and stubs/vpx: a packet's data is 3 bytes R, G, B, the whole frame
// in that colour.
package standin

import com.github.luben.zstd.Zstd
import com.google.protobuf.ByteString
import proto.Desktop
import proto.DesktopExtensions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Host(val id: Long, @Volatile var username: String, @Volatile var password: String) {
    @Volatile var colour = 0x3366CC
    @Volatile var width = 1920
    @Volatile var height = 1080
    val resolutions = listOf(1920 to 1080, 1366 to 768, 1080 to 720)
    @Volatile var cursorX = 0
    @Volatile var cursorY = 0
    val mouseEvents = CopyOnWriteArrayList<Desktop.MouseEvent>()
    val keyEvents = CopyOnWriteArrayList<Desktop.KeyEvent>()
    val pressedKeys: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    @Volatile var clipboard = ""
    /** "on", or "rebooting" (for 15 s) / "off" after the client's power_control. */
    @Volatile var power = "on"
    @Volatile var audioPaused = false
    @Volatile var videoPaused = false
    /** The Windows login the client set (sysUserinfo). */
    @Volatile var systemUser = ""
    @Volatile var systemPassword = ""
    val mountedDisks = CopyOnWriteArrayList<Long>()
    /** Expanded partitions, as disk number to partition index. */
    val expandedPartitions = CopyOnWriteArrayList<Pair<Long, Long>>()
    @Volatile var session: SessionLink? = null
        private set
    private var encoding = Desktop.VideoEncoding.VIDEO_ENCODING_VP8

    fun serve(link: SessionLink) {
        link.acceptHandshake { if (it.equals(username, ignoreCase = true)) password else null }
        session = link
        var configs = 0
        try {
            while (true) {
                val message = Desktop.ClientToHost.parseFrom(link.read())
                if (message.hasConfig()) {
                    encoding = message.config.videoEncoding
                    sendKeyFrame()
                    if (configs++ == 0) {
                        send(Desktop.HostToClient.newBuilder().setCursorShape(cursorShape(0x40)).build())
                        send(Desktop.HostToClient.newBuilder().setCursorPosition(Desktop.CursorPosition.newBuilder().setX(cursorX).setY(cursorY)).build())
                        sendScreens()
                    }
                } else {
                    take(message)
                }
            }
        } finally {
            if (session === link) session = null
        }
    }

    private fun take(message: Desktop.ClientToHost) {
        when {
            message.hasMouseEvent() -> message.mouseEvent.let {
                mouseEvents += it
                cursorX = it.x
                cursorY = it.y
            }
            message.hasKeyEvent() -> message.keyEvent.let {
                keyEvents += it
                if (it.flags and 4 != 0) pressedKeys += it.usbKeycode else pressedKeys -= it.usbKeycode
            }
            message.hasClipboardEvent() -> message.clipboardEvent.let {
                val data = it.data.toByteArray()
                val text = if (it.mimeType.contains("compression=ZSTD")) Zstd.decompress(data, Zstd.decompressedSize(data).toInt()) else data
                clipboard = String(text, Charsets.UTF_8)
            }
            message.hasSysUserinfo() -> {
                systemUser = message.sysUserinfo.sysUsername
                systemPassword = message.sysUserinfo.sysPassword
            }
            message.hasPartitioncontrol() -> message.partitioncontrol.let {
                if (it.action == Desktop.PartitionControl.Action.MOUNT) mountedDisks += it.disknumber
                else expandedPartitions += it.disknumber to it.indexnumber
            }
            message.hasExtension() -> extension(message.extension)
        }
    }

    private fun extension(extension: Desktop.DesktopExtension) {
        when (extension.name) {
            "power_control" -> {
                val action = DesktopExtensions.PowerControl.parseFrom(extension.data).action
                power = if (action == DesktopExtensions.PowerControl.Action.ACTION_REBOOT) "rebooting" else "off"
                session?.close()
                // A reboot takes a while, in which the router finds the host offline.
                if (power == "rebooting") Thread { Thread.sleep(15_000); power = "on" }.start()
            }
            "select_screen" -> {
                val resolution = DesktopExtensions.Screen.parseFrom(extension.data).resolution
                width = resolution.width
                height = resolution.height
                sendKeyFrame()
                sendScreens()
            }
            "audio_pause" -> audioPaused = DesktopExtensions.Pause.parseFrom(extension.data).enable
            "video_pause" -> videoPaused = DesktopExtensions.Pause.parseFrom(extension.data).enable
        }
    }

    fun send(message: Desktop.HostToClient) {
        session?.send(message.toByteArray())
    }

    /** Text copied on the host: goes to the client's clipboard. */
    fun copy(text: String) {
        clipboard = text
        send(Desktop.HostToClient.newBuilder().setClipboardEvent(Desktop.ClipboardEvent.newBuilder()
            .setMimeType("text/plain; charset=UTF-8").setData(ByteString.copyFromUtf8(text))).build())
    }

    /** The heartbeat the client skips: a 0 byte and 12 more (0x7F here), outside the framing. */
    fun heartbeat() {
        session?.writeRaw(ByteArray(13) { if (it == 0) 0 else 0x7F })
    }

    /** A 16x16 cursor of one colour; with flags 0x80 the client takes the shape from its cache (index flags & 0x1f). */
    fun cursorShape(flags: Int, argb: Int = 0xFFFFFFFF.toInt()): Desktop.CursorShape {
        val pixels = ByteArray(16 * 16 * 4) { (argb ushr (24 - 8 * ((it + 1) % 4))).toByte() }
        return Desktop.CursorShape.newBuilder().setFlags(flags).setWidth(16).setHeight(16)
            .setData(ByteString.copyFrom(Zstd.compress(pixels))).build()
    }

    private fun sendKeyFrame() {
        val format = Desktop.VideoPacketFormat.newBuilder()
            .setVideoRect(Desktop.Rect.newBuilder().setWidth(width).setHeight(height))
            .setScreenSize(Desktop.Size.newBuilder().setWidth(width).setHeight(height))
        val rgb = byteArrayOf((colour shr 16).toByte(), (colour shr 8).toByte(), colour.toByte())
        send(Desktop.HostToClient.newBuilder().setVideoPacket(Desktop.VideoPacket.newBuilder().setFormat(format)
            .setEncoding(encoding).setData(ByteString.copyFrom(rgb))).build())
    }

    private fun sendScreens() {
        val list = DesktopExtensions.ScreenList.newBuilder().setCurrentScreen(1)
            .addScreen(DesktopExtensions.Screen.newBuilder().setId(1).setResolution(resolution(width, height)))
        resolutions.forEach { list.addResolution(resolution(it.first, it.second)) }
        send(Desktop.HostToClient.newBuilder().setExtension(Desktop.DesktopExtension.newBuilder().setName("select_screen")
            .setData(list.build().toByteString())).build())
    }

    private fun resolution(width: Int, height: Int) = DesktopExtensions.Resolution.newBuilder().setWidth(width).setHeight(height).build()
}
