/*
 * Lists the user's favorited goods in a two-column grid with pull-to-refresh and load-more paging,
 * and lets each entry be opened or deleted. initView wires the views, builds ApiService from the
 * shared Retrofit, reads the stored key, requests page 1 via loadData and registers listeners that
 * adjust curpage before calling loadData again. loadData appends each non-empty page to
 * mFavorites_list, the same list object the adapter renders, so later pages only need a notify.
 * Click handlers read that list at click time, and all request callbacks run on the main thread.
 */
package com.example.superoutlet.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.superoutlet.Activity.CommodityCollectActivity;
import com.example.superoutlet.Adapter.Commodity_collectAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.Commodity_collectBean;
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

//商品收藏
public class Commodity_collectFragment extends BaseFragment {

    private RecyclerView mCoommodityCollectRv;
    private View view;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Backing list for the grid, handed by reference to the adapter. loadData appends to it, a
     * refresh clears it and a successful delete removes from it, and each change is followed by a
     * notify on the adapter.
     */
    private List<Commodity_collectBean.DatasBean.FavoritesListBean> mFavorites_list = new ArrayList<>();
    private Retrofit retrofit;
    private ApiService apiService;
    private Commodity_collectAdapter mCommodity_collectAdapter;
    /**
     * Value returned by ShareManager.getkey(), read once in initView and sent as the "key"
     * parameter of both the list request and the delete request.
     */
    private String mMyName;
    /**
     * One-based page number sent as "curpage". It is reset to 1 on refresh, raised by load-more
     * and only lowered while above 1, so it never drops below 1.
     */
    private int curpage =1;
    /**
     * Page size sent as "page". It is never changed, so every request sends 10.
     */
    private int page =10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//加载布局
        View view = inflater.inflate(R.layout.fragment_commodity_collect, container, false);
        // initView needs the freshly inflated view because all lookups go through it, and it also
        // starts the first request.
        initView(view);
        return view;
    }


    //初始化
    private void initView(View view) {
//找到控件
        mCoommodityCollectRv = (RecyclerView)view.findViewById(R.id.coommodity_collect_rv);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        //顶部的刷新样式
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
//底部刷新的样式
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
//加载到底部自动加载
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // Together with the previous line, the footer only offers load-more when the list
        // overflows the screen, and reaching the end then starts it without a pull.
        mRefreshLayout.setEnableAutoLoadMore(true);


//获取Retrofit实例
        retrofit = RetrofitManager.getInstance().getRetrofit();
//获取apiservice
        apiService = retrofit.create(ApiService.class);
//获取用户的key
        ShareManager shareManager = new ShareManager(getContext());
        // Read only here, so every request made by this view instance uses the value stored when
        // the view was created.
        mMyName = shareManager.getkey();
//请求商品收藏接口的各种参数
        loadData();
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
//清空之前的数据
                curpage=1;
                // Resetting the page and emptying the list before the request means page 1
                // replaces the old rows instead of being appended after them, and the notify
                // blanks the grid meanwhile.
                mFavorites_list.clear();
                // The adapter is only created after the first non-empty page, so a refresh before
                // that has nothing to notify.
                if (mCommodity_collectAdapter != null) {
                    mCommodity_collectAdapter.notifyDataSetChanged();
                }
            // loadData's onNext and onError both close the header on every branch, so the spinner
            // stops on success, an empty page, an error code or a network failure.
            loadData();
            }
        });
        //上拉加载

            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
