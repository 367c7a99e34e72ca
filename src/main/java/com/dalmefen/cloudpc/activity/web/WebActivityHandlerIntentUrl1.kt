package com.dalmefen.cloudpc.activity.web

import android.content.Intent

// 获取scheme协议的url参数
private fun handlerIntentUrl(intent: Intent): (String) -> CharSequence = {
    (if (it == "url") "" else "$it=") + intent.data!!.getQueryParameter(it)
}
