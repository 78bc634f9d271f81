/*
 * Shows the user's unpaid orders (state_type "state_new") in a pull-to-refresh list and handles
 * the actions each row offers: cancel, delete, pay, confirm receipt, track delivery and evaluate.
 * loadOrderData sends the shared paramas map to the order-list API and passes each page to
 * mHandler as a REFESH_VIEW message, which appends it to the adapter. Pull-down, cancel, delete,
 * receipt and a successful Alipay payment each reset PageIndex to 1 and clear the adapter before
 * reloading. Paying runs showPayWindow, then checkPay, then either a WeChat PayReq or a PAY
 * message that starts payRunnable on a new thread, whose SDK_PAY_FLAG result returns to the
 * handler. Most subscriptions go into disposables, which is cleared when the view is destroyed.
 */
package com.example.superoutlet.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Activity.LogisticsActivity;
import com.example.superoutlet.Adpter.OrderAllAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.CheckPayBean;
import com.example.superoutlet.Bean.DeletResult;
import com.example.superoutlet.Bean.OrderAllBean;
import com.example.superoutlet.Bean.PayResult;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.PullToRefreshBase;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.Utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class OrderWaitPayFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {

    public static final String TAG = "OrderWaitPayFragment";

    private View view = null;
    /**
     * Static, so it is shared by every instance; isWeChatAppInstalled overwrites it on each call.
     */
    private static IWXAPI api;
    private Retrofit retrofit;
    private ApiService apiService;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private OrderAllAdapter adapter;
    private TextView txtNoData;
    /**
     * PageIndex is 1-based and sent under "curpage"; PageSize is sent under the key "page". Both
     * are copied into paramas before each list request.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * Reused by every list request, so entries written once (key, state_type, order_key) carry
     * over to later loads unless they are overwritten.
     */
    Map paramas;
    /**
     * Holds the pay dialog last built by showPayWindow; the SDK_PAY_FLAG branch dismisses it, so
     * it must be set before an Alipay payment finishes.
     */
    AlertDialog myDialog;
    public static final int PAY = 9955;

    //参数
    String orderInfo = "";
    private static final int SDK_PAY_FLAG = 1;
    private static final int REFESH_VIEW = 9966;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Every UI change after a network or payment callback goes through it.
     * The message codes are PAY (start Alipay), SDK_PAY_FLAG (payment result), REFESH_VIEW (append
     * a page), 0 (show the empty label) and -1 (toast).
     */
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PAY:
                    aliPay();
                    break;
                case SDK_PAY_FLAG:
                    // msg.obj is the result map that payV2 returned in payRunnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    myDialog.dismiss();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: pay success" );
                        //重新加载
                        PageIndex=1;
                        PageSize=5;
                        // Clearing first makes page 1 replace the old rows instead of being
                        // appended after them.
                        adapter.clearListData();
                        paramas.put("page", PageSize);
                        paramas.put("curpage", PageIndex);
                        loadOrderData(paramas);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: pay fail" );
                    }
                    break;
                case REFESH_VIEW:
                    // Hidden before the page is appended, so a non-empty later page removes an
                    // empty-list label shown earlier.
                    txtNoData.setVisibility(View.INVISIBLE);
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // The count is zero only when the adapter is still empty after appending, for
                    // example when page 1 comes back with no groups. Message 0 then shows the
                    // label.
                    if (adapter.getCount() == 0) {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    ToastUtil.getInstance().showToast(getContext(),"网络未连接");
                    break;
                default:;
            }
        }
    };
    /**
     * Built in initData; aliPay runs it on a new thread each time because payV2 blocks until the
     * payment flow ends.
     */
    private Runnable payRunnable;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // clear() disposes pending requests so their callbacks don't reach views that are gone.
        // Unlike dispose(), it leaves the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order, null);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        // The empty label and the inner ListView are looked up inside the refreshable view rather
        // than the inflated root.
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter = new OrderAllAdapter(getActivity());
        // Row buttons in the adapter call back into this fragment's onOrderCancel, onOrderDele,
        // onOrderPay and related methods.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // Must follow the adapter setup, because initData clears the adapter and starts the first
        // load that fills it.
        initData();
        return view;
    }

    private void initData() {

        // Reads orderInfo when it runs, not when it is built, so it uses the string checkPay
        // stored most recently.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // After these puts a first request carries key, page=5, curpage=1, state_type="state_new"
        // and order_key="".
        paramas=new HashMap();
        paramas.put("key", ShareManager.getkey());
        paramas.put("page", PageSize);
        PageIndex = 1;
        paramas.put("curpage", PageIndex);
        paramas.put("state_type", "state_new");
        paramas.put("order_key", "");
        adapter.clearListData();
        loadOrderData(paramas);
    }

    private void loadOrderData(Map map) {
        // Captured so onError can tell whether PageIndex has moved on since this request was made.
        final int requestedPage = PageIndex;
        try {
            Observable<OrderAllBean> mObservable = apiService.orderList(map);
            // The request runs on an I/O thread and its callbacks on the main thread. onNext still
            // hands the list to mHandler rather than touching the adapter directly.
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderAllBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered so onDestroyView can dispose this request if it is still
                            // pending.
                            disposables.add(d);
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            // The cast assumes the list the bean returns is an ArrayList, which
                            // REFESH_VIEW casts to again.
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                            int size = order_group_list.size();//订单集
                            // Walks groups, then orders, then goods, and stores on each order the
                            // sum of its goods' goods_num strings. For example, goods with "2" and
                            // "3" give setGoodsNum(5), and an order with no goods gets 0.
                            for (int i = 0; i < size; i++) {
                                List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = order_group_list.get(i).getOrder_list();
                                int size_order = order_list.size();//所有的的订单
                                for (int j = 0; j < size_order; j++) {
                                    int goodsNum = 0;
                                    OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extendOrderGoodsBeans = orderListBean.getExtend_order_goods();
                                    int goodscount = extendOrderGoodsBeans.size();
                                    for (int k = 0; k < goodscount; k++) {
                                        String goodsNum1 = extendOrderGoodsBeans.get(k).getGoods_num();
                                        // goods_num arrives as text, so each value is parsed
                                        // before it is added.
                                        goodsNum = goodsNum + Integer.parseInt(goodsNum1);
                                    }

                                    //重新设置GoodsNum
                                    orderListBean.setGoodsNum(goodsNum);
                                }
                            }

                            // REFESH_VIEW appends this page, so the adapter accumulates every
                            // page loaded since the last clear.
                            //显示数据
                            Log.e(TAG, "onNext: order_group_list.size:" + order_group_list.size());
                            // The page is passed as the message object; REFESH_VIEW runs after
                            // this callback returns.
                            mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors and timeouts produce their own message; any other
                            // failure shows "加载失败". The list stays as it was.
                            String errorMsg = "";
                            // An HttpException's message is used as the toast text. A timeout gets
                            // a fixed text, and anything else leaves errorMsg empty.
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            // Undoes a failed pull-up so the same page is asked for again. For
                            // example, a request for page 3 fails while PageIndex is still 3, so
                            // PageIndex and curpage go back to 2 and the next pull-up asks for 3
                            // again. Page 1, or a request that a newer one has already overtaken,
                            // is left unchanged.
                            if (requestedPage > 1 && PageIndex == requestedPage) {
                                PageIndex = requestedPage - 1;
                                paramas.put("curpage", PageIndex);
                            }
                            ToastUtil.getInstance().showToast(getContext(), errorMsg.isEmpty() ? "加载失败" : errorMsg);

                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });

        } catch (Exception e) {
            // Only errors thrown while building or subscribing land here; network failures arrive
            // through onError instead.
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull down reloads page 1 from a cleared list; pull up advances to the next page. The
        // refresh-complete call runs right after subscribing, before the response arrives.
        PageIndex = 1;
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        Log.e(TAG, "onPullDownToRefresh: PageIndex:" + PageIndex);
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Advances before the request. For example, with pages 1 and 2 shown this asks for 3, and
        // onError returns PageIndex to 2 if it fails.
        PageIndex++;
        Log.e(TAG, "onPullUpToRefresh: PageIndex:" + PageIndex);
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    public void onOrderCancel(String orderId) {
        // A new map, so cancelling never changes paramas until the reload below.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", orderId);
        try {
            Observable<ResponseBody> mObservable = apiService.orderCancel(map);
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                return;
                            }
                            try {
                                // string() reads and consumes the body, so it can be read only
                                // once here.
                                JSONObject object = new JSONObject(value.string());
                                // On code 200, all five paramas entries are written again as in
                                // initData, and the list reloads from page 1.
                                if (object.getInt("code") == 200) {
                                    PageIndex=1;
                                    paramas.put("key", ShareManager.getkey());
                                    paramas.put("page", PageSize);
                                    paramas.put("curpage", PageIndex);
                                    paramas.put("state_type", "state_new");
                                    paramas.put("order_key", "");
                                    adapter.clearListData();
                                    loadOrderData(paramas);
                                } else {
                                    //显示错误信息，2秒后自动关闭
                                    String datas = object.getString("datas");
                                    String error = new Gson().fromJson(datas, ChangePhoneBean.class).getError();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                    // The Timer runs its task once on its own thread after 2000
                                    // ms; t.cancel() then ends that thread.
                                    final Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            dlg.dismiss();
                                            t.cancel();
                                        }
                                    }, 2000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged: no toast, and the list stays as it was.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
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

    @Override
    public void onOrderDele(String orderId) {
        /**
         * key
         string
         必填
         用户登录通过login接口返回的使用凭证
         order_id
         string
         必填
         订单编号
         */
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", orderId);
        try {
            Observable<DeletResult> mObservable = apiService.orderDelet(map);
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeletResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(DeletResult value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                return;
                            }
                            // Only code 200 reloads the list from page 1; any other code or a null
                            // body leaves it untouched without telling the user.
                            int code = value.getCode();
                            if (code==200){
                                PageIndex=1;
                                paramas.put("key", ShareManager.getkey());
                                paramas.put("page", PageSize);
                                paramas.put("curpage", PageIndex);
                                paramas.put("state_type", "state_new");
                                paramas.put("order_key", "");
                                adapter.clearListData();
                                loadOrderData(paramas);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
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
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        showPayWindow(data);
    }

    private void showPayWindow(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        // The dialog is shown before its window is configured. The content view set after show()
        // replaces the AlertDialog's own content with the pay layout.
        myDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog)
                .create();
        myDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        myDialog.show();
        Window window = myDialog.getWindow();
        // 底部弹出
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text input; clearing it allows the
        // input method to interact with the custom layout.
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so an outside
        // touch or back closes it, and the empty cancel listener then does nothing.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(true);

        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        ImageView aliPay = myDialog.getWindow().findViewById(R.id.alipay);
        ImageView wxPay = myDialog.getWindow().findViewById(R.id.weixinpay);
        TextView txtPriceTotal = myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button btnPay = myDialog.getWindow().findViewById(R.id.btn_pay);
        // The order amount is shown as the text the server sent, without formatting.
        txtPriceTotal.setText(data.getOrder_amount());
        // The two icons act as a radio pair: Alipay starts selected, and each click selects one
        // and clears the other, so exactly one is selected when pay is pressed.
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

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment_code sent is "alipay" or "wxpay_app", the same strings checkPay
                // later switches on through value.getType().
                if (aliPay.isSelected()){
                    checkPay("alipay", data.getPay_sn());
                }else {
                    checkPay("wxpay_app", data.getPay_sn());
                }
            }
        });

    }

    private void checkPay(String paymentCode, String paySn) {
        /**
         * key
         string
         必填
         用户登录通过login接口返回的使用凭证
         pay_sn
         string
         必填
         订单单号
         password
         string
         必填
         支付密码
         rcb_pay  预存款支付
         string
         必填
         值传0
         pd_pay  充值卡支付
         string
         必填
         值传0
         payment_code
         必填
         支付方式
         */
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", ShareManager.getkey());
            map.put("pay_sn", paySn);
            map.put("password", "");
            map.put("rcb_pay", "0");
            map.put("pd_pay", "0");
            map.put("payment_code", paymentCode);

            Observable<CheckPayBean> mObservable = apiService.checkOrderPay(map);
            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPayBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(CheckPayBean value) {
                            Log.e(TAG, "onNext: value:");
                            // Code 400 shows a toast; code 200 picks the payment path from the
                            // response type; any other code does nothing.
                            if (value.getCode() == 400) {
                                doToast("支付异常");
                            }else if (value.getCode() == 200){
                                switch (value.getType()){
                                    case "wxpay_app":
                                        // The PayReq is built only when WeChat is detected;
                                        // otherwise the user just sees a toast.
                                        if (isWeChatAppInstalled(getContext())) {
                                            CheckPayBean.DatasBean datas = value.getDatas();
                                            String appid = datas.getAppid();
                                            String partnerid = datas.getPartnerid();
                                            String prepayid = datas.getPrepayid();
                                            String noncestr = datas.getNoncestr();
                                            String timestamp = datas.getTimestamp();
                                            String sign = datas.getSign();
                                            // The API object is created without an app id and then
                                            // registered with the appid returned by the server.
                                            IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
                                            msgApi.registerApp(appid);
                                            PayReq request = new PayReq();
                                            request.appId = appid;
                                            request.partnerId = partnerid;
                                            request.prepayId = prepayid;
                                            // A fixed package value that the WeChat payment
                                            // request expects alongside the server-signed fields.
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr = noncestr;
                                            request.timeStamp = timestamp;
                                            request.sign = sign;
                                            // This fragment does not wait for a result: once the
                                            // request is handed to WeChat, the hosting activity is
                                            // finished.
                                            msgApi.sendReq(request);
                                            //finish
                                            AppManager.finishActivity(getActivity());
                                        }else {
                                            doToast("手机未安装微信");
                                        }
                                        break;
                                    case "alipay":
                                        String alipay = value.getAlipay();
                                        // Strips the "amp;" left from HTML escaping, so
                                        // "a=1&amp;b=2" becomes "a=1&b=2". Every "amp;" in the
                                        // string is removed, wherever it appears.
                                        orderInfo = alipay.replace("amp;","");
                                        Log.e(TAG, "onNext: orderInfo:" + orderInfo);
                                        // Sent through mHandler so that aliPay, and with it the
                                        // new payment thread, starts from the handler's thread.
                                        mHandler.sendEmptyMessage(PAY);
                                        break;
                                    default:;
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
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
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeChatAppInstalled(Context context) {
        // The SDK check comes first. If it reports no install, the installed packages are scanned
        // for "com.tencent.mm", compared ignoring case, and the method returns false only when
        // both checks fail.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            return true;
        }

        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;

                if (packName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void aliPay() {
        // Each call starts a fresh thread, so pressing pay again while a payment is still running
        // starts a second payV2 call.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        // Unlike cancel and delete, a successful receipt rewrites only curpage; the other paramas
        // entries keep the values they already had.
        apiService.orderReceive(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderAllBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderAllBean value) {
                        // Any code other than 200 is ignored, and onError only logs, so a failed
                        // confirmation leaves the list as it is.
                        if (value.getCode() == 200) {
                            PageIndex = 1;
                            paramas.put("curpage", PageIndex);
                            adapter.clearListData();
                            loadOrderData(paramas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onOrderDeliver(String orderId) {
        // Passes LogisticsActivity with the order id under the extra key "order_id" to transfer.
        transfer(LogisticsActivity.class, "order_id", orderId);
    }

    @Override
    public void onOrderEvaluation(String orderId) {
        // The evaluation page's address is built by appending the order id to a query string; the
        // result goes to LoadWebViewActivity under the "url" key.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation.html?order_id="+orderId);
    }

    @Override
    public void onOrderEvaluationAgain(String orderId) {
        // Same as onOrderEvaluation, but builds the follow-up evaluation page's address.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id="+orderId);
    }

}
