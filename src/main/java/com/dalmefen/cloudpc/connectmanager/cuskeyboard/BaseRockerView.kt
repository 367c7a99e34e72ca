/*
 * Draggable base view for joystick or steering-wheel style keys on the virtual keyboard panel.
 * After construction it posts initView, which turns the relative position stored in its
 * GameKeyEntity into pixel translations, with a different formula for each platform flag and
 * version; assmbleEntity does the reverse when saving. Touches go through a GestureDetector to
 * this view's callbacks: in edit mode, onScroll drags the view inside the bottom band via
 * calcuteTrans, and onUp snaps it into the left or right zone and sets zoneIndex. Scale changes
 * resize it either with scaleX/scaleY or with new layout params. Subclasses change the rocker
 * type, sizes and zoom reaction through the open methods.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.view.GestureDetector

import org.jetbrains.anko.dip
import kotlin.math.hypot

/**
 * 摇杆或者方向盘类型view的基础view
 */
open class BaseRockerView(context: Context, gameEntity: GameKeyEntity) : View(context),IBaseKeyboardView,
        GestureDetector.OnGestureListener {



    override var isEditMode = false
    override val TAG = this::class.java.simpleName


    override var isZoomEnable = true       // 缩放是否可用
    override var isDeleteEnable: Boolean = false
    override var controlListener: ControlListener? = null

    override var scaleLevel = 4
    override var alphaValue = BASEALPHAPROGRESS

    override var vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    override var entity: GameKeyEntity? = GameKeyEntity(5, 1, rockerType = getRockerType())

    /**
     * Long press is turned off on the detector, and every gesture callback goes to this view.
     */
    protected var gestureDetector: GestureDetector? = GestureDetector(context, this, null, true)
        .apply { setIsLongpressEnabled(false) }

    init {
        // Placeholder offset only; initView replaces it once the posted block runs.
        translationX = 200f
        translationY = 200f
        entity = gameEntity
        // Posting defers the layout until after construction, so an isEditMode value set by the
        // caller right after the constructor is already in effect when initView reads it.
        post { initView() }
    }

    protected open fun getRockerType(): Int = 0

    /**
     * 根据虚拟键盘的自定义模式和现有模式做分别处理
     */
    open fun initView() {
        entity?.let {
            val panelWidth = Consts.keyboardPanelWidth
            val panelHeight = Consts.keyboardPanelHeight

            val keySize = keyDefaultSize()
            if (entity?.isIosKey == true) {
                //ios端的传输数据
                if (it.version < 6) {
                    // In edit mode, a legacy key is upgraded to version 5 and centred in the zone
                    // picked by its old x fraction. Example: zone 300 px wide, level width 120 dp
                    // at density 2 (240 px), left zone gives x = 150 - 120 = 30.
                    if (isEditMode) {
                        it.version = 5

                        val currentZoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val currentZoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val (width, height) = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()

                        //自定义左右两侧按键
                        it.zoneIndex = if (it.translationX > 0.5f) 1 else 0

                        translationX = if (it.zoneIndex == 0) {
                            (currentZoneWidth * 0.5f - context.dip(width.toFloat()) / 2)
                        } else {
                            (panelWidth - currentZoneWidth + currentZoneWidth * 0.5f - context.dip(width.toFloat()) / 2)
                        }
                        translationY = panelHeight - currentZoneHeight + currentZoneHeight * 0.5f - context.dip(height.toFloat()) / 2
                    } else {

                        // Legacy iOS positions outside edit mode are plain panel fractions for the
                        // top-left corner, with no centring offset.
                        translationX = panelWidth * it.translationX
                        translationY = panelHeight * it.translationY


                    }
                } else {
                    val currentZoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val currentZoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)

                    // iOS version 6+ stores fractions that are twice the fraction of the zone, so
                    // they are halved here. Example: stored 1.0 in the left zone places the view
                    // at half the zone width.
                    translationX = if (it.zoneIndex == 0) {
                        currentZoneWidth * (it.translationX / 2.0f)  //左方区域
                    } else {
                        (panelWidth - currentZoneWidth + currentZoneWidth * (it.translationX / 2.0f)) //右方区域

                    }
                    translationY = panelHeight - currentZoneHeight + currentZoneHeight * (it.translationY / 2.0f)
                }

            } else {


                if (it.version < 5) {
                    if (isEditMode) {
                        it.version = 5

                        val currentZoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val currentZoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val (width, height) = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()

                        //自定义左右两侧按键
                        it.zoneIndex = if (it.translationX > 0.5f) 1 else 0

                        translationX = if (it.zoneIndex == 0) {
                            (currentZoneWidth * 0.5f - context.dip(width.toFloat()) / 2)
                        } else {
                            (panelWidth - currentZoneWidth + currentZoneWidth * 0.5f - context.dip(width.toFloat()) / 2)
                        }
                        translationY = panelHeight - currentZoneHeight + currentZoneHeight * 0.5f - context.dip(height.toFloat()) / 2
                    } else {
                        // Needs an Activity context. Legacy Android fractions mark the key centre,
                        // with y measured against the panel height minus the status bar, so half
                        // the default size is subtracted to get the top-left corner.
                        val statusbarHeight = ScreenUtil.getStatusBarHeight(context as Activity)
                        translationX = (panelWidth * it.translationX) - (context.dip(keySize.first.toFloat()) / 2)
                        translationY = ((panelHeight - statusbarHeight) * it.translationY) - (context.dip(keySize.second.toFloat()) / 2)
                    }
                } else {
                    val currentZoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val currentZoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)

                    translationX = if (it.zoneIndex == 0) {
                        currentZoneWidth * it.translationX  //左方区域
                    } else {
                        (panelWidth - currentZoneWidth + currentZoneWidth * it.translationX) //右方区域

                    }
                    translationY = panelHeight - currentZoneHeight + currentZoneHeight * it.translationY
                }
                LogUtil.i(TAG, "version ${it.keyCode} ${it.version}")
            }
            // Starts at the default size; zoomChange on the next line then applies the saved
            // level, or 3 if none.
            layoutParams = FrameLayout.LayoutParams(context.dip(keySize.first), context.dip(keySize.second))

            zoomChange(it.scaleLevel ?: 3)
            alphaChange(it.alphaProgress ?: 100)
        }
    }


    /**
     * 默认的宽高尺寸，单位dp
     */
    open fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(80, 80)
    }

    /**
     * Maps each scale level from 0 to 6 to a size in dp. Callers fall back to another size when a
     * level is missing.
     */
    open fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>?> {
        val hashMap = HashMap<Int, Pair<Int, Int>?>()
        hashMap[0] = Pair(80, 80)
        hashMap[1] = Pair(90, 90)
        hashMap[2] = Pair(100, 100)
        hashMap[3] = Pair(110, 110)
        hashMap[4] = Pair(120, 120)
        hashMap[5] = Pair(130, 130)
        hashMap[6] = Pair(140, 140)
        return hashMap
    }

    /**
     * 缩放变化后操作
     */
    open fun onZoomChange() {

    }

    /**
     * 实体类转换
     */
    override fun assmbleEntity(): GameKeyEntity? {
        // Writing the entity clears isIosKey, so the next load always takes the Android branch of
        // initView.
        if (context != null) {
            val panelWidth = Consts.keyboardPanelWidth
            val panelHeight = Consts.keyboardPanelHeight
            entity?.let {
                it.isIosKey = false
                if (it.version < 5) {
                    // Legacy saves store the centre as a panel fraction. Example: translationX
                    // 460, width 160, panel 1920 gives (460 + 80) / 1920 = 0.28125.
                    it.translationX = (translationX + width / 2f) / panelWidth
                    it.translationY = (translationY + height / 2f) / panelHeight
                } else {
                    val currentZoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val currentZoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)

                    it.translationX = (if (it.zoneIndex == 0) {
                        translationX  //左方区域
                    } else {
                        (translationX - (panelWidth - currentZoneWidth))
                    }) / currentZoneWidth
                    it.translationY = (translationY - (panelHeight - currentZoneHeight)) / currentZoneHeight
                }

                it.width = height.toFloat() / panelWidth
                it.height = height.toFloat() / panelHeight
                it.scaleLevel = scaleLevel
                it.alphaProgress = alphaValue
                // Also needs an Activity context; the status bar height is stored as a percentage.
                it.statusBarHeight = ScreenUtil.getStatusBarHeightPercent(context as Activity)
            }
        }

        return entity
    }

    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        val defaultSize: Pair<Int, Int> = keyDefaultSize()
        // A level missing from the map falls back to 30 x 30 dp.
        val sizeByLevel: Pair<Int, Int> = keySizeByLevelMap()[scaleLevel] ?: Pair(30, 30)
        // A null entity counts as version 5. Legacy keys keep their layout size and are scaled
        // visually instead, e.g. level 4 gives 120 / 80 = 1.5.
        if (entity?.version?:5 < 5) {
            scaleX = sizeByLevel.first.toFloat() / defaultSize.first.toFloat() //默认的缩放系数
            scaleY = sizeByLevel.second.toFloat() / defaultSize.second.toFloat()
        }else {
            val newWidth = context.dip(sizeByLevel.first)
            val newHeight = context.dip(sizeByLevel.second)
            layoutParams = FrameLayout.LayoutParams(newWidth, newHeight)
            // Posted so the clamp runs after the new layout params give width and height their new
            // values; this keeps the resized view inside the panel band.
            post {
                calcuteTrans(translationX,translationY)
                onZoomChange()
            }
        }
    }

    override fun alphaChange(progress: Int) {
        this.alphaValue = progress
        // Progress 0..100 becomes alpha 0..1, animated over 300 ms. The value is kept for saving.
        animate().alpha(progress.toFloat() / 100).setDuration(300).start()
    }

    override fun nameChange(name: String) {

    }


    override fun hideAttrEdit() {

    }


    override fun onLongPressUp(e: MotionEvent) {
        LogUtil.i(TAG, "onLongPressUp")
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {

        LogUtil.i(TAG, "onSingleTapUp")
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDown")
        // Haptic feedback only during play and only when the user setting allows it; the return
        // value true claims the gesture.
        if (!isEditMode && LoginManager.keyVibrate) {
            vibrator?.newVibrate(20)
        }
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LogUtil.i(TAG, "onScroll width:${width} height:${height}")
        if (isEditMode) {
            if (e1 != null && e2 != null) {
                // Adds the offset between the down event and the current event to the current
                // translation, then clamps it. Returning false leaves the scroll unconsumed.
                calcuteTrans(translationX + (e2.x - e1.x), translationY + (e2.y - e1.y))
            }
        }
        return false
    }


    /**
     * Keeps x within [0, panelWidth - width] and y within [panelHeight - zoneHeight, panelHeight -
     * height], which holds the view in the bottom zone band. Example: panel 1080 px high, zone 400
     * px, view 240 px gives y in [680, 840]. The lower bound is checked first, so if the view is
     * taller than the zone, the upper bound decides.
     */
    private fun calcuteTrans(newTrnasX: Float, newTrnasY: Float) {
        var newTrnasX = newTrnasX
        var newTrnasY = newTrnasY

        if (newTrnasX < 0f) {
            newTrnasX = 0f
        } else if (newTrnasX > Consts.keyboardPanelWidth * 1f - width) {
            newTrnasX = Consts.keyboardPanelWidth * 1f - width
        }
        translationX = newTrnasX

        if (newTrnasY < Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)) {
            newTrnasY = Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
        } else if (newTrnasY > Consts.keyboardPanelHeight * 1f - height) {
            newTrnasY = Consts.keyboardPanelHeight * 1f - height
        }

        translationY = newTrnasY
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        if (isEditMode) {
            // The centre's side of the panel midline picks the zone. In the left zone, the right
            // edge is pulled back to the zone width. In the right zone, the left edge is pushed
            // out to panelWidth - zoneWidth. Example: zone 300, width 160, x 200 gives overflow
            // 60, so x becomes 140.
            if (translationX + width / 2 <= Consts.keyboardPanelWidth * 1f / 2) {
                entity?.zoneIndex = 0
                val overflow = (translationX + width) - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) * 1f
                if (overflow > 0) {
                    translationX = translationX - overflow
                }
            } else {
                entity?.zoneIndex = 1
                val overflow = (Consts.keyboardPanelWidth * 1f) - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) - translationX
                if (overflow > 0) {
                    translationX = translationX + overflow
                }
            }
        }

        return true
    }

    override fun cancel(ev: MotionEvent?) {
        LogUtil.i(TAG, "cancel")
    }

    override fun onLongPressPlus(e: MotionEvent) {
        LogUtil.i(TAG, "onLongPressPlus")
    }

    override fun onShowPress(e: MotionEvent) {
        LogUtil.i(TAG, "onShowPress")
    }

    override fun onLongPress(e: MotionEvent) {
        LogUtil.i(TAG, "onLongPress")
    }

    override fun onLongPressStart(e: MotionEvent) {
        LogUtil.i(TAG, "onLongPressStart")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.i(TAG, "actionIndex:${event?.actionIndex}")
        // super.onTouchEvent is used only when the detector is null.
        return gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    /**
     * 判断该点是否落在view内
     */
    open fun inHyPot(event: MotionEvent?): Boolean {
        // Checks the distance from the view centre against a radius of half the width, so a null
        // event counts as inside. Half sizes use integer division.
        return event == null || !(hypot(event.x - (width / 2), event.y - (height / 2)) > width / 2)
    }


}
