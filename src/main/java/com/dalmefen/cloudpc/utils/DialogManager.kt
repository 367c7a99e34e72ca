/*
 * Builds and shows the app's modal pop-ups. Each show function inflates a layout into an
 * AlertDialog.Builder themed MyCommonDialog, fills in its texts, and wires its buttons to dismiss
 * the dialog and run the caller's callbacks. It then stores the created Dialog in its own
 * top-level variable. Those variables are the shared state: click handlers read them to dismiss,
 * show functions read them to skip or replace an earlier instance, and closeAllDialog dismisses
 * and clears eight of them. Every dialog except the image poster is non-cancelable, and most
 * functions cast the context to Activity, so callers must pass an Activity.
 */
package com.dalmefen.cloudpc.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.view.CountTimerTextView
import com.dalmefen.cloudpc.view.linktextview.QMUISpanTouchFixTextView

import org.jetbrains.anko.runOnUiThread

/**
 * Each variable holds the dialog its show function created last, or null. The reference stays set
 * after dismissal, so that Dialog and the Context it was built with stay reachable until the next
 * show call replaces it or closeAllDialog clears it (only for the eight it handles).
 */
var privacyInfoDialog: Dialog? = null
var mProtocolDialog: Dialog? = null
var comDesktopSimpleDialog: Dialog? = null
var comSimpleDialog: Dialog? = null
var comSimpleSpannableDialog: Dialog? = null
var comDesktopBigDialog: Dialog? = null
var noActiveTipdialog: Dialog? = null
var comCancleSubscripDialog: Dialog? = null
var mDeductionRulesDialog: Dialog? = null
var serveUpdateTipDialog: Dialog? = null
var comChangeLanguageDialog: Dialog? = null
var keyboardAutohideDialog: Dialog? = null
var comImageDialog: Dialog? = null

fun showKeyboardAutohideDialog(context: Context) {
    // A call while the earlier keyboard-autohide dialog is still up is ignored. closeAllDialog
    // never touches this dialog, so only its own sure handler,
    // DialogManagerShowKeyboardAutohideDialogClosure1x1x1, or the activity going away ends it.
    if (keyboardAutohideDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_keyboardautohidedialog, null)
    view.findViewById<TextView>(R.id.sure).onClick(DialogManagerShowKeyboardAutohideDialogClosure1x1x1)

    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    keyboardAutohideDialog = builder.create()
    keyboardAutohideDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // The dialog was created two lines above and is not showing yet, so this test comes down to
    // the activity. A destroyed activity gets no dialog. A non-Activity context throws
    // ClassCastException here, outside any try.
    if (keyboardAutohideDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        keyboardAutohideDialog?.showFullScreen()
    }
}

/**
 * 图片弹窗
 */
fun showComImageDialog(context: Context, drawable: Drawable, onDismiss: () -> Unit, clickFun: () -> Unit) {
    LogUtil.i("Dialog", "showComImageDialog")
    // This dismisses the eight dialogs closeAllDialog handles so the poster appears over none of
    // them. keyboardAutohideDialog, comDesktopBigDialog, noActiveTipdialog, serveUpdateTipDialog
    // and an earlier comImageDialog are left as they are.
    closeAllDialog()
    try {
        val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
        val view = View.inflate(context, R.layout.dialog_poster, null)
        view.findViewById<ImageView>(R.id.poster_img).apply { setImageDrawable(drawable) }
            .onClick {
                // A tap on the image runs clickFun, then onDismiss, then dismisses. The close icon
                // skips clickFun, so onDismiss runs on both button paths.
                clickFun()
                onDismiss()
                comImageDialog?.dismiss()
            }
        view.findViewById<ImageView>(R.id.poster_close).onClick {
            onDismiss()
            comImageDialog?.dismiss()
        }

        builder.setView(view)
        // This is the only cancelable dialog here, so the back key can close it. No dismiss or
        // cancel listener is set, so that path calls neither onDismiss nor clickFun.
        builder.setCancelable(true)

        comImageDialog = builder.create()
        comImageDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        comImageDialog?.showFullScreen()
    } catch (e: Exception) {
        e.printStackTrace()
        // If inflating, building or showing throws, onDismiss still runs, so the caller gets the
        // same end signal as after a normal close.
        onDismiss()
    }
}

