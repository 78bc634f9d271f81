/*
 * Shows paged search results for a keyword passed in under "id", after saving that keyword to a
 * capped search history. Every load goes through initSynthesize, which sends the keyword, the page
 * number and the current sort key and order. Each caller that starts over resets page to 1 and
 * clears mGoods_list first. A sequence counter drops answers from superseded requests, and page is
 * stepped back when a later page fails. Sorting comes from a popup or the all-goods button, the
 * list/grid toggle reloads the first page, and leaving the screen sends a refresh broadcast.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import com.example.superoutlet.Bean.DaoBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.dao.DataBaseHelper;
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

//搜索结果
public class SearchParticularsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private RecyclerView mRv;
    private Button mBt;
    /**
     * The click handler set in init does nothing here because onClick has no case for this button.
     * The first successful reply replaces it with the layout toggle set in onNext.
     */
    private Button mBt_a;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * true shows a one-column list; false shows a two-column grid. It is checked again on every
     * first-page response, and pages loaded later keep that layout.
     */
    private boolean isTruc = true;
    private RelativeLayout mRl;

    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * One-based page number sent as curpage. Pull-to-refresh and every sort or layout change reset
     * it to 1, load-more adds one, and a failed later page takes that one back.
     */
    private int page = 1;
    /**
     * Increased by each request; a callback whose captured number no longer matches has been
     * overtaken. Example: page 2 is loading as seq 4 when the user picks a sort, which starts seq
     * 5, so the page-2 answer is ignored and cannot append goods in the old order onto the cleared
     * list.
     */
    private int mRequestSeq = 0;
    /**
     * Collects every request's Disposable; onDestroy clears it so pending requests are disposed
     * and their callbacks stop firing.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private String mId;
    //综合筛选
    private RadioButton mShopHome;
    private RadioButton mCommodityAll;
    private RadioButton mCommodityNew;
    //排序
    //默认为 空
    private String key = "";
    //排序方式 1升序 2降序
    private String order="";
    /**
     * Grows across pages and is shared by reference with whichever adapter is set, so clearing it
     * or appending to it changes what that adapter shows once it is notified.
     */
    private List<ClassifyParticularsBean.DatasBean.GoodsListBean> mGoods_list = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_search_particulars;
    }

    @Override
    protected void initTheme() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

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

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mRv = (RecyclerView) findViewById(R.id.rv);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        //保存搜索记录，满8条时先删除最早的一条
        List<DaoBean> select = DataBaseHelper.getInstance().select();
        // Only an exact count of 8 triggers a delete, and it removes the first row that select
        // returns before the new keyword is inserted, so a full history stays at 8 rows.
        if (select.size() == 8) {
            DaoBean select1 = select.get(0);
            DataBaseHelper.getInstance().delete2(select1);
        }

        DataBaseHelper.getInstance().insert(new DaoBean(null, mId));
        mBt.setText(mId);


        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        // Load-more is not offered while the results do not fill the screen, and it fires on its
        // own once the user scrolls to the end.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setEnableAutoLoadMore(true);

        initSynthesize();


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets the page and empties the list before the request, so the reply rebuilds
                // the adapter starting from page one.
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request; if the request fails or returns another code,
                // the callbacks lower it again so the next load-more asks for the same page.
                page++;
                initSynthesize();

            }
        });

    }

    /**
     * 综合
     */
    private void initSynthesize() {
        try {
            // seq is final so the anonymous observer can compare it with mRequestSeq when the
            // answer arrives; onNext and onError both return early once a newer call has started.
            final int seq = ++mRequestSeq;
            Map<String, String> params = new HashMap<>();
            params.put("keyword", mId);
            // The fixed "10" is sent under the page key, while the running page number goes under
            // curpage.
            params.put("page", "10");
            params.put("curpage", page + "");
            params.put("key", key);
            params.put("order", order);
            apiService.getClassifySynthesize(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        private String errorMsg = "";

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);

                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            if (seq != mRequestSeq) {
                                return;
                            }
                            if (value.getCode() == 200) {
                                // Results are appended in reply order, so page 3's goods follow
                                // those of pages 1 and 2.
                                mGoods_list.addAll(value.getDatas().getGoods_list());
                                if (mGoods_list != null && mGoods_list.size() > 0) {
                                    // A new adapter is built over the whole list for the first
                                    // page, so the layout follows the current isTruc. Later pages
                                    // only refresh the adapter already set.
                                    if (page > 1 && mRv.getAdapter() != null) {
                                        mRv.getAdapter().notifyDataSetChanged();
                                        mRefreshLayout.closeHeaderOrFooter();
                                    } else if (isTruc) {
                                        ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(mGoods_list);
                                        mRv.setLayoutManager(new LinearLayoutManager(SearchParticularsActivity.this));
                                        mRv.setAdapter(classifyParticularsAdapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        classifyParticularsAdapter.notifyDataSetChanged();
                                        classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String goods_id) {
                                                // A tap passes the item's goods_id, appended to a
                                                // product-detail address, to LoadWebViewActivity
                                                // through transfer under the key "url".
                                                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_detail.html?goods_id=" + goods_id);
                                            }
                                        });

                                    } else {
                                        ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(mGoods_list);
                                        mRv.setLayoutManager(new GridLayoutManager(SearchParticularsActivity.this, 2));
                                        mRv.setAdapter(classifyParticulars2Adapter);
                                        mRefreshLayout.closeHeaderOrFooter();
                                        classifyParticulars2Adapter.notifyDataSetChanged();
                                        classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(String goods_id) {
                                                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_detail.html?goods_id=" + goods_id);
                                            }
                                        });

                                    }
                                }else{
                                    mRefreshLayout.closeHeaderOrFooter();
                                }

                                // Registered again on every 200 reply. The toggle clears the list,
                                // resets page, calls initSynthesize and only then flips isTruc.
                                // The reply is delivered on the main thread after this handler
                                // returns, so it sees the flipped value. The button shows list
                                // while the grid is active and browse_lis while the single list is
                                // active.
                                mBt_a.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 1;
                                        mGoods_list.clear();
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
                                // For a non-200 reply, the page added by load-more is taken back
                                // so the next load-more asks for it again; page 1 is never
                                // lowered.
                                if (page > 1) {
                                    page--;
                                }
                                mRefreshLayout.closeHeaderOrFooter();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (seq != mRequestSeq) {
                                return;
                            }

                            if (e instanceof HttpException) {     //   HTTP错误
                                // errorMsg keeps its empty starting value for any error other than
                                // an HTTP error or a socket timeout, so only those two produce a
                                // message in the log.
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            // Same step-back as for a non-200 reply, so a failed load-more can be
                            // retried for the same page.
                            if (page > 1) {
                                page--;
                            }
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void onComplete() {

                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being set up, and passes them to
            // MedexHelperError.WriteLog as well as to the log.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                // The refresh broadcast is sent both through LocalBroadcastManager and as a system
                // broadcast, so receivers registered either way get it; onBackPressed does the
                // same before finishing.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();

                break;
            case R.id.shop_home:
                initPopupWindow();
                break;
            case R.id.commodity_all:
                // Key 1 with order 2 (descending, per the field note), then a reload from the
                // first page.
                key = "1";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
                break;
            case R.id.commodity_new:

                // Opens the filter screen and finishes this one, so this result list is not left
                // on the back stack.
                startActivity(new Intent(SearchParticularsActivity.this,ScreenActivity.class));
                finish();
                break;
            default:

        }
    }

    /**
     * Builds a full-width focusable dropdown under mRl with four sort choices. The PopupWindow is
     * a final local so that each row's listener can dismiss it. Each choice sets the sort button's
     * label and a key and order pair, resets page and list, and reloads.
     */
    private void initPopupWindow() {
        View popupView =
                LayoutInflater.from(this).inflate(R.layout.item_popup, null,
                        false);
        TextView mSynthesize = (TextView) popupView.findViewById(R.id.synthesize);
        TextView mFromHighToLow = (TextView) popupView.findViewById(R.id.from_high_to_low);
        TextView mFromToTop = (TextView) popupView.findViewById(R.id.from_bottom_to_top);
        TextView mPopularity = (TextView) popupView.findViewById(R.id.popularity);

        final PopupWindow mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor
                (this, R.color.gray));
        mPopWindow.setBackgroundDrawable(colorDrawable);
        mPopWindow.showAsDropDown(mRl, 0, 0);

        //综合排序
        mSynthesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("综合排序");
                mPopWindow.dismiss();
                // An empty key and order return to the default sort.
                key = "";
                order = "";
                page = 1;
                mGoods_list.clear();
                initSynthesize();

            }
        });
        //高到低
        mFromHighToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("价格从高到低");
                mPopWindow.dismiss();
                // Key 3 with order 2 sorts by price from high to low; the next choice uses key 3
                // with order 1 for low to high.
                key = "3";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        //底到高
        mFromToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("价格从低到高");
                mPopWindow.dismiss();
                key = "3";
                order = "1";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
        //人气排序
        mPopularity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShopHome.setText("人气排序");
                mPopWindow.dismiss();
                // Key 2 with order 2 is the popularity sort.
                key = "2";
                order = "2";
                page = 1;
                mGoods_list.clear();
                initSynthesize();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the same refresh broadcast as the back arrow, so the system back key and the
        // on-screen arrow leave the screen the same way.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", "refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        sendBroadcast(intent);
        finish();
    }
}
