/*
 * Copies its launch extras into CurConnect's globals, then inflates the layout and becomes the
 * desktop view's listener. After that it forwards resume and key events to that view and answers
 * the view's callbacks.
 */
package com.dalmefen.cloudpc.activity.connecthost

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.connectmanager.OnDesktopViewListener
import com.dalmefen.cloudpc.connectmanager.webrtc.ConnectUseResult
import com.dalmefen.cloudpc.fragment.computer.ComputerItemBean
import kotlinx.android.synthetic.main.activity_connect_host.*

/**
 * The remote session screen: holds the DesktopView, which connects on its own once laid out.
 * The extras (cptInfo, webrtcInfo, isWebRtc, isTest, isRoomConnect, testRemoteIp) become the
 * session open now (CurConnect.kt). A disconnect closes the screen; with an error type the caller
 * gets it back with the computer (ComputerDetailActivity, ComputerFragment).
 */
class ConnectHostActivity : AppCompatActivity(), OnDesktopViewListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are stored before setContentView inflates the desktop view, so the session
        // globals already hold this launch's values. A missing extra gives null or false, except
        // isTest, which falls back to the current LoginManager.testMode.
        curCptBean = intent.getSerializableExtra("cptInfo") as ComputerItemBean?
        curConnectBean = intent.getSerializableExtra("webrtcInfo") as ConnectUseResult?
        webrtcConnect = intent.getBooleanExtra("isWebRtc", false)
        testConnect = intent.getBooleanExtra("isTest", LoginManager.testMode)
        roomConnect = intent.getBooleanExtra("isRoomConnect", false)
        remoteTestIp = intent.getStringExtra("testRemoteIp")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_host)
        desktopview.desktopViewListener = this
    }

    override fun onResume() {
        super.onResume()
        desktopview.onResume()
    }

    // A key that the desktop view does not consume falls through to the activity's default
    // handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        desktopview.onAndroidKeyDown(keyCode) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean =
        desktopview.onAndroidKeyUp(keyCode) || super.onKeyUp(keyCode, event)

    override fun onConnectSuccess() {}

    // The result code is RESULT_OK in every case. Callers recognise an error disconnect by the
    // presence of errorType, and errorReason may still be null.
    override fun onDisConnect(errorType: Int?, reason: String?) {
        val data = Intent().putExtra("cptInfo", curCptBean)
        errorType?.let { data.putExtra("errorType", it).putExtra("errorReason", reason) }
        setResult(RESULT_OK, data)
        finish()
    }
}
