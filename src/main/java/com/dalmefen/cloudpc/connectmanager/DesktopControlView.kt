/*
 * Hosts the overlay controls for a remote desktop session: a top menu bar, the side menu
 * `menulabby`, the keyboard manager view and a custom keyboard panel that is created on first use.
 * A Handler moves the top bar through three states: open (labels shown at full height), then
 * folded (labels cleared, shorter bar) after 5 seconds, then hidden after another 5 seconds.
 * `curMenuState` records which state the bar is in. Each radio button in the bar restarts that
 * timer through `openBigMenu` before doing its own action. Most callbacks from the side menu and
 * the keyboard panel are passed on to `desktopControlListener`.
 */
package com.dalmefen.cloudpc.connectmanager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ControlListener
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CtrlProxy
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CusKeyboardPanel
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.GamKeyboardTypeCode
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.OnCusKeyboardPanelListener
import com.dalmefen.cloudpc.connectmanager.menulabby.CusMenuLabby
import com.dalmefen.cloudpc.connectmanager.menulabby.OnMenuLabbyListener
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.hideByScale
import com.dalmefen.cloudpc.utils.hideFromLeft
import com.dalmefen.cloudpc.utils.hideFromTop
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.showFromLeft
import com.dalmefen.cloudpc.utils.showFromTop
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.view.KeyboardManager
import com.dalmefen.cloudpc.view.MenuFloatClickListener

import java.net.URLDecoder

import kotlinx.android.synthetic.main.view_desktop_control.view.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import proto.DesktopExtensions

