/*
 * Single-method callback interface; each call passes one String, newPsd.
 */
package com.dalmefen.cloudpc.view.dialog

interface OnResetSystemPsdListener {
    fun onResetSystemPsd(newPsd: String)
}
