// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
// registry serves: the layout as handed to the refresh and load-more listeners and to the header and
// footer.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike the library's RefreshLayout, which declares finishRefresh, finishLoadmore and
 * the layout's setters.
 */
public interface RefreshLayout {
}
