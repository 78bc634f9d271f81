/*
 * Shows the user's collected shops as a paged list inside a pull-to-refresh layout, and lets each
 * row open its shop or be removed from the collection. initView wires the views, builds the API
 * service, reads the stored key and requests the first page. The refresh and load-more listeners
 * then adjust curpage and call loadData again. loadData sends the key, page number and page size,
 * appends results to mFavorites_list and installs or refreshes the adapter. A row click starts
 * ShopCollectActivity with the store id, and a delete click sends a second request that removes
 * the row once the server answers with code 200.
 */
package com.example.superoutlet.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.superoutlet.Activity.ShopCollectActivity;
import com.example.superoutlet.Adapter.Shop_collectAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.Shop_clooectBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class Shop_collectFragment extends BaseFragment {
    private RecyclerView mCoommodityCollectRv;
    /**
     * Backing list handed to the adapter. It grows a whole page at a time and shrinks only on
     * pull-to-refresh or a confirmed delete.
     */
    private List<Shop_clooectBean.DatasBean.FavoritesListBean> mFavorites_list = new ArrayList<>();
    private Shop_collectAdapter mCommodity_collectAdapter;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Read once in initView and sent as "key" with both the list request and the delete request.
     */
    private String mMyName;
    /**
     * One-based page number sent as "curpage". Each failure path steps it back, but the guard
     * keeps it from going below 1.
     */
    private int curpage = 1;
    /**
     * Page size sent as "page". Nothing in this class changes it.
     */
    private int page = 10;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.fragment_shop_collect, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mCoommodityCollectRv = view.findViewById(R.id.shop_collect_rv);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        // Load-more is blocked while the rows don't fill the screen, so a short first page can't
        // trigger a request for page 2.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // The service is built here, before loadData runs, because loadData and the delete handler
        // both call it without a null check.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // The new instance is discarded. Only the static getkey result is kept, and it becomes the
        // key sent with every request.
        new ShareManager(getContext());
        mMyName = ShareManager.getkey();
        // The first page goes out with curpage 1 before the listeners below are attached.
        loadData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so the new first page replaces the old rows instead of
                // being appended to them.
                curpage = 1;
                mFavorites_list.clear();
                // The adapter stays null until a non-empty page has arrived, so there may be
                // nothing to notify yet.
                if (mCommodity_collectAdapter != null) {
                    mCommodity_collectAdapter.notifyDataSetChanged();
                }

                loadData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request and rolled back after an empty or failed page,
                // so the next load-more asks for the same page again.
                curpage++;
                loadData();
            }
        });

    }

    /**
     * Builds the form map from the current fields and sends one page request. Every callback path
     * that ends a request closes the refresh header or footer, so the spinner doesn't hang.
     */
    private void loadData() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mMyName);
            // Numbers are sent as strings. For example, curpage 3 becomes "3".
            map.put("curpage", curpage + "");
            map.put("page", page + "");
            // The request runs on the IO scheduler and results are delivered on the main thread.
            // The list, adapter and layout are therefore only touched on the UI thread.
            apiService.getCommodity_shop(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Shop_clooectBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(Shop_clooectBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Any other code falls to the else branch below, which rolls back the
                            // page the same way an empty page does.
                            if (value.getCode() == 200) {
                                // A null or empty list on a 200 response steps the page back and
                                // closes the header or footer. The shown items stay as they are.
                                if (value.getDatas().getFavorites_list() == null || !(value.getDatas().getFavorites_list().size() > 0)) {
                                    // Example: a load-more from page 2 raises curpage to 3. If
                                    // page 3 is empty, curpage returns to 2. A refresh on page 1
                                    // leaves it at 1.
                                    if (curpage > 1) curpage--;
                                    mRefreshLayout.closeHeaderOrFooter();
                                } else {

                                    // Rows are appended rather than replaced. Refresh has already
                                    // cleared the list, so page 1 starts from empty.
                                    mFavorites_list.addAll(value.getDatas().getFavorites_list());
                                    // The adapter and layout manager are installed only for the
                                    // first non-empty page; later pages just notify it. A new pair
                                    // of listeners is set for every non-empty page. The adapter wraps
                                    // mFavorites_list, so positions passed to the click callbacks
                                    // index into that list.
                                    if (mCoommodityCollectRv.getAdapter() == null) {
                                        mCommodity_collectAdapter = new Shop_collectAdapter(mFavorites_list);
                                        mCoommodityCollectRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                        mCoommodityCollectRv.setAdapter(mCommodity_collectAdapter);
                                    } else {
                                        mCommodity_collectAdapter.notifyDataSetChanged();
                                    }
                                    mRefreshLayout.closeHeaderOrFooter();
                                    mCommodity_collectAdapter.setOnClicklistener(new Shop_collectAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(int position) {
                                            Intent intent = new Intent(getContext(), ShopCollectActivity.class);
                                            // The store id of the clicked row is passed under the
                                            // extra name "storeid".
                                            intent.putExtra("storeid", mFavorites_list.get(position).getStore_id());
                                            startActivity(intent);
                                        }
                                    });
                                    mCommodity_collectAdapter.setOnClicklistenerdele(new Shop_collectAdapter.OnClicklistenerdele() {
                                        @Override
                                        public void Clicklistenerdele(int position) {
                                            try {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("key", mMyName);
                                                // The row is taken when the click happens. Its store
                                                // id is sent, and that same row is removed below once
                                                // the server confirms.
                                                final Shop_clooectBean.DatasBean.FavoritesListBean item = mFavorites_list.get(position);
                                                map.put("store_id", item.getStore_id());
                                                // Delete request for one store. It runs on the IO
                                                // scheduler and is observed on the main thread, like
                                                // the list load.
                                                apiService.getdeleteshop(map)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<ResponseBody>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                                Log.e("TAG", "onSubscribe: ");
                                                            }

                                                            @Override
                                                            public void onNext(ResponseBody value) {
                                                                // This logs the ResponseBody object, not its
                                                                // content. The body is read only once, on the next
                                                                // step.
                                                                Log.e("TAG", "onNext: value:" + value.toString());
                                                                JSONObject object = null;
                                                                try {
                                                                    // The body is read as text and parsed by hand
                                                                    // because the reply shape depends on the code. A 200
                                                                    // carries no fields used here, while other codes
                                                                    // carry an error object under "datas".
                                                                    object = new JSONObject(value.string());
                                                                    int code = object.getInt("code");
                                                                    if (code == 200) {
                                                                        // The row is removed by object rather than index, so
                                                                        // a list that shifted since the click still loses
                                                                        // the right row.
                                                                        mFavorites_list.remove(item);
                                                                        mCommodity_collectAdapter.notifyDataSetChanged();

                                                                    } else {
                                                                        // On any code other than 200, the "datas" string is
                                                                        // mapped to ChangePhoneBean and its error text is
                                                                        // shown as a short toast. The row stays in the list.
                                                                        String datas = object.getString("datas");

                                                                        Gson gson = new Gson();
                                                                        ChangePhoneBean changePhoneBean = gson.fromJson(datas, ChangePhoneBean.class);

                                                                        String error = changePhoneBean.getError();
                                                                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    // Malformed JSON or a failed body read is only
                                                                    // printed. No toast is shown and the row stays.
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }


                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                // The message is the HttpException message, a fixed
                                                                // string for a socket timeout, or empty for any
                                                                // other failure. It is only logged, so the user sees
                                                                // nothing and the row stays.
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
                                                                // Nothing else happens on completion. All work is
                                                                // done in onNext.
                                                                Log.e("TAG", "onComplete: ");
                                                            }
                                                        });
                                            } catch (Exception e) {
                                                // This catches only exceptions thrown while building
                                                // the map or subscribing, such as a position outside
                                                // mFavorites_list. Errors after the request is sent
                                                // arrive in onError instead.
                                                Log.e("TAG", "loadData: " + e.toString());
                                                MedexHelperError.WriteLog("TAG", e.toString());
                                            }
                                        }
                                    });
                                }


                            } else {
                                // A non-200 code on the list request gets the same rollback as an
                                // empty page: the page number is stepped back and the shown rows
                                // are kept.
                                if (curpage > 1) curpage--;
                                mRefreshLayout.closeHeaderOrFooter();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same mapping as the delete request. A failed page load is logged,
                            // curpage is stepped back and the header or footer is closed. The
                            // list is left unchanged.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            if (curpage > 1) curpage--;
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void onComplete() {
                            // Completion only logs. Closing the header or footer was already done
                            // in onNext or onError.
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception e) {
            // Exceptions thrown while building or subscribing are logged and passed to
            // MedexHelperError.WriteLog. In this case the header or footer is not closed here.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }


}
