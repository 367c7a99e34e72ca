// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshHeader), which no
// registry serves: what SmartRefreshLayout needs from a pull-down header.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Unlike the library's header, which gets onStartAnimator and onFinish instead.
 */
public interface RefreshHeader {
    /** The view the layout shows above its content. */
    View getView();

    /** Theme colours set with SmartRefreshLayout.setPrimaryColorsId: background first, then accent. */
    void setPrimaryColors(int... colors);

    /** The header was released past the trigger (or autoRefresh ran) and the refresh begins. */
    void onRefreshStart(RefreshLayout layout);

    /** finishRefresh ended the refresh; the header slides back. */
    void onRefreshFinish(RefreshLayout layout);
}
