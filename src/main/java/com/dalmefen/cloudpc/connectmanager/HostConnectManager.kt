/*
 * Runs a remote desktop session. connectHost stores the host credentials and starts a
 * RouterSocketThread to fetch a connection offer. A successful offer stops the router thread and
 * starts a RelaySocketThread to the relay named in the offer. Callbacks from both threads arrive
 * through OnRouterListener and OnRelayListener and are mostly passed on to the OnHostListener,
 * tagged with this instance's sessionId. Outgoing input and control requests are posted as
 * Messages to a handler on the HostEvent thread, which calls the matching relay method. When the
 * relay drops, a new offer is requested while autoReconnect is true.
 */
package com.dalmefen.cloudpc.connectmanager

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.Size
import com.dalmefen.cloudpc.activity.connecthost.curCptBean
import com.dalmefen.cloudpc.utils.LogUtil
import java.util.UUID
import proto.Common
import proto.Desktop
import proto.DesktopExtensions
import proto.RouterPeer

class HostConnectManager:OnRouterListener,OnRelayListener,Handler.Callback {
    /**
     * Router connection settings shared by every instance. init() or the instance init block
     * overwrite them, and requestOffer reads them when it builds a RouterSocketThread.
     */
    companion object {
        private var routerIP = "router.example"
        private var routerPort = 8060
        private var routerUserName = "admin"
        private var routerPassword = "admin"

        fun init(routerIP:String,routerPort:Int,userName:String="admin", password:String="admin") {
            this.routerIP = routerIP
            this.routerPort = routerPort
            this.routerUserName = userName
            this.routerPassword = password
        }
    }
    private val TAG = "HostConnectManager"
    /**
     * Message what codes. Each public request method posts one of them, and handleMessage
     * dispatches on them.
     */
    private val EVENT_REQUESTIFRAME = 1
    private val EVENT_MOUSEEVENT = 2
    private val EVENT_KEYEVENT = 3
    private val EVENT_AUDIOPAUSE = 4
    private val EVENT_VEDIOPAUSE = 5
    private val EVENT_CLIPBOARD = 6
    private val EVENT_POWEROPTION = 7
    private val EVENT_RESOLUTION = 8
    private val EVENT_RESETPSD = 9
    private val EVENT_WAITEVENT = 10
    private val EVENT_DISKMOUNT = 11
    private val EVENT_DISKEXPANSION = 12

    private var routerSocketThread:RouterSocketThread?=null
    private var relaySocketThread:RelaySocketThread?=null
    /**
     * Fixed for the instance and passed with each listener callback, so the listener can tell
     * sessions apart.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Set by remoteScreenSizeChange. Cursor normalization and mouse scaling both do nothing while
     * it is null.
     */
    private var remoteScreenSize:Size?=null
    private var sessionType= Common.SessionType.SESSION_TYPE_DESKTOP_MANAGE
    private var internalAutoGetIFrame = 0L



    private var hostId:Long?=null
    private var hostUserName:String?=null
    private var hostPassword:String?=null
    private var hostListener:OnHostListener?=null
    /**
     * Stores the credentials before calling requestOffer, which reads hostId. If a relay thread
     * already exists, no new offer is requested.
     */
    fun connectHost(hostId:Long,hostUserName:String,hostPassword:String){
        LogUtil.i(TAG,"connectHost $hostId")
        this.hostId = hostId
        this.hostUserName = hostUserName
        this.hostPassword = hostPassword
        requestOffer()
    }
    fun setHostListener(listener: OnHostListener){
        this.hostListener = listener
    }

    var autoReconnect = true
    /**
     * With the default false the teardown is final: autoReconnect and both threads' autoReConnect
     * flags are cleared, and the HostEvent thread is asked to quit, so later requests are no
     * longer handled. With true, only the socket threads are exited and dropped, and the event
     * thread and flags stay as they were.
     */
    fun disconnectHost(isReconnect:Boolean = false) {
        if (!isReconnect) {
            autoReconnect = false
            eventThread.quitSafely()
            relaySocketThread?.autoReConnect = false
            routerSocketThread?.autoReConnect = false
        }
        relaySocketThread?.exit()
        relaySocketThread = null
        routerSocketThread?.exit()
        routerSocketThread = null
    }

    /**
     * Copies router settings from curCptBean, when it and its routers are present, into the shared
     * companion fields, so they also apply to later instances.
     */
    init {
        val thread = curCptBean
        thread?.apply {
            routers?.apply {
                ip.let {
                    routerIP = it
                }
                port.let {
                    routerPort = it
                }
                username.let {
                    routerUserName = it
                }
                password.let {
                    routerPassword = it
                }
            }
        }
    }

