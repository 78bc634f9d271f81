/*
 * Takes the new password twice and, only when both entries are equal, sends them with the stored
 * key to the server. On a 200 code it opens SettingActivity, and otherwise it shows the error text
 * from the reply's "datas" object. A mismatch is reported in a toast and no request is sent. A
 * single TextChange watcher on both fields keeps the next button disabled until both fields
 * contain text.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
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

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class Change_password_ensureActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private Button mNext;
    private EditText mVerificationCode;
    private EditText mEnsureVerification;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Key read from ShareManager once in initView and sent as "key" with the passwords.
     */
    private String mMyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_ensure);
        initView();
    }

    private void initView() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mVerificationCode = (EditText) findViewById(R.id.verification_code);
        mEnsureVerification = (EditText) findViewById(R.id.ensure_verification);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        mGetBack.setOnClickListener(this);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        ShareManager shareManager = new ShareManager(this);
        mMyName = shareManager.getkey();
        initListener();
    }

    private void initListener() {
        TextChange textChange = new TextChange();
        mVerificationCode.addTextChangedListener(textChange);
        // One watcher shared by both fields, so a change in either field re-evaluates the button
        // state from both lengths.
        mEnsureVerification.addTextChangedListener(textChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.next:
                String s = mVerificationCode.getText().toString();
                String s1 = mEnsureVerification.getText().toString();
                // Exact, case-sensitive comparison; for example, "abc" and "abc " differ, so no
                // request is sent.
                if (s.equals(s1)) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("key", mMyName);
                        // Both entries are sent, as password and password1, even though they are
                        // equal by this point.
                        params.put("password", s);
                        params.put("password1", s1);
                        final Observable<ResponseBody> changepassenser = apiService.getpassower_ensure(params);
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
                                        Log.e("TAG", "onNext: value:" + value.toString());
                                        try {
                                            JSONObject jsonObject = new JSONObject(value.string());
                                            if (jsonObject.getInt("code") == 200) {


                                                // Success opens SettingActivity; finish() is not
                                                // called on this activity here.
                                                startActivity(new Intent(Change_password_ensureActivity.this, SettingActivity.class));
                                            } else {
                                                // On failure the "datas" object carries the error
                                                // text, which Gson maps into ChangePhoneBean.
                                                String datas = jsonObject.getString("datas");
                                                //解析error
                                                Gson gson = new Gson();
                                                ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);
                                                String error = changePhoneBean.getError();
                                                Toast.makeText(Change_password_ensureActivity.this, error, Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            // A body that cannot be read or parsed shows a generic
                                            // failure toast.
                                            e.printStackTrace();
                                            Toast.makeText(Change_password_ensureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Change_password_ensureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        String errorMsg = "";
                                        if (e instanceof HttpException) {
                                            errorMsg = ((HttpException) e).getMessage();
                                        } else if (e instanceof SocketTimeoutException) {
                                            errorMsg = "服务器响应超时";
                                        } else {
                                            // Fallback for any other error, so the toast never
                                            // shows an empty message.
                                            errorMsg = "网络请求失败";
                                        }
                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                        Toast.makeText(Change_password_ensureActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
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


                } else {
                    Toast.makeText(Change_password_ensureActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                }

                break;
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
            // Enabled only when both fields are non-empty; whether they match is checked later, on
            // tap.
            if (mVerificationCode.length() > 0 && mEnsureVerification.length() > 0) {
                mNext.setBackgroundResource(R.drawable.bt_break2);
                mNext.setTextColor(Color.WHITE);
                mNext.setEnabled(true);
            } else {
                mNext.setBackgroundResource(R.drawable.bt_break1);
                mNext.setTextColor(Color.BLACK);
                mNext.setEnabled(false);

            }
        }
    }
}
