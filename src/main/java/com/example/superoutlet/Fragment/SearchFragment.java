/*
 * Runs a search screen with three parts: a text box whose hint is a keyword fetched from the
 * server, a flow of hot-search tags fetched from the server, and a flow of past searches read from
 * the local database. The enter key, the search button and a tap on a hot or history tag all open
 * SearchParticularsActivity with the keyword in the extra "id". initView wires the views and
 * builds the ApiService, then starts loadData (the hint keyword, kept in mName) and initData (both
 * tag flows). Both requests run on the IO scheduler and deliver their results on the main thread.
 * initData runs again when the fragment is shown, after history is cleared, and, together with
 * loadData, when a local broadcast asks for a refresh.
 */
package com.example.superoutlet.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.cyflowlayoutlibrary.FlowLayout;
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter;
import com.example.superoutlet.Activity.SearchParticularsActivity;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Bean.DaoBean;
import com.example.superoutlet.Bean.SearchBean;
import com.example.superoutlet.Bean.SearchTextBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.dao.DataBaseHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText mSeekText;
    private Button mSeekBt;
    private FlowLayout mHotSeek, mStreaming;
    private FlowLayoutAdapter<String> flowLayoutAdapter_hot;
    private FlowLayoutAdapter<DaoBean> flowLayoutAdapter_history;
    private ApiService apiService;
    private Retrofit retrofit;
    /**
     * Written only by loadData's onNext and read by the enter-key listener and the search button,
     * so it holds whatever keyword the latest successful getSearchtext response carried.
     */
    private String mName;
    private Button mEmpty;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that onActivityCreated
     * registered.
     */
    private BroadcastReceiver mRefreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSeekText = (EditText) view.findViewById(R.id.seek_text);
        // Together with setHorizontallyScrolling(false) below, this lets long input wrap onto new
        // lines instead of scrolling sideways in one line.
        mSeekText.setMaxLines(Integer.MAX_VALUE);
        mSeekText.setHorizontallyScrolling(false);
        mSeekBt = (Button) view.findViewById(R.id.seek_bt);
        mSeekBt.setOnClickListener(this);
        mEmpty = (Button) view.findViewById(R.id.empty);
        mEmpty.setOnClickListener(this);
        mHotSeek = (FlowLayout) view.findViewById(R.id.hot_seek);
        mStreaming = (FlowLayout) view.findViewById(R.id.search_history);
        // The ApiService has to exist before loadData and initData run at the end of this method,
        // because both call it straight away.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mSeekText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Accepts an unspecified action, a send action or a hardware Enter key.
                        // The second half passes soft-keyboard actions, which come with a null
                        // event, but of key events it passes only ACTION_DOWN. A physical Enter
                        // produces a down event and an up event, so only the down event opens the
                        // results screen.
                        if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||

                                actionId == EditorInfo.IME_ACTION_SEND ||
                                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                            // 回车后的逻辑
                            String s = mSeekText.getText().toString();
                            // An empty box searches for the hint keyword stored by loadData. Until
                            // that response arrives mName is still null, and no search is started.
                            if (s.length() > 0) {
                                Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                                intent.putExtra("id", s);
                                startActivity(intent);

                            } else if (mName != null) {
                                Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                                intent.putExtra("id", mName);
                                startActivity(intent);
                            }

                        }
                        // Returns true for every action, including ones the condition above
                        // ignores, so the box consumes them all.
                        return true;
                    }
                });

        // The two requests are independent and can finish in either order: loadData touches only
        // mName and the hint, and initData touches only the two flow layouts.
        loadData();
        initData();
    }

    private void initData() {
        try {
            apiService.getSearch()
                    .subscribeOn(Schedulers.io()) // 切换到IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程 处理请求结果
                    .subscribe(new Observer<SearchBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(final SearchBean value) {

                            List<String> list = value.getDatas().getList();
                            // A new adapter is built on every response and replaces the old one,
                            // so each refresh redraws the hot-search tags from the fresh list.
                            flowLayoutAdapter_hot = new FlowLayoutAdapter<String>(list) {
                                @Override
                                public void bindDataToView(ViewHolder holder, int position, String data) {
                                    holder.setText(R.id.flowlayout_tv, data);
                                }

                                @Override
                                public void onItemClick(int position, String data) {
                                    Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                                    intent.putExtra("id", data);
                                    startActivity(intent);
                                }

                                @Override
                                public int getItemLayoutID(int position, String data) {
                                    return R.layout.item_flowlayout_tv;
                                }
                            };
                            mHotSeek.setAdapter(flowLayoutAdapter_hot);
                            //查询历史记录
                            List<DaoBean> select = DataBaseHelper.getInstance().select();
                            flowLayoutAdapter_history = new FlowLayoutAdapter<DaoBean>(select) {
                                @Override
                                public void bindDataToView(ViewHolder holder, int position, DaoBean data) {
                                    holder.setText(R.id.flowlayout_tv2, data.getHistory());
                                }

                                @Override
                                public int getItemLayoutID(int position, DaoBean data) {
                                    return R.layout.item_flowlayout_tv2;
                                }

                                @Override
                                public void onItemClick(int position, DaoBean data) {
                                    Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                                    intent.putExtra("id", data.getHistory());
                                    startActivity(intent);
                                }
                            };
                            mStreaming.setAdapter(flowLayoutAdapter_history);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // For any failure other than an HTTP error or a socket timeout, the
                            // message stays empty. In every case it is only logged, and the flows
                            // keep whatever they showed before.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                //得到服务器返回的具体错误信息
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
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());

        }
    }

    private void loadData() {
        try {
            apiService.getSearchtext()
                    .subscribeOn(Schedulers.io()) // 切换到IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread()) // 切换到主线程 处理请求结果
                    .subscribe(new Observer<SearchTextBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(final SearchTextBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Also shows the keyword as the hint, so an empty box visibly stands
                            // for this term when the user searches.
                            mName = value.getDatas().getHot_info().getName();
                            mSeekText.setHint(mName);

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
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }


    @Override
    public void onClick(View v) {
        // The search button repeats the enter-key rule: typed text wins, otherwise the hint
        // keyword, otherwise nothing happens.
        switch (v.getId()) {
            case R.id.seek_bt:
                String s = mSeekText.getText().toString();
                if (s.length() > 0) {
                    Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                    intent.putExtra("id", s);
                    startActivity(intent);
                } else if (mName != null) {
                    Intent intent = new Intent(getContext(), SearchParticularsActivity.class);
                    intent.putExtra("id", mName);
                    startActivity(intent);
                }
                break;
            // Deletes the stored history, then reruns initData so the history flow is rebuilt from
            // the now-empty table; this also fetches the hot list again.
            case R.id.empty:
                DataBaseHelper.getInstance().delete();
                initData();

                break;
        }
    }

    /**
     * Called when a fragment transaction shows or hides this fragment. Reloading on show keeps
     * both flows in step with the server and the database at that moment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onActivityCreated(Bundle
                                          savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //获取对象
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        //获取action
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        // Listens only for the local action "android.intent.action.CART_BROADCAST" and refreshes
        // only when its "data" extra is "refresh". Calling equals on the literal means a missing
        // extra is simply ignored.
        localBroadcastManager.registerReceiver(mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String stringExtra = intent.getStringExtra("data");
                //刷新数据
                if ("refresh".equals(stringExtra)) {
                    refresh();
                }
            }
        }, intentFilter);
    }

    /**
     * Reruns both requests; the hint and both tag flows are replaced when their responses arrive.
     */
    private void refresh() {
        loadData();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after unregistering stops a second call from unregistering a receiver
        // that is already gone. A new view lifetime registers a fresh receiver in
        // onActivityCreated.
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
    }
}
