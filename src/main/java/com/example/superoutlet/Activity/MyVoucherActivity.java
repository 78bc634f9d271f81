/*
 * Runs a two-tab voucher screen inside the voucher_fl container. addFragment builds a
 * MyVoucherFragment at index 0 and a GetVoucherFragment at index 1 in a static list, and
 * addOneFragment saves the static manager and shows index 0. Each tab click updates mTab, restyles
 * both labels in initimg, then swaps the container's content through the static switchFragment.
 * Because the manager and list are static, onDestroy releases them only if this instance still
 * owns the manager.
 */
package com.example.superoutlet.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Fragment.GetVoucherFragment;
import com.example.superoutlet.Fragment.MyVoucherFragment;
import com.example.superoutlet.R;

import java.util.ArrayList;

public class MyVoucherActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private TextView mNovip;
    private TextView mYesvip;
    /**
     * Selected tab: 1 for novip, 2 for yesvip; initimg reads it.
     */
    private int mTab = 1;
    private FrameLayout mVoucher_fl;
    /**
     * Static so the static switchFragment can reach it; it is valid only between addOneFragment
     * and the owning activity's onDestroy.
     */
    private static FragmentManager mManager;
    private static int TYPE;
    private int TYPE_ONE = 0;
    private int TYPE_TWO = 1;
    /**
     * Position 0 is the owned-voucher fragment and 1 the claim fragment, matching TYPE_ONE and
     * TYPE_TWO; all instances share it.
     */
    private static ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_my_voucher;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mNovip = (TextView) findViewById(R.id.novip);
        mNovip.setOnClickListener(this);
        mYesvip = (TextView) findViewById(R.id.yesvip);
        mYesvip.setOnClickListener(this);
        mVoucher_fl = (FrameLayout) findViewById(R.id.voucher_fl);
        // Order matters: addOneFragment reads mFragments.get(0), which exists only after
        // addFragment.
        addFragment();
        addOneFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_back:
                finish();
                break;
            case R.id.novip:
                mTab = 1;
                initimg();
                switchFragment(TYPE_ONE);
                break;
            case R.id.yesvip:
                mTab = 2;
                initimg();
                switchFragment(TYPE_TWO);
                break;
        }
    }

    /**
     * For mTab 1, novip gets the white label and yesvip the red1 one; any other value swaps the
     * colours and uses the alternate backgrounds.
     */
    private void initimg() {
        if (mTab ==1){
            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.juxing_60);
            mNovip.setBackgroundDrawable(drawable);
            mNovip.setText("我的代金券");
            mNovip.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable1 = getBaseContext().getResources().getDrawable(R.drawable.juxing_59);
            mYesvip.setBackgroundDrawable(drawable1);
            mYesvip.setText("领取代金券");
            mYesvip.setTextColor(getResources().getColor(R.color.red1));
        }else {
            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.juxing_592);
            mNovip.setBackgroundDrawable(drawable);
            mNovip.setText("我的代金券");
            mNovip.setTextColor(getResources().getColor(R.color.red1));
            Drawable drawable1 = getBaseContext().getResources().getDrawable(R.drawable.juxing_602);
            mYesvip.setBackgroundDrawable(drawable1);
            mYesvip.setText("领取代金券");
            mYesvip.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void addOneFragment() {
        mManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mManager.beginTransaction();
        fragmentTransaction.replace(R.id.voucher_fl,mFragments.get(0));
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips cleanup when another instance has since stored its own manager, so that instance's
        // fragments stay in place.
        if (mManager == getSupportFragmentManager()) {
            mManager = null;
            mFragments.clear();
        }
    }

    private void addFragment() {
        mFragments.clear();
        mFragments.add(new MyVoucherFragment());
        mFragments.add(new GetVoucherFragment());
    }

    public static void switchFragment(int position) {
        FragmentTransaction fragmentTransaction = mManager.beginTransaction();
        Fragment fragment = mFragments.get(position);
        // An already added fragment needs no replace, so the commit is empty and the visible tab
        // stays as it is.
        if (!fragment.isAdded()){
            fragmentTransaction.replace(R.id.voucher_fl, fragment);
        }
        fragmentTransaction.commit();
        TYPE = position;
    }
}
