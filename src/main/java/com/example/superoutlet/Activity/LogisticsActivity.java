/*
 * Shows delivery information for one order. init reads the order_id extra, pairs it with the
 * stored key and asks the server through ApiService.orderDeliver. The request runs on an IO thread
 * and its callbacks arrive on the main thread. A response with code 400 carries an error text,
 * which is passed through mHandler into tvErrorInfo; other codes, null responses and failed
 * requests are only logged. onDestroy cancels a pending request and drops queued handler messages.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.LogisticsBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.View.MyCustomTitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class LogisticsActivity extends BaseActivity {

    private static final String TAG = "LogisticsActivity";
    /**
     * Message.what for an error text sent to mHandler; handleMessage acts only on this value.
     */
    public static final int ERROR_INFO=9955;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Kept from onSubscribe so that onDestroy can cancel a request still in flight.
     */
    private Disposable disposable;
    @Bind(R.id.txt_error_info)
    TextView tvErrorInfo;
    protected MyCustomTitleBar mTitleBar;
    private static final int REFESH_VIEW=9966;

    @Override
    protected int getContentView() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null)
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.finishActivity(LogisticsActivity.this);
                }
            });
        // The service proxy is built once per screen from the shared Retrofit instance.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // The request carries the stored session key and the order id from the launching Intent; a
        // missing extra puts null under order_id.
        Map map = new HashMap();
        String order_id=getIntent().getStringExtra("order_id");
        map.put("key", ShareManager.getkey());
        map.put("order_id",order_id);
        loadLogisticInfo(map);
    }

    private void loadLogisticInfo(Map map) {
        try {
            apiService.orderDeliver(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LogisticsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(LogisticsBean value) {
                            Log.e(TAG, "onNext: value:");
                            // A null value ends handling here. Of the other responses, only code
                            // 400 reaches the screen, as the error text inside datas.
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            } else if (value.getCode() == 400){
                                String error=value.getDatas().getError();
                                Message msg=Message.obtain();
                                msg.obj=error;
                                msg.what=ERROR_INFO;
                                // The text goes through mHandler rather than straight to the view,
                                // so it is applied after this callback returns, still on the main
                                // thread.
                                mHandler.sendMessage(msg);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // errorMsg stays empty for errors that are neither HTTP failures nor
                            // timeouts; for an HTTP failure it is the exception's message, which
                            // names the status.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: " + "errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * tvErrorInfo.
     */
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==ERROR_INFO){
                String error= (String) msg.obj;
               tvErrorInfo.setText(error);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops later callbacks from reaching a finished screen,
        // and removeCallbacksAndMessages(null) clears every queued message, including an error
        // text not yet shown.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
