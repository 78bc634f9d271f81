/*
 * Settings screen that reads the stored key, then requests over Retrofit and RxJava the
 * phone-binding state and the profile (avatar, mobile, password state), running network work on
 * the io scheduler and view updates on the main thread. Replies land in fields and views:
 * isbinding_phone decides where the phone and payment-code rows lead, and the mobile shown here is
 * passed on to the password screen. Each row opens another activity and finishes this one, and
 * back also broadcasts a refresh.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.Binding_phoneBean;
import com.example.superoutlet.Bean.SetBean;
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

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TAG";
    private ImageView mGetBack;
    private RelativeLayout mVipHead;
    private ImageView mHead;
    private RelativeLayout mLoginPassword;
    private RelativeLayout mPhoneVerify;
    private TextView mSetting_phone;
    private TextView mNoSet;
    private RelativeLayout mPaymentCode;
    private Retrofit retrofit;
    private ApiService apiService;
    private String mMyName;
    private ShareManager mShareManager;
    private Disposable mSetDisposable;
    /**
     * Starts false and changes only when the binding reply arrives with code 200, so taps before
     * then lead to phone verification.
     */
    boolean isbinding_phone=false;
    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mVipHead = (RelativeLayout) findViewById(R.id.vip_head);
        mVipHead.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.head);
        mLoginPassword = (RelativeLayout) findViewById(R.id.login_password);
        mLoginPassword.setOnClickListener(this);
        mPhoneVerify = (RelativeLayout) findViewById(R.id.phone_verify);
        mPhoneVerify.setOnClickListener(this);
        mSetting_phone = (TextView) findViewById(R.id.setting_phone);
        mNoSet = (TextView) findViewById(R.id.No_Set);
        mPaymentCode = (RelativeLayout) findViewById(R.id.payment_code);
        mPaymentCode.setOnClickListener(this);
        // RetrofitManager is a singleton, and ApiService is created per activity from its Retrofit
        // instance.
        retrofit=RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(this);
        mMyName = ShareManager.getkey();
        // Both requests start back to back and run independently, so their replies may arrive in
        // either order.
        initphone();
        try {
            apiService.getset(mMyName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SetBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                            // Kept so onDestroy can dispose the profile request; the binding
                            // request in initphone keeps no handle.
                            mSetDisposable = d;
                        }

                        @Override
                        public void onNext(SetBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            // Only code 200 updates the views; other codes are logged and leave
                            // the views as they were.
                            if (value.getCode() == 200) {
                                // Circle crop with a placeholder; the disk cache keeps the
                                // transformed image while the memory cache is skipped, so each
                                // load rereads the avatar from disk or network instead of reusing
                                // a bitmap in memory, and dontAnimate shows it without a
                                // crossfade.
                                RequestOptions requestOptions = RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.tou)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .skipMemoryCache(true);
                                Glide.with(SettingActivity.this).load(value.getDatas().getAvatar()).apply(requestOptions.dontAnimate()).into(mHead);
                                mSetting_phone.setText(value.getDatas().getMobile());
                                // When p_state is true the not-set hint is cleared; otherwise it
                                // keeps the text from the layout.
                                if(value.getDatas().isP_state()){
                                    mNoSet.setText("");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //请求失败的error
                            String errorMsg = "";
                            // Only HTTP errors and timeouts get a message, any other error is
                            // logged with an empty one, and the views stay unchanged.
                            if (e instanceof retrofit2.HttpException) {
                                errorMsg =((retrofit2.HttpException) e). getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");                       }
                    });
        } catch (Exception ex) {
            // Catches only exceptions thrown while building or subscribing; failures of the
            // request itself reach onError.
            Log.e(TAG, "loadData: " + ex.toString());
            MedexHelperError.WriteLog(TAG, ex.toString());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late reply from reaching the views of a destroyed activity.
        if (mSetDisposable != null) {
            mSetDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.get_back:
                // The same intent, carrying data "refresh", goes to both local and global
                // receivers before the screen closes.
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();
                break;
            //会员头像
            case R.id.vip_head:
                Intent intent2 = new Intent(this, Vip_headActivity.class);
                startActivity(intent2);
                finish();
                break;
                //登录密码
            case R.id.login_password:
                Intent intent3 = new Intent(this, Change_passwordActivity.class);
                // Passes whatever the phone view shows: the mobile from the profile reply, or the
                // view's earlier text if that reply has not arrived.
                intent3.putExtra("phone",mSetting_phone.getText().toString());
                startActivity(intent3);
                finish();
                break;
                //手机验证
            case R.id.phone_verify:
                // A bound phone leads to Amend_phoneActivity; otherwise, including before the
                // binding reply, to VerifyphoneActivity.
                if(isbinding_phone){
                    Intent intent4=new Intent(this,Amend_phoneActivity.class);
                    startActivity(intent4);
                    finish();
                }
                else if(!isbinding_phone){
                    Intent intent4=new Intent(this,VerifyphoneActivity.class);
                    startActivity(intent4);
                    finish();
                }

                break;
                //支付码
            case R.id.payment_code:
                // The payment-code row opens PayActivity only with a bound phone; otherwise it
                // sends the user to phone verification first.
                if(isbinding_phone){
                    Intent intent5=new Intent(this,PayActivity.class);
                    startActivity(intent5);
                    finish();
                }
                else if(!isbinding_phone){
                    Intent intent5=new Intent(this,VerifyphoneActivity.class);
                    startActivity(intent5);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    //获取是否绑定过手机号
    private void initphone() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            apiService.getBinding_phone(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Binding_phoneBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(Binding_phoneBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            if (value.getCode() == 200) {
                               // Sets the flag from the reply; a non-200 reply or an error leaves
                               // it false.
                               isbinding_phone=value.getDatas().isState();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //请求失败的error
                            String errorMsg = "";
                            if (e instanceof retrofit2.HttpException) {
                                errorMsg =((retrofit2.HttpException) e). getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");                       }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "loadData: " + ex.toString());
            MedexHelperError.WriteLog(TAG, ex.toString());
        }
    }

}