    /**
     * Does nothing while a relay thread exists. Otherwise any current router thread is stopped
     * with reconnection off before its replacement is built. With no hostId, no router thread is
     * created.
     */
    private fun requestOffer(){
        if (relaySocketThread==null){
            routerSocketThread?.apply {
                autoReConnect = false
                exit()
            }
            routerSocketThread = hostId?.let {
                RouterSocketThread(it, routerIP, routerPort,routerUserName,routerPassword,this)
            }
            routerSocketThread?.start()
        }
    }

    override fun onRouterConnected() {
    }

    override fun onRouterDisconnect() {
        routerSocketThread = null
    }

    /**
     * On SUCCESS the router thread is stopped. A new relay thread is started only when none
     * exists; an existing one just receives the new offer. Any other code reports onConnectError
     * with code 0 and a message such as "connectionOffer-3", built from the numeric error value.
     */
    override fun onReceiveOffer(connectionOffer: RouterPeer.ConnectionOffer) {
        if (connectionOffer.errorCode == RouterPeer.ConnectionOffer.ErrorCode.SUCCESS){
            routerSocketThread?.autoReConnect = false
            routerSocketThread?.exit()
            if (relaySocketThread==null){
                try {
                val relayHost = connectionOffer.relay.host
                val relayPort = connectionOffer.relay.port
                    val name = hostUserName
                    // Falls back to "TemporaryUser" when the stored name is null, empty or the
                    // literal text "null". The password likewise falls back when it is null.
                    val userName = if (name.isNullOrEmpty()||name=="null"){
                        "TemporaryUser"
                    }else{
                        name
                    }
                    val psd = hostPassword?:"DEFAULT_PASSWORD"

                relaySocketThread = RelaySocketThread(relayHost,relayPort,userName,psd, connectionOffer,this)
                relaySocketThread?.start()
                }catch (e:Exception){
                    LogUtil.e(TAG,e.message,e)
                }
            }else {
                relaySocketThread?.offer = connectionOffer
            }
        }else  {
            hostListener?.onConnectError(0,"connectionOffer-${connectionOffer.errorCodeValue}")
            Log.i(TAG,"connectionOffer error:${connectionOffer.errorCode}")
        }
    }

    /**
     * The reference is cleared first because requestOffer only starts a router thread when
     * relaySocketThread is null.
     */
    override fun onRelayDisconnect() {
        relaySocketThread = null
        if (autoReconnect){
            requestOffer()
        }else{
            hostListener?.onConnectError()
        }
    }

    /**
     * Once the host is connected the router thread is stopped and dropped, and only then is the
     * listener told.
     */
    override fun onHostConnected() {
        routerSocketThread?.autoReConnect = false
        routerSocketThread?.exit()
        routerSocketThread = null
        hostListener?.onHostConnected(sessionId)

    }

    override fun decodeAudioPacket(audioPacket: Desktop.AudioPacket) {
        hostListener?.decodeAudioPacket(sessionId,audioPacket)
    }

    override fun decodeVideoPacket(videoPacket: Desktop.VideoPacket) {
        hostListener?.decodeVideoPacket(sessionId,videoPacket)


    }

    override fun remoteVideoSizeChange(width: Int, height: Int) {
        Log.i(TAG,"remoteVideoSizeChange $width x $height")
        hostListener?.remoteVideoSizeChange(sessionId,width,height)
    }

    override fun remoteScreenSizeChange(width: Int, height: Int) {
        Log.i(TAG,"remoteScreenSizeChange $width x $height")
        // Kept for converting between remote pixel coordinates and the 0..1 rates used by the
        // listener and by mouseEvent.
        remoteScreenSize = Size(width,height)
        hostListener?.remoteScreenSizeChange(sessionId,width,height)
    }

    override fun cursorShapeChange(entity: CursorCacheEntity) {
        hostListener?.cursorShapeChange(entity)
    }

    /**
     * Converts a pixel position to fractions of the remote screen; for example, x 960 on a
     * 1920-wide screen gives 0.5. The position is dropped while the screen size is unknown or the
     * session type is not DESKTOP_MANAGE.
     */
    override fun cursorPosition(cursorPosition: Desktop.CursorPosition) {
        if (sessionType == Common.SessionType.SESSION_TYPE_DESKTOP_MANAGE){
            remoteScreenSize?.let {
                hostListener?.cursorPosition(cursorPosition.x.toFloat()/it.width,cursorPosition.y.toFloat()/it.height)
            }

        }
    }

    override fun clipbordEvent(clipData: String) {
        if (sessionType == Common.SessionType.SESSION_TYPE_DESKTOP_MANAGE){
            hostListener?.clipbordEvent(clipData)
        }

    }

