/*
 * Shows a full-screen bottom-sheet-styled dialog offering to save an image. The save row runs
 * `callBack` and then closes the dialog. The cancel row and the root layout only close it.
 */
package com.dalmefen.cloudpc.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatDialogFragment

import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.utils.onClick

/**
 * The callback is held as a constructor argument; a fragment recreated by the system from saved
 * state gets an empty one.
 */
class ImageDownloadDialogFragment(val callBack: () -> Unit) : AppCompatDialogFragment() {
    /**
     * The no-argument form lets the framework re-create the fragment.
     */
    constructor() : this({})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's own layout_* attributes are not applied.
        val rootView = inflater.inflate(R.layout.fragment_imagedownload, null)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.save_image_root).onClick {
            // The state-loss variant lets the dialog close even if the host has already saved its
            // state.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<RelativeLayout>(R.id.save_imagerl).onClick {
            // The callback runs before the dismiss, while the fragment is still attached.
            callBack.invoke()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<RelativeLayout>(R.id.save_imagecancle).onClick {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.run {
            // Stretches the dialog window to the whole screen, so the inflated root layout fills
            // the display.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
