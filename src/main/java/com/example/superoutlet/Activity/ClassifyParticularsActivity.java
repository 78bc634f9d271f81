/*
 * Lists the goods of one category, whose id comes from the "id" Intent extra. It offers
 * pull-to-refresh, automatic load-more, sort choices in a drop-down and a switch between a
 * one-column list and a two-column grid. Every load goes through initSynthesize, which builds the
 * query from the shared fields page, key and order and appends the result to mGoods_list; callers
 * set page to 1 and clear the list first when they want a fresh list. A sequence number drops
 * responses from requests that a newer one has replaced, and onDestroy disposes any request still
 * running. Tapping an item opens LoadWebViewActivity on that goods id's detail page.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.Adapter.ClassifyParticulars2Adapter;
import com.example.superoutlet.Adapter.ClassifyParticularsAdapter;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Bean.ClassifyParticularsBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class ClassifyParticularsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private RelativeLayout mRl;
    private Button mBt;
    private RadioButton mShopHome;
    private RadioButton mCommodityAll;
    private RadioButton mCommodityNew;
    private Button mBt_a;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * true shows goods in a vertical list with ClassifyParticularsAdapter, false in a two-column
     * grid with ClassifyParticulars2Adapter; only read when a new adapter is built.
     */
    private boolean isTruc = true;
    /**
     * 1-based page number sent as curpage; load-more increments it before the request, and
     * failures step it back.
     */
    private int page = 1;
    /**
     * Incremented by each initSynthesize call; a response is applied only while its captured
     * number still equals this value, so results of an earlier query are not mixed into a newer
     * list.
     */
    private int mRequestSeq = 0;
    /**
     * key and order go out with every request and are set together by the sort choices; both empty
     * is the ordering used at start and by the synthesize option.
     */
    private String key = "";
    private String order = "";
    /**
     * Accumulates every page loaded since the last reset; each page-1 reload is preceded by a
     * clear.
     */
    private List<ClassifyParticularsBean.DatasBean.GoodsListBean> mGoods_list = new ArrayList<>();
    private Retrofit retrofit;
    private ApiService apiService;
    private RecyclerView mRv;
    private String mId;
    /**
     * Collects every request subscription so onDestroy can dispose those still running.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentView() {
        return R.layout.activity_classify_particulars;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mGetBack = ((ImageView) findViewById(R.id.get_back));
        mGetBack.setOnClickListener(this);
        mRl = ((RelativeLayout) findViewById(R.id.rl));
        mBt = ((Button) findViewById(R.id.bt));
        mBt.setOnClickListener(this);
        mShopHome = ((RadioButton) findViewById(R.id.shop_home));
        mShopHome.setOnClickListener(this);
        mCommodityAll = ((RadioButton) findViewById(R.id.commodity_all));
        mCommodityAll.setOnClickListener(this);
        mCommodityNew = ((RadioButton) findViewById(R.id.commodity_new));
        mCommodityNew.setOnClickListener(this);
        mBt_a = ((Button) findViewById(R.id.bt_a));
        mBt_a.setOnClickListener(this);
        mRefreshLayout = ((SmartRefreshLayout) findViewById(R.id.refreshLayout));
        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        // Load-more stays off while the list does not fill the screen, and auto load-more triggers
        // it when the user scrolls to the end.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mId = getIntent().getStringExtra("id");
        // First load: page 1 with empty key and order.
        initSynthesize();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and empties the list; without the clear, the new
                // first page would be appended after the old items.
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increment first so the request asks for the next page; onNext and onError roll
                // it back on failure.
                ++page;
                initSynthesize();
            }
        });

    }

    private void initSynthesize() {
        try {
            // Capture this request's number. For example, choosing a sort while request 4 is
            // loading starts request 5; when 4 answers, 4 != 5 and it is ignored. mRequestSeq only
            // changes on the main thread, where the callbacks also run.
            final int seq = ++mRequestSeq;
            Map<String, String> map = new HashMap<>();
            map.put("gc_id", mId);
            // page is always sent as "10"; the current page number travels in curpage.
            map.put("page", "10");
            map.put("curpage", page + "");
            map.put("key", key);
            map.put("order", order);

            apiService.getClassifySynthesize(map)
                    .subscribeOn(Schedulers.io())//子线程访问网络
                    .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Response of a superseded request; the list it would append to may
                            // already hold another query's items.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            if (value.getCode() == 200) {
                                mGoods_list.addAll(value.getDatas().getGoods_list());
                                if (mGoods_list != null && mGoods_list.size() > 0) {
                                    // Later pages keep the existing adapter and only notify it;
                                    // page 1, or a later page with no adapter yet, builds a new
                                    // adapter and layout manager chosen by isTruc.
                                    if (page > 1 && mRv.getAdapter() != null) {
                                        mRefreshLayout.closeHeaderOrFooter();
                                        mRv.getAdapter().notifyDataSetChanged();
                                    } else if (isTruc == true) {
                                        ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(mGoods_list);
                                        mRv.setLayoutManager(new LinearLayoutManager(ClassifyParticularsActivity.this));
                                        mRv.setAdapter(classifyParticularsAdapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        classifyParticularsAdapter.notifyDataSetChanged();
                                        classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String id) {
                                                transfer(LoadWebViewActivity.class, "url", "https://mall.example/mobile/html/product_detail.html?goods_id=" + id);
                                            }
                                        });
                                    } else {
                                        ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(mGoods_list);
                                        // Two spans per row for the grid layout.
                                        mRv.setLayoutManager(new GridLayoutManager(ClassifyParticularsActivity.this, 2));
                                        mRv.setAdapter(classifyParticulars2Adapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        classifyParticulars2Adapter.notifyDataSetChanged();
                                        classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String id) {
                                                transfer(LoadWebViewActivity.class, "url", "https://mall.example/mobile/html/product_detail.html?goods_id=" + id);
                                            }
                                        });
                                    }
                                } else {
                                    // Nothing loaded at all: only stop the refresh or load-more
                                    // animation.
                                    mRefreshLayout.closeHeaderOrFooter();
                                }
                                // Replaces the listener set in init with a layout toggle,
                                // reassigned on every successful response. A click reloads page 1
                                // and flips isTruc in the same handler; the response arrives later
                                // on the main thread, so it sees the flipped value and builds the
                                // other layout.
                                mBt_a.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 1;
                                        mGoods_list.clear();
                                        if (isTruc == true) {
                                            initSynthesize();
                                            isTruc = false;
                                            mBt_a.setBackgroundResource(R.drawable.list);
                                        } else {
                                            initSynthesize();
                                            isTruc = true;
                                            mBt_a.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            } else {
                                // A non-200 code undoes the load-more increment: page 3 failing
                                // sets page back to 2, and the next load-more asks for 3 again.
                                // Page 1 is never decremented.
                                if (page > 1) {
                                    page--;
                                }
                                mRefreshLayout.closeHeaderOrFooter();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors of superseded requests must not touch page, which the newer
                            // request now owns.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            if (page > 1) {
                                page--;
                            }
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = e.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = e.getMessage();
                            } else {
                                errorMsg = e.getMessage();
                            }
                            Log.e("\u9955\u992e", "onError: errorMsg:" + errorMsg);
                            // Close the header or footer so the spinner stops after a failure too.
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception ex) {
            // Exceptions thrown while building the query or subscribing are only logged; network
            // failures arrive in onError instead.
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());
        }
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Disposing pending subscriptions keeps their callbacks from touching views after the
        // activity is destroyed.
        mDisposables.clear();
        super.onDestroy();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.bt:
                ActMains.performClickChoice(2);
                break;
            case R.id.shop_home:
                initPopupWindow();
                break;
            case R.id.commodity_all:
                // This tab requests key "1" with order "2", starting again from page 1.
                key = "1";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
                break;
            case R.id.commodity_new:
                // Opens ScreenActivity and closes this screen, so Back from there does not return
                // here.
                startActivity(new Intent(ClassifyParticularsActivity.this, ScreenActivity.class));
                finish();
                break;
        }
    }

    private void initPopupWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_popup, null, false);
        TextView synthesize = v.findViewById(R.id.synthesize);
        TextView from_high_to_low = v.findViewById(R.id.from_high_to_low);
        TextView from_bottom_to_top = v.findViewById(R.id.from_bottom_to_top);
        TextView popularity = v.findViewById(R.id.popularity);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
        // focusable, and with the background set below, a touch outside dismisses it.
        final PopupWindow popWindow = new PopupWindow(v, -1, -2, true);
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets every touch reach the popup's normal handling.
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.gray)));


        // Shown directly below mRl, aligned to its left edge with no offset.
        popWindow.showAsDropDown(mRl, 0, 0);
        synthesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("综合排序");
                popWindow.dismiss();
                key = "";
                order = "";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        from_high_to_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("价格从高到低");
                popWindow.dismiss();
                // Both price sorts use key "3"; order "2" gives high to low and order "1" low to
                // high, as the two labels state.
                key = "3";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        from_bottom_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("价格从低到高");
                popWindow.dismiss();
                key = "3";
                order = "1";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        popularity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("人气排序");
                popWindow.dismiss();
                // Popularity sort: key "2" with order "2".
                key = "2";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
    }
}