/*
* 使用条款和隐私声明
* */
fun showPrivacyInfoDialog(context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit) {
    // A second request while the privacy dialog is up is dropped, along with its callbacks.
    if (privacyInfoDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_privacyinfo, null)
    val privacyinfocontent1 = view.findViewById<TextView>(R.id.privacyinfocontent1)
    privacyinfocontent1.text = ToDBC(
        privacyinfocontent1.resources.getString(R.string.privacyinfocontent1)
    )
    val protocolUserTv = view.findViewById<TextView>(R.id.protocol_user_tv)
    protocolUserTv.text = ToDBC(
        protocolUserTv.resources.getString(R.string.login_protocol_user)
    )
    val protocolUserAndTv = view.findViewById<TextView>(R.id.protocol_user_andtv)
    protocolUserAndTv.text = ToDBC(
        protocolUserAndTv.resources.getString(R.string.login_protocol_and)
    )
    val privacyProtocolTv = view.findViewById<TextView>(R.id.privacy_protocol_tv)
    privacyProtocolTv.text = ToDBC(
        privacyProtocolTv.resources.getString(R.string.login_protocol_text)
    )

    view.findViewById<TextView>(R.id.cancel).onClick {
        privacyInfoDialog?.dismiss()
        cancelCallBack()
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        // The agreement flag is written before sureCallBack is handed to runOnUiThread through
        // DialogManagerShowPrivacyInfoDialogClosure1x1x6x1, so code in the callback sees
        // agreePrivacyInfo as 1.
        LoginManager.agreePrivacyInfo = 1
        context.runOnUiThread(DialogManagerShowPrivacyInfoDialogClosure1x1x6x1(sureCallBack))
        privacyInfoDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.protocol_user_tv).onClick(DialogManagerShowPrivacyInfoDialogClosure1x1x7)
    view.findViewById<TextView>(R.id.privacy_protocol_tv).onClick(DialogManagerShowPrivacyInfoDialogClosure1x1x8)
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失
    privacyInfoDialog = builder.create()
    // A failure here is logged and the dialog stays assigned but not shown. Because the isShowing
    // guard at the top then reads false, the next call can try again.
    try {
        privacyInfoDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        privacyInfoDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

//使用条款提示弹窗
fun showProtocolDialog(context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit) {
    // An earlier protocol dialog is dismissed rather than the new call being ignored, so the
    // newest callbacks replace the old ones.
    mProtocolDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_protocol, null)
    view.findViewById<TextView>(R.id.protocol_user_tv).onClick {
        // Both link taps read PubParam.officeUrl when tapped, not when the dialog is built. If it
        // or the needed field is null, the tap does nothing.
        PubParam.officeUrl?.privacy_policy?.let { url ->
            url.startWebActivity(
                context
            )
        }
    }
    view.findViewById<TextView>(R.id.protocol_tv).onClick {
        PubParam.officeUrl?.use_of_terms?.let { url ->
            url.startWebActivity(
                context
            )
        }
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        // Cancel runs cancelCallBack before dismissing, while sure dismisses first and then calls
        // sureCallBack.
        cancelCallBack()
        mProtocolDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        mProtocolDialog?.dismiss()
        sureCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失
    mProtocolDialog = builder.create()
    try {
        // The Activity cast sits inside the try here, so a non-Activity context is logged instead
        // of crashing. A destroyed activity just gets no dialog.
        if ((mProtocolDialog?.isShowing != true) && !((context as Activity).isDestroyed)) {
            mProtocolDialog?.show()
        }
        mProtocolDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

fun showDeductionRulesDialog(context: Context, content: String) {
    // This shows content as plain text with one sure button handled by
    // DialogManagerShowDeductionRulesDialogClosure1x1x1. Any previous instance is dismissed first.
    mDeductionRulesDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_deduction, null)
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<TextView>(R.id.sure).onClick(DialogManagerShowDeductionRulesDialogClosure1x1x1)
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失
    mDeductionRulesDialog = builder.create()
    try {
        // As in showProtocolDialog, the cast and show are inside the try, so failures are logged
        // and not thrown to the caller.
        if ((mDeductionRulesDialog?.isShowing != true) && !((context as Activity).isDestroyed)) {
            mDeductionRulesDialog?.show()
        }
        mDeductionRulesDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 *
 * 公共s简单弹窗dialog
 */
fun showComDesktopSimpleDialog(
    context: Context,
    title: String = "",
    content: String = "",
    sureText: String = "",
    cancelText: String = "",
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,

    ) {
    // While one is showing, a new request returns at once, and neither of its callbacks is ever
    // invoked.
    if (comDesktopSimpleDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_desktop, null)
    view.findViewById<TextView>(R.id.title).text = title
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<TextView>(R.id.sure).apply {
        // The defaults hide both buttons. For example, with sureText and cancelText both "", the
        // close icon is the only way out, and it reports cancel.
        if (sureText.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = sureText
        }
    }
    view.findViewById<TextView>(R.id.cancel).apply {
        if (cancelText.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = cancelText
        }
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        comDesktopSimpleDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        comDesktopSimpleDialog?.dismiss()
        cancelCallBack()
    }

    //关闭按钮
    view.findViewById<ImageView>(R.id.close).onClick {
        // Closing with the icon is reported to the caller exactly like the cancel button.
        comDesktopSimpleDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comDesktopSimpleDialog = builder.create()
    comDesktopSimpleDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (comDesktopSimpleDialog?.isShowing() == true || (context as Activity).isDestroyed) {

    } else {
        comDesktopSimpleDialog?.showFullScreen()
    }
}

/**
 * 公共的取消订阅弹窗
 */
fun showComCancleSubscripDialog(
    context: Context,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,

    ) {
    if (comCancleSubscripDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_conclesub_dialog, null)
    // Title and body come from fixed string resources, so callers only supply what happens on each
    // of the two buttons.
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.cancle_autosub)
    view.findViewById<TextView>(R.id.title).text = context.getString(R.string.importanttip)
    view.findViewById<TextView>(R.id.sure).onClick {
        comCancleSubscripDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        comCancleSubscripDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comCancleSubscripDialog = builder.create()
    comCancleSubscripDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (comCancleSubscripDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        comCancleSubscripDialog?.showFullScreen()
    }


}
/**
 * 语言切换弹窗
 */
fun showComChangeLanguageDialog(
    context: Context,
    sureCallBack: () -> Unit,

    ) {
    if (comChangeLanguageDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_changuage_dialog, null)
    // This uses the same title and body resources as the cancel-subscription dialog. Only the
    // layout and the cancel handling differ.
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.cancle_autosub)
    view.findViewById<TextView>(R.id.title).text = context.getString(R.string.importanttip)
    view.findViewById<TextView>(R.id.sure).onClick {
        comChangeLanguageDialog?.dismiss()
        sureCallBack()
    }
    // Cancel runs DialogManagerShowComChangeLanguageDialogClosure1x1x2 and no caller callback, so
    // only sure is reported back.
    view.findViewById<TextView>(R.id.cancel).onClick(DialogManagerShowComChangeLanguageDialogClosure1x1x2)
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comChangeLanguageDialog = builder.create()
    comChangeLanguageDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (comChangeLanguageDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        comChangeLanguageDialog?.showFullScreen()
    }


}

/**
 *
 * 公共带可点击文字的简单弹窗dialog
 */
fun showComSpannableSimpleDialog(
    context: Context,
    title: String = "",
    spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(""),
    sureText: String = "",
    cancelText: String = "",
    sureTime: Int? = 0,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,

    ) {
    // There is no guard or prior dismissal here. Every call builds a new dialog and reassigns
    // comSimpleSpannableDialog, so an earlier one still on screen is no longer reachable through
    // the variable.
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_spannable, null)
    view.findViewById<TextView>(R.id.title).text = title
    view.findViewById<QMUISpanTouchFixTextView>(R.id.content).apply {
        // LinkMovementMethod lets clickable spans in spannableStringBuilder receive taps. Without
        // it the spans render but do not respond.
        movementMethod = LinkMovementMethod.getInstance()
        setNeedForceEventToParent(true)
        text = spannableStringBuilder
    }
    view.findViewById<CountTimerTextView>(R.id.sure).apply {
        // The sure label is passed through setDownTime with a first argument of 0, not by
        // assigning text directly.
        setDownTime(0, sureText)
    }
    view.findViewById<TextView>(R.id.cancel).apply {
        // A blank cancelText hides cancel. The sure view's visibility is not changed by this
        // function.
        if (cancelText.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = cancelText
        }
    }
    // The sure view is looked up again as a plain TextView to attach the handler, which dismisses
    // before calling sureCallBack.
    view.findViewById<TextView>(R.id.sure).onClick {
        comSimpleSpannableDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        comSimpleSpannableDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comSimpleSpannableDialog = builder.create()
    comSimpleSpannableDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (comSimpleSpannableDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        comSimpleSpannableDialog?.showFullScreen()
    }


}

/**
 *
 * 简单弹窗dialog
 */
fun showComSimpleDialog(
    context: Context,
    title: String = "",
    content: String = "",
    sureText: String = "",
    cancelText: String = "",
    sureTime: Int? = 0,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,

    ) {
    // A previous simple dialog still showing is dismissed before the global is reassigned below,
    // so no dialog is left on screen without a reference.
    if (comSimpleDialog?.isShowing == true) {
        comSimpleDialog?.dismiss()
    }
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.title).text = title
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<CountTimerTextView>(R.id.sure).apply {
        // Like the spannable dialog, the sure label goes through setDownTime with 0. cancelText
        // alone decides whether a second button appears.
        setDownTime(0, sureText)
    }
    view.findViewById<TextView>(R.id.cancel).apply {
        if (cancelText.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = cancelText
        }
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        comSimpleDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        comSimpleDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comSimpleDialog = builder.create()
    comSimpleDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Because the previous instance was dismissed above, the only thing that stops this new dialog
    // from showing is a destroyed activity.
    if (comSimpleDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        comSimpleDialog?.showFullScreen()
    }


}


/**
 *
 * 公共大弹窗dialog
 */
fun showComDesktopBigDialog(
    context: Context,
    title: String = "",
    content: String = "",
    secondContent: String = "",
    sureText: String = "",
    cancelText: String = "",
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,

    ) {
    // A request is dropped while the big dialog is up.
    if (comDesktopBigDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_big_desktop, null)
    view.findViewById<TextView>(R.id.title).text = title
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<TextView>(R.id.bottom_content).text = secondContent
    // Texts are set even when blank, with no visibility change. An empty sureText therefore leaves
    // an empty but still clickable button.
    view.findViewById<TextView>(R.id.sure).text = sureText
    view.findViewById<TextView>(R.id.cancel).text = cancelText
    view.findViewById<TextView>(R.id.sure).onClick {
        comDesktopBigDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        comDesktopBigDialog?.dismiss()
        cancelCallBack()
    }
    //关闭按钮
    view.findViewById<ImageView>(R.id.close).onClick {
        // The close icon and the cancel button both dismiss and then call cancelCallBack.
        comDesktopBigDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    comDesktopBigDialog = builder.create()
    comDesktopBigDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (comDesktopBigDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        comDesktopBigDialog?.showFullScreen()
    }
}

/**
 * 提示弹窗
 */
fun shownoActiveTipDialog(context: Context, message: String, buttonText: String, closeCallBack: () -> Unit) {
    // Any earlier tip is dismissed first, so the newest message replaces it instead of being
    // dropped.
    noActiveTipdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_noactive, null)
    view.findViewById<TextView>(R.id.content).text = message
    view.findViewById<TextView>(R.id.sure).apply {
        text = buttonText
    }.onClick {
        // The button and the close icon both run closeCallBack and then dismiss, so the caller
        // cannot tell which one was used.
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    view.findViewById<ImageView>(R.id.close).onClick {
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失
    noActiveTipdialog = builder.create()
    // There is no activity check or cast here. Any failure to show is caught and logged.
    try {
        noActiveTipdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        noActiveTipdialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }

}

/**
 *
 * 更新弹窗dialog
 */
fun showServeUpdateTipDialog(
    context: Context,
    title: String = "",
    content: String = "",
    sureText: String = "",
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit,
    otherCallBack: () -> Unit,
) {
    // While an update tip is showing, later requests are ignored.
    if (serveUpdateTipDialog?.isShowing == true) return
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_serve_upate_tip, null)
    view.findViewById<TextView>(R.id.title).text = title
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<TextView>(R.id.sure).apply {
        // A blank sureText hides sure, leaving handleupdate and the two icons as the ways to
        // close.
        if (sureText.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = sureText
        }
    }
    // There are three outcomes, and each dismisses first. Sure calls sureCallBack, handleupdate
    // calls otherCallBack, and both the close and cancel icons call cancelCallBack.
    view.findViewById<TextView>(R.id.sure).onClick {
        serveUpdateTipDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<TextView>(R.id.handleupdate).onClick {
        serveUpdateTipDialog?.dismiss()
        otherCallBack()
    }
    //关闭按钮
    view.findViewById<ImageView>(R.id.close).onClick {
        serveUpdateTipDialog?.dismiss()
        cancelCallBack()
    }
    view.findViewById<ImageView>(R.id.cancel).onClick {
        serveUpdateTipDialog?.dismiss()
        cancelCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false) //点击外侧不消失

    serveUpdateTipDialog = builder.create()
    serveUpdateTipDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (serveUpdateTipDialog?.isShowing == true || (context as Activity).isDestroyed) {

    } else {
        serveUpdateTipDialog?.showFullScreen()
    }


}


//关闭所有的弹窗
fun closeAllDialog() {
    // Each entry is dismissed and then set to null. The safe call makes a null entry a no-op, and
    // clearing the reference lets guards such as "isShowing == true" pass on the next show call.
    // Only eight of the thirteen variables are handled here.
    privacyInfoDialog?.dismiss()
    privacyInfoDialog = null

    mProtocolDialog?.dismiss()
    mProtocolDialog = null

    comDesktopSimpleDialog?.dismiss()
    comDesktopSimpleDialog = null
    comCancleSubscripDialog?.dismiss()
    comCancleSubscripDialog = null
    comSimpleDialog?.dismiss()
    comSimpleDialog = null
    comSimpleSpannableDialog?.dismiss()
    comSimpleSpannableDialog = null

    mDeductionRulesDialog?.dismiss()
    mDeductionRulesDialog = null

    comChangeLanguageDialog?.dismiss()
    comChangeLanguageDialog = null
}
