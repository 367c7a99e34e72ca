/*
 * A base on-screen game key that sits on the keyboard panel, reads its position, size and opacity
 * from a GameKeyEntity, and in edit mode can be dragged and written back into that entity. The
 * constructor sets up vibration and the gesture detector, takes the given entity and posts
 * initView. initView inflates the subclass layout, then on a later post turns the entity's stored
 * fractions into pixel translations and applies zoom and alpha. Touches go to the gesture detector
 * with this view as listener: onScroll moves the key within bounds, onUp snaps it into the left or
 * right zone, and assmbleEntity converts the final position back into fractions.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.dalmefen.cloudpc.appdata.Consts
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.vkeyboard.GameKeyEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.ScreenUtil
import com.dalmefen.cloudpc.view.GestureDetector
import org.jetbrains.anko.dip

abstract class BaseFrameView(context: Context, gameEntity: GameKeyEntity): FrameLayout(context), IBaseKeyboardView, GestureDetector.OnGestureListener{

    override val TAG: String = "BaseRockerFloatView"
    override var isEditMode: Boolean = false
    override var isZoomEnable:Boolean = true
    override var isDeleteEnable:Boolean = false
    override var scaleLevel:Int = 3
    override var alphaValue:Int = BASEALPHAPROGRESS
    override var controlListener:ControlListener? = null
    override var vibrator:Vibrator? = null
    override var entity: GameKeyEntity? = null
    /**
     * Created in init with long press turned off; it stays null only if init has not run.
     */
    protected var gestureDetector:GestureDetector? = null

    abstract fun getKeyType():Int

    protected open fun getRockerType():Int{
        return 0
    }

    abstract fun getCusLayoutId(): Int

    /**
     * The 200/200 translation holds only until initView's inner post repositions the key from a
     * non-null entity; posting runs initView after this constructor has returned.
     */
    init {
        vibrator = getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        entity = GameKeyEntity(5, getKeyType())
        gestureDetector = GestureDetector(getContext(), this, null, true)
        gestureDetector?.setIsLongpressEnabled(false)
        this.setTranslationX(200.toFloat())
        this.setTranslationY(200.toFloat())
        entity = gameEntity
        post { initView() }
    }

    open fun initView(){
        LayoutInflater.from(context).inflate(getCusLayoutId(), this, true)
        // Posted a second time so positioning runs after the inflate pass; if entity is null the
        // key keeps its 200/200 start and default layout.
        this.post {
            entity?.let {
                var panelWidth = Consts.keyboardPanelWidth
                var panelHeight = Consts.keyboardPanelHeight
                var defaultSize = keyDefaultSize()
                // Entities flagged isIosKey count as legacy below version 6, and from version 6
                // their zone fractions are halved; all other entities count as legacy below
                // version 5.
                if(entity != null && entity!!.isIosKey){
                    if(it.version < 6) {
                        // In edit mode a legacy entity is migrated: its version becomes 5, the
                        // zone is chosen by whether its stored x fraction exceeds 0.5, and the key
                        // is centred in that zone using its current scale-level size. With zoneW
                        // 300px and a 110dp key at density 2 (220px), zone 0 gives x = 150 - 110 =
                        // 40.
                        if(isEditMode){
                            it.version = 5
                            var zoneW = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth).toFloat()
                            var zoneH = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight).toFloat()
                            var size = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()
                            it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                            translationX = when(it.zoneIndex){
                                0 ->{
                                    zoneW * (0.5f) - context.dip(size.first.toFloat()) / 2
                                }
                                else ->{
                                    panelWidth - zoneW + zoneW * (0.5f) - context.dip(size.first.toFloat()) / 2
                                }
                            }
                            translationY = panelHeight - zoneH + zoneH * (0.5f) - context.dip(size.second.toFloat()) / 2
                        }else {
                            // Outside edit mode, legacy iOS fractions of the panel are used
                            // directly as the top-left corner.
                            translationX = panelWidth * (it.translationX)
                            translationY = panelHeight * (it.translationY)
                        }
                    }else{
                        // Zone-relative placement; Y is always measured from the top of the bottom
                        // zone, panelHeight - zoneH. For example, translationX 0.4 in zone 0 with
                        // zoneW 300 gives 300 * 0.2 = 60.
                        var zoneW = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth).toFloat()
                        var zoneH = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight).toFloat()
                        translationX = when(it.zoneIndex){
                            0 ->{
                                zoneW * (it.translationX/2)
                            }
                            else ->{
                                panelWidth - zoneW + zoneW * (it.translationX/2)
                            }
                        }
                        translationY = panelHeight - zoneH + zoneH * (it.translationY/2f)
                    }
                }else{
                    if(it.version < 5) {
                        if(isEditMode){
                            it.version = 5
                            var zoneW = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth).toFloat()
                            var zoneH = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight).toFloat()
                            var size = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()
                            it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                            translationX = when(it.zoneIndex){
                                0 ->{
                                    zoneW * (0.5f) - context.dip(size.first.toFloat()) / 2
                                }
                                else ->{
                                    panelWidth - zoneW + zoneW * (0.5f) - context.dip(size.first.toFloat()) / 2
                                }
                            }
                            translationY = panelHeight - zoneH + zoneH * (0.5f) - context.dip(size.second.toFloat()) / 2
                        }else {
                            // Legacy non-iOS values store the key centre, so half the default size
                            // is subtracted; Y is scaled by the panel height minus the status bar.
                            // The cast requires an Activity context.
                            var statusBarHeight = ScreenUtil.getStatusBarHeight(context as Activity)
                            translationX = panelWidth * (it.translationX) - context.dip(defaultSize.first.toFloat()) / 2
                            translationY = (panelHeight - statusBarHeight) * (it.translationY) - context.dip(defaultSize.second.toFloat()) / 2
                        }
                    }else{
                        // Exact inverse of the version-5 branch of assmbleEntity: the fraction
                        // times the zone size, offset to the right zone when zoneIndex is not 0.
                        var zoneW = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth).toFloat()
                        var zoneH = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight).toFloat()
                        translationX = when(it.zoneIndex){
                            0 ->{
                                zoneW * (it.translationX)
                            }
                            else ->{
                                panelWidth - zoneW + zoneW * (it.translationX)
                            }
                        }
                        translationY = panelHeight - zoneH + zoneH * (it.translationY)
                    }
                }
                // Starts at the default size; zoomChange below then resizes version 5+ keys or
                // scales legacy ones. A null scaleLevel falls back to 3 and a null alphaProgress
                // to 100.
                this.layoutParams = FrameLayout.LayoutParams(context.dip(defaultSize.first), context.dip(defaultSize.second))
                zoomChange(it.scaleLevel ?: 3)
                alphaChange(it.alphaProgress ?: 100)
            }
        }
    }

    /**
     * Legacy entities (version < 5) keep their layout size and are scaled visually; level 6 gives
     * 125/95 ≈ 1.32. Version 5+ keys, or keys with no entity, get a real layout resize, and a
     * posted re-clamp then uses the new width and height. A level missing from the map gives 30x30
     * dp.
     */
    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        var defaultSize = keyDefaultSize()
        var size = keySizeByLevelMap()[scaleLevel] ?: Pair(30,30)
        if((entity?.version ?: 5) < 5) {
            this.scaleX = size.first.toFloat() / defaultSize.first.toFloat()
            this.scaleY = size.second.toFloat() / defaultSize.second.toFloat()
        }else{
            this.layoutParams = FrameLayout.LayoutParams(context.dip(size.first), context.dip(size.second))
            post {
                this.calcuteTrans(translationX, translationY)
                this.invalidate()
            }
        }
    }

    /**
     * Sizes are in dp and match level 0 of keySizeByLevelMap.
     */
    open fun keyDefaultSize():Pair<Int,Int>{
        return Pair(95, 95)
    }

    /**
     * Levels 0 to 6 map to squares growing by 5 dp from 95 to 125; a new map is built on each
     * call.
     */
    open fun keySizeByLevelMap():Map<Int, Pair<Int,Int>>{
        var map = HashMap<Int, Pair<Int,Int>>()
        map.set(0, Pair(95, 95))
        map.set(1, Pair(100, 100))
        map.set(2, Pair(105, 105))
        map.set(3, Pair(110, 110))
        map.set(4, Pair(115, 115))
        map.set(5, Pair(120, 120))
        map.set(6, Pair(125, 125))
        return map
    }

    /**
     * Progress is 0–100 and stored for assmbleEntity; 50 animates the alpha to 0.5 over 300 ms.
     */
    override fun alphaChange(progress: Int) {
        alphaValue = progress
        this.animate().alpha(progress/100f).setDuration(300).start()
    }

    /**
     * Returns null when entity is null. isIosKey is cleared so a later load takes the non-iOS
     * branches. Below version 5 the key centre is stored as a panel fraction: x 940, width 220,
     * panel 2000 gives (940 + 110) / 2000 = 0.525. Otherwise the position is stored relative to
     * the zone: zone 1, panel 2000, zoneW 300, x 1760 gives (1760 - 1700) / 300 = 0.2.
     */
    override fun assmbleEntity(): GameKeyEntity?{
        var context = getContext()
        if(context != null){
            var panelWidth = Consts.keyboardPanelWidth
            var panelHeight = Consts.keyboardPanelHeight
            if(entity != null){
                entity?.isIosKey = false
                if(entity!!.version < 5) {
                    entity!!.translationX = (translationX + width / 2f) / panelWidth
                    entity!!.translationY = (translationY + height / 2f) / panelHeight
                }else{
                    var zoneW = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth).toFloat()
                    var zoneH = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight).toFloat()
                    entity!!.translationX = when(entity!!.zoneIndex){
                        0 ->{
                            translationX/zoneW
                        }
                        else ->{
                            (translationX - (panelWidth - zoneW))/zoneW
                        }
                    }
                    entity!!.translationY = (translationY - (panelHeight - zoneH))/zoneH
                }
                entity!!.width = width/panelWidth.toFloat()
                entity!!.height = height/panelHeight.toFloat()
                entity!!.scaleLevel = scaleLevel
                entity!!.alphaProgress = alphaValue
                // This cast also requires the context to be an Activity.
                entity!!.statusBarHeight = ScreenUtil.getStatusBarHeightPercent(context as Activity)
            }
        }
        return entity
    }

    /**
     * Left empty at this level, as is hideAttrEdit.
     */
    override fun nameChange(name: String) {

    }

    override fun hideAttrEdit() {

    }

    override fun onLongPressUp(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressUp")
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onSingleTapUp")
        return true
    }

    /**
     * Outside edit mode a touch vibrates for 20 ms when LoginManager.keyVibrate is on.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDown")
        if(!isEditMode) {
            if(LoginManager.keyVibrate) {
                vibrator?.newVibrate(20)
            }
        }
        return true
    }

    /**
     * Moves the key by the offset between the two events, not by distanceX/distanceY, and only in
     * edit mode; both events must be non-null.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX:Float, distanceY:Float): Boolean {
        LogUtil.i(TAG, "onScroll width:$width height:$height")
        if(isEditMode ){
            if(e1 != null && e2 != null) {
                calcuteTrans(translationX + (e2.x - e1.x), translationY + (e2.y - e1.y))
            }
        }
        return false
    }

    // keeps the key inside the panel horizontally and inside the bottom keyboard zone vertically
    @Suppress("NAME_SHADOWING")
    private fun calcuteTrans(newTrnasX:Float, newTrnasY: Float){
        var newTrnasX = newTrnasX
        var newTrnasY = newTrnasY
        // X is kept in [0, panelWidth - width] and Y in [panelHeight - zone height, panelHeight -
        // height]; for panel height 1000, a 400px zone and a height of 220, Y stays in [600, 780].
        if(newTrnasX < 0){
            newTrnasX = 0f
        }else if(newTrnasX > Consts.keyboardPanelWidth * 1.0f - width){
            newTrnasX = Consts.keyboardPanelWidth * 1.0f - width
        }
        translationX = newTrnasX
        if(newTrnasY < Consts.keyboardPanelHeight * 1.0f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)){
            newTrnasY = Consts.keyboardPanelHeight * 1.0f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
        }else if(newTrnasY > Consts.keyboardPanelHeight * 1.0f - height){
            newTrnasY = Consts.keyboardPanelHeight * 1.0f - height
        }
        translationY = newTrnasY
    }

    /**
     * In edit mode, a key whose centre is left of the panel middle joins zone 0 and is pushed left
     * until its right edge is within zoneW: x 200, width 220, zoneW 300 gives dispX 120, so x
     * becomes 80. Otherwise it joins zone 1 and is pushed right so its left edge is at least
     * panelWidth - zoneW. Y is left as onScroll clamped it.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        if(isEditMode) {
            if (translationX + width/2 <= Consts.keyboardPanelWidth * 1.0f/2) {
                entity?.zoneIndex = 0
                var dispX = translationX + width - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) * 1.0f
                if (dispX > 0) {
                    translationX -= dispX
                }
            }else{
                entity?.zoneIndex = 1
                var dispX = Consts.keyboardPanelWidth * 1.0f - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) - translationX
                if (dispX > 0) {
                    translationX += dispX
                }
            }
        }
        return true
    }

    override fun cancel(ev: MotionEvent?) {
        LogUtil.i(TAG, "cancel")
    }

    /**
     * This and the other long-press, show-press and cancel callbacks only log.
     */
    override fun onLongPressPlus(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressPlus")
    }

    override fun onShowPress(e: MotionEvent?) {
        LogUtil.i(TAG, "onShowPress")
    }

    override fun onLongPress(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPress")
    }

    override fun onLongPressStart(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressStart")
    }

    /**
     * super.onTouchEvent is reached only when gestureDetector is null.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.i(TAG, "actionIndex:${event?.actionIndex}")
        return gestureDetector?.onTouchEvent(event)?:super.onTouchEvent(event)
    }

}
