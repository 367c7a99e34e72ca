/*
 * Receives an alpha value chosen by the user.
 */
package com.dalmefen.cloudpc.view

interface OnAlphaSelectListener {
    fun onAlphaSelect(aplha:Int)
}
