/*
 * Callbacks through which GooglePayUtil reports failure codes, success, timeout and
 * progress-dialog changes.
 */
package com.dalmefen.cloudpc.pay.paypal

interface OnGooglepalListener {

    fun onGooglePayFailed(code: Int)
    
    fun onGooglePaySuccess()
    
    fun onGoogleShowProgressDialog()
    
    fun onGoogleHideProgressDialog()

    fun onGooglePayTimeOut()
}
