/*
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener, which no registry serves. Written from the app's
 * calls (SmartRefreshLayout.setOnLoadMoreListener).
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
