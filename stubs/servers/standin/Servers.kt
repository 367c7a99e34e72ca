// Stand-in for the servers the app talks to (its backend api.service.example and the other *.example
// hosts its code names): one entry point that starts them on this machine and points the code's host
// names at them. The code's URLs stay as written: start() sets the JVM's proxy settings to a local
// proxy (https through CONNECT tunnels, plain http as proxy requests) and makes the JVM trust the
// stand-in's certificate through javax.net.ssl.trustStore. The proxy settings are read at each
// connection, the trust store when a client is built: start() must run before the app builds its
// first OkHttpClient (Httpclient, OkGo).
package standin

import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.logging.Level
import java.util.logging.Logger

object Servers {
    /** The host names the app's code and the stand-in's own answers use; the certificate names them all. */
    val HOSTS = listOf(API, "pay-api.example", "coapi.vendor.example", "api.example", "static.example",
        "socket.example", "relay.example", "video.example", "www.cloudhost.example")

    /** The route files in stubs/servers: add yours here. */
    private val routeFiles = listOf(StartRoutes::register, AccountRoutes::register, ComputerRoutes::register, WebRoutes::register, SessionRoutes::register,
        MenuRoutes::register, OrderRoutes::register, KeyboardRoutes::register)

    @Volatile var backend = Backend()
        private set
    private var httpsProxy: MockWebServer? = null
    private var httpProxy: MockWebServer? = null
    /** Held so that its level (no line per request) stays set. */
    private val serverLog = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }

    @Synchronized fun start() {
        if (httpsProxy != null) return
        System.setProperty("java.awt.headless", "true")
        routeFiles.forEach { it() }
        val root = HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in root").build()
        val server = HeldCertificate.Builder().signedBy(root).commonName(API)
            .apply { HOSTS.forEach { addSubjectAlternativeName(it) } }.build()
        val certificates = HandshakeCertificates.Builder().heldCertificate(server, root.certificate()).build()
        val loopback = InetAddress.getByName("127.0.0.1")
        httpsProxy = MockWebServer().apply {
            useHttps(certificates.sslSocketFactory(), true)
            setProtocols(listOf(Protocol.HTTP_1_1))
            setDispatcher(Dispatch(tunnel = true))
            start(loopback, 0)
        }
        httpProxy = MockWebServer().apply { setDispatcher(Dispatch(tunnel = false)); start(loopback, 0) }

        val trustStore = File.createTempFile("standin-truststore", ".jks").apply { deleteOnExit() }
        KeyStore.getInstance("JKS").apply {
            load(null, null)
            setCertificateEntry("standin-root", root.certificate())
            trustStore.outputStream().use { store(it, "standin".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStoreType", "JKS")
        System.setProperty("javax.net.ssl.trustStorePassword", "standin")
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", httpsProxy!!.port.toString())
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", httpProxy!!.port.toString())
        notice("servers for ${HOSTS.joinToString()} run behind the proxy 127.0.0.1:${httpsProxy!!.port} " +
            "(http 127.0.0.1:${httpProxy!!.port}); demo account ${Backend.DEMO_EMAIL} / ${Backend.DEMO_PASSWORD}")
        RelayServers.start()
        backend = Backend() // seeded again, now with the router's port for the older PC
    }

    /** A fresh seeded state, for tests. */
    fun reset() {
        backend = Backend()
        RelayServers.reset()
    }

    /** What a user at the start command needs to see (the email codes the backend "sends"). */
    fun notice(text: String) = println("[stand-in] $text")

    private class Dispatch(private val tunnel: Boolean) : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders()
            val call = Call(request)
            // One line per call for the start command's run log: what was asked, without the session token and passwords.
            val fields = call.params.filterKeys { it != "token" && "pass" !in it.lowercase() }
            notice("${request.method} ${if (call.host == API) "" else call.host + "/"}${call.path} " + fields.entries.joinToString(" ") { "${it.key}=${it.value.take(40)}" })
            val handler = Routes.find(call.host, call.path)
            if (handler == null) {
                System.err.println("[stand-in] no route for ${request.method} ${call.host}/${call.path}")
                return MockResponse().setResponseCode(404)
            }
            return synchronized(Servers) { call.handler() }
        }

        // MockWebServer asks before reading a connection's first request whether it is a tunnel.
        override fun peek(): MockResponse =
            if (tunnel) MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) else super.peek()
    }
}
