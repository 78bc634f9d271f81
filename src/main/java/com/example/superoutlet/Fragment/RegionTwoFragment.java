/*
 * Shows the second level of the region picker. When the view is built, it reads the first-level id
 * from RegionOneFragment.mArea_id and loads the matching sub-areas into a RecyclerView. Tapping an
 * entry fills SelectAreaActivity's second header and resets the third one. It then stores the
 * chosen id in the static mArea_id and calls SelectAreaActivity.switchFragment(2).
 * RegionThreeFragment reads that static field when its view is built.
 */
package com.example.superoutlet.Fragment;

import android.graphics.Color;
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

public class RegionTwoFragment extends Fragment{

    private static final String TAG = "TAG";

    private ApiService apiService;
    private Retrofit retrofit;
    private RecyclerView mRegionTwoRv;
    private RegionTwoAdapter mRegionTwoAdapter;
    /**
     * Public and static so RegionThreeFragment can read the chosen second-level id; it keeps the
     * last selection across fragment instances.
     */
    public static String mArea_id;
    private Disposable mDisposable;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_region_two,container,false);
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
        mRegionTwoRv = (RecyclerView) view.findViewById(R.id.RegionTwoRv);
        // The parent id is read only here, so a new first-level choice takes effect only when this
        // view is built again.
        String id = RegionOneFragment.mArea_id;
        try {
            apiService.getTwoRegion(id).subscribeOn(Schedulers.io())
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
                            // The adapter and list settings are applied only on a response; until
                            // then the list is empty.
                            mRegionTwoAdapter = new RegionTwoAdapter(area_list);
                            mRegionTwoRv.setLayoutManager(new LinearLayoutManager(getContext()));
                            mRegionTwoRv.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
                            mRegionTwoRv.setAdapter(mRegionTwoAdapter);

                            mRegionTwoAdapter.setOnClicklistener(new RegionTwoAdapter.OnClicklistener() {
                                @Override
                                public void Clicklistener(int position) {
                                    // The second header shows the chosen name in black with a grey
                                    // underline, and the third header switches to its red
                                    // placeholder.
                                    SelectAreaActivity.mTvTwo.setText(area_list.get(position).getArea_name());
                                    SelectAreaActivity.mTvTwo.setTextColor(Color.BLACK);
                                    SelectAreaActivity.mWireTwo.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
                                    SelectAreaActivity.mTvShree.setText("三级地区");
                                    SelectAreaActivity.mTvShree.setTextColor(getContext().getResources().getColor(R.color.red));
                                    SelectAreaActivity.mWire_shree.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                                    // The id is saved before switchFragment, so the third level
                                    // can read it when its view is built.
                                    mArea_id = area_list.get(position).getArea_id();
                                    // Index 2 is passed to SelectAreaActivity, as index 1 is
                                    // passed from the first level.
                                    SelectAreaActivity.switchFragment(2);
                                }
                            });

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors and timeouts give a message; other errors log an
                            // empty string, and the list stays empty.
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
