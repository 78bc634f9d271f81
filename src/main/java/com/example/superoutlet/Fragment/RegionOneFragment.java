/*
 * Shows the first level of a three-step region picker. On view creation it loads the top-level
 * area list and binds it to a RecyclerView. Tapping an entry writes its name into
 * SelectAreaActivity's static header views, stores its area id in the static mArea_id, and calls
 * SelectAreaActivity.switchFragment(1). RegionTwoFragment reads mArea_id when it builds its own
 * view, so the id must be set before that fragment is created.
 */
package com.example.superoutlet.Fragment;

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
import com.example.superoutlet.Adapter.RegionOneAdapter;
import com.example.superoutlet.Bean.OneRegionBean;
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

public class RegionOneFragment extends Fragment{

   private static final String TAG = "TAG";

   private View view;
   private ApiService apiService;
   private Retrofit retrofit;
   private RecyclerView mRegionOneRv;
   private RegionOneAdapter mRegionOneAdapter;
   /**
    * Public and static so RegionTwoFragment can read the chosen first-level id; it holds the last
    * selection and outlives this fragment instance.
    */
   public static String mArea_id;
   private Disposable mDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_one,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Setting the field to null after disposing keeps a later onDestroyView from disposing the
        // same subscription again.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mRegionOneRv = (RecyclerView) view.findViewById(R.id.RegionOneRv);
        try {
            // The list is requested with no arguments, and the adapter is created only when the
            // response arrives.
            apiService.getOneRegion().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OneRegionBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(OneRegionBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            // The layout manager, divider and adapter are all set inside onNext,
                            // so the RecyclerView stays empty until the first response.
                            OneRegionBean.DatasBean datasbean = value.getDatas();
                            final List<OneRegionBean.DatasBean.AreaListBean> area_list = datasbean.getArea_list();
                            mRegionOneAdapter = new RegionOneAdapter(area_list);
                            mRegionOneRv.setLayoutManager(new LinearLayoutManager(mRegionOneRv.getContext()));
                            mRegionOneRv.addItemDecoration(new DividerItemDecoration(mRegionOneRv.getContext(),DividerItemDecoration.VERTICAL));
                            mRegionOneRv.setAdapter(mRegionOneAdapter);

                            // area_list is final so this listener can capture it; the position it
                            // receives is an index into that same list.
                            mRegionOneAdapter.setOnClicklistener(new RegionOneAdapter.OnClicklistener() {
                                @Override
                                public void Clicklistener(int position) {
                                    SelectAreaActivity.mTvOne.setText(area_list.get(position).getArea_name());
                                    // The first header turns black with a grey underline, and the
                                    // second header is reset to its placeholder text in red.
                                    SelectAreaActivity.mTvOne.setTextColor(getContext().getResources().getColor(R.color.black));
                                    SelectAreaActivity.mWireOne.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
                                    SelectAreaActivity.mTvTwo.setText("二级地区");
                                    SelectAreaActivity.mTvTwo.setTextColor(getContext().getResources().getColor(R.color.red));
                                    SelectAreaActivity.mWireTwo.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                                    // The id is stored before switchFragment runs, so it is
                                    // already in place when the next fragment reads it.
                                    mArea_id  = area_list.get(position).getArea_id();
                                    SelectAreaActivity.switchFragment(1);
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
