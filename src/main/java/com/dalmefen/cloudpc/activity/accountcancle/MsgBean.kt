/*
 * Holds one nullable message title, which defaults to empty.
 */
package com.dalmefen.cloudpc.activity.accountcancle

class MsgBean (
        var title: String? = ""
)
