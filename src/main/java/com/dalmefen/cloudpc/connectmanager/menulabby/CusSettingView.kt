/*
 * A settings panel that inflates its layout and, once the posted initViews runs, ties radio groups
 * and seek bars to values kept in LoginManager, with a reset button that restores those values
 * from their defaults. Device-menu callbacks from the nested MenuSetDevicesView are passed on to
 * the optional settingListener. Resolution handling depends on the connection type: WebRTC
 * connections get resolution and quality lists filled by HTTP requests, while other connections
 * get a ResolutionAdapter that screenListChange fills from a ScreenList message. Adapters stay
 * null until initViews has run, so every use of them is a safe call that does nothing before then.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.curConnectBean
import com.dalmefen.cloudpc.activity.connecthost.isWebrtcConnect
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.ExternDeviceManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.http.ResolutionEntity
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.PreferencesUtils

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import proto.DesktopExtensions

class CusSettingView: FrameLayout,OnMenuSetDeviceListener {

    internal val TAG = "CusSettingView"

    /**
     * Screen chosen by the last screenListChange; its id is paired with the selected resolution
     * when reporting to the listener.
     */
    internal var curScreen:DesktopExtensions.Screen? = null
    /**
     * Receives the forwarded device callbacks and resolution updates; every use is a safe call, so
     * a null listener turns them into no-ops.
     */
    internal var settingListener:OnSettingListener? =null
    /**
     * Created only for non-WebRTC connections, so in WebRTC mode screenListChange never reports a
     * resolution, because its update needs this adapter's curResulation.
     */
    private var resolutionAdapter:ResolutionAdapter? = null
    /**
     * Exists only for WebRTC connections; internal so the callback closures can reach it, as with
     * qualiyAdapter below.
     */
    internal var newResolutionAdapter:NewResolutionAdapter? = null
    internal var qualiyAdapter:QualiyAdapter? = null
    /**
     * Kept so the posted initViews can hand it to the device view even if it was set before wiring
     * ran.
     */
    private var externDeviceManager: ExternDeviceManager? = null

    /**
     * Every constructor inflates synchronously but defers wiring with post, so fields assigned
     * right after construction are already set when initViews runs.
     */
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting, this,true)
        post { initViews() }
    }

    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting, this,true)
        post { initViews() }
    }

    constructor(context: Context, attributeSet: AttributeSet,styleableRes:Int):super(context,attributeSet,styleableRes){
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting, this,true)
        post { initViews() }
    }

    constructor(context: Context, settingListener: OnSettingListener):super(context){
        LayoutInflater.from(context).inflate(R.layout.view_cus_setting, this,true)
        post { initViews() }
        // Assigned after post yet before the posted initViews runs, so the wiring sees this
        // listener.
        this.settingListener = settingListener
    }

    private fun initViews(){

        // May still pass null here; setExternDeviceManager registers again with the real manager.
        findViewById<MenuSetDevicesView>(R.id.setting_device_view).setMenuSetDeviceListener(this,externDeviceManager)

        // Listener is attached before check, so the initial selection of the device tab also
        // reaches the handler.
        findViewById<RadioGroup>(R.id.setting_rg).onCheckedChange(handler = CusSettingViewClosure1x1(this))
        findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_device)
        //鼠标速度控制项
        findViewById<RadioGroup>(R.id.set_mousespeed_rg).check(
            if(LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on
            else R.id.set_mousespeed_off)
        // For this group and the others below, check runs before the listener is attached, so the
        // initial state does not trigger their handlers; the desktop sound group is the exception.
        findViewById<RadioGroup>(R.id.set_mousespeed_rg).onCheckedChange(handler = CusSettingViewClosure1x2(this))
        // Seek bar row is shown only while custom mouse speed is enabled at init time.
        findViewById<LinearLayout>(R.id.menuset_mousespeed_seeklayout).visibility =
            if(LoginManager.isCanChangeMouseSpeed) View.VISIBLE else View.GONE

        //鼠标速度控制
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).max = 200
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).progress = LoginManager.androidmousespeed
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).setOnSeekBarChangeListener(CusSettingViewClosure1x3(this))

        //鼠标粗细
        findViewById<AppCompatSeekBar>(R.id.menuset_mouse_size_seekbar).progress = LoginManager.mouseSizeRate
        findViewById<AppCompatSeekBar>(R.id.menuset_mouse_size_seekbar).setOnSeekBarChangeListener(CusSettingViewClosure1x4(this))
        //全局按键透明度
        findViewById<AppCompatSeekBar>(R.id.menuset_keyalpha_seekbar).progress = LoginManager.allKeyAlpha
        findViewById<AppCompatSeekBar>(R.id.menuset_keyalpha_seekbar).setOnSeekBarChangeListener(CusSettingViewClosure1x5(this))
        //按键震动提示设置
        findViewById<RadioGroup>(R.id.set_keyvibrator_rg).check(
            if(LoginManager.keyVibrate) R.id.set_keyvibrator_on
            else R.id.set_keyvibrator_off)
        findViewById<RadioGroup>(R.id.set_keyvibrator_rg).onCheckedChange(handler = CusSettingViewClosure1x6())
        //按键音效设置
        findViewById<RadioGroup>(R.id.set_keysound_rg).check(
            if(LoginManager.keySound) R.id.set_keysound_on
            else R.id.set_keysound_off)
        findViewById<RadioGroup>(R.id.set_keysound_rg).onCheckedChange(handler = CusSettingViewClosure1x7())
        findViewById<View>(R.id.setting_reset).onClick { resetSetting() }
        //游戏音效设置
        findViewById<RadioGroup>(R.id.set_desktopsound_rg).onCheckedChange(handler = CusSettingViewClosure1x8(this))
        findViewById<RadioGroup>(R.id.set_desktopsound_rg).check(
            if(LoginManager.desktopSoundMute) R.id.set_desktopsound_on
            else R.id.set_desktopsound_off
        )

        // Saved type 0 maps to default, 2 to full, and any other value, for example 1, to
        // recommend.
        findViewById<RadioGroup>(R.id.setting_screen_rg).check(
            when(LoginManager.appadaptscreenType){
                0-> R.id.setting_screen_default
                2-> R.id.setting_screen_full
                else-> R.id.setting_screen_recommend
            })
        findViewById<RadioGroup>(R.id.setting_screen_rg).onCheckedChange(handler = CusSettingViewClosure1x9(this))

        // Branch chooses between the server-driven WebRTC lists and the local screen-list
        // resolution adapter.
        if(isWebrtcConnect()){
            newResolutionAdapter = NewResolutionAdapter(ArrayList(), CusSettingViewClosure1x10(this))
            findViewById<RecyclerView>(R.id.setting_resolation_list).apply {
                layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                adapter = newResolutionAdapter
            }
            findViewById<LinearLayout>(R.id.setting_qualiy_layout).visibility = View.VISIBLE
            qualiyAdapter = QualiyAdapter(ArrayList(), CusSettingViewClosure1x12(this))
            findViewById<RecyclerView>(R.id.setting_qualiy_list).apply {
                layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                adapter = qualiyAdapter
            }
            // Both lists start with empty data and are filled by the request callbacks.
            listResolution()
            listBitrate()
        }else{
            // Quality choices exist only in WebRTC mode.
            findViewById<LinearLayout>(R.id.setting_qualiy_layout).visibility = View.GONE
            resolutionAdapter = ResolutionAdapter(ArrayList(), CusSettingViewClosure1x14(this))
            findViewById<RecyclerView>(R.id.setting_resolation_list).apply {
                layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                adapter = resolutionAdapter
            }
        }
    }

    /**
     * Writes each default back into LoginManager first, then moves the matching widget, so
     * handlers fired by check or progress see the restored value. Desktop sound is not reset.
     */
    private fun resetSetting(){
        //恢复鼠标速度
        LoginManager.isCanChangeMouseSpeed = LoginManager.isUseCustomMouseSpeed
        // If the mouse-speed handler is attached, this check notifies it of the restored state.
        findViewById<RadioGroup>(R.id.set_mousespeed_rg).check(
            if(LoginManager.isCanChangeMouseSpeed) R.id.set_mousespeed_on
            else R.id.set_mousespeed_off)
        // Each value falls back to a fixed number (100, 10, 200, 1600) when PubParam or its
        // Android mouse-speed block is null.
        LoginManager.androidmousespeed = PubParam.pubParam?.mouseSpeed_android?.defaultAndroidMouseSpeed ?:100
        LoginManager.mouseWheel_unitDistance = PubParam.pubParam?.mouseSpeed_android?.mouseWheel_unitDistance ?: 10
        LoginManager.mouseWheelSpeed_min = PubParam.pubParam?.mouseSpeed_android?.mouseWheelSpeed_min ?: 200
        LoginManager.mouseWheelSpeed_max = PubParam.pubParam?.mouseSpeed_android?.mouseWheelSpeed_max ?: 1600
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).max = 200
        // Progress changes before the listener swap below, so this update goes to the listener set
        // in initViews.
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).progress = LoginManager.androidmousespeed
        // Replaces the initViews seek-bar listener; later drags go to this reset listener instead.
        findViewById<AppCompatSeekBar>(R.id.menuset_mousespeed_seekbar).setOnSeekBarChangeListener(CusSettingViewResetSettingClosure(this))
        //恢复画面适配格式
        LoginManager.appadaptscreenType = LoginManager.appdefaultadaptscreen
        findViewById<RadioGroup>(R.id.setting_screen_rg).check(
            when(LoginManager.appadaptscreenType){
                0-> R.id.setting_screen_default
                2-> R.id.setting_screen_full
                else-> R.id.setting_screen_recommend
            })
        //恢复按键震动
        LoginManager.keyVibrate = LoginManager.keyVibrateDefault
        findViewById<RadioGroup>(R.id.set_keyvibrator_rg).check(
            if(LoginManager.keyVibrate) R.id.set_keyvibrator_on
            else R.id.set_keyvibrator_off)
        //恢复按键音效
        LoginManager.keySound = LoginManager.keySoundDefault
        findViewById<RadioGroup>(R.id.set_keysound_rg).check(
            if(LoginManager.keySound) R.id.set_keysound_on
            else R.id.set_keysound_off)
        //恢复鼠标大小
        LoginManager.mouseSizeRate = LoginManager.mouseSizeAndroid
        // Setting progress notifies the already attached mouse-size listener with fromUser false;
        // the key-alpha bar below behaves the same way.
        findViewById<AppCompatSeekBar>(R.id.menuset_mouse_size_seekbar).progress = LoginManager.mouseSizeRate
        //恢复全面蒙版透明度
        LoginManager.allKeyAlpha = LoginManager.allKeyAlphaDefault
        findViewById<AppCompatSeekBar>(R.id.menuset_keyalpha_seekbar).progress = LoginManager.allKeyAlpha
    }

    /**
     * Stores the manager and registers it again, so a call made after initViews still reaches the
     * device view.
     */
    fun setExternDeviceManager(externDeviceManager: ExternDeviceManager?){
        this.externDeviceManager = externDeviceManager
        this.findViewById<MenuSetDevicesView>(R.id.setting_device_view)?.setMenuSetDeviceListener(this, this.externDeviceManager)
    }

    /**
     * These three overrides forward to settingListener unchanged and do nothing when it is null.
     */
    override fun checkMenuSetVController() {
        settingListener?.checkMenuSetVController()
    }

    override fun onFindNewDevices() {
        settingListener?.onFindNewDevices()
    }

    override fun refreshCpiandDelay(showToast: Boolean) {
        settingListener?.refreshCpiandDelay(showToast)
    }

    /**
     * Same as showSetting(1).
     */
    fun showDevices(){
        findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_device)
    }

    /**
     * 1 device, 2 option, 3 display, 4 audio; any other type leaves the tab unchanged.
     */
    fun showSetting(type:Int){
        when(type){
            1->findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_device)
            2->findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_option)
            3->findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_display)
            4->findViewById<RadioGroup>(R.id.setting_rg).check(R.id.setting_audio)
        }
    }
    /**
     * Chooses the current screen and resolution, keeps only the allowed resolution sizes, reports
     * the choice to the listener, and then gives the sorted list to the adapter. An empty screen
     * list changes nothing.
     */
    fun screenListChange(screenList: DesktopExtensions.ScreenList){
        LogUtil.i(TAG,"screenList:${screenList}")
        LogUtil.i(TAG,"screenList.resolutionList:${screenList.resolutionList}")
        if(screenList.screenList.isNotEmpty()){
            if(screenList.screenList.size == 1){
                curScreen = screenList.screenList[0]
                // Takes the screen's own resolution only when a saved string exists and is blank;
                // a null result gives false, so nothing is taken.
                if(PreferencesUtils.getStr("lastresolution","")?.isBlank() == true)
                    resolutionAdapter?.curResulation = screenList.screenList[0].resolution
            }else{
                // With several screens, the one whose id equals currentScreen wins; if none match,
                // curScreen keeps its earlier value.
                screenList.screenList.forEach { es ->
                    if(es.id == screenList.currentScreen){
                        curScreen = es
                        resolutionAdapter?.curResulation = es.resolution
                    }
                }
            }
            val lastResolation = PreferencesUtils.getStr("lastresolution","")
            val resolutionList = ArrayList<DesktopExtensions.Resolution>()
            // Keeps a reported resolution only if its width and height match an allowed size from
            // PubParam, or the three fallback sizes when that is null. A size listed twice is
            // added twice.
            screenList.resolutionList.forEach {
                //不在适配列表内的分辨率不显示
                (PubParam.pubParam?.resolution ?: listOf(
                    ResolutionEntity(1920,1080),
                    ResolutionEntity(1366,768),
                    ResolutionEntity(1080,720)
                )).forEach { use ->
                    if(it.width == use.width && it.height == use.height){
                        resolutionList.add(it)
                        // A saved "W*H" string overrides the pick above. Example: saved "1366*768"
                        // with a reported 1366x768 selects that entry even if the screen is at
                        // 1920x1080.
                        if("${it.width}*${it.height}" == lastResolation){
                            resolutionAdapter?.curResulation = it
                        }
                    }
                }
            }
            // Reports only when both a resolution and a screen are known, and does so before the
            // adapter gets its new data.
            resolutionAdapter?.curResulation?.let { curResulation ->
                curScreen?.let { screen ->
                    settingListener?.updateCptResolution(
                        DesktopExtensions.Screen.newBuilder().apply {
                            id = screen.id
                            resolution = curResulation
                        }.build()
                    )
                }
            }
            resolutionAdapter?.setNewData(resolutionList.sortedWith(CusSettingViewScreenListChangeInlinedSortedByDescendingClosure()))
        }
    }

    private fun listResolution(){
        // Empty computerId when no connection bean exists; the extra parameters from addMac are
        // appended, and the result is handled by the listResolution closure.
        xryGetStartRequest("computer/listResolution.json", arrayOf(
            "token" to LoginManager.token,
            "computerId" to (curConnectBean?.cptId?:"")
        ).addMac(),
            callback = CusSettingViewListResolutionClosure(this)
        )
    }

    private fun listBitrate(){
        xryGetStartRequest("computer/listBitrate.json", arrayOf(
            "token" to LoginManager.token,
            "computerId" to (curConnectBean?.cptId?:"")
        ).addMac(),
            callback = CusSettingViewListBitrateClosure(this)
        )
    }

    /**
     * Internal so the quality callback can send the chosen bitrate id; the response goes to the
     * changeBitrate closure.
     */
    internal fun changeBitrate(bitrateId:String){
        xryGetStartRequest("computer/changeEncoder.json", arrayOf(
            "token" to LoginManager.token,
            "computerId" to (curConnectBean?.cptId?:""),
            "bitrateId" to bitrateId
        ).addMac(),
            callback = CusSettingViewChangeBitrateClosure(this)
        )
    }
    /**
     * Same request shape as changeBitrate, but it sends resolutionId to the screen-resolution
     * endpoint.
     */
    internal fun changeScreenResolution(resolutionId:String){
        xryGetStartRequest("computer/changeScreenResolution.json", arrayOf(
            "token" to LoginManager.token,
            "computerId" to (curConnectBean?.cptId?:""),
            "resolutionId" to resolutionId
        ).addMac(),
            callback = CusSettingViewChangeScreenResolutionClosure(this)
        )
    }


}
