/*
 * Confirms a change to the account's bound phone number with an SMS code. On start it reads the
 * stored key, asks the server for the bound mobile and shows it. Tapping the code button calls
 * loadData, which requests an SMS and, on success, replaces the button with a countdown: a Timer
 * posts a tick to mHandler once a second. Typing in the code field enables the confirm button, and
 * tapping it copies the text into mS1 for amendphone to send with the key. All three requests go
 * through Retrofit with RxJava, run on the io scheduler and deliver results on the main thread.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.Binding_phoneBean;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.RehisterBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class Amend_phoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private TextView mIpone;
    private EditText mChangePassword;
    private Button mGetrehister;
    private Button mAccomplish;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Account key read from ShareManager in init and sent as "key" in all three requests.
     */
    private String mMyName;
    private String mPhone;
    private TextView mAwait2;
    private TextView mAwait;
    private TextView mAwait3;
    private TextView mNew_get;
    /**
     * Seconds left in the countdown. It is seeded from the server's sms_time and lowered by one on
     * each mHandler tick, and it goes negative to end the countdown.
     */
    private int mSms_time;
    /**
     * At most one timer is live: loadData cancels the previous one before replacing it, and
     * onDestroy cancels it.
     */
    private Timer mTimer;
    /**
     * Code text captured on the confirm click. amendphone accepts it only when it is exactly six
     * characters long.
     */
    private String mS1;

    @Override
    protected int getContentView() {
        return R.layout.activity_amend_phone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and dropping queued ticks keeps mHandler from touching views after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Receives the ticks that the Timer thread sends, so that view updates run on the main thread
     * where this activity and its Handler are created. It shows the current value, then decrements
     * it. Example: with sms_time 3 the first four ticks show 3, 2, 1 and 0. The fifth tick sees
     * -1, cancels the timer, brings back the code button and hides the countdown views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSms_time < 0) {
                mTimer.cancel();
                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNew_get.setVisibility(View.GONE);
            } else {
                mAwait2.setText(mSms_time+"");
            }
            mSms_time--;
        }
    };

    @Override
    protected void init() {
        //返回
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        //手机号
        mIpone = (TextView) findViewById(R.id.ipone);
        //输入验证码
        mChangePassword = (EditText) findViewById(R.id.Change_password);
        //获取验证码
        mGetrehister = (Button) findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);
        //确定
        mAccomplish = (Button) findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);
        mAwait2 = (TextView) findViewById(R.id.await2);
        mAwait = (TextView) findViewById(R.id.await);
        mAwait3 = (TextView) findViewById(R.id.await3);
        mNew_get = (TextView) findViewById(R.id.new_get);

        // One ApiService instance serves the initial mobile lookup, the SMS request and the
        // confirmation.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        new ShareManager(Amend_phoneActivity.this);
        mMyName = ShareManager.getkey();
        try {
            final Map<String,String> map = new HashMap<>();
            map.put("key",mMyName);
            // The bound mobile is shown only when the server answers with code 200. Any other code
            // and all errors are only logged, and the text view keeps its layout text.
            apiService.getBinding_phone(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Binding_phoneBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(Binding_phoneBean value) {
                            Log.e("TAG", "onNext: value:"+value.toString());
                            if (value.getCode()==200){
                                mIpone.setText(value.getDatas().getMobile());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            //获取错误信息
                            String errorMsg = "";
                            // Only HTTP errors and timeouts produce a message. Any other failure
                            // logs an empty string.
                            if (e instanceof HttpException) {
                                // 其它错误  如404  500 等
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:"+errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        }catch (Exception e){
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
        initListener();
    }
    private void initListener() {
        TextChange textChange = new TextChange();

        mChangePassword.addTextChangedListener(textChange);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    @Override
    protected void initTheme() {

    }
    class  TextChange implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        //输入后需要改变的内容
        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty input enables the confirm button and styles it as active. An empty
            // field disables it, so an empty code never reaches amendphone. The exact
            // six-character rule is checked later, in amendphone.
            if(mChangePassword.length()>0){
                mAccomplish.setBackgroundResource(R.drawable.bt_break2);
                mAccomplish.setTextColor(0xFFFFFFFF);
                mAccomplish.setEnabled(true);
            }else{
                mAccomplish.setBackgroundResource(R.drawable.bt_break1);
                mAccomplish.setTextColor(0xFF000000);
                mAccomplish.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_back:
                // Returns by opening SettingActivity explicitly and finishing this activity.
                startActivity(new Intent(Amend_phoneActivity.this,SettingActivity.class));
                finish();
                break;
            case R.id.getrehister:
                loadData();
                break;
            case R.id.accomplish:
                // The code is read at click time, so amendphone checks what is in the field at
                // that moment.
                mS1 = mChangePassword.getText().toString();
                amendphone();
                break;

        }
    }

    private void amendphone() {
        // Only the length is checked here. "12345" shows the six-digit hint and sends nothing,
        // while any six characters are sent to the server.
        if (mS1.length() == 6) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("key", mMyName);
                map.put("auth_code", mS1);
                apiService.getChange_phone_ensure(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.e("TAG", "onSubscribe: ");
                            }

                            @Override
                            public void onNext(ResponseBody value) {
                                Log.e("TAG", "onNext: value:" + value.toString());

                                try {
                                    // The raw body is read once with string(), because an OkHttp
                                    // body can be consumed only once. The toString call in the log
                                    // above does not consume it.
                                    JSONObject jsonObject = new JSONObject(value.string());
                                    int code = jsonObject.getInt("code");
                                    // Code 200 counts as success and leads back to
                                    // SettingActivity. Any other code is expected to carry a
                                    // "datas" object with an error text, which is shown as a
                                    // toast. If "datas" is absent, the JSONException is only
                                    // printed by the catch below.
                                    if (code == 200) {
                                        Toast.makeText(Amend_phoneActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(Amend_phoneActivity.this,SettingActivity.class));
                                        finish();
                                    } else {
                                        //获取data
                                        String datas = jsonObject.getString("datas");
                                        Gson gson = new Gson();
                                        ChangePhoneBean bean = gson.fromJson(datas, ChangePhoneBean.class);
                                        String error = bean.getError();
                                        Toast.makeText(Amend_phoneActivity.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                //获取错误信息
                                String errorMsg = "";
                                // Unclassified failures leave errorMsg empty, so the toast falls
                                // back to the generic retry text.
                                if (e instanceof HttpException) {
                                    // 其它错误  如404  500 等
                                    errorMsg = ((HttpException) e).getMessage();
                                } else if (e instanceof SocketTimeoutException) {
                                    errorMsg = "服务器响应超时";
                                }
                                Log.e("TAG", "onError: errorMsg:" + e.getMessage());
                                Toast.makeText(Amend_phoneActivity.this, errorMsg.isEmpty() ? "绑定失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();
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
        }else {
            Toast.makeText(this,"手机验证码是六位",Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Asks the server to send an SMS code. On success the countdown starts. On failure the
     * server's error text or a network message is shown as a toast, and the code button stays
     * visible.
     */
    private void loadData() {
        try {
            final Map<String,String> map = new HashMap<>();
            map.put("key",mMyName);
            apiService.getChange_phone(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RehisterBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(RehisterBean value) {
                            Log.e("TAG", "onNext: value:"+value.toString());
                            if (value.getCode()==200){
                                Toast.makeText(Amend_phoneActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                                mGetrehister.setVisibility(View.GONE);
                                mAwait.setVisibility(View.VISIBLE);
                                mAwait2.setVisibility(View.VISIBLE);
                                mAwait3.setVisibility(View.VISIBLE);
                                mNew_get.setVisibility(View.VISIBLE);
                                // The server decides how many seconds the user waits before the
                                // code button returns.
                                mSms_time = value.getDatas().getSms_time();
                                // Cancelling first means repeated successes never leave two timers
                                // running; two timers would lower mSms_time twice a second.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                mTimer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                };
                                // The first tick comes after one second, then one every second.
                                // The task only posts a message, because views must not be touched
                                // from the Timer's own thread.
                                mTimer.schedule(timerTask,1000,1000);
                            }else {
                                // A non-200 reply carries its error text in datas, and that text
                                // is shown directly.
                                Toast.makeText(Amend_phoneActivity.this,value.getDatas().getError(),Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            //获取错误信息
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                // 其它错误  如404  500 等
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:"+errorMsg);
                            Toast.makeText(Amend_phoneActivity.this, errorMsg.isEmpty() ? "发送失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        }catch (Exception e){
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }
}
