/*
 * Package specification held in SimpleConfigs.serviceoffer. It has the same spec and image fields
 * as PersonalBean, but none of PersonalBean's pricing, badge or activity fields.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

/**
 * Each field defaults to an empty string, and template to null. It is Serializable because
 * SimpleConfigs, which holds it, is serialized.
 */
class ServiceOfferData(var graphics: String? = "",   //GPU类型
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
                       var img: String? = "",   //套餐图片
                       var configImg: String? = "",
                       var buttonImg: String? = "",
                       var backgroundImg: String? = "",
                       var graphicsName: String? = "",   //GPU品牌
                       var graphicsSize: String? = ""   //GPU显存（GB）
                       ) : Serializable
