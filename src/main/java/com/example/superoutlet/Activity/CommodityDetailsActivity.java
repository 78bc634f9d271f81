/*
 * Shows one product's detail page. On start it requests the product named by the launching
 * intent's good_id, fills an image banner and a non-scrolling list from the reply, and fetches the
 * cart count for the page badge. Replies come in two JSON shapes, chosen by whether
 * goods_content.contractlist is empty, and each shape fills its own set of fields; the popup, spec
 * grid and store buttons read whichever set is non-null. Buying or adding to the cart goes through
 * a bottom popup with name, price, stock, a quantity counter and a spec grid; picking a spec swaps
 * the goods id and reloads the product, and that reply refreshes the open popup. Every Rx
 * subscription is collected in one CompositeDisposable that is disposed when the activity is
 * destroyed.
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
import com.example.superoutlet.Adapter.CommodityDetails2Adapter;
import com.example.superoutlet.Adapter.CommodityDetails3Adapter;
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
import com.example.superoutlet.View.MyScrollView;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;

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

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Acts as click listener for the page's own buttons and as scroll listener for MyScrollView, whose
 * scroll position drives the title bar.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, MyScrollView.ScrollViewListener {

    /**
     * Page views and popup views share this declaration; the popup ones (mGoods_storage,
     * mCommodity_name, mGoods_price, mCommodity_num) are rebound each time initPopupWindow
     * inflates a new popup, so they stay null until the first popup opens.
     */
    private TextView mShangpin, mXiangqing, mPingjia, mKefu, mBaguette, mShopcart, mPurchase, mAddshopcart, mGoods_storage, mCommodity_name, mGoods_price, mCommodity_num;
    /**
     * Key read from ShareManager in init and sent with every request this screen makes.
     */
    private String mGetkey;
    private ShareManager mShareManager;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Every subscription's Disposable is added here in onSubscribe, so disposing it in onDestroy
     * stops pending replies from reaching this activity's views.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private RecyclerView mRv;
    private ImageView mBack, mCommodity_img, mBack2;
    private XBanner mBanner;
    /**
     * Banner image URLs from the latest reply; the banner loader indexes into this same list, and
     * the popup uses its first entry as the product picture.
     */
    private List<String> mSpec_image = new ArrayList<>();
    private CommodityDetails2Adapter mCommodityDetails2Adapter;
    private CommodityDetails3Adapter mCommodityDetails3Adapter;
    /**
     * Goods id sent to the server: it starts as the intent's good_id extra and is replaced with a
     * spec's goods id when a spec is picked in the popup, so later loads, purchases and cart adds
     * use the selected spec.
     */
    private String mGood_id;
    /**
     * Raw datas object of the latest successful detail reply, kept so a spec tap can look its id
     * up in spec_list.
     */
    private JSONObject mDatas;
    /**
     * mChild, mGoods_content and mStore_info hold the first reply shape; the second shape sets
     * them to null, and their null state is what popChild, popcontent and the store buttons test
     * to choose between the two sets.
     */
    private List<CommodityDetailsBean.SpecBean.ChildBean> mChild;
    private CommodityDetailsBean.GoodsContentBean mGoods_content;
    private CommodityDetailsBean.StoreInfoBean mStore_info;
    /**
     * Goods id taken from the latest reply's goods_content and passed to the evaluation and
     * particulars screens.
     */
    private String mGoods_id;
    private MyScrollView mMyscrollview;
    /**
     * Title bar toggled by onScrollChanged.
     */
    public static RelativeLayout mRl;
    private RelativeLayout mRelayout;
    private PopupWindow mPopWindow;
    private RecyclerView mPoprv;
    private PopspecAdapter mPopspecAdapter1;
    private Button mShopcart1, mShoppcharnum, mShoppcharnum2;
    /**
     * Second-shape counterparts of goods content, store info and spec children; they are not
     * cleared when a first-shape reply arrives, which is why the first-shape fields are checked
     * first wherever both sets are read.
     */
    private CommodityDetails2Bean.GoodsContentBean mGoods_content2;
    private CommodityDetails2Bean.StoreInfoBean mStore_info2;
    private List<CommodityDetails2Bean.SpecBean.ChildBean> mChild1;
    private Popspec2Adapter mPopspecAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_commodity_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cuts off in-flight detail, buy, add-to-cart and
        // cart-count requests so their callbacks do not write to views of a destroyed activity.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        // Every view is bound and apiService is created before logData and initshoppcharnum run,
        // since both use apiService and their callbacks write to these views.
        mRl = findViewById(R.id.rl);
        mRelayout = findViewById(R.id.relayout);
        mShangpin = findViewById(R.id.shangpin);
        mShangpin.setOnClickListener(this);
        mXiangqing = findViewById(R.id.xiangqing);
        mXiangqing.setOnClickListener(this);
        mPingjia = findViewById(R.id.pingjia);
        mPingjia.setOnClickListener(this);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mKefu = findViewById(R.id.kefu);
        mKefu.setOnClickListener(this);
        mBaguette = findViewById(R.id.baguette);
        mBaguette.setOnClickListener(this);
        mShopcart = findViewById(R.id.shopcart);
        mShopcart.setOnClickListener(this);
        // The page's cart badge is a Button bound to the shoppcharnum id; initshoppcharnum writes
        // the count into it, and tapping it opens the cart through onClick.
        mShoppcharnum2 = findViewById(R.id.shoppcharnum);
        mShoppcharnum2.setOnClickListener(this);
        mPurchase = findViewById(R.id.purchase);
        mPurchase.setOnClickListener(this);
        mAddshopcart = findViewById(R.id.addshopcart);
        mAddshopcart.setOnClickListener(this);
        mBanner = findViewById(R.id.banner);
        mMyscrollview = findViewById(R.id.myscrollview);
        mMyscrollview.setScrollViewListener(this);
        mBack2 = findViewById(R.id.back2);
        mBack2.setOnClickListener(this);
        mRv = this.findViewById(R.id.rv);
        mShareManager = new ShareManager(this);
        mGetkey = ShareManager.getkey();
        Log.e("饕餮", "init: " + mGetkey);
        // The Retrofit instance comes from RetrofitManager's shared instance, and the apiService
        // built from it serves every request in this class.
        retrofit = RetrofitManager.getInstance().getRetrofit();

        apiService = retrofit.create(ApiService.class);
        Intent intent = getIntent();
        // The good_id extra names the product to load and seeds mGood_id for the first detail
        // request.
        mGood_id = intent.getStringExtra("good_id");
        logData();
        initshoppcharnum();

        // Opens the particulars screen when a finger lifts while the scroll view is at its bottom:
        // the check compares content height with scrollY plus visible height, e.g. content 2000,
        // visible 800 and scrollY 1200 give 2000 <= 2000 and open it, while scrollY 1100 does not.
        // Returning false leaves the event to the scroll view so normal scrolling and flinging
        // still work.
        mMyscrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    //滑动到底部松手时进入详情页
                    case MotionEvent.ACTION_UP:
                        if (mMyscrollview.getChildAt(0).getMeasuredHeight() <= mMyscrollview.getScrollY() + mMyscrollview.getHeight()) {
                            Intent intent = new Intent(CommodityDetailsActivity.this, CommodityParticularsActivity.class);
                            intent.putExtra("goods_id", mGoods_id);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Quantity shown in the popup counter and sent by purchase and add-to-cart; it starts at 1, is
     * kept across popup openings and changes only through the plus and minus buttons, which hold
     * it between 1 and the displayed stock.
     */
    private int quantity = 1;

    /**
     * Requests the product for mGood_id and rebuilds the banner, the list and, if the popup is
     * open, its contents from the reply; it runs at start and again on every spec pick, and any
     * reply code other than 200 leaves the screen unchanged.
     */
    private void logData() {
        try {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("goods_id", mGood_id);
            fieldMap.put("key", mGetkey);
            apiService.getCommodityDetails(fieldMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the Disposable here is what lets onDestroy cancel this
                            // request.
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("TAG", "onNext: value:" + responseBody.toString());
                            try {
                                //解析最外层
                                JSONObject object = new JSONObject(responseBody.string());
                                //code返回200  请求成功，返回数据
                                if (object.getInt("code") == 200) {
                                    mDatas = object.getJSONObject("datas");
                                    //判断是1还是2
                                    if (!mDatas.getJSONObject("goods_content").getString("contractlist").equals("[]")) {
                                        //解析datas
                                        String datas = object.getString("datas");
                                        CommodityDetailsBean commodityDetailsBean = new Gson().fromJson(datas, CommodityDetailsBean.class);
                                        List<CommodityDetailsBean.ImageListBean> image_list = commodityDetailsBean.getImage_list();
                                        // This shape is read without a size check, so its spec
                                        // list must hold at least one entry; the first entry's
                                        // children feed the popup spec grid.
                                        mChild = commodityDetailsBean.getSpec().get(0).getChild();
                                        mGoods_content = commodityDetailsBean.getGoods_content();
                                        mStore_info = commodityDetailsBean.getStore_info();
                                        mGoods_id = commodityDetailsBean.getGoods_content().getGoods_id();
                                        //备注：获取图片并加载到XBanner
                                        mSpec_image.clear();
                                        for (int i = 0; i < image_list.size(); i++) {
                                            mSpec_image.add(image_list.get(i).get_mid());
                                        }
                                        // The banner gets the URL list, and the loader below reads
                                        // mSpec_image by page position, so pages and list entries
                                        // line up one to one.
                                        mBanner.setData(mSpec_image, null);
                                        mBanner.setmAdapter(new XBanner.XBannerAdapter() {
                                            @Override
                                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                                Glide.with(CommodityDetailsActivity.this).load(mSpec_image.get(position)).into((ImageView) view);
                                            }
                                        });
                                        // CommodityDetails2Adapter receives the whole parsed bean
                                        // and renders the list rows from it.
                                        mCommodityDetails2Adapter = new CommodityDetails2Adapter(commodityDetailsBean);
                                        // Vertical scrolling is switched off so the list lays out
                                        // at full height inside MyScrollView, leaving the outer
                                        // scroll view to scroll the whole page; the bottom-of-page
                                        // check in init depends on that outer scroll position.
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommodityDetailsActivity.this, LinearLayoutManager.VERTICAL, false) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                //禁止RecyclerView滑动
                                                return false;
                                            }
                                        };
                                        mRv.setLayoutManager(linearLayoutManager);
                                        mRv.setAdapter(mCommodityDetails2Adapter);
                                        // The adapter reports four row taps: the first opens area
                                        // selection, the second the spec popup, the third the
                                        // evaluations for mGoods_id and the fourth the store page
                                        // for this shape's store id.
                                        mCommodityDetails2Adapter.setOnClicklistener(new CommodityDetails2Adapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, SelectAreaActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        mCommodityDetails2Adapter.setOnClicklistenerTwo(new CommodityDetails2Adapter.OnClicklistenerTwo() {
                                            @Override
                                            public void ClicklistenerTwo(int pos) {
                                                // Opens the same popup as the bottom-bar purchase
                                                // and add-to-cart buttons.
                                                initPopupWindow();
                                            }
                                        });
                                        mCommodityDetails2Adapter.setOnClicklistenerShree(new CommodityDetails2Adapter.OnClicklistenerShree() {
                                            @Override
                                            public void ClicklistenerShree(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityEvaluateActivity.class);
                                                // mGoods_id was set from this reply before the
                                                // listener was attached, so the evaluation screen
                                                // gets the loaded product's id.
                                                intent.putExtra("goods_id", mGoods_id);
                                                startActivity(intent);
                                            }
                                        });
                                        mCommodityDetails2Adapter.setOnClicklistenerFour(new CommodityDetails2Adapter.OnClicklistenerFour() {
                                            @Override
                                            public void ClicklistenerFour(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityDetailsShopActivity.class);
                                                // Reads mStore_info at tap time, so it uses the
                                                // store of the latest first-shape reply.
                                                intent.putExtra("store_id", mStore_info.getStore_id());
                                                startActivity(intent);
                                            }
                                        });

                                    } else {//解析datas
                                        String datas = object.getString("datas");
                                        CommodityDetails2Bean commodityDetails2Bean = new Gson().fromJson(datas, CommodityDetails2Bean.class);
                                        List<CommodityDetails2Bean.ImageListBean> image_list = commodityDetails2Bean.getImage_list();
                                        // Unlike the first shape, spec here may be missing or
                                        // empty; then mChild1 keeps its previous value.
                                        if (commodityDetails2Bean.getSpec() != null && commodityDetails2Bean.getSpec().size() > 0) {
                                            mChild1 = commodityDetails2Bean.getSpec().get(0).getChild();
                                        }
                                        mGoods_content2 = commodityDetails2Bean.getGoods_content();
                                        mStore_info2 = commodityDetails2Bean.getStore_info();
                                        // Nulling the first-shape fields makes popChild,
                                        // popcontent and the store buttons fall through to the
                                        // second-shape fields.
                                        mChild = null;
                                        mGoods_content = null;
                                        mStore_info = null;
                                        // Taken from the second shape's goods content, so the
                                        // evaluation and particulars screens follow whichever
                                        // shape loaded last.
                                        mGoods_id = commodityDetails2Bean.getGoods_content().getGoods_id();
                                        //备注：获取图片并加载到XBanner
                                        mSpec_image.clear();
                                        for (int i = 0; i < image_list.size(); i++) {
                                            mSpec_image.add(image_list.get(i).get_mid());
                                        }
                                        mBanner.setData(mSpec_image, null);
                                        mBanner.setmAdapter(new XBanner.XBannerAdapter() {
                                            @Override
                                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                                Glide.with(CommodityDetailsActivity.this).load(mSpec_image.get(position)).into((ImageView) view);
                                            }
                                        });
                                        // Same wiring as the first shape, but through
                                        // CommodityDetails3Adapter and the second-shape store
                                        // info.
                                        mCommodityDetails3Adapter = new CommodityDetails3Adapter(commodityDetails2Bean);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommodityDetailsActivity.this, LinearLayoutManager.VERTICAL, false) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                //禁止RecyclerView滑动
                                                return false;
                                            }
                                        };
                                        mRv.setLayoutManager(linearLayoutManager);
                                        mRv.setAdapter(mCommodityDetails3Adapter);
                                        mCommodityDetails3Adapter.setOnClicklistener(new CommodityDetails3Adapter.OnClicklistener() {
                                            @Override
                                            public void Clicklistener(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, SelectAreaActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        mCommodityDetails3Adapter.setOnClicklistenerTwo(new CommodityDetails3Adapter.OnClicklistenerTwo() {
                                            @Override
                                            public void ClicklistenerTwo(int pos) {
                                                initPopupWindow();
                                            }
                                        });
                                        mCommodityDetails3Adapter.setOnClicklistenerShree(new CommodityDetails3Adapter.OnClicklistenerShree() {
                                            @Override
                                            public void ClicklistenerShree(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityEvaluateActivity.class);
                                                intent.putExtra("goods_id", mGoods_id);
                                                startActivity(intent);
                                            }
                                        });
                                        mCommodityDetails3Adapter.setOnClicklistenerFour(new CommodityDetails3Adapter.OnClicklistenerFour() {
                                            @Override
                                            public void ClicklistenerFour(int pos) {
                                                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityDetailsShopActivity.class);
                                                // Reads mStore_info2, the store of the latest
                                                // second-shape reply.
                                                intent.putExtra("store_id", mStore_info2.getStore_id());
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                    // When this reply follows a spec pick made inside the open
                                    // popup, refreshing its name, price, stock and spec grid here
                                    // shows the newly selected spec's data.
                                    if (mPopWindow != null && mPopWindow.isShowing()) {
                                        popcontent();
                                        popChild();
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse and read failures are only printed; the screen keeps
                                // whatever it showed before.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            // Failures of the detail request are only logged; no message reaches
                            // the user.
                            Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });

        } catch (Exception e) {
            // Catches anything thrown synchronously while building or subscribing the request and
            // writes it to the log and to MedexHelperError.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    /**
     * Second copy of the product picture in the popup; it is the view AddCartAnimation moves
     * toward the popup's cart button, while mCommodity_img stays in place.
     */
    private ImageView mCommodity_img2;

    /*
     **备注：创建PopupWindow
     */
    private void initPopupWindow() {
        // Before the first detail reply neither content object exists, so taps on the purchase,
        // add-to-cart or spec row do nothing yet.
        if (mGoods_content == null && mGoods_content2 == null) {
            return;
        }
        //获取自定义布局文件commodity_pop.xml的视图
        View customView = LayoutInflater.from(this).inflate(R.layout.commodity_pop, null, false);
        /**
         * 参数二：控件的宽
         * 参数三：控件的高
         * 参数四：获取焦点
         */
        //初始化视图
        mCommodity_img = customView.findViewById(R.id.commodity_img);
        // Each call inflates a fresh layout and rebinds these fields, so popcontent, popChild, the
        // badge refresh and the cart animation always work on the most recently opened popup.
        mCommodity_img2 = customView.findViewById(R.id.commodity_img2);
        mCommodity_name = customView.findViewById(R.id.commodity_name);
        mGoods_price = customView.findViewById(R.id.goods_price);
        mGoods_storage = customView.findViewById(R.id.goods_storage);
        mCommodity_num = customView.findViewById(R.id.commodity_num);
        TextView jian = customView.findViewById(R.id.jian);
        TextView jia = customView.findViewById(R.id.jia);
        Button kefu = customView.findViewById(R.id.kefu);
        Button baguette = customView.findViewById(R.id.baguette);
        mShopcart1 = customView.findViewById(R.id.shopcart);
        Button purchase = customView.findViewById(R.id.purchase);
        Button addshopcart = customView.findViewById(R.id.addshopcart);
        mShoppcharnum = customView.findViewById(R.id.shoppcharnum);
        mPoprv = customView.findViewById(R.id.poprv);
        // popcontent must run after the views above are bound; it writes the stock into
        // mGoods_storage, which the plus button later parses as its upper limit.
        popcontent();
        //图片
        if (!mSpec_image.isEmpty()) {
            // Both popup pictures use the banner's first image; with no images they keep whatever
            // the layout provides.
            Glide.with(this).load(mSpec_image.get(0)).into(mCommodity_img);
            Glide.with(this).load(mSpec_image.get(0)).into(mCommodity_img2);
        }
        // The counter shows the carried-over quantity, not 1, when the popup is opened again.
        mCommodity_num.setText(quantity + "");
        popChild();
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT sizes, so the popup spans the width and
        // is as tall as its content; true makes it focusable.
        mPopWindow = new PopupWindow(customView, -1, -2, true);
        mPopWindow.setTouchable(true);
        // Returning false from the interceptor lets every touch reach the popup's normal handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }

        });
        /***如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框 */
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.gray));
        mPopWindow.setBackgroundDrawable(colorDrawable);
        //设置好参数之后再show
        mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Shown at the bottom of the window through mRelayout; bgAlpha(0.5f) then dims the
        // activity window behind it until the dismiss listener restores full opacity.
        mPopWindow.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
        bgAlpha(0.5f);
        // Fills the popup's own cart badge, which is a different view from the page badge.
        initshoppcharnum2();
        /*
         **备注：数量加
         */
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cap is the stock text shown in the popup, e.g. stock "3" with quantity 3
                // leaves the counter at 3; that text has to parse as an integer.
                if (quantity < Integer.parseInt(mGoods_storage.getText().toString())) {
                    quantity++;
                    mCommodity_num.setText(quantity + "");
                }
            }
        });
        /*
         **备注：数量减
         */
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter never goes below 1.
                if (quantity > 1) {
                    quantity--;
                    mCommodity_num.setText(quantity + "");
                }
            }
        });
        /*
         **备注：客服
         */
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        /*
         **备注：购物车
         */
        mShopcart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommodityDetailsActivity.this, ShopCarActivity.class);
                startActivity(intent);
            }
        });
        /*
         **备注：店铺 跳转到店铺主页
         */
        baguette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommodityDetailsActivity.this, CommodityDetailsShopActivity.class);

                // Uses the store from whichever response shape is loaded. mStore_info takes
                // precedence while it is set.
                if (mStore_info == null) {
                    intent.putExtra("store_id", mStore_info2.getStore_id());
                } else {
                    intent.putExtra("store_id", mStore_info.getStore_id());
                }
                startActivity(intent);
            }
        });

        /*
         **备注：购买
         */
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> fieldMap = new HashMap<>();
                    fieldMap.put("key", mGetkey);
                    // cart_id joins the goods id and quantity with a bar, e.g. goods id 100 and
                    // quantity 2 give "100|2".
                    fieldMap.put("cart_id", mGood_id + "|" + quantity);

                    // The buy request returns the cart lines to confirm; on code 200 the order
                    // confirmation screen opens with them, otherwise the error text from datas is
                    // shown.
                    apiService.getBuy(fieldMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposables.add(d);
                                    Log.e("TAG", "onSubscribe: ");
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    Log.e("TAG", "onNext: value:" + responseBody.toString());
                                    try {
                                        //解析最外层
                                        JSONObject object = new JSONObject(responseBody.string());
                                        //code返回200  请求成功，返回数据
                                        if (object.getInt("code") == 200) {
                                            //解析datas
                                            String datas = object.getString("datas");
                                            BuyBean buyBean = new Gson().fromJson(datas, BuyBean.class);
                                            Intent intent = new Intent(CommodityDetailsActivity.this, ConfirmOrderActivity.class);
                                            // Only the first goods item of the first store_cart_list
                                            // entry is used. The response must contain at least
                                            // one goods item.
                                            intent.putExtra("storeId", buyBean.getStore_cart_list().values().iterator().next().getGoods_list().get(0).getStore_id());
                                            // The confirmation's cartId is rebuilt from the
                                            // reply's cart_id plus the local quantity in the same
                                            // bar form, and ifcart "0" is passed with it.
                                            intent.putExtra("cartId", buyBean.getStore_cart_list().values().iterator().next().getGoods_list().get(0).getCart_id() + "|" + quantity);
                                            intent.putExtra("ifcart", "0");
                                            startActivity(intent);
                                        } else {
                                            // A non-200 reply carries its error message inside
                                            // datas, read here through ChangePhoneBean.
                                            String datas = object.getString("datas");
                                            ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                            String error = changePhoneBean.getError();
                                            Toast.makeText(CommodityDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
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
                                        errorMsg = ((HttpException) e).getMessage();
                                    } else if (e instanceof SocketTimeoutException) {
                                        errorMsg = "服务器响应超时";
                                    }
                                    Log.e("饕餮", "onError: errorMsg:" + e.getMessage());
                                    // The toast uses the HTTP or timeout text when one was set,
                                    // and otherwise the exception's own message.
                                    Toast.makeText(CommodityDetailsActivity.this, errorMsg.isEmpty() ? String.valueOf(e.getMessage()) : errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                    Log.e("TAG", "onComplete: ");
                                }
                            });

                } catch (Exception e) {
                    // Catches anything thrown synchronously while building or subscribing the buy
                    // request and logs it.
                    Log.e("TAG", "loadData: " + e.toString());
                    MedexHelperError.WriteLog("TAG", e.toString());
                }

            }
        });

        /*
         **备注：加入购物车
         */
        addshopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Map<String, String> fieldMap = new HashMap<>();
                    fieldMap.put("goods_id", mGood_id);
                    fieldMap.put("key", mGetkey);
                    // Add-to-cart sends the quantity the popup counter shows.
                    fieldMap.put("quantity", quantity + "");

                    // On code 200 the fly-to-cart animation plays, and its end refreshes the popup
                    // badge; any other code shows the server's error text.
                    apiService.getaddchar(fieldMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposables.add(d);
                                    Log.e("TAG", "onSubscribe: ");
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    Log.e("TAG", "onNext: value:" + responseBody.toString());
                                    try {
                                        //解析最外层
                                        JSONObject object = new JSONObject(responseBody.string());
                                        //code返回200  请求成功，返回数据
                                        if (object.getInt("code") == 200) {
                                            AddCartAnimation();

                                        } else {
                                            String datas = object.getString("datas");
                                            ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                            String error = changePhoneBean.getError();
                                            Toast.makeText(CommodityDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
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
                                        errorMsg = ((HttpException) e).getMessage();
                                    } else if (e instanceof SocketTimeoutException) {
                                        errorMsg = "服务器响应超时";
                                    }
                                    Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                    // Falls back to a fixed add-to-cart failure text when the
                                    // error was neither an HTTP error nor a timeout.
                                    Toast.makeText(CommodityDetailsActivity.this, errorMsg.isEmpty() ? "加入购物车失败" : errorMsg, Toast.LENGTH_SHORT).show();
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
        /*
         **备注：购物车数量
         */
        mShoppcharnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup's badge opens the cart just like the popup's cart button.
                Intent intent = new Intent(CommodityDetailsActivity.this, ShopCarActivity.class);
                startActivity(intent);

            }
        });
        //设置PopupWindow的关闭事件
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity and reloads the page badge, whose count may be
                // stale after items were added from the popup.
                if (CommodityDetailsActivity.this != null) {
                    bgAlpha(1.0f);
                    initshoppcharnum();
                }
            }
        });

    }

    /**
     * Builds the spec grid for the open popup in five columns from whichever spec list the current
     * shape filled, and wires spec taps to switch the product.
     */
    private void popChild() {
        // mChild is set by the first response shape and cleared by the second, so this branch is
        // taken while a first-shape response is loaded.
        if (mChild != null) {

            mPopspecAdapter1 = new PopspecAdapter(mChild);
            mPoprv.setLayoutManager(new GridLayoutManager(this, 5));
            mPoprv.setAdapter(mPopspecAdapter1);
            mPopspecAdapter1.setOnClicklistener(new PopspecAdapter.OnClicklistener() {
                @Override
                public void Clicklistener(String id) {

                    JSONObject spec_list = null;
                    try {
                        // A spec tap sends an id that is looked up in datas.spec_list to find that
                        // spec's goods id; if the id is absent, getString throws before mGood_id
                        // changes, so the product stays as it was.
                        spec_list = mDatas.getJSONObject("spec_list");
                        String string = spec_list.getString(id);
                        mGood_id = string;
                        // logData is asynchronous, so the popcontent and popChild calls right
                        // after it still show the data held before this reload. The response
                        // handler fills the popup again once the new name, price and stock arrive.
                        logData();
                        popcontent();
                        popChild();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Used whenever mChild is null, that is after a second-shape reply; the tap handling
            // matches the branch above.
            mPopspecAdapter = new Popspec2Adapter(mChild1);
            mPoprv.setLayoutManager(new GridLayoutManager(this, 5));
            mPoprv.setAdapter(mPopspecAdapter);
            mPopspecAdapter.setOnClicklistener(new Popspec2Adapter.OnClicklistener() {
                @Override
                public void Clicklistener(String id) {

                    JSONObject spec_list = null;
                    try {
                        spec_list = mDatas.getJSONObject("spec_list");
                        String string = spec_list.getString(id);
                        mGood_id = string;
                        logData();
                        popcontent();
                        popChild();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * Writes name, price and stock into the popup views, which initPopupWindow must already have
     * bound.
     */
    private void popcontent() {
        // mGoods_content is set by the first response shape and cleared by the second, so while set
        // it takes precedence over mGoods_content2. At least one of the two must be set before the
        // popup opens.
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
    public void onClick(View view) {
        // Handles the page's bottom bar and header; purchase and addshopcart only open the popup,
        // and the actual requests are sent from the popup's own buttons.
        switch (view.getId()) {

            // The page's cart badge and the cart button both open ShopCarActivity.
            case R.id.shoppcharnum:
                Intent intent1 = new Intent(CommodityDetailsActivity.this, ShopCarActivity.class);
                startActivity(intent1);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.back2:
                finish();
                break;
            case R.id.purchase:
                initPopupWindow();
                break;
            case R.id.addshopcart:
                initPopupWindow();
                break;
            case R.id.shopcart:
                Intent intent = new Intent(CommodityDetailsActivity.this, ShopCarActivity.class);
                startActivity(intent);
                break;
            case R.id.baguette:
                // Before any detail reply both store fields are null, so the tap is ignored.
                if (mStore_info == null && mStore_info2 == null) {
                    break;
                }
                Intent intent2 = new Intent(CommodityDetailsActivity.this, CommodityDetailsShopActivity.class);
                if (mStore_info == null) {
                    intent2.putExtra("store_id", mStore_info2.getStore_id());
                } else {
                    intent2.putExtra("store_id", mStore_info.getStore_id());
                }
                startActivity(intent2);
                break;
            case R.id.pingjia:
                Intent intent3 = new Intent(CommodityDetailsActivity.this, CommodityEvaluateActivity.class);
                intent3.putExtra("goods_id", mGoods_id);
                startActivity(intent3);
                // overridePendingTransition(0, 0) right after startActivity switches to
                // evaluations and particulars without a transition animation.
                overridePendingTransition(0, 0);
                break;
            case R.id.xiangqing:
                Intent intent4 = new Intent(CommodityDetailsActivity.this, CommodityParticularsActivity.class);
                intent4.putExtra("goods_id", mGoods_id);
                startActivity(intent4);
                overridePendingTransition(0, 0);
                break;
        }
    }


    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Up to 200 pixels of scroll the title bar stays hidden whether scrolling up or down, and
        // past 200 it shows, e.g. y 150 hides it and y 250 shows it; when y equals oldy inside
        // that range neither inner branch matches and visibility is left unchanged.
        if (y <= 0) {   //未滑动时隐藏标题栏
            mRl.setVisibility(View.INVISIBLE);
        } else if (y > 0 && y <= 200) { //滑动距离不超过200时隐藏标题栏
            if (oldy < y) {
                mRl.setVisibility(View.INVISIBLE);
            } else if (oldy > y && y <= 200) {
                mRl.setVisibility(View.INVISIBLE);
            }
        } else {    //滑动超过200后显示标题栏
            mRl.setVisibility(View.VISIBLE);
        }
    }

    private void bgAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, 0.5 to dim it while the popup is up and 1.0
        // to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the exit transition after super.finish applies to every path that finishes this
        // activity, including both back buttons.
        overridePendingTransition(0, 0);
    }

    /**
     * Flies the popup's second product picture toward the popup's cart button: it fades in over
     * 280 ms and shrinks to a tenth about its centre over 300 ms, then from 300 ms moves for 700
     * ms, linearly in x and accelerating in y, so the path curves instead of running straight, for
     * 1000 ms in total.
     */
    private void AddCartAnimation() {
        // getLocationInWindow 这个不包含标题栏的高度
        // getLocationOnScreen 获取在当前屏幕的绝对位置 这个包含标题栏的高度
        // 动画开始位置(窗口位置)获取
        int[] start_location = new int[2];
        mCommodity_img.getLocationInWindow(start_location);
        // 动画结束位置(窗口位置)获取
        int[] end_location = new int[2];
        // Both points are window coordinates, so only their difference matters, e.g. start (100,
        // 900) and end (600, 1500) give a move of 500 right and 600 down.
        mShopcart1.getLocationInWindow(end_location);
        // 开始/结束 坐标点
        float startX = start_location[0];
        float startY = start_location[1];
        float endX = end_location[0];
        float endY = end_location[1];
        // 透明度变化动画
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(280);
        // 比例变化动画(从1.0->0.1)
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(300);
        // 位移变化动画
        TranslateAnimation translateXAnim = new TranslateAnimation(0,
                (endX - startX), 0, 0);
        translateXAnim.setStartOffset(300);
        translateXAnim.setDuration(700);
        translateXAnim.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateYAnim = new TranslateAnimation(0, 0, 0,
                (endY - startY));
        translateYAnim.setStartOffset(300);
        translateYAnim.setDuration(700);
        translateYAnim.setInterpolator(new AccelerateInterpolator());
        // 组合动画
        final AnimationSet animSet = new AnimationSet(false);
        // 添加动画
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(translateXAnim);
        animSet.addAnimation(translateYAnim);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCommodity_img2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 结束掉当前动画,并且清除动画
                mCommodity_img2.setVisibility(View.INVISIBLE);
                mCommodity_img2.clearAnimation();
                animSet.cancel();
                animation.cancel();
                // Reloading the popup badge only after the flight ends makes the new count appear
                // when the picture reaches the cart.
                initshoppcharnum2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // With fill-after off the picture does not stay at its end position once the set finishes.
        animSet.setFillAfter(false);
        mCommodity_img2.startAnimation(animSet);

    }

    /**
     * Fetches the cart count for the page badge; a count above 0 is shown as its number, e.g. 3
     * shows "3", and 0 hides the badge with GONE so it takes no space.
     */
    private void initshoppcharnum() {
        try {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("key", mGetkey);

            apiService.getcharnum(fieldMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("TAG", "onNext: value:" + responseBody.toString());
                            try {
                                //解析最外层
                                JSONObject object = new JSONObject(responseBody.string());
                                //code返回200  请求成功，返回数据
                                if (object.getInt("code") == 200) {
                                    //解析datas
                                    String datas = object.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);

                                    int cart_count = changePhoneBean.getCart_count();
                                    if (cart_count > 0) {
                                        mShoppcharnum2.setText(cart_count + "");
                                        mShoppcharnum2.setVisibility(View.VISIBLE);
                                    } else {
                                        mShoppcharnum2.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A non-200 reply shows the server's error text from datas.
                                    String datas = object.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                    String error = changePhoneBean.getError();
                                    Toast.makeText(CommodityDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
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
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            // Failures are only logged and leave the badge as it was.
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
     * Same request as initshoppcharnum, but writes the count into the popup's badge, so it must
     * only run while a popup's views are bound.
     */
    private void initshoppcharnum2() {
        try {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("key", mGetkey);

            apiService.getcharnum(fieldMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("TAG", "onNext: value:" + responseBody.toString());
                            try {
                                //解析最外层
                                JSONObject object = new JSONObject(responseBody.string());
                                //code返回200  请求成功，返回数据
                                if (object.getInt("code") == 200) {
                                    //解析datas
                                    String datas = object.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);

                                    int cart_count = changePhoneBean.getCart_count();
                                    if (cart_count > 0) {
                                        mShoppcharnum.setText(cart_count + "");
                                        mShoppcharnum.setVisibility(View.VISIBLE);
                                    } else {
                                        mShoppcharnum.setVisibility(View.GONE);
                                    }
                                } else {
                                    String datas = object.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                    String error = changePhoneBean.getError();
                                    Toast.makeText(CommodityDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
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

        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

}
