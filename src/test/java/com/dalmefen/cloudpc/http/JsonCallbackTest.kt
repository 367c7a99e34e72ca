/*
 * Checks how JsonCallback.convertResponse turns a JSON body into a result. Status "1" is parsed
 * into the callback's declared type, any other status throws MyException carrying the status and
 * message, and a String callback gets the body unchanged. Each callback is an anonymous subclass,
 * so its type argument is kept for the parse.
 */
package com.dalmefen.cloudpc.http

import com.dalmefen.cloudpc.appdata.UserInfoEntity
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class JsonCallbackTest {

    /**
     * A 200 response whose JSON body is the given text.
     */
    private fun response(body: String): Response = Response.Builder()
        .request(Request.Builder().url("https://api.service.example//sys/getUserInfo.json").build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(ResponseBody.create(MediaType.parse("application/json"), body))
        .build()

    @Test
    fun successStatusParsesTheDeclaredType() {
        val callback = object : JsonCallback<ComResult<UserInfoEntity>>() {}
        val result = callback.convertResponse(response(
            """{"status":"1","message":"ok","result":{"id":"7","nickName":"neo","isPassword":"1"}}"""))
        assertEquals("7", result.result?.id)
        assertEquals("neo", result.result?.nickName)
        assertEquals("1", result.result?.isPassword)
    }

    @Test
    fun otherStatusBecomesMyExceptionWithStatusAndMessage() {
        val callback = object : JsonCallback<SimpleResult>() {}
        try {
            callback.convertResponse(response("""{"status":"ECM0008","message":"login expired"}"""))
            fail("no exception")
        } catch (e: MyException) {
            assertEquals("ECM0008", e.errorBean.status)
            assertEquals("login expired", e.errorBean.message)
        }
    }

    @Test
    fun stringCallbackGetsTheRawBodyWhateverTheStatus() {
        val body = """{"status":"4","message":"bind","result":{"token":"t"}}"""
        // The status is 4, not 1, yet the String callback returns the body unparsed.
        assertEquals(body, object : JsonCallback<String>() {}.convertResponse(response(body)))
    }
}
