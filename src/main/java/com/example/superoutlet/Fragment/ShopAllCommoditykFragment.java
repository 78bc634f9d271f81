/*
 * Shows the goods of one store in a RecyclerView, fetched through getShopAll with a store_id plus
 * a key/order pair that changes with the chosen sort. Five loader methods build that request map
 * and run the call on an I/O thread. Back on the main thread, each loader fills mRv as a
 * one-column list or a two-column grid, depending on the shared isTruc flag. Every load that
 * returns code 200 also rebinds mBt so it flips isTruc and redraws the same goods in the other
 * layout, which is how the layout choice carries over to later sort changes. The first load runs
 * from onCreateView; later loads come from the sort popup behind shop_home or from the
 * commodity_all tab, and every item callback opens CommodityDetailsActivity with that item's
 * good_id.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.superoutlet.Activity.CommodityDetailsActivity;
import com.example.superoutlet.Adapter.ClassifyParticulars2Adapter;
import com.example.superoutlet.Adapter.ClassifyParticularsAdapter;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ClassifyParticularsBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Silences the lint check that flags fragments with a constructor other than the public
 * no-argument one, which the store-id constructor below would otherwise trigger.
 */
@SuppressLint("ValidFragment")
public class ShopAllCommoditykFragment extends Fragment implements View.OnClickListener {

    /**
     * Goods list; its layout manager and adapter are swapped for new instances on every load and
     * every toggle rather than updated in place.
     */
    private RecyclerView mRv;
    /**
     * Retrofit-generated ApiService, created once in initView and used by all five loaders, so it
     * must exist before any loader runs.
     */
    private ApiService apiService;
    private Retrofit retrofit;
    private ShareManager mShareManager;
    /**
     * Group holding the three tabs; its only other use is as the anchor the sort popup drops down
     * from.
     */
    private RadioGroup mRg;
    /**
     * Tab that opens the sort popup; its text is replaced with the label of whichever popup entry
     * the user picks.
     */
    private RadioButton mShopHome;
    /**
     * Tab whose tap runs initSalesvolume, the key 3 / order 2 request.
     */
    private RadioButton mCommodityAll;
    private RadioButton mCommodityNew;
    /**
     * Layout toggle; it has no listener until the first response with code 200 arrives, so taps
     * before that do nothing.
     */
    private Button mBt;
    /**
     * Store whose goods are requested, sent as the store_id entry of every request map.
     */
    private String mStore_id;
    /**
     * Layout flag read by every loader and flipped by every toggle listener: true means
     * LinearLayoutManager with ClassifyParticularsAdapter, false means a two-column
     * GridLayoutManager with ClassifyParticulars2Adapter. It starts true, so the first screen is
     * the one-column list, and it keeps the user's last choice across reloads.
     */
    private boolean isTruc = true;

    /**
     * With this constructor every request carries store_id as an empty string.
     */
    public ShopAllCommoditykFragment() {
        this.mStore_id = "";
    }

