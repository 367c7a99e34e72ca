/*
 * Callbacks for the avatar source dialog, one for camera and one for gallery.
 */
package com.dalmefen.cloudpc.activity.mycenter

interface OnLoadPicListener {
    fun onCamerClick()
    fun onGallayClick()
}
