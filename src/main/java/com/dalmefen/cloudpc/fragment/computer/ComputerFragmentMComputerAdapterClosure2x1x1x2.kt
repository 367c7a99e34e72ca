/*
 * Handles a click on a computer entry: an entry with a connection ID opens the connect-host screen
 * through the fragment's launcher, and any other entry shows a service-not-ready toast and starts
 * that computer's down timer.
 */
package com.dalmefen.cloudpc.fragment.computer

import android.widget.Toast
import com.dalmefen.cloudpc.R
import com.dalmefen.cloudpc.activity.connecthost.ConnectHostActivity
import com.dalmefen.cloudpc.appdata.LoginManager
import com.dalmefen.cloudpc.http.JobManager
import com.dalmefen.cloudpc.http.PubParam
import org.jetbrains.anko.intentFor

internal class ComputerFragmentMComputerAdapterClosure2x1x1x2(
    private val entity: ComputerItemBean,
    private val computerFragment: ComputerFragment
) : (() -> Unit) {
    override fun invoke() {
        // isNullOrBlank treats null, empty and whitespace-only IDs alike, so all of them go to the
        // not-ready branch.
        if (!entity.connectid.isNullOrBlank()) {
            LoginManager.testMode = false

            computerFragment.connectHostLauncher.launch(
                computerFragment.requireActivity().intentFor<ConnectHostActivity>(
                    "cptInfo" to entity
                )
            )
        } else {
            // With a null computerid nothing happens: no toast and no timer.
            entity.computerid?.let {
                Toast.makeText(
                    computerFragment.requireActivity(),
                    PubParam.pubParam?.serviceNotReadyToast ?: computerFragment.getString(
                        R.string.serviceNotReadyToast
                    ), Toast.LENGTH_SHORT
                ).show()

                JobManager.startComputerDownTimer(it)
            }
        }
    }
}
