/*
 * Lets the user pick a top-up amount, either a fixed option or a typed custom value, and submits
 * it. Taps on amount views go through setBG, which keeps at most one view selected and remembers
 * it in curView. The charge button reads that view's text, strips the yuan sign and sends it with
 * the stored key through apiService.reCharge on an IO thread. The reply is handled on the main
 * thread: code 0 leads to login, 400 shows an error, and any other code opens the confirmation
 * screen with the returned pay_sn. initData must have created apiService before any charge tap.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChargeMoneyBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.ToastUtil;
import com.example.superoutlet.View.MyCustomTitleBar;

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
 * @Description: 充值界面
 */

public class ChargeActivity extends BaseActivity {

    private static final String TAG = "ChargeActivity";

    //  去支付界面
    public static final int RECHARGE = 9955;

    // 界面自己处理，显示提示信息
    public static final int ERROR_INFO = 9944;
    // 界面跳转 ->重新登陆
    public static final int LOGIN_ERROR = 9977;

    /**
     * Looked up by id in init, not bound by Butter Knife, so it may be null when the layout lacks
     * it.
     */
    protected MyCustomTitleBar mTitleBar;

    @Bind(R.id.txt_10)
    TextView txt_10;
    @Bind(R.id.txt_20)
    TextView txt_20;
    @Bind(R.id.txt_30)
    TextView txt_30;
    @Bind(R.id.txt_50)
    TextView txt_50;
    @Bind(R.id.txt_100)
    TextView txt_100;
    @Bind(R.id.txt_200)
    TextView txt_200;
    /**
     * An EditText, so the user can type any amount, and its text is read the same way as the fixed
     * options.
     */
    @Bind(R.id.txt_zdy)
    EditText txt_zdy;

    //获取当前请求的retrofit
    private Retrofit retrofit = null;
    //创建请求服务
    private ApiService apiService = null;
    // 当前充值请求的订阅
    private Disposable chargeDisposable = null;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The service is created once per activity and reused by every charge request.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    protected void init() {
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button reports RESULT_OK to whoever started this screen before
                    // finishing it.
                    setResult(RESULT_OK);
                    AppManager.finishActivity(ChargeActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request, so its callbacks cannot toast or start screens from a
        // destroyed activity.
        if (chargeDisposable != null && !chargeDisposable.isDisposed()) {
            chargeDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick({R.id.txt_10, R.id.txt_20, R.id.txt_30, R.id.txt_50, R.id.txt_100, R.id.txt_200,
            R.id.txt_zdy, R.id.txt_charge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_10:
            case R.id.txt_20:
            case R.id.txt_30:
            case R.id.txt_50:
            case R.id.txt_100:
            case R.id.txt_200:
            case R.id.txt_zdy:
                // 点击自定义编辑框的时候
                setBG(view.getId(), view);
                break;
            case R.id.txt_charge://点击充值按钮
                // curView keeps its value after a second tap deselects it, so isSelected is
                // checked too; tapping txt_50 twice leaves curView at txt_50 but unselected, and
                // this shows the prompt.
                if (curView != null && curView.isSelected()) {
                    Map map = new HashMap<>();
                    TextView curTextView = (TextView) curView;
                    String amount = curTextView.getText().toString().replace("元", "").trim();
                    map.put("key", ShareManager.getkey());
                    // Text such as "50元" becomes "50"; for the custom field the typed text is sent
                    // trimmed, so an empty field sends "".
                    map.put("pdr_amount", curTextView.getText().toString().replace("元", "").trim());
                    chargeMoney(map);
                } else {
                    // 没有按钮被选中
                    doToast("请选择充值金额");
                }
                break;
        }
    }

    // 最终的选择充值金额控件
    View curView = null;
    /**
     * The previously tapped amount view, kept so setBG can deselect it when another one is tapped.
     */
    View preView = null;

    private void chargeMoney(Map map) {
        try {

            apiService.reCharge(map)
                    .subscribeOn(Schedulers.io()) //该事件在IO线程
                    .observeOn(AndroidSchedulers.mainThread())//Android主线程才能在事件完成后修改UI,否则崩溃
                    .subscribe(new Observer<ChargeMoneyBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Saved so onDestroy can cancel the request; a later charge replaces
                            // it with the newer subscription.
                            chargeDisposable = d;
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ChargeMoneyBean value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                            } else {
                                // The code picks the outcome: 0 goes through the handler to login,
                                // 400 posts a fixed error text, and every other code is treated as
                                // success.
                                if (value.getCode() == 0) {
                                    // 跳转到登陆
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                } else if (value.getCode() == 400) {
                                    // Message.obtain takes a message from the shared pool instead
                                    // of allocating a new one.
                                    Message msg = Message.obtain();
                                    msg.obj = "异常";
                                    msg.what = ERROR_INFO;
                                    mHandler.sendMessage(msg);
                                } else {
                                    String pay_sn = value.getDatas().getPay_sn();
                                    // 跳转到充值确认界面pay_sn
                                    transfer(ChargeConfirmActivity.class, "pay_sn", pay_sn, RECHARGE);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors other than HTTP failures and timeouts leave this empty, so
                            // the toast falls back to "充值失败".
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {   //   服务器超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            doToast(errorMsg.isEmpty() ? "充值失败" : errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // This catch only sees exceptions thrown while building or subscribing; network
            // failures arrive in onError instead.
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    /**
     * Selects the tapped view and clears the previous one. Tapping the current choice again
     * clears it, and a further tap selects it again.
     */
    private void setBG(int resId, View view) {
        // A different view is always selected (preView != view is true). The same view flips
        // instead: selected becomes unselected and unselected becomes selected again.
        view.setSelected(preView != view || !view.isSelected());
        curView = view;

        // Only a different previous view is cleared, so tapping the same view again leaves its
        // toggled state from above.
        if (preView != null && preView != view) {
            preView.setSelected(false);
        }
        preView = view;
    }

    /**
     * Built when the activity is created, so it uses the main thread's looper and handleMessage
     * can touch the UI.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR_INFO: // 显示提示信息
                    String info = (String) msg.obj;
                    ToastUtil.getInstance().showToast(ChargeActivity.this, info);
                    break;
                case LOGIN_ERROR: // 跳转登陆页面
                    transfer(LoginActivity.class);
                    // The activity is finished after opening login, so going back from login does
                    // not return to a screen with an invalid key.
                    AppManager.finishActivity(ChargeActivity.this);
                    break;
            }
        }
    };
}
