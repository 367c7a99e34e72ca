/*
 * Holds the signed-in user's identity and profile together with app-wide settings for versions,
 * input devices, ads, languages and network probing, all as properties of one global object. Each
 * property reads and writes through a Preference delegate built from a key string and a default
 * value, and the default's type fixes the property's type. initUserInfo fills the identity and
 * profile fields from a UserInfoEntity in one pass. loginOut later blanks the token and a handful
 * of those fields. Any caller can read or assign the fields directly.
 */
package com.dalmefen.cloudpc.appdata

object LoginManager {

    /**
     * The delegate is given the key string, not the property name, so renaming a property leaves
     * its key unchanged; several keys differ from their names, such as headportait using
     * "headportrait".
     */
    var interfaceData: String by Preference("interfacedata", "")//接口数据
    var id: String by Preference("id", "")
    var companyId: String by Preference("companyid", "")
    /**
     * Neither initUserInfo nor any other method here sets the token; it is only cleared, in
     * loginOut.
     */
    var token: String by Preference("token", "")
    var username: String by Preference("username", "") //用户名
    var phone: String by Preference("phone", "")//手机号
    var headportait: String by Preference("headportrait", "")//头像

    var nickname: String by Preference("nickname", "")//昵称
    var gender: String by Preference("gender", "")//性别
    var year: String by Preference("year", "")//年龄
    var area: String by Preference("area", "")//区域

    var birthday: String by Preference("birthday", "")//生日
    var unionid: String by Preference("unionid", "")
    var city: String by Preference("city", "")
    var personalSign: String by Preference("personalSign", "")

    var province: String by Preference("province", "")//微信返回
    var qunionid: String by Preference("qunionid", "")//QQ
    var isWx: String by Preference("isWx", "")
    var isQq: String by Preference("isQq", "")

    var createtime: String by Preference("createtime", "")
    var isPassword: String by Preference("isPassword", "")
    /**
     * Bound to the key "realName" even though the property is fullName, and initUserInfo fills it
     * from userInfo.fullName.
     */
    var fullName: String by Preference("realName", "")
    var inviteCode: String by Preference("inviteCode", "")
    var cardId: String by Preference("cardId", "")
    var isRealName: String by Preference("isRealName", "")
    var age: String by Preference("age", "")
    var eMail: String by Preference("eMail", "")

    /**
     * Version code and name get separate keys with independent defaults (1 and "1.0.0"), and
     * nothing here keeps them consistent with each other.
     */
    var appverioncode: Int by Preference("appverioncode", 1)
    var appverionName: String by Preference("appverionname", "1.0.0")
    /**
     * The key is "appfist", unlike the property name.
     */
    var appnewversionfist: Int by Preference("appfist", 0) //是不是新版本第一次有升级，只要不是等于0就是有，包含－1
    var lastInstallVersion: Int by Preference("lastinstallversion", 0) //上次安装版本
    var isNewInstall: Int by Preference("isNewInstall", 0) //是不是第一次安装的版本
    var agreePrivacyInfo: Int by Preference("agreePrivacyInfo", 0) //是不是同意隐私协议

    var UUIDResult: String by Preference("uuid", "")
    var sessionId: String by Preference("sessionId", "")

    /**
     * The default is written as 5 * 60 and evaluates to 300.
     */
    var interfaceRecordOutTime: Int by Preference("interfaceRecordOutTime", 5 * 60)

    var testMode: Boolean by Preference("testmode", false)
    var encryptMode: Boolean by Preference("encryptMode", true)

    var isFirstOpen: Boolean by Preference("isfirstopen", true) //是不是第一次打开应用（会员桌面打开）

    var isPermissionOpen: Boolean by Preference("isPermissionOpen", false)

    var curAppVersion: Int by Preference("curappversion", 0) //上次运行的app版本

    var vivopushregid: String by Preference("vivopushregid", "")
    var oppopushregid: String by Preference("oppopushregid", "")
    var xiaomipushregid: String by Preference("xiaomipushregid", "")
    var huaweipushregid: String by Preference("huaweipushregid", "")
    var keyboardAlpha: Int by Preference("keyboardAlpha", 60)
    var keyboardAutoShow: Boolean by Preference("keyboardautoshow", true) //自动弹出键盘

