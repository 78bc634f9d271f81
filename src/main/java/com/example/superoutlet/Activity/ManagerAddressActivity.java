/*
 * Lists the user's saved addresses and lets them be picked, added, deleted or made default.
 * initData reads the type and addressId extras and starts loadAddressList, which fetches the list
 * for the stored key; the result replaces data, and a message on mHandler refills the adapter.
 * Delete and set-default requests come back from the adapter through the listener interface and go
 * through sendAndReload, where a reply triggers a fresh loadAddressList. When the screen is
 * launched with type "1", tapping a row returns that AddressBean to the caller. Adding opens
 * ModifyAddressActivity, and a RESULT_OK coming back reloads the list.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.Adpter.ManagerAddressAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.AddressAdd;
import com.example.superoutlet.Bean.AddressBean;
import com.example.superoutlet.Bean.AddressListData;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.View.MyCustomTitleBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * functions:地址管理页面
 */
public class ManagerAddressActivity extends BaseActivity implements ManagerAddressAdapter.OnReceiveDataFromAddressListener {

    private static final String TAG = "ManagerAddressActivity";
    MyCustomTitleBar mTitleBar;
    private Retrofit retrofit;
    private ApiService apiService;
    private PullToRefreshListView mPullListView;
    private ManagerAddressAdapter adapter;
    /**
     * Last list loaded from the server. Each load replaces it as a whole rather than merging, and
     * onDefaultAddress scans it to find the entry to update.
     */
    private List<AddressBean> data;
    private ListView lv;
    private TextView txtNoData;
    /**
     * Request code for opening ModifyAddressActivity to add an address; onActivityResult matches
     * it to reload.
     */
    public static final int ADDADDRESS = 9988;
    /**
     * Id from the launching Intent, handed to the adapter unchanged.
     */
    private String addressId;
    /**
     * Selection mode from the launching Intent; "1" means a tapped row is returned to the caller.
     */
    String type;

    @Override
    protected int getContentView() {
        return R.layout.activity_manager_address;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        addressId = getIntent().getStringExtra("addressId");
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        loadAddressList();
    }

    @Override
    protected void init() {

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up and scroll loading are both off, because the whole list comes in one request
        // with no pages.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        // The ListView and the empty-state text are looked up inside the refreshable view, not in
        // the activity layout.
        lv = mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new ManagerAddressAdapter(this, mPullListView,addressId);
        adapter.setmDataListener(this);
        lv.setAdapter(adapter);
        // data starts as an empty list so it is not null before the first load arrives.
        data = new ArrayList<>();
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        // The title bar's right button closes this screen without setting a result.
        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.finishActivity(ManagerAddressActivity.this);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter(), so it is what the adapter shows at
                // that position rather than an entry of data.
                AddressBean address = (AddressBean) parent.getAdapter().getItem(position);
                // In mode "1" the tapped address is sent back as the "address" extra with
                // RESULT_OK; in any other mode a tap does nothing here.
                if (type.equals("1")) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        setResult(RESULT_OK, intent);
                        AppManager.finishActivity(ManagerAddressActivity.this);
                    } catch (Exception e) {
                        Log.e(TAG, "onItemClick: " + "e:" + e.toString());
                    }
                }
            }
        });
        Button btnAddAddress = (Button) findViewById(R.id.btn_add);
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form opens with request code ADDADDRESS, and its RESULT_OK reloads the list
                // in onActivityResult.
                transfer(ModifyAddressActivity.class, ADDADDRESS);
            }
        });
    }

    /**
     * Message 1 means data holds a fresh list: the adapter is emptied, filled from data and
     * redrawn. Other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.clearListData();
                    adapter.addListData(data);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void loadAddressList() {
        // The list request carries only the stored session key.
        Map map = new HashMap();
        map.put("key", ShareManager.getkey());
        try {
            apiService.addressList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddressListData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(AddressListData value) {
                            Log.e(TAG, "onNext: value:");
                            // The new list replaces data before message 1 is queued, so
                            // handleMessage sees this response's entries.
                            data = value.getDatas().getAddress_list();
                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged; the list keeps whatever it last showed.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: " + "errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }


    /**
     * Sends one address change request on an IO thread, with results on the main thread. A null
     * reply ends there, and any other reply, whatever its code, starts loadAddressList. A failure
     * is only logged.
     */
    private void sendAndReload(Observable<AddressAdd> request) {
        try {
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddressAdd>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(AddressAdd value) {
                            if (value == null) {
                                Log.e(TAG, "onNext: " + null);
                                return;
                            }
                            // The list is loaded again, so it shows what the server now holds.
                            loadAddressList();
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: " + "errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    @Override
    public void onDeletAddress(String addressId) {
        Map map = new HashMap();
        map.put("key", ShareManager.getkey());
        map.put("address_id", addressId);
        sendAndReload(apiService.addressDel(map));
    }

    @Override
    public void onDefaultAddress(String addressId) {
        // The edit request resends every field of the address, so the loaded entry with the
        // matching id supplies them and only is_default is set to "1". Each matching entry sends
        // its own request, and an id that is not in data sends none.
        for (AddressBean a : data) {
            if (a.getAddress_id().equals(addressId)) {
                Map<String, String> map = new HashMap<>();
                map.put("key", ShareManager.getkey());
                map.put("address_id", addressId);
                map.put("true_name", a.getTrue_name());
                map.put("mob_phone", a.getMob_phone());
                map.put("city_id", a.getCity_id());
                map.put("area_id", a.getArea_id());
                map.put("area_info", a.getArea_info());
                map.put("address", a.getAddress());
                map.put("is_default", "1");
                sendAndReload(apiService.addressEdit(map));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a back press, change nothing.
        if (resultCode != RESULT_OK) return;
        // An add under ADDADDRESS and an edit started by the adapter under request code 0 both end
        // in a full reload rather than a local update.
        switch (requestCode) {
            case ADDADDRESS:
            case 0: // edit (ManagerAddressAdapter)
                loadAddressList();
                break;
        }
    }
}
