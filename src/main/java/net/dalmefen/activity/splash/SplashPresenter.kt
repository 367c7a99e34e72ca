/*
 * Presenter contract for the splash screen, bound to SplashView, adding no methods.
 */
package net.dalmefen.activity.splash

import com.dalmefen.cloudpc.base.BasePresenter

interface SplashPresenter : BasePresenter<SplashView>
