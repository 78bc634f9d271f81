/*
 * Final step of a registration flow: it takes the phone number and SMS code from the previous
 * screen, lets the user enter a password and submits all three. The password field's watcher
 * enables the submit button, the click handler checks the length, and the request runs on the IO
 * scheduler with its result handled on the main thread as a toast. Nothing in this file leaves the
 * screen after a successful registration, and login_three opens the login screen without finishing
 * this one.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class VerificationActivity extends BaseActivity implements View.OnClickListener{

    private Retrofit retrofit;
    private ApiService apiService;
    private Button mAccomplish;
    private Button mLoginThree;
    private CheckBox mSevenDays;
    private String mUsername;
    /**
     * SMS code entered on the previous screen, sent back unchanged with the password.
     */
    private String captcha;
    private EditText mVerification_password;
    private String mPossword1;

    @Override
    protected int getContentView() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mLoginThree = findViewById(R.id.login_three);
        mLoginThree.setOnClickListener(this);
        mSevenDays = findViewById(R.id.seven_days);
        mVerification_password = findViewById(R.id.verification_password);
        mAccomplish = findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);

        Intent intent = getIntent();
        // Read under the keys username and captcha; a missing extra leaves the field null.
        mUsername = intent.getStringExtra("username");
        captcha = intent.getStringExtra("captcha");
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        initListener();
    }
    private void initListener() {
        TextChange textChange= new TextChange();
        mVerification_password.addTextChangedListener(textChange);
    }
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Red when there is any input and pale grey when empty; the button is disabled in the
            // grey state, so an empty password cannot be submitted.
            if (mVerification_password.length() > 0 ) {
                mAccomplish.setBackgroundColor(Color.parseColor("#FF0000"));
                mAccomplish.setEnabled(true);
            } else {
                mAccomplish.setBackgroundColor(Color.parseColor("#EEEEEE"));
                mAccomplish.setEnabled(false);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_three:
                // This screen is not finished, so going back from the login screen returns here.
                startActivity(new Intent(VerificationActivity.this,LoginActivity.class));
                break;
            case R.id.accomplish:
                mPossword1 = mVerification_password.getText().toString();
                // Bounds are inclusive: 6 and 20 characters are sent, while 5 or 21 only show the
                // length toast.
                if (mPossword1.length() >= 6 && mPossword1.length() <= 20) {
                    try {
                        // The map keys become the request's parameter names; phone is filled from
                        // the username extra.
                        Map<String, String> params = new HashMap<>();
                            params.put("phone", mUsername);
                            params.put("password", mPossword1);
                            params.put("captcha", captcha);
                        apiService.getRehieter_ultimately(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<LoginBean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        Log.e("TAG", "onSubscribe: ");
                                    }

                                    @Override
                                    public void onNext(LoginBean value) {
                                        Log.e("TAG", "onNext: value:" + value.toString());
                                        // A 200 code only shows a success toast; any other code
                                        // shows the server's error text from datas.
                                        if (value.getCode() == 200){
                                            Toast.makeText(VerificationActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                                        }else {
                                            Toast.makeText(VerificationActivity.this,value.getDatas().getError(),Toast.LENGTH_SHORT).show();
                                        }


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // An error that is neither an HTTP error nor a timeout
                                        // leaves the message empty, and the toast falls back to
                                        // the generic registration-failed text.
                                        String errorMsg = "";
                                        if (e instanceof HttpException) {
                                            errorMsg = ((HttpException) e).getMessage();
                                        } else if (e instanceof SocketTimeoutException) {
                                            errorMsg = "服务器响应超时";
                                        }
                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                        Toast.makeText(VerificationActivity.this, errorMsg.isEmpty() ? "注册失败" : errorMsg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.e("TAG", "onComplete: ");
                                    }
                                });
                    } catch (Exception e) {
                        // Only failures raised while building or subscribing land here; they are
                        // logged and written through MedexHelperError, with nothing shown to the
                        // user.
                        Log.e("TAG", "loadData: " + e.toString());
                        MedexHelperError.WriteLog("TAG", e.toString());
                    }
                } else {

                        Toast.makeText(this,"请输入6-20位的密码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
