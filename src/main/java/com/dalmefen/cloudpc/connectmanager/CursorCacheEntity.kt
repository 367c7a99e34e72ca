/*
 * Pairs a cursor bitmap with the shape data used to size it.
 */
package com.dalmefen.cloudpc.connectmanager

import android.graphics.Bitmap
import proto.Desktop

class CursorCacheEntity(
    val bitmap: Bitmap,
    val cursorShape: Desktop.CursorShape
)
