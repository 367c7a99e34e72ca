/*
 * A popup for editing a host name. showInput() fills the field and dims the activity window to 0.7
 * alpha. Confirming trims the text, ignores blank input, passes the text to the callback, clears
 * the field and dismisses. Any dismissal clears the field and restores alpha 1.0. The context must
 * be an Activity.
 */
package com.dalmefen.cloudpc.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick

class ModifyHostNameWindow(context: Context, width: Int, height: Int, layoutId: Int = R.layout.view_window_modifyhostname, onCallBack: (String) -> Unit) :
        PopupWindow(width, height) {

    private lateinit var editText: EditText
    // 在init{}代码块中，可以使用参数创建属性。所以把context通过构造函数传递进来
    var context: Context = context

    init {
        val view: View = View.inflate(context, layoutId, null).apply {
            findViewById<TextView>(R.id.hostname_cancel).onClick {
                dismiss()
            }

            findViewById<TextView>(R.id.hostname_sure).onClick {
                val text = findViewById<EditText>(R.id.hostnameet).text.toString().trim()

                // Blank input leaves the popup open with no callback.
                if (text.isBlank()) {
                    return@onClick
                }

                onCallBack.invoke(text)
                findViewById<EditText>(R.id.hostnameet).setText("")
                dismiss()
            }

            editText = findViewById<EditText>(R.id.hostnameet)
        }

        contentView = view

        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))

        // Runs on every dismissal (cancel, confirm or an outside touch), so the dimming is always
        // undone.
        setOnDismissListener {
            contentView.findViewById<EditText>(R.id.hostnameet).setText("")
            val layoutParams = (this@ModifyHostNameWindow.context as Activity).window.attributes
            layoutParams.alpha = 1.0f
            (this@ModifyHostNameWindow.context as Activity).window.attributes = layoutParams
        }

    }


    /**
     * Only fills, focuses and dims; displaying the popup is left to the caller.
     */
    fun showInput(oldName: String) {
        editText.setText(oldName)
        editText.requestFocus()

        val layoutParams = (context as Activity).window.attributes
        layoutParams.alpha = 0.7f
        (context as Activity).window.attributes = layoutParams
    }
}
