package com.dalmefen.cloudpc.fragment.computer

import java.io.Serializable

/**
 * Every field is nullable with a default, so missing values become empty strings, zero or null.
 */
class ComputerItemBean(
    var computerid: String? = "",  //桌面ID
    var computername: String? = "",  //桌面名称
    var computerusername: String? = "windows11",  //桌面用户名,默认windows11
    var templateid: String? = "",  //模板ID
    var endtime: String? = "", //	失效日期
    var showStatus: String? = "",  //状态
    var zoneid: String? = "",  //机房ID
    var zonename: String? = "",  //机房名称
    var activityCode: String? = "",  //活动字段
    var showStatusInfo: String? = "",  //详细状态说明
    var attachDiskStatus: String? = "",  //数据盘挂载状态
    var serviceId: String? = "",   //服务ID
    var connectid: String? = "", //连接ID
    var connectusername: String? = "",  //连接账号
    var connectpass: String? = "",   //连接密码
    var pay: String? = "", //是否付费标识
    var jobid: String? = "",
    var remainTimeMinute: Int? = 0,
    var connectready: Int? = 0,
    var signagreementno: String? = "",
    var routers: RouterInfoEntity? = null,//云机连接信息
    var repairIng : Int? = 0 ,//云机 修复主机 状态
    var serverIsNew : Int? = 0,
    var vdiversion : String ? = "",// vdi版本
    var vdiDownUrl : String ? = "",//vdi下载链接
    var vdiToastMess : String ? = "",// vdi升级说明
    var vdiUpdateOrInstall : Int ? = 0
) : Serializable
