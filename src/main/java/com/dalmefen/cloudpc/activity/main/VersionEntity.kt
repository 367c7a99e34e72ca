package com.dalmefen.cloudpc.activity.main

/**
 * 检查更新
 */
class VersionEntity (
    val isNewest:Int,// '是否是最新版本:0否;1是',
    var version: String = "",// '版本号',
    var urlDownload: String = "",//url地址',
    var remark: String = "",//更新版本信息描述',
    var apkSize: String = ""//版本大小',
)
