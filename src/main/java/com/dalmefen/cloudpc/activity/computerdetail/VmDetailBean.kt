package com.dalmefen.cloudpc.activity.computerdetail

import com.dalmefen.cloudpc.fragment.computer.RouterInfoEntity
import java.io.Serializable

//已购详情
class VmDetailBean(
        var id: String? = "",

        //是否已付款 1：已付款 0：未付款 2：付款中
        var pay: String? = "",
        var companyid: String? = "",
        var computerid: String? = "",
        var computername: String? = "",
        var computerusername: String? = "",
        var createtime: String? = "",
        var createday: String? = "",
        var endtime: String? = "",
        //0离线 1正常 2欠费（临近欠费你） -1错误
        var status: String? = "",
        //0离线          -3异常等待系统中     -4欠费     -5离线或异常     5在线未安装
        // 1准备连接     2重连             4安装           6连接中            -1准备连接
        var showStatus: Int? = -3,
        //异常等信息显示的内容
        var showStatusInfo: String? = "",
        // 机器电源状态  0开机中      1开机       2关机中        3关机
        var powerstatus: String? = "",
        var zoneid: String? = "",
        var zonename: String? = "",
        var ordernumber: String? = "",
        //是否显示 1 显示，0 隐藏
        var isdisplay: String? = "",
        //活动编码
        var activityCode: String? = "",
        //配置编码
        var configCode: String? = "",
        //服务编码
        var serviceid: String? = "",
        //服务名称
        var servicename: String? = "",
        //CPU 核数
        var cpu: String? = "",
        //内存 单位G
        var memory: String? = "",
        //磁盘存储大小 单位G
        var rootdisk: String? = "",
        //磁盘类型
        var rootdisktype: String? = "",
        //系统模版编码
        var templateid: String? = "",
        //系统名称
        var templatename: String? = "",
        var timeType: String? = "",
        var cost: String? = "",

        var serviceOffer: ServiceOfferBean? = null,

        //挂载磁盘信息    如果没有就显示  "" 或者 未挂载 文件夹图片无效
        ////状态  "1" 挂载中； "-1" 卸载中； ""未挂载； 其他 , 已挂载
        ////返回值： -1:卸载中;  0：正在挂载余下文件夹;  1-99:返回当前进度（例：1表示1%）
        ////挂载时用的是接口传下来的ID
        var attachDiskInfo: String? = "",
        var attachDiskStatus: Int? = 0,
        var jobid: String? = "",

        //告诉用户 没有挂载任何磁盘
        var noAttachMess: String? = "",

        //是否可以连接机器  "0" 不能，check_days欠费或 其他  "1" 可以，返回connectid  connectusername   connectpass
        var connectready: Int? = 0,
        //连接到对应机器的信息
        var remainTimeMinute: Int? = 0,
        var connectid: String? = "",
        var connectusername: String? = "",
        var connectpass: String? = "",

        //开通后是需要签署协议   -1 不需要   0 需要窗口提示用户需要去签署协议   1 去签署协议
        var signAgreementNoFlag: Int? = 0,
        var localPrice: LocalPriceEntity? = null,
        var localPriceDesc: String? = "",
        //线路请求信息
        var routers: RouterInfoEntity? = null,

        //服务器返回的VDI信息
        //可更新  1    已是最新  -1
        var serverIsNew: Int? = 0,
        var vdiversion: String? = "",
        var vdiDownUrl: String? = "",
        var vdiToastMess: String? = "",
        //大于0  需要下载更新包  等于0  需要安装更新
        var vdiUpdateOrInstall: Int? = 0
): Serializable
