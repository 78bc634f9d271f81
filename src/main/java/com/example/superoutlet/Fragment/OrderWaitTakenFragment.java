/*
 * Shows the orders in the "state_notakes" state as a paged pull-to-refresh list, with the same
 * request, goods totalling and mHandler path as the receipt list. Data loads once when the view is
 * created; pull-down restarts at page 1, pull-up appends the next page, and a failed load above
 * page 1 steps PageIndex back. Cancelling an order posts a cancel request and reads the raw JSON
 * reply. A 200 code reloads page 1, and any other code shows the server's error in a dialog that
 * closes itself after two seconds. The logistics and evaluation buttons open other screens.
 */
package com.example.superoutlet.Fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Activity.LogisticsActivity;
import com.example.superoutlet.Adpter.OrderAllAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.OrderAllBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.PullToRefreshBase;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.Utils.ToastUtil;
import com.google.gson.Gson;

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

import retrofit2.HttpException;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

//待取货
public class OrderWaitTakenFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {
    private View view = null;
    private PullToRefreshListView mPullListView;
    /**
     * Current 1-based page, mirrored into paramas "curpage"; initData, pull-down and a successful
     * cancel reset it to 1.
     */
    private int PageIndex = 1;
    /**
     * Sent under the "page" key on every list request and never changed.
     */
    private int PageSize = 5;
    private TextView txtNoData;
    private ListView lv;
    private OrderAllAdapter adapter;
    private ApiService apiService;
    private Retrofit retrofit;
    /**
     * Collects the list and cancel subscriptions; cleared in onDestroyView, so the next view can
     * add new ones.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared request map created by initData; the paging, error and cancel paths change "curpage"
     * in place, so initData must run before any of them.
     */
    Map paramas;
    /**
     * Message code for "append a loaded page"; mHandler also handles 0 (empty label) and -1.
     */
    private static final int REFESH_VIEW = 9966;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        mPullListView= (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);// 设置上拉
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        txtNoData=(TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv=(ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter=new OrderAllAdapter(getActivity());
        // Sends the adapter's button taps to the callbacks of this fragment.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // Data is loaded from page 1 each time the view is created, not on every resume. A tab
        // switch re-creates the view, so coming back reloads the first page.
        initData();
        return view;
    }

    /**
     * Called from onCreateView, after the adapter exists, because it clears that adapter.
     */
    private void initData() {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        paramas = new HashMap();
        paramas.put("key", ShareManager.getkey());
        paramas.put("page", PageSize);
        PageIndex = 1;
        paramas.put("curpage", PageIndex);
        // Selects the pickup orders; this is the only key that differs from the receipt list's
        // request.
        paramas.put("state_type", "state_notakes");
        paramas.put("order_key", "");
        adapter.clearListData();
        // Page 1 is appended to the adapter that was just cleared, through mHandler.
        loadOrderData(paramas);
    }

    /**
     * Exceptions thrown while building or subscribing are caught and written to the error log.
     * Request failures go to onError, which logs them and shows a toast.
     */
    private void loadOrderData(Map params) {
        // No page is captured here: onError steps back whatever PageIndex holds when the failure
        // arrives. For example, two quick pull-ups to 2 and 3 that both fail bring it back to 1.
        try {
            apiService.orderList(params)
                    .subscribeOn(Schedulers.io())//在io线程发起请求
                    .observeOn(AndroidSchedulers.mainThread())//在主线程接收响应事件
                    .subscribe(new Observer<OrderAllBean>() {//被观察者发送事件给订阅者observer
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("ActMains", "onSubscribe: ");
                            // Registers the subscription so onDestroyView can cancel it.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e("ActMains", "onNext: value:");
                            // A null body posts nothing, so the list stays unchanged.
                            if (value == null) {
                                Log.e("ActMains", "onNext: " + null);
                                return;
                            }
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                            int groupSize = order_group_list.size();
                            for (int i = 0; i < groupSize; i++) {
                                List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = order_group_list.get(i).getOrder_list();
                                int orderSize = order_list.size();
                                for (int j = 0; j < orderSize; j++) {
                                    OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                    // The total restarts at 0 for each order.
                                    int goodsNum = 0;
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods = orderListBean.getExtend_order_goods();
                                    int goodsSize = extend_order_goods.size();
                                    for (int goodsIndex = 0; goodsIndex < goodsSize; goodsIndex++) {
                                        // Each line item's goods_num string is parsed and added;
                                        // for example, "1" and "4" give 5, stored on the order
                                        // with setGoodsNum.
                                        goodsNum += Integer.parseInt(extend_order_goods.get(goodsIndex).getGoods_num());
                                    }
                                    orderListBean.setGoodsNum(goodsNum);
                                }
                            }
                            Log.e("ActMains", "onNext: order_group_list.size:" + order_group_list.size());
                            // Hands the groups to mHandler, which appends them to the adapter.
                            mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // HTTP errors show their message, timeouts a fixed text, and other
                            // errors the generic load-failure text.
                            if (e instanceof HttpException) {
                                //HTTP错误
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                //连接超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("ActMains", "onError: errorMsg:" + errorMsg);
                            ToastUtil.getInstance().showToast(getContext(), errorMsg.isEmpty() ? "加载失败" : errorMsg);
                            // The rollback happens after the toast; page 1 is never decremented,
                            // so a failed refresh leaves PageIndex at 1.
                            if (PageIndex > 1) {
                                PageIndex--;
                                paramas.put("curpage", PageIndex);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.e("ActMains", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("ActMains", "loadData: " + e.toString());
            MedexHelperError.WriteLog("ActMains", e.toString());
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_VIEW:
                    txtNoData.setVisibility(View.INVISIBLE);
                    // Appends to the existing rows; refresh and reload clear the adapter first.
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // The check uses the adapter's total count, so only an empty list shows the
                    // no-data label.
                    if (adapter.getCount() == 0) {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    ToastUtil.getInstance().showToast(getContext(), "网络未连接");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels pending list and cancel subscriptions before the view goes away.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        //*************************刷新*********************************
        PageIndex = 1;
        Log.e("ActMains", "onPullDownToRefresh: PageIndex:" + PageIndex);
        // Clears and redraws right away, so the old rows disappear before page 1 comes back.
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
        // The request is asynchronous, so the indicator closes before the data arrives.
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        //**************************加载更多****************************
        PageIndex++;
        Log.e("ActMains", "onPullUpToRefresh: PageIndex:" + PageIndex);
        // The new page number goes into the shared map, and onError lowers both again if this page
        // fails.
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
        // Closes the indicator straight away, as pull-down does.
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    public void onOrderCancel(String order_id) {
        // On success the first page of this tab is loaded again; a refusal shows its error for 2 s.
        Map<String, String> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        // Unlike the list call, the reply is a raw ResponseBody, and its JSON is read by hand in
        // onNext.
        apiService.orderCancel(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so a cancel reply that arrives after onDestroyView is not
                        // handled.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // Reads the whole body as text before parsing; a missing "code" key
                            // makes getInt throw a JSONException, which the catch below handles.
                            JSONObject object = new JSONObject(value.string());
                            if (object.getInt("code") == 200) {
                                // On success, resets paging and reloads page 1, so the list shows
                                // the server's state after the cancel.
                                PageIndex = 1;
                                paramas.put("curpage", PageIndex);
                                adapter.clearListData();
                                loadOrderData(paramas);
                            } else {
                                // The refusal reason is the "error" field of the "datas" object,
                                // mapped through Gson onto ChangePhoneBean.
                                String error = new Gson().fromJson(object.getString("datas"), ChangePhoneBean.class).getError();
                                final AlertDialog dlg = new AlertDialog.Builder(getContext()).setMessage(error).create();
                                dlg.show();
                                // The Timer runs the TimerTask on its own background thread after
                                // 2000 ms.
                                final Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        dlg.dismiss();
                                        // Cancelling the timer inside its task ends the background
                                        // thread after the single run.
                                        t.cancel();
                                    }
                                }, 2000);
                            }
                        } catch (JSONException | IOException e) {
                            // Parse and read failures are only printed, so the user gets no
                            // message and the list stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures of the cancel call are only logged; no toast or
                        // dialog is shown.
                        Log.e("ActMains", "onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onOrderDeliver(String order_id) {
        // Passes the order id to LogisticsActivity under "order_id" through the base class's
        // transfer helper.
        transfer(LogisticsActivity.class, "order_id", order_id);
    }

    @Override
    public void onOrderEvaluation(String order_id) {
        // Opens the evaluation web page in LoadWebViewActivity, with the order id added as a query
        // parameter.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation.html?order_id=" + order_id);
    }

    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // Same as onOrderEvaluation, but opens the follow-up evaluation page.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id=" + order_id);
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Pickup orders are neither received, deleted nor paid here: those buttons don't show.
    }

    @Override
    public void onOrderDele(String order_id) {
        // See onOrderReceive.
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean order) {
        // See onOrderReceive.
    }
}
