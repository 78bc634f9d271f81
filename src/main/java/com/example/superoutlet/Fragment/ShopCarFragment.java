/*
 * Shows the user's shopping cart as a list of store groups, keeps a total for the checked goods,
 * and sends delete and quantity changes to the server. Every request goes through ApiService on an
 * IO thread and reports back on the main thread. Views are never changed from the callbacks
 * directly; message codes are posted to mHandler instead. A fetched cart posts REFESH_VIEW, which
 * refills the adapter and calls setTotal. A successful delete or edit posts LOAD_DATA, which
 * fetches the cart again. setTotal rebuilds the price label and the cartId string that the order
 * button sends, so it must run after any change to check states.
 */
package com.example.superoutlet.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.ShopCarActivity;
import com.example.superoutlet.Adpter.ShopCarGroupAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.DeletResult;
import com.example.superoutlet.Bean.EditGoodsNum;
import com.example.superoutlet.Bean.ShopCarListData;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.example.superoutlet.View.MyCustomTitleBar;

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

//购物车主界面
public class ShopCarFragment extends BaseFragment implements View.OnClickListener, ShopCarGroupAdapter.OnReceiveDataFromShopCarListener {
    private static final String TAG = "ShopCarFragment";
    private View view;
    MyCustomTitleBar mTitleBar;
    private LinearLayout layout_nodata, layout_bottom;
    private TextView txtNoData, txt_price_total, txt_number_total;
    private Button btn;
    private ApiService apiService;
    private Retrofit retrofit;
    private CheckBox checkBox;
    /**
     * LOGIN_ERROR is a message code handled by mHandler. CONFIRM_ORDER is the request code given
     * to transfer for the confirm screen and matched again in onActivityResult.
     */
    public static final int LOGIN_ERROR = 9988, CONFIRM_ORDER = 9955;
    /**
     * Private message code that makes mHandler fetch the cart again, posted after a successful
     * delete or quantity edit.
     */
    private static final int LOAD_DATA = 9977;
    private PullToRefreshListView mPullListView;
    private ListView listGroup;
    private ShopCarGroupAdapter groupAdapter;
    /**
     * Cart groups from the last fetch. onNext swaps in the server's list by reference, so the
     * adapter and setTotal use whichever list is current when REFESH_VIEW is handled.
     */
    private List<ShopCarListData.DatasBean.CartListBean> data;
    /**
     * setTotal rebuilds cartId as comma-separated cart_id|goods_num pairs of the checked goods;
     * for example, two checked goods give 12|2,15|1. It stays empty when nothing is checked, and
     * the order button then refuses. ifcart is only ever the value 1 sent to the confirm screen.
     */
    private String cartId = "", token, ifcart = "1";
    /**
     * Select-all state. It sets the cb_total box at creation but reaches the groups and goods only
     * when that box is clicked.
     */
    boolean isToatleCheck = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        // Returns the view built earlier when the fragment's view is created again, so the
        // widgets, adapter and listeners are set up once and keep their state.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_shopcar, container, false);
        mTitleBar = view.findViewById(R.id.title_bar);
        // The right title button is hidden and the left one is kept invisible but still takes its
        // space; showBackLeft can reveal it later.
        mTitleBar.mGetBtnRight().setVisibility(View.GONE);
        mTitleBar.mGetBtnLeft().setVisibility(View.INVISIBLE);
        btn = view.findViewById(R.id.btn_check_order);
        btn.setOnClickListener(this);
        checkBox = view.findViewById(R.id.cb_total);
        checkBox.setChecked(isToatleCheck);
        checkBox.setOnClickListener(this);
        layout_bottom = view.findViewById(R.id.layout_bottom);
        txt_price_total = view.findViewById(R.id.txt_price_total);
        mPullListView = view.findViewById(R.id.pullrefresh_lv);

