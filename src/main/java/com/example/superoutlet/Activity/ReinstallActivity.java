/*
 * initData keeps the phone number and the captcha from the intent. init binds the views and builds
 * the ApiService. onClick checks the two password entries before findPassword sends everything.
 * findPassword posts phone, captcha, password and client on an IO thread and reads the LoginBean
 * reply on the main thread. Only code 200 leaves the screen, which is then replaced by a new login
 * screen. Other codes and failed calls show a toast and leave the entries in place, so the user
 * can try again.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Bean.LoginBean;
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

/**
 * Last step of password recovery. SubmitActivity hands on the "phone" and the checked SMS
 * "captcha"; the new password, typed twice, goes to find_password with them, and on success the
 * login screen opens.
 */
public class ReinstallActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private EditText mNewPassword;
    private EditText mEnsurePassword;
    private Button mAccomplish;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Both values come only from the intent extras. Nothing on this screen edits them, so the
     * captcha that is sent is always the one handed over, never one typed here.
     */
    private String mPhone;
    private String mCaptcha;

    @Override
    protected int getContentView() {
        return R.layout.activity_reinstall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPhone = getIntent().getStringExtra("phone");
        mCaptcha = getIntent().getStringExtra("captcha");
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mEnsurePassword = (EditText) findViewById(R.id.ensure_password);
        mAccomplish = (Button) findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.accomplish:
                String password = mNewPassword.getText().toString();
                String password1 = mEnsurePassword.getText().toString();
                // The same length rule as registration (VerificationActivity).
                if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(this, "请输入6-20位的密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(password1)) {
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    findPassword(password);
                }
                break;
        }
    }

    private void findPassword(String password) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("phone", mPhone);
            // The captcha goes with the phone so the server can tie the new password to the
            // earlier SMS check.
            params.put("captcha", mCaptcha);
            params.put("password", password);
            params.put("client", "android");
            apiService.getfindpassword(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LoginBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(LoginBean value) {
                            Log.e("TAG", "onNext: code:" + value.getCode());
                            if (value.getCode() == 200) {
                                Toast.makeText(ReinstallActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                                // The login screen starts before this one finishes, so the user
                                // signs in next with the new password.
                                startActivity(new Intent(ReinstallActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                Toast.makeText(ReinstallActivity.this, value.getDatas().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HttpException and SocketTimeoutException fill errorMsg. Any
                            // other failure leaves it empty, and the toast then falls back to a
                            // generic retry message.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            Toast.makeText(ReinstallActivity.this, errorMsg.isEmpty() ? "网络异常，请稍后重试" : errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built and subscribed come here. They are
            // logged and also passed to MedexHelperError.WriteLog.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
}
