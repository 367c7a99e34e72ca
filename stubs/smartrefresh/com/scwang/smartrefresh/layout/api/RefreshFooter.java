// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshFooter), which no
// registry serves: what SmartRefreshLayout needs from a pull-up footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Unlike the library's footer, which gets onStartAnimator and onFinish instead.
 */
public interface RefreshFooter {
    /** The view the layout shows below its content. */
    View getView();

    /** Theme colours set with SmartRefreshLayout.setPrimaryColorsId: background first, then accent. */
    void setPrimaryColors(int... colors);

    /** The footer was released past its height and loading more begins. */
    void onLoadmoreStart(RefreshLayout layout);

    /** finishLoadmore ended the load; the footer slides back. */
    void onLoadmoreFinish(RefreshLayout layout);
}
