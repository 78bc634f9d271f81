/*
 * Shows one goods item: init starts three requests on a shared Retrofit service, one whose HTML
 * body imgs scans for picture URLs listed in mRv, one for the cart count badge, and one for the
 * details JSON. initdata parses that JSON into one of two bean shapes, chosen by the text of
 * goods_content.contractlist, and nulls the other shape's fields, so later code uses whichever set
 * is filled. The purchase and add-to-cart buttons open a bottom popup with price, storage, a spec
 * grid and a quantity counter i; picking a spec reloads details for the mapped goods id. Every
 * subscription joins mDisposables, which onDestroy disposes.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.superoutlet.Adapter.DetailsAdapter;
import com.example.superoutlet.Adapter.Popspec2Adapter;
import com.example.superoutlet.Adapter.PopspecAdapter;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.BuyBean;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.CommodityDetails2Bean;
import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Each clickable view of the page registers this activity as its listener in init, and onClick
 * dispatches on the view id.
 */
public class CommodityParticularsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mShangpin;
    private TextView mPingjia;
    private RelativeLayout mRl;
    private RecyclerView mRv;
    private Button mKefu;
    private Button mBaguette;
    private Button mShopcart;
    private Button mPurchase;
    private Button mAddshopcart;
    //商品id
    private String mGoods_id;
    /**
     * Created in init from the shared Retrofit instance; every request method here calls it, so it
     * must exist before any of them runs.
     */
    private ApiService apiService;
    private Retrofit retrofit;
    /**
     * Cart badge inside the popup, reassigned each time initPopupWindow inflates a new popup view,
     * and filled by initshoppcharnum2.
     */
    private Button mShoppcharnum;
    /**
     * Cart badge on the page itself, filled by initshoppcharnum: shown with the count when it is
     * above zero, hidden otherwise.
     */
    private Button mShoppcharnum2;
    private ShareManager mShareManager;
    //key
    private String mGetkey;
    //规格的JSON
    private JSONObject mDatas;
    /**
     * Spec options of the first spec group when the details response takes the
     * CommodityDetailsBean branch; after each handled response either this or mChild1 is null, and
     * popChild uses whichever is set.
     */
    private List<CommodityDetailsBean.SpecBean.ChildBean> mChild;

    //弹出框的对象
    private PopupWindow mPopWindow;
    private ImageView mCommodity_img;
    private TextView mCommodity_name;
    private Button mShopcart1;
    /**
     * URLs from the _mid getter of each image_list entry of the latest details response; index 0
     * is the picture put into both popup image views.
     */
    private List<String> mSpec_image = new ArrayList<>();
    private RecyclerView mPoprv;
    private PopspecAdapter mPopspecAdapter1;
    /**
     * Goods and store data of the first bean shape; popcontent reads the goods part and the store
     * buttons read the store part, each falling back to the fields ending in 2 when this is null.
     */
    private CommodityDetailsBean.GoodsContentBean mGoods_content;
    private CommodityDetailsBean.StoreInfoBean mStore_info;
    private TextView mGoods_price;
    private TextView mGoods_storage;
    private TextView mCommodity_num;
    /**
     * Counterparts of mChild, mGoods_content and mStore_info for responses whose contractlist text
     * is "[]", parsed with CommodityDetails2Bean.
     */
    private List<CommodityDetails2Bean.SpecBean.ChildBean> mChild1;
    private Popspec2Adapter mPopspecAdapter;
    private CommodityDetails2Bean.GoodsContentBean mGoods_content2;
    private CommodityDetails2Bean.StoreInfoBean mStore_info2;
    /**
     * Second picture view in the popup, the one AddCartAnimation moves toward the popup's cart
     * button; it is made visible only while that animation runs.
     */
    private ImageView commodity_img2;
    /**
     * Collects the Disposable of each request as it subscribes, including those started by popup
     * buttons, so onDestroy can end them all at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentView() {
        return R.layout.activity_commodity_particulars;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Wires click listeners, builds the API service, reads the login key and the goods_id extra,
     * then starts the HTML, cart-count and details requests, which run side by side; the key and
     * goods id are set first because the requests read those fields when they are built.
     */
    @Override
    protected void init() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mShangpin = (TextView) findViewById(R.id.shangpin);
        mShangpin.setOnClickListener(this);
        mPingjia = (TextView) findViewById(R.id.pingjia);
        mPingjia.setOnClickListener(this);
        mRl = (RelativeLayout) findViewById(R.id.rl);

        //商品详情
        mRv = (RecyclerView) findViewById(R.id.particulars_rv);
        //客服
        mKefu = (Button) findViewById(R.id.kefu);
        mKefu.setOnClickListener(this);
        //店铺
        mBaguette = (Button) findViewById(R.id.baguette);
        mBaguette.setOnClickListener(this);
        //购物车
        mShopcart = (Button) findViewById(R.id.shopcart);
        mShopcart.setOnClickListener(this);
        //购买
        mPurchase = (Button) findViewById(R.id.purchase);
        mPurchase.setOnClickListener(this);
        //加入购物车
        mAddshopcart = (Button) findViewById(R.id.addshopcart);
        mAddshopcart.setOnClickListener(this);

        // The page's cart badge is itself a button leading to the cart screen, like the shopcart
        // button.
        mShoppcharnum2 = (Button) findViewById(R.id.shoppcharnum);
        mShoppcharnum2.setOnClickListener(this);
        //获取数据
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        //获取key
        mShareManager = new ShareManager(this);
        // The key is read once here and sent with every cart, details and buy request of this
        // screen; the getter is static and is called after a ShareManager has been built with this
        // activity.
        mGetkey = ShareManager.getkey();
        //从上一界面获取goodsId
        Intent intent = getIntent();
        // The goods id starts as this extra, but initdata replaces it with the goods id of each
        // details response, and a spec click replaces it with a mapped id.
        mGoods_id = intent.getStringExtra("goods_id");
        //获取h5相关数据(网页)
        initHtml();
        //获取购物车数量
        initshoppcharnum();
        //获取数据
        initdata();

    }
    /*
     * 获取h5相关数据(网页)
     * */
    private void initHtml() {
        // Loads the description page for the goods and turns it into a list of pictures: the body
        // is read as text, imgs pulls the src of each img tag, and DetailsAdapter shows them in
        // mRv with a vertical LinearLayoutManager. Failures only reach the log, so a failed
        // request leaves mRv without an adapter.
        try {
            apiService.getDetails(mGoods_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the Disposable here lets onDestroy cancel this request
                            // along with the others.
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                //JSON数据
                                String string = value.string();
                                List<String> imgs = imgs(string);
                                DetailsAdapter detailsAdapter = new DetailsAdapter(imgs);
                                mRv.setLayoutManager(new LinearLayoutManager(CommodityParticularsActivity.this));
                                mRv.setAdapter(detailsAdapter);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP errors and timeouts get a message; any other failure logs
                            // an empty one.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                errorMsg = error.getMessage();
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
            // Catches failures thrown while building or subscribing the request; failures of the
            // request itself arrive in onError instead.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());

        }
    }

    /*
     * 获取数据
     * */
    private void initdata() {
        // Fetches the details of mGoods_id with the login key and stores them in fields that the
        // popup and the store buttons read. Only a code of 200 changes any field; other codes,
        // JSON errors and read errors leave the previous data in place. Because spec clicks call
        // it too, a response can arrive while the popup is open.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("goods_id", mGoods_id);
            map.put("key", mGetkey);
            apiService.getCommodityDetails(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                //JSON数据
                                JSONObject jsonObject = new JSONObject(value.string());
                                // getInt throws JSONException when code is absent, which lands in
                                // the catch below and changes nothing.
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    // The raw datas object is kept so spec clicks in popChild can
                                    // look ids up in its spec_list.
                                    mDatas = jsonObject.getJSONObject("datas");
                                    String datas = jsonObject.getJSONObject("datas").getJSONObject("goods_content").getString("contractlist");
                                    // The contractlist value is compared as text: anything other
                                    // than exactly "[]" is parsed as CommodityDetailsBean, "[]" as
                                    // CommodityDetails2Bean.
                                    if (!datas.equals("[]")) {
                                        String datas1 = jsonObject.getString("datas");
                                        CommodityDetailsBean commodityDetailsBean = new Gson().fromJson(datas1, CommodityDetailsBean.class);
                                        List<CommodityDetailsBean.ImageListBean> image_list = commodityDetailsBean.getImage_list();
                                        List<CommodityDetailsBean.SpecBean> spec = commodityDetailsBean.getSpec();
                                        // Only the children of the first spec group are kept, so
                                        // spec must hold at least one group.
                                        mChild = spec.get(0).getChild();
                                        mGoods_content = commodityDetailsBean.getGoods_content();
                                        mStore_info = commodityDetailsBean.getStore_info();
                                        // The other shape's fields are nulled so the null checks
                                        // in popChild, popcontent and onClick pick this response's
                                        // data.
                                        mChild1 = null;
                                        mGoods_content2 = null;
                                        mStore_info2 = null;
                                        // From here on purchase, add-to-cart and the detail and
                                        // evaluate screens use the goods id the server returned.
                                        mGoods_id = commodityDetailsBean.getGoods_content().getGoods_id();
                                        // mSpec_image is cleared first, so index 0 holds the
                                        // first image of the latest response handled.
                                        mSpec_image.clear();
                                        for (int i = 0; i < image_list.size(); i++) {
                                            mSpec_image.add(image_list.get(i).get_mid());
                                        }
                                    } else {
                                        String datas1 = jsonObject.getString("datas");
                                        CommodityDetails2Bean CDT = new Gson().fromJson(datas1, CommodityDetails2Bean.class);
                                        List<CommodityDetails2Bean.ImageListBean> image_list = CDT.getImage_list();
                                        List<CommodityDetails2Bean.SpecBean> spec2 = CDT.getSpec();
                                        mChild1 = spec2.get(0).getChild();
                                        mGoods_content2 = CDT.getGoods_content();
                                        mStore_info2 = CDT.getStore_info();
                                        mChild = null;
                                        mGoods_content = null;
                                        mStore_info = null;
                                        mGoods_id = CDT.getGoods_content().getGoods_id();
                                        mSpec_image.clear();
                                        for (int i = 0; i < image_list.size(); i++) {
                                            mSpec_image.add(image_list.get(i).get_mid());
                                        }

                                    }
                                    // An open popup is refilled with the data of this response.
                                    if (mPopWindow != null && mPopWindow.isShowing()) {
                                        popcontent();
                                        popChild();
                                        if (!mSpec_image.isEmpty()) {
                                            Glide.with(CommodityParticularsActivity.this).load(mSpec_image.get(0)).into(mCommodity_img);
                                            Glide.with(CommodityParticularsActivity.this).load(mSpec_image.get(0)).into(commodity_img2);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                errorMsg = error.getMessage();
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

    /**
     * Page-level click handler. The purchase and add-to-cart buttons both open the same popup,
     * whose own buttons do the buying and adding; the kefu case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shangpin:
                // The detail screen receives the id under the extra key good_id, while the
                // evaluate screen below gets goods_id.
                Intent intent = new Intent(CommodityParticularsActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("good_id", mGoods_id);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.pingjia:
                Intent intent1 = new Intent(CommodityParticularsActivity.this, CommodityEvaluateActivity.class);
                intent1.putExtra("goods_id", mGoods_id);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                break;

            case R.id.kefu:
                break;
            case R.id.baguette:
                // Until a details response has been handled neither store field is set, so the
                // click is ignored.
                if (mStore_info == null && mStore_info2 == null) {
                    break;
                }
                Intent intent2 = new Intent(CommodityParticularsActivity.this, CommodityDetailsShopActivity.class);
                // Takes the store id from whichever bean shape the last response used.
                intent2.putExtra("store_id", mStore_info != null ? mStore_info.getStore_id() : mStore_info2.getStore_id());
                startActivity(intent2);
                break;
            case R.id.shopcart:
                Intent shopcartintent = new Intent(CommodityParticularsActivity.this, ShopCarActivity.class);
                startActivity(shopcartintent);
                break;
            case R.id.purchase:
                initPopupWindow();
                break;
            case R.id.addshopcart:
                initPopupWindow();
                break;
            case R.id.shoppcharnum:
                Intent shopcartintent2 = new Intent(CommodityParticularsActivity.this, ShopCarActivity.class);
                startActivity(shopcartintent2);
                break;


        }
    }

    /*
     * 弹出框
     * */
    private void initPopupWindow() {
        // Builds and shows a new popup on each call; the early return keeps it closed until a
        // details response has filled one of the goods content fields. The popup's views are
        // stored in fields, so after this call initdata, popcontent, popChild and AddCartAnimation
        // act on the newest popup.
        if (mGoods_content == null && mGoods_content2 == null) {
            return;
        }

        // Inflated without a parent because PopupWindow supplies the window it is shown in.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.commodity_pop, null, false);
        mCommodity_img = (ImageView) popupWindow_view.findViewById(R.id.commodity_img);
        commodity_img2 = (ImageView) popupWindow_view.findViewById(R.id.commodity_img2);
        mCommodity_name = (TextView) popupWindow_view.findViewById(R.id.commodity_name);
        mGoods_price = (TextView) popupWindow_view.findViewById(R.id.goods_price);
        mGoods_storage = (TextView) popupWindow_view.findViewById(R.id.goods_storage);
        mCommodity_num = (TextView) popupWindow_view.findViewById(R.id.commodity_num);
        final TextView jian = (TextView) popupWindow_view.findViewById(R.id.jian);
        TextView jia = (TextView) popupWindow_view.findViewById(R.id.jia);
        Button kefu = (Button) popupWindow_view.findViewById(R.id.kefu);
        Button baguette = (Button) popupWindow_view.findViewById(R.id.baguette);
        mShopcart1 = (Button) popupWindow_view.findViewById(R.id.shopcart);
        Button purchase = (Button) popupWindow_view.findViewById(R.id.purchase);
        Button addshopcart = (Button) popupWindow_view.findViewById(R.id.addshopcart);
        mShoppcharnum = (Button) popupWindow_view.findViewById(R.id.shoppcharnum);
        mPoprv = (RecyclerView) popupWindow_view.findViewById(R.id.poprv);
        //弹出框的内容
        popcontent();

        // The popup opens only after an initdata response has been handled. A goods without
        // pictures opens it without one.
        if (!mSpec_image.isEmpty()) {
            Glide.with(this).load(mSpec_image.get(0)).into(mCommodity_img);
            Glide.with(this).load(mSpec_image.get(0)).into(commodity_img2);
        }
        // i is a field that is not reset here, so a reopened popup starts from the count chosen
        // last time.
        mCommodity_num.setText("" + i);
        //商品规格
        popChild();
        // The popup fills the width and wraps its content's height; the last argument makes it
        // focusable.
        mPopWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(this, R.color.gray));
        mPopWindow.setBackgroundDrawable(dw);

        // 设置popWindow的显示和消失动画
        mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Shown at the bottom of the window that holds mRv; bgAlpha then dims the activity behind
        // it to half opacity until onDismiss restores it.
        mPopWindow.showAtLocation(mRv, Gravity.BOTTOM, 0, 0);
        bgAlpha(0.5f);

        //购物车数量
        initshoppcharnum2();
        //加减数量点击事件
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is the storage text set by popcontent, which must parse as an
                // integer; with storage 3 the count goes 1, 2, 3 and then stops.
                if (i < Integer.parseInt(mGoods_storage.getText().toString())) {
                    i++;
                    mCommodity_num.setText("" + i);
                }
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1.
                if (i > 1) {
                    i--;
                    mCommodity_num.setText("" + i);
                }

            }
        });
        // 添加按钮点击监听、

        kefu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });
        baguette.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Store id taken from whichever bean shape is filled, as on the page's store
                // button.
                Intent intent2 = new Intent(CommodityParticularsActivity.this, CommodityDetailsShopActivity.class);
                intent2.putExtra("store_id", mStore_info != null ? mStore_info.getStore_id() : mStore_info2.getStore_id());
                startActivity(intent2);

            }

        });

        // 添加按钮点击监听、
        mShopcart1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shopcartintent = new Intent(CommodityParticularsActivity.this, ShopCarActivity.class);
                startActivity(shopcartintent);

            }

        });
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buys the chosen quantity directly: cart_id is the goods id, a bar and the count,
                // so goods 123 with count 2 sends "123|2".
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("key", mGetkey);
                    map.put("cart_id", mGoods_id + "|" + i);
                    apiService.getBuy(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposables.add(d);
                                    Log.e("TAG", "onSubscribe: ");
                                }

                                @Override
                                public void onNext(ResponseBody value) {
                                    Log.e("TAG", "onNext: value:" + value.toString());
                                    try {
                                        //JSON数据
                                        JSONObject jsonObject = new JSONObject(value.string());
                                        int code = jsonObject.getInt("code");
                                        // On code 200 the order screen opens with ids taken from
                                        // the response; any other code shows the error text of
                                        // datas in a toast.
                                        if (code == 200) {
                                            String datas1 = jsonObject.getString("datas");
                                            BuyBean buyBean = new Gson().fromJson(datas1, BuyBean.class);
                                            Intent intent = new Intent(CommodityParticularsActivity.this, ConfirmOrderActivity.class);
                                            // Store id and cart id come from the first goods entry
                                            // of the first store of store_cart_list; the response
                                            // must have that shape, or a runtime exception escapes
                                            // onNext.
                                            intent.putExtra("storeId", buyBean.getStore_cart_list().values().iterator().next().getGoods_list().get(0).getStore_id());
                                            // The count i is appended again, so the order screen
                                            // gets a cart id and count joined by a bar, the same
                                            // form as the request's cart_id.
                                            intent.putExtra("cartId", buyBean.getStore_cart_list().values().iterator().next().getGoods_list().get(0).getCart_id() + "|" + i);
                                            intent.putExtra("ifcart", "0");
                                            startActivity(intent);
                                        } else {
                                            String datas12 = jsonObject.getString("datas");
                                            ChangePhoneBean cBean = new Gson().fromJson(datas12, ChangePhoneBean.class);
                                            String error = cBean.getError();
                                            Toast.makeText(CommodityParticularsActivity.this, error, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                }


                                @Override
                                public void onError(Throwable e) {
                                    String errorMsg = "";
                                    if (e instanceof HttpException) {
                                        HttpException error = (HttpException) e;
                                        errorMsg = error.getMessage();
                                    } else if (e instanceof SocketTimeoutException) {
                                        errorMsg = "服务器响应超时";
                                    }
                                    Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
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
        });
        //添加至购物车
        addshopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds mGoods_id in quantity i to the cart; on code 200 the picture flies to the
                // popup's cart button, whose badge refreshes when the animation ends, and any
                // other code shows the error text of datas in a toast.
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("goods_id", mGoods_id);
                    map.put("key", mGetkey);
                    // Adding to the cart sends the counter i, as the purchase request does.
                    map.put("quantity", i + "");
                    apiService.getaddchar(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposables.add(d);
                                    Log.e("TAG", "onSubscribe: ");
                                }

                                @Override
                                public void onNext(ResponseBody value) {
                                    Log.e("TAG", "onNext: value:" + value.toString());
                                    try {
                                        //JSON数据
                                        JSONObject jsonObject = new JSONObject(value.string());
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {
                                            AddCartAnimation();
                                        } else {
                                            String datas1 = jsonObject.getString("datas");
                                            ChangePhoneBean cBean = new Gson().fromJson(datas1, ChangePhoneBean.class);
                                            String error = cBean.getError();
                                            Toast.makeText(CommodityParticularsActivity.this, error, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                }


                                @Override
                                public void onError(Throwable e) {
                                    String errorMsg = "";
                                    if (e instanceof HttpException) {
                                        HttpException error = (HttpException) e;
                                        errorMsg = error.getMessage();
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
        });
        //去购物车
        mShoppcharnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopcartintent = new Intent(CommodityParticularsActivity.this, ShopCarActivity.class);
                startActivity(shopcartintent);
            }
        });
        // On close the page is undimmed and the page badge refetched, so items added from the
        // popup show on it.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (CommodityParticularsActivity.this != null) {
                    bgAlpha(1f);
                    initshoppcharnum();
                }
            }
        });
    }

    /**
     * Quantity chosen in the popup; it starts at 1, is kept between popups, and is sent by both
     * purchase and add-to-cart.
     */
    private int i = 1;

    /*
     * 商品规格
     * */
    private void popChild() {
        // Rebuilds the spec grid of the current popup, five columns wide, from whichever child
        // list the last response filled; a new adapter and layout manager are set on each call.
        if (mChild != null) {
            mPopspecAdapter1 = new PopspecAdapter(mChild);
            mPoprv.setLayoutManager(new GridLayoutManager(this, 5));
            mPoprv.setAdapter(mPopspecAdapter1);

            mPopspecAdapter1.setOnClicklistener(new PopspecAdapter.OnClicklistener() {
                @Override
                public void Clicklistener(String goods_id) {
                    try {
                        // A clicked spec is mapped to a goods id through the spec_list object of
                        // the stored datas; a key missing from it throws JSONException, which is
                        // printed and leaves the popup unchanged.
                        String id = mDatas.getJSONObject("spec_list").getString(goods_id);
                        mGoods_id = id;
                        // initdata fetches the new goods while popcontent and popChild redraw at
                        // once from the previous response's fields; the popup shows the new goods
                        // only when initdata's response arrives and refills it.
                        initdata();
                        popcontent();
                        popChild();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            mPopspecAdapter = new Popspec2Adapter(mChild1);
            mPoprv.setLayoutManager(new GridLayoutManager(this, 5));
            mPoprv.setAdapter(mPopspecAdapter);

            mPopspecAdapter.setOnClicklistener(new Popspec2Adapter.OnClicklistener() {
                @Override
                public void Clicklistener(String goods_id) {
                    try {
                        // Same lookup as for the other adapter, against the same stored spec_list.
                        String id = mDatas.getJSONObject("spec_list").getString(goods_id);
                        mGoods_id = id;
                        initdata();
                        popcontent();
                        popChild();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /*
     * 弹出框的内容
     * */
    private void popcontent() {
        // Writes name, price and storage from the first bean shape if it is set, else from the
        // second; the storage text also caps the quantity counter.
        if (mGoods_content != null) {
            mCommodity_name.setText(mGoods_content.getGoods_name());
            mGoods_price.setText(mGoods_content.getGoods_price());
            mGoods_storage.setText(mGoods_content.getGoods_storage());
        } else {
            mCommodity_name.setText(mGoods_content2.getGoods_name());
            mGoods_price.setText(mGoods_content2.getGoods_price());
            mGoods_storage.setText(mGoods_content2.getGoods_storage());
        }

    }

    @Override
    public void finish() {
        // Every exit through finish, including the back arrow's, has its transition animation
        // turned off.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Ends every request still running so their callbacks are not delivered to a destroyed
        // activity; a Disposable added to the composite after this is disposed at once.
        mDisposables.dispose();
        super.onDestroy();
    }

    /*
     * 设置背景透明度
     * */
    private void bgAlpha(float bgAlpha) {
        // Dims or undims this activity's whole window by setting its alpha: 0.5 while the popup
        // shows, 1 after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /*
     * 购物车动画
     * */
    private void AddCartAnimation() {
        // Flies the popup's second picture from the first picture's position to the popup's cart
        // button. Both positions are window coordinates and the move is their difference, so
        // commodity_img2 lands on the cart only if it starts where mCommodity_img is; for a
        // picture at (40, 900) and a cart at (200, 1700) it moves 160 right and 800 down.
        int[] addLoc = new int[2];
        mCommodity_img.getLocationInWindow(addLoc);

        int[] shopcartLoc = new int[2];
        mShopcart1.getLocationInWindow(shopcartLoc);

        float startX = addLoc[0];
        float startY = addLoc[1];

        float toX = shopcartLoc[0];
        float toY = shopcartLoc[1];

        // First 300 ms: fade in over 280 ms and shrink to a tenth around the centre; the X and Y
        // moves then start at 300 ms and last 700 ms, so the whole set takes 1000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(280);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, toX - startX, 0, 0);
        translateAnimationX.setStartOffset(300);
        translateAnimationX.setDuration(700);
        translateAnimationX.setInterpolator(new LinearInterpolator());

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, toY - startY);
        translateAnimationY.setStartOffset(300);
        translateAnimationY.setDuration(700);
        // A linear X move with an accelerating Y move traces a curve that drops faster as it goes.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());

        // false lets each animation keep its own interpolator instead of sharing the set's.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimationX);
        animationSet.addAnimation(translateAnimationY);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                commodity_img2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                commodity_img2.setVisibility(View.INVISIBLE);
                commodity_img2.clearAnimation();
                animationSet.cancel();
                animation.cancel();

                // The popup badge is refetched only once the animation ends, so the new count
                // appears as the picture reaches the cart.
                initshoppcharnum2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Without fill-after the view returns to its layout position at the end, where
        // onAnimationEnd has already hidden it.
        animationSet.setFillAfter(false);
        commodity_img2.startAnimation(animationSet);
    }

    /*
     * 获取购物车数量
     * */
    private void initshoppcharnum() {
        // Fetches the cart count for the login key and shows it on the page badge mShoppcharnum2,
        // hiding the badge for zero or less; a code other than 200 shows the error text of datas
        // as a toast. Runs at start and each time the popup closes.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mGetkey);
            apiService.getcharnum(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                //JSON数据
                                JSONObject jsonObject = new JSONObject(value.string());
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    String string = jsonObject.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(string, ChangePhoneBean.class);
                                    // The count comes from the datas object parsed as
                                    // ChangePhoneBean, the same bean used here for error texts.
                                    int cart_count = changePhoneBean.getCart_count();
                                    if (cart_count>0){
                                        mShoppcharnum2.setText(""+cart_count);
                                        mShoppcharnum2.setVisibility(View.VISIBLE);
                                    }else {
                                        mShoppcharnum2.setVisibility(View.GONE);
                                    }
                                } else {
                                    String datas1 = jsonObject.getString("datas");
                                    ChangePhoneBean cBean = new Gson().fromJson(datas1, ChangePhoneBean.class);
                                    String error = cBean.getError();
                                    Toast.makeText(CommodityParticularsActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                errorMsg = error.getMessage();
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

    /*
     * 获取购物车数量(弹出框)
     * */
    private void initshoppcharnum2() {
        // Same request as initshoppcharnum, but it fills the popup's badge mShoppcharnum, so it is
        // called only while a popup view exists: when the popup opens and after each add-to-cart
        // animation.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", mGetkey);
            apiService.getcharnum(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            try {
                                //JSON数据
                                JSONObject jsonObject = new JSONObject(value.string());
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    String string = jsonObject.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(string, ChangePhoneBean.class);
                                    int cart_count = changePhoneBean.getCart_count();
                                    if (cart_count > 0) {
                                        mShoppcharnum.setText("" + cart_count);
                                        mShoppcharnum.setVisibility(View.VISIBLE);
                                    } else {
                                        mShoppcharnum.setVisibility(View.GONE);
                                    }
                                } else {
                                    String datas1 = jsonObject.getString("datas");
                                    ChangePhoneBean cBean = new Gson().fromJson(datas1, ChangePhoneBean.class);
                                    String error = cBean.getError();
                                    Toast.makeText(CommodityParticularsActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                errorMsg = error.getMessage();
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

    /*
     * 提取img中src的图片地址
     * */
    public static List<String> imgs(String html) {
        // Collects the src value of each img tag in the given HTML, in order and with duplicates
        // kept. The first pattern takes the text between the tag name and the first closing > or
        // />, and the second finds the first src= value in single or double quotes. For <img
        // class="a" src="x.jpg"/> group 2 is the text class="a" src="x.jpg" and the result gets
        // x.jpg. Tag and attribute names match only all lower or all upper case; a tag without src
        // adds nothing, and text without tags gives an empty list.
        List<String> srcs = new ArrayList<>();
        String srcRegex = "<(img|IMG)(.*?)(>|></img>|/>)";
        String srcRegex0 = "(src|SRC)=(\"|\')(.*?)(\"|\')";
        Matcher matcher = Pattern.compile(srcRegex).matcher(html);
        boolean result = matcher.find();
        while (result) {
            String matchStr = matcher.group(2);
            Matcher matcher0 = Pattern.compile(srcRegex0).matcher(matchStr);
            if (matcher0.find()) {
                try {
                    srcs.add(matcher0.group(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = matcher.find();

        }
        return srcs;
    }


}
