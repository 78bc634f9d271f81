/*
 * Main screen with five bottom tabs, each one owning a fragment in a shared container. On a fresh
 * start, init creates and adds all five fragments with tags; on recreation it finds them again by
 * those tags. Either way it shows only the first one. A tab click hides the current fragment,
 * shows the chosen one and moves the selected state between the tab views. A launch extra of 2
 * opens the last tab. The back key shows an exit prompt.
 */
package com.example.superoutlet.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Fragment.ClassifyFragment;
import com.example.superoutlet.Fragment.MainChoiceFragment2;
import com.example.superoutlet.Fragment.MeFragment;
import com.example.superoutlet.Fragment.SearchFragment;
import com.example.superoutlet.Fragment.ShopCarFragment;
import com.example.superoutlet.R;
import com.example.superoutlet.Tools.PromptManager;
import com.example.superoutlet.Ui.MyUICheckUpdateCallback;

/**
 * 主界面
 */
public class ActMains extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ActMains";



    // 精选
    private MainChoiceFragment2 mainChoiceFragment;
    // 分类
    private ClassifyFragment classifyFragment;
    // 搜索
    private SearchFragment searchFragment;
    // 购物车
    private ShopCarFragment shopCarFragment;
    // 我的
    private MeFragment meFragment;
    /**
     * The array order matches mTabs, and index and currentTabIndex point into both.
     */
    private BaseFragment[] fragments;

    private int index;
    private int currentTabIndex = 0;

    @Bind(R.id.btn_choice)
    TextView btnChoice;     // 精选
    @Bind(R.id.btn_classify)
    TextView btnClassify;   // 分类
    @Bind(R.id.btn_search)
    TextView btnSearch;     // 搜索
    @Bind(R.id.btn_shopcar)
    TextView btnShopCar;    // 购物车
    @Bind(R.id.btn_me)
    TextView btnMe;         // 我的

    /**
     * Static, so that performClickChoice can switch tabs from outside. It is only valid after init
     * has run.
     */
    private static TextView[] mTabs;

    @Override
    protected void initTheme() {

    }


    @Override
    protected int getContentView() {

        return R.layout.main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private int mTag;//启动时传入的标记，为2时切换到"我的"

    @Override
    protected void init() {

        // When a fragment with the first tag already exists, the activity is being recreated and
        // the manager still holds all five tabs.
        mainChoiceFragment = (MainChoiceFragment2) getSupportFragmentManager().findFragmentByTag("tab_choice");
        boolean restored = mainChoiceFragment != null;
        if (restored) {
            classifyFragment = (ClassifyFragment) getSupportFragmentManager().findFragmentByTag("tab_classify");
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("tab_search");
            shopCarFragment = (ShopCarFragment) getSupportFragmentManager().findFragmentByTag("tab_shop_car");
            meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("tab_me");
        } else {
            mainChoiceFragment = new MainChoiceFragment2();
            classifyFragment = new ClassifyFragment();
            searchFragment = new SearchFragment();
            shopCarFragment = new ShopCarFragment();
            meFragment = new MeFragment();
        }

        mTabs = new TextView[5];
        mTabs[0] = btnChoice;
        mTabs[1] = btnClassify;
        mTabs[2] = btnSearch;
        mTabs[3] = btnShopCar;
        mTabs[4] = btnMe;
        fragments = new BaseFragment[]{mainChoiceFragment, classifyFragment, searchFragment,
                shopCarFragment, meFragment};
        // 添加显示第一个fragment（重建时沿用已恢复的fragment）
        FragmentTransaction initTrx = getSupportFragmentManager().beginTransaction();
        // Restored fragments are already attached, so adding them again would add duplicates. New
        // ones are added here with their tags, which makes a later recreation possible.
        if (!restored) {
            initTrx.add(R.id.frame_container, fragments[0], "tab_choice")
                    .add(R.id.frame_container, fragments[1], "tab_classify")
                    .add(R.id.frame_container, fragments[2], "tab_search")
                    .add(R.id.frame_container, fragments[3], "tab_shop_car")
                    .add(R.id.frame_container, fragments[4], "tab_me");
        }
        initTrx.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4])
                .show(fragments[0]).commit();

        mTabs[0].setSelected(true);
        // currentTabIndex is already 0 here, so this click runs no transaction and only sets the
        // selection of the first tab.
        mTabs[0].performClick();

        // The tag is read once and then reset to 0. For example, a tag of 2 clicks tab 4, the "me"
        // tab.
        mTag = getIntent().getIntExtra("tag", 0);
        if (mTag == 2) {
            performClickChoice(4);
            Log.e(TAG, "init onHiddenChanged mTag: " + mTag);
        }
        mTag = 0;

    }
    //检查更新版本
    public void checkUpdate() {
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback(),false);

    }

    /**
     * index must be between 0 and 4. The click goes through onClick, so the fragment and the
     * selection state change together.
     */
    public static void performClickChoice(int index){
        mTabs[index].performClick();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @OnClick({R.id.btn_choice, R.id.btn_classify,
            R.id.btn_search, R.id.btn_shopcar, R.id.btn_me})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choice:
                index = 0;
                break;
            case R.id.btn_classify:
                index = 1;
                break;
            case R.id.btn_search:
                index = 2;
                break;
            case R.id.btn_shopcar:
                index = 3;
                break;
            case R.id.btn_me:
                index = 4;
                break;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Clicking the tab that is already selected runs no transaction. For example, going from
        // tab 0 to btn_me hides fragments[0], shows fragments[4] and sets currentTabIndex to 4.
        if (currentTabIndex != index) {
            trx.hide(fragments[currentTabIndex]);
            // The fragment is added without a tag here, so a later recreation cannot find it by
            // tag.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.frame_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the exit prompt for the back key and consumes it; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, and the prompt decides whether to leave.
            PromptManager.showExitSystem(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
