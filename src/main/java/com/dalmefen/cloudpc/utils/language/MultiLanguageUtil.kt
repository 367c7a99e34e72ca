/*
 * Only posts the language event and neither stores nor applies a locale, leaving that to the
 * event's receivers.
 */
package com.dalmefen.cloudpc.utils.language

import com.dalmefen.cloudpc.utils.Event
import com.dalmefen.cloudpc.utils.EventManager
import com.dalmefen.cloudpc.utils.EventType

/**
 * 切换语言：LoginManager.appLanguage 已保存新语言后调用，通知已打开的页面重建
 */
object MultiLanguageUtil {
    fun changeLanguage() {
        EventManager.sendEvent(Event(EventType.EVENT_CHNAGELANGUGAE))
    }
}
