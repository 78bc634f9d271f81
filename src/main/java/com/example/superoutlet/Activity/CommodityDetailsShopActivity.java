/*
 * Shows one store's home screen: header, fan count, favorite button and four tab fragments for the
 * store_id passed in the intent. initzhanshi fetches the store with the saved key and fills the
 * views. On a code 200 it rebuilds the fragment list and puts the home tab in the container. It
 * runs from init, on every onResume, and after a favorite toggle succeeds, so the login state and
 * favorite state are reread each time. The static mScroll and TYPE are shared by every instance.
 * Each request's Disposable goes into mDisposables, which onDestroy clears so late responses don't
 * touch a dead screen.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ShopHomeBean;
import com.example.superoutlet.Fragment.ShopActivityFragment;
import com.example.superoutlet.Fragment.ShopAllCommoditykFragment;
import com.example.superoutlet.Fragment.ShopHomeFragment;
import com.example.superoutlet.Fragment.ShopNewCommodityFragment;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.View.StickyScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class CommodityDetailsShopActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mGetBack;
    private Button mBt;
    /**
     * Public and static, so it is shared by all instances; onResume points it at the resumed
     * screen's view and onDestroy clears it only if it still points at this screen's view.
     */
    public static StickyScrollView mScroll;
    private ImageView mShophead;
    private TextView mFansNum;
    private RelativeLayout mRl;
    private RadioButton mShopHome;
    private TextView mShopName;
    private RadioButton mCommodityAll;
    private RadioButton mCommodityNew;
    private RadioButton mShopActivity;
    private RelativeLayout mRl2;
    private FrameLayout mFl;
    private RecyclerView mRv;
    private Button mShopIntroduce;
    private Button mGetDiscountcoupon;
    private Button mOnlineCustomerService;
    private TextView mCollect;
    private ShareManager mShareManager;
    private String mStore_id;
    private Retrofit retrofit;
    private ApiService apiService;
    private ShopHomeBean.DatasBean mDatas;
    private List<ShopHomeBean.DatasBean.RecGoodsListBean> mRec_goods_list;
    /**
     * Favorite state from the last successful load; the collect button uses it to choose between
     * removing and adding.
     */
    private boolean mIs_favorate;
    /**
     * The four values 0 to 3 are also the indexes into mFragments, so their order must match
     * addFragment.
     */
    private int TYPE_ONE=0;
    private int TYPE_TWO=1;
    private int TYPE_SHREE=2;
    private int TYPE_FOUR=3;
    /**
     * Static, so it holds the index of the last tab switched to by any instance.
     */
    private static int TYPE;
    /**
     * The fragments of this screen's most recently loaded store; each open store screen has its own.
     */
    private FragmentManager mManager;
    /**
     * Empty until the first code 200 response, so it must not be indexed before then;
     * switchFragment relies on mManager, which is set only after this list is filled.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String mMyName;
    /**
     * Refreshed on every load, so after the user logs in and comes back, onResume updates it
     * before the next tap on collect.
     */
    private boolean mGetlogin;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentView() {
        return R.layout.activity_commodity_details_shop;
    }

    @Override
    protected void init() {

        mGetBack = findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mBt = findViewById(R.id.bt);
        mBt.setOnClickListener(this);
        mShophead = findViewById(R.id.shophead);
        mFansNum = findViewById(R.id.fans_num);
        mRl = findViewById(R.id.rl);
        mShopHome =  findViewById(R.id.shop_home);
        mShopHome.setOnClickListener(this);
        mShopName = findViewById(R.id.shopname);
        mCommodityAll =  findViewById(R.id.commodity_all);
        mCommodityAll.setOnClickListener(this);
        mCommodityNew =  findViewById(R.id.commodity_new);
        mCommodityNew.setOnClickListener(this);
        mShopActivity =  findViewById(R.id.shop_activity);
        mShopActivity.setOnClickListener(this);
        mRl2 = findViewById(R.id.rl2);
        mFl = findViewById(R.id.fl);
        mShopIntroduce = findViewById(R.id.shop_introduce);
        mShopIntroduce.setOnClickListener(this);
        mGetDiscountcoupon = findViewById(R.id.get_discountcoupon);
        mGetDiscountcoupon.setOnClickListener(this);
        mOnlineCustomerService = findViewById(R.id.online_customer_service);
        mOnlineCustomerService.setOnClickListener(this);
        mCollect = findViewById(R.id.collect);
        mCollect.setOnClickListener(this);

        mScroll = findViewById(R.id.scroll);

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        mShareManager = new ShareManager(this);
        mStore_id = getIntent().getStringExtra("store_id");
        // Builds the first request only after apiService, mShareManager and mStore_id are set,
        // since initzhanshi reads all three.
        initzhanshi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the shared static so it refers to this screen's view again when this screen
        // returns to the front over another store screen.
        mScroll = findViewById(R.id.scroll);
        initzhanshi();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks no longer run after the screen is gone.
        mDisposables.clear();
        // Compares against this screen's own view, so destroying a store screen below another one
        // leaves the top screen's reference in place.
        if (mScroll == findViewById(R.id.scroll)) {
            mScroll = null;
        }
        super.onDestroy();
    }

    private void initzhanshi() {
        try {
            // Read again on each call rather than once, so a login or logout made in another
            // screen is picked up.
            mMyName = ShareManager.getkey();
            mGetlogin = ShareManager.getlogin();
            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            map.put("store_id", mStore_id);
            apiService.getShopHome(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopHomeBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ShopHomeBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Any other code changes nothing, and the views keep the values from
                            // the previous load.
                            if (value.getCode() == 200) {  //获取数据成功
                                mDatas = value.getDatas();


                                // Rounds the avatar corners with radius 10 and decodes it at 300
                                // by 300 pixels.
                                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).override(300, 300);
                                Glide.with(CommodityDetailsShopActivity.this).load(mDatas.getStore_info().getStore_avatar()).apply(options).into(mShophead);

                                mShopName.setText(mDatas.getStore_info().getStore_name());
                                // Concatenating with an empty string turns the count into text, so
                                // setText never treats a number as a string resource id.
                                mFansNum.setText("" + mDatas.getStore_info().getStore_collect());
                                mRec_goods_list = mDatas.getRec_goods_list();
                                mIs_favorate = mDatas.getStore_info().isIs_favorate();
                                if (mIs_favorate==true){
                                    mCollect.setText("已收藏");
                                    mCollect.setBackgroundResource(R.color.black);
                                }else{
                                    mCollect.setText("收藏");
                                    mCollect.setBackgroundResource(R.color.red1);
                                }
                                // Order matters: addOneFragment reads index 0 of the list that
                                // addFragment has just rebuilt. Every reload, e.g. after a
                                // favorite toggle, drops the user back on the home tab.
                                addFragment();
                                addOneFragment();
                                // setChecked does not call the click listener, so it only syncs
                                // the radio button with the fragment already shown.
                                mShopHome.setChecked(true);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // The message is only logged; any error other than these two types
                            // logs an empty string.
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();

                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";

                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception ex) {
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());

        }
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.shop_introduce:
                Intent in = new Intent(CommodityDetailsShopActivity.this, ShopIntroduceActivity.class);
                in.putExtra("store_id", mStore_id);
                startActivity(in);
                break;
            case R.id.collect:
                // When logged out, a tap opens the login screen instead; the login flag is
                // refreshed when this screen resumes.
                if (mGetlogin==true){
                    if (mIs_favorate==true){
                        initdeleCollect();
                    }else {
                        initCollect();
                    }
                }else {
                    startActivity(new Intent(CommodityDetailsShopActivity.this,LoginActivity.class));
                }
                break;
            case R.id.shop_home:
                switchFragment(TYPE_ONE);
                break;
            case R.id.commodity_all:
                switchFragment(TYPE_TWO);
                break;
            case R.id.commodity_new:
                switchFragment(TYPE_SHREE);
                break;
            case R.id.shop_activity:
                switchFragment(TYPE_FOUR);
                break;
            default:
                break;
        }
    }
    /**
     * Asks the server to remove this store from the favorites. A code 200 response reloads the
     * store so the button and fan count come from the server; any other code is ignored.
     */
    private void initdeleCollect() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            map.put("store_id", mStore_id);
            apiService.getdelecollect(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }
                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                // string() reads the whole body, which OkHttp lets a ResponseBody
                                // do only once; a body without an integer "code" throws
                                // JSONException and is only printed.
                                JSONObject json = new JSONObject(value.string());
                                int code = json.getInt("code");
                                if (code == 200) {
                                    initzhanshi();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";

                            }
                            Log.e("\u9955\u992e", "onError: errorMsg:" + e.getMessage());
                        }
                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception ex) {
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());

        }
    }
    /**
     * Asks the server to add this store to the favorites. A code 200 reloads the store; any other
     * code opens the login screen, e.g. a response with code 400 sends the user to LoginActivity.
     */
    private void initCollect() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            map.put("store_id", mStore_id);
            apiService.getaddshopcollect(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }
                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                JSONObject json = new JSONObject(value.string());
                                int code = json.getInt("code");
                                if (code == 200) {
                                    // Reloading rereads is_favorate, so the button text and color
                                    // switch to the saved state.
                                    initzhanshi();
                                } else {  //加载数据失败
                                    startActivity(new Intent(CommodityDetailsShopActivity.this, LoginActivity.class));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();

                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";

                            }
                            Log.e("\u9955\u992e", "onError: errorMsg:" + e.getMessage());
                        }
                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception ex) {
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());

        }
    }


    private void addOneFragment() {
        // mManager is set only here, so until a successful load has shown the home tab,
        // switchFragment does nothing.
        mManager = getSupportFragmentManager();
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.fl, mFragments.get(0));
        // Runs from a network callback that can arrive after the activity has saved its state; a
        // plain commit would throw IllegalStateException at that point.
        transaction.commitAllowingStateLoss();
    }

    private void addFragment() {
        //这里是向list中添加fragment，旧的先清掉，保证下标与TYPE对应当前店铺
        mFragments.clear();
         // The home tab gets the recommended goods list from this load, while the other three tabs
         // receive only the store id.
         ShopHomeFragment SHFragment=new ShopHomeFragment(mRec_goods_list);
        mFragments.add(SHFragment);
        mFragments.add(new ShopAllCommoditykFragment(mStore_id));
        mFragments.add(new ShopNewCommodityFragment(mStore_id));
        mFragments.add(new ShopActivityFragment(mStore_id));
    }


    /**
     * Shows this screen's tab once a successful store load has run addFragment and addOneFragment;
     * a tap before that does nothing. type runs from 0 to 3, matching TYPE_ONE through TYPE_FOUR.
     */
    public void switchFragment(int type) {
        if (mManager == null) {
            return;
        }
        FragmentTransaction transaction = mManager.beginTransaction();
        // Any type outside 0 to 3 throws IndexOutOfBoundsException.
        Fragment fragment = mFragments.get(type);
        // Tapping the tab that is already shown leaves the transaction empty, so the commit
        // changes nothing.
        if (!fragment.isAdded()) {
            transaction.replace(R.id.fl, fragment);
        }
        // Plain commit, which throws if the activity has already saved its state; in this file it
        // is reached only from clicks.
        transaction.commit();
        TYPE = type;
    }



}
