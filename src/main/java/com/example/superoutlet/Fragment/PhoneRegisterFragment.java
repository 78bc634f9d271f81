/*
 * Registers a new account with a phone number, SMS code and password, then logs the user in from
 * the registration response. Tapping getrehister checks the number locally and calls loadData,
 * which asks the server to send a code. On success it hides that button and starts a one-second
 * countdown: a Timer thread posts to mHandler, which shows the remaining seconds and brings the
 * button back when time runs out. TextChange enables bt_register once all three fields hold text.
 * onClick then sends the registration request and, on success, stores the session key and closes
 * the host activity.
 */
package com.example.superoutlet.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Activity.RegistrationWebviewActivity;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.LoginBean;
import com.example.superoutlet.Bean.RehisterBean;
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
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private CheckBox mSevenDays;
    private EditText mIpone;
    private EditText mPassword;
    private EditText mVerification_code;
    private Button mForgetPassoword;
    private Button mBt_register;
    private ApiService apiService;
    private Retrofit retrofit;
    private Button mGetrehister;
    private TextView mAwait2;
    private TextView mAwait;
    private TextView mAwait3;
    private TextView mNew_get;
    /**
     * Snapshots of the three fields taken when registration is submitted; these are the values
     * sent, not live readings of the inputs.
     */
    private String mIpone1;
    private String mPassword1;
    private String mVerification_code1;
    private ShareManager mShareManager;
    /**
     * Seconds left in the SMS countdown. loadData seeds it from the server's sms_time, each
     * handler message lowers it by one, and a negative value ends the countdown.
     */
    private int mSms_time;
    /**
     * Replaced by a new Timer on each successful code request, because a cancelled java.util.Timer
     * cannot schedule further tasks.
     */
    private Timer mTimer ;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. TimerTask.run executes on the Timer's own thread and only posts
     * here, so views are changed on that looper. Example with sms_time 3: ticks at 1s to 4s show
     * 3, 2, 1, 0, and the tick at 5s sees -1, cancels the timer and swaps the await views back for
     * the button.
     */
    Handler mHandler =new Handler() {
        //每秒倒计时一次，结束后恢复获取验证码按钮
        @Override
        public void handleMessage(Message msg) {
            // The counter is checked before it is lowered, so 0 is still shown and the restore
            // comes one tick later.
            if (mSms_time<0) {
                //销毁掉计时器
                mTimer.cancel();

                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNew_get.setVisibility(View.GONE);


            } else {
                mAwait2.setText(mSms_time+"");
            }
            // Runs on both branches, so after the restore the value stays below zero.
            mSms_time--;
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_register, container, false);
       initView(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view goes away. Cancelling the timer ends further posts,
        // and clearing the queue keeps a tick that is already waiting from touching views of a
        // destroyed layout.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up all views, makes this fragment the click listener for the three buttons, builds the
     * ApiService from the shared Retrofit instance and installs the text watcher. onClick and
     * loadData rely on these fields being set first.
     */
    private void initView(View view) {
        mSevenDays = view.findViewById(R.id.seven_days);
        mIpone = view.findViewById(R.id.ipone);
        // A numeric input type brings up a number keyboard for the phone and the code; it does not
        // limit length, which onClick checks.
        mIpone.setInputType(InputType.TYPE_CLASS_NUMBER);

        mPassword = view.findViewById(R.id.password);
        mVerification_code = view.findViewById(R.id.verification_code);
        mVerification_code.setInputType(InputType.TYPE_CLASS_NUMBER);

        mAwait2 = view.findViewById(R.id.await2);
        mAwait = view.findViewById(R.id.await);
        mAwait3 = view.findViewById(R.id.await3);
        mNew_get = view.findViewById(R.id.new_get);

        mForgetPassoword = view.findViewById(R.id.forget_passoword);
        mForgetPassoword.setOnClickListener(this);
        mBt_register = view.findViewById(R.id.bt_register);
        mBt_register.setOnClickListener(this);

        mGetrehister = view.findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);

        retrofit = RetrofitManager.getInstance().getRetrofit();
        mShareManager = new ShareManager(getContext());
        apiService = retrofit.create(ApiService.class);

        // The checkbox starts checked, so registration is allowed until the user unchecks it;
        // onClick refuses to submit while it is unchecked.
        mSevenDays.setChecked(true);
        initListener();

    }


    private void initListener() {
        // One watcher instance serves all three fields, since it rereads every field on each
        // change instead of using the edited text.
        TextChange textChange = new TextChange();
        mIpone.addTextChangedListener(textChange);
        mVerification_code.addTextChangedListener(textChange);
        mPassword.addTextChangedListener(textChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_passoword:

                // Opens RegistrationWebviewActivity; this fragment sends nothing for this button.
                startActivity(new Intent( getContext(), RegistrationWebviewActivity.class));
                break;
            case R.id.bt_register:
                // Submission needs the mSevenDays box checked and a captcha of exactly six
                // characters. Phone and password are only required to be non-empty, which
                // TextChange enforces by enabling the button.
                if ( mSevenDays.isChecked()) {
                mIpone1 = mIpone.getText().toString();
                mVerification_code1 = mVerification_code.getText().toString();
                mPassword1 = mPassword.getText().toString();

                    if (mVerification_code1.length() == 6) {
                        // Request body for the registration call: phone, password and captcha as
                        // typed, plus a fixed client value of android.
                        Map<String,String> map = new HashMap<>();
                        map.put("phone",mIpone1);
                        map.put("password",mPassword1);
                        map.put("client", "android");
                        map.put("captcha",mVerification_code1);
                        try {

                            // Runs the call on the IO scheduler and delivers results on the main
                            // thread, so the observer can touch views and Toasts directly. The
                            // surrounding catch only sees exceptions thrown while building or
                            // subscribing; network failures arrive in onError.
                            apiService.getRehieter_ultimately(map)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<LoginBean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            Log.e("TAG","onSubscribe: ");

                                        }

                                        @Override
                                        public void onNext(LoginBean loginBean) {
                                            Log.e("TAG","onNext: code:"+loginBean.getCode());
                                            // A response that arrives after the fragment is
                                            // detached is dropped, because the success path needs
                                            // the activity to send the broadcast and finish.
                                            if (getActivity() == null) return;
                                            if (loginBean.getCode() == 200) {
                                                //登录成功
                                                ShareManager.setkey(loginBean.getDatas().getKey());
                                                // Records the session key returned by the server and
                                                // marks the user as logged in before any listener is
                                                // told to refresh.
                                                ShareManager.setlogin(true);
                                                // The same refresh intent goes out twice: to
                                                // in-process receivers through LocalBroadcastManager
                                                // and as a system broadcast through the activity, so
                                                // receivers registered either way get it.
                                                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                                intent.putExtra("data", "refresh");
                                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                                getActivity().sendBroadcast(intent);
                                                // Closes the hosting activity through AppManager,
                                                // only after both broadcasts are sent.
                                                AppManager.finishActivity(getActivity());
                                            } else {
                                                // Any code other than 200 shows the server's error
                                                // text from datas.
                                                Toast.makeText(getContext(), loginBean.getDatas().getError(), Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Picks a message by exception type. HTTP errors use
                                            // their own message and socket timeouts a fixed text.
                                            // Anything else leaves it empty, so the Toast falls
                                            // back to e.getMessage().
                                            String errorMsg= "";
                                            if (e instanceof HttpException) {
                                                HttpException httpException = (HttpException) e;
                                                errorMsg = httpException.getMessage();

                                            } else if (e instanceof SocketTimeoutException) {
                                                errorMsg = "服务器响应超时";
                                            }

                                            Log.e("TAG","onError: errorMsg:"+e.getMessage()   );
                                            // Guarded because the error may arrive after the
                                            // fragment has lost its context.
                                            if (getContext() != null) Toast.makeText(getContext(), errorMsg.isEmpty() ? e.getMessage() : errorMsg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onComplete() {

                                            Log.e("TAG","onComplete: ");

                                        }
                                    });

                        } catch (Exception e) {
                            //Write errors to error logs
                            Log.e("TAG", "loadData: "+e.toString());
                            MedexHelperError.WriteLog("TAG", e.toString());
                        }


                    } else {
                        Toast.makeText(getContext(), "手机验证码是六位", Toast.LENGTH_SHORT).show();

                    }
                }else {
                    Toast.makeText(getContext(), "请先同意", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.getrehister:

                // The phone must be exactly 11 characters and match the pattern: a listed
                // three-character prefix followed by eight digits. For example, 13812345678 is 138
                // plus 12345678. Either failure shows the same Toast and sends nothing.
                String s = mIpone.getText().toString();
                if (s.length()==11){
                    if (s.matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$")){
                        // Only a number that passed both checks is sent a code.
                        loadData(s);

                    }
                    else {
                        Toast.makeText(getContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
                    break;
        }
    }

    /**
     * Requests an SMS code for phone number s. On code 200 it swaps the button for the countdown
     * views, seeds mSms_time from the response and starts a fresh one-second timer; otherwise it
     * shows the server's error.
     */
    private void loadData(String s) {
        try {
            apiService.getRehieter(s)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RehisterBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG","onSubscribe: ");

                        }

                        @Override
                        public void onNext(RehisterBean rehisterBean) {
                            Log.e("TAG","onNext: value:"+rehisterBean.toString());
                            // Skips UI work once the view is destroyed, since the result can
                            // arrive after onDestroyView.
                            if (getView() == null) return;
                            if (rehisterBean.getCode() == 200) {
                                Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                                mGetrehister.setVisibility(View.GONE);
                                mAwait.setVisibility(View.VISIBLE);
                                mAwait2.setVisibility(View.VISIBLE);
                                mAwait3.setVisibility(View.VISIBLE);
                                mNew_get.setVisibility(View.VISIBLE);

                                // The countdown length comes from the server, not from a constant
                                // here.
                                mSms_time = rehisterBean.getDatas().getSms_time();
                                // Cancels any earlier countdown, so two timers never post ticks at
                                // once if a second request succeeds.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                mTimer = new Timer();
                                TimerTask mTimeTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                };
                                // The first tick comes after one second and then one every second,
                                // so the first value shown is the server's sms_time itself.
                                mTimer.schedule(mTimeTask, 1000,1000);
                            } else {
                                Toast.makeText(getContext(), rehisterBean.getDatas().getError(), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg= "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();

                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";

                            }

                            Log.e("TAG","onError: errorMsg:"+errorMsg   );
                            // Same fallback as in registration: an empty errorMsg shows the
                            // exception's own message, and nothing is shown without a context.
                            if (getContext() != null) Toast.makeText(getContext(), errorMsg.isEmpty() ? e.getMessage() : errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                            Log.e("TAG","onComplete: ");

                        }
                    });

        } catch (Exception e) {
            //Write errors to error logs
            Log.e("TAG", "loadData: "+e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }

    }

    /**
     * Enables and restyles bt_register only while phone, code and password all hold text; emptying
     * any field returns it to the disabled style with black text. Only afterTextChanged does work,
     * and before the first edit the button keeps the state set in the layout.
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

            if (mIpone.length()>0 && mVerification_code.length()>0 && mPassword.length()>0) {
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