    /**
     * The store id is kept in a field instead of fragment arguments, so it lives only in this
     * instance.
     */
    public ShopAllCommoditykFragment(String mStore_id) {
        this.mStore_id = mStore_id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_shop_all_commodityk, container, false);
        // View lookup, API setup and the first network request all happen here, before the view is
        // handed back.
        initView(inflate);
        return inflate;
    }

    /**
     * Looks up the views, registers this fragment as click listener for the three tabs, builds the
     * API proxy and then starts the default load. The load has to come last: its callback writes
     * to mRv and mBt and calls apiService, so all three must already be set.
     */
    private void initView(View inflate) {
        mRg = inflate.findViewById(R.id.rg);
        mShopHome = inflate.findViewById(R.id.shop_home);
        mShopHome.setOnClickListener(this);
        mCommodityAll = inflate.findViewById(R.id.commodity_all);
        mCommodityAll.setOnClickListener(this);
        mCommodityNew = inflate.findViewById(R.id.commodity_new);
        mCommodityNew.setOnClickListener(this);
        mRv = inflate.findViewById(R.id.rv);
        mBt = inflate.findViewById(R.id.bt);
        // Retrofit comes from RetrofitManager.getInstance(); create() then generates an
        // implementation of the annotated ApiService interface.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(getContext());
        // Default sort on first display: key 0 and order 0, the same request the popup's
        // synthesize entry sends later.
        initSynthesize();
    }

    /**
     * Default load, with key 0 and order 0, that shows the store's goods in whatever layout isTruc
     * selects. It runs once from initView and again whenever the popup's synthesize entry is
     * chosen.
     */
    private void initSynthesize() {
        try {
            // Parameters travel as a string map; across the five loaders only the key and order
            // values differ, store_id is always mStore_id.
            Map<String, String> map = new HashMap<>();
            map.put("store_id",mStore_id);
            map.put("key","0");
            map.put("order","0");
            // The call runs on an I/O thread and its callbacks are delivered on the Android main
            // thread; the main-thread hop is needed because onNext replaces the adapter, layout
            // manager and listener on views.
            apiService.getShopAll(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        // Only logs the subscription; nothing else happens before the response.
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            // The whole response is logged through toString before its code is
                            // checked.
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Only code 200 updates the screen; any other code returns without
                            // touching mRv or the toggle listener, so the goods and toggle from
                            // the previous load remain.
                            if (value.getCode() == 200) {
                                // This list is captured by the toggle listener below, so later
                                // toggles redraw exactly these goods without a new request.
                                List<ClassifyParticularsBean.DatasBean.GoodsListBean> goods_list = value.getDatas().getGoods_list();
                                //bean表格列表
                                if (isTruc) {
                                    // isTruc true: the goods go into a vertical one-column list.
                                    ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(classifyParticularsAdapter);
                                    // When the adapter calls Clicklistener with a good_id, the
                                    // detail screen is opened for that item.
                                    classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            // The good_id string is passed on under the extra name
                                            // good_id.
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    //bean平铺列表
                                    ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                    // Span count 2: with the default vertical orientation the
                                    // goods fill two columns, row by row.
                                    mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                    mRv.setAdapter(classifyParticulars2Adapter);
                                    // Grid mode opens the detail screen for an item the same way
                                    // list mode does.
                                    classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // setOnClickListener replaces any listener from an earlier load,
                                // so the button always toggles the most recently loaded goods.
                                // Example: after switching to price high to low, a toggle redraws
                                // that sorted list, not the one from the first load.
                                mBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The flag is read when the button is tapped, not when the
                                        // listener was set, so the toggle goes the right way even
                                        // if another load ran in between.
                                        if (isTruc) {
                                            //bean平铺列表
                                            ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                            mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                            mRv.setAdapter(classifyParticulars2Adapter);
                                            classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Flag and icon change only after the grid adapter is
                                            // in place; the list drawable is what the button shows
                                            // while the grid is visible.
                                            isTruc = false;
                                            mBt.setBackgroundResource(R.drawable.list);
                                        }else {
                                            //bean表格列表
                                            ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                            mRv.setAdapter(classifyParticularsAdapter);
                                            classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Back in list mode the button shows browse_lis, and
                                            // the next tap returns to the grid, so the layouts
                                            // alternate for as long as the user keeps tapping.
                                            isTruc = true;
                                            mBt.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            }
                        }

                        // Errors are only logged and the list on screen is left as it was. Worked
                        // cases: an HttpException logs its own message, a SocketTimeoutException
                        // logs the fixed timeout text, and any other error logs an empty message.
                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                // Fixed Chinese text for a server response timeout.
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            // Completion only logs; all screen work is done in onNext.
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Catches exceptions thrown synchronously while building the map or subscribing; a
            // failure of the request itself arrives in onError instead.
            Log.e("TAG", "loadData: " + e.toString());
            // The same text is also handed to MedexHelperError.WriteLog under the same tag.
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
//价格从高到低
    private void initFromHighToLow() {
        // Price high-to-low load: the same pipeline as initSynthesize but with key 2 and order 2,
        // run only from the popup's from_high_to_low entry.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("store_id",mStore_id);
            // key 2 is shared with initFromBottomToTop; the two price requests differ only in
            // order, 2 here and 1 there.
            map.put("key","2");
            map.put("order","2");
            // Same threading as every loader: network on Schedulers.io(), callbacks on the Android
            // main thread.
            apiService.getShopAll(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // A code other than 200 returns without any change, including to mBt's
                            // listener.
                            if (value.getCode() == 200) {
                                // One list feeds both the adapter built just below and the toggle
                                // listener.
                                List<ClassifyParticularsBean.DatasBean.GoodsListBean> goods_list = value.getDatas().getGoods_list();
                                //bean表格列表
                                if (isTruc) {
                                    // List mode is chosen while isTruc is still true, meaning the
                                    // user has not left the toggle on the grid.
                                    ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(classifyParticularsAdapter);
                                    classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    //bean平铺列表
                                    ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                    // Grid mode applies when the user last left the toggle on the
                                    // grid; the flag is not reset by a sort change.
                                    mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                    mRv.setAdapter(classifyParticulars2Adapter);
                                    classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // From this point on the toggle works on the high-to-low goods.
                                mBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isTruc) {
                                            //bean平铺列表
                                            ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                            mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                            mRv.setAdapter(classifyParticulars2Adapter);
                                            classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // With isTruc now false, the next load of any sort
                                            // also comes up as a grid.
                                            isTruc = false;
                                            mBt.setBackgroundResource(R.drawable.list);
                                        }else {
                                            //bean表格列表
                                            ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                            mRv.setAdapter(classifyParticularsAdapter);
                                            classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // List mode again, so a following sort change also
                                            // arrives as a one-column list.
                                            isTruc = true;
                                            mBt.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only logged; the goods from the previous sort stay visible.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Synchronous failures only, as in the other loaders.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
//价格从低到高
    private void initFromBottomToTop() {
        // Price low-to-high load: key 2 with order 1, otherwise handled exactly like the
        // high-to-low load, including layout choice and toggle rebinding. It runs from the popup's
        // from_bottom_to_top entry.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("store_id",mStore_id);
            map.put("key","2");
            // order 1 here against 2 in initFromHighToLow is the only difference between the two
            // price requests.
            map.put("order","1");
            // Subscribing starts the request at once; the method returns before any response
            // arrives.
            apiService.getShopAll(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Example: if isTruc is false from an earlier toggle, a 200 response
                            // here goes straight into the two-column grid.
                            if (value.getCode() == 200) {
                                List<ClassifyParticularsBean.DatasBean.GoodsListBean> goods_list = value.getDatas().getGoods_list();
                                //bean表格列表
                                if (isTruc) {
                                    // One-column layout with the list adapter when isTruc is true.
                                    ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(classifyParticularsAdapter);
                                    classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    //bean平铺列表
                                    ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                    // Two columns with the second adapter when isTruc is false.
                                    mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                    mRv.setAdapter(classifyParticulars2Adapter);
                                    classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // Because setOnClickListener replaces rather than adds, a tap
                                // flips the layout exactly once however many loads have run
                                // before.
                                mBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isTruc) {
                                            //bean平铺列表
                                            ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                            mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                            mRv.setAdapter(classifyParticulars2Adapter);
                                            classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Grid now showing; the flag records that for the next
                                            // tap and for later loads.
                                            isTruc = false;
                                            mBt.setBackgroundResource(R.drawable.list);
                                        }else {
                                            //bean表格列表
                                            ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                            mRv.setAdapter(classifyParticularsAdapter);
                                            classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // List now showing; the next tap goes back to the
                                            // grid.
                                            isTruc = true;
                                            mBt.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An empty message is logged for any error that is neither an HTTP nor
                            // a timeout failure.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Reached only if building or subscribing throws, not when the server answers with an
            // error.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
//人气
    private void initPopularity() {
        // Popularity load: key 5 with order 2, run from the popup's popularity entry after the tab
        // label changes.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("store_id",mStore_id);
            // key 5 is used only by this loader.
            map.put("key","5");
            map.put("order","2");
            // Same request method as the other sorts; only the map contents differ.
            apiService.getShopAll(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Nothing changes on screen unless the code is 200.
                            if (value.getCode() == 200) {
                                List<ClassifyParticularsBean.DatasBean.GoodsListBean> goods_list = value.getDatas().getGoods_list();
                                //bean表格列表
                                if (isTruc) {
                                    // The layout follows the current flag, so a popularity sort
                                    // keeps whichever layout the user chose before.
                                    ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(classifyParticularsAdapter);
                                    classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    //bean平铺列表
                                    ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                    // Two-column grid when the toggle was last left on the grid.
                                    mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                    mRv.setAdapter(classifyParticulars2Adapter);
                                    classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // The toggle is rebound to the popularity results, so flipping the
                                // layout shows these goods rather than earlier ones.
                                mBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isTruc) {
                                            //bean平铺列表
                                            ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                            mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                            mRv.setAdapter(classifyParticulars2Adapter);
                                            classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Grid mode recorded; later loads of any sort come up
                                            // as a grid.
                                            isTruc = false;
                                            mBt.setBackgroundResource(R.drawable.list);
                                        }else {
                                            //bean表格列表
                                            ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                            mRv.setAdapter(classifyParticularsAdapter);
                                            classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // List mode recorded; later loads come up as a
                                            // one-column list.
                                            isTruc = true;
                                            mBt.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only logged; the previously shown goods remain on screen.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                // Same fixed timeout text as the other loaders.
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Covers synchronous failures only; asynchronous ones go to onError.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
    //销量
    private void initSalesvolume() {
        // Load run when commodity_all is tapped: key 3 with order 2. Unlike the popup loads it
        // leaves mShopHome's label as it is.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("store_id",mStore_id);
            // key 3 is sent only from this loader.
            map.put("key","3");
            map.put("order","2");
            // Same request and threading as the popup sorts.
            apiService.getShopAll(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyParticularsBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ClassifyParticularsBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // A response with any other code leaves the earlier goods and toggle
                            // listener untouched.
                            if (value.getCode() == 200) {
                                // Captured by the toggle listener below so a layout switch needs
                                // no new request.
                                List<ClassifyParticularsBean.DatasBean.GoodsListBean> goods_list = value.getDatas().getGoods_list();
                                //bean表格列表
                                if (isTruc) {
                                    // One-column list when isTruc is true.
                                    ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(classifyParticularsAdapter);
                                    classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    //bean平铺列表
                                    ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                    // Two columns with the second adapter when isTruc is false.
                                    mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                    mRv.setAdapter(classifyParticulars2Adapter);
                                    classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(String good_id) {
                                            Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                            intent.putExtra("good_id",good_id);
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // Rebinding makes the toggle work on these goods from now on.
                                mBt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isTruc) {
                                            //bean平铺列表
                                            ClassifyParticulars2Adapter classifyParticulars2Adapter = new ClassifyParticulars2Adapter(goods_list);
                                            mRv.setLayoutManager(new GridLayoutManager(getContext(),2));
                                            mRv.setAdapter(classifyParticulars2Adapter);
                                            classifyParticulars2Adapter.setOnClicklistener(new ClassifyParticulars2Adapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Grid mode from here until the next tap.
                                            isTruc = false;
                                            mBt.setBackgroundResource(R.drawable.list);
                                        }else {
                                            //bean表格列表
                                            ClassifyParticularsAdapter classifyParticularsAdapter = new ClassifyParticularsAdapter(goods_list);
                                            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                            mRv.setAdapter(classifyParticularsAdapter);
                                            classifyParticularsAdapter.setOnClicklistener(new ClassifyParticularsAdapter.OnClicklistener() {
                                                @Override
                                                public void Clicklistener(String good_id) {
                                                    Intent intent = new Intent(getContext(),CommodityDetailsActivity.class);
                                                    intent.putExtra("good_id",good_id);
                                                    startActivity(intent);
                                                }
                                            });
                                            // List mode from here until the next tap.
                                            isTruc = true;
                                            mBt.setBackgroundResource(R.drawable.browse_lis);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                // An HTTP failure logs the exception's own message.
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        }catch (Exception e){
            // Synchronous failures only, logged and written through MedexHelperError.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }


    /**
     * Routes taps on the three tabs registered in initView: shop_home opens the sort popup,
     * commodity_all reloads with key 3 and order 2, and commodity_new matches a case with no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_home:
                initPopupWindow();
                break;
            case R.id.commodity_all:
                initSalesvolume();
                break;
            case R.id.commodity_new:
                break;
        }

    }

    /**
     * Builds a new popup with the four sort entries each time shop_home is tapped. Each entry
     * relabels shop_home, closes the popup and then starts its own load, so the label changes
     * before the request is even sent.
     */
    private void initPopupWindow() {
        // Inflated with a null root and attachToRoot false; the PopupWindow becomes the parent of
        // this view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_popup, null, false);
        TextView synthesize = inflate.findViewById(R.id.synthesize);
        TextView fromHighToLow = inflate.findViewById(R.id.from_high_to_low);
        TextView fromBottomToTop = inflate.findViewById(R.id.from_bottom_to_top);
        TextView popularity = inflate.findViewById(R.id.popularity);
        //动态控制window宽高
        final PopupWindow popWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Touch events are enabled for the popup's own views.
        popWindow.setTouchable(true);
        // The interceptor returns false for every event, so each touch goes on to normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Background drawn from the app's gray color behind the entries.
        popWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.gray)));
        // Anchored under the tab row with zero x and y offsets, so it opens directly beneath it.
        popWindow.showAsDropDown(mRg, 0, 0);
        // First entry: the default key 0 / order 0 sort.
        synthesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label meaning comprehensive sort, the same sort the fragment opens with.
                mShopHome.setText("综合排序");
                // The popup closes first so the menu disappears at once while the request runs in
                // the background.
                popWindow.dismiss();
                initSynthesize();
            }
        });
        // Second entry: price high to low, key 2 with order 2.
        fromHighToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab shows this label even before the response arrives.
                mShopHome.setText("价格从高到低");
                popWindow.dismiss();
                initFromHighToLow();
            }
        });
        // Third entry: price low to high, key 2 with order 1.
        fromBottomToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label for the ascending price sort.
                mShopHome.setText("价格从低到高");
                popWindow.dismiss();
                initFromBottomToTop();
            }
        });
        // Fourth entry: popularity, key 5 with order 2.
        popularity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label for the popularity sort; it replaces whatever earlier label the tab
                // showed.
                mShopHome.setText("人气排序");
                popWindow.dismiss();
                initPopularity();
            }
        });
    }

}