    var keyVibrate: Boolean by Preference("keyvibrate", true) //获取按键震动
    var keySound: Boolean by Preference("keySound", true) //按键音效
    var desktopSoundMute: Boolean by Preference("desktopSoundMute", false) //桌面声音静音
    var vKeyboardType: Int by Preference("vKeyboardType", 1) //虚拟键盘类型
    /**
     * Bound to the key "cpislideSpeed", so the key and the property name do not match.
     */
    var cpiMouseSpeed: Int by Preference("cpislideSpeed", 100) //鼠标速度
    var axisAllPacketSend: Int by Preference("axisAllPacketSend", 0) //摇杆摇错值
    var delayConfig: String by Preference("delayConfig", "") //延迟配置

    var psSkinWeight: Int by Preference("psweight", 0) //皮肤权重
    var xboxSkinWeight: Int by Preference("xboxweight", 0) //xbox手柄权重
    var vkeyboardSkinWeight: Int by Preference("vkeyboardweight", 0) //虚拟键盘皮肤权重
    var orderSearchConfig: String by Preference("orderSearchConfig", "") //搜索配置

    var gameKeyShowRemark: Int by Preference("gameKeyShowRemark", 1)

    /**
     * The default "-1,-1" is a single string holding two comma-separated values, so readers must
     * split it themselves.
     */
    var lastControllerConnectOrder: String by Preference("lastControllerConnectOrder", "-1,-1")
    var isCanChangeMouseSpeed: Boolean by Preference("isCanChangeMouseSpeed", true)
    var mouseSizeRate: Int by Preference("mousesize", 100)

    var allKeyAlpha: Int by Preference("allKeyAlpha", 100)
    var appdefaultadaptscreen: Int by Preference("appdefaultadaptscreen", 1)
    var appadaptscreenType: Int by Preference("appadaptscreenType", 1)

    var keyVibrateDefault: Boolean by Preference("keyVibrateDefault", true) //获取按键震动
    var keySoundDefault: Boolean by Preference("keySoundDefault", true) //按键音效
    var allKeyAlphaDefault: Int by Preference("allKeyAlphaDefault", 100)

    var mouseSpeedAndroid: Int by Preference("mouseSpeedAndroid", 100)
    var isUseCustomMouseSpeed: Boolean by Preference("isUseCustomMouseSpeed", true)//是否采用自定义鼠标移动
    var mouseSizeAndroid: Int by Preference("mouseSizeAndroid", 100)

    var keyboardAutoHideDefalut: Boolean by Preference("keyboardAutoHideDefalut", true)
    var keyboardHideDuration: Int by Preference("keyboardHideDuration", 3)

    var androidmousespeed: Int by Preference("androidmousespeed", 100) //安卓鼠标速度

    var mouseWheel_unitDistance: Int by Preference("mouseWheel_unitDistance", 20) //鼠标滚轮变换距离（事件发送到服务端用的）
    /**
     * Along with mouseWheelSpeed_max this gives a default range of 200 to 1600; the two values are
     * stored independently, and nothing here checks that min stays below max.
     */
    var mouseWheelSpeed_min: Int by Preference("mouseWheelSpeed_min", 200) //鼠标滚轮速度范围，最小值
    var mouseWheelSpeed_max: Int by Preference("mouseWheelSpeed_max", 1600) //鼠标滚轮速度范围，最大值

    var controllerSkinId: String by Preference("controllerSkinId", "1")//自定义键盘皮肤id

    var keyboardAutoHideDialogShowed: Boolean by Preference("keyboardAutoHideDialogShowed", false)//是否展示过键盘自动隐藏弹窗

    var pingResult: String by Preference("pingResult", "")//测试id数据

    var zonePingCount: Int by Preference("zonePingCount", 2)

    var zonePingTime: Int by Preference("zonePingTime", 5)

    var RechargeConf: String by Preference("rechargeConf", "")
    /**
     * Only 0 and 1 are named in the comment; the Int type itself accepts any other value.
     */
    var mouseMode: Int by Preference("mouseMode", 0)//鼠标模式，0 相对模式，1 绝对

    var keyboardLock: Int by Preference("keyboardLock", 1)//是否开启键盘锁定
    /**
     * Stored as an Int; codes 1, 2 and 3 select the three display modes listed.
     */
    var keyboardViewType: Int by Preference("keyboardViewType", 1)//键盘显示类型:1.开启浮窗和开始按钮；2.仅开启浮窗；3，不开启

    /**
     * Kept as the String "0" rather than as an Int or Boolean, so comparisons must be made against
     * strings.
     */
    var splashADIsShow: String by Preference("splashadisshow", "0")//开屏页面是否展示过