class DesktopControlView : FrameLayout, MenuFloatClickListener,
    OnMenuLabbyListener, OnCusKeyboardPanelListener {
    private val TAG = "DesktopControlView"

    /**
     * Message codes for `mHanlder`; only the Handler and the methods that post to it use them.
     */
    private val MSG_FOLDTOPMENU = 1
    private val MSG_HIDETOPMENU = 2
    private val MSG_OPENTOPMENU = 3
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view; every timer step for the menu bar goes through it.
     */
    private val mHanlder =   @SuppressLint("HandlerLeak")
    object:Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Open state (0): restores the button labels and the full bar height, shows the
                // bar and hides the floating menu button.
                MSG_OPENTOPMENU -> {
                    Log.i(TAG, "open topmenu")
                    curMenuState =0
                    menu_touch_rb.text = context.getString(R.string.topmenu_touch)
                    menu_mouse_rb.text = context.getString(R.string.topmenu_mouse)
                    menu_keyboard_rb.text = context.getString(R.string.topmenu_keyboard)
                    menu_center_rb.text = context.getString(R.string.topmenu_menu)
                    menu_top_rg.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.resources.getDimension(R.dimen.qb_px_46).toInt()
                    )
                    menu_topbar.showFromTop()
                    menubtn.hideByScale()

                    // Starts the fold countdown; callers that may leave an older countdown pending
                    // remove it first (see `openBigMenu` and the close button).
                    sendEmptyMessageDelayed(MSG_FOLDTOPMENU, 5000)
                }

                // Folded state (1): blank labels and a shorter bar keep only the icons visible,
                // and `openBigMenu` treats this state as a request to reopen.
                MSG_FOLDTOPMENU -> {
                    Log.i(TAG, "fold topmenu")
                    curMenuState = 1
                    menu_touch_rb.text = ""
                    menu_mouse_rb.text = ""
                    menu_keyboard_rb.text = ""
                    menu_center_rb.text = ""
                    menu_top_rg.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.resources.getDimension(R.dimen.qb_px_31).toInt()
                    )
                    sendEmptyMessageDelayed(MSG_HIDETOPMENU, 5000)
                }

                // Hidden state (2): no further message is scheduled, so the bar stays hidden until
                // `onMenuFloatClick` sends the open message again.
                MSG_HIDETOPMENU -> {
                    Log.i(TAG, "hide topmenu")
                    curMenuState =2
                    menu_topbar.hideFromTop(DesktopControlViewMHanlderHandleMessageClosure1x1(this@DesktopControlView))
                }
            }
        }
    }
    /**
     * Top bar state: 0 open, 1 folded, 2 hidden; only the Handler writes it, and `openBigMenu`
     * reads it.
     */
    private var curMenuState =0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Wiring is posted so it runs after inflation and construction finish; the synthetic child
     * references are valid by then, and an `externDeviceManager` set just after construction is
     * already passed on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_desktop_control, this, true)
        post {
            menulabby?.onMenuLabbyListener = this
            menulabby?.setExternDeviceManager(externDeviceManager)
            initMenuEvent()
        }
    }

    /**
     * Starts the first fold countdown and connects the bar's buttons; this must run after
     * inflation because it touches child views.
     */
    private fun initMenuEvent() {
        mHanlder.sendEmptyMessageDelayed(MSG_FOLDTOPMENU, 5000)
        menubtn.menuFloatClickListener = this
        // Cancels any pending fold or hide and hides the bar right away, so no delayed message
        // runs on the hidden bar afterwards.
        menutopclose.onClick {
            mHanlder.removeMessages(MSG_FOLDTOPMENU)
            mHanlder.removeMessages(MSG_HIDETOPMENU)
            mHanlder.sendEmptyMessage(MSG_HIDETOPMENU)
        }

        menu_touch_rb.onCheckedChange { buttonView, isChecked ->
            openBigMenu()
            desktopControlListener?.onMouseTouchOpen(isChecked)
        }

        menu_mouse_rb.onCheckedChange { buttonView, isChecked ->
            openBigMenu()
            showVMouse(isChecked)
        }
        // The keyboard and menu buttons act as momentary buttons: each unchecks itself at once,
        // which calls this listener again with false and restarts the timer a second time.
        menu_keyboard_rb.onCheckedChange { buttonView, isChecked ->
            openBigMenu()
            if (isChecked) {
                menu_keyboard_rb.isChecked = false
                keyboardmanagerview.toggleKeyboard()
            }
        }
        menu_center_rb.onCheckedChange { buttonView, isChecked ->
            openBigMenu()
            if (isChecked) {
                menu_center_rb.isChecked = false
                menulabby.showFromLeft()
            }
        }

        // These are set after the listeners are registered, so any state change here runs those
        // listeners; checking the mouse button can show the virtual mouse when the view starts.
        menu_touch_rb?.isChecked =  LoginManager.mouseMode == 1
        menu_mouse_rb?.isChecked = true
    }

    /**
     * Asks `key/usedLog.json` for one record (page 1, size 1), newest first by create time, and
     * hands the result to `callback` through the closure object.
     */
    private fun loadKeyboardHistoryFirst(callback: (ComKeyboardEntity?) -> Unit) {
        val params = addMac(
            "token" to LoginManager.token,
            "page" to "1",
            "pageSize" to "1",
            "rule" to "gk.createTime desc"//排序规则
        )
        xryPostStartRequest(
            "key/usedLog.json", params,
            DesktopControlViewLoadKeyboardHistoryFirstClosure(callback)
        )
    }

    /**
     * The floating button opens the bar at once, with no delay.
     */
    override fun onMenuFloatClick() {
        mHanlder.sendEmptyMessage(MSG_OPENTOPMENU)
    }

    //设置设备管理者
    fun setExternDeviceManager(externDeviceManager: ExternDeviceManager) {
        this.externDeviceManager = externDeviceManager
        menulabby?.setExternDeviceManager(externDeviceManager)
    }

    private var externDeviceManager: ExternDeviceManager? = null

    override fun checkMenuSetVController() {
    }

    override fun onOpenMenuSettingView() {
        menulabby.showFromLeft()
        menulabby.showSetting(2)
    }

    override fun onFindNewDevices() {
    }

    var controlListener: ControlListener? = null
    var ctrlProxy: CtrlProxy? = null
    var desktopControlListener: OnDesktopControlListener? = null

    /**
     * Any button press cancels pending steps. From folded (1) the bar reopens at once. From open
     * (0) or hidden (2) only a new 5-second fold countdown starts.
     */
    private fun openBigMenu() {
        mHanlder.removeMessages(MSG_HIDETOPMENU)
        mHanlder.removeMessages(MSG_FOLDTOPMENU)
        if (curMenuState ==1)
            mHanlder.sendEmptyMessage(MSG_OPENTOPMENU)
        else
            mHanlder.sendEmptyMessageDelayed(MSG_FOLDTOPMENU, 5000)
    }

    /**
     * One panel, created on first use, serves both the virtual mouse and custom keyboards; it
     * starts GONE, and its own show methods decide when it becomes visible.
     */
    private var keyboardPanel: CusKeyboardPanel? = null
    fun showVMouse(isShow: Boolean) {
        if (isShow) {
            if(keyboardPanel==null) {
                keyboardPanel = CusKeyboardPanel(context, this)
                keyboardPanel?.cusControlListener = controlListener
                keyboardPanel?.ctrlProxy = ctrlProxy
                keyboardPanel?.visibility = View.GONE
            }
            keyboardPanel?.let {
                // `addView` is called only when the panel is not attached; `showVMouse` is posted
                // so it runs after the panel has been added.
                if (!it.isAttachedToWindow) {
                    vkeyboard_frame.addView(it)
                }
                it.post {
                    keyboardPanel?.showVMouse()
                }
            }
        } else {
            // The panel is closed only when the shared `vMouseIsShowing` flag says the mouse is
            // up, so unchecking the button when the mouse is already gone does nothing.
            if (CusKeyboardPanel.vMouseIsShowing ==true) {
                keyboardPanel?.exitPanel()
            }
        }
    }

    private fun showKeyboardPanel(keyboardEntity: ComKeyboardEntity? = null) {
        // Removing the panel first lets it be added again below without already having a parent;
        // for an entity whose typecode equals the ordinal string of `CusController` or
        // `CusController_ps`, the panel stays removed and nothing is shown.
        vkeyboard_frame.removeView(keyboardPanel)
        if(keyboardEntity==null || (keyboardEntity.typecode!=GamKeyboardTypeCode.CusController.ordinal.toString() && keyboardEntity.typecode!=GamKeyboardTypeCode.CusController_ps.ordinal.toString()) ){
            if(keyboardPanel==null) {
                keyboardPanel = CusKeyboardPanel(context, this)
                keyboardPanel?.cusControlListener = controlListener
                keyboardPanel?.ctrlProxy = ctrlProxy
                keyboardPanel?.visibility = View.GONE
            }
            vkeyboard_frame.addView(keyboardPanel)
            keyboardPanel?.post {
                // With no entity a new custom keyboard is created; otherwise the saved one is
                // shown.
                if(keyboardEntity==null)
                    keyboardPanel?.createNewCusKeyboard()
                else {
                    try {
                        // Decodes `keyname` in place on the passed entity, so showing the same
                        // entity twice decodes it twice; if decoding or showing throws, the error
                        // is logged and the panel stays attached without that keyboard.
                        keyboardEntity.keyname = URLDecoder.decode(keyboardEntity.keyname)
                        keyboardPanel?.showCuskeyboard(keyboardEntity)
                    }
                    catch (e: Exception) {
                        LogUtil.e(TAG ,e.message ,e)
                    }
                }
            }
        }
    }

    override fun onCreateNewKeyboard() {
        showKeyboardPanel()
    }

    override fun onMouseSizeChanged() {
        desktopControlListener?.onMouseSizeChanged()
    }

    override fun onKeyAlphaChange(value: Int) {
        keyboardPanel?.alphaChange(value)
    }

    override fun showKeyboard(keyboard: ComKeyboardEntity) {
        showKeyboardPanel(keyboard)
    }

    override fun newSpeedfChanged() {
        desktopControlListener?.newSpeedfChanged()
    }

    override fun onDesktopVideoMuteChanged() {
        desktopControlListener?.onDesktopVideoMuteChanged()
    }

    override fun onDesktopSoundMuteChanged() {
        desktopControlListener?.onDesktopSoundMuteChanged()
    }

    override fun refreshCpiandDelay(isFrame: Boolean) {
        desktopControlListener?.refreshCpiandDelay()
    }

    override fun onDesconnectDesktop(type: Int) {
        menulabby.hideFromLeft()
        desktopControlListener?.onDesconnectDesktop(type)
    }

    override fun onRepairHost() {
        desktopControlListener?.onRepairHost()
    }

    override fun reselectCptResolution(screen: DesktopExtensions.Screen?) {
        screen?.let { desktopControlListener?.reselectCptResolution(it) }
    }

    override fun screenDisplayChanged() {
        desktopControlListener?.screenDisplayChanged()
    }

    override fun showResetPsdView() {
        desktopControlListener?.showResetPsdView()
    }

    override fun onDiskMounted() {
        desktopControlListener?.onDiskMounted()
    }

    /**
     * Syncs the mouse button with the panel's showing flag before the panel is detached.
     */
    override fun onExitPanel() {
        onKeyboardShow()
        vkeyboard_frame.removeView(keyboardPanel)
    }

    /**
     * Remembers whether touch mode was on when keyboard use began, so that it can be turned back
     * on when keyboard use ends.
     */
    private var touchModeBeforeKeyboadUse =false

    /**
     * Unchecking touch mode runs its listener, which tells `desktopControlListener` that touch is
     * off. Touch mode is turned back on only if it was on before; if it was off, it stays off.
     */
    override fun keyboardUse(isUsing: Boolean ,gameMode: Int?) {
        if(isUsing) {
            if(menu_touch_rb.isChecked)
                touchModeBeforeKeyboadUse = true
            menu_touch_rb.isChecked= false
        }
        else if(touchModeBeforeKeyboadUse) {
            touchModeBeforeKeyboadUse = false
            menu_touch_rb.isChecked= true
        }
    }

    /**
     * The top menu container is hidden while the keyboard menu is shown, and shown again when that
     * menu closes.
     */
    override fun onKeyboardMenuShow(isShow: Boolean) {
        tomenulcontainer.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    override fun onKeyboardShow() {
        menu_mouse_rb.isChecked= CusKeyboardPanel.vMouseIsShowing
    }
    override fun onKeyboardEdit() {
        keyboardmanagerview.hideKeyboard()
    }

    fun showKeyboardManager() {
        keyboardmanagerview.showKeyboard()
    }
    fun setkeyboardManager(keyboardManager: KeyboardManager) {
        keyboardmanagerview.setkeyboardManager(keyboardManager)
    }
    fun setScaleChangeListener(listener: OnSufaceScaleTransListener) {
        keyboardmanagerview.setScaleTransListener(listener)
    }
    /**
     * 屏幕列表发生变化
     */
    fun setScreenListChange(screenList: DesktopExtensions.ScreenList) {
        menulabby.screenListChange(screenList)
    }

    /**
     * 更新按钮状态
     */
    fun updatefkeystate(keycapslock: Int, keynumblock: Int, keyinsert: Int) {
        keyboardmanagerview.updatefkeystate(keycapslock,keynumblock, keyinsert)
    }

}
