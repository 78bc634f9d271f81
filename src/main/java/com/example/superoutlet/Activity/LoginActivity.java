/*
 * onClick checks the input, and only a non-empty name and password reach login. login posts them
 * with the client name to getlogin on an IO thread and handles the LoginBean reply on the main
 * thread. showTab switches between the login form and the registration container, and it puts a
 * new registration fragment in place on every tap of a registration tab. A 200 code stores the
 * session and closes the screen. Any other code shows the server's error text, and a failed call
 * becomes a toast chosen by the type of the exception.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.LoginBean;
import com.example.superoutlet.Fragment.CommonRehisterFragment;
import com.example.superoutlet.Fragment.PhoneRegisterFragment;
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
 * Login by user name or mobile and password. Success stores the key and the login flag, sends the
 * refresh broadcast the Me tab listens to and closes. The two other tabs host the phone and the
 * common registration forms, which close this screen themselves when they succeed.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * Each view is bound in init. Only the back button, the three tabs, the login button and the
     * forgot-password button get click listeners; the form, the container and the two fields are
     * only shown, hidden or read later.
     */
    private ImageView mGetBack;
    private TextView mTabLogin;
    private TextView mTabPhone;
    private TextView mTabCommon;
    private LinearLayout mLoginForm;
    private FrameLayout mRegisterFl;
    private EditText mLoginName;
    private EditText mLoginPassword;
    private Button mBtLogin;
    private Button mLoginForget;

    /**
     * Set in initData from the shared RetrofitManager instance. login calls apiService directly,
     * so it has to be created before any login tap.
     */
    private Retrofit retrofit;
    private ApiService apiService;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mTabLogin = (TextView) findViewById(R.id.tab_login);
        mTabLogin.setOnClickListener(this);
        mTabPhone = (TextView) findViewById(R.id.tab_phone);
        mTabPhone.setOnClickListener(this);
        mTabCommon = (TextView) findViewById(R.id.tab_common);
        mTabCommon.setOnClickListener(this);
        mLoginForm = (LinearLayout) findViewById(R.id.login_form);
        mRegisterFl = (FrameLayout) findViewById(R.id.register_fl);
        mLoginName = (EditText) findViewById(R.id.login_name);
        mLoginPassword = (EditText) findViewById(R.id.login_password);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
        mLoginForget = (Button) findViewById(R.id.login_forget);
        mLoginForget.setOnClickListener(this);
        // The ShareManager statics must be set before the key is stored.
        new ShareManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.tab_login:
                showTab(mTabLogin);
                break;
            case R.id.tab_phone:
                showTab(mTabPhone);
                break;
            case R.id.tab_common:
                showTab(mTabCommon);
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, Forget_passowordActivity.class));
                break;
            case R.id.bt_login:
                // The name is trimmed so spaces around it are not sent. The password is taken
                // exactly as typed, spaces included.
                String name = mLoginName.getText().toString().trim();
                String password = mLoginPassword.getText().toString();
                // An empty field is refused here, before anything is sent.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入用户名或手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    login(name, password);
                }
                break;
        }
    }

    /**
     * Shows the login form for the login tab, otherwise the registration form of the tapped tab.
     */
    private void showTab(TextView tab) {
        // Each tab compares itself with the tapped tab, so exactly one tab turns red1 and the
        // other two turn black. Tapping the login tab again only repaints the same state.
        mTabLogin.setTextColor(getResources().getColor(tab == mTabLogin ? R.color.red1 : R.color.black));
        mTabPhone.setTextColor(getResources().getColor(tab == mTabPhone ? R.color.red1 : R.color.black));
        mTabCommon.setTextColor(getResources().getColor(tab == mTabCommon ? R.color.red1 : R.color.black));
        if (tab == mTabLogin) {
            mLoginForm.setVisibility(View.VISIBLE);
            mRegisterFl.setVisibility(View.GONE);
        } else {
            mLoginForm.setVisibility(View.GONE);
            mRegisterFl.setVisibility(View.VISIBLE);
            // replace removes whatever fragment is in register_fl and adds a new instance.
            // Switching between the two registration tabs, or tapping the same one again,
            // therefore starts that form empty.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.register_fl, tab == mTabPhone ? new PhoneRegisterFragment() : new CommonRehisterFragment())
                    .commit();
        }
    }

    /**
     * The credentials go out as a field map with client "android". The request runs on
     * Schedulers.io, and the callbacks run on the main thread because they show toasts and close
     * the activity.
     */
    private void login(String name, String password) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("username", name);
            map.put("password", password);
            map.put("client", "android");
            apiService.getlogin(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LoginBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(LoginBean value) {
                            Log.e(TAG, "onNext: code:" + value.getCode());
                            // Only code 200 counts as success. Any other code keeps the screen
                            // open, with the typed name and password, and shows the error text
                            // that the server sent in datas.
                            if (value.getCode() == 200) {
                                // Stored the way the registration forms do: the key first, then
                                // the flag, then the refresh broadcast, locally and system-wide.
                                ShareManager.setkey(value.getDatas().getKey());
                                ShareManager.setlogin(true);
                                // The action and the "refresh" extra are what the Me tab's
                                // receiver reacts to. The same intent is sent through the local
                                // broadcast manager and also as an ordinary system broadcast.
                                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                intent.putExtra("data", "refresh");
                                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                                sendBroadcast(intent);
                                AppManager.finishActivity(LoginActivity.this);
                            } else {
                                Toast.makeText(LoginActivity.this, value.getDatas().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // A Retrofit HttpException means the server answered with a
                            // non-success status, and its message carries that status. A timeout
                            // and every other failure get fixed texts, so errorMsg is never empty
                            // when the toast shows.
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            } else {
                                errorMsg = "网络连接失败";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built and subscribed land here. Failures
            // of the call itself arrive in onError instead.
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }
}
