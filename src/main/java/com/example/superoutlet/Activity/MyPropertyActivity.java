/*
 * Shows the user's asset summary and opens a detail screen behind each row. init binds five rows
 * and five value labels, builds an ApiService from the shared Retrofit instance, reads the stored
 * key and calls initdata. initdata fetches getMeProper on the io scheduler and delivers on the
 * main thread. On code 200 it fills the labels with balances, voucher and coupon counts and
 * points, each with a unit suffix. The single subscription is kept in mDisposable so onDestroy can
 * cancel it.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.MeProperBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class MyPropertyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    /**
     * Rows rl1 to rl5 serve only as click targets; onClick maps each one to its detail screen.
     */
    private RelativeLayout mRl1;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    private RelativeLayout mRl4;
    private RelativeLayout mRl5;
    /**
     * Labels filled by onNext; they keep their layout text until a code 200 response arrives.
     */
    private TextView mUserBalance;
    private TextView mRefillBalance;
    private TextView mShopVoucher;
    private TextView mTerraceVoucher;
    private TextView mVipIntegral;
    private ApiService apiService;
    private Retrofit retrofit;
      private ShareManager mShareManager;
      /**
       * Session key from ShareManager, set in init before initdata sends it.
       */
      private String mKey;
    /**
     * Holds the one getMeProper subscription; it is null until onSubscribe runs.
     */
    private Disposable mDisposable;

    @Override
    protected int getContentView() {
        return R.layout.activity_me_property;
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
        mUserBalance = (TextView) findViewById(R.id.user_balance);
        mRl1 = (RelativeLayout) findViewById(R.id.rl1);
        mRl1.setOnClickListener(this);
        mRefillBalance = (TextView) findViewById(R.id.refill_balance);
        mRl2 = (RelativeLayout) findViewById(R.id.rl2);
        mRl2.setOnClickListener(this);
        mShopVoucher = (TextView) findViewById(R.id.shop_voucher);
        mRl3 = (RelativeLayout) findViewById(R.id.rl3);
        mRl3.setOnClickListener(this);
        mTerraceVoucher = (TextView) findViewById(R.id.terrace_voucher);
        mRl4 = (RelativeLayout) findViewById(R.id.rl4);
        mRl4.setOnClickListener(this);
        mVipIntegral = (TextView) findViewById(R.id.vip_integral);
        mRl5 = (RelativeLayout) findViewById(R.id.rl5);
        mRl5.setOnClickListener(this);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(this);
        mKey = mShareManager.getkey();
        // Runs last so the labels, apiService and mKey it uses are all set.
        initdata();

    }

    private void initdata() {
        try {
            Map<String, String> map = new HashMap<>();
            // Unlike MyIntegralActivity, no "fields" entry is sent, and onNext reads five fields
            // of the response.
            map.put("key",mKey);
            apiService.getMeProper(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MeProperBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                            // Saved as soon as the subscription starts, so onDestroy can cancel a
                            // request still in flight.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(MeProperBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            if (value.getCode()==200){
                                // Each value is joined to its unit by string concatenation, so a
                                // predepoit of "12.5" shows as "12.5元" and a null field shows as
                                // "null元".
                                mUserBalance.setText(value.getDatas().getPredepoit()+"元");
                                mRefillBalance.setText(value.getDatas().getAvailable_rc_balance()+"元");
                                mShopVoucher.setText(value.getDatas().getVoucher()+"张");
                                mTerraceVoucher.setText(value.getDatas().getCoupon()+"个");
                                mVipIntegral.setText(value.getDatas().getPoint()+"分");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP and timeout errors get a message; others log an empty one,
                            // and nothing is shown to the user.
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {   //   超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        }catch (Exception e){
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before onSubscribe; disposing keeps onNext from
        // reaching these views.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_back:
                finish();
                break;
            // Each row opens its own screen and leaves this activity on the back stack beneath it.
            case R.id.rl1://预存款
                startActivity(new Intent(this,AccountPrepaidActivity.class));
                break;
            case R.id.rl2://充值卡
                startActivity(new Intent(this,RefillCardActivity.class));
                break;
            case R.id.rl3://代金券
                startActivity(new Intent(this,MyVoucherActivity.class));
                break;
            case R.id.rl4://优惠券
                startActivity(new Intent(this,DiscountCouponActivity.class));
                break;
            case R.id.rl5://积分
                startActivity(new Intent(this,MyIntegralActivity.class));
                break;
        }
    }
}
