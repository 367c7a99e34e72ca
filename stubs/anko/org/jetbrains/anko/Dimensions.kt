// Stand-in for Anko 0.10.x (org.jetbrains.anko dimensions), which no registry serves: dip to pixel
// conversion and back with the display density.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
