/*
 * Placeholder frame that switches among loading, no-data and error displays through changeState,
 * using the integer constants in its companion. Its init inflates an overridable layout and, in a
 * posted block, fills the no-data tip and wires two retry buttons; each first calls
 * changeState(STATE_LOADING) and then runs its own callback, so the caller must later call
 * changeState with the resulting state. STATE_NORMAL hides all three parts.
 */
package com.dalmefen.cloudpc.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick
import kotlinx.android.synthetic.main.view_empty_base.view.*

open class CommEmptyView(
    context: Context, tipContent: String, showNoDataBtn: Boolean,
    nodataBtnName: String,
    val nodataTryAgain: () -> Unit, val errorTryAgain: () -> Unit
) : FrameLayout(context) {

    // Plain vals, not const; any other value passed to changeState matches no branch and changes
    // nothing.
    companion object{
        val STATE_NORMAL = 0
        val STATE_LOADING = 1
        val STATE_NODATA = 2
        val STATE_ERROR = 3
    }

    // Subclasses may supply another layout, which must hold the ids that init and changeState use.
    open  val layoutResId: Int
        get() = R.layout.view_empty_base

    init {
        LayoutInflater.from(context).inflate(layoutResId, this)
        this.post {
            nodatatip.text = tipContent
            errortryagain.onClick {
                changeState(STATE_LOADING)
                errorTryAgain()
            }
            tryagainbtn.text=nodataBtnName
            tryagainbtn.visibility=if(showNoDataBtn)View.VISIBLE else View.GONE
            tryagainbtn.onClick {
                changeState(STATE_LOADING)
                nodataTryAgain()
            }
        }
    }

    fun changeState(state: Int) {
        if (state == STATE_NORMAL) {
            // Nullable lookups mean a layout lacking one of these views skips that step instead of
            // throwing.
            findViewById<WinLoading?>(R.id.empty_loading)?.hide()
            findViewById<FrameLayout?>(R.id.empty_nodata)?.visibility = GONE
            findViewById<FrameLayout?>(R.id.empty_error)?.visibility = GONE

        } else if (state == STATE_LOADING) {
            findViewById<WinLoading?>(R.id.empty_loading)?.show()
            findViewById<FrameLayout?>(R.id.empty_nodata)?.visibility = GONE
            findViewById<FrameLayout?>(R.id.empty_error)?.visibility = GONE

        } else if (state == STATE_NODATA) {
            findViewById<WinLoading?>(R.id.empty_loading)?.hide()
            findViewById<FrameLayout?>(R.id.empty_nodata)?.visibility = VISIBLE
            findViewById<FrameLayout?>(R.id.empty_error)?.visibility = GONE
        } else if (state == STATE_ERROR) {
            findViewById<WinLoading?>(R.id.empty_loading)?.hide()
            findViewById<FrameLayout?>(R.id.empty_nodata)?.visibility = GONE
            findViewById<FrameLayout?>(R.id.empty_error)?.visibility = VISIBLE
        }

    }


}
