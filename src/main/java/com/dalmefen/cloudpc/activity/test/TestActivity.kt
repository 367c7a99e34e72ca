/*
 * Hosts manual test tools for host connections, WebRTC room connections, Google Play Billing,
 * PayPal and Facebook login, each started from a button or list in one layout. Connection settings
 * typed into EditTexts or picked in radio groups go into the shared LoginManager singleton, which
 * ConnectHostActivity is then started to use. Room lists are fetched over HTTP from one of three
 * servers picked in a spinner and shown in a RecyclerView; tapping a room builds a
 * ConnectUseResult and launches the connection. Google purchases run as a chain of asynchronous
 * callbacks: connect the BillingClient, query product details, launch the billing flow, and
 * consume purchases reported back through onPurchasesUpdated.
 */
package com.dalmefen.cloudpc.activity.test

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.lzy.okgo.model.Response
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.HostConnectManager
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import com.dalmefen.cloudpc.http.StringCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.pay.paypal.OnPaypalListener
import com.dalmefen.cloudpc.pay.paypal.PayPalUtil
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.onClick
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

class TestActivity:FragmentActivity(), PurchasesUpdatedListener,OnPaypalListener {
    private val TAG = "TestActivity"
    private val EMAIL = "email"
    private val BACKEND_URL = "http://10.0.2.2:4242"
    /**
     * Created on first use; onActivityResult must forward results to it, or the Facebook login
     * callback registered in onCreate never runs.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Built lazily with this activity, which also serves as its OnPaypalListener through the
     * overrides at the end of the class.
     */
    private val payPalUtil by lazy { PayPalUtil(this) }
    /**
     * Starts empty and is created eagerly; loadAllRoom replaces its whole data set on each
     * successful fetch.
     */
    private val roomAdapter = RoomAdapter(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        // Fills the connection form with default values; the port field is left as laid out.
        findViewById<EditText>(R.id.routeripet).setText("router1.example")
        findViewById<EditText>(R.id.hostidet).setText("379026896")
        findViewById<EditText>(R.id.hostpasswordet).setText("YOUR_HOST_PASSWORD")

        // Two-way binding: the box shows the stored LoginManager.encryptMode, and each toggle
        // writes it straight back.
        findViewById<CheckBox>(R.id.encryptck).apply {
            isChecked = LoginManager.encryptMode
            onCheckedChange { buttonView, isChecked ->
                LoginManager.encryptMode = isChecked
            }
        }
        findViewById<Button>(R.id.connectbtn).onClick {
            val routerIp = findViewById<EditText>(R.id.routeripet).text.toString()
            val port = findViewById<EditText>(R.id.routerportet).text.toString()
            val hostId = findViewById<EditText>(R.id.hostidet).text.toString()
            val password = findViewById<EditText>(R.id.hostpasswordet).text.toString()
            // Does nothing unless all four fields contain non-whitespace text.
            if(routerIp.isBlank() || port.isBlank() || hostId.isBlank() || password.isBlank())
                return@onClick
            // HostConnectManager is pointed at the router and testMode is set before
            // ConnectHostActivity starts, so that activity can read both.
            HostConnectManager.init(routerIp,port.toInt())
            LoginManager.testMode = true
            // The host password is passed in the connectpass field of the bean.
            startActivity<ConnectHostActivity>("cptInfo" to ComputerItemBean(connectid = hostId,
                connectusername = "TemporaryUser",
                connectpass = password))
        }

        findViewById<Button>(R.id.googlepaybtn).onClick {

            startGooglePay("111","111")

        }

        findViewById<Button>(R.id.realnamever).onClick {

            // Passes the text of the two order fields to PayPalUtil unchanged; the outcome comes
            // back through the OnPaypalListener overrides.
            payPalUtil.startPay(findViewById<EditText>(R.id.orderet).text.toString(),findViewById<EditText>(R.id.orderet1).text.toString())

        }

        // Asks for the email permission; results reach the callback below only through the
        // forwarding in onActivityResult.
        findViewById<LoginButton>(R.id.facebook_login_button).setPermissions(EMAIL)
        findViewById<LoginButton>(R.id.facebook_login_button).registerCallback(callbackManager ,object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                LogUtil.i(TAG,"facebook login Cancel")
            }
            override fun onError(error: FacebookException) {
                LogUtil.i(TAG,"facebook login Error ${error.message}")
            }
            override fun onSuccess(loginResult: LoginResult) {
                LogUtil.i(TAG,"facebook login Success ${loginResult.accessToken}")
            }
        })

        findViewById<Button>(R.id.facebookloginqukly).onClick {

            // Only logs the signing-certificate hashes; there is no login action in this handler.
            getHashValue()

        }

        findViewById<RadioGroup>(R.id.serve_vg).apply {
            // Maps the stored codec string to a radio button; any unknown value, including the
            // empty string written for the default button, selects serve_default.
            when(LoginManager.rtcCodeType){
                "H265"->check(R.id.serve_h265)
                "H264 Baseline"->check(R.id.serve_h264base)
                "VP8"->check(R.id.serve_vp8)
                "VP9"->check(R.id.serve_vp9)
                "AV1"->check(R.id.serve_av1)
                else->check(R.id.serve_default)
            }
            // Reverse of the mapping above: the default or any unlisted button stores "", so the
            // two mappings round-trip.
            onCheckedChange{ buttonView, checkedId ->

                LoginManager.rtcCodeType = when(checkedId){
                    R.id.serve_h265->"H265"
                    R.id.serve_h264base->"H264 Baseline"
                    R.id.serve_vp8->"VP8"
                    R.id.serve_vp9->"VP9"
                    R.id.serve_av1->"AV1"
                    else ->""
                }

            }
        }

        // Restores the STUN addresses saved by startConnect on the last room connection.
        findViewById<EditText>(R.id.stunet).setText(LoginManager.lastTestLocalIp)
        findViewById<EditText>(R.id.remotestunet).setText(LoginManager.lastTestRemoteIp)

        // The clicked row's computerId is used in two places in the ConnectUseResult and its
        // md5Token as the TURN credential.
        roomAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as TestRoomEntity
            val macAddress = item.computerId
            val userName = item.md5Token
            startConnect(ConnectUseResult(macAddress,
                "",
                "",
                macAddress,
                "stun:${findViewById<EditText>(R.id.stunet).text}:3479",
                "stunuser@mail.example",
                "turn:${findViewById<EditText>(R.id.stunet).text}:3479",
                "turnuser",
                userName,"H265",1))
        }
        // Vertical list with spacing added by SpacesItemDecorationtwo; the dimension is converted
        // to whole pixels with toInt().
        findViewById<RecyclerView>(R.id.roomlist).apply {
            layoutManager = LinearLayoutManager(this@TestActivity)
            addItemDecoration( SpacesItemDecorationtwo(0,resources.getDimension(R.dimen.qb_px_10).toInt()))
            adapter = roomAdapter
        }


        findViewById<Spinner>(R.id.webrtcspinner).apply {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinner positions 0 and 1 pick the first two servers; any other position
                    // falls through to the third.
                    val ip = when(position){
                        0-> "203.0.113.1"
                        1-> "203.0.113.2"
                        else -> "203.0.113.3"
                    }
                    loadAllRoom(ip)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // The listener is set first, so this selection triggers onItemSelected and the first room
        // load for the second server.
        findViewById<Spinner>(R.id.webrtcspinner).setSelection(1)

    }

    /**
     * Sends an asynchronous GET to the given server with the parameters returned by addMac() and
     * refreshes the room list from the reply.
     */
    private fun loadAllRoom(ip : String){

        this@TestActivity.xryGetStartRequest("http://${ip}:8971/yrcptCloudOfficeVdi/vdiWsController/getNoCorrectComputersession.json",addMac(),object :
            StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                response?.body()?.let {

                    // The body must be a JSON array of TestRoomEntity objects; a body that fails
                    // to parse is ignored and the current list stays in place.
                    try {
                        val data = JSON.parseArray(it, TestRoomEntity::class.java)
                        roomAdapter.setNewData(data)
                    }catch (e : Exception){

                    }

                }

            }

        })
    }

    /**
     * Reloads rooms for the spinner's current position each time the activity returns to the
     * foreground, so a first start can load twice, here and from the selection in onCreate.
     */
    override fun onResume() {
        super.onResume()

        findViewById<Spinner>(R.id.webrtcspinner)?.apply {
            val position = selectedItemPosition
            val ip = when(position){
                0-> "203.0.113.1"
                1-> "203.0.113.2"
                else -> "203.0.113.3"
            }
            loadAllRoom(ip)
        }

    }

    /**
     * Launches a room connection only when serverIsNew is exactly 1; null or any other value does
     * nothing.
     */
    private fun startConnect(result: ConnectUseResult){
        val serverIsNew = result.serverIsNew
        if(serverIsNew != null ){
            if(serverIsNew==1){
                startActivity<ConnectHostActivity>("webrtcInfo" to result,
                    "isWebRtc" to true,
                    "isTest" to false,
                    "testIP" to "",
                    "isRoomConnect" to true,
                    "testRemoteIp" to findViewById<EditText>(R.id.remotestunet).text.toString())

                // The STUN fields are saved only after a launch, so onCreate prefills them next
                // time.
                LoginManager.lastTestRemoteIp = findViewById<EditText>(R.id.remotestunet).text.toString()
                LoginManager.lastTestLocalIp = findViewById<EditText>(R.id.stunet).text.toString()
            }
        }

    }

    /**
     * Logs a Base64 SHA-1 digest for each signature of this app's package; lookup or digest
     * failures are rethrown as RuntimeException.
     */
    private fun getHashValue() {
        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            for (sig in signatures) {
                // A fresh digest per signature keeps each hash independent of the ones before it.
                val md = MessageDigest.getInstance("SHA-1")
                md.update(sig.toByteArray())
                LogUtil.i(TAG, "KeyHASH==" + android.util.Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Gives the Facebook CallbackManager the result before the normal handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called by mBillingclient, which registers this activity as its listener.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        LogUtil.i(TAG,"onPurchasesUpdated ${billingResult.debugMessage}")
        if (purchases==null||purchases.isEmpty()){
            // With no purchases and result code 7, owned in-app purchases are queried so they can
            // be consumed.
            if (billingResult.responseCode == 7){
                //设备上存在该内购item,应该获取该购买item消耗一下
                queryPurchases()
            }
        }else{
            //成功购买
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // For OK results with purchases, each one is checked for the PURCHASED state, but
                // nothing is done with it.
                for (purchase in purchases){
                    if (purchase.purchaseState ==Purchase.PurchaseState.PURCHASED){
                    }
                }
            }
        }
    }

    private fun queryPurchases(){
        // Lists owned in-app purchases and sends every non-null one to consumePurchase; failed or
        // empty queries are dropped.
        mBillingclient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { vararg, purchases ->
            if (vararg.responseCode == BillingClient.BillingResponseCode.OK&&purchases.isNotEmpty()){
                for (purchase in purchases){
                    if (purchase ==null)
                        continue
                    consumePurchase(purchase)
                }
            }
        }
    }

    /**
     * Built on first access from startGooglePay or a callback; setListener(this) routes purchase
     * updates to onPurchasesUpdated.
     */
    private val mBillingclient by lazy {
        BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Only purchases already in the PURCHASED state are consumed; pending ones are skipped.
     */
    private fun consumePurchase(purchase: Purchase){
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            LogUtil.i("Tag","消耗商品：商品id：${purchase.products}商品OrderId：${purchase.orderId}")
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // Only a non-ERROR response is logged as a successful consume; an ERROR response is
            // left without a log line.
            mBillingclient.consumeAsync(params) { billingResult, purchaseToken ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.ERROR) {
                    return@consumeAsync
                } else {
                    LogUtil.i(TAG,"消费成功")
                }
            }
        }
    }

    private fun launchBillingFlow(cpOrder: String, skuDetails: ProductDetails){
        mBillingclient.launchBillingFlow(
            this,
            BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(mutableListOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build()))
                .setObfuscatedAccountId(cpOrder)
                .build()
        )
    }

    /**
     * Looks up one in-app product and launches the billing flow for each returned entry whose ID
     * matches the requested one.
     */
    private fun querySkuDetailsAsync(cpOrder: String, productId: String){
        val skuDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
            mutableListOf(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).build())
        ).build()
        mBillingclient.queryProductDetailsAsync(skuDetailsParams){ billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList.isNotEmpty()) {
                for (res in skuDetailsList){
                    if(res.productId == productId){
                        launchBillingFlow(cpOrder, res)
                    }
                }
            }
        }
    }

    /**
     * Starts with an immediate query if the client is ready; otherwise it connects first and
     * queries only once setup reports OK, and a failed setup or disconnect is only logged.
     */
    private fun startGooglePay(cpOrder: String, productId: String) {
        LogUtil.i(TAG,"mBillingclient.isReady ${mBillingclient.isReady}")
        if(!mBillingclient.isReady){
            mBillingclient.startConnection(object : BillingClientStateListener{
                override fun onBillingServiceDisconnected() {
                    LogUtil.i(TAG,"onBillingServiceDisconnected ")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    LogUtil.i(TAG,"onBillingSetupFinished ${billingResult.responseCode}")
                    if(billingResult.responseCode ==  BillingClient.BillingResponseCode.OK){
                        querySkuDetailsAsync(cpOrder, productId)
                    }
                }
            })
        }else{
            querySkuDetailsAsync(cpOrder, productId)
        }

    }

    /**
     * PayPal outcome and progress callbacks from PayPalUtil; all five have empty bodies.
     */
    override fun onPaySuccess() {
    }

    override fun onPayFailed() {
    }

    override fun onPayTimeOut() {
    }

    override fun onShowProgressDialog() {

    }

    override fun onHideProgressDialog() {
    }



}
