/*
 * Shows the signed-in user's orders that are waiting for evaluation in a pull-to-refresh list,
 * fetching them a page at a time through ApiService with RxJava. Each request runs on an io thread
 * and its result arrives on the main thread. There onNext totals each order's goods count and
 * passes the page to mHandler, which appends it to the adapter. A pull-down, or a successful
 * cancel, delete or receive, resets PageIndex to 1 and clears the adapter before reloading; a
 * pull-up moves to the next page. Every list load reuses the shared paramas map, which initData
 * creates from onCreateView, so the refresh and order callbacks depend on that having run.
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
import com.example.superoutlet.Bean.DeletResult;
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

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Acts both as the list's refresh listener and as the adapter's order-action listener, so buttons
 * in each row call back into the on-Order methods with that row's order id.
 */
public class OrderWaitEvaluationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View>, OrderAllAdapter.OnReceiveDataFromOrderListener {
    public static final String TAG = "WaitEvaluationFragment";
    /**
     * One-based page number sent as "curpage"; it is raised before a pull-up request and stepped
     * back by onError if that request fails.
     */
    private int PageIndex = 1;
    /**
     * Sent under the "page" key, while the page number itself goes under "curpage".
     */
    private int PageSize = 5;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;
    private OrderAllAdapter adapter;

    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * The list loads and cancels add their subscriptions here so onDestroyView can dispose them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Message code that mHandler treats as a new page of orders; it only has to differ from the 0
     * and -1 codes handled there.
     */
    private static final int REFESH_VIEW = 9966;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_order, null);
        mPullListView = mView.findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setOnRefreshListener(this);
        // Both the empty-state text and the inner ListView are looked up inside the refreshable
        // view, not the inflated root.
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        adapter = new OrderAllAdapter(getActivity());
        // Routes the adapter's cancel, delete, receive, evaluate and logistics actions to the
        // matching methods of this fragment.
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // Runs after the adapter is attached, because initData clears the adapter before starting
        // the first load.
        initData();
        return mView;
    }

    /**
     * Builds a fresh request map and loads page one; for example, the first call sends curpage 1,
     * page 5 and state_type "state_noeval", which selects this tab's orders, with an empty
     * order_key.
     */
    private void initData() {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        // Raw map, so it can hold the String key and filters alongside the Integer page values.
        paramas = new HashMap();
        paramas.put("key", ShareManager.getkey());
        paramas.put("page", PageSize);
        PageIndex = 1;
        paramas.put("curpage", PageIndex);
        paramas.put("state_type", "state_noeval");
        paramas.put("order_key", "");
        adapter.clearListData();

        loadOrderData(paramas);
    }

    /**
     * Shared request map. Changes to curpage stay in it for the next call, and it is null until
     * initData runs.
     */
    Map paramas;

    private void loadOrderData(Map paramas) {
        // Records which page this request asked for, so onError can tell whether PageIndex has
        // moved on since the request was made.
        final int requestedPage = PageIndex;
        try {
            // The catch only covers failures while building or subscribing to the call; a failed
            // request reports through onError instead.
            apiService.orderList(paramas)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderAllBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(OrderAllBean value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + value);
                                return;
                            }

                            // The cast requires the parsed bean to hold an ArrayList, and the code
                            // also expects getDatas to return non-null.
                            ArrayList<OrderAllBean.DatasBean.OrderGroupListBean> order_group_list = (ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) value.getDatas().getOrder_group_list();

                            int orderCount = order_group_list.size();
                            for (int i = 0; i < orderCount; i++) {
                                OrderAllBean.DatasBean.OrderGroupListBean orderGroupListBean = order_group_list.get(i);
                                List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean> order_list = orderGroupListBean.getOrder_list();
                                int listCount = order_list.size();
                                // num is reset per order, so each order gets its own goods count.
                                for (int j = 0; j < listCount; j++) {
                                    int num = 0;
                                    OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean orderListBean = order_list.get(j);
                                    List<OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean> extend_order_goods = orderListBean.getExtend_order_goods();
                                    int extendCount = extend_order_goods.size();
                                    for (int k = 0; k < extendCount; k++) {
                                        OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean extendOrderGoodsBean = extend_order_goods.get(k);
                                        String goods_num = extendOrderGoodsBean.getGoods_num();
                                        // goods_num must be a decimal integer string; for example,
                                        // an order with goods of "2" and "3" ends up with
                                        // setGoodsNum(5).
                                        int anInt = Integer.parseInt(goods_num);
                                        num = num + anInt;
                                    }
                                    orderListBean.setGoodsNum(num);
                                }
                            }

                            // The handler appends the page passed in the message to the adapter,
                            // so the adapter builds up page after page until something clears it.
                            Log.e(TAG, "onNext: order_group_list.size:" + order_group_list.size());
                            mHandler.obtainMessage(REFESH_VIEW, order_group_list).sendToTarget();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // For other exception types the message stays empty and is only
                            // logged.
                            String errorMsg = "";
                            // For HTTP errors, the exception's own message is the text shown to
                            // the user.
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            } else if (e instanceof IOException) {
                                errorMsg = "网络未连接";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            // Rolls back a failed page after the first. For example, a pull-up
                            // moves PageIndex from 2 to 3 and that request fails, so PageIndex and
                            // curpage return to 2 and the next pull-up asks for 3 again. If a
                            // pull-down has reset PageIndex to 1 in the meantime, the values no
                            // longer match and nothing changes.
                            if (requestedPage > 1 && PageIndex == requestedPage) {
                                PageIndex = requestedPage - 1;
                                // Qualified to reach the field, because the method's parameter
                                // uses the same name.
                                OrderWaitEvaluationFragment.this.paramas.put("curpage", PageIndex);
                            }
                            // Skips the toast when the fragment is no longer attached, since there
                            // is no context to show it in.
                            if (!errorMsg.isEmpty() && getContext() != null) {
                                ToastUtil.getInstance().showToast(getContext(), errorMsg);
                            }
                            // Ends both refresh states, because the request could have come from
                            // either gesture.
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down reloads the list from page one.
        PageIndex = 1;
        Log.e(TAG, "onPullDownToRefresh: PageIndex:" + PageIndex);
        paramas.put("curpage", PageIndex);
        // Clears the adapter and redraws before the request, so the old rows disappear at once and
        // page one is appended to an empty list.
        adapter.clearListData();
        adapter.notifyDataSetChanged();
        loadOrderData(paramas);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // Asks for the next page, which the handler appends below the rows already shown; for
        // example, after page 1 a pull-up sends curpage 2.
        PageIndex++;
        Log.e(TAG, "onPullUpToRefresh: PageIndex:" + PageIndex);
        paramas.put("curpage", PageIndex);
        loadOrderData(paramas);
    }

    @Override
    public void onOrderCancel(String order_id) {
        Map<String, String> map;
        map = new HashMap();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        try {
            apiService.orderCancel(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                return;
                            }
                            try {
                                // The response body can be read only once, so it is turned into a
                                // string here and parsed from that string.
                                JSONObject jsonObject = new JSONObject(value.string());
                                // A missing or non-numeric "code" throws JSONException, which the
                                // catch below only prints.
                                int code = jsonObject.getInt("code");
                                // A code of 200 means success. Paging then restarts at 1 and the
                                // list is cleared before reloading this tab.
                                if (code == 200) {
                                    PageIndex = 1;
                                    // Rewrites every request field, not only curpage, so the
                                    // reload sends the same request as initData.
                                    paramas.put("key", ShareManager.getkey());
                                    paramas.put("page", PageSize);
                                    paramas.put("curpage", PageIndex);
                                    paramas.put("state_type", "state_noeval");
                                    paramas.put("order_key", "");
                                    adapter.clearListData();

                                    loadOrderData(paramas);
                                } else {
                                    // On failure, "datas" holds a JSON object whose "error" field
                                    // becomes the dialog text.
                                    String datas = jsonObject.getString("datas");
                                    String error = new Gson().fromJson(datas, ChangePhoneBean.class).getError();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage(error);
                                    builder.setCancelable(true);
                                    final AlertDialog dlg = builder.create();
                                    dlg.show();
                                    // close the message automatically after two seconds
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            dlg.dismiss();
                                            // Cancelling the Timer after its single task ends the
                                            // timer's background thread.
                                            timer.cancel();
                                        }
                                    }, 2000L);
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
    public void onOrderDele(String order_id) {
        Map<String, String> map;
        map = new HashMap();
        map.put("key", ShareManager.getkey());
        map.put("order_id", order_id);
        try {
            apiService.orderDelet(map)
                    .subscribeOn(Schedulers.io())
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

                            int code = value.getCode();
                            // A code of 200 reloads page one of this tab from an empty adapter.
                            if (code == 200) {
                                PageIndex = 1;
                                paramas.put("key", ShareManager.getkey());
                                paramas.put("page", PageSize);
                                paramas.put("curpage", PageIndex);
                                paramas.put("state_type", "state_noeval");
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
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    /**
     * Pay is left empty, so the pay action does nothing in this tab.
     */
    @Override
    public void onOrderReceive(String order_id) {
        // Confirms receipt; on success the first page of this tab is loaded again.
        Map<String, String> map = new HashMap<>();
        // Unlike the cancel and delete calls, this request is not wrapped in try/catch. On success
        // only curpage is reset, relying on paramas still holding this tab's other fields.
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
    public void onOrderEvaluation(String order_id) {
        // Opens the evaluation web page through LoadWebViewActivity, passing the address under the
        // "url" key with the order id as its query parameter.
        transfer(LoadWebViewActivity.class, "url",
                "https://shop.example/mobile/html/member/member_evaluation.html?order_id=" + order_id);
    }

    @Override
    public void onOrderEvaluationAgain(String order_id) {
        // This opens the evaluation-again page; onOrderEvaluation opens the first evaluation.
        transfer(LoadWebViewActivity.class, "url",
                "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id=" + order_id);
    }

    @Override
    public void onOrderPay(OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean order) {

    }

    @Override
    public void onOrderDeliver(String order_id) {
        // Opens the logistics screen, passing the order id under the "order_id" key.
        transfer(LogisticsActivity.class, "order_id", order_id);
    }

    @Override
    public void onDestroyView() {
        // Disposes pending list and cancel requests before the views go away, so their callbacks
        // cannot touch mPullListView or the adapter afterwards; clear, unlike dispose, leaves the
        // container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Created with no looper argument, so it is bound to the thread that builds the fragment, and
     * the list updates in handleMessage run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void
        handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFESH_VIEW:
                    // Hides the empty-state text for every page that arrives; the check below
                    // shows it again if nothing has been loaded.
                    txtNoData.setVisibility(View.INVISIBLE);
                    adapter.addListData((ArrayList<OrderAllBean.DatasBean.OrderGroupListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // A count of zero after appending means this page and all earlier ones were
                    // empty. For example, a first page with no orders shows tv_nodata, while an
                    // empty later page leaves the earlier rows and the text stays hidden.
                    if (adapter.getCount() == 0) {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
                // Nothing in this class sends -1; that case serves senders outside it, since
                // mHandler is public.
                case 0:
                    txtNoData.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    // Shows a fixed network-not-connected toast.
                    ToastUtil.getInstance().showToast(getContext(), "网络未连接");
                    break;
                default:
                    break;
            }
        }
    };
}
