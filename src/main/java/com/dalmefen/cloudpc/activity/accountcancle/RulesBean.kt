/*
 * A rule row: its text and an isSelect flag, where Cancle1Adapter treats "1" as selected.
 */
package com.dalmefen.cloudpc.activity.accountcancle

class RulesBean(
        var content:String?="",
        var isSelect:String?="0"
)
