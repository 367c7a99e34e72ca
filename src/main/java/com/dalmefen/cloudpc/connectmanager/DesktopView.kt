/*
 * Shows one remote desktop session and turns local touch, key and controller input into remote
 * mouse and key events. It uses a WebRTC manager or a host connection whose frames are decoded in
 * software and drawn on a GLSurfaceView. The cursor is kept in this view's pixels and mapped to
 * the remote through the surface origin, the pan offsets and the global curScale. Setup runs in
 * order: inflation, then surface creation starts the host connection, the first connect builds the
 * gesture detectors, and the first frame runs viewReady. Work from other threads reaches views
 * through desktopHandler or runOnUiThread.
 */
package com.dalmefen.cloudpc.connectmanager

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.media.SoundPool
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.VelocityTracker
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.tormeren.sdk.android.FDKMButton
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.HttpUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.getCurCptBean
import com.dalmefen.cloudpc.activity.connecthost.getCurConnectBean
import com.dalmefen.cloudpc.activity.connecthost.isTest
import com.dalmefen.cloudpc.activity.connecthost.isWebrtcConnect
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ControlListener
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CtrlProxy
import com.dalmefen.cloudpc.connectmanager.menulabby.ControllerBean
import com.dalmefen.cloudpc.connectmanager.menulabby.CusMenuLabby
import com.dalmefen.cloudpc.connectmanager.webrtc.MouseKey
import com.dalmefen.cloudpc.connectmanager.webrtc.OnWebrtcConnectListener
import com.dalmefen.cloudpc.connectmanager.webrtc.WebrtcConnectManager
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.interfaces.MouseMode
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.NotchUtil
import com.dalmefen.cloudpc.utils.PreferencesUtils
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.fadeOut
import com.dalmefen.cloudpc.utils.hideFromLeft
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showComDesktopBigDialog
import com.dalmefen.cloudpc.utils.showComDesktopSimpleDialog
import com.dalmefen.cloudpc.utils.showImageNoHolder
import com.dalmefen.cloudpc.utils.showServeUpdateTipDialog
import com.dalmefen.cloudpc.utils.toast
import com.dalmefen.cloudpc.view.ClickView
import com.dalmefen.cloudpc.view.DoubleGestureDetector
import com.dalmefen.cloudpc.view.GestureDetector
import com.dalmefen.cloudpc.view.KeyboardManager
import com.dalmefen.cloudpc.view.LongPressView
import com.dalmefen.cloudpc.view.OnKeyboardListener
import com.dalmefen.cloudpc.view.OnSurfaceMoveFloatListener
import com.dalmefen.cloudpc.view.dialog.OnResetSystemPsdListener
import com.dalmefen.cloudpc.view.dialog.ResetSystemPasswordView
import com.dalmefen.cloudpc.view.keyboard.AxisHatThread
import com.dalmefen.cloudpc.view.keyboard.OnControllerAxisListener
import proto.Desktop
import proto.DesktopExtensions
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Random
import kotlin.ranges.coerceAtMost

/**
 * The connection managers, decoders, keyboard manager, control overlay and controller threads all
 * call back into this view. Most callbacks translate their input into sendMouseEvent, mouseMotion
 * or a key event for whichever transport isWebrtcConnect() selects.
 */
