/*
 * System template whose templatename PersonalAdapter shows; it is Serializable because
 * PersonalBean and ServiceOfferData embed it.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

class TemplateBean(var systemtemplateid: String? = "",   //模板ID
                   var templatename: String? = "",   //模板名称
                   var icon: String? = ""   //模板图标
                   ) : Serializable
