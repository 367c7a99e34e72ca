/*
 * Shows a confirmation screen for a scanned result and, when the user taps confirm, passes that
 * text to the presenter. The presenter then calls confirmSuccess, which closes the screen. The
 * result arrives as the "scanResult" intent extra, and the back icon and the cancel text both just
 * finish.
 */
package com.dalmefen.cloudpc.activity.zxing.capture

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.base.BaseActivity
import com.dalmefen.cloudpc.utils.onClick

class CaptureConfirmActivity : BaseActivity<CaptureConfirmContract.CaptureConfirmView, CaptureConfirmContract.CaptureConfirmPresenter>(),
    CaptureConfirmContract.CaptureConfirmView {
    override var presenter: CaptureConfirmContract.CaptureConfirmPresenter =
        CaptureConfirmPresenterImpl()
    override var showTopBar = false
    /**
     * Starts empty, but onCreate overwrites it with getStringExtra, which returns null when the
     * extra is absent.
     */
    private var confirmUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_captureconfirm)
        if (!intent.hasExtra("scanResult")) {
            finish()
        }
        confirmUrl = intent.getStringExtra("scanResult")
        onClickEvent()
    }

    private fun onClickEvent() {
        findViewById<ImageView>(R.id.capture_confirm_back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.capture_confirm_cancle).onClick {
            finish()
        }
        findViewById<Button>(R.id.capture_confirm).onClick {
            // A null confirmUrl makes the tap do nothing, so confirmLogin never receives null.
            confirmUrl?.let {
                presenter.confirmLogin(it)
            }
        }
    }

    override fun confirmSuccess() {
        finish()
    }
}
