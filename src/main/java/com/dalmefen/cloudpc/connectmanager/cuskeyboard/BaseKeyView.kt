/*
 * Implements a draggable on-screen key that reports presses to a control listener and, in edit
 * mode, can be moved, resized and faded. The constructor stores the entity and posts initView,
 * which inflates the layout and turns the entity's stored relative position into translationX/Y
 * according to its version and origin. It then posts zoomChange and alphaChange. Touches go from
 * onTouch into the gesture detector, whose callbacks press or release the key outside edit mode,
 * or drag it and snap it into a left or right zone in edit mode. assmbleEntity reverses the
 * position math to write the current placement back into the entity.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.view.GestureDetector
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

/**
 * Base key view; subclasses change its look and sizing by overriding the image sources, layout id,
 * circle flag, keyType and the two size tables.
 */
open class BaseKeyView(context: Context, gameEntity: GameKeyEntity) : FrameLayout(context),
    IBaseKeyboardView, GestureDetector.OnGestureListener, View.OnTouchListener {
    override val TAG: String
        get() = "BaseKeyFloatView"
    override var isEditMode = false
    override var isZoomEnable = true
    /**
     * Opacity as a 0..100 progress value, not a float alpha; assmbleEntity saves it as
     * alphaProgress.
     */
    override var alphaValue = BASEALPHAPROGRESS
    /**
     * Level read by initView's edit-mode centering and saved by assmbleEntity; zoomChange does not
     * assign it in the code here.
     */
    override var scaleLevel: Int = 3
    override var isDeleteEnable = true
    /**
     * Set twice in init: first to a placeholder built from keyType, then to the entity passed to
     * the constructor.
     */
    final override var entity: GameKeyEntity? = null
    override var vibrator: Vibrator? = null
    override var controlListener: ControlListener? = null
    open val pressImageSource: Int
        get() = R.mipmap.key_default_presse
    open val defaultImageSource: Int
        get() = R.mipmap.key_default_normal
    open val isCircleView: Boolean
        get() = true
    open val cusLayoutId: Int
        get() = R.layout.view_key_float

    open fun getIsShowKeyName(): Boolean {
        return true
    }

    protected open val keyType: Int
        get() = 0

    /**
     * Stays -1 until initView copies it from the entity; after that it may be null if the entity
     * has no key code, and then no key events are sent.
     */
    protected var keycode: Int? = -1
    protected var keyName: String? = ""
    var keyAlias: String? = ""
    /**
     * When set, the next initView call only clears it and returns, skipping inflation and
     * positioning.
     */
    private var isInitUseSkin = false
    var attrView: CusKeyAttrView? = null
    private var gestureDetector: GestureDetector? = null
    open fun initView() {
        LogUtil.i(TAG, "initView keyname:${keyName} keycode:${keycode}")
        if (isInitUseSkin) {
            isInitUseSkin = false
            return
        }
        keycode = entity?.keyCode
        keyName = entity?.keyName
        keyAlias = entity?.keyAttr?.keyAlias
        // Attaches to this view, so each full initView pass adds another copy of the layout's
        // children.
        LayoutInflater.from(context).inflate(cusLayoutId, this, true)
        entity?.let { keyEntity ->
            val surfaceWidth = Consts.keyboardPanelWidth
            val surfaceHeight = Consts.keyboardPanelHeight
            LogUtil.i(
                TAG,
                "initView surfaceWidth:${surfaceWidth} surfaceHeight:${surfaceHeight}"
            )
            val defaultKeySizeMap = keyDefaultSize()
            // Older layouts store positions relative to the whole panel; newer ones relative to the key zone.
            if (keyEntity.isIosKey) {
                // iOS layouts below version 6 in edit mode are upgraded to version 5 and
                // re-centered in a zone. The zone is chosen by whether the stored x fraction is
                // past 0.5. Example: a zone 600 px wide and a 48 dp key at density 2 (96 px) give
                // a left-zone x of 300 - 48 = 252.
                if (keyEntity.version < 6) {
                    if (isEditMode) {
                        // From here on, assmbleEntity treats the entity as zone-relative when it
                        // saves it.
                        keyEntity.version = 5
                        val workWidth =
                            ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val workHeight =
                            ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val sizeLevelMap =
                            keySizeByLevelMap().get(scaleLevel)
                                ?: keyDefaultSize()
                        keyEntity.zoneIndex =
                            if (keyEntity.translationX > 0.5f) 1 else 0
                        translationX = if (keyEntity.zoneIndex == 0) {
                            workWidth * 0.5f - context.dip(sizeLevelMap.first) / 2
                        } else {
                            surfaceWidth - workWidth + workWidth * 0.5f - context.dip(
                                sizeLevelMap.first
                            ) / 2
                        }
                        translationY =
                            surfaceHeight - workHeight + workHeight * 0.5f - context.dip(
                                sizeLevelMap.second
                            ) / 2
                    } else {
                        // Outside edit mode the stored fractions are scaled by the whole panel
                        // with no centering offset.
                        translationX = surfaceWidth * keyEntity.translationX
                        translationY = surfaceHeight * keyEntity.translationY
                    }

                } else {
                    // iOS version 6 or newer stores zone fractions doubled, so they are halved
                    // before scaling; x = 1.0 lands at half the zone width.
                    val workWidth =
                        ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val workHeight =
                        ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                    translationX =
                        if (keyEntity.zoneIndex == 0) {
                            workWidth * (keyEntity.translationX / 2)
                        } else {
                            surfaceWidth - workWidth + workWidth * (keyEntity.translationX / 2)
                        }
                    translationY =
                        surfaceHeight - workHeight + workHeight * (keyEntity.translationY / 2)
                }
            } else {
                // Android layouts below version 5 follow the same edit-mode upgrade as the iOS
                // branch.
                if (keyEntity.version < 5) {
                    if (isEditMode) {
                        keyEntity.version = 5
                        val workWidth =
                            ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val workHeight =
                            ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val sizeLevelMap =
                            keySizeByLevelMap().get(scaleLevel)
                                ?: keyDefaultSize()
                        keyEntity.zoneIndex =
                            if (keyEntity.translationX > 0.5f) 1 else 0
                        translationX = if (keyEntity.zoneIndex == 0) {
                            workWidth * 0.5f - context.dip(sizeLevelMap.first) / 2
                        } else {
                            surfaceWidth - workWidth + workWidth * 0.5f - context.dip(
                                sizeLevelMap.first
                            ) / 2
                        }
                        translationY =
                            surfaceHeight - workHeight + workHeight * 0.5f - context.dip(
                                sizeLevelMap.second
                            ) / 2
                    } else {
                        // Legacy values are centre fractions, so half the default size is
                        // subtracted to get the top-left corner. The height is also reduced by the
                        // status bar. Example: panel 2000 px, x 0.5, 38 dp at density 2 (76 px)
                        // gives 1000 - 38 = 962.
                        val statusBarHeight = ScreenUtil.getStatusBarHeight(context as Activity)
                        translationX =
                            surfaceWidth * keyEntity.translationX - context.dip(defaultKeySizeMap.first) / 2
                        translationY =
                            (surfaceHeight - statusBarHeight) * keyEntity.translationY - context.dip(
                                defaultKeySizeMap.second
                            ) / 2
                    }
                } else {
                    // Version 5 and later store a fraction of the zone; the right zone starts at
                    // surfaceWidth - workWidth. Example: surface 2000, zone 600, x 0.5 in zone 1
                    // gives 1400 + 300 = 1700.
                    val workWidth =
                        ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val workHeight =
                        ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                    translationX =
                        if (keyEntity.zoneIndex == 0) {
                            workWidth * keyEntity.translationX
                        } else {
                            surfaceWidth - workWidth + workWidth * keyEntity.translationX
                        }
                    translationY =
                        surfaceHeight - workHeight + workHeight * keyEntity.translationY
                }
            }
            // The width uses the height value, making the key square, only when both the class and
            // the entity report a circle.
            val width =
                if (isCircleView && keyEntity.isCicleView == true)
                    context.dip(defaultKeySizeMap.second) else
                    context.dip(defaultKeySizeMap.first)
            val height = context.dip(defaultKeySizeMap.second)
            this.layoutParams = FrameLayout.LayoutParams(width, height)
            // Posted so it runs on a later UI pass; the level defaults to 3 and the opacity to 100
            // when the entity has none stored.
            post {
                zoomChange(keyEntity.scaleLevel ?: 3)
                alphaChange(keyEntity.alphaProgress ?: 100)
            }
        }
    }

    /**
     * Reference size in dp, used for the initial layout, legacy centering and legacy scale
     * factors.
     */
    open fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(38, 38)
    }


    /**
     * Maps size levels 0..6 to dp sizes. For levels outside this table, zoomChange falls back to
     * 30x30 and initView falls back to keyDefaultSize.
     */
    open fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map = HashMap<Int, Pair<Int, Int>>()
        map.put(0, Pair(38, 38))
        map.put(1, Pair(40, 40))//尺寸1
        map.put(2, Pair(44, 44))//尺寸2
        map.put(3, Pair(48, 48))//尺寸3
        map.put(4, Pair(54, 54))//尺寸4
        map.put(5, Pair(62, 62))//尺寸5
        map.put(6, Pair(70, 70))//尺寸6
        return map

    }

    /**
     * Legacy entities (version below 5) are scaled visually against the default size; level 3
     * gives 48 / 38 ≈ 1.263. Newer entities, and a null entity (treated as version 5), get new
     * layout params at the level's size instead.
     */
    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        val defaultKeySizeMap = keyDefaultSize()
        val keySizeMap = keySizeByLevelMap().get(scaleLevel) ?: Pair(30, 30)
        if ((entity?.version ?: 5) < 5) {
            scaleX = keySizeMap.first * 1f / defaultKeySizeMap.first
            scaleY = keySizeMap.second * 1f / defaultKeySizeMap.second
        } else {
            keySizeMap.let {
                val width =
                    if (isCircleView && entity?.isCicleView == true) context.dip(it.second) else context.dip(
                        it.first
                    )
                val height = context.dip(it.second)
                this.layoutParams = FrameLayout.LayoutParams(width, height)
                post {
                    // Posted so the clamp sees the new width and height after relayout, keeping
                    // the larger key inside its bounds.
                    calcuteTrans(translationX, translationY)
                }
            }
        }
    }

    override fun alphaChange(progress: Int) {
        alphaValue = progress
        // Maps progress to alpha, so 60 becomes 0.6, animated over 300 ms; alphaValue keeps the
        // raw progress.
        val alphaFloat = progress * 1f / 100
        this.animate().alpha(alphaFloat).setDuration(300).start()
    }


    /**
     * Writes the view's current position, size, level and opacity back into the entity and returns
     * it, or returns null when there is no entity.
     */
    override fun assmbleEntity(): GameKeyEntity? {
        context ?: return entity
        val entity = entity ?: return null
        val surfaceWidth = Consts.keyboardPanelWidth
        val surfaceHeight = Consts.keyboardPanelHeight
        // Cleared so the saved entity is read back with the Android rules rather than the iOS
        // ones.
        entity.isIosKey = false
        if (entity.version < 5) {
            // Legacy entities store centre fractions of the panel: translationX 962 plus half of
            // 76 gives 1000, and 1000 / 2000 = 0.5.
            entity.translationX = (translationX + width / 2f) / surfaceWidth
            entity.translationY = (translationY + height / 2f) / surfaceHeight
        } else {
            val workWidth =
                ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
            val workHeight =
                ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
            val left = translationX
            val top = translationY
            // Inverse of initView's version 5 formula: the top-left offset inside the chosen zone,
            // divided by the zone size.
            entity.translationX =
                if (entity.zoneIndex == 0) left / workWidth else (left - (surfaceWidth - workWidth)) / workWidth
            entity.translationY =
                (top - (surfaceHeight - workHeight)) / workHeight
        }
        // Size is stored as a fraction of the panel, not in pixels.
        entity.width = width.toFloat() / surfaceWidth
        entity.height = height.toFloat() / surfaceHeight
        entity.scaleLevel = scaleLevel
        entity.alphaProgress = alphaValue
        entity.statusBarHeight =
            ScreenUtil.getStatusBarHeightPercent(context as Activity)
        return entity
    }

    override fun onLongPressUp(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressUp")
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        LogUtil.i(
            "EventData",
            "onScroll width:" + width + " height:" + height
        )
        // Only drags in edit mode. It adds the offset between the down event and the current move
        // event to the present translation, then clamps the result. Returning false leaves the
        // event unconsumed for the detector.
        if (isEditMode) {
            e1?.let { down ->
                e2?.let { move ->
                    var toTransX = translationX + (move.x - down.x)
                    var toTransY = translationY + (move.y - down.y)
                    calcuteTrans(toTransX, toTransY)
                    onTrnasChange(move.x - down.x, move.y - down.y)
                }
            }

        }
        return false
    }

    /**
     * Hook called after each drag step with the raw offset; empty here.
     */
    open fun onTrnasChange(dx: Float, dy: Float) {

    }

    /**
     * Clamps x to [0, panelWidth - width] and y to [panelHeight - zoneHeight px, panelHeight -
     * height]. Example: panel height 1000, zone 400 px, key 96 px gives a y range of 600..904.
     */
    private fun calcuteTrans(trnasX: Float, trnasY: Float) {
        var newTransX = trnasX
        var newTransY = trnasY
        if (newTransX < 0) newTransX = 0f
        else if (newTransX > Consts.keyboardPanelWidth * 1f - width) newTransX =
            Consts.keyboardPanelWidth * 1f - width
        translationX = newTransX

        if (newTransY < Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(
                context,
                Consts.keyboardZoneHeight
            )
        ) newTransY =
            Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
        else if (newTransY > Consts.keyboardPanelHeight * 1f - height) newTransY =
            Consts.keyboardPanelHeight * 1f - height
        translationY = newTransY
    }

    /**
     * Restores the normal image. Outside edit mode it sends key-up through the same listener
     * method onDown used. Always returns true.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onUp")
        this.backgroundResource = defaultImageSource
        if (!isEditMode) {
            keycode?.let {
                if (entity?.isGameControllerKey == true) {
                    controlListener?.onGameControllerKeyDown(it, false)
                } else {
                    controlListener?.onCustomKeyDown(it, false)
                }
            }
        } else {
            // Picks the zone by which half of the panel holds the key's centre, then pulls the key
            // back inside it. Example: panel 2000, zone 600, width 96, x 560 gives centre 608, so
            // zone 0; the overflow is 56, so x becomes 504.
            if (translationX + width / 2 <= Consts.keyboardPanelWidth * 1f / 2) {
                entity?.zoneIndex = 0
                var exceedOffset =
                    translationX + width - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) * 1f
                if (exceedOffset > 0) translationX = translationX - exceedOffset
            } else {
                // In the right zone, a left edge that sits left of where the zone starts is pushed
                // right by the gap.
                entity?.zoneIndex = 1
                var exceedOffset =
                    Consts.keyboardPanelWidth * 1f - ScreenUtil.dip2px(
                        context,
                        Consts.keyboardZoneWidth
                    ) - translationX
                if (exceedOffset > 0) translationX = translationX + exceedOffset
            }
        }
        return true
    }

    protected open fun onUpAction(): Boolean {
        return false
    }

    /**
     * Only restores the normal image; controlListener is not called here.
     */
    override fun cancel(ev: MotionEvent?) {
        LogUtil.i("EventData", "cancel")
        this.backgroundResource = defaultImageSource
    }

    override fun onLongPressStart(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPressStart")
    }

    override fun onLongPressPlus(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPressPlus")
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onSingleTapUp")
        return true
    }

    /**
     * Outside edit mode it shows the pressed image, calls newVibrate(20) when the key-vibrate
     * setting is on, and sends key-down. The call goes to the game-controller method or the
     * custom-key method depending on the entity. Returns true in every case.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onDown")
        if (!isEditMode) {
            this.backgroundResource = pressImageSource
            if (LoginManager.keyVibrate && vibrator != null) {
                vibrator?.newVibrate(20)
            }
            keycode?.let {
                if (entity?.isGameControllerKey == true) {
                    controlListener?.onGameControllerKeyDown(it, true)
                } else {
                    controlListener?.onCustomKeyDown(it, true)
                }
            }
        }
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
        LogUtil.i("EventData", "onShowPress")
    }

    override fun onLongPress(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPress")
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LogUtil.i("EventData", "keyToucn ${event?.action}")
        // The view's own onTouchEvent is used only when there is no detector.
        return gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    /**
     * Updates only keyAlias; the entity is not touched here.
     */
    override fun nameChange(name: String) {
        keyAlias = name
    }

    override fun hideAttrEdit() {
    }

    /**
     * Sets up the vibrator, a detector with long press disabled, a default 100,100 offset and the
     * touch listener before swapping in the real entity. initView is posted, so it runs after the
     * constructor returns and a caller can set isEditMode or scaleLevel first.
     */
    init {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        entity = GameKeyEntity(5, keyType)
        gestureDetector = GestureDetector(context, this, null, true).apply {
            setIsLongpressEnabled(false)
        }
        translationX = 100f
        translationY = 100f
        setOnTouchListener(this)
        entity = gameEntity
        post { initView() }
    }
}
