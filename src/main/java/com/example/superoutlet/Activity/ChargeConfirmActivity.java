/*
 * Shows a recharge order named by the pay_sn extra and lets the user pay it with Alipay or WeChat.
 * initData builds the API service and reads pay_sn, and init then requests the order, so init
 * relies on initData having run first. The answer fills pdinfo and, through mHandler, the two text
 * views. Tapping the confirm view opens a bottom dialog to pick a payment method, and checkPay
 * asks the server to prepare the payment with pdinfo's amount. An Alipay answer starts the SDK
 * call on a new thread and its result comes back through mHandler, while a WeChat answer sends a
 * pay request and closes this screen.
 */
package com.example.superoutlet.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChargeConfirmBean;
import com.example.superoutlet.Bean.CheckPayBean;
import com.example.superoutlet.Bean.PayResult;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.ToastUtil;
import com.example.superoutlet.View.MyCustomTitleBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class ChargeConfirmActivity extends BaseActivity {
    protected MyCustomTitleBar mTitleBar;
    @Bind(R.id.txt_charge_id)
    TextView txt_charge_id;
    @Bind(R.id.txt_charge_money)
    TextView txt_charge_money;


    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * Read from the "pay_sn" intent extra and sent with both server requests; it is null when the
     * extra is missing.
     */
    private String pay_sn;

    /**
     * Written on the main thread by the order request's onNext, then read by setInfo and checkPay.
     */
    private ChargeConfirmBean.DatasBean.PdinfoBean pdinfo;

    public static final String TAG = "ChargeConfirmActivity";
    AlertDialog myDialog;
    /**
     * The message codes mHandler switches on; each needs a distinct value so that a case is never
     * taken for another.
     */
    private static final int REFESH_VIEW = 9966;
    public static final int ERROR_INFO = 9944;
    public static final int PAY = 9955;
    /**
     * Set by checkPay from an Alipay answer before PAY is posted; payRunnable reads it later on
     * its worker thread.
     */
    String orderInfo = "";

    /**
     * Marks the message that carries the Alipay result map from payRunnable back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built once in init and run on a new thread each time aliPay is called.
     */
    private Runnable payRunnable;

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The service comes from the shared Retrofit instance, so it uses that instance's base URL
        // and converters.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        Intent intent = getIntent();
        pay_sn = intent.getStringExtra("pay_sn");

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_charge_confirm;
    }

    @Override
    protected void init() {
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.finishActivity(ChargeConfirmActivity.this);
                }
            });
        }
        // payV2 is never called on the main thread, because aliPay runs this on its own thread;
        // the result map is posted to mHandler so the follow-up work runs on the main thread.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeConfirmActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Request parameters: the stored user key and this order's pay_sn.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("pay_sn", pay_sn);
        loadChargeData(map);
    }


    /**
     * Fetches the recharge order. Code 400 posts ERROR_INFO. Any other code stores pdinfo and
     * posts REFESH_VIEW, so pdinfo stays null until such an answer arrives. Network errors are
     * logged and shown in a toast.
     */
    private void loadChargeData(Map map) {
        try {
            // The request runs on an io thread, and the observer is called on the main thread, so
            // onNext may write pdinfo and post to mHandler without extra locking.
            apiService.rechargeOrder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ChargeConfirmBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(@NonNull ChargeConfirmBean value) {
                            Log.e(TAG, "onNext: value:");
                            // A null answer is logged and dropped, which leaves pdinfo and the
                            // views unchanged.
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            if (value.getCode() == 400) {
                                Message errorMsg = Message.obtain();
                                errorMsg.obj = "异常";
                                errorMsg.what = ERROR_INFO;
                                mHandler.sendMessage(errorMsg);
                            } else {
                                pdinfo = value.getDatas().getPdinfo();
                                mHandler.sendEmptyMessage(REFESH_VIEW);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Picks the toast text. An HttpException gives its own message, a
                            // timeout gives a fixed message, and any other error leaves the text
                            // empty. For example, an IOException that is not a timeout leaves ""
                            // and the toast falls back to "加载失败".
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            doToast(errorMsg.isEmpty() ? "加载失败" : errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "loadData: " + ex.toString());
            MedexHelperError.WriteLog(TAG, ex.toString());
        }
    }

    /**
     * Called only from REFESH_VIEW, which is posted after pdinfo is set. The amount gets the unit
     * appended, so "50.00" is shown as "50.00元".
     */
    private void setInfo(ChargeConfirmBean.DatasBean.PdinfoBean pdinfo) {
        txt_charge_id.setText(pdinfo.getPdr_sn());
        txt_charge_money.setText(pdinfo.getPdr_amount() + "元");
    }


    /**
     * ButterKnife routes clicks on txt_confirm here through the generated binder.
     */
    @OnClick(R.id.txt_confirm)
    public void onClick(View v) {
        if (v.getId() == R.id.txt_confirm) {
            showPayWindow();
        }
    }

    private void showPayWindow() {
        // A new dialog is built on each tap, and myDialog then holds the newest one.
        myDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        //音量键控制媒体音量
        myDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // show() comes first because AlertDialog installs its own content when it is first shown;
        // setting the window's content view afterwards replaces that content with
        // popwindow_paylist.
        myDialog.show();

        Window window = myDialog.getWindow();
        //设置弹出来显示的位置
        window.setGravity(Gravity.BOTTOM);
        //设置黑色半透明背景
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(params);
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);
        // Clearing this flag lets views inside the dialog take input-method focus.
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 返回键不可取消弹框
        myDialog.setCancelable(false);
        //点击弹框外部取消
        myDialog.setCanceledOnTouchOutside(true);
        //监听弹出框取消事件
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                //取消后跳转到订单页面并关闭当前页面
                transfer(OrderActivity.class);
                AppManager.finishActivity(ChargeConfirmActivity.this);
            }
        });
        // These views come from popwindow_paylist, so they are looked up in the dialog's window
        // and not in the activity.
        final ImageView aliPay = (ImageView) myDialog.getWindow().findViewById(R.id.alipay);
        final ImageView wxPay = (ImageView) myDialog.getWindow().findViewById(R.id.weixinpay);
        final TextView txt_price_total = (TextView) myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button btn_pay = (Button) myDialog.getWindow().findViewById(R.id.btn_pay);
        // The dialog total copies the shown text, unit included, so it is blank if the order has
        // not loaded yet.
        txt_price_total.setText(txt_charge_money.getText());
        // Alipay starts selected, and each icon's listener deselects the other, so exactly one
        // method is selected at a time.
        aliPay.setSelected(true);
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliPay.setSelected(true);
                wxPay.setSelected(false);
            }
        });
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliPay.setSelected(false);
                wxPay.setSelected(true);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state in which Alipay is not selected counts as WeChat.
                if (aliPay.isSelected()) {
                    checkPay("alipay");
                } else {
                    checkPay("wxpay_app");
                }
            }
        });
    }

    /**
     * pdinfo must already be loaded. If it is null, a toast is shown and no request is sent.
     */
    private void checkPay(String pay_code) {
        if (pdinfo == null) {
            doToast("支付异常");
            return;
        }
        try {
            // The amount sent is the one from the loaded pdinfo, not the text shown on screen.
            Map<String, String> map = new HashMap<>();
            map.put("key", ShareManager.getkey());
            map.put("pay_sn", pay_sn);
            map.put("pdr", pdinfo.getPdr_amount());//充值金额
            map.put("payment_code", pay_code);//支付方式 alipay 或 wxpay_app

            apiService.checkBalancePay(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPayBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(@NonNull CheckPayBean value) {
                            Log.e(TAG, "onNext: value:");
                            // Code 400 shows an error and code 200 dispatches on the payment type;
                            // any other code, or a type other than the two handled, does nothing.
                            if (value.getCode() == 400) {
                                doToast("支付异常");
                            } else if (value.getCode() == 200) {
                                String payType = value.getType();
                                switch (payType) {
                                    case "alipay":
                                        //跳转支付宝

                                        String payInfo = value.getAlipay();
                                        //把amp;全部去除
                                        orderInfo = payInfo.replace("amp;", "");
                                        Log.e(TAG, "onNext: orderInfo:" + orderInfo);
                                        mHandler.sendEmptyMessage(PAY);
                                        break;
                                    case "wxpay_app":
                                        //跳转微信
                                        if (isWeChatAppInstalled(ChargeConfirmActivity.this)) {//检测手机是否安装微信
                                            CheckPayBean.DatasBean wxPay = value.getDatas();
                                            String appid = wxPay.getAppid();
                                            String partnerid = wxPay.getPartnerid();
                                            String prepayid = wxPay.getPrepayid();
                                            String noncestr = wxPay.getNoncestr();
                                            String timestamp = wxPay.getTimestamp();
                                            String sign = wxPay.getSign();

                                            // The API is created without an app id and then
                                            // registered with the app id returned by the server.
                                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(ChargeConfirmActivity.this, null); //初始化微信api
                                            iwxapi.registerApp(appid); //注册appid
                                            PayReq request = new PayReq();
                                            request.appId = appid;
                                            request.partnerId = partnerid;
                                            request.prepayId = prepayid;
                                            // The package value is a fixed constant; every other
                                            // request field is copied from the server answer.
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr = noncestr;
                                            request.timeStamp = timestamp;
                                            request.sign = sign;
                                            iwxapi.sendReq(request);
                                            // This screen closes right after the request is sent,
                                            // so the WeChat result is not handled here.
                                            AppManager.finishActivity(ChargeConfirmActivity.this);

                                        } else {
                                            // Without WeChat, no request is sent and the screen
                                            // stays open.
                                            doToast("手机未安装微信");
                                        }

                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            doToast(errorMsg.isEmpty() ? "支付失败" : errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "loadData: " + ex.toString());
            MedexHelperError.WriteLog(TAG, ex.toString());
        }
    }

    private static IWXAPI api;

    /**
     * Asks the WeChat SDK first. If it reports no app, scans every installed package for the name
     * "com.tencent.mm", ignoring case, and returns false when none matches or the list is null.
     * Each call replaces the static api with a new instance.
     */
    public static boolean isWeChatAppInstalled(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 调取支付宝
     */
    private void aliPay() {
        // A new thread per call, so every Alipay payment runs payRunnable outside the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created with the activity on the main thread and so uses the main looper;
     * every case below runs on the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_VIEW:
                    setInfo(pdinfo);
                    break;
                case ERROR_INFO:
                    String errorInfo = (String) msg.obj;
                    ToastUtil.getInstance().showToast(ChargeConfirmActivity.this, errorInfo);
                    break;
                case PAY:
                    aliPay();
                    break;
                case SDK_PAY_FLAG:

                    // msg.obj holds the map that payV2 returned, posted by payRunnable.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Both status branches only log the outcome.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: pay success");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: pay fail");
                    }

                    // Whatever the status, the order list opens and both ChargeActivity and this
                    // screen close.
                    transfer(OrderActivity.class);
                    AppManager.getAppManager().finishActivity(ChargeActivity.class);
                    AppManager.getAppManager().finishActivity(ChargeConfirmActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
