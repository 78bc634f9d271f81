/*
 * Shows one page at a time of orders in the waiting-to-pay state and lets the user pay, cancel,
 * delete or follow up on each order. Each list load goes through loadOrderData with the shared
 * request map paramas; results come back on the main thread and are handed to mHandler, which
 * fills the adapter or shows the no-data text. The adapter calls back into this fragment for order
 * actions, and successful delete, cancel, receive or payment resets to page 1 and reloads. Paying
 * goes from the bottom pay dialog to a checkPay request, then to either a WeChat PayReq or a
 * background Alipay task whose result returns to mHandler.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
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

/**
 * Acts both as the pull-to-refresh listener for the list and as the listener the adapter reports
 * order actions to, so every button in a row ends in one of the onOrder methods below.
 */
public class VirtualOrderWaitPayFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {

    /**
     * Log tag shared by every Log.e call in this class.
     */
    public static final String TAG="OrderWaitPayFragment";
    /**
     * Message code for mHandler that starts the Alipay thread once orderInfo has been filled by
     * checkPay.
     */
    public static final int PAY=9955;
    private View view = null;
    private ListView lv;
    private TextView txtNoData;
    private PullToRefreshListView mPullListView;
    /**
     * Message code for mHandler that appends a loaded page of order groups to the adapter.
     */
    private static final int REFESH_VIEW=9966;
    /**
     * Holds only the order-list subscriptions made in loadOrderData; the delete, cancel, receive
     * and pay requests do not add theirs here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private OrderAllAdapter adapter;
    private Retrofit retrofit=null;
    private ApiService apiService;
    /**
     * Page number of the last list request that returned data; pull-up asks for PageIndex + 1 and
     * this only advances when that page is non-empty.
     */
    private int PageIndex=1;
    /**
     * Sent under the "page" key; it is 10 at start and on re-show, and set to 5 after an Alipay
     * payment, a value later reloads keep until the fragment is shown again.
     */
    private int PageSize=10;
    /**
     * Request map shared by every list reload; its entries are overwritten in place, so each
     * reload sends whatever values were put last.
     */
    Map paramas;
    /**
     * Message code for mHandler that carries the Alipay result map back from payRunnable.
     */
    private static final int SDK_PAY_FLAG=1;
    /**
     * 微信支付的API
     */
    private static IWXAPI api;
    /**
     * 支付宝支付的支付项
     */
    String orderInfo="";
    /**
     * Built in initData; reads orderInfo when it runs, so orderInfo must be set before aliPay
     * starts it.
     */
    private Runnable payRunnable;

    /**
     * Runs payRunnable on a new thread each time so the blocking PayTask.payV2 call stays off the
     * main thread.
     */
    private void aliPay(){
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Builds the list view, makes this fragment both refresh and row-action listener, then starts
     * the first load.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout= inflater.inflate(R.layout.fragment_order, null);
        mPullListView= layout.findViewById(R.id.pullrefresh_lv);
        // Enables both pull-up loading and loading when the list is scrolled to the end; both end
        // in onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this); /*设置当前对象为刷新监听者*/
        // The no-data text and the inner list are looked up inside the refreshable view, not the
        // inflated layout root.
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter =new OrderAllAdapter(getActivity());
        // Without this the adapter has nowhere to send the order actions handled by the onOrder
        // methods.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // Must run after the adapter is created, since initData clears it and the load result is
        // added to it.
        initData();
        return layout;
    }

