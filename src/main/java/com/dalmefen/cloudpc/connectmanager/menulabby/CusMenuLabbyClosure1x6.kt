/*
 * Click handler that appends the current computer's id to the renewal base address and opens the
 * result as a web page using the menu's context.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import android.view.View
import com.dalmefen.cloudpc.activity.connecthost.getCurCptBean
import com.dalmefen.cloudpc.http.PubParam
import com.dalmefen.cloudpc.utils.startWebActivity

/**
 * Opens the renewal web page for the currently connected computer.
 */
internal class CusMenuLabbyClosure1x6(
    private val menuLabby: CusMenuLabby
) : (View) -> Unit {
    /**
     * If either value is null, the string template inserts the text "null".
     */
    override fun invoke(it: View) {
        "${PubParam.officeUrl?.hostrenew}${getCurCptBean()?.computerid}".startWebActivity(
            menuLabby.context
        )
    }
}
