/*
 * Checks how GooglePayUtil and PayPalUtil poll the server for a payment's state, and how billing
 * results reach the listener. The test implements both listener interfaces and records each call
 * as a word in calls, so the assertions compare the order of those words. RxJava's computation
 * scheduler is swapped for a TestScheduler, so poll time passes only through pass, while single
 * and main-thread work runs at once on the calling thread.
 */
package com.dalmefen.cloudpc.pay.paypal

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.waitUntil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.Servers
import java.util.concurrent.TimeUnit

/** The rules of the payment polls and of the billing results, against the stand-in payment hosts (WebRoutes.kt). */
@RunWith(RobolectricTestRunner::class)
class PaymentTest : OnGooglepalListener, OnPaypalListener {
    private val calls = mutableListOf<String>()
    private val clock = TestScheduler()

    @Before fun setUp() {
        Servers.start()
        Servers.reset()
        LoginManager.token = Servers.backend.logIn(Servers.backend.account(Backend.DEMO_EMAIL)!!).token
        // The polls' clock is the test's; their answers reach the listener at once.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After fun tearDown() {
        // Undoes the scheduler swaps so they do not carry over into other tests in the same JVM.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Lets [seconds] of polling pass (a poll at once, then one every 5 s). */
    private fun pass(seconds: Long) = clock.advanceTimeBy(seconds, TimeUnit.SECONDS)

    @Test
    fun googlePayCheckGivesUpAfter31UnverifiedAnswers() {
        GooglePayUtil(Robolectric.buildActivity(Activity::class.java).get(), this).startCheckGooglePayOrder("GPA.0001")
        // Polls at 0, 5, …, 145 s make 30 unverified answers; the 31st, at 150 s, ends the check
        // with hide then timeout.
        pass(145)
        assertEquals(listOf("progress"), calls)
        pass(5)
        assertEquals(listOf("progress", "hide", "timeout"), calls)
        // No calls in a further 60 s show that polling stopped after it gave up.
        pass(60)
        assertEquals(3, calls.size)
    }

    @Test
    fun billingErrorsReachTheListenerExceptAnUnavailableOrOwnedItem() {
        val util = GooglePayUtil(Robolectric.buildActivity(Activity::class.java).get(), this)
        // An owned item is looked up to be consumed (the store does not answer here), not reported as failed.
        val expected = mapOf(BillingResponseCode.BILLING_UNAVAILABLE to "failed 3", BillingResponseCode.SERVICE_TIMEOUT to "failed -3",
            BillingResponseCode.ITEM_UNAVAILABLE to null, BillingResponseCode.ITEM_ALREADY_OWNED to null)
        // The failed code passed on is the billing response code itself; listOfNotNull turns a
        // null expectation into no call at all.
        for ((code, call) in expected) {
            calls.clear()
            util.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), null)
            assertEquals("code $code", listOfNotNull(call), calls)
        }
    }

    @Test
    fun aPurchaseFromTheStoreIsReportedAndStaysUnpaidUntilTheCheckGivesUp() {
        val util = GooglePayUtil(Robolectric.buildActivity(Activity::class.java).get(), this)
        // purchaseState 1 is a completed purchase in the billing library's JSON.
        val purchase = Purchase("""{"orderId":"GPA.0002","purchaseState":1,"purchaseToken":"t2","productId":"plan1"}""", "sig")
        util.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        // By the first listener call, the purchase has already reached the server's
        // googlePurchases.
        waitUntil { calls.isNotEmpty() }
        assertEquals(setOf("GPA.0002"), Servers.backend.account(Backend.DEMO_EMAIL)!!.googlePurchases.keys)
        // The server never verifies it, so the check times out at 150 s as in the first test, with
        // no success.
        pass(150)
        assertEquals(listOf("progress", "hide", "timeout"), calls)
    }

    @Test
    fun payPalPollStopsWhenTheOrderIsPaidOrAfter301UnpaidAnswers() {
        PayPalUtil(this).startPay("", "NO20240001")
        // Polls at 0, 5, …, 1495 s make 300 unpaid answers; the 301st, at 1500 s, gives up.
        pass(1495)
        assertEquals(listOf("progress"), calls)
        pass(5)
        assertEquals(listOf("progress", "hide", "timeout"), calls)

        // Second run: the order is marked paid (status "2") after the polls at 0, 5 and 10 s, so
        // the poll at 15 s sees it paid.
        calls.clear()
        PayPalUtil(this).startPay("", "NO20240001")
        pass(10)
        Servers.backend.account(Backend.DEMO_EMAIL)!!.orders.first { it["ordernumber"] == "NO20240001" }["status"] = "2"
        pass(5)
        // On a paid answer, success comes before hide, and no call in the next 60 s shows that
        // polling ended.
        assertEquals(listOf("progress", "success", "hide"), calls)
        pass(60)
        assertEquals(3, calls.size)
    }

    /**
     * Both utils record the same words, so each test runs one of them at a time.
     */
    override fun onGooglePayFailed(code: Int) { calls += "failed $code" }
    override fun onGooglePaySuccess() { calls += "success" }
    override fun onGoogleShowProgressDialog() { calls += "progress" }
    override fun onGoogleHideProgressDialog() { calls += "hide" }
    override fun onGooglePayTimeOut() { calls += "timeout" }
    override fun onShowProgressDialog() { calls += "progress" }
    override fun onHideProgressDialog() { calls += "hide" }
    override fun onPaySuccess() { calls += "success" }
    override fun onPayFailed() { calls += "failed" }
    override fun onPayTimeOut() { calls += "timeout" }
}