    override fun screenListChange(screenList: DesktopExtensions.ScreenList) {
        hostListener?.screenListChange(screenList)
    }

    /**
     * Authentication failures use error code 1, and offer failures use code 0.
     */
    override fun onAuthError(message: String) {
        hostListener?.onConnectError(1,message)
    }

    override fun hasMouseeventIbeam() {
        hostListener?.hasMouseeventIbeam()
    }

    /**
     * Assigned on the HostEvent thread once its looper is ready. Until then every request method
     * finds it null and drops its request.
     */
    private var handler:Handler?=null
    /**
     * One builder is reused for all key events. It is cleared before each later use, so no field
     * carries over from the previous key.
     */
    private var keyEvent:Desktop.KeyEvent.Builder?=null
    /**
     * Started at construction. handleMessage runs on this thread, so relay calls are made here one
     * at a time in the order the requests were posted.
     */
    private var eventThread = object : HandlerThread("HostEvent") {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            handler = Handler(looper, this@HostConnectManager)
            Looper.loop()
        }
    }.apply {
        start()
    }

    /**
     * Each branch reads its arguments in the form the matching request method stored them: as
     * Bundle extras, or as msg.obj cast to Boolean, Int, Long, String or Screen. The cast must
     * match what was posted, or it throws.
     */
    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        if (what == EVENT_REQUESTIFRAME) {
            relaySocketThread?.sendRequestConfig()
        }else if (what == EVENT_MOUSEEVENT) {
            // Rates are scaled back to remote pixels; for example, xRate 0.25 on width 1920 gives
            // x 480. With no known screen size the event is dropped.
            remoteScreenSize?.apply {
                val data = msg.data
                data?.apply {
                   val builder = Desktop.MouseEvent.newBuilder()
                    builder.setMask(getInt("mask"))
                    builder.setX((width * getFloat("xRate")).toInt())
                    builder.setY((height *  getFloat("yRate")).toInt())
                    val mouseEvent = builder.build()
                    relaySocketThread?.sendMouseEvent(mouseEvent)
                }
            }

        }else if (what == EVENT_AUDIOPAUSE) {
            msg.obj?.apply {
                relaySocketThread?.setAudioPause(this as Boolean)
            }
        }else if (what == EVENT_VEDIOPAUSE) {
            msg.obj?.apply {
                relaySocketThread?.setVideoPause(this as Boolean)
            }
        }else if (what == EVENT_KEYEVENT) {
            val data = msg.data
            data?.apply {
                // Whether the builder is created or reused, only the key code and flags are set
                // before it is built and sent.
                if (keyEvent==null) {
                    keyEvent = Desktop.KeyEvent.newBuilder()
                    keyEvent?.setUsbKeycode(getInt("keyCode"))
                    keyEvent?.setFlags(getInt("flags"))
                }else {
                    keyEvent?.clear()
                    keyEvent?.setUsbKeycode(getInt("keyCode"))
                    keyEvent?.setFlags(getInt("flags"))
                }
                relaySocketThread?.sendKeyEvent(keyEvent!!.build())
            }
        }else if (what == EVENT_CLIPBOARD) {
            msg.obj?.apply {
                val pastContent = this as String
                // Blank or whitespace-only clipboard text is not sent.
                if (!pastContent.isBlank()){
                    relaySocketThread?.sendClipboardEvent(pastContent)
                }
            }
        }else if (what == EVENT_POWEROPTION) {
            msg.obj?.apply {
                val option = this as Int
                // 1 sends reboot and 2 sends shutdown, and any other value is ignored. In both
                // cases relay autoReConnect is cleared before the command is sent.
                when{
                    option==1 ->{
                        relaySocketThread?.autoReConnect = false
                        relaySocketThread?.sendPowerControl(DesktopExtensions.PowerControl.newBuilder().setAction(DesktopExtensions.PowerControl.Action.ACTION_REBOOT).build())
                    }
                    option==2 ->{
                        relaySocketThread?.autoReConnect = false
                        relaySocketThread?.sendPowerControl(DesktopExtensions.PowerControl.newBuilder().setAction(DesktopExtensions.PowerControl.Action.ACTION_SHUTDOWN).build())
                    }
                }
            }
        }else if (what == EVENT_RESOLUTION) {
            msg.obj?.apply {
                val sendModify = this as DesktopExtensions.Screen
                relaySocketThread?.sendResolution(sendModify)
            }
        }else if (what == EVENT_RESETPSD) {
            msg.data?.apply {
                relaySocketThread?.resetSystemPsd(getString("userName"),getString("newPsd"))
            }
        }else if (what == EVENT_DISKMOUNT) {
            msg.obj?.apply {
                relaySocketThread?.diskMount(this as Long)
            }
        }else if (what == EVENT_DISKEXPANSION) {
            msg.data?.apply {
                relaySocketThread?.diskExpansion(this.getLong("diskNumber"),this.getLong("indexNumber"))
            }
        }else if (what == EVENT_WAITEVENT) {
            // Sends a mouse event with mask 0 at (0,0), then posts itself again 2000 ms later. It
            // repeats every two seconds until cancelWaitExit removes the pending message.
            msg.data?.apply {
                val mouseEvent = Desktop.MouseEvent.newBuilder().setMask(0).setX(0).setY(0)
                relaySocketThread?.sendMouseEvent(mouseEvent.build())
            }
            handler?.sendEmptyMessageDelayed(EVENT_WAITEVENT,2000)
        }
        return true
    }

    /**
     * 请求关键帧
     */
    fun requestIFrame() {
        Log.i(TAG,"requestIFrame $handler")
        handler?.sendEmptyMessage(EVENT_REQUESTIFRAME)
    }

    /**
     * xRate and yRate are fractions of the remote screen width and height. Scaling to pixels
     * happens later on the event thread.
     */
    fun mouseEvent(eventMask:Int,xRate:Float,yRate: Float) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_MOUSEEVENT
            val bundle = Bundle()
            bundle.putInt("mask",eventMask)
            bundle.putFloat("xRate",xRate)
            bundle.putFloat("yRate",yRate)
            message.data = bundle
            sendMessage(message)
        }

    }

    /**
     * flags is 4 when the caller gives none. Both values travel in a Bundle and are copied into
     * the shared key builder on the event thread.
     */
    fun keyEvent(keyCode:Int,flags:Int = 4){
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_KEYEVENT
            val bundle = Bundle()
            bundle.putInt("keyCode",keyCode)
            bundle.putInt("flags",flags)
            message.data = bundle
            sendMessage(message)
        }
    }

    /**
     * The Boolean travels boxed in msg.obj, and the handler casts it back before calling the
     * relay.
     */
    fun setAudioPause(pause: Boolean){
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_AUDIOPAUSE
            message.obj =  pause
            sendMessage(message)
        }
    }

    fun setVideoPause(pause: Boolean){
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_VEDIOPAUSE
            message.obj =  pause
            sendMessage(message)
        }
    }

    /**
     * The text is posted even when blank; the handler filters blank text before sending.
     */
    fun sendClientBoardEvent(pastContent:String) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_CLIPBOARD
            message.obj =  pastContent
            sendMessage(message)
        }
    }

    /**
     * optionType 1 requests a reboot and 2 a shutdown; other values reach the handler but send
     * nothing.
     */
    fun powerOption(optionType:Int) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_POWEROPTION
            message.obj =  optionType
            sendMessage(message)
        }
    }

    /**
     * diskNumber travels boxed in msg.obj and is cast back to Long by the handler.
     */
    fun diskMount(diskNumber:Long) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_DISKMOUNT
            message.obj =  diskNumber
            sendMessage(message)
        }
    }

    /**
     * Both numbers travel in a Bundle and reach relaySocketThread.diskExpansion unchanged.
     */
    fun diskExpansion(diskNumber:Long,indexNumber:Long) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_DISKEXPANSION
            val bundle = Bundle()
            bundle.putLong("diskNumber",diskNumber)
            bundle.putLong("indexNumber",indexNumber)
            message.data = bundle
            sendMessage(message)
        }
    }

    /**
     * The Screen is passed as-is in msg.obj to relaySocketThread.sendResolution.
     */
    fun reselectCptResolution(screen: DesktopExtensions.Screen) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_RESOLUTION
            message.obj =  screen
            sendMessage(message)
        }
    }

    /**
     * Both strings travel in a Bundle and are read back by key in the handler.
     */
    fun resetSystemPsd(userName:String,newPsd:String) {
        handler?.apply {
            val message = Message.obtain()
            message.what = EVENT_RESETPSD
            val bundle = Bundle()
            bundle.putString("userName",userName)
            bundle.putString("newPsd",newPsd)
            message.data = bundle
            sendMessage(message)
        }
    }

    /**
     * Turning off autoReconnect makes a relay drop report onConnectError instead of requesting a
     * new offer. The first EVENT_WAITEVENT runs after 2000 ms and then reschedules itself.
     */
    fun startWaitExit() {
        autoReconnect = false
        handler?.apply {
            sendEmptyMessageDelayed(EVENT_WAITEVENT,2000)
        }
    }

    /**
     * Restores autoReconnect and removes any pending EVENT_WAITEVENT, which stops the repeating
     * cycle.
     */
    fun cancelWaitExit() {
        autoReconnect = true
        handler?.apply {
            removeMessages(EVENT_WAITEVENT)
        }
    }


}
