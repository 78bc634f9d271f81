/*
 * Stand-in for SmartRefreshLayout's RefreshFooter interface, which no registry serves. Written from the
 * app's calls: the app hands a BallPulseFooter to SmartRefreshLayout.setRefreshFooter.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    /** The view shown at the bottom while loading more. */
    View getView();
}
