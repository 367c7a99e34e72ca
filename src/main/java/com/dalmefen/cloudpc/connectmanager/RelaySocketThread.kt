/*
 * Maintains a client session with a relay for a remote desktop: it sends the relay the connection
 * offer, runs authentication, then exchanges protobuf HostToClient and ClientToHost messages.
 * Incoming frames arrive in onHandlerMessage, which dispatches video, cursor, audio, clipboard,
 * config and extension payloads to private readers that update local state and forward results to
 * relayListener. The order is fixed: onSocketConnected sends the PeerToRelay and starts the auth
 * check, onAuthComplete sends the desktop config, and only then do video packets arrive. Every
 * outgoing user action wraps one payload in a ClientToHost and passes its bytes to
 * sendMessageAndHeadEncrypt.
 */
package com.dalmefen.cloudpc.connectmanager

import android.graphics.Bitmap

import com.github.luben.zstd.Zstd
import com.google.protobuf.ByteString
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.LogUtil

import java.nio.Buffer
import java.nio.ByteBuffer

import kotlin.text.Charsets

import proto.Desktop
import proto.DesktopExtensions
import proto.RelayPeer
import proto.RouterPeer

/**
 * The base class is given false and isRouter is cleared in init, so this session is the relay leg
 * rather than the router leg; offer must be set before the socket connects or nothing is sent to
 * the relay.
 */
