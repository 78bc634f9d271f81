/*
 * Runs the checkout screen: it loads the order summary for a cart, shows goods, address, invoice
 * and balances, and turns the chosen payment method into an order and then a payment. Server calls
 * go through ApiService on an io thread and report back on the main thread; results that redraw
 * views, show errors or change screens are mostly posted to mHandler as message codes. A wallet
 * chosen alone submits at once, while any checked stored-value box first goes through an amount
 * check, a password dialog and a password check before submitting. After submit, checkPay either
 * ends a balance payment, hands a payment string to the Alipay SDK on a worker thread, or sends a
 * WeChat payment request. The map submitOrderParamas gathers order fields from setBuyerInfo, the
 * address, pay-type and invoice pickers, and the submit step, so a later write replaces an earlier
 * one for the same key.
 */
package com.example.superoutlet.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.example.superoutlet.Adpter.ConfirmOrderAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.AddressBean;
import com.example.superoutlet.Bean.AddressChange;
import com.example.superoutlet.Bean.CheckPayBean;
import com.example.superoutlet.Bean.ConfirmOrderBean;
import com.example.superoutlet.Bean.InvListData;
import com.example.superoutlet.Bean.OrderStep1;
import com.example.superoutlet.Bean.OrderStep2;
import com.example.superoutlet.Bean.PayResult;
import com.example.superoutlet.Bean.StorelistBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.ListViewInScrollView;
import com.example.superoutlet.Utils.ToastUtil;
import com.example.superoutlet.View.CustomDialog;
import com.example.superoutlet.View.MyCustomTitleBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

