/*
 * Runs when a splash ad view is clicked. It reads the ad currently held in the shared
 * AtomicReference and passes that ad's jump type, URLs and game id to handlerAdStartClick. If no
 * ad is set, the click does nothing.
 */
package com.dalmefen.cloudpc.activity.splash

import android.view.View
import com.dalmefen.cloudpc.http.AdEntity
import com.dalmefen.cloudpc.utils.handlerAdStartClick
import java.util.concurrent.atomic.AtomicReference

internal class SplashActivityLoadXRRAdsClosure4(private val entityData: AtomicReference<AdEntity?>, private val activity: SplashActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        entityData.get()?.let {
            val ouradverjumpareatype = it.ouradverjumpareatype
            val ouradverjumpurl = it.ouradverjumpurl
            val ouradverjumpurlforerror = it.ouradverjumpurlforerror
            val hwgameid = it.hwgameid
            if (handlerAdStartClick(
                    activity,
                    ouradverjumpareatype, ouradverjumpurl, ouradverjumpurlforerror, hwgameid
                )
            ) {
                // The pause flag is set only when the handler reports true. While it is set, the
                // countdown timer stops short of closeAds and only marks the activity to go on
                // later.
                activity.isPause = true
            }
        }
    }

}
