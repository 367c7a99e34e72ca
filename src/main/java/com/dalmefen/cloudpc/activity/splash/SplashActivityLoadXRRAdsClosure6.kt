/*
 * Runs when the splash ad is clicked. It takes the ad from the shared AtomicReference, or does
 * nothing if none is set, and passes that ad's jump fields and game id to handlerAdStartClick.
 */
package com.dalmefen.cloudpc.activity.splash

import android.view.View
import com.dalmefen.cloudpc.http.AdEntity
import com.dalmefen.cloudpc.utils.handlerAdStartClick
import java.util.concurrent.atomic.AtomicReference

internal class SplashActivityLoadXRRAdsClosure6(private val entityData: AtomicReference<AdEntity?>, private val activity: SplashActivity) : (View) -> Unit {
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
                // The flag is set only when handlerAdStartClick returns true. It keeps the
                // finishing countdown from calling closeAds.
                activity.isPause = true
            }
        }
    }

}
