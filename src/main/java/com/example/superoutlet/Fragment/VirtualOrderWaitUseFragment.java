/*
 * Shows a pull-to-refresh list of orders fetched page by page from apiService.orderList2, with
 * state_type fixed to "state_send". onCreateView builds the list and adapter, then initData builds
 * the shared paramas map and loads page 1. Pull-down, pull-up and becoming visible again each
 * change that same map's curpage (and page) and call loadOrderData again. Responses arrive on the
 * main thread; each order's goods counts are summed, then mHandler appends the page to the adapter
 * or shows the no-data text. Subscriptions live in disposables, and onDestroyView clears them
 * along with pending handler messages, while adapter button callbacks open logistics or evaluation
 * pages by order id.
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

/**
 * Serves as its own pull-to-refresh listener and, once registered in onCreateView, as the
 * adapter's listener for order buttons.
 */
public class VirtualOrderWaitUseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {
    private TextView txtNoData;
    private View view = null;
    private PullToRefreshListView mPullListView;

    private ListView lv;
    private OrderAllAdapter adapter;

    /**
     * The last page whose non-empty result was applied, starting at 1; only onNext or a reset
     * changes it. For example, with PageIndex 2 a pull-up sends curpage 3; if page 3 has orders
     * PageIndex becomes 3, and if it is empty PageIndex stays 2, so the next pull-up asks for 3
     * again.
     */
    private int PageIndex = 1;
    /**
     * Sent under the "page" key and held at 10 by every path in this class.
     */
    private int PageSize = 10;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Handler what-code for appending a page; it only has to differ from the 0 and -1 cases.
     */
    private static final int REFESH_VIEW = 9966;
    /**
     * Final and reused for the fragment's whole life, so every request of every view instance is
     * added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One request map shared by every load; callers change its entries in place before each call
     * instead of building a new map.
     */
    Map paramas;

    /**
     * Applies view changes on the main thread. 0 shows the no-data text, REFESH_VIEW adds the
     * message's list to the adapter, and -1 shows a not-connected toast.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case REFESH_VIEW:
                    txtNoData.setVisibility(View.INVISIBLE);
                    // Adds rather than replaces, so pages pile up until onHiddenChanged or a
                    // pull-down clears the adapter.
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case -1:
                    ToastUtil.getInstance().showToast(getContext(),"网络未连接");
                    break;
            }
        };
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the pull view found inside it is the root of everything
        // this fragment touches.
        View convertView = inflater.inflate(R.layout.fragment_order, null);

        mPullListView = (PullToRefreshListView) convertView.findViewById(R.id.pullrefresh_lv); // 实例化资源
        mPullListView.setPullLoadEnabled(true);// 启用上拉加载
        mPullListView.setScrollLoadEnabled(true); // 滑动到结尾时自动刷新
        mPullListView.setOnRefreshListener(this);

        // Both views are looked up inside the pull view's refreshable content, so they must be
        // children of it in the layout.
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);

        adapter = new OrderAllAdapter(getActivity());
        // Registered before the adapter is attached, so any row's buttons can reach this
        // fragment's callbacks.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);

        // Must run after the adapter and txtNoData exist, because the response path writes to
        // both.
        initData();

        return convertView;
    }

    /**
     * Creates the ApiService from the shared Retrofit instance and fills paramas with the stored
     * key, page size, current PageIndex (1 on first creation), state_type and an empty order_key,
     * then starts the first load.
     */
    private void initData(){

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        paramas = new HashMap();
        paramas.put("key",  ShareManager.getkey());
        paramas.put("page", PageSize);
        paramas.put("curpage", PageIndex);
        paramas.put("state_type", "state_send");
        paramas.put("order_key", "");

        loadOrderData(paramas);

    }
    /**
     * Asynchronous: the request runs on an io thread and the observer runs on the main thread, so
     * this returns before any response arrives.
     */
    private void loadOrderData(Map map) {
        // Read before subscribing, so onNext records the page this request actually asked for even
        // if a later callback changes paramas meanwhile.
        final Object requestPage = map.get("curpage");
        try {

            apiService.orderList2(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderAllBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("ActMains", "onSubscribe: ");
                            // Adding each subscription here is what lets onDestroyView cancel a
                            // request still in flight.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e("ActMains", "onNext: value:");
                            // A null body returns without any UI change, so the no-data text is
                            // not shown either.
                            if (value==null){
                                Log.e("ActMains", "onNext: "+value);
                                return;
                            }
                            // Requires getDatas() to be non-null and the list to really be an
                            // ArrayList for this cast.
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list =
                                    (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();
                            // A null or empty list adds nothing; the no-data text shows only when
                            // the adapter is empty.
                            if (order_group_list!=null&&order_group_list.size()>0){

                                // For each order in each group, sums goods_num over its goods and
                                // stores it with setGoodsNum; for example goods with "2" and "3"
                                // give 5. Every order_list and extend_order_goods must be
                                // non-null, and each goods_num must parse as an int.
                                int size = order_group_list.size();
                                for (int i = 0; i < size; i++) {
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list =
                                            order_group_list.get(i).getOrder_list();
                                    int size2 = order_list.size();

                                    for (int j = 0; j < size2; j++) {
                                        // Reset for each order, so counts never carry from one
                                        // order into the next.
                                        int itemSum=0;
                                        OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                        List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods =
                                                orderListBean.getExtend_order_goods();
                                        int size3 = extend_order_goods.size();
                                        for (int k = 0; k < size3; k++) {
                                            int goods_num =
                                                    Integer.parseInt(extend_order_goods.get(k).getGoods_num());
                                            itemSum=itemSum+goods_num;
                                        }
                                        orderListBean.setGoodsNum(itemSum);
                                    }
                                }

                                // The handler gets the response's own list through the message.
                                PageIndex = (Integer) requestPage;
                                Log.e("ActMains", "onNext: order_group_list.size:"+order_group_list.size());
                                // Appends on the handler rather than here, so every adapter change
                                // goes through the single place in mHandler.
                                mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                            } else if (adapter.getCount() == 0) {
                                // An empty page only shows the no-data text when nothing is
                                // listed; for example, a pull-up past the last page with 10 rows
                                // already shown changes nothing.
                                mHandler.sendEmptyMessage(0);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only shows a toast: the adapter, PageIndex and the no-data text stay
                            // as they were.
                            String errorMsg = "";
                            // HTTP errors and timeouts get their own message; any other error uses
                            // its exception message.
                            if (e instanceof HttpException) {
                                // Retrofit's HttpException message carries the HTTP status code
                                // and reason.
                                errorMsg = ((HttpException)e).getMessage();
                            }else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }else {
                                errorMsg = e.getMessage() == null ? "加载失败" : e.getMessage();
                            }
                            Log.e("ActMains", "onError: errorMsg:"+errorMsg);
                            ToastUtil.getInstance().showToast(getContext(), errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("ActMains", "onComplete: ");
                        }
                    });

        } catch (Exception e) {
            // Only catches exceptions thrown synchronously while building or subscribing the
            // request; request failures reach onError instead.
            Log.e("ActMains", "loadData: " + e.toString());
            MedexHelperError.WriteLog("ActMains",   e.toString());
        }
    }


