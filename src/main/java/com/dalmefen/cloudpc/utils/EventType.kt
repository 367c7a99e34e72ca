package com.dalmefen.cloudpc.utils

object EventType {
    /**
     * Values must stay unique, because listeners tell events apart by this integer alone.
     */
    const val EVENT_EXIT = 0 //退出应用
    const val EVENT_LOGOUT = 1 //退出登录
    const val EVENT_X5INITSUCCCESS = 2 //x5初始化成功
    const val EVENT_X5INITPROGRESS = 3 //x5初始化进度
    const val EVENT_NETSTATECHANGE = 4 //网络状态变化
    const val EVENT_UPDATECLOSE = 5 //关闭更新窗口
    const val EVENT_NO_UPDATE = 6 //关闭更新窗口
    const val EVENT_RESETPASS = 7 //重设密码
    const val EVENT_BINDPHONESUCCESS = 8 //绑定手机号
    const val EVENT_RESETPASSSUCCESS = 9 //重设密码成功
    const val EVENT_CANCLE_ACCOUNT = 10 //注销成功
    const val EVENT_BLUETOOTH = 11 //蓝牙连接成功
    const val EVENT_BLUETOOTH_DISCONNECT = 12 //蓝牙连接断开
    const val EVENT_USBDEVICECHANGED = 13 //USB设备断开或者连接成功
    const val EVENT_LOGINSUCCESS = 14 //登陆成功
    const val EVENT_STARTTO = 15 //开始连接终端
    const val EVENT_PAYSUCCESS = 16 //支付成功
    const val EVENT_PAYCANCEL = 17 //支付取消
    const val EVENT_JOBCOMPLETE = 18 //JOB完成
    const val EVENT_DISKJOBCOMPLETE = 19 //磁盘小文件JOB完成
    const val EVENT_STARTDISKJOB = 20 //开始磁盘小文件JOB

    /**
     * Numbering resumes at 23; 21 and 22 are not defined here.
     */
    const val EVENT_SHARECANCEL = 23 //取消分享
    const val EVENT_LOADEDALLAD = 24 //广告图加载完成
    const val EVENT_SHARESUCCESS = 25 //分享完成
    const val EVENT_COMPUTERDOWNTIMETICK = 26 //电脑定时器tick回调
    const val EVENT_COMPUTERDOWNTIMEFINISH = 27 //电脑定时器结束回调
    const val EVENT_MESSAGE = 28 //系统消息
    const val EVENT_CHNAGELANGUGAE = 29 //修改语言成功
    const val EVENT_BINDCARDSUCCESS = 30 //绑定银行卡成功
}
