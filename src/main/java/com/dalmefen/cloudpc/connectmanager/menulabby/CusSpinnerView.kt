/*
 * A dropdown control that shows the current item's name and an icon. Tapping its root opens a
 * PopupWindow under the view, which lists items through SpinnerAdapter. Picking an item closes the
 * popup, updates the label and calls the registered listener. setSpinnerData creates the adapter,
 * so it must run before the list can show any items, and each call rebuilds the popup.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.http.OrderEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.onClick

class CusSpinnerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, styleableRes: Int = 0)
    : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cusspinner, this)
        // The click handler is attached in a posted runnable, so taps do nothing until the view's
        // message queue has run it.
        post {
            findViewById<RelativeLayout>(R.id.spinnerroot).onClick {
                showDownPopWindow()
            }
        }
    }

    private var popWindow: PopupWindow? = null

    /**
     * notifiyFirstSelect is never read here. Picking the first item only changes the label and
     * does not call the listener.
     */
    fun setSpinnerData(datas: List<OrderEntity>, iconRes: Int = R.mipmap.icon_spinner_order, notifiyFirstSelect: Boolean = true) {

        findViewById<ImageView>(R.id.typeimg).setImageResource(iconRes)
        // If the list is empty, the label keeps its previous text.
        if (datas.isNotEmpty()) {
            findViewById<TextView>(R.id.content).text = datas[0].name
        }
        spinnerAdapter = SpinnerAdapter(datas) {
            popWindow?.dismiss()
            // A null item only closes the popup, with no label change and no callback.
            if (it != null) {
                findViewById<TextView>(R.id.content).text = it.name
                listtener?.onSpinnerItemSelect(it)
            }
        }
        // The popup is rebuilt on every call so that it uses the new adapter, and reopened if it was showing.
        val wasShowing = popWindow?.isShowing == true
        popWindow?.dismiss()
        initDownPopwindow()
        if (wasShowing) showDownPopWindow()
    }

    /**
     * This stays null until setSpinnerData runs. A popup built before that has a RecyclerView with
     * no adapter.
     */
    private var spinnerAdapter: SpinnerAdapter? = null
    private var listtener: OnSpinnerSelectListener? = null

    fun setSpinnerSelectListener(listener: OnSpinnerSelectListener) {
        listtener = listener
    }

    internal fun showDownPopWindow() {
        // The popup is built lazily on first show if setSpinnerData has not built it yet.
        if (popWindow == null && context != null)
            initDownPopwindow()
        try {
            // The popup sits below the view, offset down by the qb_px_5 dimension. Exceptions
            // thrown while showing are logged, not rethrown.
            popWindow?.showAsDropDown(this, 0, context.resources.getDimension(R.dimen.qb_px_5).toInt(), Gravity.BOTTOM)
        } catch (e: Exception) {
            LogUtil.e("CusSpinnerView", e.message, e)
        }
    }

    private fun initDownPopwindow() {
        popWindow = PopupWindow(context)
        val view = View.inflate(context, R.layout.view_spinner_downwindow, null)
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
        recyclerview.adapter = spinnerAdapter
        popWindow?.contentView = view
        // The width is copied from the spinner's width when the popup is built. Later size changes
        // apply only after a rebuild.
        popWindow?.width = this@CusSpinnerView.width
        popWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_0b1822_solid_c9e2fc20_border))
        popWindow?.isTouchable = true
        // With a background drawable set, a touch outside the popup dismisses it.
        popWindow?.isOutsideTouchable = true
    }

}
