/*
 * Gives the base pull-to-refresh class a FrameLayout as its content and answers its two edge tests
 * from the list's scroll position. The ListView is kept in a field so isReadyForPullDown and
 * isReadyForPullUp can measure it. isReadyForPullUp also gates the load that the scroll listener
 * starts when a scroll comes to rest. The two empty views sit over the list in the same frame and
 * stay gone until a caller finds them by id and shows them.
 */
package com.example.superoutlet.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.R;

/**
 * Pull-to-refresh list. The refreshable view is a container built in code that holds the ListView
 * {@code lv} (filled by the callers), the empty text {@code tv_nodata} (hidden until a caller shows
 * it) and the cart's empty view {@code layout_nodata_shopcar} with its link {@code txt_shopping}
 * (hidden). With scroll load enabled, stopping the list at its last row loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<View> {

    /**
     * Assigned only in createRefreshableView; both readiness checks read it, so they rely on that
     * method having run first.
     */
    private ListView listView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        FrameLayout container = new FrameLayout(context);

        listView = new ListView(context);
        listView.setId(R.id.lv);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acting only when the list settles, not in onScroll, means one load per stop
                // rather than one per scroll frame. Because isReadyForPullUp is true for an empty
                // list, an idle scroll with no rows also loads.
                if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && isReadyForPullUp()) {
                    doPullLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The list is added first, so the empty views added after it are drawn above it.
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView noData = new TextView(context);
        noData.setId(R.id.tv_nodata);
        noData.setText("暂无数据");
        noData.setGravity(Gravity.CENTER);
        noData.setVisibility(GONE);
        container.addView(noData, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout noDataShopCar = new LinearLayout(context);
        noDataShopCar.setId(R.id.layout_nodata_shopcar);
        noDataShopCar.setOrientation(LinearLayout.VERTICAL);
        noDataShopCar.setGravity(Gravity.CENTER);
        noDataShopCar.setVisibility(GONE);
        TextView emptyCar = new TextView(context);
        emptyCar.setText("购物车是空的");
        emptyCar.setGravity(Gravity.CENTER);
        noDataShopCar.addView(emptyCar);
        TextView shopping = new TextView(context);
        shopping.setId(R.id.txt_shopping);
        shopping.setGravity(Gravity.CENTER);
        shopping.setTextColor(getResources().getColor(R.color.red1));
        // Ten density-independent pixels, e.g. density 2.0 gives 20 px on every side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        shopping.setPadding(pad, pad, pad, pad);
        noDataShopCar.addView(shopping);
        container.addView(noDataShopCar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return container;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // With no rows the list counts as scrolled to the top, so pull-down still works on an
        // empty list.
        if (listView.getCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        // Ready only when row 0 is on screen and its top has not moved above the top padding. For
        // example, with paddingTop 8, a top of 8 is ready and a top of 5 is not.
        return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        int count = listView.getCount();
        if (count == 0) {
            return true;
        }
        int last = listView.getLastVisiblePosition();
        // A later row exists below the screen, so the list can still scroll down.
        if (last < count - 1) {
            return false;
        }
        // Child views are indexed from the first visible row. For example, with first 20 and last
        // 27 this reads child 7.
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return lastChild == null || lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
