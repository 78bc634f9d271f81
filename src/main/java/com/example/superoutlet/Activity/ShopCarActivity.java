/*
 * Hosts a ShopCarFragment as a standalone cart screen with its own back button. init finds the
 * fragment, takes the txt_shopping view from inside its pull-to-refresh list, and wires that view
 * and the title bar's left button. initTheme then asks the fragment to load cart data with the
 * stored key and to show its back button.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Fragment.ShopCarFragment;
import com.example.superoutlet.R;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.View.MyCustomTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车
 */
public class ShopCarActivity extends BaseActivity {

    private ShopCarFragment fragment;
    private static final String TAG = "ShopCarActivity";
    PullToRefreshListView mPullListView;
    MyCustomTitleBar mTitleBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void init() {
        fragment = (ShopCarFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // fragment.getView() must already exist when init runs; a fragment whose view is not yet
        // created makes this line throw.
        mPullListView= (PullToRefreshListView) fragment.getView().findViewById(R.id.pullrefresh_lv);

        final TextView txt_shopping= (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
        //去逛逛
        txt_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches ActMains to choice 0, then closes any LoadWebViewActivity and this cart
                // through AppManager.
                ActMains.performClickChoice(0);
                AppManager.getAppManager().finishActivity(LoadWebViewActivity.class);
                AppManager.getAppManager().finishActivity(ShopCarActivity.class);
            }
        });

        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        //设置返回键
        mTitleBar.mGetBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen through AppManager rather than calling finish directly.
                AppManager.getAppManager().finishActivity(ShopCarActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initTheme() {
        // Relies on the fragment found in init; the map carries only the "key" entry from
        // ShareManager.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        fragment.loadShopCarData(map);
        //显示返回按钮
        fragment.showBackLeft();
    }
}
