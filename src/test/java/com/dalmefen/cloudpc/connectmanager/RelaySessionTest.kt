/*
 * Drives a relay session end to end. connect() starts a RouterSocketThread, and the connection
 * offer it receives makes onReceiveOffer start a RelaySocketThread. The relay's callbacks and the
 * DecodeTaskBus's decoded frames are put on one queue as typed events. Tests read those events
 * with next<T>(), which matches by type and keeps events of other types for later. State the host
 * keeps but reports through no callback is checked by polling with until(). Before each test the
 * servers are started and reset with encryption on, and stop() exits both socket threads and stops
 * the decoder.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.appdata.LoginManager
import com.google.protobuf.ByteString
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.Desktop
import proto.DesktopExtensions
import proto.RouterPeer
import standin.Host
import standin.RelayServers
import standin.Servers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The session path for older PCs: the router and relay socket threads against the stand-ins of stubs/servers. */
@RunWith(RobolectricTestRunner::class)
class RelaySessionTest : OnRouterListener, OnRelayListener, VideoDecoderListener {
    /**
     * Filled by listener callbacks that run on the socket and decoder threads and drained by the
     * test thread, so a blocking queue carries events between them.
     */
    private val events = LinkedBlockingQueue<Any>()
    /**
     * Events already taken from the queue but not yet asked for by type; only the test thread
     * touches this list.
     */
    private val pending = ArrayList<Any>()
    private lateinit var host: Host
    /**
     * Null until connect() runs; relay is assigned from onReceiveOffer on the router's thread.
     */
    private var router: RouterSocketThread? = null
    private var relay: RelaySocketThread? = null
    /**
     * Read by onReceiveOffer when the relay thread is built, so a test must change it before
     * connect() to log in as another user.
     */
    private var hostUser = "TemporaryUser"
    /**
     * Built with this test as its listener, so every decoded frame comes back through
     * onVideoDecoded as a ByteArray event.
     */
    private val decoder = DecodeTaskBus(this)

    @Before fun startServers() {
        Servers.start()
        Servers.reset()
        host = RelayServers.hosts.values.first()
        // Encryption is on by default; plainSessionConnects turns it off before connecting.
        LoginManager.encryptMode = true
    }

    @After fun stop() {
        // Safe calls because a test can end before either thread was created.
        router?.exit()
        relay?.exit()
        decoder.stop()
    }

    private fun connect() {
        router = RouterSocketThread(host.id, "router.example", RelayServers.routerPort, "admin", "admin", this).apply { start() }
    }

