/*
 * Shows a bottom sheet with camera, gallery and cancel choices, and passes the chosen one to an
 * OnLoadPicListener. A caller builds it with the listener and calls show with a FragmentManager.
 * onViewCreated wires the three buttons, and each one dismisses the sheet after any listener call.
 * After layout, onStart sets the sheet's peek height to its full height so the whole sheet is
 * visible.
 */
package com.dalmefen.cloudpc.activity.mycenter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick

/**
 * The listener is a constructor argument; a fragment recreated by the system has none and closes
 * itself.
 */
class LoadPicDialogFragment() : BottomSheetDialogFragment() {

    /**
     * Set only through the secondary constructor. onViewCreated checks isInitialized before any
     * click can reach it.
     */
    lateinit var onLoadPicListener: OnLoadPicListener

    constructor(onLoadPicListener: OnLoadPicListener) : this() {
        this.onLoadPicListener = onLoadPicListener
    }

    private val TAG: String = "LoadPicDialogFragment"
    /**
     * First bound to the inner loadpic_sheetbehavior view in onViewCreated, then replaced in
     * onStart by the behavior of the dialog's own sheet container.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loadpic, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::onLoadPicListener.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // STATE_EXPANDED opens the inner sheet fully rather than at its peek height.
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.loadpic_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        requireView().findViewById<TextView>(R.id.dialog_camera_tv).onClick {
            // The listener runs before dismissal, and the gallery button below follows the same
            // order. Cancel only dismisses.
            onLoadPicListener.onCamerClick()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.dialog_photo_tv).onClick {
            onLoadPicListener.onGallayClick()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.dialog_cancle_tv).onClick {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()

        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        val rootView = requireView()
        // Posted so it runs after layout, once the sheet's height has been measured.
        rootView.post {
            val parent = rootView.getParent() as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // A peek height equal to the full sheet height makes the collapsed state show the
            // whole sheet. The !! throws if the dialog has no design_bottom_sheet view.
            sheetBehavior.peekHeight = bottomSheet!!.height
            // Clears the container's background so that only the layout's own background shows.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun show(manager: FragmentManager) {
        // commitAllowingStateLoss lets show run after the host has saved its state without
        // throwing. The cost is that the sheet is not restored afterwards.
        manager.beginTransaction().add(this, "loadpic").commitAllowingStateLoss()
    }
}


interface OnLoadPicListener {
    fun onCamerClick()

    fun onGallayClick()
}
