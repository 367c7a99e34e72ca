/*
 * Comparator that sorts resolution objects by height, largest first.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

import proto.DesktopExtensions

// Orders resolutions by height, highest first
class CusSettingViewScreenListChangeInlinedSortedByDescendingClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // The arguments are swapped to sort descending: heights 720 and 1080 compare as positive,
        // so 1080 comes first. Any other element type throws ClassCastException.
        return compareValues(
            (second as DesktopExtensions.Resolution).height,
            (first as DesktopExtensions.Resolution).height
        )
    }
}
