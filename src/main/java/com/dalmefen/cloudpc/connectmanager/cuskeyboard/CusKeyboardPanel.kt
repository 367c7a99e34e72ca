/*
 * Hosts the on-screen game controls drawn over the remote desktop view. It loads a keyboard or
 * virtual-mouse layout, builds one control view per layout entry inside viewcontainer, and lets
 * the user edit, save and reload those layouts. Play mode builds from originalEntity on top of a
 * full-screen CusSlidView, while edit mode builds editable views from curEntity on top of the zone
 * selector. Saving first uploads a snapshot image of the container, then posts the control list
 * read back from the child views. Companion fields share the showing flags, the mouse list and the
 * last keyboard across panels, and an RxJava timer fades the controls after an idle period
 * measured from the last touch.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.DirectBarAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.KeyAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.RockerAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ShortCutsAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SlideMouseAttr
import com.dalmefen.cloudpc.connectmanager.vkeyboard.iosKeyboardAttrToAndroid
import com.dalmefen.cloudpc.connectmanager.vkeyboard.toJson
import com.dalmefen.cloudpc.http.ComResult
import com.dalmefen.cloudpc.http.Httpclient
import com.dalmefen.cloudpc.http.JsonCallback
import com.dalmefen.cloudpc.http.MyException
import com.dalmefen.cloudpc.http.SimpleResult
import com.dalmefen.cloudpc.http.StringCallback
import com.dalmefen.cloudpc.http.xryGetStartRequest
import com.dalmefen.cloudpc.http.xryPostStartRequest
import com.dalmefen.cloudpc.utils.CusToast
import com.dalmefen.cloudpc.utils.FileUtils
import com.dalmefen.cloudpc.utils.ImageCompressUtil
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.utils.XrEvent
import com.dalmefen.cloudpc.utils.addEvent
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.fade
import com.dalmefen.cloudpc.utils.onClick
import com.dalmefen.cloudpc.utils.save
import com.dalmefen.cloudpc.utils.showKeyboardAutohideDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.view_cuskeyboard.view.*

import net.dalmefen.view.cuskeyboard.CusAddKeyPopupWindow
import net.dalmefen.view.cuskeyboard.CusShortCutsView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

/**
 * Implements the add-key popup, attribute view, zone selector and mouse-list callbacks, so those
 * widgets report straight back to this panel. listener receives panel-level events such as show,
 * edit, exit and menu toggles. init casts the constructor's context to Activity, so any other
 * Context fails at construction.
 */
