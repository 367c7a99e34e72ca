/*
 * Groups a list of MsgBean messages with an optional SectionListBean.
 */
package com.dalmefen.cloudpc.activity.accountcancle

class ResourceVosBean {
    var msg:MutableList<MsgBean>? = arrayListOf()
    var sectionList:SectionListBean?=null

}
