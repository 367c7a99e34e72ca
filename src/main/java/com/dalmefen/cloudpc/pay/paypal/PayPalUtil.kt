/*
 * Polls a remote order-status endpoint every five seconds until the order reads as paid or a tick
 * limit is reached, and reports progress and the outcome to an OnPaypalListener. startPay
 * delegates to startCheckPaypalOrder and passes only xrorderId. On each tick, the Flowable's map
 * step runs a blocking HTTP GET and reduces the reply to a result string. The subscriber on the
 * main thread then either stops the poll or counts the tick. statusDispose and checkOrderCount
 * carry state across ticks, so the subscriber can cancel the stream it belongs to.
 */
package com.dalmefen.cloudpc.pay.paypal

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope

class PayPalUtil(val paypalListener: OnPaypalListener) {
    private val TAG = "PayPalUtil"

    private var statusDispose: Disposable? = null

    private val uiScope = MainScope()


    private var isCheckOrderFlag = false;

    private var checkOrderMax = 300

    /**
     * Starts at -1 so that the first tick raises it to 0. With ticks at 0, 5, 10 seconds, the
     * timeout fires on the tick at 1500 seconds, when the count reaches 300.
     */
    private var checkOrderCount = 0 - 1

    fun startPay(orderId: String, xrorderId: String) {
        startCheckPaypalOrder(xrorderId)
    }

    fun startCheckPaypalOrder(orderId: String) {
        paypalListener.onShowProgressDialog()
        // The interval emits its first tick at once. The blocking network call inside map runs on
        // the interval's own scheduler, not on the main thread.
        statusDispose = Flowable.interval(0, 5, TimeUnit.SECONDS)
            .map {
                // Stays empty on a non-successful response, on a status other than 1, on a parse
                // error or on any thrown exception. It becomes null only when the body string is
                // null.
                var result: String? = ""

                try {
                    var url = "https://coapi.vendor.example//order/orderPayStatusRefresh.json"
                    var response =
                        OkGo.get<String>(url).params(
                            addMac(
                                "token" to LoginManager.token,
                                "orderNumber" to orderId,
                                "refreshTime" to "5"
                            )
                        ).execute()
                    if (response.isSuccessful) {
                        var string = response.body()?.string();
                        if (string != null) {
                            LogUtil.i(TAG, "reponse ${string}")
                            try {
                                var jsonObject = JSON.parseObject(string)
                                var status = jsonObject.getIntValue("status")
                                LogUtil.i(TAG, "status ${status}");
                                // Only status 1 reads the "result" field. Any other status leaves
                                // result empty, and the tick counts as still pending.
                                if (status == 1) {
                                    result = jsonObject.getString("result")
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.message, e);
                            }
                        } else {
                            result = null
                        }

                    }
                } catch (e: Exception) {
                }

                result;
            }
            .onBackpressureDrop()
            .observeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.e(TAG, it.message, it);
                paypalListener.onHideProgressDialog()
            }
            .subscribe { result ->
                LogUtil.i(TAG, "startCheckPaypalOrder result:" + result)

                var isContinue = true;

                // Only "1" counts as paid. Null, blank, "0" or any other value, such as "2", keeps
                // polling and counts toward the timeout.
                if (result != null && result.isNotBlank() && result != "0") {
                    if (result == "1") {
                        isContinue = false;
                        // Disposing before the callbacks means no further tick reaches this
                        // subscriber after success is reported.
                        statusDispose?.dispose()
                        paypalListener.onPaySuccess()
                        paypalListener.onHideProgressDialog()
                    }
                }

                if (isContinue) {
                    checkOrderCount++
                    if (checkOrderCount >= checkOrderMax) {
                        statusDispose?.dispose()
                        paypalListener.onHideProgressDialog()
                        LogUtil.i(TAG, "Paypal订单支付等待超时")
                        paypalListener.onPayTimeOut()
                    }
                }
            }

    }
}
