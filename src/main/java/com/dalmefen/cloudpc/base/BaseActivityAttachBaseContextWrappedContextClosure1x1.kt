/*
 * Wraps a context with an empty AppCompat theme and a fixed Configuration, so any override later
 * applied to it ends up equal to that configuration.
 */
package com.dalmefen.cloudpc.base

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper

import com.bumptech.glide.R

// Replaces any override configuration with the given one
class BaseActivityAttachBaseContextWrappedContextClosure1x1(context: Context?, private val config: Configuration) : ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // A null override skips setTo and is passed on as null.
        overrideConfiguration?.setTo(config)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

}
