/*
 * Logs analytics events through one FirebaseAnalytics instance held by this object; init must run
 * first, since before that each logging method does nothing through its null-safe call.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object XrEvent {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    fun init(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * 打点事件
     */
    fun addEvent(eventId: String) {
        mFirebaseAnalytics?.logEvent(eventId, null)
    }

    /**
     * 点击事件 eventName点击事件传递的变量
     */
    fun addClickEvent(eventName: String) {
        // All clicks share the event name click_event and differ only in the eventName parameter.
        mFirebaseAnalytics?.logEvent("click_event", Bundle().apply {
            this.putString("eventName", eventName)
        })
    }

    /**
     * 获取页面 传递类的名称
     */
    fun addScreenView(className: String) {
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            this.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        })
    }

}
