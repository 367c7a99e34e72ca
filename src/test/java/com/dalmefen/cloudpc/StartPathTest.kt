/*
 * Drives the app's start screens under Robolectric against the local Servers backend:
 * SplashActivity picks the next screen, MainActivity loads its tabs, reports and version check,
 * and JobManager polls a job. Each test resets the backend and the ad map first, then sets
 * LoginManager's flags to pose as a first or a later start. Answers arrive on other threads, so
 * waitFor turns the main looper by hand until the screen reflects them. The next helper reads, and
 * uses up, what an activity started.
 */
package com.dalmefen.cloudpc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.activity.permission.PermissionActivity
import com.dalmefen.cloudpc.activity.splash.SplashActivity
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.SubscriberListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.Routes
import standin.Servers
import standin.StartRoutes
import java.io.File
import java.time.Duration

/** The start path, from SplashActivity and MainActivity with the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartPathTest {

    /**
     * Runs before every test; the servers are started first and then reset, so state left by one
     * test is cleared before the next.
     */
    @Before
    fun servers() {
        Servers.start()
        Servers.reset()
        com.dalmefen.cloudpc.http.XrAdUtil.adMap.clear() // a fresh start has no ad list: the waits for it wait for this test's answer
    }

    /**
     * JUnit runs this after every test, passed or failed, so JobManager's jobs and outstanding
     * calls end before the next test starts.
     */
    @After
    fun stopJobs() {
        JobManager.cancel()
        cancelCalls()
    }

    /** Runs the main looper, with its clock, until the condition holds; requests answer on other threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The 30 s limit is wall time; each pass advances the looper's clock by 50 ms and then
        // sleeps 10 ms so the request threads can answer, so main-looper timers run faster than
        // real time.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Pops the oldest start recorded for the activity, so two calls on one activity return two
     * different intents, or null once none is left.
     */
    private fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun laterRun() {
        // Poses as a later start: consent already given and the first-open flag cleared, which
        // sends the splash straight to MainActivity.
        LoginManager.isPermissionOpen = true
        LoginManager.isFirstOpen = false
    }

    private fun splash(data: String? = null): SplashActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        // setAction returns the same Intent, so the URI lands on it too; with data the splash is
        // opened as a VIEW link would open it.
        if (data != null) intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(data)
        // Only onCreate runs, and the tests read the started screen right after it, so the splash
        // routes during creation.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).create().get()
    }

    @Test
    fun firstStartLoadsTheConfigSeedsTheSettingsAndAsksForConsent() {
        val activity = splash()
        // Without laterRun the flags are those of a first start, and that start goes to the
        // consent screen.
        assertEquals(PermissionActivity::class.java.name, next(activity)?.component?.className)
        // The config answer arrives on another thread; the count reaching 1 is the sign that it
        // was applied.
        waitFor("the start-up config") { LoginManager.conectTipDialogTimes == 1 }
        assertEquals(StartRoutes.page("use_of_terms"), PubParam.officeUrl?.use_of_terms)
        // keyboardHideDuration reads 5 once the settings are seeded from that config.
        assertEquals(5, LoginManager.keyboardHideDuration)
    }

    @Test
    fun theStartPageAdIsFetchedThenShownWithItsCountdownAtTheNextStart() {
        laterRun()
        assertEquals(MainActivity::class.java.name, next(splash())?.component?.className)
        // The ad image is saved under filesDir/ads with the name kept in adPicName, so both must
        // be present before the next start can show it.
        val ads = File(RuntimeEnvironment.getApplication().filesDir, "ads")
        waitFor("the ad image") { LoginManager.adPicName.isNotBlank() && File(ads, LoginManager.adPicName).exists() }

        // setup runs the lifecycle through resume; with the image on disk this start shows the ad
        // instead of moving on.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adimagem).visibility)
        assertEquals("3", activity.findViewById<TextView>(R.id.gomaintime).text.toString())
        // Nothing is started while the countdown runs; waitFor then advances the looper clock 50
        // ms per pass, so the countdown runs out without real waiting.
        assertNull(next(activity))
        waitFor("the end of the countdown") { next(activity)?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun anOldVersionLearnsOfTheUpdateAndTheNewestGetsThePoster() {
        laterRun()
        splash()
        // This splash only loads the ad list; both MainActivity starts below come after it has
        // arrived.
        waitFor("the ad list") { com.dalmefen.cloudpc.http.XrAdUtil.loadAd("2") != null }
        // With an old version name the version check answers isNewest 0.
        LoginManager.appverionName = "0.9.0"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the version check") { Consts.versionEntity?.version == Servers.backend.latestVersion }
        assertEquals(0, Consts.versionEntity?.isNewest)
        // An outdated app shows no dialog at all, not even the poster.
        assertNull(ShadowDialog.getLatestDialog())

        // Now the installed version equals the latest one, so the check answers isNewest 1 and the
        // poster dialog is shown.
        LoginManager.appverionName = Servers.backend.latestVersion
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the poster") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.poster_img) != null }
        assertEquals(1, Consts.versionEntity?.isNewest)
    }

    @Test
    fun mainReportsTheAppOpenAndClose() {
        laterRun()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // appReports keeps each report's fields as a map; the open report is the one whose status
        // is "1".
        waitFor("the open report") { Servers.backend.appReports.any { it["status"] == "1" } }
        // Running pause, stop and destroy in that order is what makes MainActivity send the report
        // with status "2".
        controller.pause().stop().destroy()
        waitFor("the close report") { Servers.backend.appReports.any { it["status"] == "2" } }
        // The earliest report must carry source "google" and appType "phone".
        assertEquals(listOf("google", "phone"), Servers.backend.appReports[0].let { listOf(it["source"], it["appType"]) })
    }

    @Test
    fun aDeepLinkOpensItsPageThroughMain() {
        laterRun()
        // The link's url parameter is handed on: the splash starts MainActivity, not the web page
        // itself.
        val main = next(splash("cloudpc://open?url=https://static.example/page/x"))!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // Main is built from the splash's own intent, so the url reaches it as on a real start,
        // and Main then starts WebActivity with it under weburl.
        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        val web = next(activity)!!
        assertEquals("com.dalmefen.cloudpc.activity.web.WebActivity", web.component?.className)
        assertEquals("https://static.example/page/x", web.getStringExtra("weburl"))
    }

    @Test
    fun aDeepLinkKeepsTheOtherParametersOfItsUrlAndWaitsForConsentOnTheFirstStart() {
        // On a first start the link still leads to consent first.
        assertEquals(PermissionActivity::class.java.name, next(splash("cloudpc://open?url=https://static.example/page/x"))?.component?.className)
        laterRun()
        // A plain query parse would split at & and make id its own parameter; the url extra must
        // instead keep everything after url=, here the page address followed by &id=7.
        val main = next(splash("cloudpc://open?url=https://static.example/page/x&id=7"))!!
        assertEquals("https://static.example/page/x&id=7", main.getStringExtra("url"))
    }

    @Test
    fun aDeepLinkOnTheFirstStartReachesTheGuideWithItsUrl() {
        val link = "cloudpc://open?url=https://static.example/page/x"
        // The consent screen is built from the intent the splash started, so it carries the link's
        // url.
        val consent = Robolectric.buildActivity(PermissionActivity::class.java, next(splash(link))).setup().get()
        // Agreeing passes the url on to the next screen.
        consent.findViewById<View>(R.id.agree).performClick()
        assertEquals("https://static.example/page/x", next(consent)?.getStringExtra("url"))
        assertEquals("https://static.example/page/x", next(splash(link))?.getStringExtra("url")) // consent given, guide not yet seen
    }

    @Test
    fun aFailedVersionCheckCountsAsNoUpdate() {
        laterRun()
        splash()
        waitFor("the ad list") { com.dalmefen.cloudpc.http.XrAdUtil.loadAd("2") != null }
        // From here the version check fails with Busy, for this test only.
        Routes.api("sys/checkVersion.json") { this.fail("Busy") }
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // The poster still shows, so a failed check is handled as if the app were newest.
            waitFor("the poster") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.poster_img) != null }
        } finally {
            // Registering the start routes again puts back the normal answers even when the wait
            // above fails.
            StartRoutes.register()
        }
    }

    /**
     * Logs the demo account in on the backend and keeps its token in LoginManager, as a finished
     * login does; the returned account holds the same token.
     */
    private fun logIn() = Servers.backend.logIn(Servers.backend.account(Backend.DEMO_EMAIL)!!).also { LoginManager.token = it.token }

    /** Taps the view showing that text, as a finger does: on its first clickable parent. */
    private fun tapText(activity: Activity, text: String) {
        // Flattens the view tree depth first, each parent before its children.
        fun all(view: View): List<View> = listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // first throws when no TextView shows exactly that text.
        var view: View? = all(activity.window.decorView).first { (it as? TextView)?.text?.toString() == text }
        // Climbs from the text up through its parents until one takes clicks, so a label inside a
        // clickable tab taps the tab.
        while (view != null && !view.isClickable) view = view.parent as? View
        // If no view up to the root is clickable, view is null here and !! throws.
        view!!.performClick()
    }

    @Test
    fun theHomeTabShowsTheBannersTheOffersAndTheUnreadNotices() {
        laterRun()
        logIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each wait reads the view again on every pass, since the lists fill only when the backend
        // answers.
        waitFor("the offers") { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.home_personal_rl).adapter!!.itemCount == 2 }
        waitFor("the banners") { activity.findViewById<com.youth.banner.Banner<*, *>>(R.id.home_banner).realCount == 2 }
        waitFor("the unread mark") { activity.findViewById<View>(R.id.home_messagewaring).visibility == View.VISIBLE }
    }

    @Test
    fun theMyTabShowsTheProfileOfTheUserLoggedIn() {
        laterRun()
        // The name is set on the server before the screen exists, so the My tab can only show it
        // by fetching it.
        logIn().profile["nickName"] = "Neo"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The My tab is reached by tapping its label, as a user would.
        tapText(activity, "My")
        waitFor("the profile") { activity.findViewById<TextView>(R.id.myfragment_name_tv)?.text?.toString() == "Neo" }
        // The fetched name is also kept in LoginManager.
        assertEquals("Neo", LoginManager.nickname)
    }

    @Test
    fun aPolledJobAnnouncesItsEndOnce() {
        val account = logIn()
        Servers.backend.jobDelayMillis = 0
        val jobId = Servers.backend.newJob(account) {}
        val ends = mutableListOf<Any?>()
        val listener = object : SubscriberListener {
            override fun onEvent(event: Event) {
                // Only events of type 18 are recorded, with their data; the test expects that data
                // to be the job's id.
                if (event.eventType == 18) ends += event.data
            }
        }
        EventManager.register(listener)
        try {
            // OkGo is set up with the app's Httpclient.client before startJob is called.
            com.lzy.okgo.OkGo.getInstance().init(RuntimeEnvironment.getApplication()).setOkHttpClient(com.dalmefen.cloudpc.http.Httpclient.client)
            JobManager.startJob(jobId)
            waitFor("the job's end") { ends.isNotEmpty() }
            // Exactly one entry: the end is announced once, carrying the job id.
            assertEquals(listOf<Any?>(jobId), ends)
            assertTrue(Servers.backend.jobs[jobId]!!.done)
        } finally {
            // The listener is removed even when an assertion fails, so it hears no events from
            // later tests.
            EventManager.unRegister(listener)
        }
    }
}
