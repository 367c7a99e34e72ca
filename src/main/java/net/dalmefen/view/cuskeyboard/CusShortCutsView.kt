/*
 * A shortcut key that, when tapped outside edit mode, replays its stored list of key entries as a
 * timed series of press and release messages sent through keysHandler to controlListener. In edit
 * mode, a tap that is not a drag opens or closes the attribute editor instead. The posted init
 * block fills keyList from the entity's ShortCutsAttr. onUp schedules a positive message for each
 * press, a negative one for each release and a final 0. Message 0 releases any keys still held and
 * clears isSendKeyEventing, which blocks a second replay until then.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.BaseKeyView
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.ComposeKeyEvent
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.getSkinWeight
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.newVibrate
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.SDLKeyEntity
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ShortCutsAttr
import com.dalmefen.cloudpc.utils.LogUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

/**
 * 快捷键 由一堆独立的按键组成
 * 快捷键发送按键时，按键时间间隔为10毫秒
 */
class CusShortCutsView(context: Context, entity: GameKeyEntity) :
    BaseKeyView(context, entity) {
    override val TAG = "CusShortCutsView"

    /**
     * Milliseconds between the down and up of a SINGLECLICK entry. It is added to the running
     * delay, so the next entry starts after the release.
     */
    val CLICKTIMEINTERNAL = 10

    val EVENT_LEFT_DOWN = 1
    val EVENT_LEFT_UP = 2


    /**
     * Set in onUp and cleared only when message 0 is handled. Taps that arrive while a sequence is
     * still playing are therefore ignored.
     */
    private var isSendKeyEventing = false

    /**
     * Loaded from skin files in initView. If a file cannot be decoded, createFromPath gives null
     * and the mipmap ids from defaultImageSource and pressImageSource are used instead.
     */
    private var normalDrawable: Drawable? = null
    private var selectDrawable: Drawable? = null

    override fun initView() {
        super.initView()

        val skinName =
            if (entity?.isGameControllerKey == true) if (entity?.isGameControllerPs == true) "ps" else "xbox" else    //  游戏手柄与键盘皮肤单独管理，各自独立皮肤，底下的子文件夹皮肤名字一样
                "vkeyboard"

        // Controller keys use file names with a ps or xbox prefix. All other keys use the plain
        // shortcut names.
        val normalPicName =
            if (entity?.isGameControllerKey == true) if (entity?.isGameControllerPs == true) "ps_shortcut_normal.png" else "xbox_shortcut_normal.png" else "shortcut_normal.png"

        val pressPicName =
            if (entity?.isGameControllerKey == true) if (entity?.isGameControllerPs == true) "ps_shortcut_pressed.png" else "xbox_shortcut_pressed.png" else "shortcut_pressed.png"

        normalDrawable = Drawable.createFromPath(
            "${context.filesDir}/dalmefen_skin/${skinName}/${skinName.getSkinWeight()}/$normalPicName"
        )
        selectDrawable = Drawable.createFromPath(
            "${context.filesDir}/dalmefen_skin/${skinName}/${skinName.getSkinWeight()}/$pressPicName"
        )

        keyList?.run {
            for (key in this) {
                LogUtil.i("CusShortCutsView", "key:${key.keyCode} ${key.keyName}")
            }
        }
        if (normalDrawable != null)
            backgroundDrawable = normalDrawable
        else
            backgroundResource = defaultImageSource
    }

    override val defaultImageSource: Int get() {
        return R.mipmap.shortcut_normal
    }

    override val pressImageSource: Int get() {
        return R.mipmap.key_default_presse
    }

    /**
     * Outside edit mode, the press only vibrates if enabled and shows the pressed background, and
     * sending waits for onUp. In edit mode, it marks the touch as a possible editor toggle.
     * Returning true keeps the gesture events coming.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            if (LoginManager.keyVibrate) {
                vibrator?.newVibrate(20)
            }
            if (selectDrawable != null)
                backgroundDrawable = selectDrawable
            else
                backgroundResource = pressImageSource
        } else
            isReadEditAttr = true
        return true
    }


    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // A drag in edit mode moves the key, so it cancels the editor toggle that onDown armed.
        if (isEditMode) {
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    private var isEditing = false
    /**
     * Armed by onDown in edit mode and cleared by onScroll. onUp only toggles the editor while it
     * is still true.
     */
    private var isReadEditAttr = false

    /**
     * Codes are stored in the same form as handler messages, with controller codes already shifted
     * by one, so message 0 can release them directly.
     */
    private val pressKeySet: MutableSet<Int> = HashSet()  //用于存储组合按键中处于长按状态的键值

    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode) {
            if (normalDrawable != null)
                backgroundDrawable = normalDrawable
            else
                backgroundResource = defaultImageSource
            if (isSendKeyEventing)
                return true
            isSendKeyEventing = true
            // The running delay makes the entries play in order. Example with keyboard entries
            // code 4 (SINGLECLICK, delayTime 50) then code 5 (SINGLECLICK, delayTime 0): 4 down at
            // 0, 4 up at 10, delay becomes 60; 5 down at 60, 5 up at 70; message 0 is then queued
            // at 70, after the release.
            var delayTime = 0L
            keyList?.run {
                for (sdlKeyEntity in this) {
                    if (sdlKeyEntity.eventType == ComposeKeyEvent.SINGLECLICK.ordinal) {
                        if ((entity?.isGameControllerKey == true)) {
                            // Controller codes are sent as code + 1 so that controller code 0
                            // becomes 1. Otherwise it could not be told apart from the end marker
                            // 0 or given a negative release. The handler subtracts the 1 again.
                            val key = sdlKeyEntity.keyCode + 1
                            keysHandler.sendEmptyMessageDelayed(key, delayTime)
                            delayTime += CLICKTIMEINTERNAL
                            keysHandler.sendEmptyMessageDelayed(-key, delayTime)
                        } else {
                            keysHandler.sendEmptyMessageDelayed(sdlKeyEntity.keyCode, delayTime)
                            // 1004 and 1005 are scroll steps in the handler, so they get no
                            // release message and add no click interval.
                            if (sdlKeyEntity.keyCode != 1004 && sdlKeyEntity.keyCode != 1005) {
                                delayTime += CLICKTIMEINTERNAL
                                keysHandler.sendEmptyMessageDelayed(-sdlKeyEntity.keyCode, delayTime)
                            }
                        }
                    } else if (sdlKeyEntity.eventType == ComposeKeyEvent.LONGPRESS.ordinal) {
                        // LONGPRESS sends only the down and records the key. It stays held until a
                        // later PRESSUP entry or the final message 0 releases it.
                        if ((entity?.isGameControllerKey == true)) {
                            val key1 = (sdlKeyEntity.keyCode + 1)
                            keysHandler.sendEmptyMessageDelayed(key1, delayTime)
                            pressKeySet.add(key1)
                        } else {
                            keysHandler.sendEmptyMessageDelayed(sdlKeyEntity.keyCode, delayTime)
                            pressKeySet.add(sdlKeyEntity.keyCode)
                        }
                    } else if (sdlKeyEntity.eventType == ComposeKeyEvent.PRESSUP.ordinal) {
                        // PRESSUP drops the key from pressKeySet before queuing its release, so
                        // message 0 will not release it a second time.
                        if ((entity?.isGameControllerKey == true)) {
                            val key2 = (sdlKeyEntity.keyCode + 1)
                            pressKeySet.remove(key2)
                            keysHandler.sendEmptyMessageDelayed(-key2, delayTime)
                        } else {
                            pressKeySet.remove(sdlKeyEntity.keyCode)
                            keysHandler.sendEmptyMessageDelayed(-sdlKeyEntity.keyCode, delayTime)
                        }
                    }
                    // Each entry's own delayTime is added after its events, whatever their type,
                    // as a gap before the next entry.
                    delayTime += sdlKeyEntity.delayTime
                }
            }
            // The end marker is queued at the total delay, after every other message of this
            // sequence.
            keysHandler.sendEmptyMessageDelayed(0, delayTime)
        } else {
            // In edit mode, each tap that was not a drag flips isEditing. It then either shows the
            // attribute panel for this view or exits it, and sets the background to match the new
            // state.
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showShortCutsViewAttr(this@CusShortCutsView)
                }

                if (isEditing) {
                    if (selectDrawable != null)
                        backgroundDrawable = selectDrawable
                    else
                        backgroundResource = pressImageSource
                } else {
                    if (normalDrawable != null)
                        backgroundDrawable = normalDrawable
                    else
                        backgroundResource = defaultImageSource
                }
            }
            isReadEditAttr = false
        }
        return true
    }

    /**
     * Ends editing from outside and restores the normal background. It does nothing when not in
     * edit mode.
     */
    override fun hideAttrEdit() {
        if (isEditMode) {
            isEditing = false
            if (normalDrawable != null)
                backgroundDrawable = normalDrawable
            else
                backgroundResource = defaultImageSource
        }
    }

    /**
     * The new name is stored in the entity's ShortCutsAttr and shown in the keyname label.
     */
    override fun nameChange(name: String) {
        entity?.shortCutsAttr?.shortCutName = name
        findViewById<TextView>(R.id.keyname).text = name
    }

    /**
     * Stays null until the posted init block runs. setNewShorCutsList only copies into it once it
     * exists.
     */
    private var keyList: MutableList<SDLKeyEntity>? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view. Every
     * delayed message is handled there, one at a time in time order.
     */
    private val keysHandler: Handler = object : Handler() {
        // Used only to log the gap between consecutive messages.
        private var eventtime: Long = 0
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (eventtime == 0L) {
                eventtime = System.currentTimeMillis()
            }
            val time = System.currentTimeMillis() - eventtime
            LogUtil.i(TAG, "code:" + msg.what.toString() + " time:" + time)

            eventtime = System.currentTimeMillis()
            // A positive value is a press. Non-controller codes 1001 to 1005 are mouse actions,
            // and any other code is a key.
            if (msg.what > 0) {
                if (entity?.isGameControllerKey == true) {
                    controlListener?.onGameControllerKeyDown(msg.what - 1, true)
                } else
                    when (msg.what) {
                        1001 -> {
                            controlListener?.onCustomMouseLeftClick(true)   //  模拟鼠标左键
                        }
                        1002 -> {   //  模拟鼠标右键
                            controlListener?.onCustomMouseRightClick(true)
                        }
                        1003 -> {  //  模拟鼠标中键
                            controlListener?.onCustomMouseCenter(true)
                        }
                        1004 -> {  //  鼠标滚轮向后
                            controlListener?.onCustomMouseScrollDown()
                        }
                        1005 -> {  //  鼠标滚轮向前
                            controlListener?.onCustomMouseScrollUp()
                        }
                        else -> {
                            controlListener?.onCustomKeyDown(msg.what, true)
                        }
                    }
            } else if (msg.what < 0) {
                if (entity?.isGameControllerKey == true) {
                    controlListener?.onGameControllerKeyDown(-msg.what - 1, false)
                } else
                    when (msg.what) {
                        -1001 -> {
                            controlListener?.onCustomMouseLeftClick(false)
                        }
                        -1002 -> {
                            controlListener?.onCustomMouseRightClick(false)
                        }
                        -1003 -> {
                            controlListener?.onCustomMouseCenter(false)
                        }
                        else -> {
                            controlListener?.onCustomKeyDown(-msg.what, false)
                        }
                    }
            } else if (msg.what == 0) {
                pressKeySet.forEach {
                    if (entity?.isGameControllerKey == true) {
                        controlListener?.onGameControllerKeyDown(
                            it - 1,
                            false
                        )  // controller 键值多加了一位，才真实传递controller，务必减去 1 啊
                    } else
                        when (it) {
                            1001 -> {
                                controlListener?.onCustomMouseLeftClick(false)
                            }
                            1002 -> {
                                controlListener?.onCustomMouseRightClick(false)
                            }
                            1003 -> {
                                controlListener?.onCustomMouseCenter(false)
                            }
                            else -> {
                                controlListener?.onCustomKeyDown(it, false)
                            }
                        }
                }
                pressKeySet.clear()
                // The only place the replay lock is lifted. Until this message runs, onUp ignores
                // further taps.
                isSendKeyEventing = false
            }
        }
    }

    /**
     * Detaches this view from its parent if it has one, treating that parent as a ViewGroup.
     */
    fun removeViewFromParent() {
        if (parent != null) {
            (parent as ViewGroup).removeView(this@CusShortCutsView)
        }
    }

    /**
     * The contents of keyList are replaced in place, so the list object itself is kept. The given
     * list object is stored in the entity's ShortCutsAttr.
     */
    fun setNewShorCutsList(list: MutableList<SDLKeyEntity>) {
        keyList?.let {
            it.clear()
            it.addAll(list)
        }
        entity?.shortCutsAttr?.shortcuts = list
    }

    /**
     * Runs via post, after construction has finished. It creates keyList and loads the saved
     * shortcuts and name, showing "组" when no name is set. An entity without ShortCutsAttr gets a
     * new empty one.
     */
    init {
        post {
            keyList = arrayListOf()
            if (entity?.shortCutsAttr != null) {
                entity?.shortCutsAttr?.let {
                    keyName = it.shortCutName ?: "组"
                    findViewById<TextView>(R.id.keyname).text = it.shortCutName ?: "组"

                    keyList?.run {
                        addAll(it.shortcuts ?: kotlin.collections.mutableListOf())
                    } ?: kotlin.run {
                        entity?.shortCutsAttr = ShortCutsAttr()
                    }
                }
            } else {
                entity?.shortCutsAttr = ShortCutsAttr()
            }
        }
    }
}
