/*
 * Holds the app's public configuration values in one object. These cover connection timeouts,
 * retry counts, on-screen keyboard and mouse settings, prompt thresholds, screen resolutions and
 * the address of the upgrade download page. Every field is nullable and has a default, so a
 * missing value can come through as null or as the listed default. Many Int fields act as on/off
 * switches or as a mode number, as their comments explain. Nested types carry the grouped
 * settings: host address, key config, mouse speed and connect prompts.
 */
package com.dalmefen.cloudpc.http

/**
 * Because every constructor parameter has a default, calling AppPubParamEntity() with no arguments
 * produces a usable object, for example connectOutTime 15 and four resolutions starting at
 * 1920x1080. Most fields are var and can be changed after construction, but resolution, the two
 * connect-popup fields and registerEmailFormat are val. As a plain class, not a data class, it has
 * no generated equals, hashCode or copy.
 */
class AppPubParamEntity (
    var title: String?="",
    var connectingHostAddress: ConnectingHostAddress? = null,
    var gameKeyConfig: GameKeyConfig? = null,
    var rechargeConf: List<RechargeConfEntity>?  = null,
    var persionAuthConf: PersionAuthConfEntity? = null,
    var officeUrl: OfficeUrlEntity? = null,  // h5线上办公地址
    var connectOutTime: Int? = 15,  // 连接服务超时时间
    var connectErrorCountForRebootTip :Int? = 3,  //连接桌面失败次数,大于等于该值时提示用户重启云桌面
    var connectCountForPsdFisrtTip :Int? = 4,  //连接桌面失败次数,大于等于该值时提示设置密码
    var intervalDayForPsdTip :Int? = 7,//设置密码间隔天数,距离上次提示密码的间隔天数，小于这个数不提示
    var zonePingTime: Int? = 5,// 切换区域，服务节点测速超时时间
    var zonePingCount: Int? = 2,// 切换区域，服务节点测速测试次数
    var computerMute:Int? = 0,// 是否打开连接云桌面免打扰， 如果免打扰，连接时，不会提示用户分享新桌面弹框
    var keyboardAlpha: Float ? = 0.6f,   //系统虚拟键盘默认不透明度
    var keyShake: Int? = 1,   //按鈕触发震动提示，是否默认开启
    var allKeyAlpha: Float ? = 1.0f,   //全部界面元素不透明度
    var mouseSizeAndroid: Int? = 100,  //系统虚拟鼠标大小 默认100
    var isUseCustomMouseSpeed : Int?  = 1, //系统虚拟鼠标是否使用自定义灵敏度
    var mouseMode: Int? = 0,   //移动端控制器模式 0/1
    var appdefaultadaptscreen :Int ? = 1,  //设置默认适应屏幕
    var keyboardAutoHideDefalut: Int?  = 1,  // 虚拟键盘是否默认开启自动收缩
    var keyboardHideDuration: Int?  = 5,   //虚拟键盘自动收缩时间（秒）
    var keyboardViewType: Int?  = 1,       //虚拟键盘是否显示功能区(1、显示，0、隐藏）
    var keyboardLock: Int?  = 1,  // 锁定键盘
    var mouseSpeed_android: MouseSpeedConfig?  = null,   // 系统虚拟鼠标灵敏度
    var jobIntervalTime: Int? = 30,  // 任务循环时间，即服务器状态每隔多久刷新一次，单位是s
    var serverStateConnectTime: Int? = 15,  // 获取服务认证地址接口超时时间
    var shutdownShowTime :Int ? = 10,  // 开机中和关机夭折中，页面上显示的服务状态
    var serviceNotReadyToast: String?  = null,     // android 端点击云桌面状态不可用Toast提示文本
    var isNeedShowOnlineService:Int? = 0,    // 是否需要显示在线客服
    var singleConnectTimeout:Int?  = 5,       // 单次启动超时
    var connectRepairCount: Int? = 3,      // 断线自动重连次数
    var websocketRetryCount: Int? = 1,  // websocket 异常重连的次数
    var socketHeartbeatInterval: Int? = 15, // WebSocket发送心跳的间隔 单位：秒
    val resolution:List<ResolutionEntity>? = listOf(  // 设置界面-显示-分辨率
        ResolutionEntity(1920, 1080),
        ResolutionEntity(1366, 768),
        ResolutionEntity(1080, 720),
        ResolutionEntity(1600, 900)
    ),

    // 连接提示信息配置
    val connectPopupInfoBoxSwitch: ConnectBoxVo? = null,  // web 提示的字符串
    val connectPopupInfoPostersSwitch: ConnectPosterVo? = null, // web弹出海报窗口

    // 注册邮箱格式
    val registerEmailFormat: List<String>? = ArrayList(),
    var defaultDecodeMode: Int? = 1, // 投屏要求所有设备使用以下投屏模式:1软件解码,2硬件解码,-1 不使用强制投屏模式设置
    /**
     * 配置官方的STUN/RELAY服务器ip and port
     */
    var stunIpList: List<IceEntity> ?= null,
    var isNeedTipUpdate:Int? = 0,// 是否需要提示升级,在app版本更低的情况下,提示用户升级app
    var serviceDownloadUrl: String? = "https://www.cloudhost.example/service/download/"// isNeedTipUpdate 为1时,返回该地址.[在app版本更低的情况下,提示用户升级app]

)
