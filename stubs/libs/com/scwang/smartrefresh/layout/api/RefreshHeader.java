/*
 * Stand-in for SmartRefreshLayout's RefreshHeader interface, which no registry serves. Written from the
 * app's calls: the app hands a MaterialHeader to SmartRefreshLayout.setRefreshHeader.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The view shown at the top while refreshing. */
    View getView();
}
