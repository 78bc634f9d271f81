/*
 * Screen for publishing goods: it only supplies the activity_publish_goods layout to BaseActivity,
 * and its init, data and theme hooks do nothing.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.R;

public class PublishGoodsActivity extends BaseActivity{


    @Override
    protected int getContentView() {
        return R.layout.activity_publish_goods;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }
}
