/*
 * Shows the user's recharge history in a RecyclerView. initView reads the stored key and requests
 * the first page of records, ten per page. On a 200 response it builds a RechargeDetailAdapter
 * from the returned list. The subscription is kept in mDisposable so onDestroyView can cancel a
 * request still in flight.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Adapter.RechargeDetailAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.RechargeDetailBean;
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

public class RechargeDetailFragment extends BaseFragment {
    private RecyclerView mRechargeDetailRv;
    private ApiService apiService;
    private Retrofit retrofit;
private  String mGetkey;
    private ShareManager mShareManager;
    /**
     * Set in onSubscribe; disposing it keeps onNext from reaching the RecyclerView after its view
     * is gone.
     */
    private Disposable mDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_detail, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposed before calling super, so no callback reaches mRechargeDetailRv once the view is
        // torn down; a completed or never-started request is skipped by the checks.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        mRechargeDetailRv = view.findViewById(R.id.recharge_detail_rv);

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(getContext());
        // Session key sent with the request, read once when the view is built.
        mGetkey = mShareManager.getkey();

        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mGetkey);
            // curpage selects the page, here the first, and page sets the page size of 10; only
            // this first page is ever requested.
            map.put("curpage", "1");
            map.put("page", "10");


            apiService.getrechargedetail(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RechargeDetailBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            Log.e("TAG","onSubscribe: ");

                        }

                        @Override
                        public void onNext(RechargeDetailBean rechargeDetailBean) {
                            Log.e("TAG","onNext: value:"+rechargeDetailBean.toString());
                            if (rechargeDetailBean.getCode()==200){
                                // The layout manager and adapter are attached only on success, so
                                // any other code leaves the list without them and nothing is
                                // shown.
                                RechargeDetailAdapter rechargeDetailAdapter = new RechargeDetailAdapter(rechargeDetailBean.getDatas().getList());
                                mRechargeDetailRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                mRechargeDetailRv.setAdapter(rechargeDetailAdapter);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg= "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();

                            } else if (e instanceof SocketTimeoutException) {
                                boolean b = e instanceof SocketTimeoutException;
                            }

                            Log.e("TAG","onError: errorMsg:"+e.getMessage()   );
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG","onComplete: ");
                        }
                    });

        } catch (Exception e) {
            //Write errors to error logs
            Log.e("TAG", "loadData: "+e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }




    }
}
