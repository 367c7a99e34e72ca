/*
 * Models one on-screen game key and builds these keys from iOS layout JSON or serializes them back
 * out. iosKeyboardAttrToAndroid URL-decodes the layout string, parses it with fastjson into
 * IosGameKeyEntity objects, and passes each one to the secondary constructor. That constructor
 * copies shared geometry, then uses the iOS type and rocker type to choose the Android type code
 * and fill exactly one attribute object. The toJson extension turns a finished list into
 * pretty-printed JSON with Gson.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CONTROLLERROCKERTYPE_LEFT
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.CONTROLLERROCKERTYPE_RIGHT
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectKeyType
import com.dalmefen.cloudpc.connectmanager.cuskeyboard.DirectionMode
import com.dalmefen.cloudpc.utils.LogUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.URLDecoder
import java.util.ArrayList

/**
 * The key type decides which attribute object is filled: keyAttr for types 0 and 6, rockerAttr for
 * 1, shortCutsAttr for 2, menuAttr for 3, slideMouseAttr for 4, directBarAttr for 5 and
 * controllerRockerAttr for 7; the others stay null.
 */
class GameKeyEntity(
    var version: Int = 1,
    var type: Int = 0, // 普通键位为0，摇杆为1，组合键为2，菜单为3，滑屏鼠标为4，直接栏为5，鼠标键为6，手柄摇杆为7
    var keyCode: Int = -1,
    var keyName: String = "",
    var showType: Int? = 0,        // 0:  to set hide/show/ifChoose
    var rockerType: Int = -1,//定义摇杆样式
    var translationX: Float = 0f,
    var translationY: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    var zoomProgress: Int? = 50,
    var scaleLevel: Int? = 3,//默认3为正常大小
    var alphaProgress: Int? = 100,// 透明度 0-100
    var statusBarHeight: Float = 0.074f,
    var shortcuts: List<SDLKeyEntity>? = null,
    var keyAttr: KeyAttr? = null,
    var shortCutsAttr: ShortCutsAttr? = null,
    var rockerAttr: RockerAttr? = null, //android端摇杆的属性
    var controllerRockerAttr: ControllerRockerAttr? = null, //控制器摇杆的属性
    var directBarAttr: DirectBarAttr? = null,
    mousSlideAttr: SlideMouseAttr? = null,
    var menuAttr: MenuAttr? = null,
    var isCicleView : Boolean? = true,
    var isGameControllerKey: Boolean? = false,//是否是为手柄控制器编辑的键
    var isGameControllerPs: Boolean? = false, //是PS还是XBOX的控制器的按键
    var isIosKey: Boolean=false,//是否是iOS端传入的键
    keyZoneType: Int? = 0
    ):Cloneable{
    /**
     * mousSlideAttr and keyZoneType are plain constructor parameters, so they are stored under the
     * property names slideMouseAttr and zoneIndex, and Gson writes those names.
     */
    var slideMouseAttr = mousSlideAttr
    var zoneIndex = keyZoneType

    /**
     * Arguments are positional and must follow the primary constructor's parameter order. The list
     * and attribute objects are passed as references, so the copy shares them with the original.
     */
    public override fun clone(): GameKeyEntity {
        return GameKeyEntity(
            version,type,keyCode,keyName,showType,rockerType,translationX,translationY,width,height,zoomProgress,
            scaleLevel, alphaProgress, statusBarHeight, shortcuts,
            keyAttr,shortCutsAttr,rockerAttr,controllerRockerAttr,directBarAttr,slideMouseAttr,menuAttr,
            isCicleView, isGameControllerKey,isGameControllerPs, isIosKey, zoneIndex
        )
    }

    /**
     * 用从服务器取到的 iOS 端键位数据构造，typeCode 为键盘类型
     */
    constructor(iosEntity: IosGameKeyEntity,typeCode: String?): this() {
        this.width = iosEntity.width ?: 0f
        this.height = iosEntity.height ?: 0f
        this.translationX = iosEntity.translationX ?: 0f
        this.translationY = iosEntity.translationY ?: 0f
        // A missing iOS version becomes 5, while the primary constructor's default is 1.
        this.version = iosEntity.version ?: 5
        this.keyCode = iosEntity.keyCode ?: -1 //从iOS传来的没keycode，用默认值-1
        this.keyName = iosEntity.keyName?.let { URLDecoder.decode(it) } ?: "" //这里解码
        this.showType = 0
        // iOS rocker types are offset by one million, so 1000003 becomes 3 and a missing value
        // becomes -1.
        this.rockerType = iosEntity.rockerType?.let { it -1000000 } ?: -1 //iOS端的摇杆类型减去1000000
        this.zoomProgress =  50
        this.alphaProgress = 100
        // typeCode "8" or "9" marks a controller layout, and only "9" also sets the PS flag.
        this.isGameControllerKey = ("8" == typeCode) || ("9" == typeCode)
        this.isGameControllerPs = ("9" == typeCode)
        this.isIosKey = true
        this.scaleLevel = iosEntity.scaleLevel ?: 3
        this.zoneIndex = iosEntity.zoneIndex

        // A null iOS type falls into the plain-key branch. Types 5 and 6, and any other unlisted
        // value, keep type 0 and get no attribute object.
        when(iosEntity.type?.toInt() ?: 0){
            0 -> {
                // The controller check runs before the mouse-key range check, so on controller
                // layouts keyCodes 1001-1005 stay ordinary type 0 keys and get no pressScroll or
                // mouseSpeed.
                if(typeCode == "8" || typeCode == "9"){
                    this.type =  0
                    this.isCicleView = false
                    this.keyAttr = KeyAttr(
                        openHolder = iosEntity.isLongPressed,
                        showKeyName = if (iosEntity.isShowTitle == 0) 0 else 1,      //1为显示，0为不显示
                        clickType = iosEntity.isHold,
                        keyAlias = iosEntity.keyAlias?.let { URLDecoder.decode(it) } ?: "" //这里解码
                    )
                }
                else if(IntRange(1001, 1005).contains(iosEntity.keyCode)){ // keyCode 1001-1005 单独作为类型6
                    // For keyCodes 1001 to 1005 inclusive, a missing isMouseMove defaults to 1 and
                    // a missing mouseSpeed to 50.
                    this.type =  6
                    this.keyAttr = KeyAttr(
                        openHolder = iosEntity.isLongPressed,
                        showKeyName = if (iosEntity.isShowTitle == 0) 0 else 1,      //1为显示，0为不显示
                        clickType = iosEntity.isHold,
                        pressScroll = iosEntity.isMouseMove?:1,
                        mouseSpeed = iosEntity.mouseSpeed?:50,
                        keyAlias = iosEntity.keyAlias?.let { URLDecoder.decode(it) } ?: "" //这里解码
                    )
                }
                else{
                    this.type =  0
                    this.keyAttr = KeyAttr(
                        openHolder = iosEntity.isLongPressed,
                        showKeyName = if (iosEntity.isShowTitle == 0) 0 else 1,      //1为显示，0为不显示
                        clickType = iosEntity.isHold,
                        keyAlias = iosEntity.keyAlias?.let { URLDecoder.decode(it) } ?: "" //这里解码
                    )
                }
            }

            1 ->{ // 1 摇杆

                // This switches on the raw iOS value, not the offset one. Rocker types that are
                // not listed leave type 0 and no attributes.
                when(iosEntity.rockerType){
                    1000001,1000002,1000007 -> {
                        this.type =  1
                        // Sensitivity is a 0-1 fraction that gets inverted. For example, 0.3 gives
                        // 100 - 30 = 70, and null gives 100. A directionNum of 0 selects four
                        // directions, while any other value or null selects eight.
                        this.rockerAttr = RockerAttr(
                            sensitive = iosEntity.sensitivity?.let {(100 - (it*100).toInt()) } ?: 100, //转为0-100后取反
                            directionMode = iosEntity.directionNum?.let { if (0 == it) DirectionMode.DIRECTION_4_ROTATE_0.ordinal else DirectionMode.DIRECTION_8.ordinal }
                                ?: DirectionMode.DIRECTION_8.ordinal,
                            directKeyType = if (iosEntity.rockerType == 1000002) DirectKeyType.type_updown else {
                                // 1000002 maps to up/down keys, 1000007 to the numpad, and 1000001
                                // to WASD.
                                if (iosEntity.rockerType == 1000007) DirectKeyType.type_numpad else DirectKeyType.type_wasd
                            }
                        )
                    }
                    // The iOS rocker type 1000005 is a slide-mouse area. It is handled like branch
                    // 4, and a missing isTap becomes event 0.
                    1000005->{
                        this.type = 4
                        this.slideMouseAttr = SlideMouseAttr(
                            event = if(iosEntity.isTap == null) 0 else iosEntity.isTap!!
                        )
                    }
                    1000003,1000004, 1000008-> {
                        this.type =  5
                        this.directBarAttr = DirectBarAttr(
                            directionMode = iosEntity.directionNum?.let { if (0 == it) DirectionMode.DIRECTION_4_ROTATE_0.ordinal else DirectionMode.DIRECTION_8.ordinal }
                                ?: DirectionMode.DIRECTION_8.ordinal,
                            directKeyType = if (iosEntity.rockerType == 1000004) DirectKeyType.type_updown else {
                                // For direction bars, 1000004 maps to up/down, 1000008 to the
                                // numpad, and 1000003 to WASD.
                                if (iosEntity.rockerType == 1000008) DirectKeyType.type_numpad else DirectKeyType.type_wasd
                            }
                        )
                    }
                }
            }
            2 ->{// 2 组合键

                this.type =  2
                // When a sub-key title starts with "img:", its subName is used as the label
                // instead. A missing keyArr gives an empty shortcut list.
                this.shortCutsAttr = ShortCutsAttr(shortcuts = iosEntity.keyArr?.let {keyArr ->
                    keyArr.map { iosKey ->
                        SDLKeyEntity(
                            iosKey.keyCode ?: -1, //取出iOS端传过来的键盘的code
                            keyName = ( if (iosKey.title?.startsWith("img:") == true) iosKey.subName else iosKey.title ) ?: "",
                            version = 5)
                    }.toMutableList()
                } ?: mutableListOf(),
                    shortCutName = iosEntity.keyName)
            }
            3 -> {  // 3 菜单
                this.type =  3
                // Menu sub-key labels are URL-decoded, using the same "img:" fallback to subName.
                this.menuAttr = MenuAttr(menuSubKeys = iosEntity.keyArr?.let {keyArr ->
                    keyArr.map { iosKey ->
                        SDLKeyEntity(
                            iosKey.keyCode ?: -1, //取出iOS端传过来的键盘的code
                            keyName = ( if (iosKey.title?.startsWith("img:") == true) iosKey.subName else iosKey.title )?.let { URLDecoder.decode(it) } ?: "",
                            version = 5)
                    }.toMutableList()
                } ?: mutableListOf(),
                    orientation = iosEntity.unfoldType?.let { if (5 == it) 0 else 1 } ?: 1, // 0为自适应展开，1为向下展开
                    autoClose = iosEntity.isAuto,
                    menuKeyCode = iosEntity.isMainClickEvent  //主菜单点击事件：0为无事件/展开；1为右键事件
                )

            }
            4 -> { //滑屏鼠标 同ios中的触摸类型滑屏
                this.type =  4
                this.slideMouseAttr = SlideMouseAttr(
                    event = if(iosEntity.isTap == null) 0 else iosEntity.isTap!!
                )
            }
            7 -> {// 手柄摇杆
                this.type =  7
                // Width and height are scaled up by 1/0.75, so an iOS width of 75 becomes 100. The
                // width and height copied earlier stay in place when the iOS value is null.
                iosEntity.width?.let { this.width = it/0.75f }
                iosEntity.height?.let { this.height = it/0.75f }
                this.controllerRockerAttr = ControllerRockerAttr(
                    radius = 10,
                    controllerRockerType =  if( 1001 == iosEntity.dpadRockerType ) CONTROLLERROCKERTYPE_LEFT else CONTROLLERROCKERTYPE_RIGHT
                )
            }
            8 -> {//Game Controller Key
                this.type = 8
            }
            9 -> {//Play Station Game Controller Key
                this.type = 9
            }
        }
    }
}