//确认订单
public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Looked up by id in init rather than bound; its left button closes the screen.
     */
    protected MyCustomTitleBar mTitleBar;
    private static final String TAG = "ConfirmOrderActivity";
    /**
     * Holds the store groups shown in list_goods; it is refilled only when the REFESH_VIEW message
     * is handled.
     */
    private ConfirmOrderAdapter groupAdapter;
    @Bind(R.id.list_goods)
    ListViewInScrollView list_goods;
    @Bind(R.id.txt_change_address)
    LinearLayout txt_change_address;//跳转选择收货地址
    @Bind(R.id.txt_name_and_tel)
    TextView txt_name_and_tel;//姓名与电话
    @Bind(R.id.txt_address)
    TextView txt_address;//收货地址
    /**
     * Store groups in the order of MyApplication.storeId. It must be non-null before the first
     * order response arrives, because loadOrderData clears it; init creates it. Each response
     * replaces the list object rather than refilling it.
     */
    private List<StorelistBean> data;
    @Bind(R.id.txt_paytype)
    TextView txt_paytype;//支付方式
    @Bind(R.id.txt_inv)
    TextView txt_inv;//发票信息
    @Bind(R.id.switch_jifen)
    Switch switch_jifen;//积分抵现
    @Bind(R.id.text_jifen1)
    TextView txt_jifen1;
    @Bind(R.id.text_jifen2)
    TextView txt_jifen2;
    @Bind(R.id.edit_jifen)
    EditText et_jifen;
    @Bind(R.id.text_cutjifen)
    TextView txt_cutjifen;//积分抵现
    @Bind(R.id.txt_price_total)
    TextView txt_price_total;
    @Bind(R.id.btn_submit_order)
    Button btn_submit_order;//提交订单
    /**
     * Address id sent with the order and passed to the address picker. It is refreshed from
     * address both in setBuyerInfo and at submit time.
     */
    private String addressId;//地址ID
    private  CustomDialog customDialog;
    private CustomDialog.InputDialogListener inputDialogListener;
    @Bind(R.id.txt_goods_discount)
    TextView txt_goods_discount;//商品折扣信息
    @Bind(R.id.cb_czk)
    CheckBox cb_czk;//充值卡
    @Bind(R.id.txt_czk)
    TextView txt_czk;//充值卡余额
    @Bind(R.id.cb_yck)
    CheckBox cb_yck;//预存款
    @Bind(R.id.txt_yck)
    TextView txt_yck;//预存款余额
    @Bind(R.id.txt_order_amount)
    TextView txt_order_amount;//共需支付+orderamount
    @Bind(R.id.alipay)
    ImageView aliPay;//支付宝
    @Bind(R.id.weixinpay)
    ImageView wxPay;//微信支付
    AlertDialog myDialog ;
    /**
     * Raw map of form fields for the submit call, kept for the life of the screen. setBuyerInfo
     * seeds the defaults. setOffpayHash, setPayType, setInv and the invoice result then overwrite
     * single keys. The submit and password paths write the cart, address and payment fields last,
     * so each put replaces any earlier value under that key.
     */
    Map submitOrderParamas = new HashMap();
    /**
     * Current delivery address. It is set from the order data and from the address picker's
     * result, where it can become null. Submit refuses to run unless it has a non-empty id.
     */
    private AddressBean address;
    /**
     * Message code that carries the Alipay result map from the payment thread back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * True for online payment and false for cash on delivery. Only the pay-type picker's result
     * changes it, and submitOrder calls checkPay only while it is true.
     */
    private boolean isonline = true;//在线支付
    /**
     * Stored-value flags as strings: "1" when the matching box was checked at submit and "0"
     * otherwise. pd_pay follows cb_yck and rcb_pay2 follows cb_czk. submitOrder and checkPay reuse
     * them after the asynchronous steps finish.
     */
    private String pd_pay = "0";
    private String rcb_pay2 ="0";
    /**
     * Flag from the order data that is combined with the address's allow_offpay when ifshowOffpay
     * is recomputed.
     */
    private boolean show_offpay;
    /**
     * Password typed into the dialog, or "" for wallet-only orders. It is sent both with the order
     * and with checkPay.
     */
    private String password = "";
    /**
     * Last parsed order summary; the REFESH_VIEW case renders the header from it.
     */
    private ConfirmOrderBean confirmOrderBean;
    private Retrofit retrofit;
    private ApiService apiService;
    private String cart_id;
    /**
     * String flag from the launching intent, sent with every order-summary and submit call. When
     * it equals "0", initData resets MyApplication.storeId to hold just the storeId extra.
     */
    private String ifcart;
    /**
     * Amount string from the last order response, which the bottom payment sheet displays.
     */
    private String order_amount;
    String payMessage;
    /**
     * Passed to the pay-type picker. It becomes true only when the address's allow_offpay is "1"
     * and the order data's ifshow_offpay is set.
     */
    private boolean ifshowOffpay;
    /**
     * Saved from the order data and sent back with an address change, together with the new city
     * and area ids.
     */
    private String freight_hash;
    /**
     * Payment serial returned by a successful submit. checkPay reads this field and sends it, so
     * checkPay must follow a successful submitOrder.
     */
    private String pay_sn;
    /**
     * Payment string for the Alipay SDK. checkPay writes it on the main thread before posting PAY,
     * and the worker thread started by PAY reads it.
     */
    String orderInfo = "";
    /**
     * Static WeChat API handle that is overwritten by each isWeChatAppInstalled call. checkPay
     * builds its own local instance for the actual request.
     */
    private static IWXAPI api;
    /**
     * ADDRESS, PAYTYPE, INVOICE and CHARGE are request codes for the picker and recharge screens,
     * read back in onActivityResult. The constants after them are message codes for mHandler. The
     * values only need to differ from one another and from SDK_PAY_FLAG.
     */
    public static final int ADDRESS = 9933;
    public static final int PAYTYPE = 9922;
    public static final int INVOICE = 9988;
    public static final int CHARGE = 9911;
    public static final int ERROR_INFO = 9944;
    public static final int PAY = 9955;
    public static final int LOGIN_ERROR = 9977;
    public static final int PWD_ERROR = 8899;
    public static final int CHECKAMOUNT = 9900;
    private static final int REFESH_VIEW = 9966;

    /**
     * Built on the main thread with the default constructor, so it handles messages on the main
     * looper. Network callbacks and the Alipay worker thread post codes here, so view updates and
     * screen changes happen on that thread. Each case reads its own payload from msg.obj.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refills the adapter from data and then fills the header views. loadOrderData
                // assigns confirmOrderBean only after posting this code. That assignment still
                // happens first, because both run on the main thread and this message waits until
                // onNext returns.
                case REFESH_VIEW:
                    groupAdapter.clearListData();
                    groupAdapter.addListData(data);
                    groupAdapter.notifyDataSetChanged();
                    setBuyerInfo(confirmOrderBean);
                    break;
                // msg.obj is the error text from checkAmount. It is shown centered with a long
                // duration instead of going through ToastUtil.
                case CHECKAMOUNT:
                    Toast toast = Toast.makeText(ConfirmOrderActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case PWD_ERROR:
                    doToast("密码错误");
                    break;
                // Posted whenever a response has code 0; it opens login and closes checkout.
                case LOGIN_ERROR:
                    //未登录或没查询到密码
                    transfer(LoginActivity.class);
                    AppManager.finishActivity(ConfirmOrderActivity.this);
                    break;
                case ERROR_INFO:
                    String msgStr = (String) msg.obj;
                    ToastUtil.getInstance().showToast(ConfirmOrderActivity.this, msgStr);
                    break;
                // Posted by checkPay once orderInfo is set. aliPay starts the blocking SDK call
                // off the main thread.
                case PAY:
                    aliPay();
                    break;
                case SDK_PAY_FLAG:
                    // msg.obj is the map returned by payV2. Both outcomes open OrderActivity and
                    // close checkout; the status only decides which line is logged.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e(TAG, "handleMessage: pay success");
                        transfer(OrderActivity.class);
                    } else {
                        Log.e(TAG, "handleMessage: pay fail");
                        transfer(OrderActivity.class);
                    }
                    AppManager.finishActivity(ConfirmOrderActivity.this);
                    break;
                default:
                    break;
            }
        };
    };
    private ListViewInScrollView mPullListView;

    /**
     * Single handler for every clickable view bound by the view binder, switching on the view id.
     * Submit first validates the cart and the address, then picks a path. Alipay or WeChat
     * selected with neither box checked submits at once, with zero flags and no password. Any
     * checked box goes to checkAmount first. Selecting a wallet unchecks the boxes and checking a
     * box deselects both wallets, so normally only one path applies; with nothing chosen, a prompt
     * is shown.
     */
    @OnClick({R.id.txt_change_address, R.id.txt_paytype, R.id.txt_inv, R.id.switch_jifen,
            R.id.alipay, R.id.weixinpay,
            R.id.btn_submit_order, R.id.txt_recharge, R.id.cb_czk, R.id.cb_yck})
    public void onClick(View view) {
        Map map;
        switch (view.getId()) {
            case R.id.btn_submit_order:
                // cart_id comes from the launching intent; a null or empty value stops here.
                if (TextUtils.isEmpty(cart_id)){
                    doToast("无商品");
                    return;
                }
                // This also rejects the blank address object that loadOrderData substitutes when
                // address_info arrives empty, because its id is "".
                if (address == null||address.getAddress_id() == null||address.getAddress_id().equals("")){
                    doToast("请编辑收货地址");
                    return;
                }
                addressId = address.getAddress_id();
                // Cleared so an earlier balance attempt does not make submitOrder or checkPay
                // treat this order as a balance payment. checkPwd sets it again just before it
                // submits.
                isBalancePay = false;
                // The two wallet branches put identical fields. Which wallet is used is decided
                // later, in submitOrder, from aliPay.isSelected().
                if (aliPay.isSelected()&&!cb_yck.isChecked()&&!cb_czk.isChecked()){
                    pd_pay = "0";
                    rcb_pay2 ="0";
                    password = "";
                    submitOrderParamas.put("key",ShareManager.getkey());
                    submitOrderParamas.put("cart_id",cart_id);
                    submitOrderParamas.put("ifcart",ifcart);
                    submitOrderParamas.put("address_id",addressId);
                    submitOrderParamas.put("pd_pay", pd_pay);
                    submitOrderParamas.put("rcb_pay2",rcb_pay2);
                    submitOrderParamas.put("password",password);
                    submitOrder(submitOrderParamas);
                }else if(cb_yck.isChecked()||cb_czk.isChecked()){
                    // A fresh map for checkAmount carries integer 1/0 flags, while string copies
                    // are kept in rcb_pay2 and pd_pay for the later submit and checkPay. Example:
                    // with only cb_czk checked, the map holds rcb_pay 1 and pd_pay 0, and the
                    // fields become "1" and "0".
                    map = new HashMap();
                    map.put("key", ShareManager.getkey());
                    map.put("cart_id", cart_id);
                    map.put("ifcart", ifcart);
                    map.put("rcb_pay", cb_czk.isChecked() ? 1 : 0);
                    map.put("pd_pay", cb_yck.isChecked() ? 1 : 0);
                    rcb_pay2 = cb_czk.isChecked() ? "1" : "0";
                    pd_pay = cb_yck.isChecked() ? "1" : "0";
                    checkAmount(map);
                }
                else if(wxPay.isSelected()&&!cb_yck.isChecked()&&!cb_czk.isChecked()){
                    pd_pay = "0";
                    rcb_pay2 ="0";
                    password = "";
                    submitOrderParamas.put("key",ShareManager.getkey());
                    submitOrderParamas.put("cart_id",cart_id);
                    submitOrderParamas.put("ifcart",ifcart);
                    submitOrderParamas.put("address_id",addressId);
                    submitOrderParamas.put("pd_pay", pd_pay);
                    submitOrderParamas.put("rcb_pay2",rcb_pay2);
                    submitOrderParamas.put("password",password);
                    submitOrder(submitOrderParamas);
                }
                else{
                        doToast("请选择付款方式");
                }
                break;
            // Opens the address list with type "1" and the current id. The chosen address comes
            // back to onActivityResult under ADDRESS.
            case R.id.txt_change_address:
                transfer(ManagerAddressActivity.class,"type","1","addressId", addressId, ADDRESS);
                break;
            case R.id.txt_paytype:
                // The picker receives whether cash on delivery may be offered and the current
                // choice. It returns isonline under PAYTYPE.
                transfer(PayTypeActivity.class, "ifshowOffpay", ifshowOffpay,"isonline",isonline, PAYTYPE);
                break;
            case R.id.txt_inv:
                transfer(InvActivity.class, INVOICE);
                break;
            case R.id.alipay:
                // performClick toggles a checked box off. The box's own case acts only when the
                // box ends up checked, so these calls just clear both boxes before a wallet is
                // selected.
                if (cb_czk.isChecked()) cb_czk.performClick();
                if (cb_yck.isChecked()) cb_yck.performClick();
                aliPay.setSelected(true);
                wxPay.setSelected(false);
                break;
            case R.id.weixinpay:
                if (cb_czk.isChecked()) cb_czk.performClick();
                if (cb_yck.isChecked()) cb_yck.performClick();
                aliPay.setSelected(false);
                wxPay.setSelected(true);
                break;
            case R.id.txt_recharge:
                //充值
                transfer(ChargeActivity.class, CHARGE);
                break;
            // The box has already toggled when this runs, so isChecked reports the new state.
            // Checking a box deselects both wallets. Unchecking selects nothing, so submit asks
            // for a payment method until one is picked.
            case R.id.cb_czk:
                if (cb_czk.isChecked()) {
                    aliPay.setSelected(false);
                    wxPay.setSelected(false);
                }
                break;
            case R.id.cb_yck:
                if (cb_yck.isChecked()) {
                    aliPay.setSelected(false);
                    wxPay.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the chosen stored-value balances can pay for this cart. Code 0 opens
     * login and code 400 shows the text from datas.error. Any other code opens the password
     * dialog, which continues the flow through checkPwd. Network errors are only logged.
     */
    private void checkAmount(Map map) {
        try {
            apiService.checkAmount(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            JSONObject json = null;
                            try {
                                json = new JSONObject(value.string());
                                if(json.getInt("code")==0){
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                }else if (json.getInt("code") == 400) {
                                    Message message = Message.obtain();
                                    JSONObject datas = json.getJSONObject("datas");
                                    String msg = datas.getString("error");
                                    message.obj = msg;
                                    message.what = CHECKAMOUNT;
                                    mHandler.sendMessage(message);
                                } else{
                                    initDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }


    }


    /**
     * Fetches the order summary for the cart and prepares it for display. Code 0 opens login and
     * code 400 shows datas as an error. Otherwise datas is patched, parsed with Gson, and its
     * store groups are reordered to match MyApplication.storeId before REFESH_VIEW redraws the
     * screen. initData calls it, and so does a return from the recharge screen.
     */
    private void loadOrderData(Map map) {
        try {
            apiService.confirmOrder(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            JSONObject json = null;
                            try {
                                json = new JSONObject(value.string());
                                if(json.getInt("code")==0){
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                }else if (json.getInt("code") == 400) {
                                    String msg = json.getString("datas");
                                    Message message = Message.obtain();
                                    message.obj = msg;
                                    message.what = ERROR_INFO;
                                    mHandler.sendMessage(message);
                                } else{
                                    String responseStr = json.getString("datas");
                                    // When datas carries address_info as an empty array, Gson
                                    // cannot read it into the bean's address object. It is
                                    // replaced with an object of blank fields so parsing succeeds
                                    // and setBuyerInfo can read it. An empty-string address_api is
                                    // swapped for a blank object in the same step, but only in
                                    // this case.
                                    if(responseStr.contains("\"address_info\":[]")){
                                        responseStr = responseStr.replace("\"address_info\":[]","\"address_info\":{\"address_id\":\"\",\"member_id\":\"\",\"true_name\":\"\",\"area_id\":\"\",\"city_id\":\"\",\"area_info\":\"\",\"address\":\"\",\"tel_phone\":null,\"mob_phone\":\"\",\"is_default\":\"\",\"dlyp_id\":\"\"}");
                                        responseStr = responseStr.replace("\"address_api\":\"\"","\"address_api\":{\"state\":\"\",\"content\":{\"1\":\"\",\"9\":\"\"},\"no_send_tpl_ids\":[],\"allow_offpay\":\"\",\"allow_offpay_batch\":{\"1\":null,\"7\":null,\"8\":null,\"9\":null},\"offpay_hash\":\"\",\"offpay_hash_batch\":\"\n\"}");
                                    }
                                    Log.e(TAG, "onNext: datas="+responseStr);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    ConfirmOrderBean confirmOrderBean = gson.fromJson(responseStr,ConfirmOrderBean.class);
                                    List goodsList = new ArrayList();
                                    Map<String,StorelistBean> goodsListServer = confirmOrderBean.getStore_cart_list();
                                    // Builds the list in the order of MyApplication.storeId,
                                    // skipping null or empty ids and stores missing from the
                                    // response. Example: storeId ["7", "", "3"] with response keys
                                    // "3" and "7" yields [store 7, store 3]. A store that appears
                                    // only in the response is not shown.
                                    for (int i = 0;i<MyApplication.storeId.length;i++){
                                        if (MyApplication.storeId[i]!=null&&!MyApplication.storeId[i].equals("")){
                                            if (goodsListServer.get(MyApplication.storeId[i]) != null) {
                                                Log.e(TAG, "onNext: storeId"+i+"="+MyApplication.storeId[i] );
                                                goodsList.add(goodsListServer.get(MyApplication.storeId[i]));
                                            }
                                        }
                                    }
                                    // The old list is emptied and then replaced by the new one.
                                    // REFESH_VIEW reads whichever list data points to when it
                                    // runs.
                                    data.clear();
                                    data = goodsList;
                                    Log.e(TAG, goodsListServer.entrySet().toString());
                                    mHandler.sendEmptyMessage(REFESH_VIEW);
                                    ConfirmOrderActivity.this.confirmOrderBean = confirmOrderBean;
                                    // This is the amount the bottom payment sheet shows.
                                    order_amount = confirmOrderBean.getOrder_amount();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }


    /**
     * Posts the collected order fields. Code 400 shows a failure toast. Any other code takes
     * pay_sn from the response and marks the result OK for the launching screen. Online orders
     * then go to checkPay, while cash-on-delivery orders go straight to the order list and close
     * checkout.
     */
    private void submitOrder(Map map) {
        try {
            apiService.submitOrder(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderStep2>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(OrderStep2 value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                return;
                            }
                            if(value.getCode()==400){
                                ToastUtil.getInstance().showToast(ConfirmOrderActivity.this,"提交订单失败");
                            }else{
                                // Stored before checkPay, which reads the field rather than taking
                                // the serial as an argument.
                                pay_sn = value.getDatas().getPay_sn();
                                // The launching screen gets RESULT_OK as soon as the order is
                                // accepted, before any payment starts.
                                setResult(RESULT_OK);
                                if(isonline){
                                    // A balance payment is sent with the alipay code, together
                                    // with the stored-value flags and the password, even when no
                                    // wallet was selected.
                                    if(aliPay.isSelected()||isBalancePay){
                                        checkPay("alipay",rcb_pay2,pd_pay);
                                    }else{
                                        checkPay("wxpay_app",rcb_pay2,pd_pay);
                                    }
                                }else  {
                                    transfer(OrderActivity.class);
                                    AppManager.finishActivity(ConfirmOrderActivity.this);
                                }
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            ToastUtil.getInstance().showToast(ConfirmOrderActivity.this,"提交订单失败");
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }

    /**
     * Posts to the payment-list endpoint and looks only at the code. 0 opens login, 400 shows the
     * password-error toast, and anything else goes to the order list and closes checkout.
     */
    private void checkPayList(Map map) {
        try {
            apiService.paymentList(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer<? super OrderStep1>) (Observer) new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            JSONObject json = null;
                            try {
                                json = new JSONObject(value.string());
                                if(json.getInt("code")==0){
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                }else if (json.getInt("code") == 400) {
                                    mHandler.sendEmptyMessage(PWD_ERROR);
                                } else{
                                    transfer(OrderActivity.class);
                                    AppManager.finishActivity(ConfirmOrderActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }
    /**
     * Shows the password dialog after checkAmount accepts the balances. Confirming stores the
     * typed value in password and sends it to checkPwd. Cancelling runs no code here.
     */
    private void initDialog() {

        customDialog = new CustomDialog(this,R.style.mystyle, R.layout.customdialog_pay);
        //使用接口回调显示的内容
        inputDialogListener= new CustomDialog.InputDialogListener(){
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onOK(String data) {
                Map map = new HashMap<>();
                map.put("key",ShareManager.getkey());
                map.put("password",data);
                password = data;
                checkPwd(map);
            }
            @Override
            public void onCancel() {
            }
        };
        customDialog.setListener(inputDialogListener);
        customDialog.show();

    }

    /**
     * True from a successful password check until checkPay ends the balance payment. It makes
     * submitOrder use the alipay code, and it makes checkPay close the screen on code 200 instead
     * of starting a wallet.
     */
    private boolean isBalancePay = false;
    /**
     * Verifies the entered password. Code 0 opens login and code 400 shows the password-error
     * toast. Otherwise submission continues only when datas is exactly "1"; any other value ends
     * the flow without a message.
     */
    private void checkPwd(Map map) {
        try {
            apiService.checkPwd(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            JSONObject json = null;
                            try {
                                json = new JSONObject(value.string());
                                if(json.getInt("code")==0){
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                }else if (json.getInt("code") == 400) {
                                    mHandler.sendEmptyMessage(PWD_ERROR);
                                } else{
                                    if(json.getString("datas").equals("1")){
                                        submitOrderParamas.put("key",ShareManager.getkey());
                                        submitOrderParamas.put("cart_id",cart_id);
                                        submitOrderParamas.put("ifcart",ifcart);
                                        submitOrderParamas.put("address_id",addressId);
                                        submitOrderParamas.put("pd_pay", pd_pay);
                                        submitOrderParamas.put("rcb_pay2",rcb_pay2);
                                        submitOrderParamas.put("password",password);
                                        // Set before submitOrder so that its callback, which runs
                                        // later, already sees the balance path.
                                        isBalancePay = true;
                                        submitOrder(submitOrderParamas);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            ToastUtil.getInstance().showToast(ConfirmOrderActivity.this,"提交订单失败");
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }
    /**
     * Bottom sheet for choosing a wallet, showing order_amount. Cancelling it opens
     * OrderActivity and closes checkout.
     */
    private void showPayWindow() {
        myDialog = new AlertDialog.Builder(this,R.style.MyDialog).create();
        myDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setGravity( Gravity.BOTTOM);
        window.setDimAmount(0.3f);//背景变暗程度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog.setCancelable(false);
        // A touch outside the sheet cancels it, which runs the listener below and leaves checkout
        // for the order list.
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                transfer(OrderActivity.class);
                AppManager.finishActivity(ConfirmOrderActivity.this);
            }
        });
        // These locals shadow the page's aliPay and wxPay fields. They are the sheet's own images,
        // so selecting one here does not change the page.
        ImageView aliPay = (ImageView) myDialog.getWindow().findViewById(R.id.alipay);
        ImageView wxPay = (ImageView) myDialog.getWindow().findViewById(R.id.weixinpay);
        TextView priceTotal = (TextView) myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button button = (Button) myDialog.getWindow().findViewById(R.id.btn_pay);
        priceTotal.setText(order_amount);
        aliPay.setSelected(true);
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay.setSelected(true);
                wxPay.setSelected(false);
            }
        });
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay.setSelected(false);
                wxPay.setSelected(true);
            }
        });
        // Pays with whichever wallet image in the sheet is selected. It reuses pay_sn, password
        // and the stored-value flags from the submit.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliPay.isSelected()) {
                    checkPay("alipay",rcb_pay2,pd_pay);
                }else{
                    checkPay("wxpay_app",rcb_pay2,pd_pay);
                }
            }
        });
    }


    /**
     * Asks the server to start payment for pay_sn with the chosen method, password and
     * stored-value flags. Code 400 shows an error. On code 200, a balance payment ends here and
     * goes to the order list; otherwise the response type picks the wallet. alipay stores
     * orderInfo and posts PAY, while wxpay_app builds a PayReq from the returned fields. Other
     * codes and other types do nothing.
     */
    private void checkPay(String paymentCode,String rcb,String pd) {
        try {
            Map map = new HashMap();
            map.put("key",ShareManager.getkey());
            map.put("pay_sn",pay_sn);
            map.put("password",password);
            map.put("rcb_pay",rcb);
            map.put("pd_pay",pd);
            map.put("payment_code",paymentCode);
            apiService.checkOrderPay(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPayBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(CheckPayBean value) {
                            if(value.getCode()==400){
                                doToast("支付异常");
                            }else{
                                // Checked before the type switch, so a balance payment never
                                // launches a wallet, whatever type the response carries.
                                if(isBalancePay&&value.getCode()==200){
                                    isBalancePay = false;
                                    transfer(OrderActivity.class);
                                    AppManager.finishActivity(ConfirmOrderActivity.this);
                                }else if (value.getCode()==200){
                                    switch (value.getType()){
                                        case "alipay":
                                            String urlStr = value.getAlipay();
                                            // Turns HTML-escaped separators back into plain ones.
                                            // For example, "a=1&amp;b=2" becomes "a=1&b=2".
                                            orderInfo = urlStr.replace("amp;", "");
                                            Log.e(TAG, "onNext: orderInfo:"+orderInfo );
                                            mHandler.sendEmptyMessage(PAY);
                                            break;
                                        case "wxpay_app":
                                            // The request needs the WeChat app. Without it, only a
                                            // toast is shown and the screen stays open.
                                            if (isWeChatAppInstalled(ConfirmOrderActivity.this)){
                                                CheckPayBean.DatasBean datasBean = value.getDatas();
                                                String appId = datasBean.getAppid();
                                                String partnerId = datasBean.getPartnerid();
                                                String prepayId = datasBean.getPrepayid();//这是预支付交易会话标识
                                                String nonceStr = datasBean.getNoncestr();//随机字符串
                                                String timestamp =  datasBean.getTimestamp();//1970年到现在的秒数
                                                String sign = datasBean.getSign();//签名
                                                // A local API object is registered with the appid
                                                // from the response, rather than reusing the static
                                                // one from the install check.
                                                IWXAPI api = WXAPIFactory.createWXAPI(ConfirmOrderActivity.this, null);
                                                api.registerApp(appId);
                                                //调微信支付
                                                PayReq req		= new PayReq();
                                                req.appId		= appId;
                                                req.partnerId		= partnerId;
                                                req.prepayId	= prepayId;
                                                // Fixed package value for app payment. The other
                                                // fields are passed through exactly as returned,
                                                // alongside sign.
                                                req.packageValue	= "Sign=WXPay";
                                                req.nonceStr		= nonceStr;
                                                req.timeStamp	= timestamp;
                                                req.sign		= sign;
                                                api.sendReq(req);
                                                // Checkout closes right after the request is sent;
                                                // nothing in this class reads the WeChat result.
                                                AppManager.finishActivity(ConfirmOrderActivity.this);
                                            }else {
                                                doToast("手机未安装微信");
                                            }
                                            break;
                                    }

                                }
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            doToast("支付异常");
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }

    /**
     * Returns true when the SDK reports its app installed. Otherwise it scans the installed
     * package list for the package name in the code, comparing without regard to case. A null list
     * counts as not installed. Each call also replaces the static api field.
     */
    public static boolean isWeChatAppInstalled(Context context){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if(api.isWXAppInstalled()){
            return true;
        }else{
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
        }

        return false;
    }

    //支付宝
    private void aliPay() {
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // payV2 blocks until the user finishes, so it runs on its own thread. payRunnable, created
        // in init, posts the result back through mHandler.
        payThread.start();
    }



    /**
     * Sends the freight hash with the new city and area ids. The response only feeds
     * setOffpayHash; setAddress has already updated the visible address. Errors are only logged,
     * which leaves the earlier hashes in the submit map.
     */
    private void changeAddress(Map map) {
        try {
            apiService.addressChange(map).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddressChange>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(AddressChange value) {
                            Log.e(TAG, "onNext: value:");
                                          setOffpayHash(value);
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
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }


                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }

    /**
     * Recomputes ifshowOffpay for the new address: it is true only when allow_offpay is "1" and
     * show_offpay is set. Unlike setBuyerInfo, this can reset the flag to false, and it replaces
     * both offpay hashes in the submit map. Example: allow_offpay "1" with show_offpay false gives
     * false.
     */
    private void setOffpayHash(AddressChange value) {
        if(value.getDatas().getAllow_offpay().equals("1")&&show_offpay){
            ifshowOffpay=true;
        }else{
            ifshowOffpay=false;
        }
        Log.e(TAG, "setOffpayHash: "+value.getDatas().toString() );
        submitOrderParamas.put("offpay_hash", value.getDatas().getOffpay_hash());
        submitOrderParamas.put("offpay_hash_batch", value.getDatas().getOffpay_hash_batch());
    }

    /**
     * Only updates the text and pay_name; submitOrder reads isonline itself to choose between
     * checkPay and the order list.
     */
    private void setPayType() {
        txt_paytype.setText(isonline? "在线支付":"货到付款");
        submitOrderParamas.put("pay_name", isonline ? "online" : "offline");
    }

    /**
     * Takes the invoice picked in InvActivity, puts its id in the submit map and shows its title
     * and content.
     */
    private void setInv(InvListData.DatasBean.InvoiceListBean inv) {
        submitOrderParamas.put("invoice_id", inv.getInv_id());
        txt_inv.setText(inv.getInv_title() + "    " + inv.getInv_content());
    }

    /**
     * Fills the header from a parsed order summary and resets the submit map's order-level fields
     * to this summary's values. It runs on every REFESH_VIEW, so a reload after recharging also
     * puts pay_name back to online, pd_pay to "0" and password to "". That reload likewise
     * restores the server's address and invoice ids over earlier picker choices in the map.
     * ifshowOffpay is only raised here, never lowered.
     */
    private void setBuyerInfo(ConfirmOrderBean data) {
                // address may be the blank object substituted in loadOrderData. In that case
                // addressId becomes "" and submit asks for an address.
                address = data.getAddress_info();
                addressId = address.getAddress_id();
                //收货人电话
                txt_name_and_tel.setText(String.format("%s  %s", getUnNullString(data.getAddress_info().getTrue_name(), "请选择收货人信息"), getUnNullString(data.getAddress_info().getMob_phone(), "")));
                //收货地址要拼接
                txt_address.setText(getUnNullString(data.getAddress_info().getArea_info(), "请选择收货地址") + getUnNullString(data.getAddress_info().getAddress(), ""));
                txt_price_total.setText(getUnNullString(data.getOrder_amount(), ""));
                show_offpay = data.isIfshow_offpay();
                if(data.getAddress_api().getAllow_offpay().equals("1")&&data.isIfshow_offpay()){
                    ifshowOffpay=true;
                }
                txt_inv.setText(getUnNullString(data.getInv_info().getContent(), ""));
                //商品优惠信息
                txt_goods_discount.setText("享" + data.getPreferential_value() + "折上折优惠");
                txt_czk.setText(getUnNullString(data.getMember_rcb(), "0.00") +")");
                txt_yck.setText(getUnNullString(data.getMember_pd(), "0.00") +")");
                // Shows the server's order amount, not an amount reduced by the checked boxes.
                txt_order_amount.setText("(同时勾选时，系统将优先使用充值卡，不足时扣除预存款，目前还需在线支付"+data.getOrder_amount()+"元)");
                // Saved as a string for a later changeAddress call.
                freight_hash = data.getFreight_hash().toString();
                submitOrderParamas.put("address_id", getUnNullString(data.getAddress_info().getAddress_id(), ""));
                submitOrderParamas.put("vat_hash", getUnNullString(data.getVat_hash(), ""));
                submitOrderParamas.put("offpay_hash", data.getAddress_api().getOffpay_hash());
                submitOrderParamas.put("offpay_hash_batch", data.getAddress_api().getOffpay_hash_batch());
                submitOrderParamas.put("pay_name", "online");
                submitOrderParamas.put("invoice_id", getUnNullString(data.getInv_info().getInv_id(), ""));
                submitOrderParamas.put("voucher", "");
                submitOrderParamas.put("pd_pay", "0");
                submitOrderParamas.put("password", "");
                submitOrderParamas.put("fcode", "");

    }

    /**
     * Only updates the two address texts. The address field and the offpay data are handled in
     * onActivityResult and changeAddress.
     */
    private void setAddress(AddressBean address) {
        //收货人电话
        txt_name_and_tel.setText(String.format("%s  %s", getUnNullString(address.getTrue_name(), ""), getUnNullString(address.getMob_phone(), "")));
        //收货地址要拼接
        txt_address.setText(getUnNullString(address.getArea_info(), "") + getUnNullString(address.getAddress(), ""));

    }

    /**
     * Reads the cart id and the ifcart flag from the intent and prepares the Retrofit service. It
     * then starts loadOrderData when a login key is stored; with an empty key it opens login and
     * closes. ifcart must be present, since equals is called on it directly.
     */
    @Override
    protected void initData(Bundle bundle) {
        cart_id = getIntent().getStringExtra("cartId");
        ifcart = getIntent().getStringExtra("ifcart");
        Log.e(TAG, "initData: "+cart_id );
        // When ifcart is "0", the shared store order is rebuilt with the storeId extra in slot 0
        // and blanks elsewhere, so loadOrderData shows only that store. Other values keep the
        // order already in MyApplication.storeId.
        if(ifcart.equals("0")){
            for (int i = 0;i<MyApplication.storeId.length;i++){
                MyApplication.storeId[i] = "";
            }
            MyApplication.storeId[0] = getIntent().getStringExtra("storeId");
        }
        Log.e(TAG, "initData: cart_id:"+cart_id +"  ifcart："+ifcart);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        if(!ShareManager.getkey().equals("")){
            Map map = new HashMap();
            map.put("key",ShareManager.getkey());
            map.put("cart_id",cart_id);
            map.put("ifcart",ifcart);
            loadOrderData(map);
        }else{
            //未登录或没查询到密码
            transfer(LoginActivity.class);
            AppManager.finishActivity();
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initTheme() {

    }

    /**
     * Wires the title bar, the adapter and the empty data list, and prepares payRunnable. The list
     * and the runnable must exist before an order response or a PAY message arrives.
     */
    @Override
    protected void init() {
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.finishActivity(ConfirmOrderActivity.this);
                }
            });
        }
        mPullListView = (ListViewInScrollView) findViewById(R.id.list_goods);
        groupAdapter = new ConfirmOrderAdapter(this,payMessage);
        mPullListView.setAdapter(groupAdapter);
        data = new ArrayList<>();

        // PayTask reads orderInfo when the thread runs; the true argument asks the SDK to show its
        // loading view.
        payRunnable= new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map goes back as SDK_PAY_FLAG because this code runs on the worker
                // thread, and the handler moves it to the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Created in init; aliPay runs it on a new thread each time PAY arrives.
     */
    Runnable payRunnable;



    /**
     * Handles results from the picker and recharge screens. Anything other than RESULT_OK, such as
     * backing out, changes nothing. One map is created up front for the ADDRESS and CHARGE cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        Map map = new HashMap();
        switch (requestCode) {
            case PAYTYPE:
                // A missing extra counts as cash on delivery.
                isonline = data.getBooleanExtra("isonline",false);
                setPayType();
                break;
            case INVOICE:   //发票
                // An invoice object wins. Otherwise a noInv text clears the invoice id and is
                // shown as it is. With neither extra present, nothing changes.
                InvListData.DatasBean.InvoiceListBean invoiceList = (InvListData.DatasBean.InvoiceListBean) data.getSerializableExtra("inv");
                if (invoiceList != null) {
                    setInv(invoiceList);
                } else if (data.getStringExtra("noInv") != null) {
                    submitOrderParamas.put("invoice_id", "");
                    txt_inv.setText(data.getStringExtra("noInv"));
                }
                break;
            case ADDRESS:   //选择地址
                AddressBean address = (AddressBean)data.getSerializableExtra("address");
                // Assigned before the null check, so a null result also clears the current
                // address, and submit then asks for one.
                this.address = address;
                if (address != null){
                    map.put("key",ShareManager.getkey());
                    map.put("freight_hash",freight_hash);
                    map.put("city_id",address.getCity_id());
                    map.put("area_id",address.getArea_id());
                    changeAddress(map);
                    setAddress(address);
                }else {
                    doToast("地址选择出错了");
                }
                break;
            // Reloads the whole summary so the balance texts reflect the recharge. Through
            // setBuyerInfo, this also resets the submit map's defaults.
            case CHARGE:
                map.put("key",ShareManager.getkey());
                map.put("cart_id",cart_id);
                map.put("ifcart",ifcart);
                loadOrderData(map);
                break;
        }
    }
}
