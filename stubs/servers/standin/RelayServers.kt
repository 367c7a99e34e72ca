// Stand-in for the router and the relay of the app's session path for older PCs (connectmanager/HostConnectManager.kt,
// RouterSocketThread.kt, RelaySocketThread.kt), with the hosts (cloud PCs, Host.kt) behind the relay. start() runs
// both on this machine (stubs/servers/hosts maps the code's *.example names to 127.0.0.1): the router on port 8060,
// the code's default (on a free port, routerPort, when 8060 is taken), the relay on a free port, offered as
// relay.example:relayPort. The router offers a relay key: a new X25519 key pair, an IV and a secret; the relay
// takes the client's X25519 public key and the secret sealed with ChaCha20-Poly1305 under SHA-256 of the shared
// secret (or both as offered, when the client does not encrypt) and hands the connection to the host.
package standin

import com.google.protobuf.ByteString
import proto.RelayPeer
import proto.RouterCommon
import proto.RouterPeer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

object RelayServers {
    const val RELAY_HOST = "relay.example"
    /** The router's login (the code's default, and what the backend hands out). */
    @Volatile var routerUser = "admin"
    @Volatile var routerPassword = "admin"
    val hosts = ConcurrentHashMap<Long, Host>()
    var routerPort = 0
        private set
    var relayPort = 0
        private set
    private val offers = ConcurrentHashMap<Int, Offer>()
    private val keyIds = AtomicInteger()
    /** The X.509 head of an X25519 public key, before its 32 raw bytes. */
    private val X25519_HEAD = byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x6e, 0x03, 0x21, 0x00)

    private class Offer(val hostId: Long, val keyPair: KeyPair, val iv: ByteArray, val secret: ByteArray) {
        val publicKey: ByteArray = keyPair.public.encoded.copyOfRange(X25519_HEAD.size, X25519_HEAD.size + 32)
    }

    @Synchronized fun start() {
        if (routerPort != 0) return
        loadNativeLib()
        val loopback = InetAddress.getByName("127.0.0.1")
        val router = try {
            ServerSocket(8060, 50, loopback)
        } catch (e: BindException) {
            ServerSocket(0, 50, loopback)
        }
        val relay = ServerSocket(0, 50, loopback)
        routerPort = router.localPort
        relayPort = relay.localPort
        reset()
        serve(router, ::routerSession)
        serve(relay, ::relaySession)
        Servers.notice("router router.example:$routerPort ($routerUser/$routerPassword), relay $RELAY_HOST:$relayPort, " +
            "hosts ${hosts.values.joinToString { "${it.id} ${it.username}/${it.password}" }}")
    }

    /** Fresh hosts, for tests: the one of the test screen's (activity/test/TestActivity.kt) host id. */
    fun reset() {
        hosts.clear()
        addHost(379026896, "TemporaryUser", "standin-host")
    }

    fun addHost(id: Long, username: String, password: String) = Host(id, username, password).also { hosts[id] = it }

    /**
     * Robolectric makes System.loadLibrary do nothing, so the app's native-lib (built by stubs/native-lib/build.sh
     * into java.library.path) is loaded here, from the class loader the app's classes run in. A library stays with
     * the first class loader that loads it: another Robolectric sandbox loads a copy.
     */
    private fun loadNativeLib() {
        val lib = File(System.getProperty("java.library.path").split(File.pathSeparator)[0], System.mapLibraryName("native-lib"))
        try {
            System.load(lib.absolutePath)
        } catch (e: UnsatisfiedLinkError) {
            val copy = File.createTempFile("native-lib", ".so").apply { deleteOnExit() }
            System.load(lib.copyTo(copy, true).absolutePath)
        }
    }

    private fun serve(server: ServerSocket, session: (SessionLink) -> Unit) = thread(isDaemon = true, name = "standin-${server.localPort}") {
        while (true) {
            val socket = server.accept().apply { tcpNoDelay = true }
            thread(isDaemon = true) {
                val link = SessionLink(socket)
                try {
                    session(link)
                } catch (e: Exception) {
                    // the client left or failed the handshake
                } finally {
                    link.close()
                }
            }
        }
    }

    private fun routerSession(link: SessionLink) {
        link.acceptHandshake { if (it == routerUser) routerPassword else null }
        while (true) {
            val request = RouterPeer.PeerToRouter.parseFrom(link.read()).connectionRequest
            val offer = RouterPeer.ConnectionOffer.newBuilder()
            // Error code 1: no such host, or one that is rebooting.
            if (hosts[request.hostId].let { it != null && it.power != "rebooting" }) offer.relay = newOffer(request.hostId) else offer.errorCodeValue = 1
            link.send(RouterPeer.RouterToPeer.newBuilder().setConnectionOffer(offer).build().toByteArray())
        }
    }

    private fun newOffer(hostId: Long): RouterCommon.RelayCredentials {
        val offer = Offer(hostId, KeyPairGenerator.getInstance("X25519", "SunEC").generateKeyPair(), SessionLink.random(12), SessionLink.random(16))
        val keyId = keyIds.incrementAndGet()
        offers[keyId] = offer
        return RouterCommon.RelayCredentials.newBuilder().setHost(RELAY_HOST).setPort(relayPort)
            .setKey(RouterCommon.RelayKey.newBuilder().setKeyId(keyId).setType(RouterCommon.RelayKey.Type.TYPE_X25519)
                .setEncryption(RouterCommon.RelayKey.Encryption.ENCRYPTION_CHACHA20_POLY1305)
                .setPublicKey(ByteString.copyFrom(offer.publicKey)).setIv(ByteString.copyFrom(offer.iv)))
            .setSecret(ByteString.copyFrom(offer.secret)).build()
    }

    private fun relaySession(link: SessionLink) {
        val request = RelayPeer.PeerToRelay.parseFrom(ByteArray(link.input.readInt()).also { link.input.readFully(it) })
        val offer = offers.remove(request.keyId) ?: return
        val secret = if (request.publicKey.toByteArray().contentEquals(offer.publicKey)) {
            request.data.toByteArray()
        } else {
            val peer = KeyFactory.getInstance("X25519", "SunEC").generatePublic(X509EncodedKeySpec(X25519_HEAD + request.publicKey.toByteArray()))
            val shared = KeyAgreement.getInstance("X25519", "SunEC").run {
                init(offer.keyPair.private)
                doPhase(peer, true)
                generateSecret()
            }
            SessionLink.aead(Cipher.DECRYPT_MODE, SecretKeySpec(SessionLink.hash(shared), "ChaCha20"), offer.iv, request.data.toByteArray())
        }
        if (secret.contentEquals(offer.secret)) hosts[offer.hostId]?.serve(link)
    }
}
