/*
 * Extends ScrollView with one optional listener that is told of each scroll change after the base
 * class has handled it.
 */
package com.example.superoutlet.Ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to a listener.
 */
public class MainChoiceScrollview extends ScrollView {

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public MainChoiceScrollview(Context context) {
        super(context);
    }

    public MainChoiceScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainChoiceScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base call comes first so the view's own scroll state is updated before the listener
        // reads it; y minus oldy gives the step, e.g. 120 − 100 = 20 pixels down.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MainChoiceScrollview scrollView, int x, int y, int oldx, int oldy);
    }
}
