/*
 * Shows the signed-in user's mobile number, requests an SMS verification code for it, runs a
 * countdown before the code can be requested again, and submits the typed code to continue to the
 * new-password screen. initView wires the views and builds the ApiService, then initLogin reads
 * the stored key and fetches the mobile number. Tapping getrehister runs loadData; on success it
 * hides that button, shows the countdown views and starts a Timer. The Timer posts one message per
 * second to mHandler, which updates the count and restores the button once it runs out. Tapping
 * accomplish sends the key and code, and TextChange enables accomplish only while the code field
 * has text.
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
import com.example.superoutlet.Bean.ChangepasswordBean;
import com.example.superoutlet.Bean.RehisterBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.google.gson.Gson;

import io.reactivex.Observable;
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

public class Change_passwordActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mGetBack;

    private TextView mAwait3;
    private TextView mAwait2;
    private TextView mAwait;
    private Button mGetrehister;
    private TextView mIpone;
    /**
     * Holds the code text read from the input at the moment accomplish is tapped; it is sent as
     * auth_code.
     */
    private String mVerify;
    private Button mAccomplish;

    private EditText mChangePasswordVerification;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Key read from ShareManager in initLogin and sent as "key" by every request here, so it is
     * set during onCreate before any click can reach loadData or the submit branch.
     */
    private String mMyName;
    /**
     * Countdown in seconds: seeded from the send-code response and decremented once per handler
     * message.
     */
    private int mSms_time;
    private TextView mNewGet;
    /**
     * Created afresh on each successful send; a null value means no countdown has been started
     * yet.
     */
    private Timer mTimer;
    /**
     * Created on the main thread without a Looper argument, so it binds to the main looper and
     * handleMessage runs on the UI thread. This is why the Timer task, which runs on the Timer's
     * own thread, only posts here and does not touch views itself.
     */
    Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example with sms_time 3: ticks one to four show 3, 2, 1 and 0. On the fifth tick the
            // value is -1, so the timer stops and the send button returns about five seconds
            // (sms_time + 2) after the send succeeded.
            if (mSms_time < 0) {
                mTimer.cancel();
                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNewGet.setVisibility(View.GONE);
            } else {
                mAwait2.setText(mSms_time + "");
            }
            // The count drops only after it is shown, so the first tick displays the server's full
            // count.
            mSms_time--;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the timer exists only after a successful send.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops ticks already queued, so handleMessage never runs against the views of a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mGetBack = findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mIpone = findViewById(R.id.ipone);
        mAwait3 = findViewById(R.id.await3);
        mAwait2 = findViewById(R.id.await2);
        mAwait = findViewById(R.id.await);
        mGetrehister = findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);
        mAccomplish = findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);
        mChangePasswordVerification = findViewById(R.id.ChangePasswordVerification);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mNewGet = findViewById(R.id.new_get);
        // Must follow the ApiService setup above because initLogin issues its request immediately.
        initLogin();
        initListener();
    }

    private void initLogin() {
        ShareManager shareManager = new ShareManager(this);
        mMyName = shareManager.getkey();
        try {
            Observable<ChangepasswordBean> changepassword = apiService.getChangepassword(mMyName);
            changepassword //请求放在 io 线程，处理结果放在主线程
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ChangepasswordBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ChangepasswordBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Any code other than 200 is treated as not signed in and opens
                            // LoginActivity, while this activity stays open.
                            if (value.getCode() == 200) {
                                mIpone.setText(value.getDatas().getMobile());
                            } else {
                                startActivity(new Intent(Change_passwordActivity.this, LoginActivity.class));

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged; the number view keeps its layout text.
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
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }

    }

    private void initListener() {
        TextChange textChange = new TextChange();
        mChangePasswordVerification.addTextChangedListener(textChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                startActivity(new Intent(this, SettingActivity.class));
                finish();
                break;
            case R.id.getrehister:
                loadData();
                break;
            case R.id.accomplish:
                mVerify = mChangePasswordVerification.getText().toString();
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", mMyName);
                    params.put("auth_code", mVerify);
                    Observable<ResponseBody> changepassenser = apiService.getChange_password_ensure(params);
                    changepassenser //请求放在 io 线程，处理结果放在主线程
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    Log.e("TAG", "onSubscribe: ");
                                }

                                @Override
                                public void onNext(ResponseBody value) {
                                    try {
                                        // string() reads the whole body into one string, which is
                                        // then parsed as JSON.
                                        JSONObject jsonObject = new JSONObject(value.string());
                                        // On success the ensure screen opens and this one
                                        // finishes, so Back from there does not return to code
                                        // entry.
                                        if (jsonObject.getInt("code") == 200) {
                                            startActivity(new Intent(Change_passwordActivity.this, Change_password_ensureActivity.class));
                                            finish();

                                        } else {
                                            // On failure the "datas" object carries the error
                                            // text, which Gson maps into ChangePhoneBean to read
                                            // getError().
                                            String datas = jsonObject.getString("datas");
                                            //解析error
                                            Gson gson = new Gson();
                                            ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);
                                            String error = changePhoneBean.getError();
                                            Toast.makeText(Change_passwordActivity.this, error, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        // A body that cannot be read or parsed is only printed,
                                        // with no message shown to the user.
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
                                    }
                                    Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                                    // The toast shows one fixed failure text whatever kind of
                                    // error arrived.
                                    Toast.makeText(Change_passwordActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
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

                break;
        }
    }

    private void loadData() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key", mMyName);
            Observable<RehisterBean> change_password = apiService.getChange_password_verify(params);
            change_password //请求放在 io 线程，处理结果放在主线程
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
                            if (value.getCode() == 200) {
                                Toast.makeText(Change_passwordActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

                                mGetrehister.setVisibility(View.GONE);
                                mAwait.setVisibility(View.VISIBLE);
                                mAwait2.setVisibility(View.VISIBLE);
                                mAwait3.setVisibility(View.VISIBLE);
                                mNewGet.setVisibility(View.VISIBLE);
                                // Seeds the countdown that mHandler reads on each tick.
                                mSms_time = value.getDatas().getSms_time();
                                // Stops any earlier countdown first; otherwise a second send would
                                // leave two timers both decrementing mSms_time, making it count
                                // down twice as fast.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                mTimer = new Timer();
                                TimerTask mTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        //每一秒循环一次
                                        mHandler.sendEmptyMessage(1);
                                    }
                                };
                                // First tick after one second, then one tick every second until
                                // handleMessage cancels the timer.
                                mTimer.schedule(mTimerTask, 1000, 1000);


                            } else {
                                // Non-200 replies carry their error text in datas, which is shown
                                // as is.
                                Toast.makeText(Change_passwordActivity.this, value.getDatas().getError(), Toast.LENGTH_SHORT).show();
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
                            // Falls back to a generic text when errorMsg is empty, that is, when
                            // the error was neither an HttpException nor a SocketTimeoutException.
                            Toast.makeText(Change_passwordActivity.this, errorMsg.isEmpty() ? "发送失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();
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

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty code enables submission; no length or format check is made here.
            if (mChangePasswordVerification.length() > 0) {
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
}
