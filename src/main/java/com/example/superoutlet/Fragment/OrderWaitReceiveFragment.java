/*
 * Shows the orders in the "state_send" state as a paged pull-to-refresh list. On every resume,
 * initData rebuilds the shared paramas map, empties the adapter and asks for page 1. loadOrderData
 * runs the request on an io thread and, on the main thread, totals the goods count of each order
 * before posting the groups to mHandler, which appends them to the adapter and shows the no-data
 * label when nothing is listed. Pull-down reloads from page 1, pull-up fetches the next page, and
 * a failed later page steps PageIndex back. Confirming receipt of an order reloads page 1, while
 * the logistics and evaluation buttons open other screens.
 */
package com.example.superoutlet.Fragment;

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
import com.example.superoutlet.Bean.OrderAllBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.PullToRefreshBase;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.Utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

//待收货
public class OrderWaitReceiveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {
    private View view = null;
    private PullToRefreshListView mPullListView;
    /**
     * Current 1-based page, copied into paramas under "curpage" before each request; pull-up
     * raises it, and initData, pull-down and a confirmed receipt reset it to 1.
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
     * Holds the Disposable of each list request; clear() in onDestroyView disposes them and leaves
     * the container usable for the next view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Request map shared by every list request; initData creates it, and the refresh, paging,
     * error and receipt paths then change "curpage" in place, so initData (via onResume) must have
     * run before any of them.
     */
    Map paramas;
    /**
     * Message code for "append a loaded page"; mHandler also handles 0 (show the empty label) and
     * -1.
     */
    private static final int REFESH_VIEW = 9966;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);//注意引入的是哪个layout
        mPullListView= (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);// 设置上拉
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        txtNoData=(TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv=(ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter=new OrderAllAdapter(getActivity());
        // Routes the adapter's order buttons (receive, logistics, evaluation and the rest) back to
        // the callbacks of this fragment.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means the list starts again at page 1 whenever the fragment comes back to
        // the foreground, for example after returning from the logistics screen.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Drops pending list responses first, so none of them posts to mHandler for a view that is
        // being torn down.
        disposables.clear();
        super.onDestroyView();
    }

    private void initData() {
        // Retrofit and the ApiService proxy are fetched again on each initData call; the later
        // callbacks use whatever apiService was set last.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        paramas = new HashMap();
        paramas.put("key", ShareManager.getkey());
        paramas.put("page", PageSize);
        // PageIndex is reset before being written to the map, so "curpage" is 1 for this first
        // request.
        PageIndex = 1;
        paramas.put("curpage", PageIndex);
        paramas.put("state_type", "state_send");
        paramas.put("order_key", "");
        // The old rows are dropped here, and the list is redrawn when mHandler appends the new
        // page.
        adapter.clearListData();
        loadOrderData(paramas);
    }

    /**
     * Exceptions thrown while building or subscribing are caught here and written to the error
     * log. Failures during the request reach onError instead, which logs them and shows a toast.
     */
    private void loadOrderData(Map params) {
        // Captures the page this request is for, so onError can tell whether PageIndex has changed
        // since. Example: pull-up moves to 3 and the request fails while PageIndex is still 3, so
        // it goes back to 2 and the next pull-up asks for 3 again. If a pull-down has reset it to
        // 1 in the meantime, nothing is rolled back.
        final int requestedPage = PageIndex;
        //Retrofit 把网络请求动作分成一步步操作，并且设计多层封装以达到低耦合，而RxJava 扮演了提供网络请求异步控制，错误处理，串联请求等角色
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
                            // A null body ends the handling here, so nothing is posted and the
                            // list keeps its current rows.
                            if (value == null) {
                                Log.e("ActMains", "onNext: " + null);
                                return;
                            }
                            //订单分组列表
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                            //订单分组数
                            int groupSize = order_group_list.size();
                            for (int i = 0; i < groupSize; i++) {//遍历订单分组
                                //分组内订单列表
                                List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = order_group_list.get(i).getOrder_list();
                                //分组内订单数
                                int orderSize = order_list.size();
                                for (int j = 0; j < orderSize; j++) {
                                    //一个订单信息
                                    OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                    // The per-order total restarts at 0 for each order.
                                    int goodsNum = 0;
                                    //商品信息
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods = orderListBean.getExtend_order_goods();
                                    //商品数
                                    int goodsSize = extend_order_goods.size();
                                    for (int goodsIndex = 0; goodsIndex < goodsSize; goodsIndex++) {
                                        // goods_num comes as a string and is parsed per line item;
                                        // for example, items with "2" and "3" give goodsNum 5,
                                        // which setGoodsNum stores on the order for the adapter.
                                        goodsNum += Integer.parseInt(extend_order_goods.get(goodsIndex).getGoods_num());
                                    }
                                    orderListBean.setGoodsNum(goodsNum);
                                }
                            }
                            Log.e("ActMains", "onNext: order_group_list.size:" + order_group_list.size());
                            // The whole group list goes to mHandler as msg.obj; REFESH_VIEW
                            // appends it to the rows already in the adapter.
                            mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // HTTP failures show the exception message, timeouts show a fixed
                            // timeout text, and any other error leaves errorMsg empty, so the
                            // toast falls back to a generic load-failure text.
                            if (e instanceof HttpException) {
                                //HTTP错误
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                //连接超时
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("ActMains", "onError: errorMsg:" + errorMsg);
                            // Page 1 is never rolled back, because requestedPage must be above 1.
                            if (requestedPage > 1 && PageIndex == requestedPage) {
                                PageIndex = requestedPage - 1;
                                paramas.put("curpage", PageIndex);
                            }
                            // After the fragment is detached getContext() returns null, so the
                            // toast is skipped instead of being shown without a context.
                            if (getContext() != null) {
                                ToastUtil.getInstance().showToast(getContext(), errorMsg.isEmpty() ? "加载失败" : errorMsg);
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
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * list callbacks post here from the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_VIEW:
                    //未返回数据时的显示标志
                    txtNoData.setVisibility(View.INVISIBLE);
                    // addListData appends rather than replaces; callers that want a fresh list
                    // clear the adapter before loading.
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // The check is on the adapter's total count, so an empty first page shows the
                    // label, but an empty later page leaves the earlier rows and the hidden label
                    // as they are.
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
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        //*************************刷新*********************************
        PageIndex = 1;
        Log.e("ActMains", "onPullDownToRefresh: PageIndex:" + PageIndex);
        // paramas is kept between calls, so the reset page number stays in effect for later
        // requests, e.g. the next pull-up asks for curpage 2.
        paramas.put("curpage", PageIndex);
        // Empties the visible list at once, before the new first page arrives.
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        //更新数据
        loadOrderData(paramas);
        // loadOrderData only starts the request, so the pull indicator closes right away, and the
        // rows come in later through mHandler.
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        //**************************加载更多****************************
        PageIndex++;
        Log.e("ActMains", "onPullUpToRefresh: PageIndex:" + PageIndex);
        // PageIndex is raised before the request; if that page fails, onError sets both PageIndex
        // and "curpage" back by one.
        paramas.put("curpage", PageIndex);
        //下载数据
        loadOrderData(paramas);
        // Closes the pull-up indicator without waiting for the page to load, just as pull-down
        // does.
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        // The receipt request carries only the user key and the order id, not the list paramas.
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
                        // Only code 200 counts as success; any other code shows the failure toast
                        // and leaves the list as it is.
                        if (value.getCode() == 200) {
                            // Resets paging and reloads, so the list shows the server's state
                            // after the confirmation, starting from page 1.
                            PageIndex = 1;
                            paramas.put("curpage", PageIndex);
                            adapter.clearListData();
                            loadOrderData(paramas);
                        } else if (getContext() != null) {
                            // The getContext() null check keeps a detached fragment from showing a
                            // toast.
                            ToastUtil.getInstance().showToast(getContext(), "确认收货失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActMains", "onError: " + e);
                        if (getContext() != null) {
                            ToastUtil.getInstance().showToast(getContext(), "确认收货失败");
                        }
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
        // parameter on the page address.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation.html?order_id=" + order_id);
    }

    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // Same as onOrderEvaluation, but opens the follow-up evaluation page.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id=" + order_id);
    }

    @Override
    public void onOrderDele(String order_id) {
        // Orders waiting for receipt are neither deleted, cancelled nor paid: those buttons don't show here.
    }

    @Override
    public void onOrderCancel(String order_id) {
        // See onOrderDele.
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean order) {
        // See onOrderDele.
    }
}
