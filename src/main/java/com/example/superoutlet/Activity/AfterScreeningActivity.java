/*
 * Shows product search results filtered by criteria from the launching Intent, loading them page
 * by page through Retrofit and RxJava into a RecyclerView shown as a one-column list or a
 * two-column grid. init reads the filters, configures the refresh layout and makes the first
 * request. Pull-to-refresh, load-more, the sort choices in a drop-down popup and the layout toggle
 * all reset or advance the shared page counter and call initSynthesize again. Every response
 * appends to one shared goods list, and a request sequence number drops answers from requests that
 * a newer one has replaced. Tapping a product opens its detail page in LoadWebViewActivity.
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
import android.view.ViewGroup;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class AfterScreeningActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private RelativeLayout mRl;
    private Button mBt;
    private RadioButton mShopHome;
    private RadioButton mCommodityAll;
    private RadioButton mCommodityNew;
    private Button mBt_a;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Chooses the layout built for a first page: true gives ClassifyParticularsAdapter in a
     * LinearLayoutManager, false gives ClassifyParticulars2Adapter in a two-column
     * GridLayoutManager.
     */
    private boolean isTruc = true;
    private Retrofit retrofit;
    private ApiService apiService;
    private RecyclerView mRv;
    /**
     * 1-based page counter, sent as the curpage parameter; it is reset to 1 on every reload and
     * stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Incremented by each request; a response is applied only while its captured number still
     * equals this field.
     */
    private int mRequestSeq = 0;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Sort pair set by the popup and the commodity_all button; both stay empty for the default
     * ordering.
     */
    private String key = "";
    private String order = "";
    private String area_id = ""; //城市ID
    private String price_from = ""; //起始价格
    private String price_to = ""; //结束价格
    private String own_shop = ""; //是否自营
    private String gift = ""; //是否赠品
    private String robbuy = ""; //是否抢购
    private String xianshi = ""; //是否限时
    private String virtual = ""; //是否虚拟
    private String ci = ""; //是否国产/进口
    private String keyword = ""; //关键字
    /**
     * Goods from all pages loaded so far; every reload from page 1 clears it before the new
     * request, so pages are never appended twice.
     */
    private List<ClassifyParticularsBean.DatasBean.GoodsListBean> mGoods_list = new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.activity_after_screening;
    }

    /**
     * The service must be created before initSynthesize runs, and the filter fields must be read
     * from the Intent before the first request, since initSynthesize copies them into the query.
     */
    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mBt = (Button) findViewById(R.id.bt);
        mBt.setOnClickListener(this);

        mShopHome = (RadioButton) findViewById(R.id.shop_home);
        mShopHome.setOnClickListener(this);
        mCommodityAll = (RadioButton) findViewById(R.id.commodity_all);
        mCommodityAll.setOnClickListener(this);
        mCommodityNew = (RadioButton) findViewById(R.id.commodity_new);
        mCommodityNew.setOnClickListener(this);
        mBt_a = (Button) findViewById(R.id.bt_a);
        mBt_a.setOnClickListener(this);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //设置 Header 为 Material 样式
        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        //设置 Footer 为 球脉冲 样式
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false); //数据不满一页，不能上拉加载
        mRefreshLayout.setEnableAutoLoadMore(true); //惯性滑动到最后一个Item的时候也能够自动触发加载
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mRv = (RecyclerView) findViewById(R.id.rv);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so any filter the caller leaves out
        // replaces its empty-string default with null.
        area_id = intent.getStringExtra("area_id");//城市id
        price_from = intent.getStringExtra("price_from"); //起始价格
        price_to = intent.getStringExtra("price_to"); //结束价格
        own_shop = intent.getStringExtra("own_shop"); //条件
        gift = intent.getStringExtra("gift"); //条件
        robbuy = intent.getStringExtra("robbuy"); //条件
        xianshi = intent.getStringExtra("xianshi"); //条件
        virtual = intent.getStringExtra("virtual"); //条件
        ci = intent.getStringExtra("ci"); //条件
        initSynthesize();
        // Pull-to-refresh starts over from page 1 and drops the accumulated goods.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        // Load-more advances the page first; if that page fails, onNext or onError steps it back
        // so the next load-more asks for the same page again.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initSynthesize();
            }
        });

    }
    /**
     * Sends one search request built from the current filter, sort and page fields. Its response
     * either extends the existing adapter or builds a new adapter and layout, depending on the
     * page number and isTruc.
     */
    private void initSynthesize() {
        try {
            // Captured per request. Example: load-more sends request 3, then the user picks a sort
            // and request 4 starts; when request 3 answers, 3 != 4, so its goods are not added to
            // the freshly cleared list.
            final int seq = ++mRequestSeq;
            Map<String ,String> map = new HashMap<>();
            // The key named page carries a constant 10, while the running page number goes out
            // under curpage.
            map.put("page", "10");
            map.put("keyword", keyword);
            map.put("curpage", page + "");
            map.put("key", key);
            map.put("order", order);
            map.put("area_id", area_id);
            map.put("price_from", price_from);
            map.put("price_to", price_to);
            map.put("own_shop", own_shop);
            map.put("gift", gift);
            map.put("robbuy", robbuy);
            map.put("xianshi", xianshi);
            map.put("virtual", virtual);
            map.put("ci", ci);
            apiService.getClassifySynthesize(map)
                    .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程更新UI
                    .subscribe(new io.reactivex.Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Collected so that onDestroy can dispose every request still in
                            // flight.
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: " );
                        }
                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Stale responses return before touching the list, the page counter or
                            // the refresh indicator.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            if (value.getCode() == 200) {
                                // Goods are appended, so a page above 1 extends the earlier pages
                                // instead of replacing them.
                                mGoods_list.addAll(value.getDatas().getGoods_list());

                                // After a later page the list still holds earlier goods, so this
                                // can be false only when a first page returns none; then only the
                                // indicator is closed.
                                if (mGoods_list != null && mGoods_list.size() > 0) {
                                    // When there is no adapter yet, even a later page falls
                                    // through to building one.
                                    if (page > 1 && mRv.getAdapter() != null) {
                                        // A later page only refreshes the adapter already set
                                        // over the accumulated list, so the list keeps its place.
                                        mRefreshLayout.closeHeaderOrFooter();
                                        mRv.getAdapter().notifyDataSetChanged();
                                    } else if (isTruc) {
                                        // The first page builds a new adapter and layout manager
                                        // around the accumulated list.
                                        ClassifyParticularsAdapter mAdapter = new ClassifyParticularsAdapter(mGoods_list);
                                        mRv.setLayoutManager(new LinearLayoutManager(AfterScreeningActivity.this));
                                        mRv.setAdapter(mAdapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String s) {
                                                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_detail.html?goods_id="+s);
                                            }
                                        });
                                    } else {
                                        ClassifyParticulars2Adapter mAdapter = new ClassifyParticulars2Adapter(mGoods_list);
                                        mRv.setLayoutManager(new GridLayoutManager(AfterScreeningActivity.this,2));
                                        mRv.setAdapter(mAdapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        mAdapter.notifyDataSetChanged();
                                        mAdapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String s) {
                                                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_detail.html?goods_id="+s);

                                            }
                                        });
                                    }
                                } else {
                                    mRefreshLayout.closeHeaderOrFooter();
                                }
                                // Replaced on every successful response; until the first one, taps
                                // on this button reach the shared onClick, which has no case for
                                // it.
                                mBt_a.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 切换布局时重新从第一页加载，避免重复追加数据
                                        page = 1;
                                        mGoods_list.clear();
                                        // initSynthesize only sends the request; the response is
                                        // delivered on the main thread after this handler returns,
                                        // so it sees the flipped flag and builds the new layout.
                                        // Example: while isTruc is true, a tap flips it to false
                                        // and the answer builds the two-column grid.
                                        if (isTruc) {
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
                                // A failed response code undoes the load-more increment; page 1 is
                                // never decremented, so the counter stays at or above 1.
                                if (page > 1) {
                                    page--;
                                }
                                mRefreshLayout.closeHeaderOrFooter();
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Errors from superseded requests are ignored, which keeps them from
                            // rolling back a page that a newer request set.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            // Same rollback as for a failed response code: a failed page 3 returns
                            // the counter to 2, so the next load-more asks for page 3 again.
                            if (page > 1) {
                                page--;
                            }
                            mRefreshLayout.closeHeaderOrFooter();
                            if (e instanceof HttpException) {
                                ((HttpException) e).getMessage();
                            }
                            Log.e("饕餮", "onError: errorMsg:" + e.getMessage() );
                        }
                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: " );
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building the query or subscribing reach here; network
            // failures arrive through onError.
            Log.e("TAG", "loadData: " + e.toString() );
            MedexHelperError.WriteLog("TAG",  e.toString() );
        }
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Disposes every request still tracked, so no response reaches the views after the
        // activity is gone.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // Same pattern as the popup choices: set the sort pair, then reload from page 1
                // with an empty list.
                key = "1";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
                break;
            case R.id.commodity_new:
                // Opens ScreenActivity and finishes this one, so this result list is replaced, not
                // left on the back stack.
                startActivity(new Intent(AfterScreeningActivity.this,ScreenActivity.class));
                finish();
                break;
        }
    }
    /**
     * Builds a new sort popup on each tap, anchored below mRl. Each option sets the button label,
     * dismisses the popup, stores its key/order pair and reloads from page 1.
     */
    private void initPopupWindow() {
        View popupWindow_view = LayoutInflater.from(AfterScreeningActivity.this).inflate(R.layout.item_popup, null, false);
        TextView synthesize = (TextView) popupWindow_view.findViewById(R.id.synthesize);
        TextView from_high_to_low = (TextView) popupWindow_view.findViewById(R.id.from_high_to_low);
        TextView from_bottom_to_top = (TextView) popupWindow_view.findViewById(R.id.from_bottom_to_top);
        TextView popularity = (TextView) popupWindow_view.findViewById(R.id.popularity);

        // The final true makes the popup focusable, so it takes input while it is shown.
        final PopupWindow popWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // On older platform versions a PopupWindow closes on outside touches only when it has a
        // background drawable.
        popWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(AfterScreeningActivity.this, R.color.gray)));
        popWindow.showAsDropDown(mRl, 0, 0); //相对哪个地方出现
        //设置popupwindow里的按钮的事件
        synthesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("综合排序");
                popWindow.dismiss();
                // Empty key and order select the default combined sort.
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
                // Key 3 is sent for both price sorts; order 2 goes with the high-to-low label
                // here, and order 1 with the low-to-high label below.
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
                // Popularity sort sends key 2 with order 2.
                key = "2";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
    }
}
