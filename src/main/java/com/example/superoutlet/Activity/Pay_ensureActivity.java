/*
 * Second step of setting the pay password: the user types the new password twice, and the next
 * button is enabled only while both fields hold text. On tap the two entries must match exactly.
 * If they do, the stored key and both entries go to getpay_refer; if not, a mismatch toast is
 * shown and nothing is sent. A 200 reply opens SettingActivity and finishes this screen, and any
 * other reply shows the server's error text from "datas". Unlike PayActivity, this class extends
 * AppCompatActivity directly and does its own setup in onCreate.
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

//支付密码确认界面
public class Pay_ensureActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private EditText mVerificationCode;
    private EditText mEnsureVerification;
    private Button mNext;

    /**
     * Client and service created in initView; the single request on this screen goes through
     * apiService.
     */
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Key read from ShareManager in initView and sent as "key" alongside the two password entries.
     */
    private String mMyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ensure);
        // All views, listeners and the service are set up here, so onClick can rely on every field
        // being assigned.
        initView();
    }

    private void initView() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mVerificationCode = (EditText) findViewById(R.id.verification_code);
        mEnsureVerification = (EditText) findViewById(R.id.ensure_verification);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);

        // The ShareManager instance is not kept; it is built with this activity just before the
        // static getkey call reads the stored key.
        new ShareManager(Pay_ensureActivity.this);
        mMyName = ShareManager.getkey();

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        initListener();
    }

    /**
     * Shared by both fields: after an edit to either one it checks both, so the button is enabled
     * only when neither is empty and returns to the inactive style as soon as either is cleared.
     */
    class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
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

    private void initListener() {
        TextChange mtextChange = new TextChange();
        mVerificationCode.addTextChangedListener(mtextChange);
        mEnsureVerification.addTextChangedListener(mtextChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When opened from PayActivity, which stays open beneath, this returns to the code
            // screen.
            case R.id.get_back:
                finish();
            break;

            case R.id.next:
                String verificationCode = mVerificationCode.getText().toString();
                String ensureCode = mEnsureVerification.getText().toString();
                // Exact, case-sensitive comparison: "123456" and "123465" give the mismatch toast
                // and no request; the button's enabled state already ensures neither entry is
                // empty.
                if(verificationCode.equals(ensureCode)) {
                    try {
                        Map<String, String> map  = new HashMap<String, String>();
                        map.put("key",mMyName);
                        // Both entries are sent although they are equal at this point, as
                        // "password" and "password1".
                        map.put("password",verificationCode);
                        map.put("password1",ensureCode);

                        apiService.getpay_refer(map)
                                .subscribeOn(Schedulers.io())               //在IO线程执行
                                .observeOn(AndroidSchedulers.mainThread())  //在主线程执行
                                .subscribe(new Observer<ResponseBody>() {
                                               @Override
                                               public void onSubscribe(Disposable d) {
                                                   //此方法在订阅时回调，当调用subscribe时执行
                                                   Log.e("TAG", "onSubscribe: " );
                                               }

                                               @Override
                                               public void onNext(ResponseBody result) {
                                                   //判断返回码是否成功
                                                   try {
                                                       // The body is read once with string(); an
                                                       // IOException from that read lands in the second
                                                       // catch with the same failure toast.
                                                       JSONObject jsonObject = new JSONObject(result.string());
                                                       int code = jsonObject.getInt("code");
                                                       // On success a new SettingActivity is started and
                                                       // this screen finished; PayActivity, if it opened
                                                       // this one, is not finished by this code.
                                                       if(code == 200) {
                                                           Toast.makeText(Pay_ensureActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                                                           Intent intent = new Intent(Pay_ensureActivity.this, SettingActivity.class);
                                                           startActivity(intent);
                                                           finish();
                                                       } else {
                                                           // On failure, "datas" is read as text and parsed
                                                           // with Gson to get the error message. A missing
                                                           // field throws JSONException, which is caught and
                                                           // a failure toast is shown.
                                                           String datas = jsonObject.getString("datas");
                                                           Gson gson = new Gson();
                                                           ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);
                                                           String error = changePhoneBean.getError();
                                                           Toast.makeText(Pay_ensureActivity.this, error, Toast.LENGTH_SHORT).show();
                                                       }

                                                   } catch (JSONException e) {
                                                       // A body that is not JSON or lacks "code" also ends
                                                       // up here and gets the generic failure toast.
                                                       e.printStackTrace();
                                                       Toast.makeText(Pay_ensureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                                   } catch (IOException e) {
                                                       e.printStackTrace();
                                                       Toast.makeText(Pay_ensureActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                                   }
                                               }

                                               @Override
                                               public void onError(Throwable e) {
                                                   //网络请求失败的回调
                                                   String errorMsg = "";
                                                   // Other exception types leave errorMsg empty. All
                                                   // failures are logged and shown in a toast, with a
                                                   // generic message when errorMsg is empty.
                                                   if (e instanceof HttpException) {
                                                       errorMsg = ((HttpException) e).getMessage();
                                                   } else if (e instanceof SocketTimeoutException) {
                                                       errorMsg = "服务器响应超时";
                                                   }
                                                   Log.e("TAG", "onError: " + "errorMsg:"+errorMsg);
                                                   Toast.makeText(Pay_ensureActivity.this, errorMsg.isEmpty() ? "网络连接失败" : errorMsg, Toast.LENGTH_SHORT).show();
                                               }

                                               @Override
                                               public void onComplete() {
                                                   Log.e("TAG", "onComplete: " );
                                               }
                                           });
                    }catch (Exception e){
                        // Only synchronous failures while building or subscribing the request are
                        // caught here; failures of the request itself go to onError.
                        Log.e("TAG", "loadData: "+e.toString() );
                        MedexHelperError.WriteLog("TAG",e.toString());
                    }
                } else {
                    // A mismatch is handled locally and both fields keep their text, so the user
                    // can correct either entry and tap again.
                    Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

}
