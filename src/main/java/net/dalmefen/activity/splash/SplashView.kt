/*
 * View contract for the splash screen; startWelcom is its only added method.
 */
package net.dalmefen.activity.splash

import com.dalmefen.cloudpc.base.BaseView

interface SplashView : BaseView {
    fun startWelcom()
}
