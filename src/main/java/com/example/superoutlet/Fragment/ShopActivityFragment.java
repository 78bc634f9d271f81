/*
 * Shows a store's sale entries in a vertical list. initView builds the ApiService and sends the
 * store id under the key "store_id" to getShopActivity, with the request on the IO scheduler and
 * the result handled on the main thread. Only a response with code 200 and a non-null sale part
 * fills the list. Its xianshi part is handed to a ShopActivityAdapter. The request starts from
 * onCreateView, so each new view fetches again.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Adapter.ShopActivityAdapter;
import com.example.superoutlet.Bean.ShopActivityBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

@SuppressLint("ValidFragment")
public class ShopActivityFragment extends Fragment {
    private View view;
    private String mStore_id;
    private RecyclerView mRv;
    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * Used when the framework recreates the fragment. The id is held only in a field, not in the
     * arguments, so a recreated fragment sends an empty store_id.
     */
    public ShopActivityFragment() {
        mStore_id = "";
    }

    /**
     * Lint is told to accept a non-default constructor; this is the path that supplies a real
     * store id.
     */
    @SuppressLint("ValidFragment")
    public ShopActivityFragment(String store_id) {
        mStore_id = store_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_activity, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        try {
            Map<String, String> map = new HashMap<>();
            // The request takes its parameters as a map, so the store id travels under the key
            // "store_id".
            map.put("store_id", mStore_id);
            apiService.getShopActivity(map)
                    .subscribeOn(Schedulers.io()) // 切换到IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程 处理请求结果
                    .subscribe(new Observer<ShopActivityBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(final ShopActivityBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Any other code leaves the list without an adapter and without a
                            // layout manager, so nothing is drawn.
                            if (value.getCode() == 200) {
                                // A successful response with no sale part is treated as a store
                                // without sale entries and likewise shows nothing.
                                if (!(value.getDatas().getSale() == null)) {
                                    ShopActivityBean.DatasBean.SaleBean.XianshiBean xianshi = value.getDatas().getSale().getXianshi();
                                    ShopActivityAdapter shopActivityAdapter = new ShopActivityAdapter(xianshi);
                                    // The layout manager is attached only here, right before the
                                    // adapter, so the RecyclerView stays empty until a usable
                                    // response arrives.
                                    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                    mRv.setAdapter(shopActivityAdapter);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                //得到服务器返回的具体错误信息
                                errorMsg = exception.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (
                Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
}
