/*
 * Shows a focusable popup that lists virtual mice in a vertical RecyclerView backed by
 * VmouseListAdapter. Tapping a row's name sends that entry to the listener, moves the adapter's
 * highlight to it, logs an event and closes the popup. Checking a row's radio button goes through
 * the adapter's callback, which reports the new default to the listener and logs an event.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.connectmanager.vkeyboard.ComKeyboardEntity
import com.dalmefen.cloudpc.utils.LogUtil
import com.dalmefen.cloudpc.utils.addEvent

class VMouseListPopUpWindow(context: Context, val vMouseList: List<ComKeyboardEntity>, var selectVmouseId: Int,
                            var defaultVMouseId: Int, val listener: OnVMouseListChangeListener): PopupWindow(context) {
    private val TAG = "VMouseListPopUpWindow"
    private val vmouseAdapter: VmouseListAdapter
    init {
        // index is the row's layout position, so the first row logs cloud_SetUp_mouse_1_default.
        vmouseAdapter = VmouseListAdapter(vMouseList, selectVmouseId, defaultVMouseId, { keyboardId, index->
            listener.onSetNewDefault(keyboardId)
            addEvent("cloud_SetUp_mouse_"+(index+1)+"_default")
        })
        // Fires only for child views the adapter registers with addOnClickListener, which is just
        // the name text view.
        vmouseAdapter.setOnItemChildClickListener { adapter, view, position ->
            try {
                val mouse = (adapter!!.data[position] as ComKeyboardEntity)
                listener.onVMouseSelectChanged(mouse)
                // An entry with a null id is still reported and still closes the popup, but the
                // highlight stays where it was.
                mouse.id?.let { changeCurMouseId(it) }
                addEvent("cloud_SetUp_mouse"+(position+1))
                dismiss()
            } catch (e: Exception) {
                // If the cast or a callback fails, the error is only logged and the popup stays
                // open.
                LogUtil.e(TAG, e.message, e)
            }
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_mouselist_select, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.vmouselist)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = vmouseAdapter
        this.setContentView(contentView)
        this.setWidth(context.resources.getDimension(R.dimen.qb_px_150).toInt())
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setFocusable(true)
        this.setTouchable(true) // 设置PopupWindow可触摸
        this.setOutsideTouchable(true) // 设置非PopupWindow区域可触摸
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M ||
            android.os.Build.VERSION.SDK_INT >= 28
        ) {
            // allow the popup to extend past the screen edges
            this.isClippingEnabled = false
        }
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))
    }

    fun changeCurMouseId(curMouseId: Int) {
        vmouseAdapter.updateMouseId(curMouseId)
    }


}
