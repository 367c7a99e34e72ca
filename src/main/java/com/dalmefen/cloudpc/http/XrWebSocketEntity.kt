/*
 * Holds one advertisement record: whether and how it is shown, cached and closed, where it sits on
 * screen, what it plays, and where it jumps. Every property is nullable and has a default, so an
 * instance can be built with no arguments and then changed field by field. Most flags and numbers
 * are stored as strings such as "0" or "1"; only advertype and weight are Ints.
 */
package com.dalmefen.cloudpc.http

import java.io.Serializable

/**
 * This is a plain class rather than a data class, so equals and hashCode compare identity, not
 * field values. It has no explicit serialVersionUID, so adding, removing or retyping properties
 * changes the computed one and breaks reading back previously serialized instances. The layout
 * values xaxis, yaxis, width and rate are decimal text, e.g. "0.62", and callers must parse them
 * before use.
 */
class XrWebSocketEntity (

    var adverallowclose : String? = "", // 是否允许关闭广告。 0(不允许)，1(允许)
    var advercache : String? = "", // 是否允许缓存广告。 0(不缓存)，1(缓存)
    var adverisshow : String? = "", // 广告是否显示。 0(不显示)，1(显示)
    var adverlocation : String? = "", // 广告资源所在位置。1、2、3、4、5
    var adverlocationname : String? = "", // 广告资源所在位置别名（1、2、3、4、5个位置别名，以逗号分割）
    var adverlocationpictureurl : String? = "", // 广告资源所在位置对应的位置的图片（1、2、3、4、5个位置对应的图片地址以逗号分割）
    var advermodel : String? = "android", // 广告型号。q9s，android
    var adverreversetime : String? = "", // 广告播放倒计时时间。单位秒
    var advertype : Int? = 1, // 广告类型。1开机广告，2登录广告，3弹窗广告
    var createday : String? = "", // 日期（格式：年月日、【季节月（春、夏、秋、冬)、节日日（元旦、春节等）】），以空格分隔
    var createtime : String? = "", // 创建时间
    var id : String? = "", // 唯一标识
    var isdislay : String? = "", // 是否显示
    var istoast : String? = "0", // 是否开启弹幕。0(开启)，1(不开启)
    var ouradverdescript : String? = "示例应用android版本", // 广告描述
    var ouradverisvertical : String? = "1", // 视频是否和设备竖向一致。1(一致)，0(非一致)，默认1
    var ouradverjumpareatype : String? = "3", // 广告跳转类型。1(内部跳转)，2(第三方浏览器打开)，3(应用市场跳转)，4(appstore跳转)，5(Android应用市场跳转)
    var ouradverjumpbuttonmes : String? = "下载安卓", // 遥控板关闭按钮描述
    var ouradverjumpurl : String? = "market://details?id=YOUR_PACKAGE_NAME", // 跳转url
    var ouradverjumpurlappid : String? = "YOUR_APP_STORE_ID", // App store应用ID
    var ouradvernovelmess : String? = "", // 小说内容
    var ouradveroverpicture : String? = "", // 结束图片
    var ouradverpicture : String? = "", // 文件地址
    var ouradversecond : String? = "30", // 播放次数
    var ouradvertitle : String? = "示例应用", // 广告标题
    var ouradverurlschemes : String? = "https://static.example/yrcpt/labindex", // Schemes（格式：urlSchemes : "qywx://"）
    var ouradvervideocoverurl : String? = "", // 视频封面地址
    var ouradvervideourl : String? = "https://video.example//videos/sample.mp4", // 视频地址
    var rate : String? = "1.78", // 播放次数显示大小
    var toastmess : String? = "弹弹弹", // 弹幕内容
    var weight : Int? = 1, // 广告位置
    var width : String? = "0.35", // 宽
    var xaxis : String? = "0.62", // x轴
    var yaxis : String? = "0.05", // y轴
    var allowCloseSecond: String? = "5",
    var url: String? = ""
) : Serializable