class RelaySocketThread(
    val relayip: String, val relayport: Int, val uName: String, val psd: String,
    var offer: RouterPeer.ConnectionOffer? = null,
    var relayListener: OnRelayListener? = null
) : BaseSocketThread(relayip, relayport, uName, psd, false) {

    init {
        isRouter = false
    }

    companion object {
        /**
         * Because it sits in the companion object, this cursor cache is shared by every instance,
         * and cache indices sent by the host refer to positions in this list in the order shapes
         * were added since the last clear.
         */
        val cursorShapes: MutableList<CursorCacheEntity> = ArrayList();
    }

    /**
     * Default size, replaced by the first valid format packet's video rect and passed to the VPX
     * decoder init.
     */
    private var videoWidth = 1920
    private var videoHeight = 1080

    /**
     * Last video rect used to init the decoder; null until the first format packet, so the first
     * one always triggers an init.
     */
    private var curVideoRect: Desktop.Rect? = null;
    /**
     * Last screen size reported to the listener, used to report only real changes.
     */
    private var curScreenRect: Desktop.Rect? = null
    /**
     * Set by the first format-bearing video packet and cleared on disconnect, so onHostConnected
     * fires once per connection.
     */
    private var isHostConnected = false;

    /**
     * Resetting the flag lets a later connection report onHostConnected again.
     */
    override fun onDisConnect() {
        isHostConnected = false;
        relayListener?.onRelayDisconnect();
    }

    override fun onSocketReconnecting() {
    }

    /**
     * When offer is null, no PeerToRelay is sent and the auth check is not started.
     */
    override fun onSocketConnected() {
        super.onSocketConnected()
        offer?.let {
            var peerToRelay: RelayPeer.PeerToRelay? = null;
            // In encrypt mode the public key sent is the one derived from the relay's key and iv,
            // and the secret is encrypted first; otherwise both go out exactly as received in the
            // offer.
            if (LoginManager.encryptMode) {
                val newPublicKey = createOfferEncryptor(
                    it.relay.key.publicKey.toByteArray(), it.relay.key.iv.toByteArray()
                )
                LogUtil.i(
                    TAG,
                    "newPublicKey:" + String(stringHax(newPublicKey))
                )
                val newSecret = encrypSecret(it.relay.secret.toByteArray())
                peerToRelay = RelayPeer.PeerToRelay.newBuilder()
                    .setKeyId(it.relay.key.keyId).setPublicKey(
                        ByteString.copyFrom(
                            newPublicKey
                        )
                    ).setData(ByteString.copyFrom(newSecret)).build()
            } else {
                peerToRelay = RelayPeer.PeerToRelay.newBuilder()
                    .setKeyId(it.relay.key.keyId).setPublicKey(it.relay.key.publicKey)
                    .setData(it.relay.secret).build()
            }


            // The message is framed as an int length followed by the serialized bytes, so the two
            // sends must stay in this order.
            var offerMsg = peerToRelay!!.toByteArray();

            LogUtil.i(TAG, "send PeerToRelay size:" + offerMsg.size)
            sendMessageInt(offerMsg.size);

            LogUtil.i(TAG, "send PeerToRelay keyId:" + peerToRelay.keyId)
            sendMessage(offerMsg);

            // A 100 ms pause separates the offer from the start of the auth check.
            Thread.sleep(100);
            startAuthCheck()
        }

    }

    /**
     * The desktop config is sent only after authentication succeeds, which is the point where the
     * host begins streaming.
     */
    override fun onAuthComplete() {
        super.onAuthComplete()
        sendRequestConfig();
    }

    override fun onAuthError(s: String) {
        super.onAuthError(s)
        relayListener?.onAuthError(s)
    }

    /**
     * Parses one frame as HostToClient; any parse or handler exception is logged and makes the
     * method return false, otherwise it returns true.
     */
    override fun onHandlerMessage(message: ByteArray): Boolean {
        LogUtil.i(TAG, "message size:" + message.size)
        try {
            var hostToClient = Desktop.HostToClient.parseFrom(message)

            // Video and cursor shape can share one message and both get handled; the remaining
            // kinds are exclusive, and the first present one in this order wins.
            if (hostToClient.hasVideoPacket() || hostToClient.hasCursorShape()) {
                if (hostToClient.hasVideoPacket()) {
                    readVideoPacket(hostToClient.videoPacket)
                }
                if (hostToClient.hasCursorShape()) {
                    readCursorShape(hostToClient.cursorShape)
                }
            } else if (hostToClient.hasMouseeventIbeam()) {
                LogUtil.i(TAG, "MouseeventIbeam")
                relayListener?.hasMouseeventIbeam()
            } else if (hostToClient.hasAudioPacket()) {
                readAudioPacket(hostToClient.audioPacket)
            } else if (hostToClient.hasCursorPosition()) {
                readCursorPosition(hostToClient.cursorPosition)
            } else if (hostToClient.hasClipboardEvent()) {
                LogUtil.i(TAG, "ClipboardEvent")
                readClipbordEvent(hostToClient.clipboardEvent)
            } else if (hostToClient.hasConfigRequest()) {
                LogUtil.i(TAG, "ConfigRequest")
                readConfigRequest(hostToClient.configRequest)
            } else if (hostToClient.hasExtension()) {
                LogUtil.i(TAG, "Extension")
                readExtension(hostToClient.extension)
            } else {
                LogUtil.i(TAG, "Unhandled message from host")
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            return false
        }
        return true
    }

    /**
     * Of the extension names, only select_screen has a handler; the other listed names and unknown
     * names are ignored.
     */
    private fun readExtension(extension: Desktop.DesktopExtension?) {
        LogUtil.i(TAG, "extension:" + extension)
        when (extension?.name) {
            "video_pause" -> {

            }
            "audio_pause" -> {

            }
            "select_screen" -> {
                // The extension data is parsed as a ScreenList and forwarded to the listener.
                val screenList = DesktopExtensions.ScreenList.parseFrom(extension!!.data)
                LogUtil.i(TAG, "screenList :" + screenList)
                screenList?.let {
                    relayListener?.screenListChange(it)
                }
            }
            "preferred_size" -> {

            }
            "system_info" -> {

            }
            "power_control" -> {

            }
            "remote_update" -> {

            }
            "video_recording" -> {

            }
            "task_manager" -> {

            }
        }
    }

    /**
     * The request's contents are not read; any config request from the host is answered by
     * resending this client's config.
     */
    private fun readConfigRequest(configRequest: Desktop.DesktopConfigRequest?) {
        sendRequestConfig()
    }

    /**
     * These mime strings must match the host's byte for byte, since clipboard events are routed by
     * exact string equality.
     */
    private val CLIPMIMETYPE_TEXTUTF8 = "text/plain; charset=UTF-8"
    private val CLIPMIMETYPE_COMPRESSED_TEXTUTF8 = "text/plain; charset=UTF-8; compression=ZSTD"
    /**
     * Length threshold in characters above which outgoing clipboard text is compressed; the ratio
     * is passed to zstd as the compression level.
     */
    private val CLIPMIMSIZETOCOMPRESS = 512
    private val CLIPCOMPRESSIONRATIO = 8
    /**
     * Events with any other mime type are dropped silently; decode failures are logged and never
     * reach the listener.
     */
    private fun readClipbordEvent(clipboardEvent: Desktop.ClipboardEvent) {
        clipboardEvent.also {
            try {
                if (it.mimeType.equals(CLIPMIMETYPE_TEXTUTF8)) {
                    relayListener?.clipbordEvent(it.data.toString(Charsets.UTF_8))
                } else if (it.mimeType.equals(CLIPMIMETYPE_COMPRESSED_TEXTUTF8)) {
                    val cliper = it.data.toByteArray()
                    // The output buffer is sized from the decompressed size recorded in the zstd
                    // frame header.
                    val bytearray = ByteArray(Zstd.decompressedSize(cliper).toInt())
                    val size = Zstd.decompress(
                        bytearray,
                        cliper
                    )
                    // Zstd.decompress returns an error code instead of throwing, so the result is
                    // checked before the bytes are used as text.
                    if (!Zstd.isError(size)) {
                        relayListener?.clipbordEvent(
                            String(
                                bytearray,
                                Charsets.UTF_8
                            )
                        )
                    } else {
                        LogUtil.i(TAG, "readClipbordEvent zstd decompress error:" + size)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }

        }
    }

    /**
     * Any exception thrown by the listener is caught and logged here, so it does not reach
     * onHandlerMessage.
     */
    private fun readCursorPosition(cursorPosition: Desktop.CursorPosition) {
        try {
            cursorPosition.let {
                relayListener?.cursorPosition(it)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * Forwarded as is; exceptions from the listener propagate to onHandlerMessage, which then
     * returns false.
     */
    private fun readAudioPacket(audioPacket: Desktop.AudioPacket) {
        audioPacket.let {
            relayListener?.decodeAudioPacket(it)
        }
    }

    /**
     * Resolves a cursor shape either from the shared cache or from new pixel data, and reports the
     * resolved entry to the listener.
     */
    private fun readCursorShape(cursorShape: Desktop.CursorShape) {
        LogUtil.i(
            TAG,
            "readCursorShape:" + cursorShape
        );
        cursorShape.let {
            var cursorIndex = 0;
            // The low five bits give the cache index, 0 to 31; for example flags 0x83 selects
            // entry 3 and no pixel data is read.
            if ((it.flags and 0x80) == 0x80) {    //数据从缓存来
                cursorIndex = it.flags and 0x1f
                LogUtil.i(
                    TAG,
                    "cursorShape from cache flags:" + it.flags
                )
            } else {
                // The clear runs before any new shape is added, so the shape carried in the same
                // message becomes entry 0.
                if (it.flags and 0x40 == 0x40) {    //清理缓存
                    LogUtil.i(
                        TAG,
                        "cursorShape clearCache"
                    )
                    cursorShapes.clear();
                }

                // A shape with zero width or height is neither cached nor reported.
                if (it.width > 0 && it.height > 0) {
                    // The data decompresses to 4 bytes per pixel, matching ARGB_8888; a 32x32
                    // cursor gives a 4096-byte buffer.
                    val decompressedData =
                        ByteArray(it.width * it.height * 4)
                    Zstd.decompress(
                        decompressedData,
                        it.data.toByteArray()
                    )

                    val bitmap = Bitmap.createBitmap(
                        it.width,
                        it.height,
                        Bitmap.Config.ARGB_8888
                    );
                    val buffer: Buffer = ByteBuffer.wrap(decompressedData)
                    // The bytes are copied into the bitmap in the order they were decompressed,
                    // without any channel conversion.
                    bitmap.copyPixelsFromBuffer(buffer);

                    val cursorCache = CursorCacheEntity(
                        bitmap,
                        it
                    )

                    LogUtil.i(
                        TAG,
                        "cursorShape from new bitmap"
                    )

                    cursorShapes.add(cursorCache);

                    // The new entry is the last one, so its index is the list size minus one.
                    cursorIndex = cursorShapes.size - 1
                } else {
                    return
                }
            }

            // A cached index beyond the current list size is ignored rather than reported.
            if (cursorShapes.size > cursorIndex) {
                relayListener?.cursorShapeChange(cursorShapes.get(cursorIndex))
            }
        }
    }


    /**
     * Only packets carrying a format update the sizes and decoder; every packet without an error
     * code is passed to the listener for decoding.
     */
    private fun readVideoPacket(videoPacket: Desktop.VideoPacket) {
        videoPacket.let {
            // Packets with any error code other than OK are dropped before the format or decode
            // steps.
            if (it.errorCode !== Desktop.VideoErrorCode.VIDEO_ERROR_CODE_OK) {
                LogUtil.i(TAG, "Video error detected:" + it.errorCode)
                return
            }
            if (it.hasFormat()) {
                LogUtil.i(TAG, "I Frame :" + videoPacket)
                val videoRect: Desktop.Rect = videoPacket.format.videoRect;
                // A zero or negative video rect is logged and skips the size updates, but the
                // packet is still sent for decoding.
                if (videoRect.width > 0 && videoRect.height > 0) {
                    videoWidth = videoPacket.format.videoRect.width
                    videoHeight = videoPacket.format.videoRect.height

                    // The VPX decoder is reinitialised only when the video size changes; for
                    // example going from 1920x1080 to 1280x720 reinits it once and notifies the
                    // listener.
                    if (curVideoRect == null || videoRect.width != curVideoRect!!.width || videoRect.height != curVideoRect!!.height) {
                        curVideoRect = videoRect;
                        DeocdeJni.initVpxDecoder(videoWidth, videoHeight);
                        relayListener?.remoteVideoSizeChange(videoRect.width, videoRect.height)
                    }

                    // The screen rect defaults to the video rect and is replaced by the format's
                    // screen size when one is present, so video 1280x720 with screen 1920x1080
                    // reports 1920x1080.
                    val rectBuilder = Desktop.Rect.newBuilder()
                        .setWidth(videoPacket.format.videoRect.width)
                        .setHeight(videoPacket.format.videoRect.height)
                    // An invalid screen size returns early, which also skips the host-connected
                    // notice and decoding of this packet.
                    if (videoPacket.format.hasScreenSize()) {
                        if (videoPacket.format.screenSize.width <= 0 || videoPacket.format.screenSize.height <= 0) {
                            LogUtil.i(
                                TAG,
                                "Wrong screen size: " + videoPacket.format.screenSize
                                    .width + "x" + videoPacket.format.screenSize.height
                            )
                            return
                        }
                        rectBuilder.setWidth(videoPacket.format.screenSize.width)
                            .setHeight(videoPacket.format.screenSize.height)
                    }
                    val screenRect: Desktop.Rect = rectBuilder.build()
                    // The listener hears about the screen size only when it differs from the last
                    // reported one.
                    if (curScreenRect == null || screenRect.width != curScreenRect!!.width || screenRect.height != curScreenRect!!.height) {
                        curScreenRect = screenRect
                        relayListener?.remoteScreenSizeChange(screenRect.width, screenRect.height)
                    }
                } else {
                    LogUtil.i(
                        TAG,
                        "Wrong video frame size: " + videoRect.width + "x" + videoRect.height
                    )
                }

                // The 1 s sleep runs on this socket thread before onHostConnected, after the
                // decoder has been set up by the first valid format.
                if (!isHostConnected) {
                    isHostConnected = true;
                    Thread.sleep(1000)
                    relayListener?.onHostConnected()
                }
            }

            // Decoding is handed to the listener only after any decoder reinit above, so a
            // new-size frame reaches a decoder of matching size.
            relayListener?.decodeVideoPacket(it)
        }
    }

    /**
     * Requests VP9 when PubParam.codePattern equals 4 and VP8 otherwise, always with Opus audio
     * and a fixed flags value.
     */
    fun sendRequestConfig() {
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        var configRequest = Desktop.DesktopConfig.newBuilder()
            .setVideoEncoding(
                if (PubParam.codePattern == 4) Desktop.VideoEncoding.VIDEO_ENCODING_VP9 else Desktop.VideoEncoding.VIDEO_ENCODING_VP8
            )
            .setAudioEncoding(Desktop.AudioEncoding.AUDIO_ENCODING_OPUS)
            .setFlags(0x000000081).build()
        clientToHostBuilder.config = configRequest
        var clientToHost = clientToHostBuilder.build();
        LogUtil.i(TAG, "send clientToHost:" + clientToHost);
        var sendData = clientToHost.toByteArray();
        sendMessageAndHeadEncrypt(sendData);
    }

    /**
     * Mouse and key events are sent as single-field ClientToHost messages through the same
     * encrypted send path as everything else.
     */
    fun sendMouseEvent(mMouseEvent: Desktop.MouseEvent) {
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        clientToHostBuilder.mouseEvent = mMouseEvent
        var sendData = clientToHostBuilder.build().toByteArray();
        sendMessageAndHeadEncrypt(sendData)
    }

    fun sendKeyEvent(mKeyEvent: Desktop.KeyEvent) {
        LogUtil.i(TAG, "sendKeyEvent:" + mKeyEvent)
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        clientToHostBuilder.keyEvent = mKeyEvent
        var sendData = clientToHostBuilder.build().toByteArray();
        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * Unlike the other senders, this one serializes the TextEvent itself rather than a
     * ClientToHost containing it.
     */
    fun sendTextEvent(textEvent: Desktop.TextEvent) {
        LogUtil.i(TAG, "sendKeyEvent:" + textEvent)
        var sendData = textEvent.toByteArray();
        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * Extensions are identified by name string; the payload is the serialized PowerControl under
     * the power_control name.
     */
    fun sendPowerControl(powerControl: DesktopExtensions.PowerControl) {
        LogUtil.i(TAG, "sendPowerControl:" + powerControl)
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        var desktopExtensionBuilder = Desktop.DesktopExtension.newBuilder()
        desktopExtensionBuilder.setName("power_control")
            .setData(powerControl.toByteString())
        clientToHostBuilder.extension = desktopExtensionBuilder.build()
        var sendData = clientToHostBuilder.build().toByteArray();
        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * The flag is placed in a Pause message's enable field under the audio_pause extension name.
     */
    fun setAudioPause(audioEnable: Boolean) {
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        var desktopExtensionBuilder = Desktop.DesktopExtension.newBuilder()
        desktopExtensionBuilder.setName("audio_pause")
            .setData(
                DesktopExtensions.Pause.newBuilder()
                    .setEnable(audioEnable).build().toByteString()
            );
        clientToHostBuilder.extension = desktopExtensionBuilder.build()
        var clientToHost = clientToHostBuilder.build();
        LogUtil.i(TAG, "setAudioPause:" + clientToHost);
        var sendData = clientToHost.toByteArray()
        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * Same shape as setAudioPause, under the video_pause extension name.
     */
    fun setVideoPause(videoEnable: Boolean) {
        val desktopExtendPause =
            DesktopExtensions.Pause.newBuilder().setEnable(videoEnable).build()
            val clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        val videoPause = Desktop.DesktopExtension.newBuilder().setName("video_pause")
            .setData(desktopExtendPause.toByteString())
        clientToHostBuilder.setExtension(videoPause.build())
        val clientToHost = clientToHostBuilder.build()
        LogUtil.i(TAG, "setVideoPause:" + clientToHost)

        var sendData = clientToHost.toByteArray()

        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * Text longer than the threshold is sent as zstd data under the compressed mime type; shorter
     * text goes as plain UTF-8, matching how readClipbordEvent decodes each type.
     */
    fun sendClipboardEvent(clipdata: String) {
        val formatCliper = clipdata
        LogUtil.i(TAG, "origin clipdata:" + formatCliper + " size:" + formatCliper.length)
        var clipboardEvent: Desktop.ClipboardEvent
        // The comparison counts characters, not UTF-8 bytes; for example a 600-character string is
        // compressed and a 512-character one is sent plain.
        if (formatCliper.length > CLIPMIMSIZETOCOMPRESS) {
            var clipboardData = formatCliper.toByteArray(Charsets.UTF_8)
            var compressed =
                Zstd.compress(clipboardData, CLIPCOMPRESSIONRATIO)

            clipboardEvent = Desktop.ClipboardEvent.newBuilder().setMimeType(
                CLIPMIMETYPE_COMPRESSED_TEXTUTF8
            ).setData(ByteString.copyFrom(compressed)).build()
        } else {
            clipboardEvent = Desktop.ClipboardEvent.newBuilder().setMimeType(
                CLIPMIMETYPE_TEXTUTF8
            ).setData(ByteString.copyFrom(formatCliper, Charsets.UTF_8)).build()
        }
        LogUtil.i(TAG, "sendClipboardEvent:" + clipboardEvent)

        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        clientToHostBuilder.clipboardEvent = clipboardEvent
        var sendData = clientToHostBuilder.build().toByteArray();
        sendMessageAndHeadEncrypt(sendData)
    }

    /**
     * The chosen screen is sent under select_screen, the same extension name the host uses to
     * deliver the screen list.
     */
    fun sendResolution(screen: DesktopExtensions.Screen) {
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        var desktopExtensionBuilder = Desktop.DesktopExtension.newBuilder()
        desktopExtensionBuilder.setName("select_screen")
            .setData(screen.toByteString())
        clientToHostBuilder.extension = desktopExtensionBuilder.build();
        var clientToHost = clientToHostBuilder.build();
        LogUtil.i(TAG, "sendResolution:" + screen.resolution);
        LogUtil.i(TAG, "sendResolution:" + clientToHost);
        var sendData = clientToHost.toByteArray();
        sendMessageAndHeadEncrypt(sendData);
    }

    /**
     * Carries the system username and new password in a CHSysUserInfo message; only the username
     * is logged.
     */
    fun resetSystemPsd(userName: String?, newPsd: String?) {
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        val sysUserInfo = Desktop.CHSysUserInfo.newBuilder().setSysUsername(userName)
            .setSysPassword(newPsd).build()
        clientToHostBuilder.sysUserinfo = sysUserInfo
        var clientToHost = clientToHostBuilder.build();
        LogUtil.i(TAG, "resetSystemPsd:" + userName)
        var data = clientToHost.toByteArray()

        sendMessageAndHeadEncrypt(data)
    }

    /**
     * Sends a PartitionControl with the MOUNT action for the given disk number.
     */
    fun diskMount(diskNumber: Long) {
        LogUtil.i(TAG, "diskMount:" + diskNumber);
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        val build = Desktop.PartitionControl.newBuilder()
            .setAction(Desktop.PartitionControl.Action.MOUNT).setDisknumber(diskNumber).build()
        clientToHostBuilder.partitioncontrol = build
        var clientToHost = clientToHostBuilder.build()
        var data = clientToHost.toByteArray()
        sendMessageAndHeadEncrypt(data)
    }

    /**
     * Sends an EXPANSION action carrying both the disk number and the index number.
     */
    fun diskExpansion(diskNumber: Long, indexNumber: Long) {
        LogUtil.i(TAG, "diskExpansion:" + diskNumber)
        var clientToHostBuilder = Desktop.ClientToHost.newBuilder()
        val build = Desktop.PartitionControl.newBuilder()
            .setAction(Desktop.PartitionControl.Action.EXPANSION).setDisknumber(diskNumber)
            .setIndexnumber(indexNumber).build()
        clientToHostBuilder.partitioncontrol = build
        var clientToHost = clientToHostBuilder.build()
        LogUtil.i(TAG, "diskExpansion:" + clientToHost)
        var data = clientToHost.toByteArray()
        sendMessageAndHeadEncrypt(data)
    }

    /**
     * Used by the base class as this session's tag name.
     */
    override fun getTagName(): String {
        return "Relay";
    }

    /**
     * This relay session reports session type 1 to the base class.
     */
    override fun getThreadSessionType(): Int {
        return 1;
    }

}
