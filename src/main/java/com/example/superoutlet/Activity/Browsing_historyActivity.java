/*
 * Shows the user's browsing history as a paged list with pull-to-refresh and load-more, and lets
 * the user clear it. initbrowsing fetches one page of ten items for curpage and appends it to
 * mGoodsbrowse_list, the list the RecyclerView adapter is built over. Refresh resets to page one,
 * load-more moves on to the next page, and clearing the history on the server reloads page one.
 * Subscriptions from both requests are collected in mDisposables, which is disposed in onDestroy.
 * Tapping an item opens CommodityCollectActivity with its goods id, and leaving the screen sends a
 * "refresh" broadcast.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Adapter.Browsing_historyAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.Browsing_historyBean;
import com.example.superoutlet.Bean.ChangePhoneBean;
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
import io.reactivex.disposables.CompositeDisposable;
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

public class Browsing_historyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGet_back;
    private Button mEmpty_browse;
    private String mMyName;
    private RecyclerView mBrowsing_history_rv;
    /**
     * Items accumulated across every loaded page. It is also the list the adapter displays and the
     * click handler indexes into, so it is cleared and appended to rather than replaced.
     */
    private List<Browsing_historyBean.DatasBean.GoodsbrowseListBean> mGoodsbrowse_list = new ArrayList<>();
    private Retrofit retrofit;
    private ApiService apiService;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 1-based number of the page to request, sent as "curpage". After a request it holds the last
     * page asked for.
     */
    private int curpage = 1;
    /**
     * Page size, sent as the "page" parameter; it is not a page number.
     */
    private int page = 10;
    /**
     * Holds every subscription made on this screen, so onDestroy can drop them all and no result
     * reaches a destroyed activity.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentView() {
        return R.layout.activity_browsing_history;
    }

    @Override
    protected void init() {
        //浏览记录
        mBrowsing_history_rv = (RecyclerView) findViewById(R.id.Browsing_history_rv);
        //退出
        mGet_back = (ImageView) findViewById(R.id.get_back);
        mGet_back.setOnClickListener(this);
        //清空
        mEmpty_browse = (Button) findViewById(R.id.empty_browse);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(this));
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//内容不满一页时是否可以上拉加载更多
        // Lets the library start load-more on its own when the list is scrolled to the bottom.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mEmpty_browse.setOnClickListener(this);
        //获取网络请求
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        new ShareManager(this);
        mMyName = ShareManager.getkey();
        // The first page loads as soon as the screen is set up, with curpage still at 1.
        initbrowsing();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing before the request keeps the new first page from being added on top of
                // the old items.
                curpage = 1;
                mGoodsbrowse_list.clear();
                // The adapter stays null until the first non-empty page arrives, so it is checked
                // before it is notified.
                if (mBrowsing_history_rv.getAdapter() != null) {
                    mBrowsing_history_rv.getAdapter().notifyDataSetChanged();
                }
                initbrowsing();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request and not lowered again when the page comes back
                // empty. A failed request lowers it again.
                curpage++;
                initbrowsing();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once it is disposed, a CompositeDisposable also disposes any subscription added to it
        // later, so a request started after this point is cut off at once.
        mDisposables.dispose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_back:
                // The same intent goes out through LocalBroadcastManager and again as a system
                // broadcast, so a receiver registered on either channel sees the "refresh" action.
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refresh");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                sendBroadcast(intent);
                AppManager.finishActivity(this);
                break;
            case R.id.empty_browse:
                initempty();
                break;
        }
    }
    //清空接口
    private void initempty() {
        try {
            // Clears the history on the server for this account. Failures are only logged and show
            // no toast.
            apiService.getEmptyBrowse(mMyName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:"+value.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(value.string());
                                int code = jsonObject.getInt("code");
                                if (code==200){
                                    Toast.makeText(Browsing_historyActivity.this,"清空成功",Toast.LENGTH_SHORT).show();
                                    //清空已显示的记录后重新加载第一页
                                    curpage = 1;
                                    mGoodsbrowse_list.clear();
                                    if (mBrowsing_history_rv.getAdapter() != null) {
                                        mBrowsing_history_rv.getAdapter().notifyDataSetChanged();
                                    }
                                    initbrowsing();
                                }else {
                                    //获取data
                                    String datas = jsonObject.getString("datas");
                                    Gson gson = new Gson();
                                    ChangePhoneBean bean = gson.fromJson(datas,ChangePhoneBean.class);
                                    String error = bean.getError();
                                    Toast.makeText(Browsing_historyActivity.this,error,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //获取错误信息
                            String errorMsg = "";
                            if(e instanceof HttpException) {
                                // 其它错误  如404  500 等
                                errorMsg = ((HttpException)e).getMessage();
                            }else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:"+errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        }catch (Exception e){
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }

    /**
     * Requests page curpage, with page items per page, for this account. Success with items
     * appends them and builds or notifies the adapter. Success with no items only closes the
     * indicator. A non-200 code or an error steps curpage back by one when it is above 1. Example:
     * on page 2, load-more sets curpage to 3 and the request fails. curpage goes back to 2, and
     * the next load-more asks for page 3 again.
     */
    private void initbrowsing() {
        try {
            Map<String,String> map = new HashMap<>();
            map.put("key",mMyName);
            map.put("curpage",curpage+"");
            map.put("page",page+"");
            apiService.getBrowsing_history(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Browsing_historyBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(Browsing_historyBean value) {
                            Log.e("TAG", "onNext: value:"+value.toString());
                            if (value.getCode()==200){
                                if (value.getDatas().getGoodsbrowse_list()!=null
                                && value.getDatas().getGoodsbrowse_list().size()>0) {
                                    mGoodsbrowse_list.addAll(value.getDatas().getGoodsbrowse_list());
                                    // The adapter and layout manager are built once over the
                                    // accumulated list. Later pages only notify the adapter.
                                    if (mBrowsing_history_rv.getAdapter() == null) {
                                        Browsing_historyAdapter browsing_historyAdapter = new Browsing_historyAdapter(mGoodsbrowse_list);
                                        mBrowsing_history_rv.setLayoutManager(new LinearLayoutManager(Browsing_historyActivity.this));
                                        mBrowsing_history_rv.setAdapter(browsing_historyAdapter);
                                        // The listener reads from mGoodsbrowse_list, the same list
                                        // object given to the adapter's constructor, so a clicked
                                        // position maps to the item shown at that row.
                                        browsing_historyAdapter.setOnClicklistener(new Browsing_historyAdapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(int position) {
                                                Intent intent = new Intent(Browsing_historyActivity.this,CommodityCollectActivity.class);
                                                intent.putExtra("goodid",mGoodsbrowse_list.get(position).getGoods_id());
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        mBrowsing_history_rv.getAdapter().notifyDataSetChanged();
                                    }
                                    // Every path through onNext and onError closes the header or
                                    // footer, so the indicator stops whatever the outcome.
                                    // onComplete does not touch it.
                                    mRefreshLayout.closeHeaderOrFooter();
                                }else {
                                    mRefreshLayout.closeHeaderOrFooter();
                                }
                            }else {
                                // The lower bound of 1 keeps a failed first page from stepping
                                // curpage down to 0.
                                if (curpage > 1) {
                                    curpage--;
                                }
                                mRefreshLayout.closeHeaderOrFooter();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //获取错误信息
                            String errorMsg = "";
                            // Errors are logged, the page number is restored and the refresh
                            // indicator is closed.
                            if(e instanceof HttpException) {
                                // 其它错误  如404  500 等
                                errorMsg = ((HttpException)e).getMessage();
                            }else if (e instanceof SocketTimeoutException){
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:"+errorMsg);
                            if (curpage > 1) {
                                curpage--;
                            }
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        }catch (Exception e){
            Log.e("TAG", "loadData: "+e.toString() );
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }
}
