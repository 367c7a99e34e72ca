/*
 * A slide-in side menu that inflates view_menu_labby and forwards callbacks from its setting,
 * keyboard and asset child views to one OnMenuLabbyListener. The constructors inflate the layout
 * and post initViews, which wires the close, password, disconnect, repair and tab handlers; the
 * handler objects receive this menu. showSetting and screenListChange reach the setting view
 * through cusSettingView when it exists. Otherwise they keep the request in readyShowSettingType
 * or screenList. Keyboard previews set curPreviewKeyboard, and screenListChange can ask the
 * listener to restore a saved resolution.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.getCurCptBean
import com.dalmefen.cloudpc.activity.connecthost.isWebrtcConnect
import com.dalmefen.cloudpc.connectmanager.ExternDeviceManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.PreferencesUtils
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.hideFromLeft
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showFromLeft
import com.dalmefen.cloudpc.utils.showFullScreen
import com.dalmefen.cloudpc.utils.showImage
import com.dalmefen.cloudpc.utils.startWebActivity
import com.dalmefen.cloudpc.view.dialog.DisconnectDialog
import kotlinx.android.synthetic.main.view_menu_labby.view.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import proto.DesktopExtensions
import proto.DesktopExtensions.Screen
import java.net.URLDecoder

class CusMenuLabby :FrameLayout,OnSettingListener,OnMyKeyboarListener, OnAssetLabbyListener {

    /**
     * Each child callback below is passed straight to onMenuLabbyListener; while no listener is
     * set, the call is dropped.
     */
    override fun onMouseSizeChanged() {
        onMenuLabbyListener?.onMouseSizeChanged()
    }

    override fun onKeyAlphaChange(progress: Int) {
        onMenuLabbyListener?.onKeyAlphaChange(progress)
    }

    override fun checkMenuSetVController() {
        onMenuLabbyListener?.checkMenuSetVController()
    }

    override fun onFindNewDevices() {
        onMenuLabbyListener?.onFindNewDevices()
    }

    /**
     * The child's updateCptResolution is forwarded under the listener's reselectCptResolution
     * name.
     */
    override fun updateCptResolution(screen: Screen?) {
        onMenuLabbyListener?.reselectCptResolution(screen)
    }

    override fun refreshCpiandDelay(showToast: Boolean) {
        onMenuLabbyListener?.refreshCpiandDelay(showToast)
    }

    override fun newSpeedfChanged() {
        onMenuLabbyListener?.newSpeedfChanged()
    }

    override fun onDesktopSoundMuteChanged() {
        onMenuLabbyListener?.onDesktopSoundMuteChanged()
    }

    override fun onDesktopVideoMuteChanged() {
        onMenuLabbyListener?.onDesktopVideoMuteChanged()
    }

    /**
     * Latest list passed to screenListChange, kept even while no setting view exists.
     */
    internal var screenList : DesktopExtensions.ScreenList ?=null

    override fun screenDisplayChanged() {
        onMenuLabbyListener?.screenDisplayChanged()
    }

    override fun showResetPsdView() {
        onMenuLabbyListener?.showResetPsdView()
    }

    /**
     * Selects the settings tab and asks for page type 2.
     */
    fun showDevices(){
        showSetting(2)
    }
    /**
     * Stores the entity in curPreviewKeyboard, shows its URL-decoded name on the close button,
     * slides in the preview image and hides the keyboard container.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        LogUtil.i(TAG,"onPreviewKeyboard ${keyboard.status}")
        curPreviewKeyboard = keyboard
        previewimg_close.text= URLDecoder.decode( keyboard.keyname)
        previewlayout.showFromLeft()
        previewimg.visibility = View.VISIBLE
        previewimg.showImage(context,keyboard.picurl)
        vkeyboardcontainer.visibility = View.GONE
    }

    override fun createNewKeyboard() {
        "cloud_MyKeyboard_MyCreation_Creation".addEvent()
        // The menu is hidden before the listener starts keyboard creation.
        hideFromLeft()
        onMenuLabbyListener?.onCreateNewKeyboard()
    }


    override fun useKeyboard(keybaord: ComKeyboardEntity) {
        onMenuLabbyListener?.showKeyboard(keybaord)
        hideFromLeft()
    }

    override fun goRenewDisk(diskEntity: DiskEntity) {
        // The disk id is appended directly to the diskrenew value with no separator.
        var url = "${PubParam.officeUrl?.diskrenew}${diskEntity.diskid}"
        url.startWebActivity(context)
    }

    override fun goBuyDisk() {
        // The zone id is appended with & rather than ?, so it joins a query string that
        // diskdetails already holds.
        val url = "${PubParam.officeUrl?.diskdetails}&zoneId=${getCurCptBean()?.zoneid}"
        url.startWebActivity(context)
    }

    override fun onDiskMounted() {
      onMenuLabbyListener?.onDiskMounted()
    }

    var onMenuLabbyListener:OnMenuLabbyListener ?=null
    /**
     * Each constructor inflates into this layout and posts initViews, so the wiring runs after
     * construction has returned.
     */
    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby,this,true)
        post {
            initViews()
        }
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby,this,true)
        post {
            initViews()
        }
    }
    constructor(context: Context, attributeSet: AttributeSet,styleableRes:Int) : super(context, attributeSet,styleableRes){
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby,this,true)
        post {
            initViews()
        }
    }

    /**
     * Built on first use by the closure object, which receives this menu.
     */
    internal val disConnectDialog: DisconnectDialog by lazy(CusMenuLabbyDisConnectDialogClosure2(this))
    private fun initViews(){
        // swallow clicks so they do not reach the views underneath the menu
        this.onClick {  }
        // The end time of the current host bean is shown here; a null bean or end time gives null
        // text.
        val view = findViewById<TextView>(R.id.menulabby_endtime)
        view.findViewById<TextView>(R.id.menulabby_endtime).text = getCurCptBean()?.endtime
        menulabby_close.onClick{
            XrEvent.addEvent("cloud_menu_close")
            hideFromLeft()
        }
        menulabby_resetsyspassword.onClick {
            onMenuLabbyListener?.showResetPsdView()
        }
        menulabby_disconnect.onClick {
            disConnectDialog.showFullScreen()
        }

        // Repair is offered only for a WebRTC connection, checked once when initViews runs.
        menulabby_repair.visibility = if (isWebrtcConnect()) View.VISIBLE else View.GONE
        menulabby_repair.onClick {
            onMenuLabbyListener?.onRepairHost()
            hideFromLeft()
        }
        // These handlers are separate closure objects that receive this menu.
        menulabby_renew.onClick(CusMenuLabbyClosure1x6(this))
        previewimg_use.onClick(CusMenuLabbyClosure1x7(this))
        previewimg_close.onClick(CusMenuLabbyClosure1x8(this))
        menulabby_rg.onCheckedChange(handler = CusMenuLabbyClosure1x9(this))

    }

    internal var externDeviceManager: ExternDeviceManager? = null
    /**
     * The manager is kept in the field and also handed to the setting view if that view already
     * exists.
     */
    fun setExternDeviceManager(manager: ExternDeviceManager?) {
        externDeviceManager = manager
        cusSettingView?.setExternDeviceManager(manager)
    }

    /**
     * The setting view stays null until created elsewhere, and showSetting and screenListChange
     * check it before use.
     */
    internal var cusSettingView : CusSettingView?=null
    internal var mykeyboardView : MyKebyoardView? = null
    internal var myAssetView: MyAssetLabbyView? = null
    /**
     * The pending settings page type; -1 means nothing is pending.
     */
    internal var readyShowSettingType = -1
    internal var curPreviewKeyboard : ComKeyboardEntity? = null
    private val TAG="CusMenuLabby"
    /**
     * When the menu becomes visible with no tab checked (id -1), the keyboard tab is selected by
     * default.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        LogUtil.i(TAG,"setVisibility :$visibility")
        if(visibility == View.VISIBLE)
        {
            if(menulabby_rg.checkedRadioButtonId == -1)
            {
                menulabby_rg.check(R.id.menulabby_mykeyboard_rb)
            }
        }
    }
    /**
     * If the setting view is not created yet, the type is parked in readyShowSettingType instead
     * of being shown.
     */
    fun showSetting(type:Int){
        menulabby_rg.check(R.id.menulabby_setting_rb)
        // remember the requested page until the setting view has been created
        cusSettingView?.showSetting(type)?:let {
            readyShowSettingType = type
        }

    }
    fun openMyKeyboard(){
        menulabby_rg.check(R.id.menulabby_mykeyboard_rb)
    }
  /**
   * Stores and forwards the list, then finds the current screen. A single screen is used whatever
   * its id. With several, the last one whose id equals currentScreen is used, or null if none
   * matches.
   */
  fun screenListChange(screens: DesktopExtensions.ScreenList){
        screenList = screens
        cusSettingView?.screenListChange(screens)
        if(screens.screenList.isNotEmpty()){
            var currentSc = if(screens.screenList.size ==1){
                screens.screenList[0]
            }else{
                var sc : Screen? = null
                for (item in screens.screenList){
                    if(item.id ==screens.currentScreen){
                        sc = item
                    }
                }
                sc
            }
            // The saved resolution is compared as "width*height", for example "1366*768".
            val lastRe =  PreferencesUtils.getStr("lastresolution", "" )
             val list = ArrayList<DesktopExtensions.Resolution>()
          for (item in screens.resolutionList){
              // Allowed sizes come from PubParam; if that is null, four built-in sizes are used.
              val scList = PubParam.pubParam?.resolution ?: listOf(
                  com.dalmefen.cloudpc.http.ResolutionEntity(
                      1920,
                      1080
                  ),  com.dalmefen.cloudpc.http.ResolutionEntity(
                      1366,
                      768
                  ),  com.dalmefen.cloudpc.http.ResolutionEntity(
                      1080,
                      720
                  ),  com.dalmefen.cloudpc.http.ResolutionEntity(
                      1600,
                      900
                  )
              )
              for (innerItem in scList){
                  // Only reported resolutions that match an allowed size are considered. Example:
                  // the saved value is "1366*768" and the host reports 1920x1080 and 1366x768.
                  // Both sizes are collected, but only 1366x768 triggers a reselect with the
                  // current screen's id.
                  if(item.width == innerItem.width && item.height == innerItem.height){
                     list.add(item)
                      if("${item.width}*${item.height}" ==lastRe && currentSc !=null){
                         onMenuLabbyListener?.reselectCptResolution( Screen.newBuilder().apply {
                             id = currentSc.id
                          resolution = item
                         }.build())
                      }

                  }
              }
          }
        }
    }

}