    /** The first event of type T, waiting for it; events of other types stay for later. */
    private inline fun <reified T> next(): T {
        // One 15 s deadline covers the whole search, however many events of other types arrive
        // first.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // Buffered events are checked before waiting. For example, if the queue yields a
            // ByteArray and then Connected, next<Connected>() parks the ByteArray here, and a
            // later next<ByteArray>() returns it without polling.
            pending.firstOrNull { it is T }?.let {
                pending.remove(it)
                return it as T
            }
            // The poll waits only for the time left. Once the deadline has passed it returns null
            // at once, and the error names the type that never came.
            pending += events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: throw AssertionError("no ${T::class.simpleName}")
        }
    }

    /**
     * relay is assigned in onReceiveOffer before that thread starts, and Connected is only put by
     * the relay's onHostConnected, so relay!! is set by the time Connected is read.
     */
    private fun connected(): RelaySocketThread {
        connect()
        next<Connected>()
        return relay!!
    }

    /**
     * Polls every 20 ms for up to 5 s, for host state that no callback reports.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("host state not reached")
            Thread.sleep(20)
        }
    }

    @Test fun sessionReachesTheHostAndBack() {
        val relay = connected()
        val frame = next<ByteArray>()
        // 4 bytes per pixel: 1920 × 1080 × 4 = 8,294,400 bytes for the first frame.
        assertEquals(1920 * 1080 * 4, frame.size)
        assertArrayEquals(byteArrayOf(0x33, 0x66, 0xCC.toByte(), -1), frame.copyOf(4))
        relay.sendMouseEvent(Desktop.MouseEvent.newBuilder().setMask(1).setX(960).setY(270).build())
        relay.sendKeyEvent(Desktop.KeyEvent.newBuilder().setUsbKeycode(0x70004).setFlags(4).build())
        relay.sendClipboardEvent("from the phone")
        // Only the clipboard is waited for. The cursor and key checks that follow rely on the
        // mouse and key events, sent before it, having arrived by then.
        until { host.clipboard == "from the phone" }
        assertEquals(960 to 270, host.cursorX to host.cursorY)
        assertEquals(setOf(0x70004), host.pressedKeys)
        host.copy("from the cloud pc")
        assertEquals("from the cloud pc", next<String>())
        val screens = next<DesktopExtensions.ScreenList>()
        // Asks for the second resolution the host listed, on its current screen; the next frame
        // must be 1366 × 768 × 4 = 4,196,352 bytes.
        relay.sendResolution(DesktopExtensions.Screen.newBuilder().setId(screens.currentScreen).setResolution(screens.getResolution(1)).build())
        assertEquals(1366 * 768 * 4, next<ByteArray>().size)
        relay.sendPowerControl(DesktopExtensions.PowerControl.newBuilder().setAction(DesktopExtensions.PowerControl.Action.ACTION_REBOOT).build())
        // After a reboot request the host must report rebooting and have no session left.
        until { host.power == "rebooting" && host.session == null }
    }

    @Test fun plainSessionConnects() {
        LoginManager.encryptMode = false
        connected()
        assertEquals(1920 * 1080 * 4, next<ByteArray>().size)
    }

    @Test fun lengthPrefixOfSeveralBytesBothWaysAndHeartbeatSkipped() {
        val relay = connected()
        // Going by the test's name, 500 and 20000 characters are long enough for the length prefix
        // to take several bytes in each direction.
        val long = "x".repeat(20000)
        relay.sendClipboardEvent("y".repeat(500))
        until { host.clipboard.length == 500 }
        // A heartbeat sent just before the copy must not break the read of the 20000-character
        // string that follows it.
        host.heartbeat()
        host.copy(long)
        assertEquals(long, next<String>())
    }

    @Test fun wrongHostLoginReportsTheErrorCode() {
        hostUser = "nobody"
        connect()
        // A host login with an unknown user must be reported through onAuthError with this exact
        // message.
        assertEquals("serverKeyExchange-1", next<AuthError>().message)
    }

    /**
     * Going by the assertions: flags 0x80 and 0x81 give back the very objects received first and
     * second, and a shape built with 0x40 leaves RelaySocketThread.cursorShapes holding one entry.
     */
    @Test fun cursorShapesComeFromTheCacheByIndexUntilCleared() {
        connected()
        val first = next<CursorCacheEntity>()
        host.send(Desktop.HostToClient.newBuilder().setCursorShape(host.cursorShape(0)).build())
        val second = next<CursorCacheEntity>()
        host.send(Desktop.HostToClient.newBuilder().setCursorShape(Desktop.CursorShape.newBuilder().setFlags(0x80)).build())
        assertSame(first, next<CursorCacheEntity>())
        host.send(Desktop.HostToClient.newBuilder().setCursorShape(Desktop.CursorShape.newBuilder().setFlags(0x81)).build())
        assertSame(second, next<CursorCacheEntity>())
        host.send(Desktop.HostToClient.newBuilder().setCursorShape(host.cursorShape(0x40)).build())
        next<CursorCacheEntity>()
        assertEquals(1, RelaySocketThread.cursorShapes.size)
    }

    @Test fun aHostThatEndsTheSessionIsNoticed() {
        connected()
        // Closing the host side must reach onRelayDisconnect.
        host.session!!.close()
        next<Disconnected>()
    }

    @Test fun aHeartbeatSplitAcrossTwoReadsIsSkipped() {
        connected()
        // The 300 ms pause lets these three bytes and the ten that follow arrive as separate
        // reads, which together make up the heartbeat the test name describes. The string sent
        // after them must still arrive intact.
        host.session!!.writeRaw(byteArrayOf(0, 0x7F, 0x7F))
        Thread.sleep(300)
        host.session!!.writeRaw(ByteArray(10) { 0x7F })
        host.copy("after the heartbeat")
        assertEquals("after the heartbeat", next<String>())
    }

    @Test fun keyFramesOfANewSizeAreDecodedAtItAndTheScreenSizeIsReported() {
        connected()
        // Screen size events arrive as Pairs from remoteScreenSizeChange; remoteVideoSizeChange
        // puts nothing on the queue.
        assertEquals(1920 to 1080, next<Pair<*, *>>())
        next<ByteArray>()
        // The video rect differs from the screen size. The screen size 1366 × 768 is reported, but
        // the frame is decoded at the rect: 960 × 540 × 4 = 2,073,600 bytes.
        host.send(keyFrame(960, 540, 1366, 768))
        assertEquals(1366 to 768, next<Pair<*, *>>())
        assertEquals(960 * 540 * 4, next<ByteArray>().size)
        // Same screen size as before, so no new Pair is awaited; the frame follows the new rect:
        // 1280 × 720 × 4 = 3,686,400 bytes.
        host.send(keyFrame(1280, 720, 1366, 768))
        assertEquals(1280 * 720 * 4, next<ByteArray>().size)
    }

    @Test fun stoppedDecoderThreadEndsWhileWaitingForPackets() {
        connected()
        next<ByteArray>()
        // Threads are snapshotted once, after the first frame, so only decoder threads alive at
        // that moment are checked.
        val threads = Thread.getAllStackTraces().keys.filterIsInstance<DecodeRunnable>()
        // WAITING here means each decoder thread is blocked waiting for a packet when stop() is
        // called.
        until { threads.all { it.state == Thread.State.WAITING } }
        decoder.stop()
        threads.forEach { it.join(2000) }
        assertEquals(0, threads.count { it.isAlive })
    }

    /**
     * Builds a VP8 video packet whose video rect and screen size can differ, carrying three fixed
     * data bytes.
     */
    private fun keyFrame(videoWidth: Int, videoHeight: Int, screenWidth: Int, screenHeight: Int) = Desktop.HostToClient.newBuilder()
        .setVideoPacket(Desktop.VideoPacket.newBuilder().setEncoding(Desktop.VideoEncoding.VIDEO_ENCODING_VP8)
            .setFormat(Desktop.VideoPacketFormat.newBuilder()
                .setVideoRect(Desktop.Rect.newBuilder().setWidth(videoWidth).setHeight(videoHeight))
                .setScreenSize(Desktop.Size.newBuilder().setWidth(screenWidth).setHeight(screenHeight)))
            .setData(ByteString.copyFrom(byteArrayOf(0x33, 0x66, 0xCC.toByte())))).build()

    /**
     * Marker events: the type alone is what next<T>() matches on.
     */
    private object Connected
    private object Disconnected
    private class AuthError(val message: String)

    override fun onRouterConnected() {}
    override fun onRouterDisconnect() {}
    /**
     * Runs on the router's thread. The relay gets the offer's relay host and port, hostUser and
     * the host's password.
     */
    override fun onReceiveOffer(connectionOffer: RouterPeer.ConnectionOffer) {
        relay = RelaySocketThread(connectionOffer.relay.host, connectionOffer.relay.port, hostUser, host.password, connectionOffer, this)
            .apply { start() }
    }

    override fun onHostConnected() { events.put(Connected) }
    override fun onAuthError(errorMessage: String) { events.put(AuthError(errorMessage)) }
    override fun onRelayDisconnect() { events.put(Disconnected) }
    override fun cursorPosition(cursorPosition: Desktop.CursorPosition) {}
    override fun remoteVideoSizeChange(actualWidth: Int, actualHeight: Int) {}
    /**
     * Posted as a Pair, which next<Pair<*, *>>() picks out from the other events.
     */
    override fun remoteScreenSizeChange(width: Int, height: Int) { events.put(width to height) }
    /**
     * Clipboard text is the only String event, so next<String>() means clipboard.
     */
    override fun clipbordEvent(clipData: String) { events.put(clipData) }
    override fun decodeVideoPacket(vp: Desktop.VideoPacket) { decoder.addVideoPacket(vp) }
    override fun decodeAudioPacket(vp: Desktop.AudioPacket) {}
    override fun screenListChange(screenList: DesktopExtensions.ScreenList) { events.put(screenList) }
    override fun cursorShapeChange(cursorInfo: CursorCacheEntity) { events.put(cursorInfo) }
    override fun hasMouseeventIbeam() {}
    /**
     * Only the pixel buffer is kept; its size tells the decoded dimensions.
     */
    override fun onVideoDecoded(byteArray: ByteArray, videoWidth: Int, videoHeight: Int) { events.put(byteArray) }
}
