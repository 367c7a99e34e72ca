/*
 * Robolectric tests of WebActivity's pages and of the JavaScript bridge those pages call. A page
 * is opened with an intent carrying action "url" and a weburl built by StartRoutes.page. press
 * takes the "_dsbridge" interface registered on the shadow WebView and calls a bridge method
 * synchronously, as page script does, returning any immediate answer. answer runs pending
 * main-looper work, then reads the last script the app evaluated, which holds the page's later
 * "window.answer(...)" callback. Fragment tests instead check the weburl of the intent the
 * fragment started. Tests that replace Rx schedulers are undone after every test.
 */
package com.dalmefen.cloudpc.activity.web

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.permission.PermissionActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.computers.row
import com.dalmefen.cloudpc.computers.show
import com.dalmefen.cloudpc.computers.tap
import com.dalmefen.cloudpc.fragment.home.HomeFragment
import com.dalmefen.cloudpc.fragment.my.MyFragment
import com.dalmefen.cloudpc.fragment.using.UsingFragment
import com.dalmefen.cloudpc.orders.ScreenTest
import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.toastText
import com.dalmefen.cloudpc.waitUntil
import com.android.billingclient.api.BillingClient
import org.robolectric.shadows.ShadowDialog
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.STATIC
import standin.StartRoutes
import java.util.concurrent.TimeUnit

