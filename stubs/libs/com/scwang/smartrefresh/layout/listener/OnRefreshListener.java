/*
 * Stand-in for SmartRefreshLayout's OnRefreshListener, which no registry serves. Written from the app's
 * calls (SmartRefreshLayout.setOnRefreshListener).
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