    /**
     * Creates the Alipay task, the Retrofit service and the shared request map, then loads page 1
     * of orders in state state_new.
     */
    private void initData() {
        payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 is given orderInfo and the result map it returns is posted to mHandler
                // with SDK_PAY_FLAG, which updates the UI on the main thread.
                PayTask payTask = new PayTask(getActivity());
                Map<String, String> result=payTask.payV2(orderInfo,true);
                Message msg=new Message();
                msg.what=SDK_PAY_FLAG;
                msg.obj=result;
                mHandler.sendMessage(msg);
            }
        };
        // apiService must exist before any request method here is called; every later request uses
        // this one instance.
        retrofit=RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        paramas=new HashMap();
        paramas.put("key", ShareManager.getkey());
        // The "page" key carries the page size and "curpage" the page number, e.g. page 10 and
        // curpage 1 for the first ten orders.
        paramas.put("page", PageSize);
        paramas.put("curpage", PageIndex);
        paramas.put("state_type", "state_new");
        paramas.put("order_key","");
        // Clearing before the request means the first result starts from an empty adapter.
        adapter.clearListData();
        loadOrderData(paramas);
    }

    /**
     * Requests one page of orders with the given map on an IO thread and handles the result on the
     * main thread.
     */
    private void loadOrderData(Map par) {
        // The page number is read now because paramas is shared and may be changed by another call
        // before the response arrives.
        final Object requestPage = par.get("curpage");
        try {
            apiService.orderList2(par)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderAllBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                            // Kept so onDestroyView can stop delivery once the view is gone.
                            disposables.add(d);
                        }
                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e(TAG, "onNext: value:" );
                            // A null value leaves the list and the no-data text unchanged.
                            if (value==null){
                                Log.e(TAG, "onNext: "+value );
                                return;
                            }
                            // The cast to ArrayList matches the cast back in the REFESH_VIEW case
                            // of mHandler.
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list= (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                            if (order_group_list!=null&&order_group_list.size()>0){
                                int size=order_group_list.size();
                                for (int i=0;i<size;i++){
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list=order_group_list.get(i).getOrder_list();
                                    int orderListSize=order_list.size();
                                    // goodsNum is reset for each order, so each order gets only
                                    // its own total: if order A has goods 2 and 1 and order B has
                                    // 3, A is set to 3 and B to 3.
                                    for (int j=0;j<orderListSize;j++){
                                        int goodsNum=0;
                                        OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean bean=order_list.get(j);
                                        List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> beans=bean.getExtend_order_goods();
                                        int goodsSize=beans.size();
                                        for (int k=0;k<goodsSize;k++){
                                            // Each goods_num must be a decimal integer string,
                                            // since parseInt throws on anything else.
                                            goodsNum+=Integer.parseInt(beans.get(k).getGoods_num());
                                        }
                                        bean.setGoodsNum(goodsNum);
                                    }
                                }

                                // Only a non-empty page is posted with REFESH_VIEW; an empty or
                                // missing list adds nothing, and shows the no-data text only when
                                // the adapter is empty.
                                PageIndex = (Integer) requestPage;
                                Log.e(TAG, "onNext: order_group_list.size:"+order_group_list.size() );
                                // The list is added on the main thread through mHandler, not
                                // directly here.
                                mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                            } else if (adapter.getCount() == 0) {
                                // The no-data text is shown only when nothing at all is loaded; an
                                // empty later page leaves earlier rows visible.
                                mHandler.sendEmptyMessage(0);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg="";
                            // For exception types other than these two, errorMsg stays empty and
                            // the toast says the load failed.
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg=((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: "+"errorMsg:"+errorMsg);
                            // Only the list load shows a toast on failure; the other requests in
                            // this class only log their errors.
                            doToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    /**
     * Clearing stops results for list loads still in flight from reaching views that no longer
     * exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /**
     * Each time the tab becomes visible again the list restarts from page 1 with ten items per
     * page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the fragment again always reloads, even when the list already holds data.
        if (hidden==false){
            // 重新显示时重新请求加载数据
            PageIndex=1;
            PageSize=10;
            adapter.clearListData();
            paramas.put("page", PageSize);
            paramas.put("curpage", PageIndex);
            loadOrderData(paramas);
        }
    }

    /**
     * Clears the rows at once so the old list is not shown while page 1 loads.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pulling down reloads from page 1; pulling up moves to the next page and appends it.
        PageIndex=1;
        Log.e(TAG, "onPullDownToRefresh: "+"PageIndex:"+PageIndex);
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
        // The request runs asynchronously, so the refresh indicator is closed before the new page
        // arrives.
        mPullListView.onPullDownRefreshComplete();

    }

    /**
     * Asks for the next page without changing PageIndex; loadOrderData advances it only if that
     * page has orders, e.g. PageIndex 2 requests 3, and an empty page 3 leaves it at 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        Log.e(TAG, "onPullUpToRefresh: "+"PageIndex:"+(PageIndex+1));
        // paramas keeps this curpage until a later call changes it, so a following reload sends
        // the same page again.
        paramas.put("curpage", PageIndex+1);
        loadOrderData(paramas);
        mPullListView.onPullUpRefreshComplete();
    }

    /**
     * Deletes the order on the server; on code 200 the map is reset to its initial values and page
     * 1 is loaded again.
     */
    @Override
    public void onOrderDele(String order_id) {
        Map<String,String>map=new HashMap<>();
        map.put("key",ShareManager.getkey());
        map.put("order_id",order_id);
        try {
            apiService.orderDelet(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeletResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }
                        @Override
                        public void onNext(DeletResult value) {
                            Log.e(TAG, "onNext: value:" );
                            if (value==null){
                                return;
                            }
                            // Any code other than 200 does nothing visible.
                            if (value.getCode()==200){
                                PageIndex=1;
                                paramas.put("key", ShareManager.getkey());
                                // PageSize is not reset here, so it keeps its current value, e.g.
                                // 5 after a successful Alipay payment.
                                paramas.put("page", PageSize);
                                paramas.put("curpage", PageIndex);
                                paramas.put("state_type", "state_new");
                                paramas.put("order_key","");
                                adapter.clearListData();
                                loadOrderData(paramas);

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg="";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg=((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            // Failures here are only logged; the list stays as it is.
                            Log.e(TAG, "onError: "+"errorMsg:"+errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        showPayWindow(data);
    }

    /**
     * Cancels the order; the raw body is parsed by hand so both the success code and the error
     * text can be read.
     */
    @Override
    public void onOrderCancel(String order_id) {
        Map<String,String>map=new HashMap<>();
        map.put("key",ShareManager.getkey());
        map.put("order_id",order_id);
        try {
            apiService.orderCancel(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }
                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:" );
                            if (value==null){
                                return;
                            }

                            String content;
                            try {
                                // The body can only be read once, so it is taken into content and
                                // parsed from there.
                                content = value.string();
                                JSONObject jsonObject = new JSONObject(content);
                                // Code 200 reloads page 1 with the same map reset as in
                                // onOrderDele.
                                if (jsonObject.getInt("code")==200){
                                    PageIndex=1;
                                    paramas.put("key", ShareManager.getkey());
                                    paramas.put("page", PageSize);
                                    paramas.put("curpage", PageIndex);
                                    paramas.put("state_type", "state_new");
                                    paramas.put("order_key","");
                                    adapter.clearListData();
                                    loadOrderData(paramas);
                                }else {
                                    // On any other code the datas field is parsed with
                                    // ChangePhoneBean only to get its error text.
                                    String dats=jsonObject.getString("datas");
                                    String error=new Gson().fromJson(dats, ChangePhoneBean.class).getError();
                                    // The error is shown in a cancelable dialog that a Timer
                                    // closes after 2000 ms.
                                    AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                    final Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        public void run() {
                                            dlg.dismiss();
                                            // Cancelling the Timer after its single run ends its
                                            // thread.
                                            t.cancel();
                                        }
                                    }, 2000);// 设定多长时间后关闭（2000=2S）
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a failed body read is only printed; nothing is
                                // shown to the user.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg="";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg=((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: "+"errorMsg:"+errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }

    /**
     * Opens LogisticsActivity with the order id under the "order_id" key.
     */
    @Override
    public void onOrderDeliver(String order_id) {
        transfer(LogisticsActivity.class,"order_id",order_id);
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        // This subscription is not added to disposables, so it is not cleared in onDestroyView.
        apiService.orderReceive(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderAllBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderAllBean value) {
                        // Only curpage is reset before reloading; page size and state_type keep
                        // their current values in paramas.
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

    /**
     * Opens the first-evaluation page in LoadWebViewActivity, passed under the "url" extra key.
     */
    @Override
    public void onOrderEvaluation(String order_id) {
        // The first evaluation opens the evaluation page with the order id appended.
        String url="https://shop.example/mobile/html/member/member_evaluation.html?order_id="+order_id;
        transfer(LoadWebViewActivity.class,"url",url);

    }

    /**
     * Same as onOrderEvaluation but for a follow-up evaluation page.
     */
    @Override
    public void onOrderEvaluationAgain(String order_id) {
        String url="https://shop.example/mobile/html/member/member_evaluation_again.html?order_id="+order_id;
        transfer(LoadWebViewActivity.class,"url",url);
    }


    /**
     * Kept as a field so the SDK_PAY_FLAG case in mHandler can dismiss it after an Alipay result.
     */
    AlertDialog myDialog;
    /**
     * Shows a bottom dialog with the order amount and two payment choices; the pay button sends
     * the chosen code and the order's pay_sn to checkPay.
     */
    private void showPayWindow(final OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean data) {
        // The window is set up after show(), when its attributes and content view can be changed.
        myDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog).create();
        myDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC); //音量键控制媒体音量
        myDialog.show();
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setDimAmount(0.3f);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(lp);
        // The dialog gets its views from this layout, so the findViewById calls below must come
        // after it.
        myDialog.getWindow().setContentView(R.layout.popwindow_paylist);
        myDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back does not cancel the dialog, while a touch outside it does.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The two image views act as radio buttons: each click selects one and clears the other.
        final ImageView aliPay=myDialog.getWindow().findViewById(R.id.alipay);
        final ImageView wxPay=myDialog.getWindow().findViewById(R.id.weixinpay);
        TextView txtPayTotal=myDialog.getWindow().findViewById(R.id.txt_price_total);
        Button btnPay=myDialog.getWindow().findViewById(R.id.btn_pay);
        // The amount is shown as the order_amount string with no formatting.
        txtPayTotal.setText(data.getOrder_amount());
        // Alipay is the default choice, so pressing pay without a click sends "alipay".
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
                String paymentCode;
                if (aliPay.isSelected()){
                    paymentCode="alipay";
                }else {
                    paymentCode="wxpay_app";
                }
                // The dialog stays open while checkPay runs; it is dismissed only in the Alipay
                // result handler.
                checkPay(paymentCode,data.getPay_sn());
            }
        });
    }
    /**
     * Asks the server to prepare payment for pay_sn with the given payment code, then starts
     * WeChat or Alipay from the reply's type.
     */
    private void checkPay(String paymentCode,String pay_sn) {
        try {
            Map<String,String>paramasMap=new HashMap<>();
            paramasMap.put("key", ShareManager.getkey());
            paramasMap.put("pay_sn", pay_sn);
            // Empty password and "0" for rcb_pay and pd_pay are sent with every payment request.
            paramasMap.put("password", "");
            paramasMap.put("rcb_pay","0");
            paramasMap.put("pd_pay","0");
            paramasMap.put("payment_code", paymentCode);


            // Not added to disposables, so the reply is handled even after the view is destroyed.
            apiService.checkOrderPay(paramasMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckPayBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }
                        @Override
                        public void onNext(CheckPayBean value) {
                            Log.e(TAG, "onNext: value:" );
                            // Code 400 shows a toast and stops; codes other than 400 and 200 do
                            // nothing.
                            if (value.getCode()==400){
                                doToast("支付异常");
                                return;
                            }
                            // The reply's type, not the code the user picked, decides which
                            // payment path runs.
                            if (value.getCode()==200){
                                switch (value.getType()){
                                    case "wxpay_app":
                                        // When WeChat is found the request is sent; otherwise only
                                        // a toast is shown and the dialog stays open.
                                        if (isWeChatAppInstalled(getContext())){
                                            CheckPayBean.DatasBean datasBean=value.getDatas();
                                            String appId=datasBean.getAppid();
                                            String partnerId=datasBean.getPartnerid();
                                            String prepayId=datasBean.getPrepayid();
                                            String nonceStr=datasBean.getNoncestr();
                                            String timeStamp=datasBean.getTimestamp();
                                            String sign=datasBean.getSign();
                                            // A new API object is created and registered with the
                                            // appid from the reply, separate from the static api
                                            // field.
                                            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), null);
                                            api.registerApp(appId);
                                            PayReq request = new PayReq();
                                            request.appId = appId;
                                            request.partnerId = partnerId;
                                            request.prepayId= prepayId;
                                            // The package value is fixed; every other PayReq field
                                            // comes from the server reply.
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr= nonceStr;
                                            request.timeStamp= timeStamp;
                                            request.sign=sign;
                                            api.sendReq(request);
                                            // Right after sending the WeChat request the host
                                            // activity is passed to AppManager.finishActivity, so
                                            // this path does not wait for a result here.
                                            AppManager.finishActivity(getActivity());

                                        }else {//提示：未安装微信应用
                                            doToast("手机未安装微信");

                                        }
                                        break;
                                    case "alipay":
                                        // Must be set before PAY is handled, since payRunnable
                                        // reads orderInfo when it runs.
                                        String alipay=value.getAlipay();
                                        // Removes every "amp;" so that an HTML-escaped
                                        // "a=1&amp;b=2" becomes "a=1&b=2"; any other "amp;" in the
                                        // string is dropped as well.
                                        orderInfo=alipay.replace("amp;","");
                                        Log.e(TAG, "onNext: orderInfo:"+orderInfo );
                                        // The Alipay thread is started from mHandler on the main
                                        // thread, not from this callback.
                                        mHandler.sendEmptyMessage(PAY);
                                        break;
                                    // Any other type is ignored with no message.
                                    default:
                                        break;
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg="";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg=((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            // Like the other action requests, failures here are only logged and
                            // the dialog stays open.
                            Log.e(TAG, "onError: "+"errorMsg:"+errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });
        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG,e.toString());
        }
    }


    /*验证是否安装微信APP*/
    public static boolean isWeChatAppInstalled(Context mContext) {
        // First asks the WeChat SDK; if it says no, falls back to scanning installed packages. The
        // static api field is replaced on every call.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            // Lists every installed package with flags 0, which can be slow on devices with many
            // apps.
            final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    // The match ignores case, so any casing of the package name counts as
                    // installed.
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        // Also reached when getInstalledPackages returns null.
        return false;
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; the view
     * updates below rely on that being the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Hides the no-data text and appends the page, so pull-up pages accumulate after
                // earlier ones.
                case REFESH_VIEW:
                    txtNoData.setVisibility(View.INVISIBLE);
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                // -1 shows the no-network toast and 0 shows the no-data text; only loadOrderData
                // sends 0, and nothing here sends -1.
                case -1:
                    ToastUtil.getInstance().showToast(getContext(),"网络未连接");
                break;
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);

                    break;
                // Posted by checkPay after orderInfo is set.
                case PAY:
                    aliPay();
                    break;
                // Wraps the map returned by payV2 and reads its status string.
                case SDK_PAY_FLAG:
                    PayResult payResult=new PayResult((Map<String,String>)msg.obj);
                    String resultInfo=payResult.getResult();
                    String resultStatus=payResult.getResultStatus();
                    // The pay dialog closes on every Alipay result, success or not.
                    myDialog.dismiss();
                    // Only status "9000" reloads; any other status just logs pay fail and keeps
                    // the list unchanged.
                    if (TextUtils.equals(resultStatus,"9000")){
                        Log.e(TAG, "handleMessage: pay success" );
                        //刷新订单信息
                        PageIndex=1;
                        // The reload after payment asks for page 1 with five items per page.
                        PageSize=5;
                        adapter.clearListData();
                        paramas.put("page", PageSize);
                        paramas.put("curpage", PageIndex);
                        loadOrderData(paramas);


                    }else {
                        Log.e(TAG, "handleMessage: pay fail" );
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
