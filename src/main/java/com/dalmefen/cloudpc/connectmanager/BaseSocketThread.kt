/*
 * Runs a TCP client on its own thread that connects to ip:port, reads frames that each start with
 * a little-endian base-128 length, and walks an SRP handshake (ClientHello, ServerHello,
 * SrpIdentify, key exchange, session challenge) before passing payloads to subclasses.
 * createSocket owns the read loop: it strips 13-byte heartbeats, rebuilds frames that span several
 * reads, and hands each complete body to onReceiveMessage. There curAuthState decides how the body
 * is parsed. Each handshake reply is answered by a send method that advances curAuthState first,
 * so the next frame is read as the next message type. Encryption and session keys are handled in
 * native-lib through the external functions, and LoginManager.encryptMode decides whether they are
 * used.
 */
package com.dalmefen.cloudpc.connectmanager

import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil

import java.io.DataOutputStream
import java.io.OutputStream
import java.io.PushbackInputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

import kotlin.random.Random

import proto.KeyExchange.ClientHello
import proto.KeyExchange.Identify
import proto.KeyExchange.ServerHello
import proto.KeyExchange.SessionChallenge
import proto.KeyExchange.SessionResponse
import proto.KeyExchange.SrpClientKeyExchange
import proto.KeyExchange.SrpIdentify
import proto.KeyExchange.SrpServerKeyExchange
import proto.KeyExchange.SrpServerKeyExchange.ErrorCode

/**
 * Subclasses supply getThreadSessionType and override the open hooks. timeout is the connect
 * timeout in milliseconds passed to Socket.connect. autoReConnect makes run keep opening new
 * sockets until exit is called.
 */