    var advertiseToastDownloadMes: String by Preference("advertiseToastDownloadMes", "")

    var adPicName: String by Preference("adpicname", "")
    var adShowType: Int by Preference("adshowtype", 3)
    var showAdsTime: Int by Preference("showadstime", 3)//广告播放时长(秒)
    var adWeight: Int by Preference("adWeight", 0)//广告图权重
    var adLinkContent: String by Preference("adlink", "")

    var localeLanguage: String by Preference("localeLanguage", "")//当前APP内修改的语言
    var appLanguage: String by Preference("appLanguage", "")//SdkApp内修改的语言

    /**
     * A value of -1 means the count is taken from the interface's configuration instead of this
     * field.
     */
    var conectTipDialogTimes: Int by Preference("conectTipDialogTimes", -1)//操作提示弹窗次数(-1为取接口的配置)
    /**
     * Counts the times the tip was actually shown; it is kept separately from conectTipDialogTimes
     * so the two can be compared.
     */
    var conectTipShowedTimes: Int by Preference("conectTipShowedTimes", 0)//操作提示展示的次数

    var loginList: String by Preference("loginList", "")

    var webrtcStatsInterval: Int by Preference("webrtcstatsinterval", 10)//webrtc 统计延迟时间

    var webrtcStatsUploadInterval: Int by Preference("webrtcstatsuploadinterval", 5)//webrtc 统计上传延迟时间

    var rtcCodeType: String by Preference("RTCCODETYPE", "default")//编码设置

    var touchWheelSpeed: Int by Preference("touchwheelSpeed", 0)//自定义鼠标滚轮速度

    var stunIpList: String by Preference("stunIpList", "")//stun ip列表

    var ctPingTime: Int by Preference("ctpingtime", 5)

    var ctPingCount: Int by Preference("ctPingCount", 5)

    var ctPingIntervalTime: Int by Preference("ctPingIntervalTime", 15)
    var savePingCount: Int by Preference("savePingCount", 10)

    var lastStunInfo: String by Preference("lastStunInfo", "")//上次使用的stun服务器地址

    var lastTestLocalIp: String by Preference("lastTestLocalIp", "203.0.113.177")//测试用mediaip
    var lastTestRemoteIp: String by Preference("lastTestRemoteIp", "203.0.113.178")//测试用mediaip

    /**
     * Copies 25 identity and profile fields from the entity. Each missing or null field, and every
     * field when userInfo itself is null, becomes "", so a null argument blanks all 25. For
     * example, an entity whose nickName is "Ann" and whose email is null gives nickname = "Ann"
     * and eMail = "". The method does not touch token, interfaceData, sessionId or any settings
     * field. The entity's nickName and userName feed nickname and username.
     */
    fun initUserInfo(userInfo: UserInfoEntity?) {
        id = userInfo?.id ?: ""
        phone = userInfo?.phone ?: ""
        companyId = userInfo?.companyId ?: ""
        nickname = userInfo?.nickName ?: ""
        headportait = userInfo?.headportait ?: ""
        gender = userInfo?.gender ?: ""
        year = userInfo?.year ?: ""
        area = userInfo?.area ?: ""
        username = userInfo?.userName ?: ""
        birthday = userInfo?.birthday ?: ""
        unionid = userInfo?.unionid ?: ""
        city = userInfo?.city ?: ""
        personalSign = userInfo?.personalSign ?: ""
        province = userInfo?.province ?: ""
        qunionid = userInfo?.qunionid ?: ""
        isWx = userInfo?.isWx ?: ""
        isQq = userInfo?.isQq ?: ""
        createtime = userInfo?.createtime ?: ""
        isPassword = userInfo?.isPassword ?: ""
        fullName = userInfo?.fullName ?: ""
        inviteCode = userInfo?.inviteCode ?: ""
        cardId = userInfo?.cardId ?: ""
        isRealName = userInfo?.isRealName ?: ""
        age = userInfo?.age ?: ""
        eMail = userInfo?.eMail ?: ""
    }

    /**
     * Blanks only six fields: token, headportait, companyId, username, phone and nickname. Id,
     * gender, birthday, unionid, the other profile fields and every settings field keep their
     * stored values until initUserInfo writes them again.
     */
    fun loginOut() {
        token = ""
        headportait = ""
        companyId = ""
        username = ""
        phone = ""
        nickname = ""
    }

}
