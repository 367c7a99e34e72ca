/*
 * Decides where the app goes at launch and can show a timed full-screen ad before the main screen.
 * onCreate sets up the shared HTTP client, the window and the layout, then handlerIntentData
 * stores any deep-link url in gomainurl and routes through goToJump, adShow and goToMainActivity
 * to the permission, welcome or main screen. onResume runs the same routing again. loadXRRAds
 * plays a downloaded image or video from filesDir/ads next to a countdown that ends in closeAds.
 * isPause and isParpreToMain let a countdown that ends while the activity is paused move on to the
 * main screen at the next onResume instead.
 */
package com.dalmefen.cloudpc.activity.splash

import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.utils.OkLogger
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.main.MainActivity
import com.dalmefen.cloudpc.activity.permission.PermissionActivity
import com.dalmefen.cloudpc.activity.welcom.WelcomActivity
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.http.AdEntity
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.utils.AppUtil
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showFromRight
import com.dalmefen.cloudpc.utils.showImageNoHolder

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import net.dalmefen.activity.splash.SplashPresenter
import net.dalmefen.activity.splash.SplashPresenterImpl
import net.dalmefen.activity.splash.SplashView

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity<SplashView,SplashPresenter>(), SplashView {
    override var presenter: SplashPresenter = SplashPresenterImpl()
    override var showTopBar: Boolean = false
    /**
     * Lets the global layout listener read the screen metrics on its first run only.
     */
    private var isrunning = false
    /**
     * Deep-link url passed on as the "url" extra to whichever screen comes next; the main screen
     * gets "" when this is null.
     */
    private var gomainurl:String?=null
    /**
     * Built once by showNetworkDialog, then reused; dismissed in onDestroy.
     */
    private var netdialog: Dialog?=null
    private var goad: AdEntity?=null
    /**
     * Created at most once, since both ad paths check it for null, and cancelled in closeAds and
     * onDestroy.
     */
    private var downTimer: CountDownTimer?=null
    /**
     * True between onPause and onResume; the image-ad timer reads it when it finishes.
     */
    var isPause = false
    /**
     * Set when the image-ad timer finishes while paused; handlerIntentData then calls closeAds on
     * the next resume if the intent carries no data.
     */
    var isParpreToMain=false
    private var videoPlayer: MediaPlayer?=null

    //开屏页
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before every other step in onCreate, so the global client and common headers are in
        // place first.
        initOkgo(this)
        //刘海屏幕处理
        configWindow()
        setContentView(R.layout.activity_splash)
        //处理意图数据
        handlerIntentData()
        setStatusBar(false, true)
        JobManager.startPubParam(applicationContext)
        findViewById<RelativeLayout>(R.id.splash_root).viewTreeObserver.addOnGlobalLayoutListener {
            if (!isrunning) {
                //保证多次执行此布局监听代码块只执行一次
                isrunning = true
                // Only positive sizes are stored, so a zero-size layout pass keeps the earlier
                // Consts values.
                if (window.decorView.rootView.width > 0) {
                    Consts.screenWidth = window.decorView.rootView.width
                }
                if (window.decorView.rootView.height > 0) {
                    Consts.screenHeight = window.decorView.rootView.height
                }

                //获取状态栏高度
                val resourceId =
                    resources.getIdentifier("status_bar_height", "dimen", "android");
                Consts.statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        // The skip area ends the ad early, with the same cleanup as a finished countdown.
        findViewById<LinearLayout>(R.id.gomainnowlayout).onClick {
            closeAds()
        }
    }

    private fun handlerIntentData(){

        if(intent.data!=null){
            val uri=intent.data
            uri?.let {
                LogUtil.i(TAG,"uri:$uri")
                val keys=uri.queryParameterNames
                if(keys.contains("url")){
                    val url=if(keys.size==1){
                        uri.getQueryParameter("url")
                    }else{
                        keys.joinToString("&"){ "${if (it=="url"){""} else {"$it="} }${uri.getQueryParameter(it)}"}
                    }
                    gomainurl=url
                    // A deep link on first launch still goes through the welcome or permission
                    // flow; gomainurl is forwarded to the screen that goToJump opens.
                    if(LoginManager.isFirstOpen){
                        goToJump()
                    }else{
                        goToMainActivity()
                    }
                }else{
                    goToJump()
                }
            } ?: goToJump()
        }else if(isParpreToMain){
          closeAds()
        }else{
            goToJump()
        }
    }

    private fun goToJump(){
        // Permission is checked before first-open, so a fresh install without permission goes to
        // PermissionActivity, not the welcome screen, and the url is forwarded either way.
        if(LoginManager.isPermissionOpen){
            if(LoginManager.isFirstOpen){
               startWelcom()
               finish()
            }else{
                adShow()
            }
        }else{
            startActivity(intentFor<PermissionActivity>().apply { gomainurl?.run { putExtra("url", this) } })
            finish()
        }
    }

    private fun configWindow(){

        // From API 28 on, content may extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // Keeps the display on while the splash or ad is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or      // 沉浸式
                    View.SYSTEM_UI_FLAG_FULLSCREEN or             // 全屏显示（隐藏状态栏，但可以通过上滑调出）
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or        // 隐藏导航栏（但可以通过底部上滑或两端左右滑调出）
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or      // Activity全屏显示（状态栏会覆盖在Activity上面）
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION    // Activity全屏显示（导航栏会覆盖在Activity上面）

        window.run {
            val params = attributes
            params.rotationAnimation =
                WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
            attributes = params
        }

        LogUtil.i(TAG,"刷新率：${windowManager.getDefaultDisplay().refreshRate}")
    }

    /**
     * Clears isPause before the routing runs again, so a later timer finish leaves directly
     * instead of deferring.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        isPause=false
        handlerIntentData()
    }

   private fun adShow(){
        // Only the value "1" enables ads; any other value goes straight to the main screen.
        if(LoginManager.splashADIsShow=="1"){
            findViewById<FrameLayout>(R.id.splash_container)?.visibility=View.GONE
            findViewById<FrameLayout>(R.id.splash_adcontainer)?.visibility=View.GONE
            loadXRRAds()
        }else{
            goToMainActivity()
        }
    }

    private fun loadXRRAds(){
        LogUtil.i(TAG,"loadXRRAds")
        // Needs a positive adWeight and a named ad file; otherwise the main screen opens at once.
        if(LoginManager.adWeight>0&&LoginManager.adPicName.isNotBlank()){
            // Holds the parsed ad entity for the click handlers. When adLinkContent is blank it
            // stays null, which hides the tip button and skips the logo.
            val adRef = AtomicReference<AdEntity?>()
            if(LoginManager.adLinkContent.isNotBlank()){
                adRef.set(JSON.parseObject(LoginManager.adLinkContent,AdEntity::class.java))
                goad=adRef.get()
            }
            // The tip button shows only when tipbuttionshow is "1" and tipbuttonurl is not blank.
            if(adRef.get()?.tipbuttionshow=="1"&&adRef.get()?.tipbuttonurl?.isNotBlank()==true){
                adRef.get()?.tipbuttonurl?.let {
                    findViewById<ImageView>(R.id.adlicklayout)?.showImageNoHolder(this, it)
                    findViewById<ImageView>(R.id.adlicklayout)?.visibility=View.VISIBLE
                }
            }else{
                findViewById<ImageView>(R.id.adlicklayout)?.visibility=View.GONE
            }
            if(adRef.get()?.logourl?.isNotBlank()==true){
                adRef.get()?.logourl?.let { findViewById<ImageView>(R.id.ad_logo)?.showImageNoHolder(this, it) }
            }
            LogUtil.i(TAG,"adShowType ${LoginManager.adShowType}")
            // Type 3 is an image and type 1 a video; any other type, or a missing file, goes to
            // the main screen.
            if(LoginManager.adShowType==3){
                val adImagePath=filesDir.toString()+"/ads/"+LoginManager.adPicName
                LogUtil.i(TAG,"adImagePath $adImagePath")
                if(File(adImagePath).exists()){
                    // Stays false while the ad is on screen; closeAds sets it back to true.
                    canShowLogin=false
                    findViewById<ImageView>(R.id.adimagem)?.visibility=View.VISIBLE
                    // The ad content slides in only after the image has finished loading, through
                    // this callback.
                    findViewById<ImageView>(R.id.adimagem)?.showImageNoHolder(this,
                        adImagePath
                    ){
                        LogUtil.i(TAG,"image sourceready")
                        findViewById<RelativeLayout>(R.id.adcontent)?.showFromRight()
                    }

                    findViewById<ImageView>(R.id.adlicklayout)?.onClick(SplashActivityLoadXRRAdsClosure4(adRef, this))

                    if(downTimer==null){
                        findViewById<TextView>(R.id.gomaintime)?.text = "${LoginManager.showAdsTime}"
                        // Runs for showAdsTime seconds and ticks once a second.
                        downTimer=object : CountDownTimer(LoginManager.showAdsTime*1000L,1000){
                            override fun onFinish() {
                                // Finishing while paused would start MainActivity from the
                                // background, so the exit is deferred to onResume through
                                // isParpreToMain.
                                if(isPause){
                                    isParpreToMain=true
                                }else{
                                    closeAds()
                                }
                            }

                            override fun onTick(p0: Long) {
                                // Rounds the remaining seconds up: with 2400 ms left, 2400/1000 =
                                // 2, plus 1, shows 3.
                                findViewById<TextView>(R.id.gomaintime)?.text = "${(p0/1000).toInt()+1}"
                            }

                        }
                        downTimer?.start()
                    }

                }else{
                    goToMainActivity()
                }
            }else if(LoginManager.adShowType==1){
                findViewById<SurfaceView>(R.id.videosurface).visibility=View.VISIBLE
                var adImagePath=filesDir.toString()+"/ads/"+LoginManager.adPicName
                if(File(adImagePath).exists()){
                    //播放视频
                    findViewById<ImageView>(R.id.adlicklayout)?.onClick(SplashActivityLoadXRRAdsClosure6(adRef, this))
                    // The null check keeps repeated routing from creating a second player.
                    // prepare() is synchronous, so the file is ready before the surface exists.
                    if(videoPlayer==null){
                        videoPlayer = MediaPlayer()
                        videoPlayer?.setDataSource(File(filesDir.toString()+"/ads/"+LoginManager.adPicName).absolutePath)
                        videoPlayer?.prepare()

                        // Playback needs a display, so it and the countdown start only once the
                        // surface has been created.
                        findViewById<SurfaceView>(R.id.videosurface).holder.addCallback(object :SurfaceHolder.Callback{
                            override fun surfaceCreated(p0: SurfaceHolder) {

                                videoPlayer?.setDisplay(p0)
                                videoPlayer?.start()

                                if(downTimer==null){
                                    findViewById<TextView>(R.id.gomaintime)?.text = "${LoginManager.showAdsTime}"
                                    downTimer=SplashActivityLoadXRRAdsSurfaceCreatedClosure8x1(this@SplashActivity,LoginManager.showAdsTime*1000L)
                                    downTimer?.start()
                                }

                            }

                            override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
                            }

                            override fun surfaceDestroyed(p0: SurfaceHolder) {
                            }

                        })
                    }
                    // The video path slides the ad in at once, without waiting for a first frame
                    // as the image path does.
                    findViewById<RelativeLayout>(R.id.adcontent)?.showFromRight()
                }else{
                    goToMainActivity()
                }
            } else{
                goToMainActivity()
            }

        }else{
            LogUtil.i(TAG,"loadXRRAds1")
            goToMainActivity()
        }
    }

    /**
     * closeAds may already have released the player, and pause() on a released MediaPlayer throws
     * IllegalStateException, which is ignored here.
     */
    override fun onPause() {
        super.onPause()
        isPause=true
        try {
            videoPlayer?.pause()
        }catch (e:Exception){}
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<FrameLayout>(R.id.splash_adcontainer)?.removeAllViews()
        netdialog?.dismiss()
        videoPlayer?.release()
        downTimer?.cancel()
    }

    /**
     * Only forwards the url; goToJump calls finish() after this returns.
     */
    override fun startWelcom() {
       val intent= intentFor<WelcomActivity>()
       gomainurl?.run {
           intent.putExtra("url",this)
       }
       startActivity(intent)
    }

    private fun showNetworkDialog(contentTip:String, isOneBtn:Boolean?=false){
        // The dialog is built once, so later calls keep the first contentTip and isOneBtn.
        if(netdialog==null){
            val builder = AlertDialog.Builder(this,R.style.MyCommonDialog)
            builder.setView(View.inflate(builder.context,R.layout.dialog_common_simple,null).apply {
                findViewById<TextView>(R.id.content).text=contentTip
                findViewById<TextView>(R.id.cancel).onClick {
                    netdialog?.dismiss()
                    // Cancelling leaves the splash without going anywhere else.
                    finish()
                }
                findViewById<TextView>(R.id.network_button).apply {
                    text="去设置"
                    onClick {
                        netdialog?.dismiss()
                        val intent = Intent()
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = "android.settings.SETTINGS"
                        // Opens the system settings as a new task; the splash stays open behind
                        // it.
                        startActivity(intent)
                    }
                }
                // One-button mode relabels cancel with the "isee" string and hides the settings
                // button.
                if(isOneBtn==true){
                    findViewById<TextView>(R.id.cancel).text=context.resources.getString(R.string.isee)
                    findViewById<TextView>(R.id.network_button).visibility=View.GONE
                }
            })
            builder.setCancelable(false)
            netdialog = builder.create()
        }
        // Showing a dialog on a finishing or destroyed activity has no valid window, so it is
        // skipped.
        if(!isFinishing&&!isDestroyed){
            netdialog?.show()
        }
    }

     /**
      * Called by the skip area, by an image timer that finishes while resumed, and by onResume
      * after a deferred finish. The player and timer are stopped before navigating so neither
      * keeps running behind the main screen.
      */
     internal fun closeAds(){
        videoPlayer?.release()
        downTimer?.cancel()
        canShowLogin=true
        goToMainActivity()
    }

    private fun goToMainActivity(){
        // The "url" extra is always present, and empty when there was no deep link; finish() keeps
        // back navigation from returning here.
        startActivity<MainActivity>("url" to (gomainurl?:""))
        finish()
    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
    }

    /**
     * Sets up the global OkGo instance on Httpclient.client. Every request carries the platform,
     * channel, brand, app version, device id, device name and locale headers, and failed requests
     * retry three times. OkGo logging is turned off.
     */
    private fun initOkgo(context: Context) {
        OkGo.getInstance().init(context.applicationContext as Application) //必须调用初始化
            .setOkHttpClient(Httpclient.client) //建议设置OkHttpClient，不设置将使用默认的
            .addCommonHeaders(HttpHeaders().apply {
            put("platform_push","android")
            put("requestChannel","APP")
            put("flavor","google")
            put("brand",Build.BRAND)
            put("version",LoginManager.appverionName)
            put("deviceId",AppUtil.getDeviceIdForGeneral(context))
            put("deviceName","${Build.BRAND}-${Build.MODEL}")
            put("locale",LoginManager.appLanguage)
        }
            ) //全局公共头
            .setRetryCount(3)
        OkLogger.debug(false)
    }

}
