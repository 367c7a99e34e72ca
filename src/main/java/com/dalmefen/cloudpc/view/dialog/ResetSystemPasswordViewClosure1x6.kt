/*
 * Adapts LoginListener for the reset view so that slide-check requests go to the view's
 * slideCheckPic.
 */
package com.dalmefen.cloudpc.view.dialog

import com.dalmefen.cloudpc.activity.login.LoginListener

class ResetSystemPasswordViewClosure1x6(
    private val view: ResetSystemPasswordView,
) : LoginListener {

    /**
     * Picture requests are ignored here.
     */
    override fun getslideGeyPic() = Unit
    override fun getslideCheckPic(captchaType: String, pointJson: String, slideToken: String, pointStr: String) {
        // The follow-up callback is bound to the same view, so the check result stays with this
        // reset view.
        view.slideCheckPic(captchaType, pointJson, slideToken, pointStr, ResetSystemPasswordViewGetslideCheckPicClosure1x6x1(view))
    }
}
