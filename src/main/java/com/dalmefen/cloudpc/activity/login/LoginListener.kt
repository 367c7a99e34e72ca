/*
 * Lets the captcha dialog request a new puzzle and a slider check without knowing the presenter.
 */
package com.dalmefen.cloudpc.activity.login

public interface LoginListener {
    fun getslideGeyPic()
    fun getslideCheckPic(captchaType:String,pointJson:String,slideToken:String,pointStr:String)
}
