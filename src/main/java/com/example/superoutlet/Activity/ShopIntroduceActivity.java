/*
 * Shows one store's profile and lets a logged-in user add the store to favorites or remove it.
 * init binds the views, builds ApiService from the shared Retrofit, reads the "store_id" extra and
 * calls initzhanshi. initzhanshi runs again on every onRestart and after each successful favorite
 * change. It re-reads the key and login flag from ShareManager, requests the store info on an IO
 * thread and, back on the main thread, fills the views and mIs_favorate when the response code is
 * 200. onClick uses mGetlogin and mIs_favorate from the last load to pick login, add or remove,
 * and every subscription is kept in mDisposables, which onDestroy clears.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ShopIntroduce;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * 店铺介绍
 */
public class ShopIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private ImageView mImg;
    private TextView mShopName;
    private TextView mZiying;
    private TextView mCollect;
    private TextView mFans;
    private TextView mUpShopTime;
    private TextView mIndustryCommodity;
    private TextView mIpone;
    private TextView mManner;
    private Retrofit retrofit;
    private ApiService apiService;
    private ShareManager mShareManager;
    /**
     * Key from the last initzhanshi call; it is sent with the store info request and with both
     * favorite requests.
     */
    private String mGetkey;
    /**
     * Login flag from the last initzhanshi call; false sends a favorite tap to LoginActivity.
     */
    private boolean mGetlogin;
    /**
     * Read once in init from the "store_id" extra and reused for every request.
     */
    private String mStore_id;
    /**
     * Favorite state from the last code-200 response; it picks the label and which request a tap
     * sends, and keeps its old value when a load fails.
     */
    private boolean mIs_favorate;
    /**
     * Holds each request's Disposable so onDestroy can dispose them all at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_introduce;
    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mImg = (ImageView) findViewById(R.id.img);
        mShopName = (TextView) findViewById(R.id.shop_name);
        mZiying = (TextView) findViewById(R.id.ziying);
        mCollect = (TextView) findViewById(R.id.collect);
        mCollect.setOnClickListener(this);
        mFans = (TextView) findViewById(R.id.fans);
        mUpShopTime = (TextView) findViewById(R.id.up_shop_time);
        mIndustryCommodity = (TextView) findViewById(R.id.industry_commodity);
        mIpone = (TextView) findViewById(R.id.ipone);
        mManner = (TextView) findViewById(R.id.manner);

        // ApiService is created once per activity from the shared Retrofit instance, and all three
        // requests below go through it.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        //初始化所有数据存储
        mShareManager = new ShareManager(this);
        //传过来的id
        mStore_id = getIntent().getStringExtra("store_id");
        initzhanshi();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen (such as login) reloads the login state and store info.
        initzhanshi();
    }

    //初始化数据
    private void initzhanshi() {
        try {
            // Key and login flag are re-read from ShareManager on each call rather than cached
            // from init.
            mGetkey = ShareManager.getkey();
            mGetlogin = ShareManager.getlogin();

            Map<String, String> params = new HashMap<>();
            params.put("store_id", mStore_id);
            params.put("key", mGetkey);

            // Network work runs on the IO scheduler and callbacks on the main thread, so onNext
            // can touch views directly.
            apiService.getShopIntroduce(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopIntroduce>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding the Disposable lets onDestroy cancel a request still in
                            // flight.
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ShopIntroduce value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            int code = value.getCode();
                            // Any other code leaves the views and mIs_favorate as they were.
                            if (code == 200) {

                                ShopIntroduce.DatasBean.StoreInfoBean store_info = value.getDatas().getStore_info();

                                // The avatar is fitted to a 300 by 300 pixel target with corners
                                // rounded at radius 10 before it goes into mImg.
                                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                                        .override(300, 300);
                                //解决圆角问题
                                Glide.with(ShopIntroduceActivity.this).load(store_info.getStore_avatar()).apply(options).into(mImg);
                                mShopName.setText(store_info.getStore_name());
                                // The count is followed by the fans label; a count of 12 shows
                                // "12粉丝".
                                mFans.setText(store_info.getStore_collect()+"粉丝");
                                mUpShopTime.setText(store_info.getStore_time_text());
                                mIndustryCommodity.setText(store_info.getStore_zy());
                                mIpone.setText(store_info.getStore_phone());
                                mIs_favorate = store_info.isIs_favorate();
                                // The label follows the server's state: true shows the collected
                                // text, false the plain collect text.
                                if (mIs_favorate){
                                    mCollect.setText("已收藏");
                                }else {
                                    mCollect.setText("收藏");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP and timeout errors get a message; any other error logs an
                            // empty one, and the screen stays unchanged.
                            String errorMsg = "";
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
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing are logged and written through
            // MedexHelperError instead of crashing the screen.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.collect:
                // Uses the login flag from the last load, not the current ShareManager value;
                // coming back from LoginActivity triggers onRestart, which reloads it.
                if (mGetlogin) {
                    // With mIs_favorate true the remove request is sent; on code 200 initzhanshi
                    // reloads, and the label shows whatever state the server then reports.
                    if (mIs_favorate){
                        initdeleCollect();
                    }else {
                        initCollect();
                    }
                } else {
                    // The store screen stays beneath LoginActivity, so returning to it runs
                    // onRestart and a fresh load.
                    startActivity(new Intent(this, LoginActivity.class));
                }
        }
    }
    //取消收藏
    private void initdeleCollect() {
        try {
            // Sends the key and store id from the last load; mIs_favorate itself is not flipped
            // here.
            Map<String, String> params = new HashMap<>();
            params.put("key", mGetkey);
            params.put("store_id", mStore_id);
            apiService.getdelecollect(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("TAG", "onNext: value:" + responseBody.toString());
                            try {
                                // The body is read once as a string and parsed; a missing or
                                // non-integer "code" throws JSONException, which is only printed.
                                JSONObject jsonObject = new JSONObject(responseBody.string());
                                int code1 = jsonObject.getInt("code");
                                if (code1 == 200) {
                                    // Success reloads the store info, so mIs_favorate and the
                                    // label come from the server; any other code changes nothing.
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
                            // Failure is only logged; the label and mIs_favorate stay as before.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    //添加收藏
    private void initCollect() {
        try {
            Map<String, String> params = new HashMap<>();
            // Same key and store id as the remove request; only the endpoint differs.
            params.put("key", mGetkey);
            params.put("store_id", mStore_id);
            apiService.getaddshopcollect(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("TAG", "onNext: value:" + responseBody.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody.string());
                                int code1 = jsonObject.getInt("code");
                                // On code 200 the store info is reloaded; any other code is
                                // treated as needing login and opens LoginActivity.
                                if (code1 == 200) {
                                    initzhanshi();
                                } else {
                                    startActivity(new Intent(ShopIntroduceActivity.this, LoginActivity.class));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure is only logged, so a failed tap leaves the screen
                            // as it was.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes every tracked request before the views go away, so no late onNext
        // writes to a destroyed screen; the composite itself stays usable.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }
}
