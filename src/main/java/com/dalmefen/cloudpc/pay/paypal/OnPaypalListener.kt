/*
 * Callbacks through which payment polling drives a progress dialog and reports outcomes.
 */
package com.dalmefen.cloudpc.pay.paypal

interface OnPaypalListener {
    fun onShowProgressDialog()
    fun onHideProgressDialog()
    fun onPaySuccess()
    fun onPayFailed()
    fun onPayTimeOut()
}
