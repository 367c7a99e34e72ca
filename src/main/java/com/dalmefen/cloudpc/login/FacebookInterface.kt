/*
 * Receives the outcome of LoginUtils.facebookLogin; onError drops the exception and passes no
 * details.
 */
package com.dalmefen.cloudpc.login

import com.facebook.login.LoginResult

interface FacebookInterface {

    fun onSuccess(result: LoginResult)
    fun onCancel()
    fun onError()

}