class DesktopView (context:Context, attrs: AttributeSet
):FrameLayout(context,attrs ), SurfaceHolder.Callback,
    OnHostListener, View.OnTouchListener, OnKeyboardListener, OnFdDeviceListener,
    OnControllerAxisListener, OnDesktopControlListener, CtrlProxy,
    OnExternDeviceManagerListener, ControlListener, ClipboardManager.OnPrimaryClipChangedListener,
    OnResetSystemPsdListener, OnSurfaceMoveFloatListener, OnSufaceScaleTransListener,
    OnVideoDecodeListener, VideoDecoderListener, OnWebrtcConnectListener {
    private val TAG="DesktopView"
    /**
     * Message codes for desktopHandler. The delayed ones (timeout, long press, disconnect wait,
     * disk check) are cancelled with removeMessages under the same code.
     */
    private var MSG_CONNECTTIMEOUT=0
    private val MSG_UPDATECURSORPOS=1
    private val MSG_MOVECLICKVIEW=2
    private val MSG_LONGPRESSSTART=3
    private val MSG_LONGPRESSEND=4
    private val MSG_CHECKCLIPBOARD=5
    private val MSG_WAITDISCONNECT=6
    private val MSG_MOUSELONGPRESS=7
    private val MSG_MOUSELONGPRESS_START=8
    private val MSG_HIDEPROGRESSBAR=9
    private val MSG_WAITDISKMOUNTED=10
    private var isStartConnected = false
    var desktopViewListener: OnDesktopViewListener?=null

    private val hostConnectManager by lazy {
        HostConnectManager()
    }

    private val clipboard by lazy {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private val decoderManager by lazy {
        DecoderManager()
    }
    private val externDeviceManager by lazy {
        ExternDeviceManager(this)
    }

    /**
     * The ring shown while a mouse-mode press is held. MSG_UPDATECURSORPOS places it 50 px up and
     * left of the cursor, which is half of the 100 passed here.
     */
    private val longPressView = LongPressView(context,100f)

    /**
     * The larger touch-mode ring, placed 150 px up and left of the cursor, which is half of the
     * 300 passed here.
     */
    private val touchLongPressView = LongPressView(context,300f)

    /**
     * Bound to the main looper, so messages sent from decoder, network or controller threads apply
     * their view changes on the UI thread in the order they were sent.
     */
    private val desktopHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                // Sent 15 s after construction and removed by the first connect, a connection
                // error or detach. If it still fires on the host path, a toast is shown and the
                // session ends with reason connectionTimeout. In WebRTC mode it does nothing.
                MSG_CONNECTTIMEOUT->{
                    if(!isWebrtcConnect()){
                        toast(context, PubParam.pubParam?.serviceNotReadyToast?:context.getString(R.string.serviceNotReadyToast))
                        desktopViewListener?.onDisConnect(reason = "connectionTimeout")
                    }
                }
                // cursorX/cursorY is the pointer's hot point. The cursor image is shifted back by
                // the hotspot so its hot pixel lands there: cursor (300,200) with hotspot (4,2)
                // draws the image at (296,198). The click view is centred by a 25 px offset.
                MSG_UPDATECURSORPOS->{
                    var showX= cursorX-cursorHotX
                    var showY= cursorY-cursorHotY
                    this@DesktopView.findViewById<View>(R.id.cursorhotview).x=cursorX
                    this@DesktopView.findViewById<View>(R.id.cursorhotview).y=cursorY
                    this@DesktopView.findViewById<ImageView>(R.id.cursorimage).x=showX
                    this@DesktopView.findViewById<ImageView>(R.id.cursorimage).y=showY

                    this@DesktopView.findViewById<ClickView>(R.id.clickview).x=cursorX-25
                    this@DesktopView.findViewById<ClickView>(R.id.clickview).y=cursorY-25

                    this@DesktopView.longPressView.x=cursorX-50
                    this@DesktopView.longPressView.y=cursorY-50

                    if(isMouseTouchMode){
                        touchLongPressView.x=cursorX-150
                        touchLongPressView.y=cursorY-150
                    }

                }
                MSG_MOVECLICKVIEW->{
                    this@DesktopView.findViewById<ClickView>(R.id.clickview).show()
                }
                MSG_LONGPRESSSTART->{
                    if(isMouseTouchMode){
                        touchLongPressView.show()
                    }else{
                        longPressView.show()
                    }
                }

                MSG_LONGPRESSEND->{
                    if(isMouseTouchMode){
                        touchLongPressView.hide()
                    }else{
                        longPressView.hide()
                    }
                }
                MSG_CHECKCLIPBOARD->{
                    checkClipboard()
                }
                // Ends the wait after a restart or shutdown and resets waitDisConnectType to -1,
                // so later connection errors report their own type again.
                MSG_WAITDISCONNECT->{
                    waitDisConnectType=-1
                    desktopViewListener?.onDisConnect()
                }
                // Fires 500 ms after a custom left press that has not been released. From then on,
                // isLongPressing makes moves send type 1, which drags with the button held.
                MSG_MOUSELONGPRESS->{
                    longPressView.hide()
                    isLongPressing=true
                }
                MSG_MOUSELONGPRESS_START->{
                    longPressView.show()
                }
                // Resizes the surface. The loading page is faded and the tip dialog shown here
                // only when no poster countdown is running; otherwise the countdown's onFinish
                // decides.
                MSG_HIDEPROGRESSBAR->{
                    screenDisplayChanged()
                    if(connectWaitCountDownTimer==null){
                        findViewById<RelativeLayout>(R.id.connectingloadingpage).fadeOut(100)
                        showConnectTipDialog()
                    }
                }
                // Runs the disk request again; it is scheduled 5 s after onDiskMounted.
                MSG_WAITDISKMOUNTED->{
                    checkDiskMountExpansion()
                }
            }

        }
    }

    /**
     * Uses this view as its listener. initFD runs from init, after Bluetooth permissions where
     * they are needed, and destory runs on detach.
     */
    private var fdManager : FdManager =FdManager(context,this)

    private val rxPermissions by lazy {
        RxPermissions(context as FragmentActivity)
    }

    /**
     * Loaded with the key-click sound in init. playSound uses it only when key sounds are enabled.
     */
    private var soundPool:SoundPool?=null
    private var soundId:Int?=null

    /**
     * The layout work is posted, so it runs on the main loop after construction. The timeout
     * message and the sound pool below are set up immediately, before the layout exists.
     */
    init {
        post {
            addView(View.inflate(context, R.layout.view_desktop, null))
            addView(longPressView)
            addView(touchLongPressView)
            // WebRTC sessions render through rtcRenderer and need no GL surface; the manager stays
            // null when there is no current connect bean. Otherwise the GL surface is set up, and
            // its creation starts the host connection.
            webrtcConnectManager= if(isWebrtcConnect()){
                getCurConnectBean()?.let {
                    WebrtcConnectManager(context,
                        it, findViewById(R.id.rtcRenderer),
                        ScreenUtil.getScreenWidth(context as Activity), ScreenUtil.getScreenHeight(context),
                        isTest(), "",this)
                }
            }else{
                startInitSurface()
                null
            }
            keyboardManager= KeyboardManager(context, this)

            findViewById<ResetSystemPasswordView>(R.id.resetpsdview).resetSystemPsdListener = this
            findViewById<ResetSystemPasswordView>(R.id.resetpsdview).onClick {
            }
            setOnTouchListener(this)
            // From Android 12, the Bluetooth scan, advertise and connect permissions must be
            // granted at runtime. initFD runs only when all of them are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                rxPermissions
                    .request(Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )

                    .subscribe { grand: Boolean ->
                        if (grand) {
                            fdManager.initFD()
                        }
                    }

            }else{
                fdManager.initFD()
            }
            // Optional connecting poster from the server parameters. img is a comma-separated list
            // and one entry is picked at random: "x,y,z" gives an index from 0 to 2, and a single
            // entry is always used. A positive times starts a countdown of that many seconds; at
            // its end, if isWait was 1, the loading page is faded and the tip dialog shown.
            PubParam.pubParam?.connectPopupInfoPostersSwitch?.let {
                if(it.isDisplay == "1"){
                    if(it.img.length>0){
                        val split:List<String> = it.img.split(",")
                        var imgIndex = 0
                        if(split.size>1){
                            val rand=Random()
                            imgIndex=rand.nextInt(split.size)
                        }
                        findViewById<ImageView>(R.id.connectingimg).showImageNoHolder(context,split[imgIndex])
                        connectNeedWait =it.isWait==1
                        if(it.times>0){
                            connectWaitCountDownTimer = object : CountDownTimer(it.times*1000L,1*1000L){
                                override fun onTick(millisUntilFinished: Long) {

                                }

                                override fun onFinish() {
                                    connectWaitCountDownTimer=null

                                    if(connectNeedWait){
                                        findViewById<RelativeLayout>(R.id.connectingloadingpage).fadeOut(100)
                                        showConnectTipDialog()
                                    }
                                }
                            }.apply {
                                start()
                            }
                        }

                    }
                }else{
                    findViewById<ImageView>(R.id.connectingimg).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.connectingimgline).visibility =View.GONE
                }
            }
        }
        // Connection timeout of 15 000 ms from construction; see MSG_CONNECTTIMEOUT.
        desktopHandler.sendEmptyMessageDelayed(MSG_CONNECTTIMEOUT,15000)
        soundPool = SoundPool.Builder().build()
        soundId = soundPool?.load(context,R.raw.keyclick,1);
    }

    private var desktopcontrolview: DesktopControlView?=null

    private var webrtcConnectManager:WebrtcConnectManager?=null

    /**
     * Set by viewReady on the first frame or on WebRTC success. Until then, size reports are
     * stored but not applied.
     */
    private var isViewReady = false
    private var glSoftRender: SoftVideoRender?=null

    /**
     * Last clipboard text sent to the remote, so the same text is sent only once however often it
     * is checked.
     */
    private var lastClipData=""

    /**
     * Cleared on connect, so onResume checks the clipboard only when returning to a connected
     * session. On Android 10 and later the check runs 1 s after resume.
     */
    private var isFirstResume =true
    var curDownMouseKeyType:Int?=null
    /**
     * -1 when idle. It holds 1 or 2 while waiting for a restart or shutdown to drop the session,
     * and during that wait onConnectError passes a null error type.
     */
    private var waitDisConnectType= -1
    /**
     * Guards onHostConnected, which remoteVideoSizeChange also calls on every size report, so its
     * setup runs once per view.
     */
    private var isFirstConnected = true

    fun onResume() {
        LogUtil.i("onResume")
        if(!isFirstResume){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtil.i(TAG, "android 10以上")
                desktopHandler.sendEmptyMessageDelayed(MSG_CHECKCLIPBOARD, 1000)
            }
        }
    }

    /**
     * Called on the decode thread for each frame. The RGB bytes are wrapped without copying,
     * handed to the renderer, and a redraw is requested. The first frame also runs viewReady.
     */
    override fun onVideoDecoded(
        byteArray: ByteArray,
        videoWidth: Int,
        videoHeight: Int
    ) {
        glSoftRender?.setFrameData(ByteBuffer.wrap(byteArray),videoWidth,videoHeight)
        findViewById<GLSurfaceView>(R.id.surfaceview_soft).requestRender()
        if(!isViewReady){
            viewReady()
        }
    }

    /**
     * Sets up the host-path GL surface with an OpenGL ES 2 context and on-demand rendering, so a
     * frame is drawn only when onVideoDecoded calls requestRender. The holder callback drives the
     * session: creation starts the connection. Each size change makes sure a decode bus exists and
     * asks the host for a key frame. Destruction stops the video bus.
     */
    private fun startInitSurface(){
        val surfaceView= findViewById<GLSurfaceView>(R.id.surfaceview_soft)

        if(glSoftRender==null){
            glSoftRender = SoftVideoRender()
        }
        surfaceView.setEGLContextClientVersion(2)
        surfaceView.setRenderer(glSoftRender)
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

            surfaceView.holder.addCallback(object : SurfaceHolder.Callback{
                override fun surfaceCreated(holder: SurfaceHolder) {
                    LogUtil.i(TAG, "soft surface created")
                    startConnect()
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    LogUtil.i(TAG, "surfaceChanged $width $height")
                    decoderManager.setNewSurface(holder.surface,this@DesktopView)
                    hostConnectManager.requestIFrame()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    LogUtil.i(TAG, "hard surface destroyed")
                    decoderManager.surfaceDestory()
                }
            })

    }

    /**
     * Reads the current computer bean. A missing bean or a blank id, user name or password ends
     * the session with code 1 and connectionIdEmpty, and every blank case reports the same.
     * Otherwise the id must parse as a Long or toLong throws, and the host listener is set after
     * the connect call.
     */
    private fun startConnect(){
        isStartConnected=true
        val connectBean=getCurCptBean()
        when{
            connectBean==null->{
                desktopViewListener?.onDisConnect(1,"connectionIdEmpty")
            }
            connectBean.connectid.isNullOrBlank()|| connectBean.connectusername.isNullOrBlank() || connectBean.connectpass.isNullOrBlank()->{
                when{
                    connectBean.connectid.isNullOrBlank()->{
                        desktopViewListener?.onDisConnect(1,"connectionIdEmpty")
                    }
                    connectBean.connectusername.isNullOrBlank()->{
                        desktopViewListener?.onDisConnect(1,"connectionIdEmpty")
                    } else ->{
                    desktopViewListener?.onDisConnect(1,"connectionIdEmpty")
                }
                }
            }
            else->{
                hostConnectManager.connectHost(connectBean.connectid!!.toLong(),connectBean.connectusername?:"TemporaryUser",connectBean.connectpass!!)
                hostConnectManager.setHostListener(this)
            }
        }


    }

    /**
     * Before the first connection no detectors exist, so events fall through to FrameLayout
     * handling. Afterwards every event goes to both the single-touch and multi-touch detectors and
     * is consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var flag=false
        if(gestureDetector!=null||doubleGestureDetector!=null){
            gestureDetector?.onTouchEvent(event)
            doubleGestureDetector?.onTouchEvent(event)
            flag=true
        }else{
            flag =super.onTouchEvent(event)
        }
        return flag
    }
    /**
     * These SurfaceHolder callbacks only make sure the decoders exist, and surfaceChanged also
     * asks for a key frame. setNewSurface creates nothing when both decoders already exist.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "surfaceCreated")
        decoderManager.setNewSurface(holder.surface,this)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "surfaceChanged")
        decoderManager.setNewSurface(holder.surface,this)
        hostConnectManager.requestIFrame()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.i(TAG, "surfaceDestroyed")
    }

    /**
     * Does its work on the first call only: it applies the mute setting, reports success and
     * cancels the timeout. It then schedules a clipboard check on Android 10+ and builds the
     * gesture detectors, which switches onTouch to gesture handling. Finally it sends the cursor
     * position with no button and starts the device and disk checks.
     */
    override fun onHostConnected(sessionId:String) {
        isFirstResume=false
        if(isFirstConnected){
            isFirstConnected=false
            onDesktopSoundMuteChanged()
            desktopViewListener?.onConnectSuccess()
            desktopHandler.removeMessages(MSG_CONNECTTIMEOUT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtil.i(TAG, "android 10以上")
                desktopHandler.sendEmptyMessageDelayed(MSG_CHECKCLIPBOARD, 1000)
            }

            gestureDetector = GestureDetector(context, simpleOnGestureListener,desktopHandler,true)
            doubleGestureDetector = DoubleGestureDetector(context,desktopHandler, simpleDoubleGestureListener)
            gestureDetector?.setIsLongpressEnabled(true)
            sendMouseEvent(0)
            desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
            checkFdDevice()
            checkDiskMountExpansion()
        }
    }

    /*
 * 连接次数达到阈值后首次显示修改密码提示，
 * 之后距上次连接超过间隔天数时再次显示
 */
    private fun resetSystemPassword(){
        // Keys are stored per computer id. Before the first showing, each call counts one
        // connection, and the panel appears once the count reaches connectCountForPsdFisrtTip
        // (default 3). The first three calls see 0, 1 and 2 and store 1, 2 and 3, so the fourth
        // call shows the panel. After that it shows only if more than intervalDayForPsdTip days
        // (default 5, or 432 000 000 ms) have passed since the stored time, which every call
        // refreshes.
        if(PreferencesUtils.get("firstchangePsdDialogShowed_" + getCurCptBean()?.computerid, false) as Boolean){
            val lastConnectTime = PreferencesUtils.get("lastConnectTime_" + getCurCptBean()?.computerid, 0L) as Long
            val curTime=System.currentTimeMillis()
            val interval= curTime - lastConnectTime
            if(interval > (PubParam.pubParam?.intervalDayForPsdTip?:5) *24L *60 *60 *1000){
                //显示
                findViewById<ResetSystemPasswordView>(R.id.resetpsdview).visibility=VISIBLE
            }
            PreferencesUtils.put("lastConnectTime_" + getCurCptBean()?.computerid, System.currentTimeMillis())

        }else{
            val times = PreferencesUtils.get("connectcount_" + getCurCptBean()?.computerid, 0) as Int
            if(times>= (PubParam.pubParam?.connectCountForPsdFisrtTip?: 3)){
                //显示
                findViewById<ResetSystemPasswordView>(R.id.resetpsdview).visibility=VISIBLE
                PreferencesUtils.put("firstchangePsdDialogShowed_" + getCurCptBean()?.computerid, true);
                PreferencesUtils.put("lastConnectTime_" + getCurCptBean()?.computerid, System.currentTimeMillis())

            }else{
                PreferencesUtils.put("connectcount_" + getCurCptBean()?.computerid, times+1)

            }
        }


    }

    /**
     * Called by the host connection. Packets are only handed on, and they are dropped while the
     * matching decoder is missing.
     */
    @Throws(IOException::class, InterruptedException::class)
    override fun decodeAudioPacket(sessionId: String, audioPacket: Desktop.AudioPacket) {
        decoderManager.decodeAudioPacket(audioPacket)
    }

    @Throws(InterruptedException::class)
    override fun decodeVideoPacket(sessionId: String, videoPacket: Desktop.VideoPacket) {
        decoderManager.decodeVideoPacket(videoPacket)
    }


    /**
     * Also runs onHostConnected, so the first size report completes the connection setup. The size
     * is stored on the UI thread and applied only once the view is ready; viewReady's own resize
     * uses it later.
     */
    override fun remoteVideoSizeChange(sessionId: String, videoWidth: Int, videoHeight: Int) {
        Log.i(TAG, "remoteVideoSize $videoWidth x $videoHeight")
        onHostConnected(sessionId)
        HttpUtils.runOnUiThread {
            if(curVideoWidth!=videoWidth||curVideoHeight!=videoHeight){
                curVideoWidth=videoWidth
                curVideoHeight=videoHeight
            }
            if(isViewReady){
                screenDisplayChanged()
            }
        }

    }

    private var curCursorCacheEntity:CursorCacheEntity?=null
    /**
     * Runs on the UI thread. The image is resized only when the shape flags change, scaled by the
     * mouse size setting. Rate r gives 1 + (r-50)/50 at 50 or above and 1 - (50-r)/100 below, so
     * 100 gives 2.0, 50 gives 1.0, 20 gives 0.7 and 0 gives 0.5. The bitmap is replaced on every
     * call, and the entity is kept for onMouseSizeChanged.
     */
    override fun cursorShapeChange(entity:CursorCacheEntity) {
        HttpUtils.runOnUiThread {
           curCursorCacheEntity=entity

            if(cursorStatus != entity.cursorShape.flags){
                cursorStatus = entity.cursorShape.flags
                val rate: Int = LoginManager.mouseSizeRate
                val newSizeRate = if (rate >= 50) 1 + (rate - 50) / 50f else 1 - (50 - rate) / 100f
                cursorHotX = (entity.cursorShape.hotspotX * newSizeRate).toInt()
                cursorHotY = (entity.cursorShape.hotspotY * newSizeRate).toInt()
                val width = (entity.cursorShape.width * newSizeRate).toInt()
                val height = (entity.cursorShape.height * newSizeRate).toInt()
                findViewById<ImageView>(R.id.cursorimage).layoutParams = RelativeLayout.LayoutParams(width, height)
            }
            findViewById<ImageView>(R.id.cursorimage).setImageBitmap(entity.bitmap)

           desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
        }
    }
    /**
     * Delay in ms before the next inertial wheel step. onDown resets it to 5 and each postWheelFun
     * adds 5, so the steps follow after 10, 15, 20 ms and so on.
     */
    private var postTime=5L

    override fun clipbordEvent(clipdata: String) {
       Log.i(TAG,"clipbordEvent $clipdata")
        clipboard.setPrimaryClip(ClipData.newPlainText("plainText", clipdata))
    }
    private var screenList: DesktopExtensions.ScreenList?=null
    /**
     * Stored until the control overlay exists, then passed on by viewReady. Later lists go
     * straight to the overlay on the UI thread.
     */
    override fun screenListChange(screenList: DesktopExtensions.ScreenList) {
        if(desktopcontrolview==null){
            this.screenList=screenList
        }else{
            HttpUtils.runOnUiThread {
                desktopcontrolview?.setScreenListChange(screenList)
            }

        }

    }

    /**
     * Cancels the timeout and the disconnect wait before reporting. While a restart or shutdown is
     * pending, the error type is replaced by null.
     */
    override fun onConnectError(errorType: Int?, errorReason:String?) {
        LogUtil.i(TAG,"onConnectError $errorType")
        desktopHandler.removeMessages(MSG_CONNECTTIMEOUT)
        desktopHandler.removeMessages(MSG_WAITDISCONNECT)
        desktopViewListener?.onDisConnect(if(waitDisConnectType != -1)null else errorType, errorReason)
        waitDisConnectType=-1
    }

    /**
     * Shows the on-screen keyboard through the overlay, but only when keyboard auto show is on.
     */
    override fun hasMouseeventIbeam() {
        if(LoginManager.keyboardAutoShow){
            HttpUtils.runOnUiThread {
                desktopcontrolview?.showKeyboardManager()
            }
        }
    }

    private var velocityTraker: VelocityTracker?=null

    /**
     * Stops the timeout, the connections and the controllers' axis threads, and releases decoders.
     * curScale is global, so it is reset here for the next view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        desktopHandler.removeMessages(MSG_CONNECTTIMEOUT)
        for (key in controllerThreadMap.keys){
            controllerThreadMap[key]?.quit()
            controllerThreadMap[key]=null
        }

        velocityTraker?.recycle()
        velocityTraker=null
        webrtcConnectManager?.disconnect(true)
        hostConnectManager.disconnectHost()
        decoderManager.destory()
        fdManager.destory()
        clipboard.removePrimaryClipChangedListener(this)
        curScale = 1f
    }

    /**
     * Maps the cursor to a 0..1 position on the remote desktop. The surface is scaled by curScale
     * about its centre, which moves its left edge by width*(curScale-1)/2, and it is panned by
     * surfaceTranX. With width 1000, curScale 2 and no pan or offset, cursor x 500 gives
     * (500+500)/2000 = 0.5 and x 0 gives 0.25. The method returns at once before the layout is
     * inflated.
     */
    fun sendMouseEvent(mouseEventType:Int){
        findViewById<RelativeLayout>(R.id.desktopsurfaceview)?:return
        val pressX=(cursorX-oriangeSurfaceX+findViewById<RelativeLayout>(R.id.desktopsurfaceview).width*(curScale-1)/2-surfaceTranX)/(findViewById<RelativeLayout>(R.id.desktopsurfaceview).width*curScale)
        val pressY=(cursorY-oriangeSurfaceY+findViewById<RelativeLayout>(R.id.desktopsurfaceview).height*(curScale-1)/2-surfaceTranY)/(findViewById<RelativeLayout>(R.id.desktopsurfaceview).height*curScale)
        // WebRTC path: types 1, 2 and 4 press left, middle and right and remember the button.
        // Types 8 and 16 send one wheel step each way. Type 0 releases the remembered button and
        // does nothing when none is held. The position is not sent here; mouseMotion sends it.
        if(isWebrtcConnect()){

            when(mouseEventType){
                1->{
                    curDownMouseKeyType=mouseEventType
                    webrtcConnectManager?.sendMouseKey(
                        true,
                        MouseKey.LEFT)
                }
                2->{
                    curDownMouseKeyType=mouseEventType
                    webrtcConnectManager?.sendMouseKey(
                        true,
                        MouseKey.MIDDLE)
                }
                4->{
                    curDownMouseKeyType=mouseEventType
                    webrtcConnectManager?.sendMouseKey(
                        true,
                        MouseKey.RIGHT)
                }
                8->{
                    webrtcConnectManager?.sendMouseWheel(0f,1f)
                }
                16->{
                    webrtcConnectManager?.sendMouseWheel(0f,-1f)
                }
                0->{
                    curDownMouseKeyType?.let {
                        webrtcConnectManager?.sendMouseKey(false,
                            when(it){
                                1->{
                                    MouseKey.LEFT
                                }
                                2->{
                                    MouseKey.MIDDLE
                                }
                                4->{
                                    MouseKey.RIGHT
                                }
                                else->{
                                    MouseKey.LEFT
                                }
                            })
                    }
                    curDownMouseKeyType=null
                }
            }
        }else{
            // Host path: every type, including 0 for a move with no button, is sent together with
            // the normalized position.
            hostConnectManager.mouseEvent(mouseEventType,pressX, pressY)
        }

    }

    /**
     * Cursor hot point in this view's pixels. mouseMotion clamps it to desktoproot, while the
     * host-path moves in moveMouse and fdMouseMove add deltas directly. (0,0) means unset, and
     * reSizeSurface then centres the cursor.
     */
    private var cursorX = 0f
    private var cursorY = 0f
    /**
     * Hotspot offset of the cursor image, already scaled by the size setting on the host path.
     */
    private var cursorHotX: Int = 0
    private var cursorHotY: Int = 0
    /**
     * Int copy of the event time of the last flushed scroll. 0 means no scroll yet, so the first
     * flush times from the gesture's first event.
     */
    private var lastScrollTime = 0
    private var moveCount=0
    private var lastDx=0f;
    private var lastDy=0f;
    /**
     * Surface position after the last reSizeSurface, before zoom or pan. It is subtracted from the
     * cursor to get surface-relative coordinates.
     */
    private var oriangeSurfaceX=0f
    private var oriangeSurfaceY=0f;
    /**
     * Pan accumulated by onFloatMove; reSizeSurface resets it to 0.
     */
    private var surfaceTranX=0f
    private var surfaceTranY=0f;
    /**
     * Last remote frame size reported, used by the aspect-fit layout.
     */
    private var curVideoWidth=0
    private var curVideoHeight=0


    /**
     * Last point of a two-finger scroll; (0,0) marks the start of a new gesture.
     */
    private var lastX=0f;
    private var lastY=0f;

    private var curY=0f;
    private var lastYTime=0L

    /**
     * True while a press is held as a drag, so moves send type 1 instead of 0.
     */
    private var isLongPressing=false;

    /**
     * Touch-mode wheel state: wheelDis sums vertical scroll distance until a step is sent, and
     * wheelCount batches host-path events in groups of four.
     */
    private var wheelDis=0f;
    private var wheelCount=0;

    /**
     * Direction of the inertial wheel steps. The host touch-scroll path also reuses it as its
     * "moved enough" flag.
     */
    private var isWheelUp=true

    private val deceleration = 0.9f
    /**
     * 速度 X
     */
    private var lastUpVelocityX = 0f

    /**
     * 速度 Y
     */
    private var lastUpVelocityY = 0f

    private val simpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener(){

        // isMouseDown stops pending inertial wheel steps, and postTime restarts at 5 ms. In touch
        // mode the cursor jumps to the finger, and the WebRTC path sends a zero move so the remote
        // pointer follows.
        override fun onDown(e: MotionEvent?): Boolean {
            isMouseDown=true
            postTime=5L
            if(velocityTraker==null){
                velocityTraker = VelocityTracker.obtain()
            }
            if(isMouseTouchMode){
                lastYTime = System.currentTimeMillis()
                e?:return  true
                curY = e.y
                cursorX=e.x
                cursorY=e.y
                if(isWebrtcConnect()){
                    mouseMotion(0f,0f)
                }
                desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
            }
            return true
        }

        // In touch mode only, the tracker's velocity in px per 16 ms starts inertial scrolling:
        // one step per 3 units, capped at 10, with mouseScroll(true) when the finger moved down.
        // yVelocity -20 gives 6 steps with mouseScroll(false), and -2 gives none. Both modes then
        // clear the drag state, hide the ring and clear the tracker.
        override fun onUp(e: MotionEvent?): Boolean {
            isMouseDown=false
            //鼠标模式
            if(!isMouseTouchMode){
              if(isLongPressing){

              }
            }else{//触摸手势模式
                velocityTraker?.apply {
                    computeCurrentVelocity(16)
                    isWheelUp=yVelocity>0
                    postWheelCount= Math.abs(yVelocity.toInt() / 3)

                    LogUtil.i(TAG,"postWheelCount:$postWheelCount")
                    if(postWheelCount >0){
                        if(postWheelCount>10){
                            postWheelCount=10
                        }
                        postWheelFun()
                    }
                }

            }

            isLongPressing=false
            moveCount=0
            velocityTraker?.clear()
            desktopHandler.sendEmptyMessage(MSG_LONGPRESSEND)
            if (velocityTraker != null && (e?.pointerCount ?: 0) == 0) {
                velocityTraker?.recycle()
                velocityTraker = null
            }
            return true
        }

        // A tap is a left press and release at the current cursor, so in mouse mode it clicks
        // where the cursor is, not where the finger is. With cursor status 1 and auto show on, it
        // also shows the keyboard.
        override fun onSingleTapUp(event: MotionEvent?): Boolean {
            event?.let{
                sendMouseEvent(1)
                sendMouseEvent(0)
                desktopHandler.sendEmptyMessage(MSG_MOVECLICKVIEW)
                if(cursorStatus==1 && LoginManager.keyboardAutoShow){
                    desktopcontrolview?.showKeyboardManager()
                }
            }?:return super.onSingleTapUp(event)
            return true
        }

        override fun onDoubleTap(event: MotionEvent?): Boolean {
            LogUtil.i(TAG,"onDoubleTap")
            event?.let{
                sendMouseEvent(1)
                sendMouseEvent(0)
            }?:return super.onDoubleTap(event)
            return true
        }


        // The long-press start only shows the ring. onLongPress presses the left button once and
        // sets isLongPressing so that scrolling drags, and onLongPressUp releases the button.
        override fun onLongPressStart(e: MotionEvent?) {
            super.onLongPressStart(e)
            desktopHandler.sendEmptyMessage(MSG_LONGPRESSSTART)
        }

        override fun onLongPress(e: MotionEvent?) {
            super.onLongPress(e)
            LogUtil.i(TAG,"onLongPress")
            if(!isLongPressing){
                isLongPressing=true;
                sendMouseEvent(1);
            }
        }

        override fun onLongPressUp(e: MotionEvent?) {
            Log.i(TAG,"onLongPressUp")
            if(isLongPressing){
                isLongPressing=false;
                sendMouseEvent(0);
            }

        }

        // Mouse mode: distances are summed and flushed into mouseMotion at most once per ms of
        // event time. mouseMotion subtracts the scaled sum so the cursor follows the finger. On
        // the host path the position is then sent with or without the button held.
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            e1?: return true
            e2?: return true
            velocityTraker?.addMovement(e2)
            if(!isMouseTouchMode){
                if (lastScrollTime == 0) {
                    lastScrollTime = e1.eventTime.toInt()
                }
                lastDx+=distanceX;
                lastDy+=distanceY;

                if (e2.eventTime - lastScrollTime >= 1) {
                    mouseMotion(lastDx, lastDy)
                    if (!isWebrtcConnect()) {
                        if (isLongPressing) {
                            sendMouseEvent(1)
                        } else {
                            sendMouseEvent(0)
                        }
                    }
                    lastScrollTime = e2.eventTime.toInt()
                    lastDx=0f;
                    lastDy=0f;
                    desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
                }
            }else{
                // Touch mode while a long press is held: the same flush is used, but mouseMotion
                // sends the position only on the WebRTC path; the host path just moves the local
                // cursor here.
                if(isLongPressing){
                    if (lastScrollTime == 0) {
                        lastScrollTime = e1.eventTime.toInt()
                    }
                    lastDx+=distanceX;
                    lastDy+=distanceY;
                    if (e2.eventTime - lastScrollTime >= 1) {
                        mouseMotion(lastDx, lastDy)
                        lastScrollTime = e2.eventTime.toInt()
                        lastDx=0f;
                        lastDy=0f;
                        desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
                    }

                }else{
                    // Touch scroll over WebRTC: distance is summed and sent once it exceeds
                    // touchWheelSpeed, divided by it and negated. With touchWheelSpeed 5 and steps
                    // of 3, the first step sends nothing and the second sends -1.2. A value of 0
                    // is replaced by 1 before dividing.
                    if(isWebrtcConnect()){
                        if(touchWheelSpeed==0){
                            touchWheelSpeed=1
                        }
                        wheelDis+=distanceY
                        if(Math.abs(wheelDis/touchWheelSpeed)>1){
                            webrtcConnectManager?.sendMouseWheel(0f,-wheelDis/touchWheelSpeed)
                            wheelDis=0f
                        }
                    }else{
                        // Host path: events come in batches of four. The first three only add
                        // distance. The fourth sends one scroll in its own direction if the sum of
                        // the first three exceeded 2 px, then resets. Reusing isWheelUp here also
                        // changes the direction of later inertial steps.
                        isWheelUp=Math.abs(wheelDis)>2
                        wheelDis+=distanceY

                        if(wheelCount<3){
                            wheelCount++
                        }else{
                            LogUtil.i(TAG,"wheelCount:$wheelCount distanceY:$distanceY wheelDis:$wheelDis")
                            if(isWheelUp){
                                mouseScroll(distanceY<0)
                            }
                            wheelDis=0f
                            wheelCount=0
                        }
                    }


                }
            }

            return true
        }
    }

    /**
     * Plays the key click at full volume with no loop, only when key sounds are enabled.
     */
    private fun playSound(){
        if(LoginManager.keySound){
            soundId?.let {
                soundPool?.play(it,1f,1f,0,0,1f)
            }
        }
    }


    private fun postFlingFun(){
        postDelayed(flingRunnable, 13L)
    }

    private val flingRunnable = Runnable {
        if (!isMouseDown && (Math.abs(lastUpVelocityX) > 1f || Math.abs(lastUpVelocityY) > 1f)) {
            cursorX+=lastUpVelocityX
            cursorY+=lastUpVelocityY
            desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
            sendMouseEvent(0)
            lastUpVelocityX *= deceleration
            lastUpVelocityY *= deceleration
            postFlingFun()
        }
    }

    /**
     * Sends one inertial wheel step per run and reschedules itself with a growing delay until the
     * count runs out or a finger goes down.
     */
    private val wheelRunnable = Runnable {
        if (!isMouseDown && postWheelCount > 0) {
            postWheelCount--
            mouseScroll(isWheelUp)
            postWheelFun()
        }
    }

    private fun postWheelFun(){
        postTime+=5
        postDelayed(wheelRunnable, postTime)
    }
    private var postWheelCount=0
    private var isMouseDown=false


    fun getLastX(): Float {
        return lastX
    }

    fun setLastX(lastX: Float) {
        this.lastX = lastX
    }

    fun getLastY(): Float {
        return lastY
    }

    fun setLastY(lastY: Float) {
        this.lastY = lastY
    }

    private var connectWaitCountDownTimer: CountDownTimer?=null
    private var connectNeedWait =false

    /**
     * Shows the safety tip when the server switch is on. times -1 shows it on every call, 0 only
     * while the stored counter is 0, and n > 0 whenever the counter is a multiple of n+1. With
     * times 2, counter values 0 and 3 show it and 1 and 2 do not. The counter grows only for 0 and
     * positive times.
     */
    private fun showConnectTipDialog(){
        PubParam.pubParam?.connectPopupInfoBoxSwitch?.let {
            if(it.isDisplay=="1"){
                when{
                    it.times==-1->{
                        showComDesktopSimpleDialog(context,context.getString(R.string.safetip), it.content, context.getString(R.string.isee),"",{},{})
                    }
                    it.times==0->{
                        if(LoginManager.conectTipShowedTimes==0){
                            showComDesktopSimpleDialog(context,context.getString(R.string.safetip), it.content, context.getString(R.string.isee),"",{},{})
                        }
                        LoginManager.conectTipShowedTimes++
                    }
                    it.times>0->{
                        if(LoginManager.conectTipShowedTimes % ( it.times+1)==0){
                            showComDesktopSimpleDialog(context,context.getString(R.string.safetip), it.content, context.getString(R.string.isee),"",{},{})
                        }
                        LoginManager.conectTipShowedTimes++
                    }
                }
            }
        }
    }

    /**
     * Physical key events go to keyboardManager, and its result is returned.
     */
    fun onAndroidKeyDown(keyCode:Int):Boolean{
       return keyboardManager.onKeyDown(keyCode)
    }

    fun onAndroidKeyUp(keyCode:Int):Boolean{
        return keyboardManager.onKeyUp(keyCode)
    }

    /**
     * WebRTC path: keys missing from Consts.vRtcKeys are dropped, flags 4 to 7 count as pressed,
     * and null modifiers count as off. For the two listed key codes, a press is sent first
     * whenever the flag is not 4, so a release-only event still reaches the remote as a press and
     * release. Host path: the code and flag are sent unchanged.
     */
    override fun processVirtualKey(
        virtualKeyCode: Int,
        flag: Int,
        shift: Boolean?,
        lshift: Boolean?,
        rshift: Boolean?,
        meta: Boolean?,
        lmeta: Boolean?,
        rmeta: Boolean?,
        control: Boolean?,
        lcontrol: Boolean?,
        rcontrol: Boolean?,
        alt: Boolean?,
        lalt: Boolean?,
        ralt: Boolean?
    ) {
        Log.i(TAG,"processVirtualKey $virtualKeyCode")
        if(isWebrtcConnect()){
            if(Consts.vRtcKeys.indexOfKey(virtualKeyCode)<0) return
            if(virtualKeyCode==458809||virtualKeyCode==458835){
                //非按下状态时先补发一次按下
                if(flag != 4 ){
                    webrtcConnectManager?.sendKeyEvent(
                        true,Consts.vRtcKeys[virtualKeyCode],
                        shift?:false,
                        lshift?:false,
                        rshift?:false,
                        meta?:false,
                        lmeta?:false,
                        rmeta?:false,
                        control?:false,
                        lcontrol?:false,
                        rcontrol?:false,
                        alt?:false,
                        lalt?:false,
                        ralt?:false)
                }
                //发送当前按键状态
                webrtcConnectManager?.sendKeyEvent(
                    flag==4||flag==5||flag==6||flag==7,
                    Consts.vRtcKeys[virtualKeyCode],
                    shift?:false,
                    lshift?:false,
                    rshift?:false,
                    meta?:false,
                    lmeta?:false,
                    rmeta?:false,
                    control?:false,
                    lcontrol?:false,
                    rcontrol?:false,
                    alt?:false,
                    lalt?:false,
                    ralt?:false)
            }else{
                webrtcConnectManager?.sendKeyEvent(
                    flag==4||flag==5||flag==6||flag==7,
                    Consts.vRtcKeys[virtualKeyCode],
                    shift?:false,
                    lshift?:false,
                    rshift?:false,
                    meta?:false,
                    lmeta?:false,
                    rmeta?:false,
                    control?:false,
                    lcontrol?:false,
                    rcontrol?:false,
                    alt?:false,
                    lalt?:false,
                    ralt?:false)
            }
        }else{
            hostConnectManager.keyEvent(virtualKeyCode,flag)
        }

    }

    /**
     * Virtual mouse keys: 100 is left, 101 right and 102 middle. 105 and 106 send a wheel step up
     * or down on release only. Other ids are ignored.
     */
    override fun processMouseKey(keyId: Int, pressed: Boolean) {
        Log.i(TAG,"processMouseKey $keyId pressed:$pressed")
        when(keyId){
            100->{
                mouseLeft(pressed)
            }
            101->{
                mouseRight(pressed)
            }
            102->{
                mouseMiddle(pressed)
            }
            105->{
                if(!pressed){
                    mouseScroll(true)
                }
            }
            106->{
                if(!pressed){
                    mouseScroll(false)
                }
            }

        }
    }

    override fun onVKeyboardHide() {
        Log.i(TAG,"onVKeyboardHide")
    }

    override fun onVKeyboardShow() {
        Log.i(TAG,"onVKeyboardShow")
    }

    /**
     * WebRTC: the move goes through mouseMotion with negated deltas and no speed scaling, clamped
     * to the root. Host: the deltas are added and the position is sent with the current drag
     * state.
     */
    fun moveMouse(dx:Float,dy:Float){
        LogUtil.i(TAG,"moveMouse dx:$dx dy:$dy")
        if(isWebrtcConnect()){
            mouseMotion(-dx,-dy,true)
        }else{
            cursorX+=dx
            cursorY+=dy
            if(isLongPressing){
                sendMouseEvent(1)
            }else{
                sendMouseEvent(0)
            }
        }
        desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
    }

    /**
     * Holding the left button sets isLongPressing, so moves made while it is down send type 1 and
     * drag.
     */
    fun mouseLeft(down:Boolean){
        isLongPressing=down
        sendMouseEvent(if(down)1 else 0);
    }

    fun mouseRight(down:Boolean){
        sendMouseEvent(if(down)4 else 0)
    }

    fun mouseMiddle(down:Boolean){
        sendMouseEvent(if(down)2 else 0);
    }

    fun mouseScroll(isUP:Boolean){
        sendMouseEvent(if(isUP)8 else 16);
    }

    /**
     * Same as moveMouse, except that the cursor redraw is posted through runOnUiThread.
     */
    override fun fdMouseMove(dx: Float, dy: Float) {
        Log.i(TAG,"fdMouseMove $dx $dy")
        if(isWebrtcConnect()){
            mouseMotion(-dx,-dy,true)
        }else{
            cursorX+=dx
            cursorY+=dy
            if(isLongPressing){
                sendMouseEvent(1)
            }else{
                sendMouseEvent(0)
            }
        }

        HttpUtils.runOnUiThread {
            desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
        }
    }

    override fun handlerFdKM_KeyEvents(events: ArrayList<FDKMButton>?) {
        keyboardManager.handlerFdKM_KeyEvents(events)
    }

    /**
     * Runs the interface's default handling first, then forwards to externDeviceManager.
     */
    override fun updateFdController(
        connectedOrDisconnected: Boolean,
        fdModel: String?
    ) {
        super<OnFdDeviceListener>.updateFdController(connectedOrDisconnected,fdModel)
        externDeviceManager.updateFdController(connectedOrDisconnected,fdModel)
    }

    override fun updateFdKeyboardMouse(connectState: Boolean, fdName: String?) {
        super<OnFdDeviceListener>.updateFdKeyboardMouse(connectState,fdName)
        HttpUtils.runOnUiThread {
            externDeviceManager.updateFdKeyboardMouse(connectState,fdName)
        }
    }

    private var isMouseTouchMode=false

    /**
     * Touch mode hides the cursor image, since the cursor then jumps to the finger on each touch.
     */
    override fun onMouseTouchOpen(isTouch: Boolean) {
        isMouseTouchMode=isTouch
        findViewById<ImageView>(R.id.cursorimage).visibility= if(isTouch)View.GONE else View.VISIBLE
        //切回鼠标模式时按热点偏移修正光标位置
        if(!isTouch){
            cursorX -=cursorHotX
            cursorY -=cursorHotY
            desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
        }

    }

    override fun refreshCpiandDelay() {
        initControler(true);
    }

    /**
     * Applies the stored mute setting to whichever transport is active; it is also called on the
     * first connect.
     */
    override fun onDesktopSoundMuteChanged() {
        if(isWebrtcConnect()){
            webrtcConnectManager?.muteAudio(LoginManager.desktopSoundMute)
        }else{
            hostConnectManager.setAudioPause(LoginManager.desktopSoundMute)
        }
    }

    override fun onDesktopVideoMuteChanged() {
    }

    /**
     * The repair starts from the dialog's second callback. On the host path webrtcConnectManager
     * is null, so nothing happens.
     */
    override fun onRepairHost() {
        showComDesktopBigDialog(context,context.resources.getString(R.string.repairreconnect),context.resources.getString(R.string.repairreconnect_content_1),context.resources.getString(R.string.repairreconnect_content_2),context.resources.getString(R.string.sure),context.resources.getString(R.string.cancel),{
        },{
            webrtcConnectManager?.startRepairHost()
        })
    }

    /**
     * Rescales the cursor with the same rate formula as cursorShapeChange. WebRTC: the image
     * becomes a 32 px square times the rate, and the current hotspot is multiplied by the rate.
     * Host: size and hotspot are recomputed from the cached shape, so a 32×32 shape with hotspot
     * (4,4) at rate 75 becomes 48×48 with (6,6). Before the first shape arrives, nothing happens.
     */
    override fun onMouseSizeChanged() {
        if(isWebrtcConnect()){
            val rate=LoginManager.mouseSizeRate
            val newSizeRate=if(rate>=50){
                1+(rate-50)/50f
            }else{
                1-(50-rate)/100f
            }
            cursorHotX=((cursorHotX) *newSizeRate).toInt()
            cursorHotY=((cursorHotY) *newSizeRate).toInt()
            val width=(32 *newSizeRate).toInt()
            findViewById<ImageView>(R.id.cursorimage).layoutParams = RelativeLayout.LayoutParams(width, width)
            desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
        }else{
            curCursorCacheEntity?.let {
                val rate=LoginManager.mouseSizeRate
                val newSizeRate=if(rate>=50){
                    1+(rate-50)/50f
                }else{
                    1-(50-rate)/100f
                }
                cursorHotX=((it.cursorShape.hotspotX) *newSizeRate).toInt()
                cursorHotY=((it.cursorShape.hotspotY) *newSizeRate).toInt()

                val width=(it.cursorShape.width *newSizeRate).toInt()
                val height=(it.cursorShape.height *newSizeRate).toInt()
                findViewById<ImageView>(R.id.cursorimage).layoutParams = RelativeLayout.LayoutParams(width, height)
                desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
            }
        }

    }

    /**
     * 0 disconnects at once. 1 and 2 send a restart or shutdown over the active transport and
     * start a 60 timer for the computer through JobManager. The session then ends without a reason
     * after shutdownShowTime seconds (default 10), and connection errors during that wait carry a
     * null type.
     */
    override fun onDesconnectDesktop(optionType: Int) {
        when(optionType){
            0->{
                desktopViewListener?.onDisConnect()
            }
            1,2->{//重启、关闭
                if(isWebrtcConnect()){
                    when(optionType){
                        1->{
                            webrtcConnectManager?.sendSystemrestart()
                        }
                        2->{
                            webrtcConnectManager?.sendSystemshutdown()
                        }
                    }
                    getCurCptBean()?.let {c->
                        c.computerid?.let {
                            JobManager.startComputerDownTimer(it,60)
                        }

                    }
                }else{
                    hostConnectManager.powerOption(optionType)
                    getCurCptBean()?.let {c->
                        c.computerid?.let {
                            JobManager.startComputerDownTimer(it,60)
                        }

                    }
                }

                waitDisConnectType=optionType
                desktopHandler.sendEmptyMessageDelayed(MSG_WAITDISCONNECT,(PubParam.pubParam?.shutdownShowTime?:10)*1000L)
            }
        }
    }

    override fun reselectCptResolution(screen: DesktopExtensions.Screen) {
        //向服务器发起设置分辨率指令
        hostConnectManager.reselectCptResolution(screen)
    }

    /**
     * Re-lays out the surface for the stored screen adaptation type.
     */
    override fun screenDisplayChanged() {
        reSizeSurface(LoginManager.appadaptscreenType)
    }

    override fun showResetPsdView() {
        findViewById<ResetSystemPasswordView>(R.id.resetpsdview).visibility=VISIBLE
    }

    override fun newSpeedfChanged() {
        androidMouseSpeed = LoginManager.androidmousespeed
    }

    /**
     * Runs on the UI thread and first clears zoom, pan and curScale, so every layout starts
     * unscaled.
     */
    private fun reSizeSurface(screenType: Int) {
        HttpUtils.runOnUiThread {
            findViewById<RelativeLayout>(R.id.desktopsurfaceview).apply {
                scaleX=1f
                scaleY=1f
                translationX=0f
                translationY=0f
                surfaceTranX=0f
                surfaceTranY=0f
                curScale=1f
            }

            when (screenType) {
                // Aspect fit: a wider view gets a full-height surface centred horizontally, and a
                // taller view a full-width surface centred vertically. A 2400×1080 view with
                // 1920×1080 video gives width 1080×1.778 = 1920 at x = 240. A 1200×1000 view gives
                // height 1200/1.778 = 675 at y = 162.5.
                0 -> { //等比例拉伸桌面，未占用区域不显示
                    val showRato = width.toFloat() / height
                    val remoteVideoRato = curVideoWidth.toFloat() / curVideoHeight
                    Log.i(TAG,"remoteVideoSize localShowRato:$showRato  remoteVideoRato:$remoteVideoRato")
                    if (showRato >= remoteVideoRato) {
                        val newVideoWidth= (height*remoteVideoRato).toInt().coerceAtMost(width)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).layoutParams = RelativeLayout.LayoutParams(newVideoWidth, height)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).x=(width-newVideoWidth)/2f
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).y=0f
                    }else {

                        val newVideoHeight=(width/remoteVideoRato).coerceAtMost(height.toFloat()).toInt()
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).layoutParams = RelativeLayout.LayoutParams(width, newVideoHeight)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).x=0f
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).y=(height-newVideoHeight)/2f
                    }
                }

                // Cutout fit: when the device reports a cutout and the real screen width equals
                // the window width, the surface is narrowed by the status bar height on each side.
                // Otherwise it fills the parent (-1 is MATCH_PARENT).
                1 -> {//异形屏适配
                    val isNotch= NotchUtil.getScreenTypeNotch(context as Activity)&& ScreenUtil.getScreenRealWidth(context as Activity)==(context as Activity).window.decorView.width

                    if(isNotch){
                        LogUtil.i(TAG, "是异形屏")
                        val notchHeight=ScreenUtil.getStatusBarHeight(context as Activity)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).layoutParams = RelativeLayout.LayoutParams(findViewById<RelativeLayout>(R.id.desktoproot).width - notchHeight*2, findViewById<RelativeLayout>(R.id.desktoproot).height)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).x=notchHeight.toFloat()
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).y=0f
                    }else{
                        LogUtil.i(TAG, "不是异形屏幕")
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).layoutParams = RelativeLayout.LayoutParams(-1, -1)
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).x=0f
                        findViewById<RelativeLayout>(R.id.desktopsurfaceview).y=0f
                    }

                }

                2 -> {//全屏拉伸（x轴y轴独立拉伸，拉伸至全屏显示）
                    // Fills the parent in both directions, so the picture is stretched without
                    // keeping its ratio.
                    findViewById<RelativeLayout>(R.id.desktopsurfaceview).layoutParams = RelativeLayout.LayoutParams(-1, -1)
                    findViewById<RelativeLayout>(R.id.desktopsurfaceview).x=0f
                    findViewById<RelativeLayout>(R.id.desktopsurfaceview).y=0f

                }
            }
            // (0,0) means there is no cursor yet, so it is centred on the surface and sent once
            // with no button.
            if(cursorX==0f&&cursorY==0f){
                cursorX=findViewById<RelativeLayout>(R.id.desktopsurfaceview).x+ findViewById<RelativeLayout>(R.id.desktopsurfaceview).width/2f
                cursorY=findViewById<RelativeLayout>(R.id.desktopsurfaceview).y+ findViewById<RelativeLayout>(R.id.desktopsurfaceview).height/2f
                sendMouseEvent(0)
            }
            // Recorded after the layout change for the coordinate maps in sendMouseEvent and
            // mouseMotion.
            oriangeSurfaceX=findViewById<RelativeLayout>(R.id.desktopsurfaceview).x;
            oriangeSurfaceY=findViewById<RelativeLayout>(R.id.desktopsurfaceview).y;


        }

    }

    /**
     * Custom on-screen keys: WebRTC looks the code up in Consts.vRtcKeys, and the host gets flag 4
     * for down and 0 for up. The click sound plays on presses only; the rocker handler below works
     * the same way.
     */
    override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {
        LogUtil.i(TAG, "onCustomKeyDown $keyCode $down")
        if (keyCode != null) {
            if(isWebrtcConnect()){
                webrtcConnectManager?.sendKeyEvent(
                    down,
                    Consts.vRtcKeys[keyCode]
                )
            }else{
                hostConnectManager.keyEvent(keyCode.toInt(), if(down) 4 else 0)
            }

            if(down){
                playSound()
            }
        }

    }

    override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) {
        if (keyCode != null) {
            if(isWebrtcConnect()){
                webrtcConnectManager?.sendKeyEvent(
                    down,
                    Consts.vRtcKeys[keyCode]
                )
            }else{
                hostConnectManager.keyEvent(keyCode.toInt(), if(down) 4 else 0)
            }

            if(down){
                playSound()
            }
        }
    }


    /**
     * A press sends left down at once and schedules the ring after 150 ms and drag mode after 500
     * ms. A press while already dragging sends nothing. A release clears drag mode, hides the
     * ring, sends type 0 and may show the keyboard, as a tap does.
     */
    override fun onCustomMouseLeftClick(down: Boolean) {
        LogUtil.i(TAG,"onCustomMouseLeftClick $down")
        if(down){
            if(!isLongPressing){
                sendMouseEvent(1)
                desktopHandler.sendEmptyMessage(MSG_MOVECLICKVIEW)
                desktopHandler.sendEmptyMessageDelayed(MSG_MOUSELONGPRESS_START,150L);
                desktopHandler.sendEmptyMessageDelayed(MSG_MOUSELONGPRESS,500L)
            }

        }else{
            isLongPressing=false
            longPressView.hide()
            // Cancels a pending ring and drag so that a short click does not show the ring or turn
            // into a long press after release.
            desktopHandler.removeMessages(MSG_MOUSELONGPRESS_START)
            desktopHandler.removeMessages(MSG_MOUSELONGPRESS)
            sendMouseEvent(if(down)1 else 0);
            if(cursorStatus==1 && LoginManager.keyboardAutoShow){
                desktopcontrolview?.showKeyboardManager()
            }
        }
    }

    override fun onCustomMouseRightClick(down: Boolean) {
        LogUtil.i(TAG,"onCustomMouseRightClick $down")
        if(down){
            sendMouseEvent(4)
        }else{
            sendMouseEvent(0);
        }
    }


    override fun onCustomMouseCenter(down: Boolean) {
        if (down) {
            sendMouseEvent(2)
        }else{
            sendMouseEvent(0);
        }
    }

    override fun onCustomMouseScrollUp() {
        sendMouseEvent(16)
    }

    override fun onCustomMouseScrollDown() {
        sendMouseEvent(8)
    }

    /**
     * Overlay moves use mouseMotion with speed scaling, because isCpi is not passed on. The
     * position is then sent with the drag state.
     */
    override fun onMouseMove(dx: Float, dy: Float,isCpi: Boolean) {
        mouseMotion(dx, dy)
        if(isLongPressing){
            sendMouseEvent(1)
        }else{
            sendMouseEvent(0)
        }
        desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
    }

    /**
     * Last cursor shape flags or WebRTC status. It is -1 until the first cursor arrives, so the
     * first image always sets the size.
     */
    private var cursorStatus : Int = -1

    /**
     * These settings are read once when the view is built. Only androidMouseSpeed is refreshed
     * later, by newSpeedfChanged.
     */
    private var androidMouseSpeed : Int= LoginManager.androidmousespeed
    private var mouseWheel_unitDistance=LoginManager.mouseWheel_unitDistance
    private var mouseWheelSpeed_min=LoginManager.mouseWheelSpeed_min;
    private var mouseWheelSpeed_max=LoginManager.mouseWheelSpeed_max;
    /**
     * Moves the cursor by the negated delta: gesture distances are previous minus current, so
     * subtracting makes the cursor follow the finger. Unless isCpi is set, deltas are scaled by
     * 2.5 × speed / 100, so 10 px becomes 10 at speed 40 and 25 at speed 100. Speed is 1 when
     * changes are not allowed. The result is clamped to the width and height of desktoproot.
     */
    private fun mouseMotion(dx: Float, dy: Float,isCpi:Boolean=false){
        val areaSpeed=if(LoginManager.isCanChangeMouseSpeed) androidMouseSpeed else 1
        val newdx= if(isCpi)dx else dx*2.5f*areaSpeed/100
        val newdy= if(isCpi)dy else dy*2.5f*areaSpeed/100;
        //屏幕左右滑动
        if (this.cursorX - newdx < 0) {
            cursorX = 0f
        } else if (this.cursorX - newdx > findViewById<RelativeLayout>(R.id.desktoproot).width) {
            cursorX= findViewById<RelativeLayout>(R.id.desktoproot).width.toFloat()
        } else {
            cursorX-=newdx
        }

        //屏幕上下滑动
        if (this.cursorY - newdy < 0) {
            cursorY=0f
        } else if (this.cursorY - newdy > findViewById<RelativeLayout>(R.id.desktoproot).height) {
            cursorY=findViewById<RelativeLayout>(R.id.desktoproot).height.toFloat()
        } else {
            cursorY -=newdy
        }

        // WebRTC only: sends the surface-relative position (the numerator from sendMouseEvent),
        // the applied delta and the zoomed surface size. The host path sends positions through
        // sendMouseEvent instead.
        if(isWebrtcConnect()){
            webrtcConnectManager?.sendMouseMotion(cursorX-oriangeSurfaceX+findViewById<RelativeLayout>(R.id.desktopsurfaceview).width*(curScale-1)/2-surfaceTranX,
                cursorY-oriangeSurfaceY+findViewById<RelativeLayout>(R.id.desktopsurfaceview).height*(curScale-1)/2-surfaceTranY,
                -newdx,
                -newdy,
                findViewById<RelativeLayout>(R.id.desktopsurfaceview).width*curScale,
                findViewById<RelativeLayout>(R.id.desktopsurfaceview).height*curScale, MouseMode.NormalMode)
        }
    }

    /**
     * Inverted setting: a higher touchWheelSpeed setting gives a smaller divisor, so each WebRTC
     * wheel step needs less finger travel.
     */
    private var touchWheelSpeed=20-LoginManager.touchWheelSpeed
    private fun mouseWheelByTouch(newy:Float){
        val dy = newy - curY
        if (Math.abs(dy) >= mouseWheel_unitDistance) {
            var distance = Math.abs(dy) - mouseWheel_unitDistance
            val currentTimeMillis = System.currentTimeMillis()
            var speed = mouseWheel_unitDistance * 1000f / (currentTimeMillis - lastYTime)
            LogUtil.i(TAG, "wheel speed :$speed")
            lastYTime = currentTimeMillis
            if (dy > 0) {
                curY = newy - distance
                LogUtil.i(TAG, "- 1}")
                if (speed > mouseWheelSpeed_min) {
                    val count = (speed / mouseWheelSpeed_min).toInt()
                    LogUtil.i(TAG, "wheel newspeed :$speed count:$count")
                    for (i in 0 until count) mouseScroll(true)
                } else mouseScroll(true)
            } else {
                curY = newy + distance
                LogUtil.i(TAG, "+ 1}")
                if (speed > mouseWheelSpeed_min) {
                    val newspeed =
                        if (speed > mouseWheelSpeed_max) Math.cbrt(speed.toDouble() - mouseWheelSpeed_max)
                            .toFloat() + mouseWheelSpeed_max else speed
                    val count = (newspeed / mouseWheelSpeed_min).toInt()
                    LogUtil.i(TAG, "wheel newspeed :$newspeed count:$count")
                    for (i in 0 until count) mouseScroll(false)
                } else mouseScroll(false)
            }
        }
    }
    /**
     * The clipboard check is posted to the UI thread.
     */
    override fun onPrimaryClipChanged() {
        LogUtil.i(TAG,"onPrimaryClipChanged")
        HttpUtils.runOnUiThread {
            checkClipboard()
        }

    }

    /**
     * Sends the first clip item's text over the active transport unless it equals the last text
     * sent. Items without text are ignored.
     */
    private fun checkClipboard(){
        val clipData= clipboard.primaryClip
        if(clipData!=null&&clipData.itemCount>0){
            val item=clipData.getItemAt(0)
            item?.let {
                val str= it.text?.toString()?:return
                Log.i(TAG, "剪贴板内容：$str")
                if(lastClipData!=str){
                    lastClipData=str
                    if(isWebrtcConnect()){
                        webrtcConnectManager?.copytoclipboard(str)
                    }else{
                        hostConnectManager.sendClientBoardEvent(str)
                    }
                }
            }
        }
    }

    /**
     * Sends the new password for the current computer's user, or a fixed default name when none is
     * set, then slides the side menu closed.
     */
    override fun onResetSystemPsd(newPsd: String) {
        if(isWebrtcConnect()){
            webrtcConnectManager?.changePassword(getCurCptBean()?.computerusername?:"windows11",newPsd)
        }else{
            hostConnectManager.resetSystemPsd(getCurCptBean()?.computerusername?:"windows11",newPsd)
        }
        desktopcontrolview?.findViewById<CusMenuLabby>(R.id.menulabby)?.hideFromLeft()


    }

    /**
     * Zoom from the overlay: scale 1 triggers a full re-layout, which also clears the pan. Other
     * values scale the surface about its centre and update the global curScale used by the
     * coordinate maps.
     */
    override fun onScaleChange(scale: Float) {
        if(scale==1f){
            screenDisplayChanged()
        }else if(scale!=curScale){
            curScale=scale;
            findViewById<RelativeLayout>(R.id.desktopsurfaceview).scaleX=curScale
            findViewById<RelativeLayout>(R.id.desktopsurfaceview).scaleY=curScale
        }
    }

    /**
     * Pans the surface and keeps the same offset in surfaceTranX/Y, so clicks map to the moved
     * picture.
     */
    override fun onFloatMove(dx: Float, dy: Float) {
        surfaceTranX+=dx;
        surfaceTranY+=dy;
        findViewById<RelativeLayout>(R.id.desktopsurfaceview).translationX+=dx;
        findViewById<RelativeLayout>(R.id.desktopsurfaceview).translationY+=dy;
        LogUtil.i(TAG,"desktopsurfaceview x:"+findViewById<RelativeLayout>(R.id.desktopsurfaceview).x+" y:"+findViewById<RelativeLayout>(R.id.desktopsurfaceview).y)
    }

    /**
     * Re-lays out the surface and asks the host for a key frame, so decoding continues from a full
     * picture.
     */
    override fun onFrameDroped() {
        //丢帧
        LogUtil.i(TAG, "onFrameDroped")
        HttpUtils.runOnUiThread{
            screenDisplayChanged()
            hostConnectManager.requestIFrame()
        }

    }

    override fun keyFrameDecoded() {
        LogUtil.i(TAG, "keyFrameDecoded")
        viewReady()
    }

    override fun onDecodeError() {
        LogUtil.i(TAG, "onDecodeError reconnect")
    }

    /**
     * Can run more than once: on the first frame, a key frame or WebRTC success. The overlay is
     * created and wired only once. The clipboard listener, re-layout, controller scan and update
     * or password prompts run on every call.
     */
    private fun viewReady(){
        LogUtil.i(TAG, "viewReady")
        isViewReady=true
        HttpUtils.runOnUiThread{
            findViewById<RelativeLayout>(R.id.connectingloadingpage).visibility=View.GONE
            if(desktopcontrolview==null){
                desktopcontrolview = DesktopControlView(context)
                desktopcontrolview?.apply {
                    setkeyboardManager(this@DesktopView.keyboardManager)
                    desktopControlListener = this@DesktopView
                    controlListener = this@DesktopView
                    ctrlProxy = this@DesktopView
                    setExternDeviceManager(this@DesktopView.externDeviceManager)
                    setScaleChangeListener((this@DesktopView))
                    this@DesktopView.screenList?.let { s->
                        setScreenListChange(s)
                    }
                }
                this.findViewById<FrameLayout>(R.id.desktopcontrolviewlayout).addView(desktopcontrolview)
            }
            this.clipboard.addPrimaryClipChangedListener(this)
            screenDisplayChanged()
            initControler()
            //显示弹窗设置
            if(getCurCptBean()?.vdiUpdateOrInstall==2){
                // Update state 2 shows the upgrade dialog and 1 the copy-link dialog, and each
                // runs the password check from its later callbacks. Any other value runs the check
                // directly.
                showServeUpdateTipDialog(context,context.resources.getString(R.string.updatetip), getCurCptBean()?.vdiToastMess?:"",context.resources.getString(R.string.upgrade),{
                },{
                    resetSystemPassword()
                },{
                    resetSystemPassword()
                })
            }else if(getCurCptBean()?.vdiUpdateOrInstall == 1){
                showComDesktopSimpleDialog(context,context.resources.getString(R.string.updatetip), getCurCptBean()?.vdiToastMess?:"",context.resources.getString(R.string.copylink),"",{
                },{
                    resetSystemPassword()
                })
            }else{
                //不用提示
                resetSystemPassword()
            }
        }

    }

    /**
     * Asks the server for this computer's disks that are kept across resets. Type "1" sends expand
     * then mount, type "2" expand only, and other types nothing, over the active transport. The
     * whole list is then posted back through setNoResetDisk. A null body or result ends the
     * handler.
     */
    fun checkDiskMountExpansion(){
        //获取不重置的磁盘，按类型进行挂载或扩容
        val computerid = getCurCptBean()?.computerid?:""
        val params = arrayOf(
            "token" to LoginManager.token,
            "computerId" to computerid
        )

        xryGetStartRequest("disk/getNoResetDiskByComputerId.json", addMac(*params),object :JsonCallback<ComResult<List<DiskOptionEntity>>>(){
            override fun onSuccess(response: Response<ComResult<List<DiskOptionEntity>>>?) {
                super.onSuccess(response)
                response?.let {
                    val result = it.body()  as ComResult<*>? ?: return
                    if(result.result != null){
                        val diskList= result.result as List<DiskOptionEntity>?
                        diskList?.let {list->
                            for (diskitem in list){
                                if(diskitem.type == "1"){//挂载
                                    if(isWebrtcConnect()){
                                        webrtcConnectManager?.sendExpansionpartition(diskitem.number,diskitem.indexnumber)
                                        webrtcConnectManager?.sendMountpartition(diskitem.number)
                                    }else{
                                        hostConnectManager.diskExpansion(diskitem.number.toLong(),diskitem.indexnumber.toLong())
                                        hostConnectManager.diskMount(diskitem.number.toLong())
                                    }
                                }else if(diskitem.type == "2"){//扩容
                                    if(isWebrtcConnect()){
                                        webrtcConnectManager?.sendExpansionpartition(diskitem.number,diskitem.indexnumber)
                                    }else{
                                        hostConnectManager.diskExpansion(diskitem.number.toLong(),diskitem.indexnumber.toLong())
                                    }

                                }
                            }

                            setNoResetDisk(JSON.toJSONString(list))
                        }
                    }
                }


            }
        })

    }


    /**
     * Runs the disk check again 5 s after a mount report.
     */
    override fun onDiskMounted() {
        desktopHandler.sendEmptyMessageDelayed(MSG_WAITDISKMOUNTED,5000)
    }

    /**
     * Reports the disk list as JSON for the current computer; the response is not used.
     */
    fun setNoResetDisk(info:String){
        //向服务器提交不重置磁盘信息
        val computerid = getCurCptBean()?.computerid?:""
        val params = arrayOf(
            "token" to LoginManager.token,
            "info" to info,
            "computerId" to computerid
        )

        xryGetStartRequest("disk/setNoResetDisk.json", addMac(*params),object :JsonCallback<Any>(){
            override fun onSuccess(response: Response<Any>?) {
                super.onSuccess(response)
            }
        })
    }

   /**
    * Only logs matching devices. The "external" test is made on the device's string form.
    */
   fun checkFdDevice(){
        val deviceIds=InputDevice.getDeviceIds()
        for(d in deviceIds){
            val device=InputDevice.getDevice(d)
            if(device!=null&&device.toString().contains("external")){
                if(isFDMDevice(device.name)){
                    LogUtil.i(TAG,"检测到飞智设备 "+device.name)
                }
            }
        }
    }

    /**
     * The match ignores case, so a name ending in "FDM" also counts.
     */
    private fun isFDMDevice(deviceName:String?):Boolean{
        var isfdm=false
        deviceName?.let {
            // Names starting with feizhi or tormeren, or ending with fdm, are handled by fdManager
            // and not listed as generic devices.
            if(it.lowercase().startsWith("feizhi")||it.lowercase().startsWith("tormeren")||it.lowercase().endsWith("fdm")){
                isfdm=true
            }
        }
        return isfdm
    }

    private val gameControllerDeviceIds: MutableList<Int> =ArrayList()
    private var isVGameControllerShow=false

    /**
     * One axis thread per connected gamepad id. Quit threads stay as keys with a null value, and
     * initControler starts a new thread when that id returns.
     */
    private var controllerThreadMap:MutableMap<Int,AxisHatThread?> = HashMap()

    /**
     * Rescans input devices. External devices not matched by isFDMDevice that have both gamepad
     * and joystick sources are listed as controllers, each with an axis thread. Keyboard and mouse
     * sources are collected by name. Threads for ids that disappeared are quit, and all threads
     * are quit when no gamepad remains. The lists go to externDeviceManager, and a matched device
     * calls connectFdGamePad with what else was found.
     */
    fun initControler(active:Boolean=false){
        LogUtil.i(TAG,"initControler")
        gameControllerDeviceIds.clear()
        val deviceIds: IntArray =InputDevice.getDeviceIds()
        var isShowFdSetBtn=false
        val isgame=ArrayList<ControllerBean>()
        val isTouped=ArrayList<String>()
        var hasGamepad=false
        var hastouped=false
        l@for(id in deviceIds){
           val device=InputDevice.getDevice(id)
            if(device==null){
              continue@l
            }
            LogUtil.i(TAG,"device:"+device.name)
            if(device.toString().contains("external")){
                if(!isFDMDevice(device.name)){
                    if((device.sources and InputDevice.SOURCE_GAMEPAD)==InputDevice.SOURCE_GAMEPAD
                        &&(device.sources and InputDevice.SOURCE_JOYSTICK)==InputDevice.SOURCE_JOYSTICK){
                        if(!hasGamepad){
                            hasGamepad=true
                        }
                        gameControllerDeviceIds.add(id)
                        isgame.add(ControllerBean(id,device.name))
                    }else if((device.sources and InputDevice.SOURCE_KEYBOARD)==InputDevice.SOURCE_KEYBOARD
                                || (device.sources and InputDevice.SOURCE_MOUSE)==InputDevice.SOURCE_MOUSE
                                || (device.sources and InputDevice.SOURCE_MOUSE_RELATIVE)==InputDevice.SOURCE_MOUSE_RELATIVE ){
                        isTouped.add(device.name)
                        hastouped=true
                    }


                }else{
                    LogUtil.i(TAG,"检测到飞智设备 "+device.name)
                    isShowFdSetBtn=true
                }

            }
        }

        if(gameControllerDeviceIds.isEmpty()){
            LogUtil.i(TAG,"未检测到手柄")
            if(isVGameControllerShow){
                isgame.add(0,ControllerBean(Consts.DEVICEID_VGAMECONTROLLER, "虚拟手柄"))
                gameControllerDeviceIds.add(Consts.DEVICEID_VGAMECONTROLLER)
            }

            for (key in controllerThreadMap.keys){
                controllerThreadMap[key]?.quit()
                controllerThreadMap[key]=null
            }
        }else{

            controllerThreadMap.keys.forEach{
                LogUtil.i(TAG,"controllerThreadMap key:$it")
                if(!gameControllerDeviceIds.contains(it)){
                    //停止已断开设备的线程
                    controllerThreadMap[it]?.quit()
                    controllerThreadMap[it]=null
                }
            }

            gameControllerDeviceIds.forEach{
                LogUtil.i(TAG,"gameControllerDeviceIds id:$it")
                if(controllerThreadMap.containsKey(it)){
                    if(controllerThreadMap[it]==null){
                        val axisHatThread=AxisHatThread(this)
                        axisHatThread.start()
                        controllerThreadMap[it]=axisHatThread
                    }
                }else{
                    val axisHatThread=AxisHatThread(this)
                    axisHatThread.start()
                    controllerThreadMap[it]=axisHatThread
                }
            }

            if(isVGameControllerShow){
                isgame.add(0,ControllerBean(Consts.DEVICEID_VGAMECONTROLLER, "虚拟手柄"))
                gameControllerDeviceIds.add(0,Consts.DEVICEID_VGAMECONTROLLER)
            }

        }
        externDeviceManager.updateDevices(gameControllerDeviceIds,isgame,isTouped)
        LogUtil.i(TAG,"controllers:$gameControllerDeviceIds")
        if(isShowFdSetBtn){
            fdManager.connectFdGamePad(hastouped,hasGamepad)
        }
    }

    /**
     * The ctrl_ methods feed proxied gestures into the same listeners as real touches, so they
     * share the drag, tap and scroll handling.
     */
    override fun ctrl_down(e: MotionEvent) {
        simpleOnGestureListener.onDown(e)
    }

    override fun ctrl_up(e: MotionEvent) {
        simpleOnGestureListener.onUp(e)
    }

    override fun ctrl_LongPress(e: MotionEvent) {
        simpleOnGestureListener.onLongPress(e)
    }

    override fun ctrl_LongPressStart(e: MotionEvent) {
        simpleOnGestureListener.onLongPressStart(e)
    }

    override fun ctrl_LongPressUp(e: MotionEvent) {
        simpleOnGestureListener.onLongPressUp(e)
    }

    override fun ctrl_Scroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        dx: Float,
        dy: Float
    ) {
        simpleOnGestureListener.onScroll(e1,e2,dx,dy)
    }

    override fun ctrl_longpressPlus(it: MotionEvent) {
        
    }

    override fun ctrl_SingleTapUp(e: MotionEvent) {
        simpleOnGestureListener.onSingleTapUp(e)
    }

    override fun ctrl_DoubleTouchUp(e: MotionEvent) {
        simpleDoubleGestureListener.onDoubleTouchUp(e)
    }

    override fun ctrl_DoubleTouchSingleTap(e: MotionEvent) {
        simpleDoubleGestureListener.onDoubleTouchSingleTap(e)
    }

    override fun ctrl_DoubleTouchDown(e: MotionEvent) {
        
    }

    override fun ctrl_DoubleTouchScroll(e1: MotionEvent, e2: MotionEvent) {
        simpleDoubleGestureListener.onDoubleTouchScroll(e1,e2)
    }

    override fun ctrl_ThreeTouchDown(e: MotionEvent) {
        simpleDoubleGestureListener.onThreeTouchDown(e)
    }

    override fun ctrl_ThreeTouchSingleTap(e: MotionEvent) {
        simpleDoubleGestureListener.onThreeTouchSingleTap(e)
    }

    override fun onDoubleTap(it: MotionEvent?): Boolean {
        return simpleOnGestureListener.onDoubleTap(it)
    }

    override fun ctr_showPress(e: MotionEvent?) {
        
    }

    override fun cursorPosition(xRate: Float, yRate: Float) {
        
    }

    private var doubleGestureDetector:DoubleGestureDetector?=null

    private var gestureDetector:GestureDetector?=null

    override fun onBackCenter() {
    }

    /**
     * Two-finger gestures: a tap is a right click, and a three-finger tap shows the keyboard.
     */
    private val simpleDoubleGestureListener = object :DoubleGestureDetector.SimpleDoubleGestureDetector(){

        private var interval=0

        override fun onDoubleTouchDown(e: MotionEvent?): Boolean {
            lastX=0f
            lastY=0f
            return true
        }

        override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean {
            Log.i(TAG,"onDoubleTouchSingleTap")
            sendMouseEvent(4)
            sendMouseEvent(0)
            return true
        }

        override fun onDoubleTouchUp(e: MotionEvent?): Boolean {
            Log.i(TAG,"onDoubleTouchUp")
            lastX=0f
            lastY=0f
            return true
        }

        // The first event only records the point. Later events with vertical movement scroll once
        // and then skip nine, giving one step per ten events, with mouseScroll(true) when the
        // fingers move down. Returns false.
        override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean {
            e2?.let {
                if(lastX==0f&&lastY==0f){
                    lastX=it.x
                    lastY=it.y
                }else{
                    val dy:Float=it.y-lastY
                    if(Math.abs(dy)>0){
                        if(interval==0){
                            mouseScroll(dy>0)
                            interval++
                        }else{
                            interval++
                            if(interval==10){
                                interval=0
                            }
                        }
                    }
                    lastX=it.x
                    lastY=it.y

                }
            }
            return false
        }

        override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean {
            desktopcontrolview?.showKeyboardManager()
            return true
        }
    }

    private lateinit var keyboardManager:KeyboardManager

    /**
     * Reuses the size path, which also runs the one-time connect setup, then shows the desktop if
     * no frame has done so yet.
     */
    override fun onWebrtcConnectSuccess(frameWidth: Int, frameHeight: Int) {
        remoteVideoSizeChange("",frameWidth,frameHeight)
        if(!isViewReady){
            viewReady()
        }
    }

    /**
     * WebRTC cursor: it updates only when the status changes. The hotspot is used as given,
     * without scaling, and the image is a 32 px square times the size rate.
     */
    override fun setCursorImage(
        decodedByte: Bitmap?,
        status: Int,
        pointx: Int,
        pointy: Int
    ) {
        HttpUtils.runOnUiThread {
            if (cursorStatus != status) {
                cursorStatus = status
                val rate: Int = LoginManager.mouseSizeRate
                val newSizeRate = if (rate >= 50) 1 + (rate - 50) / 50f else 1 - (50 - rate) / 100f
                cursorHotX = pointx
                cursorHotY = pointy
                val width = (32 * newSizeRate).toInt()
                findViewById<ImageView>(R.id.cursorimage).layoutParams =
                    RelativeLayout.LayoutParams(width, width)
                findViewById<ImageView>(R.id.cursorimage).setImageBitmap(decodedByte)
                desktopHandler.sendEmptyMessage(MSG_UPDATECURSORPOS)
            }
        }
    }

    /**
     * Ends the session with code 3 and the given reason.
     */
    override fun showFailedDialog(reason: String?) {
        desktopViewListener?.onDisConnect(3,reason)
    }

    override fun updatefkeystate(
        keycapslock: Int,
        keynumblock: Int,
        keyinsert: Int
    ) {
       desktopcontrolview?.updatefkeystate(keycapslock, keynumblock, keyinsert)
    }

    override fun getKeyState() {
    }

    override fun remoteScreenSizeChange(sessionId: String, width: Int, height: Int) {
    }

    override fun slideAttachedWindow(attached: Boolean) {
    }

}

/**
 * Global zoom factor shared by every DesktopView and read by the coordinate maps;
 * onDetachedFromWindow resets it to 1.
 */
var curScale: Float = 1f
