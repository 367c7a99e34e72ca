// Stand-in for the server side of the app's router/relay/host protocol (connectmanager/BaseSocketThread.kt and the
// native-lib stand-in in stubs/native-lib): one accepted connection, its framing (varint length, 7 bits a byte,
// lowest first, high bit = more) and the SRP-6a handshake with the encryption after it, as native-lib.c describes
// them (H = SHA-256; ChaCha20-Poly1305 with the session key, ciphertext + 16-byte tag, a 12-byte nonce per
// direction counted up per message), done with the JDK's crypto.
package standin

import com.google.protobuf.ByteString
import com.google.protobuf.UnknownFieldSet
import proto.KeyExchange
import java.io.DataInputStream
import java.io.EOFException
import java.math.BigInteger
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.interfaces.DHPublicKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SessionLink(val socket: Socket) {
    val input = DataInputStream(socket.getInputStream())
    private val output = socket.getOutputStream()
    private var key: SecretKeySpec? = null
    private var sendNonce = ByteArray(12)
    private var receiveNonce = ByteArray(12)

    fun readFrame(): ByteArray {
        var length = 0
        var shift = 0
        while (true) {
            val b = input.read()
            if (b < 0) throw EOFException()
            length = length or ((b and 0x7F) shl shift)
            shift += 7
            if (b and 0x80 == 0) break
        }
        return ByteArray(length).also { input.readFully(it) }
    }

    @Synchronized fun writeRaw(bytes: ByteArray) {
        output.write(bytes)
        output.flush()
    }

    fun writeFrame(body: ByteArray) = writeRaw(varint(body.size) + body)

    /** A message after the handshake, opened when the session is encrypted. */
    fun read(): ByteArray {
        val frame = readFrame()
        val k = key ?: return frame
        return aead(Cipher.DECRYPT_MODE, k, receiveNonce, frame).also { count(receiveNonce) }
    }

    @Synchronized fun send(body: ByteArray) {
        val k = key
        writeFrame(if (k == null) body else aead(Cipher.ENCRYPT_MODE, k, sendNonce, body).also { count(sendNonce) })
    }

    /**
     * The server half of the handshake. [passwordOf] gives the password of a user name (null: unknown user).
     * Returns the session type of the client's SessionResponse; throws when the client fails or leaves.
     */
    fun acceptHandshake(passwordOf: (String) -> String?): Int {
        val hello = KeyExchange.ClientHello.parseFrom(readFrame())
        val encrypted = hello.encryption == 2
        val serverIv = random(12)
        writeFrame(KeyExchange.ServerHello.newBuilder().setIv(ByteString.copyFrom(serverIv)).build().toByteArray())
        val identify = KeyExchange.SrpIdentify.parseFrom(readFrame())
        val password = passwordOf(identify.username)
        // Error codes: 1 unknown user, 2 wrong password (checked when the client sends one).
        val error = when {
            password == null -> 1
            (identify.password.isNotEmpty() || !encrypted) && identify.password != password -> 2
            else -> 0
        }
        if (error != 0) {
            writeFrame(KeyExchange.SrpServerKeyExchange.newBuilder().setErrorCodeValue(error).build().toByteArray())
            throw IllegalStateException("handshake refused: error $error for ${identify.username}")
        }
        // The server draws a new salt for each handshake and works the verifier out from the
        // stored plain password. A usual SRP-6a server keeps one salt and verifier per user and
        // never holds the password, so here a client sees a different salt at every login.
        val salt = random(16)
        val v = G.modPow(hash(salt, hash("${identify.username.lowercase()}:$password".toByteArray())).unsigned(), N)
        val b = random(32).unsigned()
        val bigB = K.multiply(v).add(G.modPow(b, N)).mod(N)
        writeFrame(KeyExchange.SrpServerKeyExchange.newBuilder().setNumber(ByteString.copyFrom(N.pad()))
            .setGenerator(ByteString.copyFrom(G.toByteArray())).setSalt(ByteString.copyFrom(salt))
            .setB(ByteString.copyFrom(bigB.pad())).setIv(ByteString.copyFrom(serverIv)).build().toByteArray())
        val clientKeyExchange = KeyExchange.SrpClientKeyExchange.parseFrom(readFrame())
        // A client that does not encrypt sends random bytes for A and has had its password checked above.
        if (encrypted) {
            val bigA = clientKeyExchange.a.toByteArray().unsigned()
            val u = hash(bigA.pad(), bigB.pad()).unsigned()
            if (bigA.mod(N).signum() == 0 || clientKeyExchange.iv.size() != 12) throw IllegalStateException("bad A or iv")
            val s = bigA.multiply(v.modPow(u, N)).mod(N).modPow(b, N)
            key = SecretKeySpec(hash(s.pad()), "ChaCha20")
            sendNonce = serverIv
            receiveNonce = clientKeyExchange.iv.toByteArray()
        }
        // The client reads no field of the challenge and drops messages of 16 bytes or less: the challenge carries
        // 16 random bytes in a field the client's schema does not name.
        val challenge = UnknownFieldSet.newBuilder().addField(1, UnknownFieldSet.Field.newBuilder()
            .addLengthDelimited(ByteString.copyFrom(random(16))).build()).build()
        send(KeyExchange.SessionChallenge.newBuilder().setUnknownFields(challenge).build().toByteArray())
        // Unlike the usual SRP-6a exchange, no key proofs pass here: there is no M1 from the
        // client and no M2 from the server. A client that worked out a different key is caught
        // only here, when its SessionResponse fails Poly1305 authentication in read() and the JDK
        // cipher throws.
        return KeyExchange.SessionResponse.parseFrom(read()).sessionType
    }

    fun close() = runCatching { socket.close() }

    companion object {
        private val rng = SecureRandom()
        /** The SRP group: the JDK's built-in 2048-bit safe prime with generator 2. */
        val N: BigInteger
        val G: BigInteger
        init {
            val params = (KeyPairGenerator.getInstance("DH").apply { initialize(2048) }.generateKeyPair().public as DHPublicKey).params
            N = params.p
            G = params.g
        }
        private val K = hash(N.pad(), G.pad()).unsigned()

        fun random(size: Int) = ByteArray(size).also { rng.nextBytes(it) }

        fun hash(vararg parts: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").run {
            parts.forEach { update(it) }
            digest()
        }

        fun ByteArray.unsigned() = BigInteger(1, this)

        /** Big-endian, left-padded to the length of N. */
        fun BigInteger.pad(): ByteArray {
            val bytes = toByteArray().dropWhile { it == 0.toByte() }.toByteArray()
            return ByteArray((N.bitLength() + 7) / 8 - bytes.size) + bytes
        }

        fun aead(mode: Int, key: SecretKeySpec, nonce: ByteArray, data: ByteArray): ByteArray =
            Cipher.getInstance("ChaCha20-Poly1305").run {
                init(mode, key, IvParameterSpec(nonce))
                doFinal(data)
            }

        private fun count(nonce: ByteArray) {
            for (i in nonce.indices) if (++nonce[i] != 0.toByte()) break
        }

        fun varint(value: Int): ByteArray {
            val out = ArrayList<Byte>()
            var v = value
            do {
                out += ((v and 0x7F) or (if (v ushr 7 != 0) 0x80 else 0)).toByte()
                v = v ushr 7
            } while (v != 0)
            return out.toByteArray()
        }
    }
}
