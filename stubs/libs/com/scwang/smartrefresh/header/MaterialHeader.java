/*
 * Stand-in for SmartRefreshLayout's MaterialHeader (com.scwang.smartrefresh.header), which no registry
 * serves. Written from the app's calls (new MaterialHeader(context) handed to setRefreshHeader): a
 * circular progress spinner shown at the top while refreshing.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends ProgressBar implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
