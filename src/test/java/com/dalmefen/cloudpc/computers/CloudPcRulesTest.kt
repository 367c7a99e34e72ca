/*
 * Robolectric tests of the rules behind the Cloud PC and Data volume screens. ComputerAdapter and
 * DiskAdapter rows are created and bound directly, so each status's buttons can be read without a
 * screen. JobManager's job polling and its PC-readiness countdowns are driven while a listener
 * registered with EventManager records every event sent. The assertions rest on event types 18, 26
 * and 27 and on their data.
 */
package com.dalmefen.cloudpc.computers

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.view.ContextThemeWrapper
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.fragment.computer.ComputerAdapter
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import com.dalmefen.cloudpc.fragment.disk.DiskAdapter
import com.dalmefen.cloudpc.fragment.disk.DiskData
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.SubscriberListener
import com.dalmefen.cloudpc.view.ComputerDownTimeButton
import com.dalmefen.cloudpc.waitUntil
import com.lzy.okgo.OkGo
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the Cloud PC and Data volume screens rest on: the state of each row's buttons, and the job and readiness timers. */
@RunWith(RobolectricTestRunner::class)
class CloudPcRulesTest {

    /**
     * The parent carries the app's theme, so row layouts inflate as they do in the app.
     */
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    private fun pcRow(status: String): BaseViewHolder {
        // A one-item adapter is created and position 0 is bound, giving the row exactly as a list
        // would show it.
        val adapter = ComputerAdapter(mutableListOf(ComputerItemBean(computerid = "pc9", showStatus = status)))
        return adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
    }

    private fun diskRow(status: String): BaseViewHolder {
        val adapter = DiskAdapter(mutableListOf(DiskData(diskid = "d9", disksize = "50", diskusesize = "10", showStatus = status)))
        return adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }
    }

    private fun BaseViewHolder.button(id: Int) = getView<android.widget.TextView>(id)

    @Test
    fun aPcsStateGivesItsButton() {
        // Status "3" shows Connect, the same as "1".
        val expected = mapOf("0" to "Start", "1" to "Connect", "-1" to "Reboot", "-2" to "Renew", "3" to "Connect")
        expected.forEach { (status, text) -> assertEquals(status, text, pcRow(status).button(R.id.item_go_computer).text.toString()) }
        assertEquals(View.VISIBLE, pcRow("1").getView<View>(R.id.item_computer_charging).visibility)
        assertEquals(View.VISIBLE, pcRow("0").getView<View>(R.id.item_computer_timestatus).visibility)
        assertEquals(View.INVISIBLE, pcRow("1").getView<View>(R.id.item_computer_timestatus).visibility)
    }

    @Test
    fun aVolumesStateGivesItsButtons() {
        // state: mount shown/enabled, unmount shown/enabled, repair shown, expand enabled
        val expected = mapOf("0" to "11 00 0 1", "1" to "00 11 0 1", "2" to "00 10 0 0", "3" to "10 00 0 0", "-1" to "00 00 1 0")
        expected.forEach { (status, states) ->
            val row = diskRow(status)
            fun shown(id: Int) = if (row.button(id).visibility == View.VISIBLE) "1" else "0"
            fun enabled(id: Int) = if (row.button(id).isEnabled) "1" else "0"
            val actual = shown(R.id.item_disk_mount) + enabled(R.id.item_disk_mount) + " " + shown(R.id.item_disk_unmount) +
                enabled(R.id.item_disk_unmount) + " " + shown(R.id.item_disk_repair) + " " + enabled(R.id.item_disk_add)
            assertEquals(status, states, actual)
        }
        // With 10 of 50 used, the bar shows 10 / 50 = 20 percent.
        assertEquals(20, diskRow("1").getView<android.widget.ProgressBar>(R.id.item_disk_progressbar).progress)
    }

    /** The events the app sends from now on. */
    private fun events(): MutableList<Event> = mutableListOf<Event>().also { list ->
        EventManager.register(object : SubscriberListener { override fun onEvent(event: Event) { list += event } })
    }

    @Test
    fun aJobIsPolledUntilItIsDoneThenReportedOnce() {
        val backend = demoLoggedIn()
        // With a 4-second delay, the job is not done at the first polls, so at 3.5 seconds no
        // event 18 has been sent.
        backend.jobDelayMillis = 4_000
        val events = events()
        val job = backend.newJob(backend.accounts[0]) {}
        JobManager.startJob(job)
        settle(3_500)
        assertTrue(events.none { it.eventType == 18 })
        waitUntil { events.any { it.eventType == 18 } }
        // A further 4 seconds shows that polling stops after the job is done: event 18 came
        // exactly once, carrying the job.
        settle(4_000)
        assertEquals(listOf<Any?>(job), events.filter { it.eventType == 18 }.map { it.data })
    }

    @Test
    fun aVolumeJobPolledWhileOfflineStopsQuietly() {
        demoLoggedIn()
        val errors = mutableListOf<Throwable>()
        // Errors that reach RxJava's global handler are collected, so the test can require there
        // were none.
        RxJavaPlugins.setErrorHandler { errors += it }
        val proxyPort = System.getProperty("https.proxyPort")
        // Nothing answers on port 1, as when the device is offline.
        System.setProperty("https.proxyPort", "1")
        // Pooled connections are evicted so the poll has to connect again through the unreachable
        // proxy port.
        OkGo.getInstance().okHttpClient.connectionPool().evictAll()
        JobManager.startDiskJob("job-offline")
        settle(2_000)
        // The proxy port is restored and the error handler reset before asserting, so a failure
        // leaves neither behind.
        System.setProperty("https.proxyPort", proxyPort)
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun aPcNotReadyCountsDownThenHidesItsCountdown() {
        val events = events()
        JobManager.startComputerDownTimer("pc9", 2)
        // Starting a 2-second countdown first sends event 26 with the id and the seconds joined by
        // "_".
        assertEquals("pc9_2", events.first { it.eventType == 26 }.data)
        // After 3 seconds of looper time the countdown has run out. Its last event is 27 with the
        // bare id, and the timer is gone from computerCurTimerMap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("pc9", events.last().data)
        assertEquals(27, events.last().eventType)
        assertTrue("pc9" !in JobManager.computerCurTimerMap)
    }

    @Test
    fun aCountdownShowsOnlyOnItsOwnPcsButton() {
        val button = pcRow("0").getView<ComputerDownTimeButton>(R.id.item_gocomputertimebtn)
        EventManager.register(button)
        JobManager.startComputerDownTimer("pc9", 30)
        // "pc90" begins with "pc9", so its countdown checks that the button follows only its exact
        // id.
        JobManager.startComputerDownTimer("pc90", 20)
        JobManager.cancelComputerTimer("pc90")
        assertEquals("进入云电脑(30)", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
        EventManager.unRegister(button)
        // The button is unregistered and all timers cancelled, so nothing keeps ticking into later
        // tests.
        JobManager.cancelAllComputerTimer()
    }
}
