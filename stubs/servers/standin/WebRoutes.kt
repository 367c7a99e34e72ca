// Stand-in for the app's backend server and its payment hosts: the web pages of static.example (the addresses of
// PubParam.officeUrl) and the calls that the pages' bridge methods make (one is in
// ComputerRoutes.kt). Each page is a plain page whose buttons call the app's JavaScript bridge (DWebView:
// window._dsbridge.call) as bridge("method", argument); the answer is shown in the page. Payments stay unpaid:
// a Google Play purchase report is kept but can't be verified with Google here, so its check answers
// 2 (failed); a PayPal order answers "1" only when the account's order is paid (status "2").
package standin

import com.alibaba.fastjson.JSON
import okhttp3.mockwebserver.MockResponse

object WebRoutes {
    private const val ORDER = "NO20240001"
    private val BUY = listOf(
        "Payment methods" to ("androidPayList" to "{}"),
        "Pay with Google Play" to ("startGooglePay" to """{"cpOrder":"$ORDER","productId":"cloudpc_plan_1","paytype":"0"}"""),
        "Pay with PayPal" to ("startPayPal" to """{"orderNumber":"$ORDER","paypalNum":"9.9"}"""),
        "Zone speeds" to ("androidAreaSpeed" to "{}"))
    private val ACCOUNT = listOf("My token" to ("androidGetToken" to "{}"), "Log in" to ("androidLogincallback" to "{}"))
    /** The bridge calls of each page: label to (method, argument as JSON). */
    private fun buttons(name: String) = when (name) {
        "hostdetails", "drawhome", "hostrenew", "hostupgrade", "continuepayment", "giftbuy", "mealdetail", "duration" ->
            BUY + ("Start using" to ("androidStartUsing" to "{}"))
        "diskdetails", "diskrenew", "diskupgrade" -> BUY + ("Start using" to ("androidStartUsingDisk" to "{}"))
        "im", "onlineService" -> ACCOUNT + listOf("Device" to ("androidDeviceInfo" to "{}"),
            "Questions" to ("openUrl" to JSON.toJSONString(StartRoutes.page("frequently"))),
            "Home site" to ("openUrlByBrowser" to "\"https://www.cloudhost.example/\""))
        "running" -> ACCOUNT + listOf("Company" to ("androidGetUserCompanyId" to "{}"), "Zone speeds" to ("androidAreaSpeed" to "{}"))
        "lottery", "home" -> ACCOUNT + listOf("Rate the app" to ("androidAppStore" to """{"dailytaskid":"rate"}"""),
            "Show picture" to ("showBigImage" to """{"index":0,"imgurls":["$STATIC/img/prize.png"],"imgsThumbnail":["$STATIC/img/prize.png"]}"""))
        else -> ACCOUNT + ("Back" to ("androidBack" to "\"false\""))
    }

    private const val SCRIPT = """var calls = 0;
function show(method, value) { document.getElementById('answer').textContent = method + ': ' + value; }
function bridge(method, arg) {
  var callback = 'answer' + (++calls);
  window[callback] = function (value) { show(method, value); };
  var value = window._dsbridge.call(method, JSON.stringify(arg), callback);
  if (value != null) show(method, value);
}
function saveToken(token) { show('saveToken', token); }"""

    fun register() {
        Routes.route("static.example", "page/*") {
            val name = path.substringAfter("page/")
            val html = buttons(name).joinToString("\n") { (label, call) -> "<button onclick='bridge(\"${call.first}\", ${call.second})'>$label</button>" }
            MockResponse().setHeader("Content-Type", "text/html;charset=utf-8").setBody("<html><head><title>$name</title>" +
                "<script>$SCRIPT</script></head><body><h1>$name</h1>\n$html\n<p id='answer'></p></body></html>")
        }
        // The daily task "rate the app" is done.
        Routes.api("task/taskOver.json") {
            val account = account() ?: return@api loginExpired()
            if (param("dailytaskid").isEmpty()) return@api fail("No such task")
            account.tasksDone += param("dailytaskid")
            ok()
        }
        // signtureData is Purchase.toString(): "Purchase. Json: {...}".
        Routes.api("google/googlePay.json") {
            val account = account() ?: return@api loginExpired()
            val purchase = JSON.parseObject(param("signtureData").substringAfter("Json: ", "{}"))
            val orderId = purchase?.getString("orderId") ?: return@api fail("No purchase data")
            account.googlePurchases[orderId] = purchase
            ok()
        }
        Routes.route("pay-api.example", "google/googlePayCheck.json") {
            val reported = account()?.googlePurchases?.containsKey(param("orderId")) == true
            json(rec("status" to 2, "message" to if (reported) "The purchase is not verified" else "No such purchase"))
        }
        Routes.route("coapi.vendor.example", "order/orderPayStatusRefresh.json") {
            val account = account() ?: return@route loginExpired()
            val order = account.orders.firstOrNull { it["ordernumber"] == param("orderNumber") } ?: return@route fail("No such order")
            ok(if (order["status"] == "2") "1" else "0")
        }
    }
}