class CusKeyboardPanel constructor(
    context: Context,
    val listener: OnCusKeyboardPanelListener? = null
) :
    FrameLayout(context), OnAddKeyPopUpWindowListener, OnAttrViewListener, OnKeyZoneSelectListener,
    OnVMouseListChangeListener {

    internal val TAG = CusKeyboardPanel::class.java.simpleName
    /**
     * Zone last picked in KeyZoneView. Every control created in edit mode is stamped with it as
     * keyZoneType. It stays 0 until onKeyZoneSelected runs.
     */
    private var curSelectKeyZone: Int = 0
    /**
     * Handed to the slide view and to key, mouse and slide-mouse views when they are built.
     * Setting it later does not reach views that were already added.
     */
    var ctrlProxy: CtrlProxy? = null
    /**
     * Given to every control view when it is created, so it must be set before a layout is shown
     * for those views to use it.
     */
    var cusControlListener: ControlListener? = null

    /**
     * Companion state is shared by every panel instance and outlives any one of them. exitPanel
     * and onDetachedFromWindow reset the two showing flags.
     */
    companion object {
        var keyboardIsShowing: Boolean = false
        var vMouseIsShowing: Boolean = false
        /**
         * showVMouse requests this list only while it is empty. Once filled, later calls go
         * straight to showDefaultMouse.
         */
        var vMouseList: MutableList<ComKeyboardEntity> = ArrayList()
        /**
         * Id of the mouse layout that showDefaultMouse looks for. setDefaultMouse updates it only
         * after its request succeeds.
         */
        var defaultVirtualMouseId: Int? = -1
        /**
         * Set by showKeyboard for non-mouse layouts and read by showLastKeyboard. Status 4 layouts
         * do not replace it.
         */
        var lastKeyboard: ComKeyboardEntity? = null
    }

    /**
     * 添加键盘按钮上面
     */
    private var addKeyPopWindow: CusAddKeyPopupWindow? = null
    /**
     * Default control sizes in pixels, converted from dp once in init. Dividing by the screen size
     * gives the width and height fractions stored in GameKeyEntity. For example, 40 dp at density
     * 3 is 120 px, and on a 2400 px wide screen 120 / 2400 = 0.05.
     */
    private val DEFAULT_KEYVIEW_SIZE: Int
    private val DEFAULT_MOUSEVIEW_SIZE: Int
    private val DEFAULT_ROCKER_SIZE: Int
    /**
     * Fractional position passed as translationX and translationY to every newly added control, so
     * all new controls appear at the same spot until they are moved.
     */
    private var DEFAULT_VIEW_LOCATION = Pair(0.5f, 0.1f)
    private var vMouseListPopUpWindow: VMouseListPopUpWindow? = null
    /**
     * Screen size taken from ScreenUtil, not the panel size. The size fractions are computed
     * against it, while Consts.keyboardPanelWidth and Height hold the container size.
     */
    private var surfaceWidth = 0
    private val surfaceHeight: Int

    /**
     * Wall-clock time of the last touch seen by dispatchTouchEvent. The value 0 means no touch
     * yet, and the auto-hide check never fires while it is 0.
     */
    private var lastEventTime = 0L
    /**
     * Zone selector inserted at index 0 of viewcontainer in edit mode, so it lies beneath the
     * controls. It stays null until the block posted from init has run.
     */
    internal var zoneView: KeyZoneView? = null

    init {
        DEFAULT_KEYVIEW_SIZE = context.dip(40)
        DEFAULT_MOUSEVIEW_SIZE = context.dip(55)
        DEFAULT_ROCKER_SIZE = context.dip(110)
        // The cast requires an Activity context. The height lookup reuses the same context.
        surfaceWidth = ScreenUtil.getScreenWidth(context as Activity)
        surfaceHeight = ScreenUtil.getScreenHeight(context)
        LayoutInflater.from(context).inflate(R.layout.view_cuskeyboard, this, true)
        // Posted so the inflated children exist and the panel has been measured before the menu
        // listeners are wired and the zone view is built.
        post {
            LogUtil.i(TAG, "keyboardPanel width:${width} height:${height}")
            initMenu()

            //增加可选区域
            val view = KeyZoneView(context)
            view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Makes zone picks arrive in onKeyZoneSelected, which sets curSelectKeyZone for
            // controls added afterwards.
            view.keyZoneListener = this
            zoneView = view
        }
    }

    /**
     * Layout shown in play mode. It is null while a brand-new keyboard is being created, and the
     * edit close button uses that to choose between returning to it and exiting.
     */
    internal var originalEntity: ComKeyboardEntity? = null
    /**
     * Working layout in edit mode. startEdit builds it from originalEntity, and
     * createNewCusKeyboard makes an empty placeholder. A successful save writes the server id and
     * the saved controls into it.
     */
    internal var curEntity: ComKeyboardEntity? = null

    private fun showLoading() {
        keyboardpanel_loading.show()
    }

    internal fun hideLoading() {
        keyboardpanel_loading.hide()
    }

    private var openTime = 0L
    /**
     * Swaps the menu controls by layout kind. Status 4 shows the mouse selector text instead of
     * the edit button; any other status does the reverse.
     */
    internal fun showEvaluate() {
        if (originalEntity?.status == 4) {
            menu_vmousetype_spinner_tv.visibility = View.VISIBLE
            menu_normal_edit.visibility = View.GONE
        } else {
            menu_normal_edit.visibility = View.VISIBLE
            menu_vmousetype_spinner_tv.visibility = View.GONE
        }
    }

    /**
     * The auto-hide timer never fades the controls while this is true. showKeyboard resets it to
     * false.
     */
    private var isPreviewState = false

    /**
     * 创建新键盘
     */
    fun createNewCusKeyboard() {
        // Opens an empty editor. originalEntity becomes null and curEntity a placeholder with id
        // -1 and typecode "1", so a later save takes the new-keyboard branch and cancelling exits
        // the panel.
        this.visibility = View.VISIBLE
        viewcontainer.removeAllViews()
        rockerViewList.clear()

        slidView = CusSlidView(context)
        slidView!!.layoutParams = LayoutParams(-1, -1)
        ctrlProxy?.let {
            slidView!!.setCtrlProxy(ctrlProxy!!)
        }
        viewcontainer.addView(slidView)

        menu_edit_keyboardname.setText("")
        originalEntity = null
        curEntity = ComKeyboardEntity(-1, null, null, null, null, "1", null, 1, null, null, null, null)
        this.isEnabled = true
        viewcontainer.setBackgroundResource(R.color.transparent)
        option_menu_ll.visibility = View.VISIBLE
        menu_normal_layout.visibility = View.GONE

        menuctrlbtn.visibility = View.GONE
        menu_edit_layout.visibility = View.VISIBLE
        menuedit_ck.isChecked = true
        view_attr.visibility = View.GONE
        // Posted so the container has real measured sizes. Those sizes are stored in Consts for
        // other code to read.
        viewcontainer?.post {
            Consts.keyboardPanelWidth = viewcontainer.width
            Consts.keyboardPanelHeight = viewcontainer.height
        }
        // Rebuilds the container in edit mode: the zone view goes in first, followed by the
        // controls of curEntity, which has none yet.
        setMode(true)
        listener?.onKeyboardMenuShow(true)
        listener?.onKeyboardEdit()
    }

    /**
     * 显示键盘
     */
    fun showKeyboard(entity: ComKeyboardEntity) {
        // Enters play mode for entity. It records entity as originalEntity, shows the normal menu
        // with the control button unchecked, and puts the URL-decoded name into the name field.
        // The controls themselves are rebuilt later by loadViews, after layout.
        this.visibility = View.VISIBLE
        viewcontainer.removeAllViews()
        rockerViewList.clear()
        openTime = System.currentTimeMillis()
        originalEntity = entity
        isPreviewState = false
        viewcontainer.setBackgroundResource(R.color.transparent)
        menu_edit_layout.visibility = View.GONE
        view_attr.visibility = View.GONE
        option_menu_ll.visibility = View.GONE
        menu_normal_layout.visibility = View.VISIBLE
        menuctrlbtn.visibility = View.VISIBLE
        menuctrlbtn.isChecked = false
        menu_edit_keyboardname.setText(entity.keyname?.let { it1 -> URLDecoder.decode(it1, "UTF-8") } ?: "")
        showEvaluate()
        // A blank or literal "null" typecode is normalized to "1" before building, matching the
        // value loadKeybordViewList assigns.
        if (entity.typecode?.isBlank() == true || entity.typecode == "null") {
            entity.typecode = "1"
        }
        loadViews()

        // Status 4 marks a mouse layout. It switches the flags to mouse, shows its raw name in the
        // selector, and skips both lastKeyboard and usage logging.
        if (originalEntity?.status == 4) {
            vMouseIsShowing = true
            keyboardIsShowing = false

            menu_vmousetype_spinner_tv.text = originalEntity?.keyname
        } else {
            vMouseIsShowing = false
            keyboardIsShowing = true

            // The ids are compared as Any. A null lastKeyboard yields "", which never equals an
            // Int or null id, so the first keyboard shown is always recorded.
            if ((lastKeyboard?.id ?: "") != originalEntity?.id) {
                lastKeyboard = originalEntity
            }

            // Id -1 marks an unsaved keyboard, so no usage record is sent for it.
            entity.id?.let {
                if (it != -1) {
                    addUseHistoryRecord(it.toString())
                }
            }
        }

        listener?.onKeyboardShow()
        // Restarts the idle timer. It only runs when LoginManager.keyboardHideDuration is
        // positive.
        startAutoHide()
    }

    /**
     * 展示指定虚拟键盘
     */
    fun showCuskeyboard(entity: ComKeyboardEntity) {
        // Makes sure entity.viewList is filled, fetching it over the network when empty, and shows
        // the layout only after that.
        loadKeybordViewList(entity) {
            showKeyboard(entity)
        }
    }

    /**
     * 展示默认鼠标
     */
    internal fun showDefaultMouse() {
        // Scans vMouseList for defaultVirtualMouseId and loads and shows each match. The inner
        // showCuskeyboard call sends no second request when the first load left viewList
        // non-empty. The popup is built on first use with the shown mouse and the default id, and
        // later calls only move its current id. Both ids must be non-null here.
        LogUtil.i(TAG, "showDefaultMouse")
        vMouseList.forEach {
            if (it.id == defaultVirtualMouseId) {
                loadKeybordViewList(it) {
                    it.let {
                        showCuskeyboard(it)

                        if (vMouseListPopUpWindow == null) {
                            vMouseListPopUpWindow =
                                VMouseListPopUpWindow(context, vMouseList, it.id!!, defaultVirtualMouseId!!, this)
                        } else {
                            vMouseListPopUpWindow?.changeCurMouseId(it.id!!)
                        }
                    }
                }
            }
        }
    }

    fun showVMouse() {
        // Posted so it runs after layout. With an empty cached list it requests the list first;
        // otherwise it shows the default mouse right away.
        post {
            if (vMouseList.isEmpty()) {
                loadVMouseList(CusKeyboardPanelShowVMouseClosure1x1(this))
            } else {
                showDefaultMouse()
            }
        }
    }


    override fun onVMouseSelectChanged(entity: ComKeyboardEntity) {
        // Called from the mouse-list popup. It shows the chosen mouse and copies its raw keyname
        // into the selector.
        showCuskeyboard(entity)
        menu_vmousetype_spinner_tv.text = entity.keyname
    }

    override fun onSetNewDefault(it: Int) {
        // Forwards to setDefaultMouse, which changes defaultVirtualMouseId only after the server
        // accepts the change.
        setDefaultMouse(it)
    }

    /**
     * 加载键盘控件，并显示
     */
    private fun loadViews() {
        // Posted so viewcontainer has been measured. The size is stored in Consts before
        // setMode(false) builds the play controls, and only after that is keyboardUse(true)
        // reported.
        viewcontainer?.post {
            Consts.keyboardPanelWidth = viewcontainer.width
            Consts.keyboardPanelHeight = viewcontainer.height
            setMode(false)
            listener?.keyboardUse(true)
        }
    }

    /**
     * 初始化操作键
     */
    private fun initMenu() {
        // Wires each menu widget once, from the block posted in init. The listeners read
        // curEntity, originalEntity and curSelectKeyZone when they fire, not when they are wired.
        menu_normal_edit.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit")
            startEdit()
        }
        // This checkbox only shows or hides menu_frame; it does not leave edit mode.
        menuedit_ck.onCheckedChange { _, isChecked ->
            menu_frame.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        menu_normal_moreset.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_more")
            listener?.onOpenMenuSettingView()
        }

        // A blank name stops the save with a toast. Otherwise saveKeyboard uploads a snapshot
        // first and then the layout.
        menu_edit_save.onClick {
            LogUtil.i(TAG, "edit_menu_save ${curEntity?.id}")
            XrEvent.addEvent("cloud_menu_SetUp_edit_preservation")
            val name = menu_edit_keyboardname.text.toString()
            if (name.isNotBlank()) {
                saveKeyboard(name)
            } else {
                CusToast.show(context, "请输入键盘名称")
            }
        }

        /**
         * 如果旧键盘还存在，则要退回旧顶
         * 如果旧键盘不存在，则直接退回操作键
         */
        menu_edit_close.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_cancel")
            // When an original layout exists, the edit is dropped by setting curEntity to null,
            // and showKeyboard rebuilds the original in play mode. A new keyboard has nothing to
            // return to, so the panel reports the menu hidden and exits.
            val oldEntity = originalEntity
            if (oldEntity != null) {
                menu_normal_layout.visibility = View.VISIBLE
                menuctrlbtn.visibility = View.VISIBLE
                menu_edit_layout.visibility = View.GONE
                setMode(false)
                viewcontainer.removeAllViews()
                curEntity = null
                showKeyboard(oldEntity)
            } else {
                listener?.onKeyboardMenuShow(false)
                exitPanel()
            }
        }
        menu_edit_clear.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_empty")
            // Clearing removes views only and leaves curEntity.viewList untouched. Because saving
            // reads the child views, a save right after clearing stores no controls. The zone view
            // is put back at index 0 so zones can still be picked.
            viewcontainer.removeAllViews()
            viewcontainer.addView(zoneView, 0)
        }

        // Receives the key list from the compose frame. If a shortcut view is under re-edit, its
        // shortcut list is replaced in place and the re-edit marker is cleared. Otherwise a new
        // shortcut control is added in the current zone at the mouse-view default size. A null
        // list only hides the frame.
        addcomposekeysframe.composeCompleteListener = object : OnComposeCompleteListener {
            override fun onComposeComplete(listKeys: List<SDLKeyEntity>?) {
                addcomposekeysframe.hide()
                listKeys?.let {
                    if (curEditShortCutsView != null) {
                        curEditShortCutsView?.entity?.shortCutsAttr?.shortcuts = it
                        curEditShortCutsView = null
                    } else
                        addShortKeys(
                            GameKeyEntity(
                                5, CusKeyType.SHORTCUTS, -1, "", 0, -1,
                                DEFAULT_VIEW_LOCATION.first,
                                DEFAULT_VIEW_LOCATION.second,
                                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth,
                                DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,
                                50, 3, 100,
                                shortCutsAttr = ShortCutsAttr(
                                    it,
                                    "组"
                                ), keyZoneType = curSelectKeyZone
                            ), true
                        )
                }
            }

        }

        menu_edit_addkeys.onClick {
            XrEvent.addEvent("cloud_menu_SetUp_edit_add")
            showAddKeyPopWindow()
        }

        menu_edit_addshort.onClick {
            addcomposekeysframe.show()
        }
        // Toggles the option menu and reports its state. getIsMenuShow and the auto-hide check
        // read the same checked state and visibility.
        menuctrlbtn.onCheckedChange { _, isChecked ->
            option_menu_ll.visibility = if (isChecked) View.VISIBLE else View.GONE
            listener?.onKeyboardMenuShow(isChecked)
        }

        menu_vmousetype_spinner_tv.onClick {
            addEvent("cloud_SetUp_mouse")

            // The popup exists only after showDefaultMouse has built it, so a tap before then
            // shows nothing.
            vMouseListPopUpWindow?.showAsDropDown(it)
        }
        view_attr.viewListener = this

        menu_edit_keyboardname?.onFocusChange(handler = CusKeyboardPanelInitMenuClosure12())

        // The checkbox starts from the saved auto-hide setting. Turning it off restores the stored
        // alpha at once, in case the controls were already faded.
        menu_normal_dormancy_ck.isChecked = (LoginManager.keyboardAutoHideDefalut)

        menu_normal_dormancy_ck.onCheckedChange { buttonView, isChecked ->
            LoginManager.keyboardAutoHideDefalut = isChecked

            if (!isChecked) {
                alphaChange(LoginManager.allKeyAlpha)
            }
            addEvent("cloud_SetUp_keysleep_${if (isChecked) "on" else "off"}")
        }
    }

    /**
     *  开始编辑
     */
    private fun startEdit() {
        // Editing starts from the result of originalEntity.clone(). A status 2 layout gets id -1,
        // so saveKeyboard takes the new-keyboard branch instead of updating that id. setMode(true)
        // then rebuilds the controls as editable views from curEntity.
        curEntity = originalEntity?.clone()
        curEntity?.let {
            if (it.status == 2) {
                curEntity?.id = -1
            }
        }
        menu_normal_layout.visibility = View.GONE
        menuctrlbtn.visibility = View.GONE
        menu_edit_layout.visibility = View.VISIBLE
        listener?.onKeyboardEdit()
        menuedit_ck.isChecked = true
        // Both lets run only when curEntity is non-null, and then always return a non-null string.
        // So the trailing elvis fallbacks matter only for a null curEntity, where they give "".
        val oldName = curEntity?.let {
            curEntity?.let { entity ->
                if (entity.keyname == null) {
                    return@let ""
                } else {
                    return@let URLDecoder.decode(entity.keyname, "UTF-8")
                }
            }
        } ?: curEntity?.keyname ?: ""
        LogUtil.i(TAG, "oldName:${oldName}")
        menu_edit_keyboardname.setText(oldName)
        setMode(true)
    }

    /**
     * 保存键盘
     */
    private fun saveKeyboard(keyboardName: String) {
        // Saving runs in two stages. loadPicUrl uploads the snapshot and passes its URL here, then
        // the layout is posted with it. A null or -1 id is sent as an empty id string; any other
        // id is sent as its text.
        loadPicUrl {
            // The picture URL is stored on originalEntity, not curEntity, and is set before the
            // layout request starts.
            originalEntity?.picurl = it
            if (curEntity?.id ?: -1 == -1)
                saveKeyboard("", keyboardName, it, CusKeyboardPanelSaveKeyboardClosure1x1(this))
            else
                saveKeyboard(curEntity?.id.toString(), keyboardName, it, CusKeyboardPanelSaveKeyboardClosure1x2(this))
        }
    }

    /**
     * 获取所有控件的属性
     */
    private fun getEntityAttrList(): List<GameKeyEntity> {
        // Collects each IBaseKeyboardView child's assmbleEntity result, in child order. Children
        // that return null, and children that are not IBaseKeyboardView, are skipped. Returns an
        // empty list when nothing qualifies.
        val attrList = ArrayList<GameKeyEntity>()
        val count = viewcontainer.childCount
        for (index in 0 until count) {
            val view = viewcontainer.getChildAt(index)
            if (view is IBaseKeyboardView)
                view.assmbleEntity()?.let {
                    attrList.add(it)
                }
        }
        return if (attrList.isNotEmpty()) attrList else emptyList()
    }

    /**
     * 设置操作模式
     */
    internal fun setMode(isEnableEdit: Boolean) {
        // Rebuilds the whole container for one mode. Play mode puts a fresh CusSlidView at index
        // 0, kept in slidView, and adds controls from originalEntity. Edit mode puts the zone view
        // at index 0 and adds editable controls from curEntity. Entries are dispatched by type,
        // and a type with no branch adds nothing.
        viewcontainer.removeAllViews()
        if (!isEnableEdit) {
            viewcontainer.removeView(zoneView)
            val slidview = CusSlidView(context)
            slidView = slidview
            slidview.layoutParams = LayoutParams(-1, -1)
            ctrlProxy?.let {
                slidview.setCtrlProxy(ctrlProxy!!)
            }
            viewcontainer.addView(slidview, 0)
            originalEntity?.let {
                it.viewList?.let {
                    it.forEach {
                        when (it.type) {
                            0 -> {
                                // Type 0 entries with keyCode 1001 to 1005 are built as
                                // MouseKeyView instead of keyboard keys.
                                if (it.keyCode in 1001..1005) {
                                    addMouseKey(it)
                                } else {
                                    addKeyView(it)
                                }
                            }
                            6 -> addMouseKey(it)
                            4 -> addMouseSlide(it)
                            1 -> {
                                // Type 1 entries from version 3 on carry their own attributes.
                                // Older entries are rebuilt from rockerType as a rocker, direction
                                // bar or slide mouse with default size and attributes, keeping
                                // only the old position. For example, 110 dp at density 2 is 220
                                // px, which on a 1080 px high screen gives 220 / 1080 ≈ 0.204. An
                                // unknown rockerType is added unchanged.
                                if (it.version >= 3) {
                                    addRocker(it)
                                } else {
                                    when {
                                        it.rockerType == OldRockerType.ROCKER_WASD -> addRocker(
                                            GameKeyEntity(
                                                5, CusKeyType.ROCKER, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                rockerAttr = RockerAttr(25, Consts.defaultRockerSensitive, DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_wasd)
                                            )
                                        )
                                        it.rockerType == OldRockerType.ROCKER_UPDOWN -> addRocker(
                                            GameKeyEntity(
                                                5, CusKeyType.ROCKER, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                rockerAttr = RockerAttr(25, Consts.defaultRockerSensitive, DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_updown)
                                            )
                                        )
                                        it.rockerType == OldRockerType.DIRECT_WASD -> addDirectBar(
                                            GameKeyEntity(
                                                5, CusKeyType.DIRECTBAR, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                directBarAttr = DirectBarAttr(DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_wasd)
                                            )
                                        )
                                        it.rockerType == OldRockerType.DIRECT_UPDOWN -> addDirectBar(
                                            GameKeyEntity(
                                                5, CusKeyType.DIRECTBAR, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                directBarAttr = DirectBarAttr(DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_updown)
                                            )
                                        )
                                        it.rockerType == OldRockerType.SLIDMOUSE -> addMouseSlide(
                                            GameKeyEntity(
                                                5, CusKeyType.MOUSSLIDE, -1, "", 0, -1,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                mousSlideAttr = SlideMouseAttr()
                                            )
                                        )
                                        else -> addRocker(it)
                                    }
                                }
                            }
                            5 -> addDirectBar(it)
                            9 -> addMouseWheel(it)
                            2 -> {
                                // A type 2 entry that is older than version 3, or has no
                                // shortCutsAttr, becomes a shortcut control. It is built from the
                                // old shortcuts list at the old position with the mouse-view
                                // default size, and keyZoneType falls back to the GameKeyEntity
                                // default.
                                if (it.version >= 3 && it.shortCutsAttr != null) {
                                    addShortKeys(it)
                                } else {
                                    val v2c = GameKeyEntity(
                                        5, CusKeyType.SHORTCUTS, -1, "", 0, -1,
                                        it.translationX,
                                        it.translationY,
                                        DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth,
                                        DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,
                                        50, 3, 100,
                                        shortCutsAttr = ShortCutsAttr(
                                            it.shortcuts,
                                            "组"
                                        )
                                    )
                                    addShortKeys(v2c)
                                }
                            }
                        }
                    }
                }
                // Reported only when originalEntity is non-null, after all of its controls have
                // been added.
                listener?.onKeyboardShow()
            }
        } else {
            // In edit mode the zone view goes under the controls, and each add call passes
            // isEnableEdit, so every view starts out editable.
            viewcontainer.addView(zoneView, 0)
            curEntity?.let {
                it.viewList?.let {
                    it.forEach {
                        when (it.type) {
                            0 -> {
                                // Uses the same keyCode split as play mode, so a mouse key stays a
                                // mouse view while it is edited.
                                if (it.keyCode in 1001..1005) {
                                    addMouseKey(it, isEnableEdit)
                                } else {
                                    addKeyView(it, isEnableEdit)
                                }
                            }

                            6 -> addMouseKey(it, isEnableEdit)
                            4 -> addMouseSlide(it, isEnableEdit)
                            1 -> {
                                // Legacy conversion works as in play mode. The converted entity
                                // goes only to the view, so curEntity.viewList keeps the old entry
                                // until a save replaces it with the assembled views.
                                if (it.version >= 3) {
                                    addRocker(it, isEnableEdit)
                                } else {
                                    when {
                                        it.rockerType == OldRockerType.ROCKER_WASD -> addRocker(
                                            GameKeyEntity(
                                                5, CusKeyType.ROCKER, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                rockerAttr = RockerAttr(25, Consts.defaultRockerSensitive, DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_wasd)
                                            ), isEnableEdit
                                        )
                                        it.rockerType == OldRockerType.ROCKER_UPDOWN -> addRocker(
                                            GameKeyEntity(
                                                5, CusKeyType.ROCKER, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                rockerAttr = RockerAttr(25, Consts.defaultRockerSensitive, DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_updown)
                                            ), isEnableEdit
                                        )
                                        it.rockerType == OldRockerType.DIRECT_WASD -> addDirectBar(
                                            GameKeyEntity(
                                                5, CusKeyType.DIRECTBAR, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                directBarAttr = DirectBarAttr(DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_wasd)
                                            ), isEnableEdit
                                        )
                                        it.rockerType == OldRockerType.DIRECT_UPDOWN -> addDirectBar(
                                            GameKeyEntity(
                                                5, CusKeyType.DIRECTBAR, 4, "", 0, 4,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                directBarAttr = DirectBarAttr(DirectionMode.DIRECTION_8.ordinal, DirectKeyType.type_updown)
                                            ), isEnableEdit
                                        )
                                        it.rockerType == OldRockerType.SLIDMOUSE -> addMouseSlide(
                                            GameKeyEntity(
                                                5, CusKeyType.MOUSSLIDE, -1, "", 0, -1,
                                                it.translationX,
                                                it.translationY,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
                                                DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
                                                50, 3, it.alphaProgress,
                                                mousSlideAttr = SlideMouseAttr()
                                            ), isEnableEdit
                                        )
                                        else -> addRocker(it, isEnableEdit)
                                    }
                                }
                            }
                            5 -> addDirectBar(it, isEnableEdit)
                            9 -> addMouseWheel(it, isEnableEdit)
                            2 -> {
                                if (it.version >= 3 && it.shortCutsAttr != null) {
                                    addShortKeys(it, isEnableEdit)
                                } else {
                                    val v2c = GameKeyEntity(
                                        5, CusKeyType.SHORTCUTS, -1, "", 0, -1,
                                        it.translationX,
                                        it.translationY,
                                        DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth,
                                        DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,
                                        50, 3, 100,
                                        shortCutsAttr = ShortCutsAttr(
                                            it.shortcuts,
                                            "组"
                                        )
                                    )
                                    addShortKeys(v2c, isEnableEdit)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 退出
     */
    fun exitPanel() {
        // Clears the controls, the name field and the option menu, and resets both showing flags
        // before onExitPanel is called. The panel's own visibility is not changed here.
        rockerViewList.clear()
        viewcontainer.removeAllViews()
        menu_edit_keyboardname.setText("")
        option_menu_ll.visibility = View.GONE
        listener?.keyboardUse(false)

        keyboardIsShowing = false
        vMouseIsShowing = false
        listener?.onExitPanel()
    }

    private var curAlpha = 0
    /**
     * 透明度改变
     */
    fun alphaChange(progress: Int) {
        // Applies progress to each control child and fades the menu button to progress / 100, so
        // 60 gives 0.6. A curAlpha of 0 is the faded state that dispatchTouchEvent, closeAutoHide
        // and the timer undo.
        curAlpha = progress
        val count = viewcontainer.childCount
        for (index in 0 until count) {
            val view = viewcontainer.getChildAt(index)
            if (view is IBaseKeyboardView) {
                view.alphaChange(progress)
            }
        }
        menuctrlbtn.fade(progress / 100f)
    }

    /**
     * 添加属性组合键
     */
    private fun addShortKeys(entity: GameKeyEntity, isEditable: Boolean = false) {
        // Each add method overwrites the entity's alphaProgress with LoginManager.allKeyAlpha, so
        // the alpha set when the entity was constructed does not reach the view. Each view also
        // gets view_attr for attribute editing and cusControlListener for input.
        entity.alphaProgress = LoginManager.allKeyAlpha
        val mouseview = CusShortCutsView(context, entity)
        mouseview.attrView = view_attr
        mouseview.isEditMode = isEditable
        mouseview.controlListener = cusControlListener
        viewcontainer.addView(mouseview)
    }

    /**
     * 添加滑动鼠标
     */
    private fun addMouseSlide(entity: GameKeyEntity, isEditable: Boolean = false) {
        // Slide-mouse views also get ctrlProxy, like key and mouse views. Shortcut, wheel and
        // direction-bar views are built without it.
        entity.alphaProgress = LoginManager.allKeyAlpha
        val mouseview = CusSlideMouseView(context, entity)
        mouseview.attrView = view_attr
        mouseview.isEditMode = isEditable
        mouseview.controlListener = cusControlListener
        mouseview.ctrlProxy = ctrlProxy
        viewcontainer.addView(mouseview)
    }

    /**
     * 添加鼠标滚轮
     */
    private fun addMouseWheel(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val mouseview = CusMouseWheelView(context, entity)
        mouseview.attrView = view_attr
        mouseview.isEditMode = isEditable
        mouseview.controlListener = cusControlListener
        viewcontainer.addView(mouseview)
    }

    /**
     * 添加直线摇杆
     */
    private fun addDirectBar(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val mouseview = DirectBarView(context, entity)
        mouseview.attrView = view_attr
        mouseview.isEditMode = isEditable
        mouseview.controlListener = cusControlListener
        viewcontainer.addView(mouseview)
    }

    /**
     *   添加摇杆控制键
     */
    private var rockerViewList = ArrayList<CusRockerView>()
    /**
     * Rocker views are also tracked in rockerViewList and handed to shakerView when one is set.
     * showKeyboard and createNewCusKeyboard clear that list; setMode does not.
     */
    private fun addRocker(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val rockerview = CusRockerView(context, entity)
        rockerview.attrView = view_attr
        rockerViewList.add(rockerview)
        shakerView?.addRockerView(rockerview)
        rockerview.isEditMode = isEditable
        // Rockers take the control listener through setCtrlListener rather than a property.
        rockerview.setCtrlListener(cusControlListener)
        viewcontainer.addView(rockerview)
    }

    /**
     *   添加虚拟鼠标键
     */
    private fun addMouseKey(mouse: GameKeyEntity, isEditable: Boolean = false) {
        mouse.alphaProgress = LoginManager.allKeyAlpha
        val mouseview = MouseKeyView(context, mouse)
        mouseview.attrView = view_attr
        mouseview.isEditMode = isEditable
        mouseview.controlListener = cusControlListener
        mouseview.ctrlProxy = ctrlProxy

        viewcontainer.addView(mouseview)
    }

    /**
     *   添加按钮
     */
    private fun addKeyView(entity: GameKeyEntity, isEditable: Boolean = false) {
        entity.alphaProgress = LoginManager.allKeyAlpha
        val keyview = KeyViewImpl(context, entity)
        keyview.attrView = view_attr
        keyview.isEditMode = isEditable
        keyview.controlListener = cusControlListener
        keyview.ctrlProxy = ctrlProxy

        viewcontainer.addView(keyview)
    }

    /**
     * 添加键盘
     */
    override fun onAddKey(keycode: Int, keyName: String?) {
        addCusKeyView(keycode, keyName)
    }

    /**
     * Adds an editable mouse key in the current zone, named from Consts.vkeyNames. Keycodes 1001
     * and 1002 get changecolor 1 and all others get 0. Its size uses the 55 dp default; for
     * example, 165 px on a 2200 px wide screen gives 0.075.
     */
    override fun onAddMouse(keycode: Int) {
        //touch.mouse.left,touch.mouse.right
        val keyview = GameKeyEntity(
            5, CusKeyType.MOUSE, keycode, Consts.vkeyNames[keycode], 0, -1,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceWidth,
            DEFAULT_MOUSEVIEW_SIZE.toFloat() / surfaceHeight,
            50, 3, LoginManager.allKeyAlpha,
            keyAttr = KeyAttr(
                changecolor = if (keycode == 1001 || keycode == 1002) 1 else 0
            ),
            keyZoneType = curSelectKeyZone
        )
        addMouseKey(keyview, true)
    }

    override fun onAddMouseWheel() {
        // Adds an editable wheel in the current zone at rocker size. Its keyCode 4 and empty name
        // are fixed here.
        val keyview = GameKeyEntity(
            5, CusKeyType.MOUSEWHEEL, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
            50, 3, LoginManager.allKeyAlpha,
            keyZoneType = curSelectKeyZone

        )
        addMouseWheel(keyview, true)
    }

    /**
     * 添加摇杆控制键
     */
    override fun onaddRocker(rockerType: Int) {
        // Adds an editable rocker whose RockerAttr combines the rockerType chosen in the popup
        // with the default sensitivity and DIRECTION_8.
        XrEvent.addEvent("CreateOrEdit_Joystick_Joystick")
        val keyview = GameKeyEntity(
            5, CusKeyType.ROCKER, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
            50, 3, LoginManager.allKeyAlpha,
            rockerAttr = RockerAttr(25, Consts.defaultRockerSensitive, DirectionMode.DIRECTION_8.ordinal, rockerType),
            keyZoneType = curSelectKeyZone
        )
        addRocker(keyview, true)
    }

    /**
     * 添加直线摇杆
     */
    override fun onaddDirectbar(directType: Int) {
        // directType goes into DirectBarAttr. The alpha of 100 given here is replaced by
        // allKeyAlpha inside addDirectBar.
        XrEvent.addEvent("CreateOrEdit_Joystick_JoystickButton")
        val keyview = GameKeyEntity(
            5, CusKeyType.DIRECTBAR, 4, "", 0, 4,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
            50, 3, 100,
            directBarAttr = DirectBarAttr(DirectionMode.DIRECTION_8.ordinal, directType),
            keyZoneType = curSelectKeyZone
        )
        addDirectBar(keyview, true)
    }

    /**
     * 手指滑动
     */
    override fun onaddSlideMouse(slideMouseEventtype: Int) {
        // slideMouseEventtype is stored in SlideMouseAttr, and the view is sized like a rocker.
        XrEvent.addEvent("CreateOrEdit_Joystick_mouse")
        val kView = GameKeyEntity(
            5, CusKeyType.MOUSSLIDE, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceWidth,
            DEFAULT_ROCKER_SIZE.toFloat() / surfaceHeight,
            50, 3, 100,
            mousSlideAttr = SlideMouseAttr(slideMouseEventtype),
            keyZoneType = curSelectKeyZone
        )
        addMouseSlide(kView, true)
    }

    /**
     * 添加键盘按钮
     */
    private fun addCusKeyView(keycode: Int, keyName: String? = null) {
        // A given keyName takes precedence over the Consts.vkeyNames entry, so keycode must index
        // that table whenever keyName is null.
        val entity = GameKeyEntity(
            5, CusKeyType.KEY, keycode, keyName ?: Consts.vkeyNames[keycode], 0, -1,
            DEFAULT_VIEW_LOCATION.first,
            DEFAULT_VIEW_LOCATION.second,
            DEFAULT_KEYVIEW_SIZE.toFloat() / surfaceWidth,
            DEFAULT_KEYVIEW_SIZE.toFloat() / surfaceHeight,
            50, 3, 100,
            keyZoneType = curSelectKeyZone
        )
        addKeyView(entity, true)
    }

    /**
     * 显示操作键的弹窗
     */
    private fun showAddKeyPopWindow() {
        // The popup is created once, using the container width at that moment, and is reused on
        // later calls.
        if (addKeyPopWindow == null) {
            addKeyPopWindow = CusAddKeyPopupWindow(context, viewcontainer.width, ViewGroup.LayoutParams.WRAP_CONTENT, this)
        }
        addKeyPopWindow?.showAtLocation(viewcontainer, Gravity.BOTTOM, 0, 0)
    }

    private var shakerView: CusShakerView? = null

    override fun addCommonKey(comkeyCode: Int) {

    }

    private var curEditShortCutsView: CusShortCutsView? = null
    override fun onShortCutsReEdit(view: CusShortCutsView) {
        // Remembers the view under re-edit so that onComposeComplete updates it instead of adding
        // a new control. The frame is preloaded with a new ArrayList of its current shortcuts.
        curEditShortCutsView = view
        addcomposekeysframe.show()
        addcomposekeysframe.showCusShortCuts(view.entity?.shortCutsAttr?.shortcuts?.let {
            ArrayList(
                it
            )
        })
    }

    /**
     * 首选保存 背景和键盘属性
     */
    private fun loadPicUrl(callBack: (String) -> Unit) {
        // Builds a thumbnail of the layout, uploads it, and passes the resulting URL to callBack.
        // The zone view is hidden first so it stays out of the picture. The layers are drawn in
        // order: gray fill, then bg_keyboard stretched to the container, then the container
        // itself.
        showLoading()
        zoneView?.visibility = View.GONE
        // Needs a laid-out container, because Bitmap.createBitmap throws when the width or height
        // is zero.
        val bmpSrc = Bitmap.createBitmap(viewcontainer.width, viewcontainer.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bmpSrc)
        canvas.drawColor(Color.GRAY)

        val bmpSrc2 = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_keyboard)

        bmpSrc2?.apply {
            val src = Rect(0, 0, bmpSrc2.width, bmpSrc2.height)
            val dst = Rect(0, 0, viewcontainer.width, viewcontainer.height)
            val paint = Paint()
            paint.isAntiAlias = true
            canvas.drawBitmap(bmpSrc2, src, dst, paint)
        }

        viewcontainer.draw(canvas)

        // Compression and file writing run on the IO scheduler. The result is a file Uri, or an
        // empty Uri when compression returns null or saving fails, and the subscriber treats the
        // empty Uri as failure.
        Flowable.just(bmpSrc)
            .map { bmp ->
                val bgPic = File(context.cacheDir.toString() + "/" + System.currentTimeMillis() + ".png")
                if (!bgPic.exists()) {
                    bgPic.createNewFile()
                }
                val bmpCompress = ImageCompressUtil.compressImage(bmp)
                val result = bmpCompress?.let {
                    val save = it.save(bgPic.absolutePath)
                    save
                } ?: false
                return@map if (result) Uri.fromFile(bgPic) else Uri.parse("")
            }
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.i(TAG, "保存照片失败 ${it.message}")
            }
            .subscribe({
                // An empty Uri string means the image was not saved. Loading is hidden and
                // callBack is not called, so the layout itself is not posted.
                if (it.toString().isBlank()) {
                    LogUtil.i(TAG, "保存照片失败 ")
                    hideLoading()
                } else {
                    LogUtil.i(TAG, "保存图片成功 uri=${it}")
                    val path = FileUtils.getStringPath(context, it)
                    val file = File(path)
                    // The multipart upload is tagged with this panel, so onDetachedFromWindow can
                    // cancel it. callBack is passed on to the response handler.
                    OkGo.post<ComResult<UpLoadFileResultEntity>>("https://api.example//file/upFile.json")
                            .tag(this)
                            .params("file", file)
                            .isMultipart(true)
                            .execute(CusKeyboardPanelLoadPicUrlClosure4x1(file, callBack, this))
                }
            }, { t ->
                LogUtil.e(TAG, t.message, t)
                hideLoading()
            }, {
                // onComplete runs right after the single Uri is handled, so the zone view
                // reappears once the upload has started, not when it finishes.
                zoneView?.visibility = View.VISIBLE
            })
    }

    /**
     * 修改 新增键盘id
     */
    private fun saveKeyboard(id: String, keyName: String, picUrl: String, onSaveSuccess: (Int?) -> Unit) {
        // ipList is read once before the request, so the controls posted are exactly the ones
        // stored into curEntity on success. The name is URL-encoded for the request but stored raw
        // in curEntity.
        val ipList = getEntityAttrList()
        (xryPostStartRequest(
                "key/addMyKey.json",
                addMac(
                        "token" to LoginManager.token,
                        "id" to id,
                        "keyName" to URLEncoder.encode(keyName, "UTF-8"),
                        "picUrl" to picUrl,
                        "keyConfigDattr" to ipList.toJson(),
                        "tirmal" to "android"
                ),
                object : JsonCallback<ComResult<KeyboardSaveBean>>() {
                    override fun onStart(request: Request<ComResult<KeyboardSaveBean>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        showLoading()
                    }

                    // A success with a missing body or result only hides loading. Otherwise
                    // curEntity takes the server id, status 1, the name and the saved controls,
                    // the mouse flag is cleared, and onSaveSuccess receives the id. The name field
                    // is cleared in both cases.
                    override fun onSuccess(response: Response<ComResult<KeyboardSaveBean>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val result = body?.result
                        if (response == null || body == null || result == null) {
                            hideLoading()
                        } else {
                            LogUtil.i(TAG, "上传成功 id:${result.id}")

                            curEntity?.let {
                                val keyboardattr = ipList.toJson()
                                it.id = result.id
                                it.status = 1
                                it.keyname = keyName
                                it.tirmal = "android"
                                it.keyboardattr = keyboardattr
                                it.viewList = ipList.toMutableList()
                            }
                            if (vMouseIsShowing) {
                                vMouseIsShowing = false
                            }
                            onSaveSuccess(result.id)
                        }
                        menu_edit_keyboardname.setText("")
                    }

                    override fun onError(response: Response<ComResult<KeyboardSaveBean>>?) {
                        super.onError(response)
                        val exception = response?.exception
                        // Only MyException errors show a toast with the server message; any other
                        // error is silent here.
                        if (exception is MyException) {
                            LogUtil.i(TAG, "保存失败 ${exception.errorBean.message}")
                            Toast.makeText(context, "${exception.errorBean.message}", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Hides the loading indicator that onStart showed, whatever the outcome.
                        hideLoading()
                    }
                }
        ))
    }


    private fun addUseHistoryRecord(keyboardId: String) {
        // Records that a saved keyboard was used. The response goes to a separate callback object.
        xryGetStartRequest(
                "key/addUsedLog.json",
                addMac(
                        "token" to LoginManager.token,
                        "id" to keyboardId
                ),
                CusKeyboardPanelAddUseHistoryRecordClosure()
        )
    }

    /**
     * 加载vmouselist
     */
    private fun loadVMouseList(onloadSuccess: () -> Unit) {
        // Fetches the mouse list and passes onloadSuccess to the response callback.
        xryGetStartRequest(
                "key/mouseList.json",
                addMac(
                        "token" to LoginManager.token
                ),
                CusKeyboardPanelLoadVMouseListClosure(onloadSuccess)
        )
    }


    /**
     * set new default mouse
     */
    private fun setDefaultMouse(mouseId: Int) {
        // defaultVirtualMouseId changes only on success, so a failed request leaves the previous
        // default in place.
        xryGetStartRequest(
                "key/setDefault.json",
                addMac(
                        "token" to LoginManager.token,
                        "value" to mouseId.toString()
                ),
                object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        showLoading()
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        Toast.makeText(context, "设置默认成功", Toast.LENGTH_SHORT).show()
                        defaultVirtualMouseId = mouseId
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideLoading()
                    }
                }
        )
    }


    /**
     * load keyboardViewList
     */
    private fun loadKeybordViewList(entity: ComKeyboardEntity, onloadSuccess: (ComKeyboardEntity) -> Unit) {
        // A non-empty viewList is used as it is, with no request. Otherwise the config text is
        // fetched from keyconfigurl and typecode is forced to "1". Layouts whose tirmal is "ios"
        // are converted by iosKeyboardAttrToAndroid; all others are URL-decoded and parsed by
        // fastjson into GameKeyEntity items.
        LogUtil.i(TAG, "showCuskeyboard url ${entity.keyconfigurl}")
        if (entity.viewList?.isNotEmpty() == true) {
            onloadSuccess(entity)
        } else
            OkGo.get<String>(entity.keyconfigurl)
                    .execute(object : StringCallback() {
                        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>) {
                            super.onStart(request)
                            showLoading()
                        }

                        override fun onSuccess(response: Response<String>?) {
                            super.onSuccess(response)
                            val body = response?.body()
                            // A null body ends the load without calling onloadSuccess. A failed
                            // request instead exits the whole panel in onError.
                            body?.let {
                                LogUtil.i(TAG, "keyboard:${body}")
                                entity.typecode = "1"
                                entity.viewList = when (entity.tirmal) {
                                    "ios" -> iosKeyboardAttrToAndroid(body, entity.typecode)
                                    else -> JSON.parseArray(
                                            URLDecoder.decode(body),
                                            GameKeyEntity().javaClass
                                    )
                                }
                                onloadSuccess(entity)
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            exitPanel()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            hideLoading()
                        }
                    })
    }


    /**
     * 屏幕滑动
     */
    private var slidView: CusSlidView? = null

    /**
     * Acts on the slide view made by the last setMode(false) or createNewCusKeyboard, and does
     * nothing before one exists.
     */
    fun setMouseMoveByScreenEnable(enable: Boolean) {
        slidView?.setMouseEnable(enable)
    }

    /**
     * Resets the shared showing flags, stops the auto-hide timer, and cancels every OkGo request
     * tagged with this panel, such as the snapshot upload.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardIsShowing = false
        vMouseIsShowing = false

        disposable?.dispose()
        // 关闭网络
        OkGo.cancelTag(Httpclient.client, this)
    }

    private var disposable: Disposable? = null

    /**
     * Every touch on the panel stamps lastEventTime before any child sees it. If auto-hide had
     * faded the controls to 0, the stored alpha is restored.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtil.i(TAG, "dispatchTouchEvent ${ev?.eventTime}")
        lastEventTime = System.currentTimeMillis()
        if (curAlpha == 0) {
            alphaChange(LoginManager.allKeyAlpha)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getIsMenuShow(): Boolean {
        // True when the option menu button is checked or the edit menu is visible.
        return menuctrlbtn.isChecked || menu_edit_layout.visibility == View.VISIBLE
    }

    /**
     * 自动隐藏
     */
    fun startAutoHide() {
        // Runs only when keyboardHideDuration is positive, and disposes any earlier timer so only
        // one runs. Each second it checks whether more than duration * 1000 ms have passed since
        // the last touch. With 5 s and a last touch at time t, the first true tick comes after t +
        // 5000 ms, so fading happens up to about a second later.
        if (LoginManager.keyboardHideDuration > 0) {
            disposable?.dispose()
            disposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .map { _ ->
                        val value = lastEventTime != 0L && System.currentTimeMillis() - lastEventTime >
                                LoginManager.keyboardHideDuration * 1000
                        return@map value
                    }
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {}
                    .subscribe({ hide ->
                        if (hide) {
                            // Fading requires auto-hide to be on, the edit menu hidden and preview
                            // off. With the option menu closed, the controls drop to alpha 0 and
                            // the explanation dialog appears only the first time, as tracked by
                            // keyboardAutoHideDialogShowed. With the menu open, faded controls are
                            // brought back.
                            if (LoginManager.keyboardAutoHideDefalut && menu_edit_layout.visibility == View.GONE && !isPreviewState) {
                                if (option_menu_ll.visibility == View.GONE) {
                                    alphaChange(0)
                                    if (!LoginManager.keyboardAutoHideDialogShowed) {
                                        LoginManager.keyboardAutoHideDialogShowed = true
                                        showKeyboardAutohideDialog(context)
                                    }
                                } else {
                                    if (curAlpha == 0) {
                                        alphaChange(LoginManager.allKeyAlpha)
                                    }
                                }
                            }
                        }
                    }, {})
        }
    }

    fun closeAutoHide() {
        // Stops the idle timer and brings back faded controls. startAutoHide starts the timer
        // again.
        disposable?.dispose()
        if (curAlpha == 0) {
            alphaChange(LoginManager.allKeyAlpha)
        }
    }

    /**
     * 选中依次可选区域
     */
    override fun onKeyZoneSelected(type: Int) {
        // Only controls added after this call use the new zone; existing controls keep theirs.
        curSelectKeyZone = type
    }

    fun showLastKeyboard() {
        // showKeyboard receives the result of clone() rather than the stored entity. When no
        // keyboard has been recorded, nothing happens.
        lastKeyboard?.let {
            showKeyboard(it.clone())
        }
    }
}
