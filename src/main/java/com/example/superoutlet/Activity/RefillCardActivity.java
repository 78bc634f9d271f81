/*
 * Hosts two tabs that swap between a refill-card balance fragment and a recharge fragment inside
 * refill_card_fl. init creates both fragments and shows the balance one. Tab taps set i, restyle
 * the two tab labels through initimg and call the static switchFragment. The fragment list and
 * manager are static so that switchFragment can reach them without an instance. onDestroy releases
 * them only when they still belong to this activity.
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
import com.example.superoutlet.Fragment.RefillCardBalanceFragment;
import com.example.superoutlet.Fragment.RefillCardRechargeFragment;
import com.example.superoutlet.R;

import java.util.ArrayList;

public class RefillCardActivity extends BaseActivity implements View.OnClickListener {



    private ImageView mGetBack;
    private TextView mNovip;
    /**
     * Tab selector for initimg: 1 highlights the balance tab, any other value highlights the
     * recharge tab.
     */
    private int i=1;
    /**
     * Static, so that the static switchFragment can use them; onDestroy releases them.
     */
    private static ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Set to this activity's manager in addOneFragment; switchFragment dereferences it, so calling
     * it before init or after onDestroy throws NullPointerException.
     */
    private static FragmentManager mManager;
    private FrameLayout mRefillCardFl;
    /**
     * Indices into mFragments: 0 is the balance fragment and 1 the recharge fragment, matching the
     * order in addFragment.
     */
    private int TYPE_ONE=0;
    private int TYPE_TWO=1;
    /**
     * Index of the fragment last passed to switchFragment.
     */
    private static int TYPE;
    private TextView mYesvip;

    @Override
    protected int getContentView() {
        return R.layout.activity_refill_card;
    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mNovip = (TextView) findViewById(R.id.novip);
        mNovip.setOnClickListener(this);
        mYesvip = (TextView) findViewById(R.id.yesvip);
        mYesvip.setOnClickListener(this);
        mRefillCardFl = (FrameLayout) findViewById(R.id.refill_card_fl);
        // The order matters: addOneFragment reads mFragments.get(0), which exists only after
        // addFragment has filled the list.
        addFragment();
        addOneFragment();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }



    @Override
    protected void initTheme() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.novip:
                // i is set before initimg so the highlighted tab matches the fragment switched in
                // next.
                i=1;
                initimg();
                switchFragment(TYPE_ONE);
                break;
            case R.id.yesvip:
                i=2;
                initimg();
                switchFragment(TYPE_TWO);
                break;
        }
    }
    private void initimg() {
        if(i==1){
            Drawable orange = getBaseContext().getResources().getDrawable(R.drawable.juxing_60);
            mNovip.setBackgroundDrawable(orange);
            mNovip.setText("充值卡余额");
            mNovip.setTextColor(getResources().getColor(R.color.white));
            Drawable white = getBaseContext().getResources().getDrawable(R.drawable.juxing_59);
            mYesvip.setBackgroundDrawable(white);
            mYesvip.setText("充值卡充值");
            mYesvip.setTextColor(getResources().getColor(R.color.red1));
        }
        else{
            Drawable orange = getBaseContext().getResources().getDrawable(R.drawable.juxing_592);
            mNovip.setBackgroundDrawable(orange);
            mNovip.setText("充值卡余额");
            mNovip.setTextColor(getResources().getColor(R.color.red1));
            Drawable white = getBaseContext().getResources().getDrawable(R.drawable.juxing_602);
            mYesvip.setBackgroundDrawable(white);
            mYesvip.setText("充值卡充值");
            mYesvip.setTextColor(getResources().getColor(R.color.white));
        }
    }
    private void addOneFragment() {
        android.support.v4.app.FragmentTransaction transaction;
        mManager=getSupportFragmentManager();
        transaction = mManager.beginTransaction();
        // replace removes whatever is in the container and shows the balance fragment first.
        transaction.replace(R.id.refill_card_fl,mFragments.get(0));
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance whose manager is still stored clears the shared state, so an older
        // instance destroyed after a newer one ran init leaves the newer one's list and manager
        // intact.
        if (mManager == getSupportFragmentManager()) {
            mManager = null;
            mFragments.clear();
        }
    }

    private void addFragment() {
        // The list is static, so clearing first keeps exactly two entries when the activity is
        // created again.
        mFragments.clear();
        mFragments.add(new RefillCardBalanceFragment());
        mFragments.add(new RefillCardRechargeFragment());
    }
    public  static  void switchFragment(int actionType) {
        FragmentTransaction transaction = mManager.beginTransaction();
        // actionType must be 0 or 1; any other value throws IndexOutOfBoundsException.
        Fragment fragment = mFragments.get(actionType);
        // A fragment that is already added is not replaced again, so tapping the visible tab
        // commits an empty transaction.
        if(!fragment.isAdded()){
            transaction.replace(R.id.refill_card_fl,fragment);
        }
        transaction.commit();
        TYPE=actionType;
    }
}
