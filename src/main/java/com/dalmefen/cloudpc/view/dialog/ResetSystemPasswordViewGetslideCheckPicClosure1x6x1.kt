/*
 * Forwards a captcha check result and its point string unchanged to the view's
 * blockPuzzleDialog.checkCaptchaResult.
 */
package com.dalmefen.cloudpc.view.dialog

import com.dalmefen.cloudpc.view.verification.CheckBean

internal class ResetSystemPasswordViewGetslideCheckPicClosure1x6x1(private val view: ResetSystemPasswordView) : (CheckBean, String) -> Unit {
    override fun invoke(checkBean: CheckBean, pointStr: String) {
        view.blockPuzzleDialog.checkCaptchaResult(checkBean, pointStr)
    }
}