/** WebActivity's pages, and their JavaScript bridge called as the stand-in's pages call it (WebRoutes.kt). */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest : ScreenTest() {

    /**
     * Some tests install their own RxJava and RxAndroid schedulers, and resetting here stops a
     * test clock leaking into later tests.
     */
    @After fun resetRx() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun page(name: String) = open(WebActivity::class.java, "action" to "url", "weburl" to StartRoutes.page(name))

    /**
     * The WebView has no id of its own and is taken as the first child of webviewcontainer.
     */
    private fun web(screen: Activity) = screen.findViewById<FrameLayout>(R.id.webviewcontainer).getChildAt(0) as WebView

    /** Presses a page button: calls [method] through window._dsbridge.call as the page's script does; what it answers at once. */
    private fun WebActivity.press(method: String, argument: String): String? =
        (shadowOf(web(this)).getJavascriptInterface("_dsbridge") as com.dalmefen.cloudpc.view.dsbridge.DWebView.Bridge)
            .call(method, argument, "answer")

    /** What the app answered the page later, through the page's callback. */
    private fun WebActivity.answer(): String? {
        // Callbacks the app posts to the main thread run only when the looper idles, so this has
        // to happen before the script is read.
        shadowOf(Looper.getMainLooper()).idle()
        // For a script such as window.answer("abc") this yields "abc" with its quotes, which is
        // why assertions compare against JSON-quoted strings. It is null while no script has been
        // evaluated.
        return shadowOf(web(this)).lastEvaluatedJavascript?.substringAfter("window.answer(")?.removeSuffix(")")
    }

    /** The page that the screen of [fragment] opened in WebActivity. */
    private fun opened(fragment: Fragment): String {
        // nextStartedActivity consumes the intent, so successive calls in one test each see the
        // next start.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("weburl")!!
    }

    @Test
    fun theMessageIconOpensTheMessageCentre() {
        val home = show(HomeFragment())
        tap(home.requireView().findViewById(R.id.home_message))
        assertEquals(StartRoutes.page("newcenter"), opened(home))
    }

    @Test
    fun anOfferCardOpensItsPlanOrItsOfferPage() {
        val home = show(HomeFragment())
        val list = home.requireView().findViewById<RecyclerView>(R.id.home_personal_rl)
        tap(row(list, "Cloud PC plan 1").findViewById(R.id.home_free_button))
        // The two cards open different pages: plan 1 opens hostdetails with its id s1 appended,
        // and plan 2 opens drawhome with cfg2.
        assertEquals(StartRoutes.page("hostdetails") + "s1", opened(home))
        tap(row(list, "Cloud PC plan 2").findViewById(R.id.home_free_button))
        assertEquals(StartRoutes.page("drawhome") + "cfg2", opened(home))
    }

    @Test
    fun theServiceIconOpensCustomerService() {
        val using = show(UsingFragment())
        tap(using.requireView().findViewById(R.id.using_custmservice))
        assertEquals(StartRoutes.page("im"), opened(using))
    }

    @Test
    fun theRunningHoursRowOpensItsBillingPage() {
        val my = show(MyFragment())
        tap(row(my.requireView().findViewById(R.id.myfragemnt_menulist), "Running Hours Billing"))
        assertEquals(StartRoutes.page("running"), opened(my))
    }

    @Test
    fun thePageGetsTheTokenAndALoginCallbackWaitsForTheLogin() {
        val screen = page("im")
        assertEquals(LoginManager.token, screen.press("androidGetToken", "{}"))
        val token = LoginManager.token
        // With the token emptied, the login callback cannot answer yet, so answer stays null.
        LoginManager.token = ""
        screen.press("androidLogincallback", "{}")
        assertNull(screen.answer())
        LoginManager.token = token
        // With the token restored, event 14 makes the waiting callback answer the page with that
        // token as a quoted string.
        EventManager.sendEvent(Event(14, ""))
        waitUntil { screen.answer() == "\"$token\"" }
        screen.press("openUrl", "\"${StartRoutes.page("frequently")}\"")
        assertEquals(StartRoutes.page("frequently"), shadowOf(screen).nextStartedActivity.getStringExtra("weburl"))
        screen.press("showBigImage", """{"index":0,"imgurls":["$STATIC/img/prize.png"],"imgsThumbnail":["$STATIC/img/prize.png"]}""")
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.showbigimageview).visibility)
        screen.press("androidStartUsing", "{}")
        // androidStartUsing closes the web screen rather than opening another.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun zoneSpeedsAreMeasuredAgainstEachZoneServerAndAnUnreachableOneGets999() {
        // An unresolvable host for the zone at index 1 makes that zone unreachable. The test
        // expects it to be named Virginia and to be timed "999".
        backend.zones[1]["serverip"] = "no-server.invalid"
        val screen = page("running")
        screen.press("androidAreaSpeed", "{}")
        // Measuring every zone can take long, so this wait is allowed 20 seconds.
        waitUntil(20_000) { screen.answer() != null }
        // The answer is a JSON string whose content is itself a JSON array, so it is parsed twice.
        val zones = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.parse(screen.answer()) as String)
        val times = zones.associate { (it as Map<*, *>)["zonename"] to it["time"] as String }
        assertTrue(times["Frankfurt"]!!.toInt() < 999)
        assertEquals("999", times["Virginia"])
    }

    @Test
    fun theRateTaskIsDoneOnlyAfterMoreThanTenSecondsInTheStore() {
        // A controller is kept instead of using open, so the test can pause, stop and restart the
        // activity like a trip to the store and back.
        val controller = org.robolectric.Robolectric.buildActivity(WebActivity::class.java,
            Intent().putExtra("action", "url").putExtra("weburl", StartRoutes.page("lottery"))).setup()
        val screen = controller.get()
        screen.press("androidAppStore", """{"dailytaskid":"rate"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // The rate task sends the user to the market URI of the app's own package.
        assertEquals("market://details?id=${screen.packageName}", shadowOf(screen).nextStartedActivity.dataString)
        controller.pause().stop()
        controller.restart().resume()
        // Coming back at once still answers "true" to the page, but no task is recorded as done.
        assertEquals("\"true\"", screen.answer())
        assertTrue(demo.tasksDone.isEmpty())
        controller.pause().stop()
        // This real sleep of 10.1 seconds is just over the ten seconds the store visit must last
        // for the task to count.
        Thread.sleep(10_100)
        controller.restart().resume()
        waitUntil { demo.tasksDone == listOf("rate") }
    }

    @Test
    fun aGooglePlayPurchaseEndsUnpaidAtPlayServicesAndAFailedOneTellsThePage() {
        val screen = page("hostdetails")
        screen.press("startGooglePay", """{"cpOrder":"NO20240001","productId":"cloudpc_plan_1","paytype":"0"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // Starting the purchase shows a dialog, records no purchase and gives the page no answer
        // yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(demo.googlePurchases.isEmpty())
        assertNull(screen.answer())
        // As GooglePayUtil reports a purchase the user cancelled in the store.
        screen.onGooglePayFailed(BillingClient.BillingResponseCode.USER_CANCELED)
        assertEquals("\"false\"", screen.answer())
        assertEquals(screen.getString(R.string.cancel), toastText())
    }

    @Test
    fun aPayPalOrderLeftUnpaidIsReportedUnpaidToThePage() {
        val clock = TestScheduler()
        // The computation scheduler becomes a TestScheduler, so the PayPal wait moves only on
        // advanceTimeBy. The single and main schedulers run work inline on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val screen = page("continuepayment")
        screen.press("startPayPal", """{"orderNumber":"NO20240001","paypalNum":"9.9"}""")
        // After 1495 of the 1500 seconds (25 minutes) nothing is answered yet, and the final 5
        // seconds make the app report "false".
        clock.advanceTimeBy(1495, TimeUnit.SECONDS)
        assertNull(screen.answer())
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals("\"false\"", screen.answer())
    }

    @Test
    fun aPageWithAShortColourOpens() {
        val screen = open(WebActivity::class.java, "action" to "url", "weburl" to StartRoutes.page("home") + "&color=#fff")
        // A URL ending in a three-digit colour is loaded unchanged.
        assertEquals(StartRoutes.page("home") + "&color=#fff", shadowOf(web(screen)).lastLoadedUrl)
    }

    @Test
    fun theTermsOpenInTheirOwnPage() {
        val consent = open(PermissionActivity::class.java)
        val text = consent.findViewById<android.widget.TextView>(R.id.text2)
        (text.text as android.text.Spanned).getSpans(0, text.length(), android.text.style.ClickableSpan::class.java)[0].onClick(text)
        val terms = opened(consent)
        assertEquals(StartRoutes.page("use_of_terms"), shadowOf(terms.findViewById<WebView>(R.id.wv_webview)).lastLoadedUrl)
    }
}