    /**
     * clear() disposes the current subscriptions but, unlike dispose(), keeps the final container
     * usable when a new view is later created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Drops queued appends and no-data messages so none touches adapter or views after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called on show and hide transactions; on show it resets to page 1 and reloads with an
     * emptied adapter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//如果不隐藏 进行刷新数据
            PageIndex = 1;
            PageSize = 10;
            adapter.clearListData();

            // Writes the reset values into the shared map, since loadOrderData reads the request
            // only from paramas.
            paramas.put("page", PageSize);
            paramas.put("curpage", PageIndex);
            loadOrderData(paramas);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down reloads from page 1, clearing the adapter first.
        PageIndex = 1;
        adapter.clearListData();
        // Empties the visible list at once, while the page-1 request is still in flight.
        adapter.notifyDataSetChanged();
        Log.e("ActMains", "onPullDownToRefresh: PageIndex:"+PageIndex);
        // Puts curpage back to 1 in the shared map; "page" keeps whatever value it already holds.
        paramas.put("curpage", PageIndex);

        loadOrderData(paramas);
        // 刷新操作完成
        mPullListView.onPullDownRefreshComplete();
    }

    /**
     * Asks for PageIndex + 1 without changing PageIndex itself, which moves only if that page
     * comes back non-empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        Log.e("ActMains", "onPullUpToRefresh: PageIndex:"+(PageIndex + 1));
        paramas.put("curpage", PageIndex + 1);

        loadOrderData(paramas);

        // 刷新操作完成
        mPullListView.onPullUpRefreshComplete();

    }

    @Override
    public void onOrderDeliver(String order_id) {
        // Opens the logistics screen, passing the order id under the "order_id" key through
        // BaseFragment's transfer.
        transfer(LogisticsActivity.class, "order_id", order_id);
    }

    @Override
    public void onOrderEvaluation(String order_id) {
        // Opens the web view screen with the evaluation page URL, the order id appended as its
        // query parameter, under the "url" key.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation.html?order_id=" + order_id);
    }

    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // Same as onOrderEvaluation, but with the follow-up evaluation page.
        transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id=" + order_id);
    }

    @Override
    public void onOrderReceive(String order_id) {
        // Paid virtual orders are neither received, deleted, cancelled nor paid: those buttons don't show.
    }

    @Override
    public void onOrderDele(String order_id) {
        // See onOrderReceive.
    }

    @Override
    public void onOrderCancel(String order_id) {
        // See onOrderReceive.
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean order) {
        // See onOrderReceive.
    }
}
