/*
 * Second step of a phone-verification flow: it requests an SMS code for the number received in the
 * ipone extra, counts down until a new code may be requested, and checks the code the user types.
 * init() wires the views and fires the first request at once. Each successful request seeds mTime
 * from the server and restarts a Timer whose ticks are posted to mHandler, which updates the
 * countdown on the main thread and restores the resend button when it runs out. A six-character
 * code is sent with the phone number, and on a 200 reply ReinstallActivity is opened with both
 * values.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.RehisterBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class SubmitActivity extends BaseActivity implements View.OnClickListener{
    private TextView mAwait;
    private TextView mAwait2;
    private TextView mAwait3;
    private TextView mNew_get;
    private TextView mIpone;
    private Button mAccomplish;
    private Button mGetrehister;
    private Button mLogin_three;
    private EditText mVerification_code;

    private Retrofit retrofit;
    private ApiService apiService;
    private String mIpone2;
    private String mVerification_code1;
    /**
     * Only one Timer is kept; itittime() replaces it and onDestroy() cancels it.
     */
    private Timer mTimer;
    /**
     * Seconds left in the countdown, set from the server's sms_time and read and decremented only
     * on the main thread.
     */
    private int mTime;
    //计时（倒计时）
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the Handler was created there. The check comes
            // before the decrement, so mTime = 3 shows 3, 2, 1, 0 on four ticks, and the fifth
            // tick, at -1, cancels the Timer and swaps the countdown views back for the resend
            // button.
            if (mTime<0){
                mTimer.cancel();
                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNew_get.setVisibility(View.GONE);
            }else {
                mAwait2.setText(mTime+"");
            }
            // Keeps decreasing after the cancel, so a tick already queued at that moment only
            // hides the same views again.
            mTime--;
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_submit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mAwait2 = findViewById(R.id.await2);
        mAwait = findViewById(R.id.await);
        mAwait3 = findViewById(R.id.await3);
        mNew_get = findViewById(R.id.new_get);
        mIpone = findViewById(R.id.ipone);
        mAccomplish = findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);
        mGetrehister = findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);
        mLogin_three = findViewById(R.id.login_three);
        mLogin_three.setOnClickListener(this);
        mVerification_code = findViewById(R.id.verification_code);
        // The Retrofit instance comes from a shared manager; ApiService supplies the two calls
        // used on this screen.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        // The phone number arrives under the extra key ipone, and the first code is requested as
        // soon as the screen is built.
        mIpone2 = getIntent().getStringExtra("ipone");
        mIpone.setText(mIpone2);
        getver(mIpone2);
        initListener();
    }
    /**
     * This is only reached after a successful send. Any Timer still running is cancelled before
     * the new one starts.
     */
    private void itittime() {
        // The reverse of the Handler's end state: the resend button hides while the countdown
        // labels show.
        mGetrehister.setVisibility(View.GONE);
        mAwait.setVisibility(View.VISIBLE);
        mAwait2.setVisibility(View.VISIBLE);
        mAwait3.setVisibility(View.VISIBLE);
        mNew_get.setVisibility(View.VISIBLE);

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
            // First tick after one second, then every second. The TimerTask runs on the Timer's
            // own thread, so it only posts a message and leaves all view work to mHandler.
            mTimer.schedule(timerTask, 1000, 1000);

    }
    @Override
    protected void onDestroy() {
        // Stopping the Timer and clearing queued messages keeps ticks from touching views after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void initListener() {
        TextChange textChange= new TextChange();
        mVerification_code.addTextChangedListener(textChange);
    }
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty input enables the button; the exact length is checked only when it is
            // pressed.
            if (mVerification_code.length() > 0 ) {
                mAccomplish.setBackgroundResource(R.drawable.bt_break2);
                mAccomplish.setTextColor(Color.WHITE);
                mAccomplish.setEnabled(true);
            } else {
                mAccomplish.setBackgroundResource(R.drawable.bt_break1);
                mAccomplish.setTextColor(Color.BLACK);
                mAccomplish.setEnabled(false);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getrehister:
                // Requests a new code; on success the countdown restarts from the server's value.
                getver(mIpone2);
                break;
            case R.id.accomplish:
                mVerification_code1 = mVerification_code.getText().toString();
                // Exactly six characters are needed: "12345" or "1234567" only shows the six-digit
                // toast and sends nothing.
                if ( mVerification_code.getText().toString().length() == 6) {
                    try {
                        // The request runs on the IO scheduler and the observer methods run on the
                        // main thread, so they may touch views directly.
                        apiService.getRehieter_next2(mIpone2, mVerification_code1)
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
                                            // The body can be read only once, through string(). A
                                            // code of 200 leads on to ReinstallActivity; any other
                                            // code has its datas text parsed by Gson and its error
                                            // shown. Read or parse failures are only printed, so
                                            // the user sees nothing.
                                            JSONObject myjson = new JSONObject(value.string());
                                            if (myjson.getInt("code") == 200){
                                                Intent intent = new Intent(SubmitActivity.this,ReinstallActivity.class);
                                                intent.putExtra("phone",mIpone2);
                                                intent.putExtra("captcha",mVerification_code1);
                                                startActivity(intent);
                                            }else {
                                                String datas = myjson.getString("datas");
                                                ChangePhoneBean s = new Gson().fromJson(datas, ChangePhoneBean.class);
                                                String error = s.getError();
                                                Toast.makeText(SubmitActivity.this, error, Toast.LENGTH_SHORT).show();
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
                                        // Picks the text to show: the HTTP exception's message, a
                                        // timeout text, or, for any other error such as a refused
                                        // connection, an empty string that the toast replaces with
                                        // a generic network-failure text.
                                        if (e instanceof HttpException) {
                                            errorMsg = ((HttpException) e).getMessage();
                                        } else if (e instanceof SocketTimeoutException) {
                                            errorMsg = "服务器响应超时";
                                        }
                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                        Toast.makeText(SubmitActivity.this, errorMsg.isEmpty() ? "网络连接失败" : errorMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.e("TAG", "onComplete: ");
                                    }
                                });
                    } catch (Exception e) {
                        // Only exceptions thrown while building or subscribing to the request land
                        // here; failures during the call reach onError instead.
                        Log.e("TAG", "loadData: " + e.toString());
                        MedexHelperError.WriteLog("TAG", e.toString());
                    }
                } else {

                 Toast.makeText(this,"手机验证码是六位",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.login_three:
                // finish() removes this screen, so going back from the login screen does not
                // return here.
                startActivity(new Intent(SubmitActivity.this,LoginActivity.class));
                finish();
                break;

        }
    }

    /**
     * 获取验证码
     * @param phone 手机号
     */
    private void getver(String phone){
        try {
            // Called once from init() and again from the resend button. On a 200 reply the
            // server's sms_time starts a fresh countdown; otherwise its error text is shown and
            // the countdown state is left as it was.
            apiService.getforgetpassoword_next(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RehisterBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(RehisterBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            if (value.getCode() == 200){
                                ToastUtil.getInstance().showToast(SubmitActivity.this, "发送成功");
                                mTime = value.getDatas().getSms_time();
                                itittime();
                            }else {
                                Toast.makeText(SubmitActivity.this,value.getDatas().getError(),Toast.LENGTH_SHORT).show();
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
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            // Same message choice as in the code check: an unrecognised error
                            // gives an empty string, so the generic text is shown.
                            Toast.makeText(SubmitActivity.this, errorMsg.isEmpty() ? "网络连接失败" : errorMsg, Toast.LENGTH_SHORT).show();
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

}
