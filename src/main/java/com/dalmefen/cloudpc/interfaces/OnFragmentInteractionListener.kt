/*
 * Single-method callback through which a fragment hands a Uri to the implementer.
 */
package com.dalmefen.cloudpc.interfaces

import android.net.Uri

interface OnFragmentInteractionListener {
    fun onFragmentInteraction(uri: Uri)
}
