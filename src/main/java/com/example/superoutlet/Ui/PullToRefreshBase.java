package com.example.superoutlet.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down while the view is at its
 * top calls the listener's onPullDownToRefresh; dragging up while it is at its end (when pull load
 * is enabled) calls onPullUpToRefresh. The header or footer shows a line of text until the caller
 * reports the refresh complete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView headerView;
    private final TextView footerView;
    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean pullDownRefreshing = false;
    private boolean pullUpRefreshing = false;
    private final int touchSlop;
    private float downY = -1;
    private boolean dragging = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context, "正在刷新...");
        footerView = createIndicator(context, "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createIndicator(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Builds the view that the pulls refresh; it is created once, in the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at the top, so a drag down pulls. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view shows its last row at the bottom, so a drag up pulls. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /**
     * Starts a pull-down refresh as a finished drag down does: shows the header and calls
     * onPullDownToRefresh. Does nothing while disabled, already refreshing or without a listener.
     */
    public void doPullRefreshing() {
        if (!pullRefreshEnabled || pullDownRefreshing || pullUpRefreshing || refreshListener == null) {
            return;
        }
        pullDownRefreshing = true;
        headerView.setVisibility(VISIBLE);
        refreshListener.onPullDownToRefresh(this);
    }

    /**
     * Starts a pull-up load as a finished drag up (or, with scroll load, reaching the end) does:
     * shows the footer and calls onPullUpToRefresh. Does nothing while pull and scroll load are
     * both disabled, while already refreshing or without a listener.
     */
    public void doPullLoadMore() {
        if (!(pullLoadEnabled || scrollLoadEnabled) || pullDownRefreshing || pullUpRefreshing || refreshListener == null) {
            return;
        }
        pullUpRefreshing = true;
        footerView.setVisibility(VISIBLE);
        refreshListener.onPullUpToRefresh(this);
    }

    public void onPullDownRefreshComplete() {
        pullDownRefreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullUpRefreshing = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && pullRefreshEnabled && isReadyForPullDown())
                        || (-dy > touchSlop && pullLoadEnabled && isReadyForPullUp())) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float dy = ev.getY() - downY;
                    // A drag longer than a header's height counts as a pull.
                    int threshold = Math.max(touchSlop * 3, headerView.getPaddingTop() * 4);
                    if (dy > threshold) {
                        doPullRefreshing();
                    } else if (-dy > threshold) {
                        doPullLoadMore();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
