/*
 * Binds a phone number to the account through a two-step server exchange, using the account key
 * read from ShareManager. Tapping the send button posts the typed mobile number to
 * getphone_verify. On code 200 the button is hidden, countdown labels appear, and a
 * java.util.Timer posts a message each second to mHandler, which counts mSms_time down on the main
 * thread. Tapping the accomplish button posts the typed code to getphone_verify_ensure. On success
 * it returns to SettingActivity. onDestroy stops the timer and clears queued messages, so no tick
 * reaches the views after the screen is gone.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Base.ShareManager;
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

/**
 * 验证手机
 */

public class VerifyphoneActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TAG";

    private ImageView mGetBack;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Account key from ShareManager, sent as the "key" parameter with both requests.
     */
    private String mMyName;
    /**
     * Holds the mobile number entered by the user, despite the field name; its text goes out as
     * "mobile".
     */
    private EditText mChangePassword;
    private Button mGetrehister;
    private TextView mAwait;
    private TextView mAwait2;
    private TextView mNewGet;
    /**
     * Drives the once-per-second countdown ticks; it is replaced on each successful send, and the
     * old one is cancelled first.
     */
    private Timer mTimer;
    /**
     * Seconds left before another code can be requested; it starts from the server's sms_time and
     * is decremented once per tick by mHandler.
     */
    private int mSms_time;
    private Button mAccomplish;
    private EditText mEdVerify;
    private TextView mAwait3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyphone);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Passing null drops every pending tick message, so a message queued just before the timer
        // was cancelled cannot update views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mChangePassword = (EditText) findViewById(R.id.Change_password);
        mAwait3 = (TextView) findViewById(R.id.await3);
        mAwait2 = (TextView) findViewById(R.id.await2);
        mAwait = (TextView) findViewById(R.id.await);
        mNewGet = (TextView) findViewById(R.id.new_get);
        mGetrehister = (Button) findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);
        mEdVerify = (EditText) findViewById(R.id.ed_verify);
        mAccomplish = (Button) findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        //获取到key的值
        ShareManager shareManager = new ShareManager(this);
        // Read once at startup; if the stored key changes later, this screen keeps using the old
        // value until it is recreated.
        mMyName = shareManager.getkey();
        initListener();
    }

    private void initListener() {
        TextChange textChange = new TextChange();

        mChangePassword.addTextChangedListener(textChange);

        mEdVerify.addTextChangedListener(textChange);

    }

    /**
     * One instance watches both input fields, and each edit re-checks both of them, so the button
     * state always reflects the current pair of values.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The accomplish button is enabled and shown in the active style only while both the
            // number and the code are non-empty; clearing either field disables it again.
            if (mChangePassword.length() > 0 && mEdVerify.length() > 0) {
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
            case R.id.get_back:
                // Going back explicitly restarts SettingActivity and then finishes this screen,
                // instead of relying on the back stack.
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            case R.id.getrehister:
                String changePassword = mChangePassword.getText().toString();
                loadData(changePassword);
                break;
            case R.id.accomplish:
                String edVerify = mEdVerify.getText().toString();
                initensure(edVerify);
                break;
        }
    }

    /**
     * Submits the entered code. On a non-200 reply it reads the error text from the "datas" object
     * and shows it. A JSON or IO failure while reading the body is only printed, so the user sees
     * no message in that case.
     */
    private void initensure(String edVerifys) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            map.put("auth_code", edVerifys);

            apiService.getphone_verify_ensure(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            try {
                                // The raw body is read with string(), which consumes the stream,
                                // so the body can be parsed only once here.
                                JSONObject jsonObject = new JSONObject(value.string());
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    Toast.makeText(VerifyphoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(VerifyphoneActivity.this, SettingActivity.class));
                                    finish();
                                } else {
                                    // On failure, "datas" is parsed as a JSON string into
                                    // ChangePhoneBean, so the server must send an object with an
                                    // error field there.
                                    String datas = jsonObject.getString("datas");
                                    Gson gson = new Gson();
                                    ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);
                                    String error = changePhoneBean.getError();
                                    Toast.makeText(VerifyphoneActivity.this, error, Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An HttpException contributes its own message and a timeout gets a
                            // fixed text; any other error leaves this empty, which triggers the
                            // generic retry toast below.
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {   //  连接超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            Toast.makeText(VerifyphoneActivity.this, errorMsg.isEmpty() ? "绑定失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();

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
     * Created while the activity is being constructed on the main thread, so ticks sent from the
     * Timer thread are handled on the UI thread, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check runs before the decrement. With sms_time = 3, ticks one to four show 3, 2,
            // 1 and 0. Tick five sees -1, so it stops the timer and restores the send button.
            if (mSms_time < 0) {
                mTimer.cancel();
                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNewGet.setVisibility(View.GONE);
            } else {
                mAwait2.setText("" + mSms_time);
            }
            // The value keeps falling after the stop branch, so a stray message queued before
            // cancel finds it still negative and only repeats the restore.
            mSms_time--;
        }
    };

    /**
     * Requests an SMS code for the typed number. Success switches the screen into countdown mode,
     * while a failure toasts the server's error text and leaves the send button visible.
     */
    private void loadData(String changePassword) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            map.put("mobile", changePassword);

            apiService.getphone_verify(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RehisterBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(RehisterBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            if (value.getCode() == 200) {
                                Toast.makeText(VerifyphoneActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                mGetrehister.setVisibility(View.GONE);
                                mAwait.setVisibility(View.VISIBLE);
                                mAwait2.setVisibility(View.VISIBLE);
                                mAwait3.setVisibility(View.VISIBLE);
                                mNewGet.setVisibility(View.VISIBLE);
                                // The countdown length comes from the server reply rather than a
                                // fixed constant.
                                mSms_time = value.getDatas().getSms_time();
                                // Cancelling the previous timer first keeps only one timer
                                // ticking, so two timers cannot each decrement the same counter.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                mTimer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The TimerTask runs on the Timer's own thread, so it
                                        // posts a message instead of touching views directly.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                };
                                // The first tick comes one second after a successful send, and
                                // further ticks follow every second until the handler cancels the
                                // timer.
                                mTimer.schedule(timerTask, 1000, 1000);
                            } else {
                                // On a non-200 code the server's error text from datas is shown,
                                // and the countdown is not started.
                                Toast.makeText(VerifyphoneActivity.this, value.getDatas().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same classification as in the code submission, but the fallback text
                            // reports a failed send instead of a failed binding.
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {   //  连接超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            Toast.makeText(VerifyphoneActivity.this, errorMsg.isEmpty() ? "发送失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while building or subscribing to the request; errors
            // during the network call arrive through onError instead.
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }


}
