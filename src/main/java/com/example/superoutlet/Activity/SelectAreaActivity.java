/*
 * Shows a three-tab area picker whose tabs switch among three region fragments in the frame
 * R.id.fl. The tab views, the fragment manager, the fragment list and the current tab index TYPE
 * are static, so the static switchFragment can be called without an activity reference and changes
 * the same state onClick reads. init must run first: it fills the list, shows the first fragment
 * and sets TYPE to 0, and onDestroy empties the statics again.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Fragment.RegionOneFragment;
import com.example.superoutlet.Fragment.RegionThreeFragment;
import com.example.superoutlet.Fragment.RegionTwoFragment;
import com.example.superoutlet.R;

import java.util.ArrayList;

public class SelectAreaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mGetBack;
    private TextView mSettingTv;
    /**
     * Public and static so code outside this instance can restyle the tab labels and underline
     * views; they stay null until init runs and are reset in onDestroy.
     */
    public static TextView mTvOne;
    public static TextView mTvTwo;
    public static TextView mTvShree;
    public  static TextView mWireOne;
    public static TextView mWireTwo;
    public static TextView mWire_shree;
    private LinearLayout mLl;
    private FrameLayout mfl;
    private static FragmentManager mManager;
    /**
     * Indexed by tab type: 0 the first-level, 1 the second-level and 2 the third-level fragment,
     * as addFragment fills it.
     */
    private static ArrayList<Fragment>mFragments=new ArrayList<>();
    private int TYPE_ONE=0;
    private int TYPE_TWO=1;
    private int TYPE_THREE=2;
    /**
     * Index of the fragment now shown; set in init and by every switchFragment call, and read by
     * onClick to decide whether a tap does anything.
     */
    private static int TYPE;
    private LinearLayout mLl2;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_the_area;
    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mSettingTv = (TextView) findViewById(R.id.setting_tv);
        mTvOne = (TextView) findViewById(R.id.tv_one);
        mTvOne.setOnClickListener(this);
        mTvTwo = (TextView) findViewById(R.id.tv_two);
        mTvTwo.setOnClickListener(this);
        mTvShree = (TextView) findViewById(R.id.tv_shree);
        mTvShree.setOnClickListener(this);
        mLl = (LinearLayout)findViewById(R.id.ll);
        mfl = (FrameLayout)findViewById(R.id.fl);
        mWireOne = (TextView) findViewById(R.id.wire_one);
        mWireTwo = (TextView) findViewById(R.id.wire_two);
        mWire_shree = (TextView) findViewById(R.id.wire_shree);
        mLl2 = (LinearLayout)findViewById(R.id.ll2);
        // addFragment must come before addOneFragment, which reads element 0 of the list.
        addFragment();
        addOneFragment();
        TYPE=TYPE_ONE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check keeps a newer instance, which may already have stored its own views in
        // these statics, from losing them when an older instance is destroyed.
        if (mTvOne != null && mTvOne.getContext() == this) {
            mTvOne = null;
            mTvTwo = null;
            mTvShree = null;
            mWireOne = null;
            mWireTwo = null;
            mWire_shree = null;
            mManager = null;
            mFragments.clear();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onClick(View v) {
          switch (v.getId()){
              case R.id.get_back:
                  finish();
                  break;
              case R.id.tv_one:
                  // Tapping the first tab while it is already active does nothing; from tab two or
                  // three it restores all three labels, colours the first label and underline red,
                  // greys the other two underlines and shows fragment 0.
                  if(TYPE!=TYPE_ONE){
                      mTvOne.setText("一级地区");
                      mTvOne.setTextColor(getResources().getColor(R.color.red));
                      mWireOne.setBackgroundColor(getResources().getColor(R.color.red));
                      mTvTwo.setText("二级地区");
                      mTvTwo.setTextColor(getResources().getColor(R.color.black));
                      mWireTwo.setBackgroundColor(getResources().getColor(R.color.grey));
                      mTvShree.setText("三级地区");
                      mTvShree.setTextColor(getResources().getColor(R.color.black));
                      mWire_shree.setBackgroundColor(getResources().getColor(R.color.grey));
                      switchFragment(TYPE_ONE);
                  }
                 break;
              case R.id.tv_two:
                  // The second tab reacts only while the third is showing, so from tab one a tap
                  // does nothing; it makes its own underline visible and hides the third one
                  // rather than recolouring them.
                  if(TYPE==TYPE_THREE){
                      switchFragment(TYPE_TWO);
                      mTvTwo.setText("二级地区");
                      mTvTwo.setTextColor(getResources().getColor(R.color.red));
                      mWireTwo.setVisibility(View.VISIBLE);
                      mTvShree.setText("三级地区");
                      mTvShree.setTextColor(getResources().getColor(R.color.black));
                      mWire_shree.setVisibility(View.GONE);
                  }
                  break;
          }
    }
    /**
     * Also stores the fragment manager in the static field that switchFragment depends on.
     */
    private void addOneFragment() {
        mManager=getSupportFragmentManager();
        FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.fl, mFragments.get(0));
        mTransaction.commit();
    }
    private void addFragment() {
        // The list is static: each opening starts it afresh.
        mFragments.clear();
        mFragments.add(new RegionOneFragment());
        mFragments.add(new RegionTwoFragment());
        mFragments.add(new RegionThreeFragment());
    }

    public  static void switchFragment(int type) {
        // Needs mManager from addOneFragment, and type must be 0, 1 or 2 or the list lookup
        // throws. A fragment already added gets no replace, so the transaction commits empty, yet
        // TYPE still changes. Example: switchFragment(2) from tab 0 replaces the frame's content
        // with the third-level fragment and sets TYPE to 2.
        FragmentTransaction mTransaction = mManager.beginTransaction();
        Fragment fragment = mFragments.get(type);
        if(!fragment.isAdded()){
            mTransaction.replace(R.id.fl, fragment);
        }
        mTransaction.commit();
        TYPE=type;
    }}
