/*
 * Shows a paged list of the user's orders in a pull-to-refresh list and handles the actions that
 * OrderAllAdapter reports back for each order: delete, cancel, confirm receipt, pay, logistics and
 * evaluation. Order pages come from ApiService.orderList2 through RxJava: the request runs on the
 * io scheduler, the results come back on the main thread, and adapter updates are posted through
 * mHandler. The paramas map and the PageIndex and PageSize fields are shared state; refresh,
 * paging and each successful action rewrite them and then call loadOrderData again. Paying goes
 * through a bottom dialog and then checkPay; the alipay path runs PayTask on a new thread and gets
 * its result back through mHandler, while the wxpay_app path sends a PayReq and finishes the host
 * activity. onCreateView must run first, because it creates the adapter and calls initData, which
 * builds apiService and paramas for every other method.
 */
package com.example.superoutlet.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

//虚拟商品的全部订单页面
public class VirtualOrderAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>,
        OrderAllAdapter.OnReceiveDataFromOrderListener {
    public static final String TAG = "OrderAllFragment";
    /**
     * Message code that makes mHandler start the Alipay thread; mHandler also handles REFESH_VIEW,
     * SDK_PAY_FLAG, 0 and -1.
     */
    public static final int PAY = 9955;
    private View view = null;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    //无订单数据提示
    private TextView txtNoData;
    /**
     * Message code for the result map that PayTask.payV2 returns; payRunnable posts it to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    //默认显示页数
    private int PageIndex = 1;
    //默认每页显示数
    private int PageSize = 10;
    private OrderAllAdapter adapter;
    /**
     * Raw map shared by the list requests. "page" holds the page size and "curpage" holds the page
     * number, next to "key", "state_type" and "order_key". It stays null until initData runs.
     */
    Map paramas;
    private Retrofit retrofit;
    private ApiService apiService;
    private static final int REFESH_VIEW = 9966;
    /**
     * Only the order-list subscriptions from loadOrderData are added here; onDestroyView clears
     * them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The payment dialog from the latest showPayWindow call; the SDK_PAY_FLAG branch dismisses it,
     * so it must be set before an Alipay result arrives.
     */
    AlertDialog myDialog;
    /**
     * Built once in initData and reused for every Alipay payment; each run reads orderInfo at that
     * moment.
     */
    private Runnable payRunnable;
    /**
     * Alipay order string that checkPay writes before it posts PAY; payRunnable reads it on its
     * own thread.
     */
    String orderInfo = "";
    /**
     * Static, so it is shared by all instances and replaced on every isWeChatAppInstalled call.
     */
    private static IWXAPI api;

    //初始化加载View
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with no parent; the pull-to-refresh widget and the list are
        // looked up inside it.
        View view = inflater.inflate(R.layout.fragment_order, null);
        mPullListView = view.findViewById(R.id.pullrefresh_lv);
        //设置刷新模式
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        //设置刷新事件监听
        mPullListView.setOnRefreshListener(this);
        //无数据TextView
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        //获取ListView
        lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        //初始化适配器
        adapter = new OrderAllAdapter(getActivity());
        // Registering the fragment as the adapter's listener routes each order button to
        // onOrderDele, onOrderPay, onOrderCancel, onOrderReceive, onOrderDeliver or the evaluation
        // callbacks.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // The adapter must exist before this call, because initData clears it before the first
        // load.
        initData();
        return view;
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        // The runnable is created here and started later by aliPay() once a PAY message arrives.
        payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, which is why it runs on a separate
                // thread and not on the main thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map is handed back to mHandler as SDK_PAY_FLAG, so the dialog and the
                // list are handled on the handler's thread.
                mHandler.sendMessage(msg);
            }
        };
        //网络请求
        retrofit = RetrofitManager.getInstance().getRetrofit();
        //接口
        apiService = retrofit.create(ApiService.class);
        //请求参数
        paramas = new HashMap();
        // The session key is read once here; delete and cancel read it again when they reset the
        // map.
        paramas.put("key", ShareManager.getkey());
        // First request: page size 10 and page number 1. After that first load, a pull-up sends
        // curpage 2 and keeps page 10.
        paramas.put("page",PageSize);
        paramas.put("curpage",PageIndex);
        paramas.put("state_type","");
        paramas.put("order_key","");
        //清空缓存数据
        adapter.clearListData();
        //获取订单数据
        loadOrderData(paramas);
    }

    /**
     * 获取界面（订单）数据
     * @param map
     */
    private void loadOrderData(Map map){
        // This catch only covers failures while building or subscribing the request. Network and
        // HTTP failures arrive in onError, which shows them.
        final Object requestPage = map.get("curpage");
        // Each call starts a new request with whatever values the shared map holds at that moment,
        // so callers set "curpage" and "page" before calling.
        try {
            // subscribeOn runs the HTTP call on the io pool and observeOn delivers onNext and
            // onError on the main thread, which is where the adapter is touched.
            apiService.orderList2(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderAllBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.e(TAG, "onSubscribe: " );
                    // Adding the Disposable lets onDestroyView stop callbacks that would otherwise
                    // reach a view that no longer exists.
                    disposables.add(d);
                }

                @Override
                public void onNext(OrderAllBean value) {
                    Log.e(TAG, "onNext: value:");
                    // A null value returns early, leaving the adapter, PageIndex and the no-data
                    // text unchanged.
                    if (value == null) {
                        String s = new String(value + "");
                        Log.e(TAG, "onNext: " + s);
                        return;
                    }
                    // The handler gets the response's own list through the message.
                    final ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                    // On a null or empty group list the adapter keeps its current state, and the
                    // no-data text is shown only if the adapter is empty.
                    if (order_group_list != null && order_group_list.size() > 0) {
                        // Each order's goodsNum is the sum of its goods' goods_num values. For
                        // example, goods with "2" and "3" give 5. Every goods_num must parse as a
                        // decimal integer.
                        int order_listSize = order_group_list.size();
                        for (int i = 0;i < order_listSize;i ++) {
                            List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = order_group_list.get(i).getOrder_list();
                            int order_listSize1 = order_list.size();
                            for (int j = 0;j < order_listSize1;j ++) {
                                int goodsNum = 0;
                                OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods = orderListBean.getExtend_order_goods();
                                int orderListSize2 = extend_order_goods.size();
                                for (int k = 0;k < orderListSize2;k ++) {
                                    goodsNum += Integer.parseInt(extend_order_goods.get(k).getGoods_num());
                                }
                                orderListBean.setGoodsNum(goodsNum);
                            }
                        }
                        // PageIndex advances only when a page with data arrives. Example: with
                        // PageIndex at 3, a pull-up sends curpage 4; an empty reply leaves
                        // PageIndex at 3, so the next pull-up asks for page 4 again.
                        PageIndex = (Integer) requestPage;
                        Log.e(TAG, "onNext: order_group_list.size:"+order_group_list.size() );
                        // The adapter update goes through mHandler. REFESH_VIEW hides the no-data
                        // text and adds the message's list to the adapter.
                        mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                    } else if (adapter.getCount() == 0) {
                        // Message 0 makes the handler show txtNoData. It is sent only when the
                        // reply is empty and nothing is listed yet, so an empty later page keeps
                        // the orders already shown.
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    String string = "";
                    // An HTTP error shows the exception's own message and a timeout shows a fixed
                    // text; any other error leaves the string empty, so the generic load-failed
                    // toast is shown.
                    if (e instanceof HttpException) {
                        HttpException he = (HttpException) e;
                        //获取服务端返回的错误信息
                        string = he.getMessage();

                    }else if (e instanceof SocketTimeoutException) {
                        string = "服务器响应超时";
                    }
                    Log.e(TAG, "onError: errorMsg:"  + string);
                    doToast(TextUtils.isEmpty(string) ? "加载失败" : string);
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
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the tracked list requests but leaves the composite usable, so a
        // recreated view can add new subscriptions to it.
        disposables.clear();
    }

    //耗时任务更新数据后，刷新布局
    public Handler mHandler = new Handler() {
        // The handler is built with the no-argument constructor, so it is bound to the Looper of
        // the thread that creates the fragment; messages that payRunnable sends from its own
        // thread are handled there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_VIEW:
                    // INVISIBLE hides the text but keeps its space in the layout.
                    txtNoData.setVisibility(View.INVISIBLE);
                    // Pages are appended to the adapter, so code that wants a fresh list clears
                    // the adapter before it loads.
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case PAY:
                    //获取参数进行调起支付宝
                    aliPay();

                    break;
                case 0:
                    //提示无数据
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case SDK_PAY_FLAG: {
                    // The result map from payV2 is wrapped in PayResult to read its status and
                    // result fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // The dialog is dismissed on every Alipay result, whether the payment
                    // succeeded or failed.
                    myDialog.dismiss();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: "+"pay success");
                        //刷新数据
                        PageIndex = 1;
                        // After a successful payment the list reloads from page 1 with 5 orders
                        // per page. Later pull-ups, deletes and cancels keep sending page 5,
                        // because they reuse PageSize.
                        PageSize = 5;
                        //清空缓存数据
                        adapter.clearListData();
                        paramas.put("page",PageSize);
                        paramas.put("curpage",PageIndex);
                        //获取订单数据
                        loadOrderData(paramas);

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: "+"pay fail");
                    }
                    break;
                }

                case -1:
                    // Shows a network-not-connected toast on the fragment's context.
                    ToastUtil.getInstance().showToast(getContext(), "网络未连接");
                    break;
            }
        }
    };


    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down reloads from page 1. Only "curpage" changes; "page" and
        // the other keys keep their last values.
        PageIndex = 1;
        // The adapter is emptied and redrawn before the reply arrives, so the list is blank while
        // the request runs.
        Log.e(TAG, "onPullDownToRefresh: PageIndex:"+PageIndex );
        paramas.put("curpage",PageIndex);
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        loadOrderData(paramas);
        // Completion is signalled right after the request starts, not when it finishes, so the
        // refresh indicator hides before the data arrives.
        mPullListView.onPullDownRefreshComplete();
    }

    /**
     * 上拉刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Asks for the page after the last one that returned data. PageIndex itself changes only
        // in loadOrderData's onNext, when that page is not empty.
        Log.e(TAG, "onPullUpToRefresh: PageIndex:"+(PageIndex + 1) );
        paramas.put("curpage",PageIndex + 1);
        loadOrderData(paramas);
        // Like pull-down, the indicator is released at once and does not wait for the response.
        mPullListView.onPullUpRefreshComplete();
    }

    /**
     * 删除订单（订单列表，删除按钮）
     * @param order_id
     */
    @Override
    public void onOrderDele(String order_id) {
        // The request carries only the session key and the order to delete.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id",order_id);

        try {
            apiService.orderDelet(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DeletResult>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // This subscription is not added to disposables, so onDestroyView does not
                    // stop it.
                    Log.e(TAG, "onSubscribe: " );
                }

                @Override
                public void onNext(DeletResult value) {
                    Log.e(TAG, "onNext: value:");
                    if (value == null) {
                        return;
                    }
                    // On code 200 every list parameter is reset to its first-load value except
                    // "page", which keeps the current PageSize. The adapter is then cleared and
                    // page 1 reloads. Any other code leaves the list as it is.
                    if (value.getCode() == 200) {
                        PageIndex = 1;
                        paramas.put("key", ShareManager.getkey());
                        paramas.put("page",PageSize);
                        paramas.put("curpage",PageIndex);
                        paramas.put("state_type","");
                        paramas.put("order_key","");
                        //清空缓存数据
                        adapter.clearListData();
                        loadOrderData(paramas);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    String msg = "";
                    if (e instanceof HttpException) {
                        HttpException he = (HttpException) e;
                        //获取服务端返回的错误信息
                        msg = he.getMessage();

                    }else if (e instanceof SocketTimeoutException) {
                        msg = "服务器响应超时";
                    }
                    // Delete errors are only logged; unlike loadOrderData, no toast is shown.
                    Log.e(TAG, "onError: errorMsg:"  + msg);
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

    /**
     * 支付订单
     * @param data
     */
    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        //支付订单
        showPayWindow(data);
    }

    /**
     * 展示支付方式
     */
    private void showPayWindow(final OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        // Every tap on Pay builds a new dialog and overwrites myDialog.
        myDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog).create();
        myDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        myDialog.show();
        Window window = myDialog.getWindow();
        // The window is anchored to the bottom at full width with light dimming, so it looks like
        // a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        lp.height = height;
        myDialog.getWindow().setAttributes(lp);
        // The content view is set after show(), so it replaces the AlertDialog's own layout with
        // popwindow_paylist.
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in this dialog window take focus from the soft
        // keyboard.
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        myDialog.setCancelable(false);
        // On Android, setCanceledOnTouchOutside(true) also turns cancelable back on, so both an
        // outside tap and the back key can close the dialog despite the line above; the cancel
        // listener does nothing.
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        final ImageView aliPay = myDialog.getWindow().findViewById(R.id.alipay);
        final ImageView wxPay = myDialog.getWindow().findViewById(R.id.weixinpay);
        //应付金额
        final TextView txt_total = myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button btn = myDialog.getWindow().findViewById(R.id.btn_pay);
        txt_total.setText(data.getOrder_amount());
        // The two icons act as a radio pair through their selected state, with Alipay chosen at
        // first; the Pay button reads only aliPay's state.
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
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay_sn of the tapped order is sent with the payment code of the chosen
                // method; the dialog stays open while the request runs.
                if (aliPay.isSelected()) {
                    //支付宝支付
                    checkPay("alipay",data.getPay_sn());
                }else {
                    //微信支付
                    checkPay("wxpay_app",data.getPay_sn());
                }
            }
        });
    }

    /**
     * 选择支付方式（Dialog）,请求服务器拿参数调起支付宝或者微信支付
     * @param payment_code
     * @param pay_sn
     */
    private void checkPay(final String payment_code, String pay_sn) {
        try {
            //请求参数
            Map<String, String> paramas = new HashMap<>();
            paramas.put("key",ShareManager.getkey());
            paramas.put("pay_sn",pay_sn);
            paramas.put("password","");
            paramas.put("rcb_pay","0");
            paramas.put("pd_pay","0");
            paramas.put("payment_code",payment_code);
            // The password is empty and the rcb_pay and pd_pay flags are "0", so the request
            // carries only the chosen payment_code.
            apiService.checkOrderPay(paramas).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CheckPayBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.e(TAG, "onSubscribe: " );
                }

                @Override
                public void onNext(CheckPayBean value) {
                    Log.e(TAG, "onNext: value:");
                    // Code 400 shows a payment-error toast, and code 200 acts on the type the
                    // server returns; any other code is ignored.
                    if (value.getCode() == 400) {
                        doToast("支付异常");
                    }else if (value.getCode() == 200) {
                        switch (value.getType()) {
                            case "alipay":
                                //支付宝
                                String alipay = value.getAlipay();
                                //我们知道amp;是多余的，将它去掉
                                String s = alipay.replace("amp;","");
                                // orderInfo must be written before PAY is posted, because
                                // payRunnable reads the field when its thread starts.
                                orderInfo = s;
                                Log.e(TAG, "onNext: orderInfo:"+orderInfo );
                                // PAY goes through mHandler, which calls aliPay() to start
                                // payRunnable on a new thread.
                                mHandler.sendEmptyMessage(PAY);

                                break;
                            case "wxpay_app":
                                //微信
                                boolean wxAppInstalled = isWeChatAppInstalled(getContext());
                                if (wxAppInstalled) {
                                    CheckPayBean.DatasBean datas = value.getDatas();
                                    String appid = datas.getAppid();
                                    String partnerid = datas.getPartnerid();
                                    String prepayid = datas.getPrepayid();
                                    String noncestr = datas.getNoncestr();
                                    String timestamp = datas.getTimestamp();
                                    String sign = datas.getSign();

                                    // The API object is created without an app id and then
                                    // registered with the appid from the server's reply.
                                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), null);
                                    //将该app注册到微信
                                    iwxapi.registerApp(appid);
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = partnerid;
                                    request.prepayId= prepayid;
                                    // packageValue is the fixed "Sign=WXPay"; every other PayReq
                                    // field is copied unchanged from the server's datas.
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr= noncestr;
                                    request.timeStamp= timestamp;
                                    request.sign= sign;
                                    iwxapi.sendReq(request);

                                    // The host activity is finished right after sendReq, without
                                    // waiting for the payment result.
                                    AppManager.finishActivity(getActivity());
                                } else {
                                    doToast("手机未安装微信");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    String string = "";
                    if (e instanceof HttpException) {
                        HttpException he = (HttpException) e;
                        //获取服务端返回的错误信息
                        string = he.getMessage();

                    }else if (e instanceof SocketTimeoutException) {
                        string = "服务器响应超时";
                    }
                    Log.e(TAG, "onError: errorMsg:"  + string);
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

    /**
     * 判断手机是否安装微信
     * @param context
     * @return
     */
    public static boolean isWeChatAppInstalled(Context context) {
        // The SDK's own check comes first; if it reports false, installed packages are scanned
        // instead.
        api = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            return true;
        }else {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    // The package name is compared case-insensitively; the first match returns
                    // true, and if none matches, or the list is null, the method returns false.
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each PAY message starts a new thread that runs the shared payRunnable.
     */
    private void aliPay() {
        /**
         * 必须异步调用
         */
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 取消订单（订单列表，取消按钮）
     * @param order_id
     */
    @Override
    public void onOrderCancel(String order_id) {
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id",order_id);

        try {
            apiService.orderCancel(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.e(TAG, "onSubscribe: " );
                }

                @Override
                public void onNext(ResponseBody value) {
                    Log.e(TAG, "onNext: value:");
                    if (value == null) {
                        return;
                    }
                    try {
                        // value.string() reads the whole body once; a JSONException or IOException
                        // is only printed and the list is left as it is.
                        JSONObject jsonObject = new JSONObject(value.string());
                        // Code 200 resets the list parameters as onOrderDele does, clears the
                        // adapter and reloads page 1.
                        if (jsonObject.getInt("code") == 200) {
                            PageIndex = 1;
                            paramas.put("key", ShareManager.getkey());
                            paramas.put("page",PageSize);
                            paramas.put("curpage",PageIndex);
                            paramas.put("state_type","");
                            paramas.put("order_key","");
                            //清空缓存数据
                            adapter.clearListData();
                            loadOrderData(paramas);
                        }else {
                            // On any other code, the "datas" field is parsed into ChangePhoneBean
                            // only to read its error text for the dialog.
                            String datas = jsonObject.getString("datas");
                            ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                            String error = changePhoneBean.getError();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(error);
                            builder.setCancelable(true);
                            final AlertDialog dlg = builder.create();
                            dlg.show();
                            // The Timer fires once after 2000 ms; cancelling it inside the task
                            // ends the Timer's thread.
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
                    String string = "";
                    if (e instanceof HttpException) {
                        HttpException he = (HttpException) e;
                        //获取服务端返回的错误信息
                        string = he.getMessage();

                    }else if (e instanceof SocketTimeoutException) {
                        string = "服务器响应超时";
                    }
                    // Cancel errors are only logged, with no toast.
                    Log.e(TAG, "onError: errorMsg:"  + string);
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

    /**
     * 等待收货
     * @param order_id
     */
    @Override
    public void onOrderDeliver(String order_id) {
        //转到物流页面
        transfer(LogisticsActivity.class,"order_id",order_id);
    }

    /**
     * 未签收（全部订单）
     * @param order_id
     */
    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        // This request is not wrapped in try/catch and not added to disposables.
        apiService.orderReceive(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderAllBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderAllBean value) {
                        // Only curpage is reset; page, key, state_type and order_key keep their
                        // last values before page 1 reloads.
                        if (value.getCode() == 200) {
                            PageIndex = 1;
                            paramas.put("curpage", PageIndex);
                            adapter.clearListData();
                            loadOrderData(paramas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receipt errors are only logged.
                        Log.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 追评
     * @param order_id
     */
    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // The order id is added to the query string as given, and the page opens in
        // LoadWebViewActivity under the "url" extra.
        transfer(LoadWebViewActivity.class,"url","https://shop.example/mobile/html/member/member_evaluation_again.html?order_id="+order_id);
    }

    /**
     * 评价（全部订单）
     * @param order_id
     */
    @Override
    public void onOrderEvaluation(String order_id) {
        // Same as the follow-up review, but it opens the first-review page for the order.
        transfer(LoadWebViewActivity.class,"url","https://shop.example/mobile/html/member/member_evaluation.html?order_id="+order_id);
    }
}
