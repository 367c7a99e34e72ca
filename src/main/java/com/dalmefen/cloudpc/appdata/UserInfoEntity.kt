/*
 * Every field is a nullable String, including age, year and gender. Values keep the text form the
 * server sent and stay null when absent.
 */
package com.dalmefen.cloudpc.appdata

import com.alibaba.fastjson.annotation.JSONField

/**
 * 用户信息 (sys/getUserInfo.json)；isXxx 字段按 JSON 原名写入
 */
class UserInfoEntity {
    var id: String? = null
    var phone: String? = null
    var companyId: String? = null
    var nickName: String? = null
    var headportait: String? = null
    var gender: String? = null
    var year: String? = null
    var area: String? = null
    var userName: String? = null
    var birthday: String? = null
    var unionid: String? = null
    var city: String? = null
    var personalSign: String? = null
    var province: String? = null
    var qunionid: String? = null
    /**
     * Kotlin names this setter setWx, so the annotation is what ties it to the JSON key isWx. The
     * same holds for the three annotated fields below.
     */
    @set:JSONField(name = "isWx")
    var isWx: String? = null
    @set:JSONField(name = "isQq")
    var isQq: String? = null
    var createtime: String? = null
    @set:JSONField(name = "isPassword")
    var isPassword: String? = null
    var fullName: String? = null
    var inviteCode: String? = null
    var cardId: String? = null
    @set:JSONField(name = "isRealName")
    var isRealName: String? = null
    var age: String? = null
    var eMail: String? = null
}
