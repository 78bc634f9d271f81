/*
 * Shows a store's new goods page by page in an XRecyclerView, using store_id and curpage requests
 * to ApiService. The field page is the shared state: onRefresh sets it to 1, and onLoadMore raises
 * it before calling initData. On a successful answer, initData clears the list for page 1 or adds
 * to it for later pages. A failed answer, or one with no goods list, goes to endFailedLoad. The
 * first page is requested as soon as the view is created.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Adapter.ShopNewCommodityAdapter;
import com.example.superoutlet.Bean.ShopNewCommodityBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

@SuppressLint("ValidFragment")
public class ShopNewCommodityFragment extends Fragment implements XRecyclerView.LoadingListener {
    private XRecyclerView mRv;
    private ApiService apiService;
    private Retrofit retrofit;
    private String mStore_id;
    /**
     * Goods gathered across the pages loaded so far. It is cleared only when a page 1 answer
     * succeeds.
     */
    private List<ShopNewCommodityBean.DatasBean.DateGoodListBean> mList = new ArrayList<>();
    private ShopNewCommodityAdapter mShopNewCommodityAdapter;
    /**
     * The page to request, counted from 1. It never drops below 1, because endFailedLoad lowers it
     * only when it is above 1.
     */
    private int page = 1;

    public ShopNewCommodityFragment() {
        // Store id used when Android recreates the fragment through the no-argument constructor.
        this.mStore_id = "";
    }

    @SuppressLint("ValidFragment")
    public ShopNewCommodityFragment(String store_id) {
        this.mStore_id = store_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_new_commodity, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRv = (XRecyclerView) view.findViewById(R.id.rv);
        // The listener is set before the first load so that pulls and scrolls reach onRefresh and
        // onLoadMore.
        mRv.setLoadingListener(this);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        initData();
    }

    /**
     * Requests the page now held in page for mStore_id. A failure while building the request is
     * caught and only logged.
     */
    private void initData() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("store_id", mStore_id);
            map.put("curpage", page + "");
            //请求数据
            apiService.getShopNew(map).subscribeOn(Schedulers.io())//被观察者在子线程中工作
                    .observeOn(AndroidSchedulers.mainThread())//观察者在主线程中工作，此两步指定了异步
                    .subscribe(new Observer<ShopNewCommodityBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ShopNewCommodityBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Only code 200 changes the list. Other codes and a null goods list
                            // leave it unchanged and end the load as a failure.
                            if (value.getCode() == 200) {
                                // A page 1 answer replaces the list and stops the refresh
                                // indicator; later pages are added to the end.
                                if (page == 1) {
                                    mList.clear();
                                    mRv.refreshComplete();
                                }
                                List<ShopNewCommodityBean.DatasBean.DateGoodListBean> date_good_list = value.getDatas().getDate_good_list();
                                if (date_good_list != null) {
                                    mList.addAll(date_good_list);
                                    // Every successful page installs a new adapter and layout
                                    // manager over the whole gathered mList, then ends the
                                    // load-more indicator.
                                    mShopNewCommodityAdapter = new ShopNewCommodityAdapter(mList);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setNestedScrollingEnabled(false);
                                    mRv.setAdapter(mShopNewCommodityAdapter);
                                    mRv.loadMoreComplete();
                                    mShopNewCommodityAdapter.notifyDataSetChanged();
                                } else {
                                    endFailedLoad();
                                }

                            } else {
                                endFailedLoad();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parsing error ends the load the same way as a non-200
                            // code.
                            Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                            endFailedLoad();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    /**
     * Steps a failed load-more back to its page and ends the refresh or load-more, so that the
     * next pull or scroll asks again.
     */
    private void endFailedLoad() {
        // Example: a failed load of page 3 sets page back to 2, so the next scroll asks for page 3
        // again. A failed page 1 keeps page at 1.
        if (page > 1) {
            page--;
        }
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, so the next load-more asks for the page
        // after this one; a failed page steps it back.
        page++;
        initData();
    }
}
