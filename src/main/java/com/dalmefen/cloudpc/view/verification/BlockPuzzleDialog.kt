/*
 * loadCaptcha stores the token, decodes both pictures and resets the slider. Each slider move then
 * redraws the piece at that x, and lifting the finger sends the position off for checking.
 * checkCaptchaResult either finishes with the stored token or asks for a new puzzle, which comes
 * back through loadCaptcha.
 */
package com.dalmefen.cloudpc.view.verification

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.login.LoginListener

/**
 * Slide-puzzle captcha: the user slides the piece into the hole of the background picture. The
 * owner fetches and checks puzzles through its LoginListener and gets them back through
 * loadCaptcha and checkCaptchaResult; a passed check closes the dialog and hands
 * "token---pointJson" to the OnResultsListener, a failed one asks for a new puzzle.
 */
class BlockPuzzleDialog(context: Context) : Dialog(context, R.style.MyCommonDialog) {

    interface OnResultsListener {
        fun onResultsClick(result: String)
    }

    private var loginListener: LoginListener? = null
    private var onResultsListener: OnResultsListener? = null
    private var token = ""
    private var backImage: Bitmap? = null
    private var pieceImage: Bitmap? = null

    init {
        setContentView(R.layout.dialog_block_puzzle)
        // Asks the owner for a new puzzle, which arrives later through loadCaptcha.
        findViewById<TextView>(R.id.puzzle_refresh).setOnClickListener { loginListener?.getslideGeyPic() }
        findViewById<TextView>(R.id.puzzle_close).setOnClickListener { dismiss() }
        findViewById<SeekBar>(R.id.puzzle_slider).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = draw(progress)

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                findViewById<TextView>(R.id.puzzle_tips).setText(R.string.puzzle_tips)
            }

            // The slider's value is the piece's left edge in the background's own pixels.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // y is always 5, so a slider left at 120 sends {"x":120,"y":5}.
                val point = "{\"x\":${seekBar.progress},\"y\":5}"
                loginListener?.getslideCheckPic("blockPuzzle", point, token, point)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taps outside the dialog do not close it, but the close button still does.
        setCanceledOnTouchOutside(false)
    }

    fun setLoginListener(listener: LoginListener) {
        loginListener = listener
    }

    fun setOnResultsListener(listener: OnResultsListener) {
        onResultsListener = listener
    }

    fun loadCaptcha(b: CheckBean) {
        // Stored so that checkCaptchaResult can prefix it to the result; a null token becomes
        // empty.
        token = b.token ?: ""
        backImage = decode(b.originalImageBase64)
        pieceImage = decode(b.jigsawImageBase64)
        findViewById<SeekBar>(R.id.puzzle_slider).apply {
            // The range keeps the whole piece inside the picture: a 310 px background and a 50 px
            // piece give 0..260.
            max = (backImage?.width ?: 0) - (pieceImage?.width ?: 0)
            progress = 0
        }
        // Setting progress to 0 fires no change when it is already 0, so the picture is drawn here
        // directly.
        draw(0)
    }

    fun checkCaptchaResult(b: CheckBean, pointStr: String) {
        if (b.result) {
            dismiss()
            // With token "abc", the listener gets "abc---" followed by the point JSON.
            onResultsListener?.onResultsClick("$token---$pointStr")
        } else {
            findViewById<TextView>(R.id.puzzle_tips).setText(R.string.puzzle_fail)
            loginListener?.getslideGeyPic()
        }
    }

    private fun decode(base64: String?): Bitmap? = try {
        // A null string decodes as empty bytes, for which BitmapFactory returns null. Malformed
        // Base64 throws, which also yields null.
        val bytes = Base64.decode(base64 ?: "", Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * Shows the background with the piece drawn at x.
     */
    private fun draw(x: Int) {
        val back = backImage ?: return
        // A fresh mutable copy on every call keeps the decoded background clean, so the piece
        // never leaves a trail of earlier positions.
        val picture = back.copy(Bitmap.Config.ARGB_8888, true)
        // The piece is drawn from the top edge, and without a piece only the background shows.
        pieceImage?.let { Canvas(picture).drawBitmap(it, x.toFloat(), 0f, null) }
        findViewById<ImageView>(R.id.puzzle_image).setImageBitmap(picture)
    }
}
