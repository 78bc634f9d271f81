/*
 * Shows the user's goods favourites and shop favourites as two tabs over a ViewPager. An int "id"
 * extra of 2 opens on the shop tab; any other value, including a missing extra, leaves the goods
 * tab selected. Leaving through the back icon broadcasts a refresh request before finishing.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.superoutlet.Adapter.Vpadapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Fragment.Commodity_collectFragment;
import com.example.superoutlet.Fragment.Shop_collectFragment;
import com.example.superoutlet.R;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGet_back;
    private TabLayout mTab;
    private ViewPager mVp;
    private ArrayList<String> mList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mGet_back = ((ImageView) findViewById(R.id.get_back));
        mGet_back.setOnClickListener(this);
        mTab = (TabLayout) findViewById(R.id.tab);
        mVp = (ViewPager) findViewById(R.id.vp);
        // Titles and fragments are added in matching order, so tab 0 is goods and tab 1 is shops.
        mList.add("商品收藏");
        mList.add("店铺收藏");
        mFragments.add(new Commodity_collectFragment());
        mFragments.add(new Shop_collectFragment());
        Vpadapter vpadapter = new Vpadapter(getSupportFragmentManager(),mFragments,mList);
        mVp.setAdapter(vpadapter);
        mTab.setupWithViewPager(mVp);
        int id = getIntent().getIntExtra("id", 0);
        // setupWithViewPager has to run first; before it the TabLayout has no tabs, and
        // getTabAt(1) would return null.
        if (id == 2) {
            mTab.getTabAt(1).select();
        }
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.get_back:
                // The same intent is sent both locally and system-wide, so receivers registered
                // either way get data "refresh".
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // 发送本地广播
                sendBroadcast(intent);   // 发送全局广播
                AppManager.finishActivity(this);
                break;
        }
    }
}
