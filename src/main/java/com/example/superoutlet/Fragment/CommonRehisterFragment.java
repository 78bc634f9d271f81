/*
 * Registration form that takes a username, password, repeated password and email, then posts them
 * to the register endpoint. One TextChange watcher on all four fields restyles the register button
 * and enables it only while every field is non-empty. onClick checks the agreement box, then
 * password equality, then the username, password and email formats in that order, and toasts the
 * first failure. On a 200 reply the returned key and login flag go into ShareManager, a refresh
 * broadcast is sent and the host activity is finished. The request's Disposable is kept in
 * mDisposables and cleared in onDestroyView.
 */
package com.example.superoutlet.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.superoutlet.Activity.RegistrationWebviewActivity;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.LoginBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class CommonRehisterFragment extends BaseFragment implements View.OnClickListener {

    private CheckBox mSevenDays;
    private EditText mIpone;
    private EditText mPassword;
    /**
     * Sent as "password_confirm". It is the only password field whose format is checked, after it
     * has been required to equal mPassword.
     */
    private EditText mVerification_code;
    private EditText mYouxiang;
    /**
     * Opens RegistrationWebviewActivity when tapped.
     */
    private Button mForgetPassoword;
    private Button mBt_register;
    private ApiService apiService;
    private Retrofit retrofit;
    private ShareManager mShareManager;
    /**
     * Field values copied from the inputs on each register tap. The request map is built from
     * these.
     */
    private String mIpone1;
    private String mVerification_code1;
    private String mPassword1;
    private String mYouxiang1;
    /**
     * Holds the register request's subscription so onDestroyView can dispose it. It is final, and
     * clear() leaves it usable for later requests.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_rehister, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing before the view goes away stops onNext or onError from running later and
        // calling getActivity() or getContext() on a detached fragment.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void initView(View view) {

        mSevenDays = (CheckBox)view.findViewById(R.id.seven_days);
        mIpone = (EditText)view.findViewById(R.id.ipone);
        mPassword = (EditText)view.findViewById(R.id.password);
        //设置是密码输入
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mVerification_code = (EditText)view.findViewById(R.id.verification_code);
        //设置是密码输入
        mVerification_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mYouxiang = (EditText)view.findViewById(R.id.youxiang);
        mForgetPassoword = (Button)view.findViewById(R.id.forget_passoword);
        // Both buttons use this fragment as their listener and are told apart by view id in
        // onClick.
        mForgetPassoword.setOnClickListener(this);
        mBt_register = (Button)view.findViewById(R.id.bt_register);
        mBt_register.setOnClickListener(this);
        //获取Retrofit实例
        retrofit = RetrofitManager.getInstance().getRetrofit();
        //获取上下文
        mShareManager = new ShareManager(getContext());
        //获取apiservice
        apiService = retrofit.create(ApiService.class);

        //自动同意
        mSevenDays.setChecked(true);

        //输入监听
        initListener();
    }
    private void initListener() {
        // A single watcher instance serves all four fields. Because its check reads every field,
        // an edit to any one of them re-evaluates the button.
        TextChange mTextchange = new TextChange();
        //ipone检测register
        mIpone.addTextChangedListener(mTextchange);
        //密码
        mVerification_code.addTextChangedListener(mTextchange);
        //重复输入密码
        mPassword.addTextChangedListener(mTextchange);
        //输入邮箱
        mYouxiang.addTextChangedListener(mTextchange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_passoword:
                Intent intent = new Intent(getContext(), RegistrationWebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_register:
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // appears per tap.
                if (mSevenDays.isChecked()) {
                    mIpone1 = mIpone.getText().toString();
                    mVerification_code1 = mVerification_code.getText().toString();
                    mPassword1 = mPassword.getText().toString();
                    mYouxiang1 = mYouxiang.getText().toString();
                    // Equality is compared before any format check. For example, "abc123" against
                    // "abc124" gets the mismatch toast even though both formats are valid.
                    if (mVerification_code1.equals(mPassword1)) {
                        // matches() tests the whole string against 4 to 20 ASCII letters or
                        // digits, so "ab12" passes and "ab_12" fails.
                        if (mIpone1.matches("([a-zA-Z0-9]{4,20})")) {
                            // The same rule applies with 6 to 20 characters. Because the two
                            // passwords are equal at this point, this also covers mPassword.
                            if (mVerification_code1.matches("([a-zA-Z0-9]{6,20})")) {
                                if (mYouxiang1.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("username", mIpone1);
                                    map.put("password", mPassword1);
                                    map.put("password_confirm", mVerification_code1);
                                    map.put("email", mYouxiang1);
                                    // "client" is fixed to "android" for every request.
                                    map.put("client", "android");
                                    try {
                                        apiService.getRehieter_comm(map)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<LoginBean>() {//请求好的数据就会在这里面接收
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        // Storing the Disposable is what lets onDestroyView
                                                        // cancel this request.
                                                        mDisposables.add(d);
                                                        Log.e("TAG", "onSubscribe: " );
                                                    }

                                                    @Override
                                                    public void onNext(LoginBean value) {
                                                        Log.e("TAG", "onNext: value:" + value.toString());
                                                        //如果请求成功那就获取各种数据，为下面做准备
                                                        if (value.getCode()== 200 ) {
                                                            // The returned key becomes the stored key that
                                                            // Commodity_collectFragment reads through
                                                            // ShareManager, and the login flag is set before the
                                                            // broadcast goes out.
                                                            mShareManager.setkey(value.getDatas().getKey());
                                                            mShareManager.setlogin(true);
                                                            // The intent carries the action
                                                            // "android.intent.action.CART_BROADCAST" and data
                                                            // "refresh". It is sent both through
                                                            // LocalBroadcastManager and the global
                                                            // sendBroadcast, so receivers registered either way
                                                            // get it.
                                                            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                                            intent.putExtra("data", "refresh");
                                                            //发送广播，必须要进行发送广播，接收方才能收到消息
                                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                                            getActivity().sendBroadcast(intent);
                                                            // Finishing through AppManager closes the activity
                                                            // that hosts this fragment once registration
                                                            // succeeds.
                                                            AppManager.finishActivity(getActivity());
                                                        }else {
                                                            // On any other code, the server's error text from
                                                            // datas is shown as is.
                                                            String error = value.getDatas().getError();
                                                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        String errorMsg = "";
                                                        if (e instanceof HttpException) {
                                                            HttpException exception = (HttpException) e;
                                                            errorMsg = exception.getMessage();
                                                        } else if (e instanceof SocketTimeoutException) {
                                                            errorMsg = "服务器响应超时";
                                                        }
                                                        // Falls back to a generic text when the error is
                                                        // neither an HTTP error nor a timeout, which leaves
                                                        // errorMsg empty.
                                                        Toast.makeText(getContext(), errorMsg.isEmpty() ? "网络错误" : errorMsg, Toast.LENGTH_SHORT).show();
                                                                Log.e("\u9955\u992e", "onError: errorMsg:" + e.getMessage());
                                                    }
                                                    @Override
                                                    public void onComplete() {
                                                        //数据都接受完了
                                                        Log.e("TAG", "onComplete: ");

                                                    }
                                                });
                                    } catch (Exception e) {
                                        // Only synchronous failures while sending land here. They
                                        // are logged and written through MedexHelperError.WriteLog
                                        // without a toast.
                                        Log.e("TAG", "loadData: "+e.toString());
                                        //写入错误日志
                                        MedexHelperError.WriteLog("TAG",e.toString());
                                    }
                                } else {//邮箱
                                    Toast.makeText(getContext(), "请输入正确邮箱", Toast.LENGTH_SHORT).show();
                                }
                            } else {//密码
                                Toast.makeText(getContext(), "输入密码格式不正确", Toast.LENGTH_SHORT).show();
                            }
                        } else {//输入用户名格式不对
                            Toast.makeText(getContext(), "输入用户名格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    } else {//两次输入密码不一致
                        Toast.makeText(getContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {//同意
                    Toast.makeText(getContext(), "请先同意", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * 监听输入文本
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
            // TextView.length() gives the current text length, so whitespace counts as content.
            // The drawable, text color and enabled state switch together.
            if (mIpone .length() > 0 && mVerification_code .length() > 0 && mPassword.length() > 0 && mYouxiang .length() >0) {
                mBt_register.setBackgroundResource(R.drawable.bt_break2);
                mBt_register.setTextColor(Color.WHITE);
                mBt_register.setEnabled(true);
            } else {
                mBt_register.setBackgroundResource(R.drawable.bt_break1);
                mBt_register.setTextColor(Color.BLACK);
                mBt_register.setEnabled(false);
            }
        }
    }
}
