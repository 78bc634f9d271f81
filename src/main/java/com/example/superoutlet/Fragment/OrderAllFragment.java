/*
 * Shows the user's full order list a page at a time and handles the actions the list's adapter
 * reports for each order: delete, cancel, confirm receipt, logistics, evaluation and payment. Each
 * network call runs on an IO thread through Retrofit and RxJava, and its result comes back on the
 * main thread. A loaded page is posted to mHandler as REFESH_VIEW, which appends it to the
 * adapter. The shared paramas map and PageIndex are changed by the pull callbacks, the action
 * callbacks and the payment result, and each of them writes "curpage" into paramas before calling
 * loadOrderData. Payment goes from the dialog to checkPay. On the Alipay path, checkPay stores
 * orderInfo and posts PAY, which starts payRunnable on a new thread, and that thread posts the
 * result back as message 1.
 */
package com.example.superoutlet.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

/**
* 全部订单fragment
*/
public class OrderAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>,OrderAllAdapter.OnReceiveDataFromOrderListener{
    /**
     * Tag used in every log call and passed with exceptions to MedexHelperError.WriteLog.
     */
    public final static String TAG = "OrderAllFragment";
    private View view = null;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private OrderAllAdapter adapter;
    /**
     * Message code whose obj is one page of order groups to append to the adapter.
     */
    private static final int REFESH_VIEW = 9966;
    /**
     * One-based number of the page last requested, copied into paramas under "curpage" before each
     * load.
     */
    private int PageIndex = 1;
    /**
     * Sent under the "page" key of every list request. It is reset to 5 after a successful Alipay
     * payment.
     */
    private int PageSize = 5;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Request map built once in initData and reused by every list load; later callbacks overwrite
     * its entries in place.
     */
    Map paramas;//请求网络参数
    private TextView txtNoData;
    /**
     * Message code that makes the handler start the Alipay payment thread.
     */
    public static final int PAY = 9955;
    /**
     * Holds the subscriptions that register themselves in onSubscribe, so onDestroyView can
     * dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order,null);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);

        // Both the no-data text and the list are found inside the pull view's refreshable view,
        // not in the fragment root.
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter = new OrderAllAdapter(getActivity());
        // The adapter reports button taps back through the OnReceiveDataFromOrderListener methods
        // implemented below.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // initData clears the adapter and posts results to it, so it has to run after the adapter
        // has been created and attached.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing the registered subscriptions stops their results from reaching views that are
        // being torn down.
        disposables.clear();
        super.onDestroyView();
    }

    private void initData() {
        // payV2 blocks until payment ends, so this runnable is run on its own thread by aliPay. It
        // hands the result map back through mHandler under SDK_PAY_FLAG.
        payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        //获取retrofit对象
        retrofit = RetrofitManager.getInstance().getRetrofit();
        //获取apiServer对象
        apiService = retrofit.create(ApiService.class);

        // The first request asks for page 1 with empty "state_type" and "order_key" values. The
        // onOrderDele and onOrderCancel callbacks rebuild these same entries later.
        paramas = new HashMap<>();
        paramas.put("key",ShareManager.getkey());
        paramas.put("page",PageSize);
        PageIndex = 1;
        paramas.put("curpage",PageIndex);
        paramas.put("state_type","");
        paramas.put("order_key","");

        // The list is emptied first because REFESH_VIEW only ever appends.
        adapter.clearListData();
        loadOrderData(paramas);
    }

    /**
     * 加载全部订单数据
     * @param paramas
     */
    private void loadOrderData(Map paramas) {
        // Captures the page this request is for, so that onError can tell whether a later pull has
        // already moved PageIndex.
        final int requestedPage = PageIndex;
        try {
            // Only exceptions thrown while building or subscribing reach the outer catch. Failures
            // of the request itself arrive in onError, which steps the page index back and shows a toast.
            apiService.orderList(paramas).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderAllBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG,"onSubscribe: ");
                            // Registered so that onDestroyView disposes this request.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e(TAG,"onNext: value:");
                            // A null body posts nothing, so the list keeps what it already shows.
                            if(value==null) {
                                Log.e(TAG, "onNext: " + null);
                            }else{
                                // The cast needs the bean's list to be an ArrayList. Each
                                // goods_num below must be a decimal integer string, or parseInt
                                // throws inside onNext.
                                ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                                for (int i = 0,size = order_group_list.size(); i < size; i++) {
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = order_group_list.get(i).getOrder_list();
                                    // The total is reset per order, so each order gets the
                                    // sum of its own goods. If order A holds goods of 2 and 3
                                    // and order B holds 1, A gets 5 and B gets 1.
                                    for (int j = 0,size_j = order_list.size(); j < size_j; j++) {
                                        int goods_num_total = 0;
                                        OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                        List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods = orderListBean.getExtend_order_goods();
                                        for (int k = 0,size_k = extend_order_goods.size(); k < size_k; k++) {
                                            String goods_num = extend_order_goods.get(k).getGoods_num();
                                            goods_num_total = goods_num_total+Integer.parseInt(goods_num);
                                        }
                                        orderListBean.setGoodsNum(goods_num_total);
                                    }
                                }
                                Log.e(TAG,"onNext: order_group_list.size:"+order_group_list.size());
                                // Posted through the handler, where the page is appended. Callers
                                // that want a fresh list clear the adapter before loading.
                                mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String str="";
                            if(e instanceof HttpException){
                                str = ((HttpException)e).getMessage();
                            }
                            else if (e instanceof SocketTimeoutException) {
                                str = "服务器响应超时";
                            }
                            Log.e(TAG,"onError: errorMsg:"+str);
                            // Rolls back a failed later page. With PageIndex 2, a pull-up asks for
                            // 3, and if that fails PageIndex and curpage go back to 2, so the next
                            // pull-up asks for 3 again. A failed page 1 changes nothing. If a
                            // pull-down reset PageIndex to 1 in the meantime, PageIndex no longer
                            // equals requestedPage and it is left alone.
                            if (requestedPage > 1 && PageIndex == requestedPage) {
                                PageIndex = requestedPage - 1;
                                // Uses the field, not the parameter of the same name, so the next
                                // load starts from the rolled-back page.
                                OrderAllFragment.this.paramas.put("curpage",PageIndex);
                            }
                            // Falls back to a generic failure text when the error is neither an
                            // HTTP error nor a timeout.
                            doToast(TextUtils.isEmpty(str) ? "加载失败" : str);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG,"onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Only exceptions thrown while the chain is built or subscribed land here. They are
            // logged and also written through MedexHelperError.
            Log.e(TAG, "loadData: "+e.toString());
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    /**
     * Pulling down reloads the first page into an emptied list; pulling up appends the next page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down always restarts at page 1.
        PageIndex = 1;
        Log.e(TAG,"onPullDownToRefresh: PageIndex:"+PageIndex);
        paramas.put("curpage",PageIndex);
        // The old rows are cleared and redrawn at once, before the new page arrives.
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        loadOrderData(paramas);
        // The refresh indicator is closed as soon as the request starts, not when its response
        // comes back.
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Moves to the next page, for example from 2 to 3. onError moves it back if that page
        // fails.
        PageIndex = PageIndex+1;
        Log.e(TAG,"onPullUpToRefresh: PageIndex:"+PageIndex);
        paramas.put("curpage",PageIndex);
        loadOrderData(paramas);
        mPullListView.onPullUpRefreshComplete();
    }

    //删除订单,成功后重新加载第一页
    @Override
    public void onOrderDele(String order_id) {
        // The delete request carries only the user key and the order id.
        Map<String,String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id",order_id);
        try {
            apiService.orderDelet(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeletResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG,"onSubscribe: ");
                        }

                        @Override
                        public void onNext(DeletResult value) {
                            Log.e(TAG,"onNext: value:");
                            if(value==null) {
                                return;
                            }
                            // Only code 200 reloads. Any other code, or a null body, leaves the
                            // list as it is.
                            if(value.getCode()==200){
                                // Every list parameter is rebuilt, including a fresh key from
                                // ShareManager, and the list reloads from page 1 into an emptied
                                // adapter.
                                PageIndex = 1;
                                paramas.put("key",ShareManager.getkey());
                                paramas.put("page",PageSize);
                                paramas.put("curpage",PageIndex);
                                paramas.put("state_type","");
                                paramas.put("order_key","");

                                adapter.clearListData();
                                loadOrderData(paramas);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String str="";
                            if(e instanceof HttpException){
                                str = ((HttpException)e).getMessage();
                            }
                            else if (e instanceof SocketTimeoutException) {
                                str = "服务器响应超时";
                            }
                            Log.e(TAG,"onError: errorMsg:"+str);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG,"onComplete: ");
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString());
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    //orderAdapter中得到数据
    @Override
    public void onOrderCancel(String order_id) {
        // The reply is read as a raw body because a success needs only "code", while a failure's
        // "datas" is parsed for its error text.
        Map<String,String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id",order_id);
        try {
            apiService.orderCancel(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG,"onSubscribe: ");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG,"onNext: value:");
                            if(value==null) {
                                return;
                            }
                            try {
                                // The body is read once here. A reply that is not JSON, or has no
                                // "code", ends in the JSONException catch and shows nothing.
                                JSONObject jsonObject=new JSONObject(value.string());
                                int code = jsonObject.getInt("code");
                                if(code==200){
                                    // A successful cancel reloads page 1 with all list parameters
                                    // rebuilt, as a successful delete does.
                                    PageIndex = 1;
                                    paramas.put("key",ShareManager.getkey());
                                    paramas.put("page",PageSize);
                                    paramas.put("curpage",PageIndex);
                                    paramas.put("state_type","");
                                    paramas.put("order_key","");

                                    adapter.clearListData();
                                    loadOrderData(paramas);
                                }else {
                                    // On failure, the "datas" string is parsed into
                                    // ChangePhoneBean only to read its error field, which is shown
                                    // in a cancelable dialog.
                                    String datas = jsonObject.getString("datas");
                                    String error= new Gson().fromJson(datas, ChangePhoneBean.class).getError();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);

                                    final AlertDialog dlg=builder.create();
                                    dlg.show();
                                    // The Timer runs on its own thread. After 2000 ms it dismisses
                                    // the dialog and cancels itself, so that thread ends.
                                    final Timer t=new Timer();
                                    t.schedule(new TimerTask() {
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
                            String str="";
                            if(e instanceof HttpException){
                                str = ((HttpException)e).getMessage();
                            }
                            else if (e instanceof SocketTimeoutException) {
                                str = "服务器响应超时";
                            }
                            Log.e(TAG,"onError: errorMsg:"+str);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG,"onComplete: ");
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString());
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    @Override
    public void onOrderDeliver(String order_id) {
        // Opens the logistics screen with the order id passed under the "order_id" extra.
        transfer(LogisticsActivity.class,"order_id",order_id);
    }

    @Override
    public void onOrderEvaluation(String order_id) {
        // Opens the evaluation page in the web view activity, with the order id added as a query
        // parameter.
        transfer(LoadWebViewActivity.class,"url","https://shop.example/mobile/html/member/member_evaluation.html?order_id="+order_id);
    }

    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // Same as onOrderEvaluation, but opens the follow-up evaluation page.
        transfer(LoadWebViewActivity.class,"url","https://shop.example/mobile/html/member/member_evaluation_again.html?order_id="+order_id);
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        apiService.orderReceive(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderAllBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderAllBean value) {
                        // Only code 200 reloads the list. Any other code shows a failure toast.
                        if (value.getCode() == 200) {
                            PageIndex = 1;
                            paramas.put("curpage", PageIndex);
                            adapter.clearListData();
                            loadOrderData(paramas);
                        } else if (getContext() != null) {
                            ToastUtil.getInstance().showToast(getContext(), "确认收货失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                        if (getContext() != null) {
                            ToastUtil.getInstance().showToast(getContext(), "确认收货失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     *
     * @param data 召唤支付界面
     */
    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        // Opens a payment dialog at the bottom of the screen for this order.
        showPayWindow(data);
    }
    /**
     * Kept as a field so that the handler's payment-result case can dismiss it after Alipay
     * returns.
     */
    AlertDialog myDialog;
    private void showPayWindow(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        myDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog).create();
        myDialog.setVolumeControlStream(3);

        // The dialog is shown before its window is changed. The custom layout set below then
        // replaces the content the AlertDialog put in place when it was shown.
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        window.setDimAmount(0.3f);
        //设置窗口宽度铺满、高度为包裹内容
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and content height, so the payment panel spans the bottom edge.
        myDialog.getWindow().setAttributes(params);

        // 设置让此dialog可以自定义宽高
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);

