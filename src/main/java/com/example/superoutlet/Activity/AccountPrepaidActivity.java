/*
 * Shows the account's prepaid balance and switches four tab fragments inside a frame layout. init
 * wires the views and builds the API client, fills the static fragment list, puts the first
 * fragment into the frame, and then requests the balance. Each tab click asks for the balance
 * again and swaps in the matching fragment through switchFragment. The fragment list and its
 * manager are static, so switchFragment can be called without an instance, but only after
 * addOneFragment has set the manager. onDestroy resets that shared state.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.MeProperBean;
import com.example.superoutlet.Fragment.AccountBalanceFragment;
import com.example.superoutlet.Fragment.BalanceWithdrawFragment;
import com.example.superoutlet.Fragment.RechargeDetailFragment;
import com.example.superoutlet.Fragment.WithdrawDetailFragment;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * 账户预存款Activity
 */
public class AccountPrepaidActivity extends BaseActivity implements View.OnClickListener{

    private RadioButton mAccountRecharge;//充值中心
    private RadioButton mAccountBalance;  // 账户余额
    private RadioButton mRechargeDetail;  // 充值明细
    private RadioButton mWithdrawDetail;  // 提现明细
    private RadioButton mBalanceWithdraw; // 余额提现
    private FrameLayout mFl;

    //fragment数据声明
    private static ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Set in addOneFragment and used by the static switchFragment. It stays null until the first
     * fragment has been added.
     */
    private static FragmentManager mManager;   //管理器
    /**
     * Written by switchFragment with the index of the fragment shown last.
     */
    private static int TYPE;                   //选中的类型
    private ImageView mGetBack;          //后退


    /**
     * These four values are indexes into mFragments, in the order that addFragment fills it.
     */
    private int TYPE_ONE = 0;  //账户余额
    private int TYPE_TWO = 1;  //充值明细
    private int TYPE_SHREE = 2;   //提现明细
    private int TYPE_FOUR = 3;    //余额提现

    private TextView mPredepoit;  //显示预存款

    @Override
    protected void initTheme() {

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_account_prepaid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    private String mGetkey;
    private ShareManager mShareManager;
    private ApiService apiService;
    private Retrofit retrofit;

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mPredepoit = (TextView) findViewById(R.id.predepoit);
        mAccountRecharge = (RadioButton) findViewById(R.id.account_recharge);
        mAccountRecharge.setOnClickListener(this);
        mAccountBalance = (RadioButton) findViewById(R.id.account_balance);
        mAccountBalance.setOnClickListener(this);
        mRechargeDetail = (RadioButton) findViewById(R.id.recharge_detail);
        mRechargeDetail.setOnClickListener(this);
        mWithdrawDetail = (RadioButton) findViewById(R.id.withdraw_detail);
        mWithdrawDetail.setOnClickListener(this);
        mBalanceWithdraw = (RadioButton) findViewById(R.id.balance_withdraw);
        mBalanceWithdraw.setOnClickListener(this);
        mFl = (FrameLayout) findViewById(R.id.fl);


        mShareManager =new ShareManager(this);
        // The stored key is sent as the "key" parameter of every balance request.
        mGetkey = mShareManager.getkey();
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        // The order matters: addOneFragment reads mFragments.get(0) and sets mManager, so
        // addFragment must run first.
        addFragment();
        addOneFragment();
        initdata();
    }

    /**
     * Asks only for the "predepoit" field. The request runs on the IO scheduler and its result is
     * delivered on the main thread, so the TextView can be updated directly.
     */
    private void initdata() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mGetkey);
            map.put("fields", "predepoit");
            apiService.getMeProper(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MeProperBean>() {


                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: " );
                        }

                        @Override
                        public void onNext(MeProperBean value) {
                            Log.e("TAG", "onNext: "+"value:"+value.toString());
                            // The text changes only when the body's code is 200. Any other code
                            // leaves the balance shown before.
                            if (value.getCode()==200) {
                                mPredepoit.setText(value.getDatas().getPredepoit());
                            }
                        }

                        // Only HTTP errors and timeouts get a message. Any other error logs an
                        // empty message, and the UI is not changed.
                        @Override
                        public void onError(Throwable e) {
                            //请求失败
                            String errorMsg = "";
                            if (e instanceof retrofit2.HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: "+"errorMsg:"+errorMsg );

                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: " );
                        }
                    });
        } catch (Exception e) {
            // This catches exceptions thrown while the request is built or subscribed, not
            // failures of the request itself, which go to onError.
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:

                this.finish();

                break;
            // Opens the recharge screen and closes this one, so going back does not return here.
            case R.id.account_recharge:
                startActivity(new Intent(this,ChargeActivity.class));
                finish();
                break;

            // Every tab fetches the balance again before it switches, so the header stays current.
            case R.id.account_balance:

                initdata();
                switchFragment(TYPE_ONE);
                break;

            case R.id.recharge_detail:
                initdata();
                switchFragment(TYPE_TWO);
                break;

            case R.id.withdraw_detail:
                initdata();
                switchFragment(TYPE_SHREE);
                break;

            case R.id.balance_withdraw:
                initdata();
                switchFragment(TYPE_FOUR);
                break;
        }
    }
    //添加一个首页的fragment
    private void addOneFragment() {

        mManager = getSupportFragmentManager();
        FragmentTransaction ft = mManager.beginTransaction();
        //将第一次进来的页面放入帧布局中
        ft.replace(R.id.fl,mFragments.get(0));
        ft.commit();

    }

    /**
     * Clears the static state only when the stored manager belongs to this activity. If a newer
     * instance has already replaced mManager, its list is left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManager == getSupportFragmentManager()) {
            mManager = null;
            mFragments.clear();
        }
    }

    //添加fragment
    private void addFragment() {
        // The list is static and may still hold fragments from an earlier instance, so it is
        // emptied first to keep exactly four entries.
        mFragments.clear();
        mFragments.add(new AccountBalanceFragment());   //账户余额
        mFragments.add(new RechargeDetailFragment());   //充值明细
        mFragments.add(new WithdrawDetailFragment());   //提现明细
        mFragments.add(new BalanceWithdrawFragment()); //余额提现

    }

    /**
     * index must be between 0 and 3, and mManager must be set. For example, index 2 replaces the
     * frame's content with WithdrawDetailFragment. If that fragment is already added, an empty
     * transaction is committed.
     */
    public  static void switchFragment(int index) {
        FragmentTransaction ft = mManager.beginTransaction();

        Fragment fragment = mFragments.get(index);
        if (!fragment.isAdded()) {
            ft.replace(R.id.fl, fragment);
        }
        ft.commit();
        TYPE = index;   //给当前的类型赋值选中
    }
}
