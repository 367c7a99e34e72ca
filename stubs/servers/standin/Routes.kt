// Stand-in for the app's backend server: the route table and the helpers every route file uses.
// A route file (StartRoutes.kt, AccountRoutes.kt, ...) is an object with a register() that adds its
// routes with api(path) { ... } or route(host, path) { ... }; Servers.start() calls each register().
// Inside a route, `this` is the Call: param("name") reads the query, form, plain key=value or JSON
// body, account() the account of the sent token; ok(result) and fail(message) give the envelope
// {"status","message","result"} the app parses.
package standin

import com.alibaba.fastjson.JSON
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

const val API = "api.service.example"
const val STATIC = "https://static.example"

typealias Rec = MutableMap<String, Any?>

fun rec(vararg pairs: Pair<String, Any?>): Rec = linkedMapOf(*pairs)

object Routes {
    private val table = linkedMapOf<String, Call.() -> MockResponse>()

    /** A path ending in "*" matches every path that starts with what is before it. */
    fun route(host: String, path: String, handler: Call.() -> MockResponse) {
        table["$host/$path"] = handler
    }

    fun api(path: String, handler: Call.() -> MockResponse) = route(API, path, handler)

    fun find(host: String, path: String): (Call.() -> MockResponse)? =
        table["$host/$path"] ?: table.entries.firstOrNull {
            it.key.endsWith("*") && "$host/$path".startsWith(it.key.dropLast(1))
        }?.value
}

class Call(val request: RecordedRequest) {
    val host: String = (request.getHeader("Host") ?: "").substringBefore(':')
    /** The path without query and without the leading slashes (the app writes host//path). */
    val path: String
    val params = linkedMapOf<String, String>()
    /** Multipart file parts: name to (file name, bytes). */
    val files = linkedMapOf<String, Pair<String, ByteArray>>()
    val backend: Backend get() = Servers.backend

    init {
        // A plain http proxy request names the whole URL in the request line.
        val target = request.requestLine.split(' ')[1].replace(Regex("^https?://[^/]*"), "")
        path = target.substringBefore('?').replace(Regex("/+"), "/").trimStart('/')
        if ('?' in target) parseForm(target.substringAfter('?'))
        val type = request.getHeader("Content-Type") ?: ""
        val body = request.body.readByteArray()
        when {
            type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'))
            body.isEmpty() -> {}
            else -> {
                val text = String(body, Charsets.UTF_8).trim()
                if (text.startsWith("{")) JSON.parseObject(text).forEach { (k, v) -> params[k] = v?.toString() ?: "" }
                else parseForm(text)
            }
        }
    }

    private fun parseForm(text: String) = text.split('&').filter { it.isNotEmpty() }.forEach {
        params[decode(it.substringBefore('='))] = decode(it.substringAfter('=', ""))
    }

    private fun decode(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }

    private fun parseMultipart(body: ByteArray, boundary: String) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) params[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            else files[name] = fileName to content.toByteArray(Charsets.ISO_8859_1)
        }
    }

    fun param(name: String): String = params[name] ?: ""

    /** The first of these parameters that was sent. */
    fun param(vararg names: String): String = names.map { param(it) }.firstOrNull { it.isNotEmpty() } ?: ""

    /** A password field: the app sends it Base64-encoded; a form decoder may have turned '+' into ' '. */
    fun password(name: String): String? = try {
        String(java.util.Base64.getMimeDecoder().decode(param(name).replace(' ', '+')), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) { null }

    fun account(): Account? = backend.byToken(param("token"))

    fun ok(result: Any? = "", message: String = "success") = envelope("1", message, result)

    fun fail(message: String, status: String = "2", result: Any? = null) = envelope(status, message, result)

    /** The answer for a call that needs a logged-in account and got no valid token. */
    fun loginExpired() = fail("Login expired, please log in again", "ECM0008")

    fun envelope(status: String, message: String, result: Any?) =
        json(rec("status" to status, "message" to message, "result" to result))

    fun json(value: Any?): MockResponse = MockResponse()
        .setHeader("Content-Type", "application/json;charset=utf-8")
        .setBody(JSON.toJSONString(value))
}
