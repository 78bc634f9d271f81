/*
 * Shows the user's available recharge-card balance. initView builds the ApiService and reads the
 * stored key. initdata then asks the member-property endpoint for the single field
 * available_rc_balance and writes it into the predepoit TextView on a 200 response. Unlike the
 * other fragments here, it extends the support Fragment directly instead of BaseFragment.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.MeProperBean;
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

public class RefillCardBalanceFragment extends Fragment {


    private View view;
    private RelativeLayout mRl;
    private TextView mPredepoit;
    private ShareManager mShareManager;
    private String mGetkey;
    private Retrofit retrofit;
    private ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refill_card_balance, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPredepoit = (TextView) view.findViewById(R.id.predepoit);

        mRl = (RelativeLayout) view.findViewById(R.id.rl);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        mShareManager = new ShareManager(getContext());
        // The key is read once here and sent as the key parameter in initdata.
        mGetkey = mShareManager.getkey();
        // initdata runs from initView, so the request starts again each time the view is created.
        initdata();

    }

    private void initdata() {

        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mGetkey);
            // fields names the only property wanted, so the request asks for just the balance.
            map.put("fields", "available_rc_balance");

            // The request runs on the IO thread and the callback on the main thread, so setText
            // runs on the UI thread.
            apiService.getMeProper(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MeProperBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");

                        }

                        @Override
                        public void onNext(MeProperBean meProperBean) {
                            Log.e("TAG", "onNext: value:" + meProperBean.toString());
                            if (meProperBean.getCode() == 200) {
                                // Responses with any other code leave the TextView with its layout
                                // text.
                                mPredepoit.setText(meProperBean.getDatas().getAvailable_rc_balance());

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg= "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();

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
            //Write errors to error logs
            Log.e("TAG", "loadData: "+e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }

    }


}
