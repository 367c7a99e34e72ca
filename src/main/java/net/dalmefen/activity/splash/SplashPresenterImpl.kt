/*
 * Splash presenter relying entirely on BasePresenterImpl's behavior for SplashView.
 */
package net.dalmefen.activity.splash

import com.dalmefen.cloudpc.base.BasePresenterImpl

class SplashPresenterImpl : BasePresenterImpl<SplashView>(), SplashPresenter
