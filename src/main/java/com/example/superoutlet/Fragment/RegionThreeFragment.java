/*
 * Shows the third and last level of the region picker. When the view is built, it reads the
 * second-level id from RegionTwoFragment.mArea_id as the city id, loads that city's areas and
 * binds them to a RecyclerView through the same bean and adapter types as level two. Tapping an
 * area gathers the first two header texts from SelectAreaActivity, the chosen area name, the city
 * id and the area id. These go into an Intent returned with RESULT_OK, and then the host activity
 * is finished.
 */
package com.example.superoutlet.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Activity.SelectAreaActivity;
import com.example.superoutlet.Adapter.RegionTwoAdapter;
import com.example.superoutlet.Bean.TwoRegionBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class RegionThreeFragment extends Fragment{

    private static final String TAG = "TAG";

    private ApiService apiService;
    private Retrofit retrofit;
    private RecyclerView mRegionThreeRv;
    private RegionTwoAdapter mRegionTwoAdapter;
    /**
     * Copied once from RegionTwoFragment.mArea_id in initView; a later change to that static field
     * does not affect this instance.
     */
    private String mCityId;
    /**
     * Set on each tap just before it is placed in the result Intent.
     */
    private String mArea_id;
    private Disposable mDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_three,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mRegionThreeRv = (RecyclerView) view.findViewById(R.id.RegionThreeRv);
        // This must run after RegionTwoFragment has stored a selection; otherwise the request is
        // built with whatever value the static field holds.
        mCityId = RegionTwoFragment.mArea_id;
        try {
            apiService.getThreeRegion(mCityId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TwoRegionBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(TwoRegionBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            TwoRegionBean.DatasBean datasbean = value.getDatas();
                            final List<TwoRegionBean.DatasBean.AreaListBean> area_list = datasbean.getArea_list();
                            // The adapter, layout manager and divider are only attached when the
                            // response arrives, so the list stays empty until then.
                            mRegionTwoAdapter = new RegionTwoAdapter(area_list);
                            mRegionThreeRv.setLayoutManager(new LinearLayoutManager(getContext()));
                            mRegionThreeRv.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
                            mRegionThreeRv.setAdapter(mRegionTwoAdapter);

                           mRegionTwoAdapter.setOnClicklistener(new RegionTwoAdapter.OnClicklistener() {
                               @Override
                               public void Clicklistener(int position) {
                                   // Province and city names are read from the header views that
                                   // the earlier levels filled in, not from stored ids.
                                   String strProvince = SelectAreaActivity.mTvOne.getText().toString();
                                   String strCity = SelectAreaActivity.mTvTwo.getText().toString();
                                   String strArea = area_list.get(position).getArea_name();
                                   mArea_id = area_list.get(position).getArea_id();
                                   Intent intent = new Intent();
                                   intent.putExtra("strProvince",strProvince);
                                   intent.putExtra("strCity",strCity);
                                   intent.putExtra("strArea",strArea);
                                   // Five extras are returned under fixed keys, and the caller
                                   // must read them with these exact spellings, including
                                   // "arearId".
                                   intent.putExtra("cityId",mCityId);
                                   intent.putExtra("arearId",mArea_id);
                                   // The result is set before finish() so the calling activity
                                   // receives it through its result callback.
                                   getActivity().setResult(Activity.RESULT_OK,intent);
                                   getActivity().finish();

                               }
                           });

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors and timeouts produce a message; other errors log an
                            // empty string, and no choice is returned.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException)e).getMessage();
                            }else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        }catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }
}
