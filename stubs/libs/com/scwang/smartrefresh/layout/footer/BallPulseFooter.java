/*
 * Stand-in for SmartRefreshLayout's BallPulseFooter, which no registry serves. Written from the app's
 * calls (new BallPulseFooter(context) handed to setRefreshFooter): a small progress spinner shown at the
 * bottom while loading more.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter extends ProgressBar implements RefreshFooter {

    public BallPulseFooter(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
