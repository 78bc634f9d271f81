/*
 * Lets the user confirm the bound phone by SMS code before setting a new pay password. On start it
 * reads the stored key through ShareManager and asks the server for the bound mobile number to
 * display. Tapping the send button requests a code. On success the button is swapped for a
 * countdown: a java.util.Timer produces ticks, and mHandler handles them on the main thread until
 * the count runs out and the button returns. Typing a code enables the finish button, which
 * submits the key and code and opens Pay_ensureActivity on a 200 reply.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.Binding_phoneBean;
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

//支付密码修改界面
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private TextView mIpone;
    private EditText mChangePassword;
    private Button mGetrehister;
    private Button mAccomplish;

    private String mPhone;

    /**
     * Client from the shared RetrofitManager and the ApiService proxy built from it in init; every
     * request on this screen goes through apiService.
     */
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Key read from ShareManager in init and sent as the "key" parameter of each of the three
     * requests here, so init must have run before any click handler uses it.
     */
    private String mMyName;

    /**
     * Countdown views, made visible together on a successful send and hidden together when the
     * count ends; mAwait2 is the one that shows the remaining seconds.
     */
    private TextView mAwait;
    private TextView mAwait2;
    private TextView mAwait3;
    private TextView mNew_get;

    /**
     * Seconds left in the countdown, set from the reply's sms_time on a successful send and
     * decremented once per tick by mHandler; it goes below zero to end the countdown.
     */
    private int mSms_time;
    /**
     * Produces one tick per second; it is cancelled on a new successful send, when the count drops
     * below zero, and in onDestroy.
     */
    private Timer mTimer;

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mIpone = (TextView) findViewById(R.id.ipone);
        mChangePassword = (EditText) findViewById(R.id.Change_password);

        mGetrehister = (Button) findViewById(R.id.getrehister);
        mGetrehister.setOnClickListener(this);
        mAccomplish = (Button) findViewById(R.id.accomplish);
        mAccomplish.setOnClickListener(this);

        mAwait2 = (TextView) findViewById(R.id.await2);
        mAwait = (TextView) findViewById(R.id.await);
        mAwait3 = (TextView) findViewById(R.id.await3);
        mNew_get = (TextView) findViewById(R.id.new_get);


        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // The ShareManager instance is not kept; it is built with this activity just before the
        // static getkey call reads the stored key.
        new ShareManager(PayActivity.this);
        mMyName = ShareManager.getkey();

        // The try block only catches exceptions thrown while building or subscribing the request;
        // failures of the request itself arrive in onError instead.
        try {
            Map<String, String> map  = new HashMap<String, String>();
            map.put("key",mMyName);
            apiService.getBinding_phone(map)
                    .subscribeOn(Schedulers.io())               //在IO线程执行
                    .observeOn(AndroidSchedulers.mainThread())  //在主线程执行
                    .subscribe(new Observer<Binding_phoneBean>() {
                                   @Override
                                   public void onSubscribe(Disposable d) {
                                       //此方法在订阅时回调，当调用subscribe时执行
                                       Log.e("TAG", "onSubscribe: " );
                                   }

                                   @Override
                                   public void onNext(Binding_phoneBean value) {
                                       //判断返回码是否成功
                                       //更新textView的值
                                       //在这个方法中我们获取到展示所需要的数据，就可以将data中的数据显示在控件上了。
                                       Log.e("TAG", "onNext: "+"value:"+value.toString() );
                                       // The number is shown only for a 200 code; any other code
                                       // leaves mIpone as the layout set it, with no message to
                                       // the user.
                                       if(value.getCode()==200){
                                          mIpone.setText(value.getDatas().getMobile());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       //网络请求失败的回调
                                       String errorMsg = "";
                                       // Only HTTP errors and timeouts get a message, and here the
                                       // error is only logged with no toast, so a failed lookup
                                       // just leaves the phone field unfilled.
                                       if (e instanceof HttpException) {
                                           errorMsg = ((HttpException) e).getMessage();
                                       } else if (e instanceof SocketTimeoutException) {
                                           errorMsg = "服务器响应超时";
                                       }
                                       Log.e("TAG", "onError: " + "errorMsg:"+errorMsg);
                                   }

                                   @Override
                                   public void onComplete() {
                                       Log.e("TAG", "onComplete: " );
                                   }
                               });
        }catch (Exception e){
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
        // Attaches the watcher that keeps the finish button enabled only while a code has been
        // typed.
        initListener();
    }



    /**
     * Watcher on the code field: after each edit it gives mAccomplish the active background, white
     * text and enabled state when the field holds at least one character, and the inactive style
     * and disabled state when it is empty, so an empty code can't be submitted by tapping.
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

            if(mChangePassword.length() > 0) {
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

    private void initListener() {
        TextChange mtextChange = new TextChange();
        mChangePassword.addTextChangedListener(mtextChange);
    }


    @Override
    protected void initTheme() {

    }

    @Override
    protected int getContentView() {
        // Layout whose ids init looks up; a layout without any of them would make the findViewById
        // results null.
        return R.layout.activity_pay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Stop the timer and drop every queued tick so handleMessage never runs against the views
        // of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back opens a fresh SettingActivity and finishes this screen, rather than only
            // popping it off the stack.
            case R.id.get_back:
            Intent intent = new Intent(PayActivity.this, SettingActivity.class);
            startActivity(intent);
            finish();
            break;

            case R.id.getrehister:
                // Requests an SMS code for the stored key; a successful reply also carries
                // sms_time, the number of seconds the countdown runs.
                Map<String, String> map  = new HashMap<String, String>();
                map.put("key",mMyName);
                try {
                    apiService.getpay(map)
                            .subscribeOn(Schedulers.io())               //在IO线程执行
                            .observeOn(AndroidSchedulers.mainThread())  //在主线程执行
                            .subscribe(new Observer<RehisterBean>() {
                                           @Override
                                           public void onSubscribe(Disposable d) {
                                               //此方法在订阅时回调，当调用subscribe时执行
                                               Log.e("TAG", "onSubscribe: " );
                                           }

                                           @Override
                                           public void onNext(RehisterBean result) {
                                               //判断返回码是否成功，成功后开始倒计时
                                               Log.e("TAG", "onNext: "+"value:"+result.toString() );

                                               // Only a 200 reply starts the countdown; any other
                                               // code leaves the send button in place without a
                                               // message.
                                               if(result.getCode() == 200) {
                                                   Toast.makeText(PayActivity.this,"发送成功",Toast.LENGTH_SHORT).show();

                                                   // The send button is hidden for the whole countdown,
                                                   // so no second request can be made until
                                                   // handleMessage shows it again.
                                                   mGetrehister.setVisibility(View.GONE);
                                                   mAwait.setVisibility(View.VISIBLE);
                                                   mAwait2.setVisibility(View.VISIBLE);
                                                   mAwait3.setVisibility(View.VISIBLE);
                                                   mNew_get.setVisibility(View.VISIBLE);

                                                   mSms_time = result.getDatas().getSms_time();
                                                   // A new Timer is made on every successful send, and
                                                   // the field keeps only the latest one. Any earlier
                                                   // Timer is cancelled before it is replaced.
                                                   if (mTimer != null) {
                                                       mTimer.cancel();
                                                   }
                                                   // Discard ticks already queued by the previous
                                                   // timer, which would otherwise be handled by the new
                                                   // countdown and make it skip seconds.
                                                   mHandler.removeMessages(1);
                                                   mTimer = new Timer();
                                                   // Runs on the timer's own thread, so it only posts
                                                   // message 1 and leaves every view update to mHandler
                                                   // on the main thread.
                                                   TimerTask mTimertask = new TimerTask() {
                                                       @Override
                                                       public void run() {
                                                           mHandler.sendEmptyMessage(1);
                                                       }
                                                   };
                                                   // First tick after one second, then one per second.
                                                   // With sms_time 60 the label shows 60 at 1 s and 0
                                                   // at 61 s, and the tick at 62 s sees -1 and brings
                                                   // the send button back.
                                                   mTimer.schedule(mTimertask, 1000, 1000);
                                               }
                                           }

                                           @Override
                                           public void onError(Throwable e) {
                                               //网络请求失败的回调
                                               String errorMsg = "";
                                               // Unlike the lookup in init, a failed send shows a
                                               // toast; the generic text covers errors that are
                                               // neither HTTP errors nor timeouts.
                                               if (e instanceof HttpException) {
                                                   errorMsg = ((HttpException) e).getMessage();
                                               } else if (e instanceof SocketTimeoutException) {
                                                   errorMsg = "服务器响应超时";
                                               }
                                               Log.e("TAG", "onError: " + "errorMsg:"+errorMsg);
                                               Toast.makeText(PayActivity.this, errorMsg.isEmpty() ? "发送失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();
                                           }

                                           @Override
                                           public void onComplete() {
                                               Log.e("TAG", "onComplete: " );
                                           }
                                       });
                }catch (Exception e){
                    Log.e("TAG", "loadData: "+e.toString() );
                    MedexHelperError.WriteLog("TAG",e.toString());
                }

            break;

            case R.id.accomplish:
                // The typed code is sent exactly as entered, together with the stored key.
                String auth_code = mChangePassword.getText().toString();
                Map<String, String> onmap  = new HashMap<String, String>();
                onmap.put("key",mMyName);
                onmap.put("auth_code",auth_code);
                try {
                    apiService.getpay_ensure(onmap)
                            .subscribeOn(Schedulers.io())               //在IO线程执行
                            .observeOn(AndroidSchedulers.mainThread())  //在主线程执行
                            .subscribe(new Observer<ResponseBody>() {

                                           @Override
                                           public void onSubscribe(Disposable d) {
                                               //此方法在订阅时回调，当调用subscribe时执行
                                               Log.e("TAG", "onSubscribe: ");
                                           }

                                           @Override
                                           public void onNext(ResponseBody result) {
                                               //判断返回码是否成功
                                               Log.e("TAG", "onNext: "+"value:"+result.toString() );

                                               try {
                                                   // string() reads the whole body once; an IOException
                                                   // while reading it lands in the second catch.
                                                   JSONObject jsonObject = new JSONObject(result.string());
                                                   int code = jsonObject.getInt("code");
                                                   // On 200 the password screen opens on top while this
                                                   // one stays open, so going back from it returns
                                                   // here.
                                                   if(code == 200) {
                                                       Intent intent = new Intent(PayActivity.this, Pay_ensureActivity.class);
                                                       startActivity(intent);
                                                   } else {
                                                       // On failure, "datas" is read as text and parsed
                                                       // with Gson to get the error message for the toast.
                                                       // A missing "datas" or "code" throws JSONException,
                                                       // which is caught and a failure toast is shown.
                                                       String datas = jsonObject.getString("datas");
                                                       Gson gson = new Gson();
                                                       ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);
                                                       String error = changePhoneBean.getError();
                                                       Toast.makeText(PayActivity.this, error, Toast.LENGTH_SHORT).show();
                                                   }

                                               } catch (JSONException e) {
                                                   // Both catches show the same failure toast, so a
                                                   // body that is not JSON gets the same message as one
                                                   // that lacks a field.
                                                   e.printStackTrace();
                                                   Toast.makeText(PayActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                               } catch (IOException e) {
                                                   e.printStackTrace();
                                                   Toast.makeText(PayActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                               }
                                           }

                                           @Override
                                           public void onError(Throwable e) {
                                               //网络请求失败的回调
                                               String errorMsg = "";
                                               if (e instanceof HttpException) {
                                                   errorMsg = ((HttpException) e).getMessage();
                                               } else if (e instanceof SocketTimeoutException) {
                                                   errorMsg = "服务器响应超时";
                                               }
                                               Log.e("TAG", "onError: " + "errorMsg:"+errorMsg);
                                               Toast.makeText(PayActivity.this, errorMsg.isEmpty() ? "验证失败，请重试" : errorMsg, Toast.LENGTH_SHORT).show();
                                           }

                                           @Override
                                           public void onComplete() {
                                               Log.e("TAG", "onComplete: " );
                                           }
                                       });
                }catch (Exception e){
                    Log.e("TAG", "loadData: "+e.toString() );
                    MedexHelperError.WriteLog("TAG",e.toString());
                }

                break;
        }

    }
    /**
     * Created with the activity on the main thread, so every tick from the timer thread is handled
     * on the UI thread. Each message either shows mSms_time or, once it is below zero, cancels the
     * timer and swaps the countdown views back for the send button; the count is decremented in
     * both cases.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSms_time < 0) {
                mTimer.cancel();
                mGetrehister.setVisibility(View.VISIBLE);
                mAwait.setVisibility(View.GONE);
                mAwait2.setVisibility(View.GONE);
                mAwait3.setVisibility(View.GONE);
                mNew_get.setVisibility(View.GONE);
            } else {
                mAwait2.setText(mSms_time+"");
            }
            // Decrementing after the check makes 0 the last value shown; the next tick then sees
            // -1 and ends the countdown.
            mSms_time--;
        }
    };
}
