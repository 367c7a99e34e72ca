// Stand-in for Anko 0.10.x, which no registry serves: the app calls setTextColorResource as a
// function (the textColorResource property setter lives in Views.kt, a separate file class).
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))