//加载下一页
                     curpage++;
                    // The page number goes up before the request and is rolled back after a failed
                    // or empty response, so the next load-more asks for the same page again.
                    loadData();
                }
            });
    }

    //获取商品收藏接口的各种参数
    private void loadData() {
        //key :用户的登陆信息,curpage :目前是第几页,page :每页的个数

    final Map<String,String> map = new HashMap<>();

        // All three values travel as strings. For example, after two load-more calls curpage is 3,
        // so the map holds the key, curpage "3" and page "10".
        map.put("key" , mMyName);
        map.put("curpage" , curpage+"");
        map.put("page" , page+"");
        // The try only covers building and subscribing. Failures of the request itself arrive in
        // onError below instead.
        try {
//发送请求
            apiService.getCommodity_collect(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Commodity_collectBean>() {//请求好的数据就会在这里面接收
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: " );

                        }

                        @Override
                        public void onNext(Commodity_collectBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
//如果请求成功那就获取各种数据，为下面做准备
                            if (value.getCode()== 200 ){
//防治传回来的列表大小为零
                                if (value.getDatas().getFavorites_list()!=null&&value.getDatas().getFavorites_list().size()>0){
                                    // A null or empty list goes to the else branch, which steps the
                                    // page back and closes the header or footer. After a refresh that
                                    // leaves the list empty.
                                    mFavorites_list.addAll(value.getDatas().getFavorites_list());
                                    // A null adapter marks the first non-empty page, so the
                                    // adapter is built over mFavorites_list itself and the grid
                                    // gets two columns once. Later pages are already appended to
                                    // that list, so a notify is enough.
                                    if (mCoommodityCollectRv.getAdapter() == null) {
//给适配器加载数据
                                        mCommodity_collectAdapter = new Commodity_collectAdapter(mFavorites_list);
//设置数据
                                        mCoommodityCollectRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
                                        mCoommodityCollectRv.setAdapter(mCommodity_collectAdapter);
                                    } else {
                                        mCommodity_collectAdapter.notifyDataSetChanged();
                                    }
                                    // Closes whichever of the refresh header or load-more footer
                                    // started this request.
                                    mRefreshLayout.closeHeaderOrFooter();
                                    //设置点击事件
                                    mCommodity_collectAdapter.setOnClicklistener(new Commodity_collectAdapter.OnClicklistener() {
                                        @Override
                                        public void Clicklistener(int positions) {
//进入商品收藏详情
                                            Intent intent = new Intent(getContext(),CommodityCollectActivity.class);
                                            // The goods id of the clicked entry is passed as the
                                            // "goodid" extra for CommodityCollectActivity.
                                            intent.putExtra("goodid" , mFavorites_list.get(positions).getGoods_id());
                                            startActivity(intent);

                                        }
                                    });
                                    //设置点击事件
                                    mCommodity_collectAdapter.setOnClicklistenerdele(new Commodity_collectAdapter.OnClicklistenerdele() {
                                        @Override
                                        public void Clicklistenerdele(final int positions) {
                                            try {


                                                // A separate map for the delete request, holding the
                                                // same key plus the fav_id of the tapped entry.
                                                Map<String, String> map = new HashMap<>();

                                                map.put("key", mMyName);
                                                // Holding the element rather than its index means a
                                                // refresh or another delete that finishes first
                                                // cannot shift which row the success branch removes.
                                                final Commodity_collectBean.DatasBean.FavoritesListBean item = mFavorites_list.get(positions);
                                                map.put("fav_id", item.getFav_id());
                                                //发送网络请求
                                                apiService.getdelete(map)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<ResponseBody>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                                Log.e("TAG", "onSubscribe: ");
                                                            }

                                                            @Override
                                                            public void onNext(ResponseBody value) {
                                                                Log.e("TAG", "onNext: value:" + value.toString());
                                                                try {
                                                                    // The body is read as text once and parsed by hand
                                                                    // so that "code" can be checked before "datas" is
                                                                    // interpreted. A missing field raises JSONException,
                                                                    // which is caught below.
                                                                    JSONObject object = new JSONObject(value.string());
                                                                    int code = object.getInt("code");
                                                                    if (code == 200) {//返回200返回删除成功，刷新列表
                                                                        // This removes the row captured at click time, if it
                                                                        // is still in the list, then redraws the whole grid.
                                                                        mFavorites_list.remove(item);
                                                                        mCommodity_collectAdapter.notifyDataSetChanged();
                                                                    } else {
                                                                        // On a non-200 code, "datas" is read as a JSON
                                                                        // string and mapped onto ChangePhoneBean only to
                                                                        // pull out its error text for the toast.
                                                                        String datas = object.getString("datas");//获取错误信息，弹窗显示
                                                                        Gson gson = new Gson();
                                                                        ChangePhoneBean registerBean = gson.fromJson(datas, ChangePhoneBean.class);
                                                                        String error = registerBean.getError();
                                                                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    // Parse or read failures are only printed, and the
                                                                    // list and grid stay unchanged.
                                                                    e.printStackTrace();
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                String errorMsg = "";
                                                                // Only HTTP errors and timeouts get a message, and
                                                                // any other failure logs an empty one. A failed
                                                                // delete shows nothing to the user and leaves the
                                                                // entry in the list.
                                                                if (e instanceof HttpException) {
                                                                    HttpException exception = (HttpException) e;
                                                                    errorMsg = exception.getMessage();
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
                                            } catch (Exception e) {
                                                Log.e("TAG", "loadData: "+e.toString());
                                                //写入错误日志
                                                MedexHelperError.WriteLog("TAG",e.toString());
                                            }
                                        }
                                    });

                                }else {
//关闭上拉加载
                                    if (curpage > 1) curpage--;
                                    mRefreshLayout.closeHeaderOrFooter();
                                }

                            } else {
                                // For example, a load-more from page 3 sets curpage to 4. A reply
                                // with a code other than 200 steps it back to 3, so the next
                                // load-more requests page 4 again.
                                if (curpage > 1) curpage--;
                                mRefreshLayout.closeHeaderOrFooter();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //服务出现异常
                            String errorMsg = "";
                            // Load errors are logged, the page is stepped back and the header or
                            // footer is closed. The list is left as it was.
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            if (curpage > 1) curpage--;
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void onComplete() {
                            //数据都接受完了
                                                Log.e("TAG", "onComplete: ");

                        }
                    });
        } catch (Exception e) {
            // Synchronous failures while sending are logged and also written through
            // MedexHelperError.WriteLog.
            Log.e("TAG", "loadData: "+e.toString());
            //写入错误日志
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }

}
