/*
 * Holds one package offered in the home list: its hardware specs, its price and display text, a
 * nested template, and an activity group of simple configs. Every field is a nullable var that
 * defaults to an empty string or null, so an instance can be built with no arguments. Being
 * Serializable, the whole object graph can be written out, which is why its nested types are
 * Serializable too.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

/**
 * PersonalAdapter reads activityConfig ("1" means free trial), rightSign ("0" hides the badge),
 * realPrice, mealMinTimeDesc, hour, signPic, servicename, title and template.templatename.
 */
class PersonalBean(var graphics: String? = "",   //GPU类型
                   var template: TemplateBean? = null,   //模板信息
                   var cpunum: String? = "",   //CPU核心数
                   var memory: String? = "",   //内存容量（GB）
                   var serviceid: String? = "",   //套餐ID
                   var rootdisksize: String? = "",   //系统盘容量
                   var rootdisktype: String? = "",   //磁盘类型
                   var type: String? = "",  //套餐分类
                   var title: String? = "",  //套餐名称
                   var content: String? = "",   //套餐介绍
                   var systemtemplateid: String? = "",   //系统模板ID
                   var weight: String? = "",   //权重
                   var graphicsName: String? = "",   //GPU品牌
                   var graphicsSize: String? = "",   //GPU显存（GB）
                   var img: String? = "",   //套餐图片
                   var configImg: String? = "",
                   var buttonImg: String? = "",
                   var backgroundImg: String? = "",
                   var activity: SimpleConfigsBean? = null,
                   var activityConfig: String? = "",
                   var rightSign: String? = "",
                   var signPic: String? = "",
                   var signDesc: String? = "",
                   var realPrice: String? = "",
                   var hour: String? = "",
                   var mealMinTimeDesc: String? = "",
                   var servicename: String? = "") : Serializable
