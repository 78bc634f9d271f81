/*
 * After every layout, the tree under the content child is searched again for sticky views. After
 * every layout or scroll, updateStickyView picks the view to pin and how far the next one pushes
 * it up. dispatchDraw paints that view again at the top of the visible area. dispatchTouchEvent
 * moves touches on the painted copy to the view's real place, so its own listeners handle them.
 * mCurrentlySticking and mStickyOffset are the state these steps share.
 */
package com.example.superoutlet.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay pinned at its top
 * once scrolled past, until the next sticky view pushes them away. The pinned view is drawn over
 * the content and keeps receiving taps.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private final List<View> mStickyViews = new ArrayList<>();
    private View mCurrentlySticking;
    /** How far the pinned view is pushed up (<= 0) by the next sticky view. */
    private int mStickyOffset;
    /**
     * Decided on ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean mRedirectTouches;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared first so views removed since the last layout drop out.
        mStickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        // Matches any tag containing the word. The search does not go inside a tagged view, so a
        // sticky view nested in another is never found.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            mStickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of a descendant in the coordinates of the scrolled content. */
    private int getTopInContent(View view) {
        int top = view.getTop();
        View content = getChildAt(0);
        // Adds the tops of the ancestors below the content child; the content child's own offset
        // is left out.
        while (view.getParent() instanceof View && view.getParent() != this && view != content) {
            view = (View) view.getParent();
            if (view == content) {
                break;
            }
            top += view.getTop();
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    private void updateStickyView() {
        View sticking = null;
        View next = null;
        // Sentinels: the first qualifying view always replaces them.
        int stickingTop = Integer.MIN_VALUE;
        int nextTop = Integer.MAX_VALUE;
        int scrollY = getScrollY();
        for (View view : mStickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = getTopInContent(view);
            // Of the views at or above the visible top, the lowest one is pinned; the nearest one
            // below is the one that pushes.
            if (top <= scrollY) {
                if (top > stickingTop) {
                    stickingTop = top;
                    sticking = view;
                }
            } else if (top < nextTop) {
                nextTop = top;
                next = view;
            }
        }
        mStickyOffset = 0;
        if (sticking != null && next != null) {
            // For example, scrollY 500, next top 540 and height 60 give -20, so the copy is drawn
            // 20 px higher. A next top of 600 gives 40, clamped to 0.
            mStickyOffset = Math.min(0, nextTop - scrollY - sticking.getHeight());
        }
        if (sticking != mCurrentlySticking) {
            mCurrentlySticking = sticking;
        }
        // Redraws even when the pinned view is unchanged, because the offset may have moved.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentlySticking != null) {
            canvas.save();
            // Adding getScrollY() places the copy at the visible top, since this canvas is in
            // content coordinates.
            canvas.translate(getPaddingLeft() + leftInContent(mCurrentlySticking), getScrollY() + mStickyOffset);
            // Clipping keeps the copy's drawing inside its own bounds.
            canvas.clipRect(0, 0, mCurrentlySticking.getWidth(), mCurrentlySticking.getHeight());
            mCurrentlySticking.draw(canvas);
            canvas.restore();
        }
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View content = getChildAt(0);
        while (view.getParent() instanceof View && view.getParent() != this && view != content) {
            view = (View) view.getParent();
            if (view == content) {
                break;
            }
            left += view.getLeft();
        }
        return left;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a press inside the copy's visible band counts. For example, height 60 with
            // offset -20 catches y up to 40.
            mRedirectTouches = mCurrentlySticking != null
                    && ev.getY() <= mCurrentlySticking.getHeight() + mStickyOffset;
        }
        if (mRedirectTouches && mCurrentlySticking != null) {
            // Move the touch from where the view is drawn to where it really lies in the content.
            float dy = getTopInContent(mCurrentlySticking) - (getScrollY() + mStickyOffset);
            ev.offsetLocation(0, dy);
            boolean handled = super.dispatchTouchEvent(ev);
            // Shifted back so the caller sees the event unchanged.
            ev.offsetLocation(0, -dy);
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Redirection ends with the gesture; the next ACTION_DOWN decides again.
                mRedirectTouches = false;
            }
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
