/*
 * Builds the category screen: a title list, a FrameLayout for the selected group's detail
 * fragment, and a button whose text comes from a hot search entry. loadData starts two independent
 * requests. One sets the button text; the other turns each category group into a title in mList
 * and a ClassifyDetailsFragment in mFragments at the same index. After that response, the first
 * fragment is placed in the FrameLayout, and title taps switch fragments by hide and show, with
 * TYPE tracking the visible one. Showing the fragment again resets the lists and TYPE and reloads.
 * Subscriptions go into a CompositeDisposable that onDestroyView clears.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Adapter.ClassifyTitleAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Bean.ClassifyTabBean;
import com.example.superoutlet.Bean.SearchTextBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mClassify_rv;
    private ClassifyTitleAdapter mClassifyTitleAdapter;
    private Button mBt;
    private FrameLayout mFl;
    /**
     * Category names, kept index-aligned with mFragments so that title i selects fragment i.
     */
    private ArrayList<String> mList=new ArrayList<>();
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private FragmentManager mManager;
    /**
     * Index of the detail fragment currently shown; 0 matches the fragment that addhomeFragment
     * puts in place first.
     */
    private int TYPE=0;

    private Retrofit retrofit;
    private ApiService apiService;
    private String mName;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels both requests if they are still pending, so their callbacks do not update a
        // destroyed view.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void initView(View view) {
        mClassify_rv = (RecyclerView) view.findViewById(R.id.Classify_rv);
        mBt = (Button) view.findViewById(R.id.bt);
        mBt.setOnClickListener(this);
        mFl = (FrameLayout) view.findViewById(R.id.fl);

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        // Runs on each view creation; onHiddenChanged also calls it when the fragment is shown
        // again.
        loadData();

    }

    private void loadData() {
        try {
            apiService.getSearchtext()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SearchTextBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(SearchTextBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            mName = value.getDatas().getHot_info().getName();
                            mBt.setText(mName);

                        }

                        @Override
                        public void onError(Throwable e) {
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

        // A separate try block, so a synchronous failure setting up the first request does not
        // stop the second; the two responses may arrive in either order.
        try {
            apiService.getClassifyTabData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ClassifyTabBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(ClassifyTabBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            List<ClassifyTabBean.DatasBean.ListBean> list = value.getDatas().getList();
                            // For each group i, its name and a detail fragment built from its
                            // gc_list are appended at the same index; three groups give titles 0
                            // to 2 and fragments 0 to 2.
                            for (int i = 0; i < list.size(); i++) {
                                mList.add(list.get(i).getGc_name());

                                mFragments.add(new ClassifyDetailsFragment(value.getDatas().getList().get(i).getGc_list()));
                            }

                            // A new adapter is built on every response, replacing any earlier one.
                            mClassifyTitleAdapter = new ClassifyTitleAdapter(mList);
                            mClassify_rv.setLayoutManager(new LinearLayoutManager(getContext()));
                            mClassify_rv.setAdapter(mClassifyTitleAdapter);

                            // Needs the fragment list to be filled: with no groups,
                            // mFragments.get(0) throws IndexOutOfBoundsException.
                            addhomeFragment();

                            // Installed only after addhomeFragment, so mManager is already set
                            // whenever switchFragment runs.
                            mClassifyTitleAdapter.setOnClicklistener(new ClassifyTitleAdapter.OnClicklistener() {
                                @Override
                                public void Clicklistener(int currentPosition) {
                                    // Marks the tapped title, redraws all rows, then swaps the
                                    // detail fragment.
                                    mClassifyTitleAdapter.setThisPosition(currentPosition);
                                    mClassifyTitleAdapter.notifyDataSetChanged();
                                    switchFragment(currentPosition);
                                }

                            });

                        }

                        @Override
                        public void onError(Throwable e) {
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. Clearing first keeps reloaded titles and
        // fragments from being appended after the old ones, and TYPE goes back to 0 to match the
        // fragment the reload puts in place.
        if (!hidden){
            mList.clear();
            mFragments.clear();
            TYPE = 0;
            loadData();
        }
    }

    private void addhomeFragment() {
        // A child manager, so the detail fragments live inside this fragment's FrameLayout and
        // follow its lifecycle.
        mManager = getChildFragmentManager();
        FragmentTransaction transaction = mManager.beginTransaction(); //Fragment加载事务

        // replace first removes whatever fragments sit in the container, including ones added
        // earlier by switchFragment, so a reload starts from fragment 0 alone.
        transaction.replace(R.id.fl, mFragments.get(0));
        // commitAllowingStateLoss is asynchronous, so the transaction runs later on the main thread.
        transaction.commitAllowingStateLoss();
    }

    /**根据位置切换界面*/
    private void switchFragment(int type) {
        FragmentTransaction transaction = mManager.beginTransaction();
        // Example: with TYPE 0, tapping title 2 adds fragment 2 on first use, hides 0, shows 2 and
        // sets TYPE to 2. Tapping 0 after that only hides 2 and shows 0.
        Fragment to = mFragments.get(type);
        if (!to.isAdded()) {
            transaction.add(R.id.fl, to);
        }
        transaction.hide(mFragments.get(TYPE));
        transaction.show(to);
        // Unlike the first placement, commit throws IllegalStateException if it is called after
        // the host's state has been saved.
        transaction.commit();
        // Updated after the commit is queued, so the next switch hides this fragment.
        TYPE = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt:
                // Delegates to the static ActMains.performClickChoice with 2.
                ActMains.performClickChoice(2);
                break;
            default:
                break;
        }
    }
}
