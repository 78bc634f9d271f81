/*
 * Reserves gaps between grid cells in getItemOffsets and paints them in onDraw. Both steps decide
 * by adapter position and span count whether a cell is in the last row or column, so reserved and
 * painted space match. mSize is the width of every gap, and mPaint is the one paint used for all
 * of them.
 */
package com.example.superoutlet.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.example.superoutlet.R;

/**
 * Draws thin lines between the cells of a grid: a line under every row but the last, and a line
 * on the right of every column but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    public GridDividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.line));
        mPaint.setStyle(Paint.Style.FILL);
        // 1 dp, at least one pixel.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    /**
     * Any other layout manager counts as one column. Then every cell is a last column, and only
     * row gaps remain.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Assumes each item fills one span. For example, with 3 spans, positions 2, 5 and 8 end
        // their rows.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int childCount) {
        // Ceiling division. For example, 7 items in 3 spans give 3 rows, and only position 6 lies
        // in the last row.
        int rows = (childCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child being added or removed can have no adapter position, and no adapter means no
        // count to test against.
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int count = parent.getAdapter().getItemCount();
        int right = isLastColumn(position, spanCount) ? 0 : mSize;
        int bottom = isLastRow(position, spanCount, count) ? 0 : mSize;
        // Only the right and bottom are offset, so each gap belongs to the cell before it.
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int count = parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, count)) {
                int top = child.getBottom() + params.bottomMargin;
                // The bar runs mSize past the right edge to fill the corner where it meets the
                // vertical gap.
                c.drawRect(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin + mSize, top + mSize, mPaint);
            }
            if (!isLastColumn(position, spanCount)) {
                // The vertical bar starts at the cell's right edge, inside the gap reserved in
                // getItemOffsets.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop() - params.topMargin,
                        left + mSize, child.getBottom() + params.bottomMargin, mPaint);
            }
        }
    }
}
