/*
 * Fetches account balance records when the view is built and shows them in a vertical list.
 * initView reads the stored key and sends it with curpage 1 and page 10. The call runs on an IO
 * thread and its result is handled on the main thread. A response with code 200 gets a new
 * AccountBalanceAdapter over its datas list; other codes and any failure are only logged. The
 * subscription handle is kept so onDestroyView can cancel a call still pending when the view goes
 * away.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Adapter.AccountBalanceAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.AccountBalanceBean;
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

public class AccountBalanceFragment extends BaseFragment {

    private RecyclerView mAccountBalanceRv;
    private Retrofit retrofit;
    private ApiService apiService;
    private ShareManager mShareManager;
    private String mGetkey;
    /**
     * Set from onSubscribe, which runs synchronously inside subscribe, so it stays null only if
     * subscribing threw.
     */
    private Disposable mBalanceDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_balance, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mAccountBalanceRv = (RecyclerView) view.findViewById(R.id.account_balance_rv);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        mShareManager = new ShareManager(getContext());
        // getkey is static and is read once per view creation; its value goes out as the key
        // parameter.
        mGetkey = ShareManager.getkey();

        try {
            Map<String, String> map = new HashMap<>();
            map.put("key",mGetkey);
            // Only curpage 1 is ever requested; nothing in this fragment asks for later pages.
            map.put("curpage","1");
            map.put("page","10");
            apiService.getaccountbalance(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AccountBalanceBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mBalanceDisposable = d;
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(AccountBalanceBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            int code = value.getCode();
                            // Any other code is dropped silently, which leaves the list with no
                            // adapter and no layout manager.
                            if (code == 200) {
                                AccountBalanceBean.DatasBean datas = value.getDatas();
                                AccountBalanceAdapter mAccountBalanceAdapter = new AccountBalanceAdapter(datas.getList());
                                mAccountBalanceRv.setLayoutManager(new LinearLayoutManager(getContext()));
                                mAccountBalanceRv.setAdapter(mAccountBalanceAdapter);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stays empty for errors that are neither HttpException nor
                            // SocketTimeoutException, so a parse failure, for example, logs just
                            // the prefix.
                            String errorMsg = "";
                            if (e instanceof retrofit2.HttpException) {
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
        } catch (Exception ex) {
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());
        }

    }

    @Override
    public void onDestroyView() {
        // Disposing stops delivery to onNext, so the adapter is never set on a RecyclerView whose
        // view has been destroyed.
        if (mBalanceDisposable != null && !mBalanceDisposable.isDisposed()) {
            mBalanceDisposable.dispose();
        }
        super.onDestroyView();
    }
}