abstract class BaseSocketThread(
    val ip: String, val port: Int, val userName: String, val password: String,
    var autoReConnect: Boolean = false, var timeout: Int = 10000
) : Thread() {

    /**
     * Selects the message type the next complete frame is parsed as. Within a connection it only
     * moves forward, and startAuthCheck resets it to READ_SERVER_HELLO.
     */
    enum class AuthState {
        READ_SERVER_HELLO,
        READ_SERVER_KEY_EXCHANGE,
        READ_SESSION_CHALLENGE,
        AUTH_COMPLETE
    }

    protected val TAG = "Xry_Socket_" + getTagName()
    private var curSocket: Socket? = null
    private var outputStream: OutputStream? = null
    private var isSocketOpened: Boolean = false
    private var isReconnecting: Boolean = false
    private var isStop: Boolean = false
    /**
     * A zero byte found where a new frame's length prefix should begin marks a heartbeat, not a
     * length.
     */
    val heartByte = 0x00.toByte()
    /**
     * Read by onReceiveMessage on the reader thread and written by it and by the send methods;
     * startAuthCheck sets it back to the first step.
     */
    private var curAuthState: AuthState = AuthState.READ_SERVER_HELLO
    /**
     * These are random 12-byte starting values. During the handshake the encrypt IV is drawn again
     * and the decrypt IV is replaced by the server's, before createNewSessionKey receives them.
     */
    private var encrypt_iv: ByteArray = Random.nextBytes(12)
    private var decrypt_iv: ByteArray = Random.nextBytes(12)
    /**
     * When true, the reader blocks on an empty stream, and under encryption the password goes into
     * SrpIdentify. When false and an auth check is pending, the reader polls instead of blocking,
     * so the 3-second timeout can fire.
     */
    protected var isRouter : Boolean = true

    /**
     * Must run before any external function is called. loadLibrary ignores later calls with the
     * same name, so the calls made by later instances are ignored.
     */
    init {
        System.loadLibrary("native-lib")
    }

    /**
     * Without autoReConnect only one connection is made. With it, each time createSocket returns
     * (server close, error or failed connect), a new socket is tried after 100 ms until isStop is
     * set. onDisConnect runs once, after the last attempt.
     */
    override fun run() {
        super.run()
        if (autoReConnect) {
            while (!isStop) {
                createSocket()
                if (!isStop) {
                    LogUtil.i(TAG, "autoReconnecting")
                    // isReconnecting stays true from the first retry until a session challenge
                    // completes authentication.
                    if (!isReconnecting) {
                        isReconnecting = true
                    }
                    sleep(100)
                }
            }
        } else {
            createSocket()
        }
        onDisConnect()
        LogUtil.i(TAG, "exit run")
    }

    /**
     * Holds the time in ms when startAuthCheck sent ClientHello; 0 means no handshake is pending.
     * onAuthComplete clears it, which switches off the 3-second check in the read loop.
     */
    private var startAuthCheckTime = 0L

    /**
     * Opens one connection and reads until stop, EOF or an exception. Any exception during connect
     * or setup is logged and the method returns, which run treats like a disconnect.
     */
    private fun createSocket() {
        try {
            val s = Socket()
            s.tcpNoDelay = true
            s.keepAlive = true
            // A linger time of 0 makes close reset the connection at once and drop unsent data
            // instead of waiting.
            s.setSoLinger(true, 0)
            LogUtil.i(TAG, "ip:" + ip + " port:" + port)
            // Stored before connect, so exit can close a socket that is still connecting.
            curSocket = s
            s.connect(InetSocketAddress(ip, port), this.timeout)
            // 1024 * 1024 * 2 = 2,097,152 bytes.
            s.receiveBufferSize = 1024 * 1024 * 2
            outputStream = s.getOutputStream()
            // Pushback lets the loop block on one byte while waiting for data, then return that
            // byte to the stream. It is then counted by available and parsed with the rest.
            val input = PushbackInputStream(s.getInputStream())
            // Frame state kept across reads: messageBody is the frame being filled, messageLength
            // is its declared size and messageSize is the bytes filled so far. messageTypeFlag
            // counts the length-prefix bytes already seen, and messageTypeFlag0..3 keep their
            // shifted values when a prefix is split between reads.
            var messageBody: ByteArray? = null
            var messageLength = 0
            var messageSize = 0
            var messageTypeFlag = 0
            var messageTypeFlag0 = 0
            var messageTypeFlag1 = 0
            var messageTypeFlag2 = 0
            var messageTypeFlag3 = 0
            // Counts the heartbeat bytes still to discard, carried over when a heartbeat crosses
            // the end of a read.
            var heartSkip = 0
            while (true) {
                // exit sets isStop and closes the socket, which makes a blocked read fail. The
                // exception is logged below, and the next pass reaches this branch and closes the
                // streams.
                if (isStop) {
                    LogUtil.i(TAG, "socket close")
                    if (outputStream != null) {
                        outputStream!!.close()
                    }
                    input.close()
                    s.close()
                    if (isSocketOpened) {
                        isSocketOpened = false
                    }
                    break
                }
                if (!s.isConnected) {
                    LogUtil.i(TAG, "socket is no connected")
                } else {
                    // onSocketConnected fires once per connection, on the first pass after
                    // connect.
                    if (!isSocketOpened) {
                        isSocketOpened = true
                        onSocketConnected()
                    }
                    try {
                        var availableNum = input.available()
                        // Blocks for the first byte only when waiting is allowed. With an auth
                        // check pending on a non-router connection the loop polls instead, so the
                        // timeout check at the bottom still runs while the server is silent.
                        if (availableNum == 0 && (isRouter || startAuthCheckTime == 0L)) {
                            val first = input.read()
                            // -1 means the peer closed the stream. Breaking ends this connection
                            // and lets run decide whether to reconnect.
                            if (first == -1) {
                                LogUtil.i(TAG, "socket closed by server")
                                isSocketOpened = false
                                s.close()
                                break
                            }
                            input.unread(first)
                            availableNum = input.available()
                        }
                        if (availableNum > 0) {
                            // A frame body is already partly filled, so the new bytes go straight
                            // into messageBody and skip the length parser.
                            if (messageSize < messageLength) {
                                // When enough bytes are available, only the remaining
                                // messageLength - messageSize bytes are read, so bytes of the next
                                // frame stay in the stream for the next pass. Example: with
                                // messageLength 500, messageSize 300 and 250 bytes available, 200
                                // bytes are read and the frame is dispatched.
                                if (availableNum >= messageLength - messageSize) {
                                    if (messageBody != null) {
                                        input.read(messageBody, messageSize, messageLength - messageSize)
                                        receiveMessageSafely(messageBody, messageLength)
                                        messageSize = 0
                                        messageLength = 0
                                    }
                                } else if (messageBody != null) {
                                    // Not enough bytes yet: everything available is appended, and
                                    // messageSize grows until a later pass completes the frame.
                                    input.read(messageBody, messageSize, availableNum)
                                    messageSize += availableNum
                                }
                            } else {
                                // Reads everything available into one chunk and walks it with
                                // index i. One chunk may hold heartbeats, several frames and the
                                // start of another frame.
                                val bytes = ByteArray(input.available())
                                val readSize = input.read(bytes)

                                var i = 0
                                while (i < readSize) {
                                    //剔除心跳包
                                    if (heartSkip > 0) {
                                        // Discards the rest of a heartbeat, which may continue one
                                        // that began in an earlier chunk.
                                        val skip = minOf(heartSkip, readSize - i)
                                        i += skip
                                        heartSkip -= skip
                                        continue
                                    }
                                    // i is not moved past the marker byte here, so the 13 skipped
                                    // bytes include the marker itself.
                                    if (messageTypeFlag == 0 && bytes.get(i) == heartByte) {
                                        //心跳包长度13
                                        heartSkip = 13
                                        continue
                                    }
                                    //解析长度
                                    if (messageLength == 0 && messageTypeFlag < 3 && (0x80.toInt() and bytes.get(i).toInt()) == 0x80) {
                                        if (messageTypeFlag == 0) {
                                            messageTypeFlag0 = 0x7F.toInt() and bytes.get(i).toInt()
                                        }
                                        if (messageTypeFlag == 1) {
                                            messageTypeFlag1 = (0x7F.toInt() and bytes.get(i).toInt()) shl 7
                                        }
                                        if (messageTypeFlag == 2) {
                                            messageTypeFlag2 = (0x7F.toInt() and bytes.get(i).toInt()) shl 14
                                        }
                                        if (messageTypeFlag == 3) {
                                            messageTypeFlag3 = bytes.get(i).toInt() shl 21
                                        }
                                        messageTypeFlag++
                                        i++
                                        continue
                                    }
                                    //第一字节数据
                                    if (messageTypeFlag >= 0) {
                                        if (i >= messageTypeFlag) {
                                            messageLength += (0x7F.toInt() and bytes.get(i - messageTypeFlag).toInt())
                                        } else {
                                            messageLength += messageTypeFlag0
                                        }
                                    }
                                    //第二字节数据
                                    if (messageTypeFlag >= 1) {
                                        if (i >= messageTypeFlag) {
                                            messageLength += (0x7F.toInt() and bytes.get(i - messageTypeFlag + 1).toInt()) shl 7
                                        } else if (messageTypeFlag == 1) {
                                            messageLength += (0x7F.toInt() and bytes.get(i - messageTypeFlag + 1).toInt()) shl 7
                                        } else {
                                            messageLength += messageTypeFlag1
                                        }
                                    }
                                    //第三字节数据
                                    if (messageTypeFlag >= 2) {
                                        if (i >= messageTypeFlag) {
                                            messageLength += (0x7F.toInt() and bytes.get(i - messageTypeFlag + 2).toInt()) shl 14
                                        } else if (messageTypeFlag == 2) {
                                            messageLength += (0x7F.toInt() and bytes.get(i - messageTypeFlag + 2).toInt()) shl 14
                                        } else {
                                            messageLength += messageTypeFlag2
                                        }
                                    }
                                    //第四字节数据
                                    if (messageTypeFlag >= 3) {
                                        if (i >= messageTypeFlag) {
                                            messageLength += bytes.get(i - messageTypeFlag + 3).toInt() shl 21
                                        } else if (messageTypeFlag == 3) {
                                            messageLength += bytes.get(i - messageTypeFlag + 3).toInt() shl 21
                                        } else {
                                            messageLength += messageTypeFlag3
                                        }
                                    }
                                    // Resetting the prefix count here lets the next frame's prefix
                                    // start fresh after this body.
                                    messageTypeFlag = 0
                                    // the body starts right after the last length byte
                                    i++
                                    messageBody = ByteArray(messageLength)
                                    // The whole body is in this chunk. It is copied and
                                    // dispatched, and i jumps to the byte after it, so parsing
                                    // continues in the same chunk.
                                    if (readSize - i >= messageLength) {
                                        val length = messageLength + i
                                        bytes.copyInto(messageBody, 0, i, length)
                                        receiveMessageSafely(messageBody, messageLength)
                                        i = length
                                        messageLength = 0
                                        messageSize = 0
                                    } else {
                                        // The body runs past the end of the chunk. Its start is
                                        // copied and messageSize records how much, so later passes
                                        // finish it through the partial-body branch.
                                        bytes.copyInto(messageBody, 0, i, readSize)
                                        messageSize += readSize - i
                                        i = readSize
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        LogUtil.e(TAG, e.message, e)
                    }
                }
                // Only a non-router connection with a handshake in progress is timed out. If
                // onAuthComplete has not cleared startAuthCheckTime within 3000 ms, exit stops the
                // thread.
                if (!isRouter && startAuthCheckTime > 0) {
                    if (System.currentTimeMillis() - startAuthCheckTime > 3000) {
                        LogUtil.i(TAG, "authcheck timeout ")
                        exit()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, e.message, e)
            return
        }
    }

    /**
     * Stops an exception from parsing or from a subclass handler from reaching the read loop. One
     * bad frame is logged and dropped while the connection stays open.
     */
    private fun receiveMessageSafely(message: ByteArray, messageSize: Int) {
        try {
            onReceiveMessage(message, messageSize)
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    /**
     * Dispatches a complete frame according to curAuthState. The first two handshake replies are
     * parsed as plain protobuf. The session challenge and all later frames are decrypted first
     * when encryptMode is on.
     */
    @Throws(InvalidProtocolBufferException::class, InterruptedException::class)
    private fun onReceiveMessage(message: ByteArray, messageSize: Int) {
        LogUtil.i(TAG, "onReceiveMessage state:" + curAuthState + "  msg:" + message + " size:" + message.size + " " + messageSize)
        when (curAuthState) {
            AuthState.READ_SERVER_HELLO -> {
                val serverHello = ServerHello.parseFrom(message)
                LogUtil.i(TAG, "receive serverHello:$serverHello")
                // The IV from ServerHello becomes the decrypt IV. It is replaced again by the one
                // carried in SrpServerKeyExchange.
                decrypt_iv = serverHello.iv.toByteArray()
                // The protobuf text form is empty only when no field is set. A ServerHello with no
                // fields set therefore gets no reply, and the handshake does not advance.
                if (serverHello.toString().isNotEmpty()) {
                    sendIdentify()
                }
            }
            AuthState.READ_SERVER_KEY_EXCHANGE -> {
                val serverKeyExchange = SrpServerKeyExchange.parseFrom(message)
                LogUtil.i(TAG, "receive serverKeyExchange:$serverKeyExchange")
                readServerKeyExchange(serverKeyExchange)
            }
            AuthState.READ_SESSION_CHALLENGE -> {
                // Frames of 16 bytes or fewer are logged and ignored, both in this state and after
                // authentication.
                if (messageSize > 16) {
                    val decrypedMessage: ByteArray = if (LoginManager.encryptMode) {
                        decrypMessage(message, messageSize)
                    } else {
                        message
                    }
                    LogUtil.i(TAG, "READ_SESSION_CHALLENGE decrypedMessage:$decrypedMessage")
                    // An empty decryption result stops the thread through exit.
                    if (decrypedMessage.size != 0) {
                        // Set before the reply goes out, so every later frame is passed to
                        // onHandlerMessage.
                        curAuthState = AuthState.AUTH_COMPLETE
                        val sessionChallenge = SessionChallenge.parseFrom(decrypedMessage)
                        LogUtil.i(TAG, "receive SessionChallenge:$sessionChallenge")
                        onLogRecord("receive_sessionChallenge")
                        sendSessionResponse()
                        // onAuthComplete runs only after a 100 ms pause on the reader thread,
                        // during which no frames are read.
                        sleep(100)
                        onAuthComplete()
                        if (isReconnecting) {
                            isReconnecting = false
                        }
                    } else {
                        exit()
                    }
                } else {
                    LogUtil.i(TAG, "messageSize <= 16 $messageSize")
                }
            }
            // Handles authenticated traffic: each decrypted body goes to onHandlerMessage, whose
            // return value is not used here, and empty results are dropped.
            AuthState.AUTH_COMPLETE -> {
                if (messageSize > 16) {
                    val decrypedMessage: ByteArray = if (LoginManager.encryptMode) {
                        decrypMessage(message, messageSize)
                    } else {
                        message
                    }
                    if (decrypedMessage.size != 0) {
                        onHandlerMessage(decrypedMessage)
                    }
                } else {
                    LogUtil.i(TAG, "messageSize <= 16 $messageSize")
                }
            }
        }
    }

    /**
     * In encrypt mode, a random 128-byte secret a is combined natively by calc_A with N and g to
     * give A. New IVs are set, and createNewSessionKey receives A, a, B, the salt, N, g, the user
     * name lower-cased with Locale.ROOT (independent of device locale) and the password, before A
     * is sent. Without encryption the server's values are unused and 128 random bytes are sent as
     * A. A non-SUCCESS code goes to onAuthError with its number, and the handshake stops there.
     */
    private fun readServerKeyExchange(serverKeyExchange: SrpServerKeyExchange) {
        if (LoginManager.encryptMode) {
            if (serverKeyExchange.errorCode === ErrorCode.SUCCESS) {
                LogUtil.i(TAG, "key_N_size0:" + serverKeyExchange.number.size())
                val key_N_byteArray = serverKeyExchange.number.toByteArray()
                val key_g_byteArray = serverKeyExchange.generator.toByteArray()
                val key_s_byteArray = serverKeyExchange.salt.toByteArray()
                val key_B_byteArray = serverKeyExchange.b.toByteArray()
                val key_a_byteArray = generateRandomBuffer(128)
                LogUtil.i(TAG, "key_g_size:" + key_g_byteArray.size)
                LogUtil.i(TAG, "key_N_size:" + key_N_byteArray.size)
                val A_byteArray = calc_A(key_a_byteArray, key_N_byteArray, key_g_byteArray)
                LogUtil.i(TAG, "key_A size:" + A_byteArray.size)
                val haxA_byteArray = stringHax(A_byteArray)
                LogUtil.i(TAG, "haxA:" + String(haxA_byteArray))
                LogUtil.i(TAG, "haxA length:" + String(haxA_byteArray).length)
                // The encrypt IV is drawn fresh for this session and sent to the server in
                // SrpClientKeyExchange; the decrypt IV comes from the server.
                encrypt_iv = generateRandomBuffer(12)
                decrypt_iv = serverKeyExchange.iv.toByteArray()
                val key_userName_byteArray =
                    userName.lowercase(Locale.ROOT).toByteArray()
                val key_password_byteArray =
                    password.toByteArray()
                createNewSessionKey(
                    A_byteArray, key_a_byteArray, key_B_byteArray, key_s_byteArray,
                    key_N_byteArray, key_g_byteArray,
                    key_userName_byteArray, key_password_byteArray, encrypt_iv, decrypt_iv
                )
                sendClientKeyExchange(A_byteArray)
            } else {
                onAuthError("serverKeyExchange-" + serverKeyExchange.errorCodeValue)
            }
        } else {
            if (serverKeyExchange.errorCode === ErrorCode.SUCCESS) {
                val A_byteArray = kotlin.random.Random.nextBytes(128)
                sendClientKeyExchange(A_byteArray)
            } else {
                onAuthError("serverKeyExchange-" + serverKeyExchange.errorCodeValue)
            }
        }
    }

    /**
     * Moves to READ_SESSION_CHALLENGE before writing, so the server's next frame is read as the
     * challenge. The frame carries A and the client IV and goes out without encryption.
     */
    private fun sendClientKeyExchange(keyA: ByteArray) {
        curAuthState = AuthState.READ_SESSION_CHALLENGE
        val builder = SrpClientKeyExchange.newBuilder()
        builder.a = ByteString.copyFrom(keyA)
        builder.iv = ByteString.copyFrom(encrypt_iv)
        val clientKeyExchange = builder.build()
        LogUtil.i(TAG, "sendClientKeyExchange $clientKeyExchange")
        val message = clientKeyExchange.toByteArray()
        sendMessageAndHead(message)
    }

    /**
     * Sends the first handshake message. startAuthCheck has already reset the state, so the
     * ServerHello that answers it is parsed at READ_SERVER_HELLO. The encryption field follows
     * encryptMode.
     */
    private fun sendClientHello() {
        val builder = ClientHello.newBuilder()
        builder.encryption = if (LoginManager.encryptMode) 2 else 3
        builder.identify = Identify.IDENTIFY_SRP
        builder.verifycode = "user@mail.example"
        val clientHello = builder.build()
        LogUtil.i(TAG, "send ClientHello:$clientHello")
        val message = clientHello.toByteArray()
        sendMessageAndHead(message)
        onLogRecord("send_clientHello")
    }

    /**
     * The user name is always sent. The password is left out only when encryption is on and
     * isRouter is false. The logged copy has its password cleared.
     */
    private fun sendIdentify() {
        val srpIdentify: SrpIdentify
        if (LoginManager.encryptMode) {
            val builder = SrpIdentify.newBuilder()
            builder.username = userName
            if (isRouter) {
                builder.password = password
            }
            srpIdentify = builder.build()
        } else {
            val builder = SrpIdentify.newBuilder()
            builder.username = userName
            builder.password = password
            srpIdentify = builder.build()
        }
        LogUtil.i(TAG, "send identify:" + srpIdentify.toBuilder().clearPassword().build())
        // Moving to READ_SERVER_KEY_EXCHANGE before the write makes the server's reply parse as
        // SrpServerKeyExchange.
        curAuthState = AuthState.READ_SERVER_KEY_EXCHANGE
        val message = srpIdentify.toByteArray()
        sendMessageAndHead(message)
    }

    /**
     * Sends the last handshake message, the first one sent through the encrypted path. Under
     * encryption it is therefore encrypted natively after createNewSessionKey has run. The session
     * type comes from the subclass.
     */
    private fun sendSessionResponse() {
        val builder = SessionResponse.newBuilder()
        builder.sessionType = getThreadSessionType()
        builder.cpuCores = 4
        builder.osName = "android"
        builder.computerName = "ComputerName"
        val sessionResponse = builder.build()
        LogUtil.i(TAG, "sendSessionResponse $sessionResponse")
        val message = sessionResponse.toByteArray()
        sendMessageAndHeadEncrypt(message)
        onLogRecord("send_sessionResponse")
    }

    abstract fun getThreadSessionType(): Int

    /**
     * These are implemented in native-lib, which is loaded in init. This class calls calc_A and
     * createNewSessionKey during key exchange, encrypMessage and decrypMessage for session frames,
     * generateRandomBuffer for secrets and IVs, and variableSizeMessage for outgoing length
     * prefixes.
     */
    external fun loadPublickey(key: ByteArray): String?
    external fun loadPublickeyStr(): String?
    external fun createNewSessionKey(
        keyA: ByteArray,
        keya: ByteArray,
        keyB: ByteArray,
        keyS: ByteArray,
        keyN: ByteArray,
        keyG: ByteArray,
        keyUserName: ByteArray,
        keyPassword: ByteArray,
        encryptIv: ByteArray,
        decryptIv: ByteArray
    ): Boolean

    external fun sessionKeyChanged(encryptIv: ByteArray, decryptIv: ByteArray)
    external fun calc_A(keya: ByteArray, keyN: ByteArray, keyG: ByteArray): ByteArray
    external fun decrypMessage(message: ByteArray, messageSize: Int): ByteArray
    external fun encrypMessage(message: ByteArray): ByteArray
    external fun createOfferEncryptor(publickey: ByteArray, iv: ByteArray): ByteArray
    external fun encrypSecret(secret: ByteArray): ByteArray
    external fun generateRandomBuffer(size: Int): ByteArray
    external fun variableSizeMessage(msg: Int): ByteArray
    external fun stringHax(msg: ByteArray): ByteArray

    protected fun variableSize(size: Int): ByteArray {
        val flag = 0x80.toByte()
        val flag_ = 0x7F.toByte()
        var byte = ByteArray(4)
        var length = 1
        // A size of up to 127 stays a single byte holding the size itself; for example, 100 gives
        // [100].
        byte[0] = (size and flag_.toInt()).toByte()
        if (size > flag_) {
            byte[0] = flag
            byte[2] = ((size shr 7) and flag_.toInt()).toByte()
            if (size <= (flag_.toInt() or (flag_.toInt() shl 7))) {
                length++
            } else {
                length += 2
                byte[1] = flag
                byte[3] = ((size shr 14) and flag_.toInt()).toByte()
                if (size > 131071) {
                    length += 1
                    byte[2] = flag
                    byte[4] = ((size shr 21) and flag_.toInt()).toByte()
                }
            }
        }
        return byte.copyOfRange(0, length)
    }

    //发送消息+消息头
    fun sendMessageAndHead(messageBody: ByteArray) {
        // The native prefix and the body are joined and written in one call, so the frame reaches
        // the stream in one piece. The handshake messages go out this way without encryption. A
        // write failure stops the thread through exit, and nothing is sent when the socket is
        // missing or closed.
        val messagevariableSize = variableSizeMessage(messageBody.size)
        val sendByte = ByteArray(messagevariableSize.size + messageBody.size)
        messagevariableSize.copyInto(sendByte, 0, 0, messagevariableSize.size)
        messageBody.copyInto(sendByte, messagevariableSize.size, 0, messageBody.size)
        if (curSocket != null && curSocket?.isClosed!!.not()) {
            try {
                outputStream?.write(sendByte)
                outputStream?.flush()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                exit()
            }
        }
    }

    /**
     * Encrypts first when encryptMode is on, so the length prefix counts the encrypted bytes the
     * peer must read, not the plain body.
     */
    protected fun sendMessageAndHeadEncrypt(messageBody: ByteArray) {
        val messageBodyEncry: ByteArray = if (LoginManager.encryptMode) {
            encrypMessage(messageBody)
        } else {
            messageBody
        }
        val messagevariableSize = variableSizeMessage(messageBodyEncry.size)
        val sendByte = ByteArray(messagevariableSize.size + messageBodyEncry.size)
        messagevariableSize.copyInto(sendByte, 0, 0, messagevariableSize.size)
        messageBodyEncry.copyInto(
            sendByte,
            messagevariableSize.size,
            0,
            messageBodyEncry.size
        )
        if (curSocket != null && curSocket?.isClosed!!.not()) {
            try {
                outputStream?.write(sendByte)
                outputStream?.flush()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                exit()
            }
        }
    }

    //发送消息
    fun sendMessage(messageBody: ByteArray) {
        // Writes the bytes as given, with no length prefix or encryption, so the caller must
        // supply a complete frame.
        if (curSocket != null && curSocket?.isClosed!!.not()) {
            try {
                outputStream?.write(messageBody)
                outputStream?.flush()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                exit()
            }
        }
    }

    //发送消息
    protected fun sendMessageInt(size: Int) {
        // DataOutputStream.writeInt writes 4 bytes, high byte first. Unlike the other send
        // methods, a failure here is only logged and does not call exit.
        if (curSocket != null && curSocket?.isClosed!!.not()) {
            try {
                outputStream?.let {
                    val dataOutputStream = DataOutputStream(it)
                    dataOutputStream.writeInt(size)
                    dataOutputStream.flush()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    /**
     * The result is appended to TAG during base-class construction, so an override must not rely
     * on the subclass's own fields, which are not yet initialised then.
     */
    open fun getTagName(): String {
        return ""
    }

    open fun onSocketReconnecting() {

    }

    @Throws(InterruptedException::class)
    open fun onSocketConnected() {

    }

    open fun onLogRecord(step: String) {

    }

    /**
     * Starts the handshake: records the start time for the 3-second check, resets the state and
     * sends ClientHello. The send methods write only to an open socket, so this has an effect only
     * after connect.
     */
    protected fun startAuthCheck() {
        startAuthCheckTime = System.currentTimeMillis()
        curAuthState = AuthState.READ_SERVER_HELLO
        sendClientHello()
    }

    /**
     * Clearing the start time stops the auth timeout, so an override must call super to keep that
     * behaviour.
     */
    open fun onAuthComplete() {
        startAuthCheckTime = 0L
    }

    /**
     * The default accepts every message; the reader ignores the returned Boolean.
     */
    open fun onHandlerMessage(message: ByteArray): Boolean {
        return true
    }

    open fun onAuthError(s: String) {

    }

    /**
     * Closing the socket wakes a blocked read. isStop then ends both the read loop in createSocket
     * and the reconnect loop in run.
     */
    open fun exit() {
        LogUtil.i(TAG, "exit")
        if (curSocket != null && !curSocket!!.isClosed) {
            curSocket?.close()
        }
        isStop = true
    }

    open fun onDisConnect() {

    }
}