        // Both scroll and pull loading are off, so the list never asks for more items.
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        // The ListView and the empty-state views sit inside the pull-to-refresh container's inner
        // view, so they are found through getRefreshableView.
        listGroup = mPullListView.getRefreshableView().findViewById(R.id.lv);
        data = new ArrayList<>();
        // The adapter reports check changes, deletes, quantity edits and item taps back through
        // the listener methods at the end of this class.
        groupAdapter = new ShopCarGroupAdapter(getContext(), getActivity());
        groupAdapter.setmDataListener(this);
        listGroup.setAdapter(groupAdapter);
        // Hides the container's generic no-data text, because the cart shows its own layout_nodata
        // and prompt instead.
        mPullListView.getRefreshableView().findViewById(R.id.tv_nodata).setVisibility(View.GONE);
        layout_nodata = (LinearLayout) mPullListView.getRefreshableView().findViewById(R.id.layout_nodata_shopcar);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.txt_shopping);
        txtNoData.setOnClickListener(this);
        // apiService is created only here, so no cart request can be sent before onCreateView has
        // run.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        return view;
    }

    /**
     * Fetches the cart each time the fragment is shown again through show or hide, so changes made
     * elsewhere appear. Hiding the fragment sends no request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden);
        if (!hidden) {
            Map<String, String> map = new HashMap<>();
            map.put("key", ShareManager.getkey());
            loadShopCarData(map);
        }
    }

    //请求购物车数据
    public void loadShopCarData(Map<String, String> map) {
        // Sends the given parameters, which callers fill with key only, and leaves all view work
        // to mHandler. A failure while building the request, such as apiService not yet created,
        // is caught and logged instead of thrown.
        try {
            //请求数据
            apiService.shopCarListData(map).subscribeOn(Schedulers.io())//被观察者在子线程中工作
                    .observeOn(AndroidSchedulers.mainThread())//观察者在主线程中工作，此两步指定了异步
                    .subscribe(new Observer<ShopCarListData>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ShopCarListData value) {
                            // A null answer is only logged, and the list and totals stay as they
                            // were.
                            if (value == null) {
                                Log.e(TAG, "onNext: " + value);
                            } else {

                                // A login value of "0" goes to LOGIN_ERROR instead of showing the
                                // list. Any other value, including a missing one, is taken as a
                                // cart to display.
                                if (value.getLogin() != null && value.getLogin().equals("0")) {
                                    mHandler.sendEmptyMessage(LOGIN_ERROR);
                                } else {
                                    List<ShopCarListData.DatasBean.CartListBean> cart_list = value.getDatas().getCart_list();
                                    // The fetched list replaces data outright, and REFESH_VIEW
                                    // makes the adapter and totals follow it on the handler's next
                                    // pass.
                                    data.clear();
                                    data = cart_list;
                                    mHandler.sendEmptyMessage(REFESH_VIEW);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, and errorMsg stays empty for exception types
                            // other than these two. The previous list stays on screen.
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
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

    private static final int REFESH_VIEW = 9966;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Every UI update from the network callbacks passes through it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (data.size() < 0) {
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case REFESH_VIEW:    //刷新列表数据
                    // The adapter is cleared before new data is added so it never holds old and
                    // new groups together. setTotal then reads the same list to rebuild the price
                    // and cartId.
                    groupAdapter.clearListData();
                    groupAdapter.addListData(data);
                    groupAdapter.notifyDataSetChanged();
                    setTotal(data);
                    break;
                case LOAD_DATA:
                    Map<String, String> map = new HashMap<>();
                    map.put("key", ShareManager.getkey());
                    loadShopCarData(map);
                    break;
                case LOGIN_ERROR:
                    // Switches the main screen to choice 0, opens LoginActivity, and then asks
                    // AppManager to finish ShopCarActivity.
                    ActMains.performClickChoice(0);
                    transfer(LoginActivity.class);
                    AppManager.getAppManager().finishActivity(ShopCarActivity.class);
                    break;
            }

        }
    };

    /**
     * Shows the left title button that onCreateView hides. It must be called after onCreateView,
     * since mTitleBar is assigned there.
     */
    public void showBackLeft() {
        mTitleBar.mGetBtnLeft().setVisibility(View.VISIBLE);
    }

    //计算选中商品的总价并拼接cartId,设置无数据示图
    public void setTotal(List<ShopCarListData.DatasBean.CartListBean> mData) {
        // Example: a checked item with goods_num 2 at price 9.50 plus one with num 1 at 3.00 give
        // 2*9.50 + 1*3.00 = 22.00, shown as 22.00 after the currency sign. Unchecked goods add
        // nothing to the price or to cartId.
        double totalPrice = 0;
        // cartId is reset first so each call rebuilds it from scratch. An empty or null cart
        // leaves it empty.
        cartId = "";
        if (mData != null && mData.size() > 0) {
            layout_bottom.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
            //初始化storeId
            for (int i = 0; i < MyApplication.storeId.length; i++) {
                // Every slot of the shared MyApplication.storeId array is blanked before it is
                // refilled, so store ids from an earlier, longer cart do not remain.
                MyApplication.storeId[i] = "";
            }

            for (int i = 0; i < mData.size(); i++) {
                ShopCarListData.DatasBean.CartListBean cartListBean = mData.get(i);
                // Slot i gets the store id of the i-th group in list order. This happens for every
                // group, including groups that have no goods.
                MyApplication.storeId[i] = cartListBean.getStore_id();
                Log.e(TAG, "setTotal: storeId" + i + "=" + MyApplication.storeId[i]);
                List<ShopCarListData.DatasBean.CartListBean.GoodsBean> goodsBeanList = cartListBean.getGoods();
                // A group with no goods keeps its store id but adds nothing to the price or
                // cartId.
                if (goodsBeanList == null || goodsBeanList.size() <= 0) {
                    continue;
                }
                for (ShopCarListData.DatasBean.CartListBean.GoodsBean goodsBean : goodsBeanList) {
                    //根据checkstate状态判断计入计算
                    if (goodsBean.isChecked()) {
                        // goods_num and goods_price arrive as strings and are parsed for each
                        // checked item.
                        totalPrice += Integer.parseInt(goodsBean.getGoods_num()) * Double.parseDouble(goodsBean.getGoods_price());
                        if (TextUtils.isEmpty(cartId)) {
                            cartId += goodsBean.getCart_id() + "|" + goodsBean.getGoods_num();
                        } else {
                            cartId += "," + goodsBean.getCart_id() + "|" + goodsBean.getGoods_num();
                        }
                    }
                }
            }
            Log.e(TAG, "setTotal: cartId:" + cartId);
        } else {
            layout_bottom.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.VISIBLE);
            txtNoData.setText("赶紧去逛逛吧");
        }
        // The price label is set in both branches, so an empty cart shows 0.00.
        txt_price_total.setText(String.format("￥%.2f", totalPrice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_order:
                // Opens the confirm screen for a result, using the pairs from the last setTotal.
                // The CONFIRM_ORDER result then fetches the cart again in onActivityResult.
                if (!TextUtils.isEmpty(cartId)) {
                    transfer(ConfirmOrderActivity.class, "cartId", cartId, "ifcart", ifcart, CONFIRM_ORDER);
                } else {
                    doToast("请先选择要购买的商品");
                }
                break;
            case R.id.cb_total:
                // The box has already toggled by the time onClick runs, so its new state is read
                // back and copied to every group and goods item. Null groups are skipped, and
                // groups without goods get only their own flag.
                isToatleCheck = checkBox.isChecked();
                checkBox.setChecked(isToatleCheck);
                for (int i = 0; i < data.size(); i++) {
                    ShopCarListData.DatasBean.CartListBean cartListBean = data.get(i);
                    if (cartListBean != null) {
                        cartListBean.setChecked(isToatleCheck);
                        if (cartListBean.getGoods() == null) {
                            continue;
                        }
                        for (ShopCarListData.DatasBean.CartListBean.GoodsBean goodsBean : data.get(i).getGoods()) {
                            goodsBean.setChecked(isToatleCheck);
                        }
                    }
                }
                // The redraw also runs setTotal again, so the price and cartId follow the new
                // select-all state.
                mHandler.sendEmptyMessage(REFESH_VIEW);
                break;
            case R.id.txt_shopping:
                // Only the empty-cart prompt that setTotal writes acts as a link to choice 0; any
                // other text does nothing when tapped.
                if (("赶紧去逛逛吧").equals(txtNoData.getText().toString())) {
                    ActMains.performClickChoice(0);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancelled confirm screen, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CONFIRM_ORDER:
                // After the confirm screen returns OK, the cart is fetched again so the list
                // matches the server.
                Map<String, String> map = new HashMap<>();
                map.put("key", ShareManager.getkey());
                loadShopCarData(map);
                break;
        }

    }

    /**
     * The adapter has already changed the check flags, and position is not used; only a full
     * redraw and setTotal run.
     */
    @Override
    public void onCheckBoxAction(int position) {
        mHandler.sendEmptyMessage(REFESH_VIEW);
    }

    /**
     * Sends key and cart_id. The list changes only once the server answers, through LOAD_DATA.
     */
    @Override
    public void onDeletGoods(int cartId) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("cart_id", cartId);
        deletGoods(map);
    }

    /**
     * Any non-null answer leads to a full fetch of the cart, whatever it contains. A null answer
     * or an error hides the bottom bar and leaves the list as it was.
     */
    private void deletGoods(Map<String, Object> map) {
        try {
            //请求数据
            apiService.deletGoods((Map) map).subscribeOn(Schedulers.io())//被观察者在子线程中工作
                    .observeOn(AndroidSchedulers.mainThread())//观察者在主线程中工作，此两步指定了异步
                    .subscribe(new Observer<DeletResult>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(DeletResult value) {
                            if (value == null) {
                                Log.e(TAG, "onNext: " + value);
                                layout_bottom.setVisibility(View.GONE);

                            } else {
                                mHandler.sendEmptyMessage(LOAD_DATA);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            layout_bottom.setVisibility(View.GONE);
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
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
     * Sends the new quantity, one step away from the goodsNum the adapter gave: goodsNum 3 with
     * add gives 4, and without add gives 2. goodsNum 1 with add false sends 0 as it is.
     */
    @Override
    public void onEditGoods(int cartId, int goodsNum, int goodsId, boolean add) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", ShareManager.getkey());
        map.put("cart_id", cartId);
        int quantity = 0;
        if (add) {
            quantity = goodsNum + 1;
        } else {
            quantity = goodsNum - 1;
        }
        Log.e(TAG, "onEditGoods: quantity:" + quantity);
        map.put("quantity", quantity);
        map.put("goods_id", goodsId);
        editGoodsNum(map);
    }

    /**
     * Works like deletGoods. The answer's code is only logged, and any non-null answer fetches the
     * cart again, so the quantity shown is whatever the server then returns.
     */
    private void editGoodsNum(Map<String, Object> map) {
        try {
            //请求数据
            apiService.editGoodsNum((Map) map).subscribeOn(Schedulers.io())//被观察者在子线程中工作
                    .observeOn(AndroidSchedulers.mainThread())//观察者在主线程中工作，此两步指定了异步
                    .subscribe(new Observer<EditGoodsNum>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(EditGoodsNum value) {
                            if (value == null) {
                                Log.e(TAG, "onNext: " + value);
                                layout_bottom.setVisibility(View.GONE);

                            } else {
                                Log.e(TAG, "onNext: editGoodsNum.value.code:" + value.getCode());
                                mHandler.sendEmptyMessage(LOAD_DATA);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {     //   HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            layout_bottom.setVisibility(View.GONE);
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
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
     * Builds the product detail page address with goodsId as a query parameter and opens it in
     * LoadWebViewActivity under the extra key url.
     */
    @Override
    public void onTransActivity(int goodsId) {
        String url = "https://shop.example/mobile/html/product_detail.html?goods_id=" + goodsId;
        transfer(LoadWebViewActivity.class, "url", url);
    }
}
