/*
 * Shows the signed-in user's point log and point total. init binds the views, builds an ApiService
 * from the shared Retrofit instance and reads the stored key from ShareManager. It then fires two
 * requests in turn: getMyIntegral for the log list, then getMeProper through initdata for the
 * total. Both run on the io scheduler and deliver on the main thread, and each subscription goes
 * into mDisposables, which onDestroy clears. Only responses whose code is 200 change the screen;
 * failures are only logged.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.superoutlet.Adapter.MyIntegralAdapter;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.MeProperBean;
import com.example.superoutlet.Bean.MyIntegralBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private TextView mPredepoit;
    private RecyclerView mMyintegralRv;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Collects the Disposables of both requests so onDestroy can cancel them together; clear()
     * disposes them and leaves the container usable.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Session key read from ShareManager in init and sent as "key" with both requests, so it must
     * be set before either request is built.
     */
    private String mGetkey;
    private ShareManager mShareManager;
    /**
     * Sent as "curpage"; nothing here changes it, so every request asks for page 1.
     */
    private int mCurPage = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests before the base teardown, so a late onNext cannot touch the
        // views of a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mPredepoit = (TextView) findViewById(R.id.predepoit);
        mMyintegralRv = (RecyclerView) findViewById(R.id.myintegral_rv);
        // apiService is created here and reused by initdata, so init must run before initdata.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(this);
        mGetkey = mShareManager.getkey();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key",mGetkey);
            map.put("curpage",""+mCurPage);
            // With mCurPage at 1 the request carries key=stored key, curpage="1" and page="10".
            map.put("page","10");
            // subscribeOn moves the network call to the io pool, and observeOn returns results to
            // the main thread, which the RecyclerView calls in onNext need.
            apiService.getMyIntegral(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MyIntegralBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(MyIntegralBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // The code field in the body decides success, not the HTTP status; any
                            // other code leaves the list empty with no message.
                            if (value.getCode()==200){
                                List<MyIntegralBean.DatasBean.LogListBean> log_list = value.getDatas().getLog_list();
                                MyIntegralAdapter myIntegralAdapter = new MyIntegralAdapter(log_list);
                                // Layout manager, divider and adapter are set only once data
                                // arrives, so the RecyclerView has none of them until then.
                                mMyintegralRv.setLayoutManager(new LinearLayoutManager(MyIntegralActivity.this));
                                mMyintegralRv.addItemDecoration(new DividerItemDecoration(MyIntegralActivity.this, DividerItemDecoration.VERTICAL));
                                mMyintegralRv.setAdapter(myIntegralAdapter);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stays empty for errors other than HTTP and timeout, so those log
                            // only the prefix.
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
            // Catches only failures thrown while building and subscribing; errors during the
            // request arrive in onError instead.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG",e.toString());
        }
        // Starts the second request right after the first is subscribed; the two run at once and
        // may finish in either order.
        initdata();
    }

    /**
     * Requests the property data limited to the "point" field and puts it in mPredepoit, reusing
     * the key, service and disposables set in init.
     */
    private void initdata() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key",mGetkey);
            map.put("fields","point");
            apiService.getMeProper(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MeProperBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(MeProperBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            if (value.getCode()==200){
                                // The point figure is shown bare, while MyPropertyActivity appends
                                // a unit to the same value.
                                mPredepoit.setText(value.getDatas().getPoint());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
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
    public void onClick(View v) {
        // Only the back button is handled, and it closes this screen.
        switch (v.getId()){
            case R.id.get_back:
                finish();
                break;
        }
    }
}
