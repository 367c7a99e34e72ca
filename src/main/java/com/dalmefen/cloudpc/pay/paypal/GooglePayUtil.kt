/*
 * Runs a Google Play Billing purchase from start to finish and then confirms it with the app's
 * server. startGooglePay checks Play services, connects the lazily built billing client, looks up
 * the product and opens the purchase screen. Results come back through onPurchasesUpdated, which
 * consumes each purchased item, posts it to the server and then polls the server every five
 * seconds for the order status. mPayType is set by startGooglePay and read later by
 * launchBillingFlow and queryPurchases. Every outcome is reported to the OnGooglepalListener
 * passed to the constructor.
 */
package com.dalmefen.cloudpc.pay.paypal

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.common.GoogleApiAvailability
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * context is cast to Activity in startGooglePay and launchBillingFlow, so it must be an Activity.
 * This object is also the billing client's PurchasesUpdatedListener, so purchase results for that
 * client come back to onPurchasesUpdated here.
 */
class GooglePayUtil(var context: Context, var onGooglepalListener: OnGooglepalListener) :
    PurchasesUpdatedListener {
    var TAG = "GooglePayUtil"
    private var statusDispose: Disposable? = null

    //校验订单超时时间2.5分钟
    private var checkOrderMax = 30
    /**
     * Goes up by one on each poll result other than 1, and polling stops once it reaches
     * checkOrderMax. Starting at -1, the 31st miss brings it to 30. With ticks at 0, 5, …, 150
     * seconds, that is the tick at 150 seconds.
     */
    private var checkOrderCount=-1
    /**
     * Holds the type from the most recent startGooglePay call, because billing callbacks that run
     * later read it to pick SUBS or INAPP.
     */
    private var mPayType = "0"//1 订阅，其他 一次性


    /**
     * Built on first access, which is the isReady log in startGooglePay, with this object as its
     * purchase listener. enablePendingPurchases lets the library deliver purchases in a pending
     * state. Those are then skipped by the PURCHASED checks below.
     */
    private val mBillingclient: BillingClient by lazy {
        BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Entry point for results of launchBillingFlow. A non-empty list is handled only when the code
     * is OK, and only purchases in the PURCHASED state are passed on to consumePurchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        LogUtil.i(TAG, "onPurchasesUpdated " + billingResult.debugMessage)
        if (list != null && list.isNotEmpty()) {
            if (billingResult.responseCode == BillingResponseCode.OK) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        LogUtil.d(
                            TAG,
                            "signature:${purchase.signature},signature:${purchase.orderId}"
                        )
                        consumePurchase(purchase)
                    }
                }
            }
        } else {
            // An empty or null list is turned into a listener failure code plus a toast. For
            // example, USER_CANCELED gives 1 and SERVICE_TIMEOUT gives -3. Codes not listed here,
            // including OK with an empty list, do nothing.
            when (billingResult.responseCode) {
                BillingResponseCode.SERVICE_TIMEOUT -> {
                    onGooglepalListener.onGooglePayFailed(-3)
                    CusToast.show(context, context.getString(R.string.service_timeout))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.SERVICE_TIMEOUT")

                }

                BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    onGooglepalListener.onGooglePayFailed(-2)
                    CusToast.show(context, context.getString(R.string.feature_not_supported))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED")
                }

                BillingResponseCode.SERVICE_DISCONNECTED -> {
                    onGooglepalListener.onGooglePayFailed(-1)
                    CusToast.show(context, context.getString(R.string.service_disconnected))
                    LogUtil.i(
                        TAG,
                        "responseCode:BillingClient.BillingResponseCode.SERVICE_DISCONNECTED"
                    )
                }

                BillingResponseCode.USER_CANCELED -> {
                    onGooglepalListener.onGooglePayFailed(1)
                    CusToast.show(context, context.getString(R.string.cancel))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.USER_CANCELED")
                }

                BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    onGooglepalListener.onGooglePayFailed(2)
                    CusToast.show(context, context.getString(R.string.service_unavailable))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE")
                }

                BillingResponseCode.BILLING_UNAVAILABLE -> {
                    onGooglepalListener.onGooglePayFailed(3)
                    CusToast.show(context, context.getString(R.string.billing_unavailable))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.BILLING_UNAVAILABLE")
                }

                BillingResponseCode.ITEM_UNAVAILABLE -> {
                    CusToast.show(context, context.getString(R.string.billing_unavailable))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.ITEM_UNAVAILABLE")
                }

                BillingResponseCode.DEVELOPER_ERROR -> {
                    onGooglepalListener.onGooglePayFailed(5)
                    CusToast.show(context, context.getString(R.string.developer_error))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.DEVELOPER_ERROR")
                }

                BillingResponseCode.ERROR -> {
                    onGooglepalListener.onGooglePayFailed(6)
                    CusToast.show(context, context.getString(R.string.pay_fail))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.ERROR")
                }

                // When the item is already owned, no failure is reported. Instead, the owned
                // purchases of the current mPayType are fetched and consumed, which then continues
                // into the server post and polling as usual.
                BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    queryPurchases()
                    CusToast.show(context, "消耗订单")
                    LogUtil.i(
                        TAG,
                        "responseCode:BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED"
                    )
                }

                BillingResponseCode.ITEM_NOT_OWNED -> {
                    onGooglepalListener.onGooglePayFailed(8)
                    CusToast.show(context, context.getString(R.string.item_not_owned))
                    LogUtil.i(TAG, "responseCode:BillingClient.BillingResponseCode.ITEM_NOT_OWNED")
                }
            }
        }
    }

    /**
     * Sends the login token and the purchase's string form, with a MAC added by addMac, to the
     * server endpoint. Only after the server accepts it does polling for that order's status
     * begin.
     */
    private fun googlePay(purchase: Purchase) {
        xryPostStartRequest(
            "google/googlePay.json",
            addMac(
                "token" to LoginManager.token,
                "signtureData" to purchase.toString()
            ),
            object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "onSuccess")
                    // A purchase with no orderId is polled with an empty string as its id.
                    startCheckGooglePayOrder(purchase.orderId ?: "")
                }

                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                    val exception = response.exception
                    // Only a MyException shows the server's message to the user. Other errors get
                    // just the base callback's handling, and no listener method is called.
                    if (exception is MyException) {
                        CusToast.show(context, "${exception.errorBean.message}")
                        LogUtil.i(TAG, "e：" + exception.message)
                    }
                }

            })
    }

    /**
     * Lists owned purchases of the type chosen by mPayType. Each purchased one goes through
     * consumePurchase, so it follows the same consume, post and poll path as a new purchase. A
     * result code other than OK, or an empty list, does nothing.
     */
    private fun queryPurchases() {
        mBillingclient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(
                if (mPayType =="1") {
                    BillingClient.ProductType.SUBS
                } else {
                    BillingClient.ProductType.INAPP
                }
            ).build()
        ) {
                billingResult, purchasesResult ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                if (purchasesResult.isNotEmpty()) {
                    for (purchase in purchasesResult) {
                        if (purchase != null) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                consumePurchase(purchase)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Consumes the purchase by its token so that a one-time item can be bought again. Every
     * consume result other than ERROR, including OK, moves on to googlePay. ERROR reports 6, the
     * same code as the billing ERROR branch.
     */
    private fun consumePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            LogUtil.i(
                "Tag",
                "消耗商品：商品id：${purchase.products}商品OrderId：${purchase.orderId}token:${purchase.purchaseToken}"
            )
            mBillingclient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build())
            { billingResult, purchaseToken ->
                if (billingResult.responseCode == BillingResponseCode.ERROR) {
                    onGooglepalListener.onGooglePayFailed(6);

                } else {
                    googlePay(purchase)
                    LogUtil.i(TAG,"消耗成功")

                }
            }
        }
    }

    private fun launchBillingFlow(cpOrder: String, productDetails: ProductDetails) {
        //发起支付流程
        mBillingclient.launchBillingFlow(
            (context as Activity),
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        if (mPayType =="1") {
                            // A subscription needs an offer token. The first subscription offer's
                            // token is used, or an empty string if the product has none.
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(
                                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken
                                        ?: ""
                                )
                                .build()
                        } else {
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                        }

                    )
                )
                .setObfuscatedAccountId(cpOrder)
                .build()
        )
    }

    /**
     * Asks Play for the details of the single product with the given id and type. It launches the
     * purchase screen for each returned product whose id matches. A code other than OK, or an
     * empty list, reports nothing to the listener.
     */
    private fun querySkuDetailsAsync(cpOrder: String, productId: String, paytype: String) {
        mBillingclient.queryProductDetailsAsync(
            QueryProductDetailsParams
                .newBuilder()
                .setProductList(
                    if (paytype == "1") {
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)//一次性type: BillingClient.ProductType.INAPP
                                .build()
                        )
                    } else {
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    }

                )
                .build()
        ) { billingResult, list ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                if (list.isNotEmpty()) {
                    for (productDetails in list) {
                        if (productDetails.productId == productId) {
                            launchBillingFlow(cpOrder, productDetails!!)

                        }
                    }

                }

            }
        }
    }

    /**
     * @param paytype 1 订阅，其他 一次性
     */
    fun startGooglePay(cpOrder: String, productId: String, paytype: String) {
        // Stored first because queryPurchases and launchBillingFlow read mPayType later from async
        // callbacks.
        mPayType = paytype
        LogUtil.i(TAG, "mBillingclient.isReady ${mBillingclient.isReady}")

        val checkGooglePlayServiceExist = checkGooglePlayServiceExist(context as Activity)
        // 0 is the success code from Play services availability. Any other code goes to
        // onCheckGooglePlayService, which offers the user a way to fix it.
        if (checkGooglePlayServiceExist == 0) {
            // Connects only when the client is not ready yet. The product query runs only after
            // setup finishes with OK. A failed setup or a disconnect is only logged.
            if (!mBillingclient.isReady) {
                mBillingclient.startConnection(object : BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        LogUtil.i(
                            TAG,
                            "onBillingServiceDisconnected "
                        )
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        LogUtil.i(
                            TAG,
                            "onBillingSetupFinished ${billingResult.responseCode}"
                        )
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            querySkuDetailsAsync(cpOrder, productId, paytype)
                        }
                    }

                })
            } else {
                querySkuDetailsAsync(cpOrder, productId, paytype)
            }

        } else {
            onCheckGooglePlayService(context as Activity, checkGooglePlayServiceExist)

        }
    }

    /**
     * Runs on the UI thread because it may show a dialog. It first asks Play services to make
     * itself available. It then shows the standard error dialog, with request code 200, when the
     * code is one the user can resolve.
     */
    fun onCheckGooglePlayService(activity: Activity, code: Int) {
        activity.runOnUiThread {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
            if (GoogleApiAvailability.getInstance().isUserResolvableError(code)) {
                GoogleApiAvailability.getInstance().getErrorDialog(
                    activity, code,
                    200
                )?.show();
            }
        }
    }

    /**
     * Returns the Play services availability result code for this activity; startGooglePay treats
     * 0 as available.
     */
    fun checkGooglePlayServiceExist(activity: Activity): Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    }

    /**
     * googlepay支付: 轮询订单状态 付款状态 1表示成功，2标示失败
     */

    fun startCheckGooglePayOrder(
        orderId: String
    ){
        // The dialog is shown before polling starts. The success, timeout and error paths below
        // each hide it again.
        onGooglepalListener.onGoogleShowProgressDialog()
        // The first tick comes at once and later ticks come every 5 seconds. Ticks that arrive
        // while the previous one is still being handled are dropped.
        statusDispose = Flowable.interval(0, 5, TimeUnit.SECONDS)
            .map {
                try {
                    // Starts as 2, so a response that is not successful, or any exception, counts
                    // as a miss and not as success.
                    var status: Int? = 2
                    // Blocking call, made on the interval's background thread and not on the main
                    // thread.
                    val execute = OkGo.get<Any>("https://pay-api.example//google/googlePayCheck.json")
                        .params(
                            addMac(
                                "token" to LoginManager.token,
                                "orderId" to orderId,
                                "refreshTime" to "5"
                            )
                        ).execute()
                    if (execute.isSuccessful) {
                        val body = execute.body()
                        if (body != null) {
                            val string = body.string()
                            LogUtil.i(TAG, "reponse $string")
                            status = try {
                                // Reads the integer status field from the JSON body. A parse
                                // failure is logged and treated as 2.
                                JSON.parseObject(string).getIntValue("status")

                            } catch (e: Exception) {
                                Log.e(TAG, e.message, e)
                                2

                            }
                        } else {
                            status = null
                        }

                    }
                    return@map status
                } catch (e: Exception) {
                    return@map 2
                }

            }.onBackpressureDrop().observeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // On a stream error the progress dialog is hidden and no listener result is
                // reported.
                LogUtil.e(TAG, it.message, it)
                onGooglepalListener.onGoogleHideProgressDialog()

            }
            .subscribe {
                LogUtil.i(TAG, "startCheckPaypalOrder result:$it")
                // Only status 1 ends polling with success. Status 2 and every other value count
                // toward the timeout in the same way.
                val needTimeout = if (it == 2) {
                    true
                } else {
                    if (it == 1) {
                        // Disposed before the success callbacks so that no later tick can report a
                        // second result.
                        statusDispose?.dispose()
                        onGooglepalListener.onGooglePaySuccess()
                        onGooglepalListener.onGoogleHideProgressDialog()
                        false
                    } else {
                        true
                    }
                }
                if (needTimeout) {
                    // For example, after 29 earlier misses the count is 28. This miss makes it 29,
                    // which is still below 30, so polling continues.
                    checkOrderCount++
                    if (checkOrderCount >= checkOrderMax) {
                        // At the limit, polling is stopped, the dialog is hidden and the listener
                        // is told of the timeout. Nothing here reports a failure.
                        statusDispose?.dispose()
                        onGooglepalListener.onGoogleHideProgressDialog()
                        LogUtil.i(TAG, "googlepay订单支付等待超时")
                        onGooglepalListener.onGooglePayTimeOut()
                        //订单查询超时
                    }
                }
            }


    }

}
