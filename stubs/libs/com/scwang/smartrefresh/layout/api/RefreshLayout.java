/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh:SmartRefreshLayout),
 * which no registry serves. Written from the app's calls: the listeners receive it, and the layout is
 * opened and closed through it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Shows the header and calls the refresh listener. Returns false if a refresh or load is running. */
    boolean autoRefresh();

    /** Shows the footer and calls the load-more listener. Returns false if a refresh or load is running. */
    boolean autoLoadMore();

    /** Ends a running refresh or load-more and hides the header and footer. */
    RefreshLayout closeHeaderOrFooter();
}
