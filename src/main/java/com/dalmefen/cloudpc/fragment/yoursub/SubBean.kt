package com.dalmefen.cloudpc.fragment.yoursub

/**
 * All fields are strings defaulting to empty, so flags are compared against "1" rather than
 * parsed.
 */
class SubBean (
    //自动续订开关类型 Computer（ID是 ComputerId） Disk(ID是 diskId), cloudboard(ID是 groupId)
    var type: String = "",
    var resourceName: String = "",  //要显示的名称
    var resourceId: String = "",  //区分是云电脑  ID 还是 云数据盘  ID
    var endTime: String = "", // 自动续订到期时间。
    var expireRemainDay: String = "", //距离自动续订结束剩余天数。
    var expireRemainDayIsShow: String = "",//是否显示自动续订距离结束的天数(1显示，0不显示)
    var isOverTime: String = "",//(是否过期1过期，0未过期

    var calcelMess: String = "",
    var calcelTitle: String = "")