/** Converts the URL-encoded iOS keyboard layout JSON into Android key entities */
fun iosKeyboardAttrToAndroid(attr: String, typeCode: String?): MutableList<GameKeyEntity> {
    val list: MutableList<GameKeyEntity> = ArrayList()
    // The whole layout string is URL-decoded once before parsing, and each key name and alias is
    // decoded again in the constructor.
    val newAttr = URLDecoder.decode(attr)
    LogUtil.i("IosGameKeyEntity", "newAttr:$newAttr")
    try {
        val array = JSON.parseArray(newAttr)
        for (json in array) {
            // An array element that is not a JSON object throws ClassCastException here, and the
            // catch below then ends the conversion.
            json as JSONObject
            val entity: IosGameKeyEntity =
                JSONObject.parseObject(json.toString(), IosGameKeyEntity::class.java)
            // isHold and isCircleView are read directly from the JSON object, replacing whatever
            // parseObject set. getIntValue returns 0 when the key is absent.
            entity.isHold = json.getIntValue("isHold")
            entity.isCircleView = json.getIntValue("isCircleView")
            list.add(GameKeyEntity(entity, typeCode))
            LogUtil.i(
                "IosGameKeyEntity",
                "code:" + json.getIntValue("keyCode") + " isHold:" + json.getIntValue("isHold")
            )
        }
    } catch (e: Exception) {
        // Any failure stops the loop. The returned list keeps the entries converted before it, and
        // it is empty if parsing itself failed.
        LogUtil.e("IosGameKeyEntity", e.message, e)
    }
    return list
}

/**
 * Null attribute fields are left out, because Gson skips nulls unless serializeNulls is set. If
 * serialization throws, the result is an empty string rather than an exception.
 */
fun List<GameKeyEntity>.toJson(): String {
    return try {
        val gson: Gson = GsonBuilder()
            .setPrettyPrinting()
            // allows NaN / Infinity float values to be serialized
            .serializeSpecialFloatingPointValues()
            .create()
        gson.toJson(this)
    } catch (e: Exception) {
        ""
    }
}
