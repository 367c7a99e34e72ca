/*
 * Checks startRequest, which looks up an interface name to choose the HTTP method and path, then
 * runs the request through OkGo with a JsonCallback. The callback's steps are logged as strings in
 * events. A request that is sent logs start with its address and ends with finish. A name it
 * cannot send logs only finish.
 */
package com.dalmefen.cloudpc.http

import android.os.Looper
import com.dalmefen.cloudpc.utils.addMac
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** startRequest: the interface table picks method and address; a name it cannot send only finishes. */
@RunWith(RobolectricTestRunner::class)
class StartRequestTest {
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        standin.Servers.start()
        // OkGo is given the app's shared client, so requests go to the servers started above.
        OkGo.getInstance().init(RuntimeEnvironment.getApplication()).setOkHttpClient(Httpclient.client)
    }

    private fun callback() = object : JsonCallback<String>() {
        override fun onStart(request: Request<String, out Request<*, *>>?) {
            super.onStart(request)
            events += "start ${request?.url}"
        }

        override fun onSuccess(response: Response<String>?) {
            events += "success"
        }

        override fun onFinish() {
            events += "finish"
        }
    }

    @Test
    fun aTableNameIsSentToItsPathOnTheApiHost() {
        startRequest("deleteGameKeyCollection", addMac("logId" to "1"), callback = callback())
        val end = System.currentTimeMillis() + 10_000
        // The callbacks run on the main looper, which moves on only when idled, so it is idled
        // every 10 ms for up to 10 s.
        while ("finish" !in events && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The table name becomes its path under key on the API host, with .json appended.
        assertEquals("start https://api.service.example//key/deleteGameKeyCollection.json", events.first())
        assertEquals("finish", events.last())
    }

    @Test
    fun anUnknownNameOrANonHttpMethodFinishesWithoutARequest() {
        startRequest("noSuchInterface", addMac(), callback = callback())
        startRequest("communityPath", addMac(), callback = callback())
        shadowOf(Looper.getMainLooper()).idle()
        // Neither name sends anything, so onStart never runs and each call logs only finish.
        assertEquals(listOf("finish", "finish"), events)
    }
}