        // 清除FLAG
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(true);
        // The cancel listener does nothing, so cancelling only closes the dialog.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        final ImageView aliPay = (ImageView) myDialog.getWindow().findViewById(R.id.alipay);
        final ImageView wxPay = (ImageView)myDialog.getWindow().findViewById(R.id.weixinpay);
        TextView  txtPriceTotal= (TextView)myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button btnPay = (Button)myDialog.getWindow().findViewById(R.id.btn_pay);

        txtPriceTotal.setText(data.getOrder_amount());
        // The two images act as a radio pair through their selected state. Alipay is selected
        // first, and the Pay button treats anything other than Alipay being selected as WeChat
        // Pay.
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
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aliPay.isSelected()){
                    // The payment code sent here comes back as the reply's type, which checkPay
                    // switches on.
                    checkPay("alipay",data.getPay_sn());
                }else {
                    checkPay("wxpay_app",data.getPay_sn());
                }
            }
        });
    }

    /**
     * 调用检测支付接口(包含生成支付id)
     * @param payType
     * @param paySn
     */
    private void checkPay(String payType,String paySn) {
        try {
            // Besides the pay serial number and payment code, the request sends an empty password
            // and "0" for both rcb_pay and pd_pay.
            Map<String,String> map = new HashMap<>();
            map.put("key", ShareManager.getkey());
            map.put("pay_sn",paySn);
            map.put("password","");
            map.put("rcb_pay","0");
            map.put("pd_pay","0");
            map.put("payment_code",payType);
            apiService.checkOrderPay(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPayBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG,"onSubscribe: ");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(CheckPayBean value) {
                            Log.e(TAG,"onNext: value:");
                            // Code 400 shows a toast. Codes other than 200 and 400 do nothing.
                            if(value.getCode()==400){
                                doToast("支付异常");
                            }else if(value.getCode()==200) {
                                //根据不同的支付方式来操作
                                switch (value.getType()){
                                    case "alipay":
                                        String alipay = value.getAlipay();
                                        // This turns each "&amp;" in the returned order string
                                        // into "&". For example, "a=1&amp;b=2" becomes "a=1&b=2".
                                        // It also drops "amp;" anywhere else in the string.
                                        orderInfo=alipay.replace("amp;","");
                                        Log.e(TAG, "onNext: orderInfo:"+orderInfo);
                                        // The order string is stored in orderInfo, where
                                        // payRunnable reads it. The PAY message then starts the
                                        // payment thread.
                                        mHandler.sendEmptyMessage(PAY);
                                        break;
                                    case  "wxpay_app":
                                        // 判断微信是否安装
                                        if(isWeChatAppInstalled(getContext())){
                                            CheckPayBean.DatasBean datas = value.getDatas();
                                            String appid=datas.getAppid();
                                            String partnerid=datas.getPartnerid();
                                            String prepayid=datas.getPrepayid();
                                            String noncestr=datas.getNoncestr();
                                            String timestamp=datas.getTimestamp();
                                            String sign=datas.getSign();

                                            // The app id is registered before the PayReq is sent.
                                            // All the request fields come from the server's reply,
                                            // except packageValue, which is a fixed literal.
                                            IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(getContext(), null);
                                            mWeixinAPI.registerApp(appid);
                                            PayReq req = new PayReq();
                                            req.appId = appid;						//应用ID
                                            req.partnerId = partnerid;		//商户号
                                            req.prepayId = prepayid;			//预支付交易会话ID
                                            req.packageValue = "Sign=WXPay";
                                            req.nonceStr = noncestr;			//随机字符串
                                            req.timeStamp = timestamp;		//时间戳
                                            req.sign = sign;
                                            mWeixinAPI.sendReq(req);
                                            // After the request is handed to WeChat, the hosting
                                            // activity is closed through AppManager. The payment
                                            // result is not handled in this fragment.
                                            AppManager.finishActivity(getActivity());
                                        }else {
                                            doToast("手机未安装微信");
                                        }
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String str="";
                            if(e instanceof HttpException){
                                str = ((HttpException)e).getMessage();
                            }
                            else if (e instanceof SocketTimeoutException) {
                                str = "服务器响应超时";
                            }
                            Log.e(TAG,"onError: errorMsg:"+str);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG,"onComplete: ");
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString());
            MedexHelperError.WriteLog(TAG,e.toString());
        }

    }

    /**
     * Static field that is overwritten on each isWeChatAppInstalled call.
     */
    private static IWXAPI api;
    //判断微信是否安装
    public static boolean isWeChatAppInstalled(Context paramContext) {
        // If the SDK reports WeChat as not installed, the method scans every installed package for
        // the WeChat package name, ignoring case. It returns false only when both checks miss.
        api = WXAPIFactory.createWXAPI(paramContext, "YOUR_WECHAT_APP_ID");

        if(api.isWXAppInstalled()){
            return true;
        }else {
            final PackageManager packageManager = paramContext.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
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
     * Value 1, which is why the handler's case 1 reads the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with the default constructor, so it runs on the thread that builds the fragment. It
     * appends pages, toggles the no-data text, shows the not-connected toast, reads payment
     * results and starts Alipay.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFESH_VIEW:
                    // The no-data text is hidden before appending. If the adapter still holds no
                    // rows afterwards, message 0 shows it again. An empty page 1 therefore shows
                    // the text, while an empty later page added to existing rows keeps it hidden.
                    txtNoData.setVisibility(View.INVISIBLE);
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() == 0) {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                case  -1:
                    ToastUtil.getInstance().showToast(getContext(), "网络未连接");
                    break;
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    myDialog.dismiss();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.e(TAG, "handleMessage: pay success");
                        // After a status of "9000", paging restarts at page 1 with a size of 5,
                        // and the emptied list is loaded again. Other statuses only log.
                        PageIndex = 1;
                        PageSize = 5;
                        adapter.clearListData();
                        paramas.put("page",PageSize);
                        paramas.put("curpage",PageIndex);
                        loadOrderData(paramas);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.e(TAG,"handleMessage: pay fail");
                    }
                    break;
                case  PAY:
                    aliPay();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Written by checkPay on the main thread and read by payRunnable on the payment thread.
     */
    String orderInfo = "";
    private Runnable payRunnable;
    /**
     * 支付宝支付业务
     */
    private void aliPay() {
        //启动线程支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

}
