/*
 * Tab bar for the custom keyboard editor. It inflates a radio group of four tabs and maps the
 * checked button to an index from 0 (keyboard) to 3 (slide mouse). It reports that index to
 * tabViewChangedListener and slides an indicator under the chosen tab. All three constructors do
 * the same setup and defer the listener wiring and the first selection with post.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.appdata.Consts

import kotlinx.android.synthetic.main.view_custabview.view.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusKeyboardEditTabView : FrameLayout {

    var tabViewChangedListener: OnEditTabViewChangedListener? = null

    constructor(context: Context) : super(context, null) {
        LayoutInflater.from(context).inflate(R.layout.view_custabview, this)
        // Deferred so that a tabViewChangedListener assigned right after construction is already
        // set when the first selection is reported.
        post {
            addkeytabcontain.onCheckedChange { _, checkId ->
                when(checkId) {
                    R.id.rb_keyboard->tabChang(0)
                    R.id.rb_mouse->tabChang(1)
                    R.id.rb_rocker->tabChang(2)
                    R.id.rb_slidemouse->tabChang(3)
                }
            }
            // Checking the keyboard tab fires the handler above, so index 0 is reported and the
            // indicator is placed at startup.
            addkeytabcontain.check(R.id.rb_keyboard)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet, 0) {
        LayoutInflater.from(context).inflate(R.layout.view_custabview, this)
        post {
            addkeytabcontain.onCheckedChange { _, checkId ->
                when(checkId) {
                    R.id.rb_keyboard->tabChang(0)
                    R.id.rb_mouse->tabChang(1)
                    R.id.rb_rocker->tabChang(2)
                    R.id.rb_slidemouse->tabChang(3)
                }
            }
            addkeytabcontain.check(R.id.rb_keyboard)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_custabview, this)
        post {
            addkeytabcontain.onCheckedChange { _, checkId ->
                when(checkId) {
                    R.id.rb_keyboard->tabChang(0)
                    R.id.rb_mouse->tabChang(1)
                    R.id.rb_rocker->tabChang(2)
                    R.id.rb_slidemouse->tabChang(3)
                }
            }
            addkeytabcontain.check(R.id.rb_keyboard)
        }
    }

    internal fun tabChang(index: Int) {

        tabViewChangedListener?.onTabChanged(index)

        // Slide the indicator under the selected tab
        val itemWidth = Consts.keyboardPanelWidth / addkeytabcontain.childCount
        // For example, with a panel width of 800 and four tabs, itemWidth is 200. For index 2 the
        // indicator moves to 100 minus qb_px_14 plus 400, which is the middle of the third tab
        // offset by that dimension.
        indicator.animate().translationX(itemWidth/2 - context.resources.getDimension(R.dimen.qb_px_14) + itemWidth * index).setDuration(150).start()
    }
}
