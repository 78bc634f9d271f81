/*
 * Builds a shopping home screen: the first onCreateView inflates the layout, wires six image tiles
 * and the search bar, and starts one fetch of the main data through Retrofit and RxJava. loadData
 * parses that response by the position of each entry in its index list and feeds four sections:
 * the top banner, two groups of image tiles, a discount banner with a per-page countdown, and a
 * two-column goods grid, which is refreshed through mHandler. The countdowns share the time0 to
 * time3 fields, the isContiunte flags and four self-reposting runnables on mHandler. onPause and
 * hiding tear these down, and onResume after a pause, or showing the fragment again, calls
 * loadData to rebuild them. Permission results and the update check talk to each other only
 * through static flags on MyApplication.
 */
package com.example.superoutlet.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.banner.CustomBanner;
import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Adpter.MainChioceAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Bean.MainDatasBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Tools.UpdateManager;
import com.example.superoutlet.Ui.GridViewInScrollView;
import com.example.superoutlet.Ui.MainChoiceScrollview;
import com.example.superoutlet.Ui.MyUICheckUpdateCallback;
import com.example.superoutlet.Utils.TimeUtils;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * The fragment is its own click listener and scroll listener, so one onClick serves all six tiles
 * and the search bar, and onScrollChanged sees every scroll of the main scroll view.
 */
public class MainChoiceFragment2 extends BaseFragment implements MainChoiceScrollview.ScrollViewListener, View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Each tile opens the product list page in LoadWebViewActivity under the "url" extra, with
        // the tile's keyword appended. The keywords are filled only by initImageView0 and
        // initImageView2 after loadData succeeds; until then they are null, and string
        // concatenation writes a null as the text "null".
        switch (v.getId()){
            // img1, img2 and img3 take their keywords from the home0 entry; img11, img22 and img33
            // take theirs from the home2 entry.
            case R.id.img1:
                String keyworld1=square_data0;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld1);
                break;
            case R.id.img2:
                String keyworld2=rectangle1_data0;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld2);
                break;
            case R.id.img3:
                String keyworld3=rectangle2_data0;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld3);
                break;
            case R.id.img11:
                String keyworld11=square_data2;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld11);
                break;
            case R.id.img22:
                String keyworld22=rectangle1_data2;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld22);
                break;
            case R.id.img33:
                String keyworld33=rectangle2_data2;
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_list.html?keyword="+keyworld33);
                break;
            // The search bar does not open a page itself; it passes choice 2 to
            // ActMains.performClickChoice.
            case R.id.lly_search:
                ActMains.performClickChoice(2);
                break;
        }
    }

    /**
     * Shows the floating search bar only after the view has scrolled past height, the top banner's
     * measured height. For example, with height 538: y 600 shows it, while y 0 or y 300 hides it.
     * In the middle range it is hidden while scrolling down and while scrolling up, and it is left
     * unchanged only when oldy equals y.
     */
    @Override
    public void onScrollChanged(MainChoiceScrollview scrollView, int x, int y, int oldx, int oldy) {
        // Logs every scroll event with the new and old offsets.
        Log.e(TAG, "onScrollChanged: "+x+"---"+y+"---"+oldx+"---"+oldy);
        if (y<=0) {
            llySearch.setVisibility(View.INVISIBLE);
        } else if (y > 0 && y <= height) {
                            if (oldy<y){
                                llySearch.setVisibility(View.INVISIBLE);
                            }else if (oldy>y){
                                if (y <= height) {
                                    llySearch.setVisibility(View.INVISIBLE);
                                }
                            }

        } else {
            llySearch.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Adapter for the goods grid; it is created in initData and gets its rows only from the
     * REFESH_VIEW message.
     */
    MainChioceAdapter mainChioceAdapter;

    ImageView img1, img2, img3, img11, img22, img33;
    /**
     * Tile keywords: the _data0 fields come from the home0 entry and the _data2 fields from the
     * home2 entry, and onClick reads them.
     */
    private String square_data0, square_data2;
    private String rectangle1_data0, rectangle1_data2;
    private String rectangle2_data0, rectangle2_data2;

    /**
     * The inflated root is cached, so a later onCreateView returns the same view with its state,
     * and init and initData run once per fragment instance.
     */
    private View view;
    String TAG = "MainChoiceFragment2";
    /**
     * One RequestOptions object is shared by every Glide load in this class. The banner page
     * creators set its placeholder and error image on it, so later loads through the same object
     * use those images as well.
     */
    private RequestOptions options = new RequestOptions();

    private LinearLayout llySearch;
    private MainChoiceScrollview scrollview;
    private CustomBanner mBannerAdv;
    private GridViewInScrollView mGridView;
    private LinearLayout llDiscount;
    private LinearLayout llZXSJ;
    private CustomBanner mBannerDiscount;
    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, for example after the fragment returns from the back stack,
        // the existing tree is reused and no second fetch is started here.
        if (view != null){
            return view;
        }
        // While MyApplication.isCheck is set, the application's helper is asked to handle the
        // external storage permission before the layout is built.
        if (MyApplication.isCheck)
            MyApplication.isGrantExternalRW(getActivity());
        view = inflater.inflate(R.layout.fragment_main, container, false);
        llySearch = view.findViewById(R.id.lly_search);
        scrollview = (MainChoiceScrollview) view.findViewById(R.id.scroll);
        mBannerAdv = view.findViewById(R.id.banner_adv);
        llDiscount = view.findViewById(R.id.ll_discount);
        mBannerDiscount = view.findViewById(R.id.banner_discount);
        llZXSJ = (LinearLayout) view.findViewById(R.id.ll_zxsj);
        mGridView = (GridViewInScrollView) view.findViewById(R.id.gv);

        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);
        img11 = (ImageView) view.findViewById(R.id.img11);
        img22 = (ImageView) view.findViewById(R.id.img22);
        img33 = (ImageView) view.findViewById(R.id.img33);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img11.setOnClickListener(this);
        img22.setOnClickListener(this);
        img33.setOnClickListener(this);
        // Registers for scroll callbacks so the search bar can follow the scroll offset.
        scrollview.setScrollViewListener(this);
        llySearch.setOnClickListener(this);
        // init adjusts the permission flags first. initData then creates the network service and
        // adapter and starts the first loadData.
        init();
        initData();
        return view;
    }

    private void init() {
        // INTERNET is checked on M and later. While it is reported as not granted, the storage
        // check inside only logs. Otherwise, and always on older releases, the flags are set so
        // that the permission check stops, the update check runs and no toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("WRITE_EXTERNAL_STORAGE", "未授权");
            }
        } else {
            MyApplication.isCheck = false;
            MyApplication.isCheckedUpDate = true;
            MyApplication.isToast = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The update check runs on every start while MyApplication.isCheckedUpDate is true, which
        // init or a granted permission result sets.
        if (MyApplication.isCheckedUpDate) {
            checkUpdate();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A pause stopped the countdowns and the discount banner. As when the fragment is shown
        // again, the data is reloaded, which rebuilds the banners and restarts the timers.
        if (mPaused && !isHidden()) {
            loadData();
        }
        // Cleared after each resume, so only a resume that follows onPause reloads the data.
        mPaused = false;
    }
    /**
     * Set by onPause and read and cleared by onResume.
     */
    private boolean mPaused;
    /**
     * The same value 111 is written as a literal in openAppDetails; the two must stay equal for
     * onRequestPermissionsResult to match the request.
     */
    int PERMISSIONS_CODE = 111;
    private void checkUpdate() {
        // The UpdateManager check runs only while MyApplication.isLoading is true, and a new
        // manager is created for each call.
        if (MyApplication.isLoading) {
            UpdateManager updateManager = new UpdateManager(getContext());
            updateManager.checkUpdate();
        }
    }

    /**
     * Goods shown in the grid. loadData replaces this reference with the parsed list, and
     * REFESH_VIEW copies it into the adapter.
     */
    private List<MainDatasBean.IndexBean.GoodsBean.ItemBeanXX> data;
    /**
     * getDiff parses the strings from TimeUtils.stampToDate with this pattern, so both must use
     * the same date layout.
     */
    private SimpleDateFormat format;
    private Retrofit retrofit;
    private ApiService apiService;

    /**
     * These fields must be set before loadData runs: loadData needs apiService, and the handler's
     * REFESH_VIEW needs mainChioceAdapter and data.
     */
    private void initData() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        data = new ArrayList<>();
        mainChioceAdapter = new MainChioceAdapter(getContext());
        mGridView.setAdapter(mainChioceAdapter);
        mGridView.setNumColumns(2);

        loadData();
    }


    /**
     * Hiding performs the same teardown as onPause: tickers are removed, the discount banner stops
     * and the start flags are reset. Showing the fragment again reloads everything, which rebuilds
     * both banners and starts fresh countdowns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " );
        if (hidden) {
            // Scrolling to y 1 keeps the offset inside the banner range, so onScrollChanged hides
            // the search bar.
            scrollview.smoothScrollTo(0, 1);
            time1=null;
            time0=null;
            runnable0=null;
            runnable1=null;
            runnable2=null;
            runnable3=null;
            mBannerDiscount.stopTurning();
            isContiunte0=true;
            isContiunte1=true;
            isContiunte2=true;
            isContiunte3=true;
            // A null token removes every pending runnable and message on mHandler, including the
            // four tickers and any REFESH_VIEW that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }else {
            loadData();
        }
    }

    /**
     * Builds the top banner with one page per image URL. It turns every 3600 ms with a 500 ms
     * slide, and clicks on its pages do nothing.
     */
    private void initAdvViewPager(ArrayList<String> imglist) {
        mBannerAdv.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                // Each page is inflated without a parent, and its image is bound later in
                // updateUI.
                View view = LayoutInflater.from(context).inflate(R.layout
                        .item_mainchioce_adv, null);
                // This changes the shared options object, so the placeholder applies to every
                // later Glide load in the class.
                options.placeholder(R.mipmap.pos).error(R.mipmap.pos);
                return view;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void updateUI(Context context, View view, int position, String bean) {
                ImageView imageView = view.findViewById(R.id.img_adv);
                Glide.with(context)
                        .load(bean)
                        .apply(options)
                        .into(imageView);
            }
        }, imglist);

        mBannerAdv.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int position, String bean) {
            }
        });
        mBannerAdv.startTurning(3600);
        mBannerAdv.setScrollDuration(500);

        // The banner height measured at this moment replaces the 538 default as the scroll
        // threshold for the search bar. If the banner has not been measured yet, this value is 0.
        int h = mBannerAdv.getMeasuredHeight();
        height = h;
    }

    /**
     * Scroll threshold in pixels for showing the search bar; 538 is used until initAdvViewPager
     * measures the banner.
     */
    private int height = 538;

    /**
     * Binds each discount item to a page showing its name, price and discounted price. Positions 0
     * to 3 also get a countdown, started the first time the page is bound while its isContiunte
     * flag is true. Clearing the flag keeps rebinds of the same page from starting a second
     * ticker. Pages past position 3 show no countdown.
     */
    public void initDiscountViewPager(List<MainDatasBean.IndexBean.Goods1Bean.ItemBeanX> imglist) {

        mBannerDiscount.setPages(new CustomBanner.ViewCreator<MainDatasBean.IndexBean.Goods1Bean.ItemBeanX>() {
            @Override
            public View createView(Context context, int position) {
                Log.e(TAG, "createView: position:" + position);

                options.placeholder(R.mipmap.pos).error(R.mipmap.pos);
                return LayoutInflater.from(getContext()).inflate(R.layout.item_mainchioce_discount, null);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void updateUI(Context context, View view, final int position, MainDatasBean.IndexBean.Goods1Bean.ItemBeanX bean) {
                Log.e(TAG, "updateUI: position:" + position);
                ImageView imageView = view.findViewById(R.id.img);
                TextView txt_name = view.findViewById(R.id.txt_name);
                TextView stxt_price = view.findViewById(R.id.txt_price);
                TextView stxt_discount_price = view.findViewById(R.id.txt_xianshi_price);
                Glide.with(context)
                        .load(bean.getGoods_image())
                        .apply(options)
                        .into(imageView);
                // An empty or null name shows as blank text. An empty price shows only the
                // currency sign, because the sign is added outside the check.
                txt_name.setText(!TextUtils.isEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "");
                stxt_price.setText("￥" + (!TextUtils.isEmpty(bean.getGoods_price())
                        ? bean.getGoods_price() : ""));
                stxt_discount_price.setText("￥" + (!TextUtils.isEmpty(bean.getXianshi_price())
                        ? bean.getXianshi_price() : ""));
                TextView txt_day = view.findViewById(R.id.txt_day);
                TextView txt_hour = view.findViewById(R.id.txt_hour);
                TextView txt_min = view.findViewById(R.id.txt_min);
                TextView txt_sec = view.findViewById(R.id.txt_sec);
                // Each position owns one time field and one runnable, so the pages count down on
                // their own. The position == n tests repeat the case label and never change the
                // outcome.
                switch (position) {
                    case 0:
                        if (isContiunte0 && position == 0) {
                            time0 = getDiff(bean);
                            Log.e(TAG, "updateUI: time0:" + String.valueOf(time0));
                            showTime(txt_sec, txt_min, txt_hour, txt_day, position);
                            isContiunte0 = false;
                        }
                        break;
                    case 1:
                        // When loadData padded a single item, page 1 is the empty filler bean, so
                        // it gets no countdown.
                        if (isContiunte1 && position == 1 && !isOneViewPage) {
                            time1 = getDiff(bean);
                            Log.e(TAG, "updateUI: time1:" + String.valueOf(time1));
                            showTime(txt_sec, txt_min, txt_hour, txt_day, position);
                            isContiunte1 = false;
                        }
                        break;
                    case 2:
                        if (isContiunte2 && position == 2) {
                            time2 = getDiff(bean);
                            Log.e(TAG, "updateUI: time2:" + String.valueOf(time2));
                            showTime(txt_sec, txt_min, txt_hour, txt_day, position);
                            isContiunte2 = false;
                        }
                        break;
                    case 3:
                        if (isContiunte3 && position == 3) {
                            time3 = getDiff(bean);
                            Log.e(TAG, "updateUI: time3:" + String.valueOf(time3));
                            showTime(txt_sec, txt_min, txt_hour, txt_day, position);
                            isContiunte3 = false;
                        }
                        break;
                }

            }
        }, imglist);

        // Tapping a discount page opens its product detail page in LoadWebViewActivity, using the
        // item's goods_id.
        mBannerDiscount.setOnPageClickListener(new CustomBanner.OnPageClickListener<MainDatasBean.IndexBean.Goods1Bean.ItemBeanX>() {
            @Override
            public void onPageClick(int position, MainDatasBean.IndexBean.Goods1Bean.ItemBeanX bean) {
                transfer(LoadWebViewActivity.class, "url", "https://shop.example/mobile/html/product_detail.html?goods_id=" + bean.getGoods_id());
            }
        });

        // The banner turns only when it has more than one real item. One item padded to two gives
        // a size of 2, but isOneViewPage keeps it still.
        if (imglist.size() > 1 && !isOneViewPage) {
            mBannerDiscount.startTurning(3000);
            mBannerDiscount.setScrollDuration(500);
        }
    }

    // Splits the remaining milliseconds into days, hours, minutes and seconds, then counts the matching timer down by one second
    private int[] getDJS(Long diff, int i) {
        // Worked example: a diff of 90061000 ms gives days 90061000/86400000 = 1, hours 25 − 24 =
        // 1, minutes 1501 − 1440 − 60 = 1 and seconds 90061 − 86400 − 3600 − 60 = 1, so the array
        // is {1, 1, 1, 1}. The products 1000*60*60*24 and smaller fit in an int, and diff is a
        // Long, so each division is done in long arithmetic.
        int[] str = new int[4];
        // A sale that ends while it is shown stays at zero, as getDiff gives for one that had ended.
        if (diff < 0) {
            diff = 0L;
        }

        int days = (int) (diff / (1000 * 60 * 60 * 24));
        int hours = (int) (diff / (1000 * 60 * 60) - days * 24);
        int minutes = (int) (diff / (1000 * 60) - days * 24 * 60 - hours * 60);
        int second = (int) (diff / (1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);


        // The split above uses the value passed in, so each tick shows the current field and then
        // lowers the stored field by 1000 for the next tick. Only the displayed value is held at
        // zero; the stored field itself keeps falling.
        switch (i) {
            case 0:
                time0 = time0 - 1000;
                break;
            case 1:
                time1 = time1 - 1000;
                break;
            case 2:
                time2 = time2 - 1000;
                break;
            case 3:
                time3 = time3 - 1000;
                break;

        }


        str[0] = days;
        str[1] = hours;
        str[2] = minutes;
        str[3] = second;
        return str;
    }

    /**
     * true means the page's countdown has not been started. updateUI sets it to false when it
     * starts the ticker, and onPause and hiding set it back to true.
     */
    boolean isContiunte0 = true;
    boolean isContiunte1 = true;
    boolean isContiunte2 = true;
    boolean isContiunte3 = true;
    /**
     * Set by loadData when the response has only one discount item and a filler page was added.
     */
    private boolean isOneViewPage = false;
   /**
    * Milliseconds left for discount pages 0 to 3. getDiff sets them, and getDJS lowers them by
    * 1000 on each tick.
    */
   private Long time0;
   private Long time1;
   private Long time2;
   private Long time3;
    /**
     * Holds the unclamped result of the latest getDiff call, which can be negative.
     */
    Long diff;
    /**
     * Reads the item's start and end time strings as numbers, where an empty string becomes 0 and
     * non-digit text throws NumberFormatException. Each number is turned into a date string with
     * TimeUtils.stampToDate and parsed back with format. The result is the end time minus the
     * current clock.
     */
    private Long getDiff(MainDatasBean.IndexBean.Goods1Bean.ItemBeanX itemBeanX) {

        Long start_time = Long.parseLong(!TextUtils.isEmpty(itemBeanX.getStart_time()) ? itemBeanX.getStart_time() : "0");
        Long end_time = Long.parseLong(!TextUtils.isEmpty(itemBeanX.getEnd_time()) ? itemBeanX.getEnd_time() : "0");
        String stime = TimeUtils.stampToDate(start_time);
        String etime = TimeUtils.stampToDate(end_time);
        //开始日期
        Date startDate = null;
        Date endDate = null;
        try {
            //结束日期
            endDate = format.parse(etime);
            //开始日期
            startDate = format.parse(stime);
        } catch (ParseException e) {
            // A parse failure is only printed, and the date that failed stays null.
            e.printStackTrace();
        }

        // The countdown is the time left: end time minus now.
        diff = endDate.getTime() - System.currentTimeMillis();

        // A sale that has ended is clamped to 0.
        return diff >= 0 ? diff : 0L;
    }

    /**
     * One ticker per countdown page. Setting a field to null does not cancel a runnable already
     * posted; removeCallbacksAndMessages on mHandler does.
     */
    Runnable runnable0;
    Runnable runnable1;
    Runnable runnable2;
    Runnable runnable3;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // A response with code 0 is sent here and nothing further happens; REFESH_DISCOUNT
                // has no effect either.
                case LOADERROR:

                    break;
                case REFESH_VIEW:
                    // Replaces the grid contents with the list parsed by loadData, then scrolls to
                    // y 1 so the search bar is hidden.
                    mainChioceAdapter.clearListData();
                    mainChioceAdapter.addListData(data);
                    mainChioceAdapter.notifyDataSetChanged();
                    scrollview.smoothScrollTo(0, 1);
                    break;
                case REFESH_DISCOUNT:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for mHandler. Only LOADERROR is public.
     */
    private static final int REFESH_VIEW = 9966;
    private static final int REFESH_DISCOUNT = 9977;
    public static final int LOADERROR = 11;
    /**
     * Creates the ticker for one discount page. Its first run is one second after this call, so
     * the day, hour, minute and second views keep their earlier text until then. Each run updates
     * the views through runOnUiThread and then reposts itself one second later. The time field is
     * read on each tick rather than captured, so a new getDiff value takes effect on the next
     * tick.
     */
    private void showTime(final TextView txt_sec, final TextView txt_min, final TextView txt_hour,
                          final TextView txt_day, int position) {

        Random seed = new Random();
        if (position == 0) {
            runnable0 = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int[] str = new int[4];
                            // getDJS returns the split for the current time0 and lowers time0 by
                            // one second.
                            str = getDJS(time0, 0);

                            int iRandom = (int)(Math.random() * 10) + 1;
                            Log.e(TAG, "run: iRandom:"+iRandom+"  djs[3]="+str[3] );
                            txt_day.setText("" + str[0]);
                            txt_hour.setText("" + str[1]);
                            txt_min.setText("" + str[2]);
                            txt_sec.setText("" + str[3]);



                        }
                    });

                    // This reposts whatever runnable0 holds at that moment, so the chain follows
                    // the field rather than this object.
                    mHandler.postDelayed(runnable0, 1000);
                }
            };
            mHandler.postDelayed(runnable0, 1000);
        } else if (position == 1) {
            // The same pattern as position 0, driving time1 and the views of page 1.
            runnable1 = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            int iRandom = (int)(Math.random() * 10) + 1;

                            int[] str = new int[4];
                            str = getDJS(time1, 1);

                            txt_day.setText("" + str[0]);
                            txt_hour.setText("" + str[1]);
                            txt_min.setText("" + str[2]);
                            txt_sec.setText("" + str[3]);




                        }
                    });

                    mHandler.postDelayed(runnable1, 1000);
                }
            };
            mHandler.postDelayed(runnable1, 1000);
        } else if (position == 2) {
            // The same pattern, driving time2 and the views of page 2.
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int[] str = new int[4];
                            str = getDJS(time2, 2);

                            txt_day.setText("" + str[0]);
                            txt_hour.setText("" + str[1]);
                            txt_min.setText("" + str[2]);
                            txt_sec.setText("" + str[3]);

                        }
                    });

                    mHandler.postDelayed(runnable2, 1000);
                }
            };
            mHandler.postDelayed(runnable2, 1000);
        } else {
            // Any position other than 0, 1 or 2 lands here. updateUI calls this only for position
            // 3, so this branch drives time3.
            runnable3 = new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int[] str = new int[4];
                            str = getDJS(time3, 3);

                            txt_day.setText("" + str[0]);
                            txt_hour.setText("" + str[1]);
                            txt_min.setText("" + str[2]);
                            txt_sec.setText("" + str[3]);

                        }
                    });

                    mHandler.postDelayed(runnable3, 1000);
                }
            };
            mHandler.postDelayed(runnable3, 1000);
        }
    }

    /**
     * Stops the discount banner and every ticker, and resets the start flags so the next bind of
     * each page starts a new countdown. It also marks the pause so onResume reloads the data.
     */
    @Override
    public void onPause() {
        super.onPause();
        time1=null;
        time0=null;
        runnable0=null;
        runnable1=null;
        runnable2=null;
        runnable3=null;
        mBannerDiscount.stopTurning();
        isContiunte0=true;
        isContiunte1=true;
        isContiunte2=true;
        isContiunte3=true;
        mHandler.removeCallbacksAndMessages(null);
        mPaused = true;
    }

    /**
     * Fetches the main data on the io scheduler and handles it on the main thread. The "datas"
     * text has its first "home2" key renamed to "home0" and is parsed with Gson. The entries are
     * then read by index: with 7 entries, [0] is the banner, [2] and [3] are the tile groups, [5]
     * is the discount list and [6] is the goods. With any other count, every index after [0] moves
     * down by one.
     */
    private void loadData() {

        try {
            apiService.getMainData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e(TAG, "onNext: value:");
                            if (value == null) {
                                Log.e(TAG, "onNext: " + value);
                                return;
                            }
                            try {

                                JSONObject mainData = new JSONObject(value.string());
                                // A response whose code is 0 is sent as LOADERROR, and no section
                                // on the screen is updated.
                                if (mainData.getInt("code") == 0) {

                                    mHandler.sendEmptyMessage(LOADERROR);

                                } else {
                                    String datas;
                                    ArrayList<String> imglist = new ArrayList<>();
                                    datas = mainData.getString("datas");
                                    datas = datas.replaceFirst("home2", "home0");
                                    Log.e(TAG, "onNext: datas=" + datas);
                                    MainDatasBean mainDatasBean = new GsonBuilder().serializeNulls().create().fromJson(datas, MainDatasBean.class);
                                    List<MainDatasBean.IndexBean> indexBeans = mainDatasBean.getIndex();
                                    MainDatasBean.IndexBean.ShowListBean show_list = indexBeans.get(0).getShow_list();
                                    // Each top banner image URL is trimmed before use.
                                    int size = show_list.getItem().size();
                                    imglist.clear();
                                    for (int i = 0; i < size; i++) {
                                        imglist.add(show_list.getItem().get(i).getImage().trim());
                                    }
                                    initAdvViewPager(imglist);//顶部轮播

                                    MainDatasBean.IndexBean.Home7Bean home7Bean;
                                    if (indexBeans.size() == 7) {
                                        home7Bean = indexBeans.get(1).getHome7();
                                    }
                                    // Example: 6 entries give itemIndex 1, so tiles are read from
                                    // [1] and [2], discounts from [4] and goods from [5].
                                    int itemIndex = indexBeans.size() == 7 ? 2 : 1;
                                    MainDatasBean.IndexBean.Home0Bean home0Bean = indexBeans.get(itemIndex).getHome0();
                                    MainDatasBean.IndexBean.Home2Bean home2Bean = indexBeans.get(itemIndex + 1).getHome2();

                                    initImageView0(home0Bean);
                                    initImageView2(home2Bean);//快捷导航

                                    MainDatasBean.IndexBean.Home1Bean home1 = indexBeans.get(indexBeans.size() == 7 ? 4 : 3).getHome1();
                                    List<MainDatasBean.IndexBean.Goods1Bean.ItemBeanX> goodsOne = indexBeans.get(indexBeans.size() == 7 ? 5 : 4).getGoods1().getItem();
                                    // A single discount item is padded with an empty bean, so the
                                    // banner has two pages; isOneViewPage then keeps page 1
                                    // without a countdown and stops the banner from turning.
                                    if (goodsOne.size() == 1){
                                        goodsOne.add(new MainDatasBean.IndexBean.Goods1Bean.ItemBeanX());
                                        isOneViewPage = true;
                                    }else {
                                        isOneViewPage = false;
                                    }
                                    initDiscountViewPager(goodsOne);

                                    List<MainDatasBean.IndexBean.GoodsBean.ItemBeanXX> item = indexBeans.get(indexBeans.size() == 7 ? 6 : 5).getGoods().getItem();
                                    // The old list is emptied and data then points at the parsed
                                    // list. The handler's REFESH_VIEW copies it into the adapter.
                                    data.clear();
                                    data = item;

                                    mHandler.sendEmptyMessage(REFESH_VIEW);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An HTTP error supplies its message, and a timeout gets a fixed text.
                            // Any other error logs an empty message. In every case the error is
                            // only logged.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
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

    /**
     * Loads the three home0 images into img1 to img3 and stores the keywords that onClick appends
     * to the product list page.
     */
    private void initImageView0(MainDatasBean.IndexBean.Home0Bean home0Bean) {
        Glide.with(getContext())
                .load(home0Bean.getSquare_image())
                .apply(options)
                .into(img1);
        square_data0 = home0Bean.getSquare_data();
        Glide.with(getContext())
                .load(home0Bean.getRectangle1_image())
                .apply(options)
                .into(img2);
        rectangle1_data0 = home0Bean.getRectangle1_data();
        Glide.with(getContext())
                .load(home0Bean.getRectangle2_image())
                .apply(options)
                .into(img3);
        rectangle2_data0 = home0Bean.getRectangle2_data();
    }

    /**
     * Loads the three home2 images into img11 to img33 and stores their keywords in the _data2
     * fields.
     */
    private void initImageView2(MainDatasBean.IndexBean.Home2Bean home2bean) {
        Glide.with(getContext())
                .load(home2bean.getSquare_image())
                .apply(options)
                .into(img11);
        square_data2 = home2bean.getSquare_data();

        Glide.with(getContext())
                .load(home2bean.getRectangle1_image())
                .apply(options)
                .into(img22);
        rectangle1_data2 = home2bean.getRectangle1_data();
        Glide.with(getContext())
                .load(home2bean.getRectangle2_image())
                .apply(options)
                .into(img33);
        rectangle2_data2 = home2bean.getRectangle2_data();
    }

    public void checkUpdateBD() {

        // Starts the update SDK's UI update check with a MyUICheckUpdateCallback.
        BDAutoUpdateSDK.uiUpdateAction(getContext(), new MyUICheckUpdateCallback(), false);
    }

    /**
     * If the rationale can still be shown, the dialog asks again. Otherwise a grant turns the
     * update check on and stops further permission checks, while a denial turns it off, allows the
     * toast and closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 111 is the same request code used in openAppDetails. Only the first permission and its
        // result are checked; an interrupted request has none.
        if (requestCode == PERMISSIONS_CODE && permissions.length > 0 && grantResults.length > 0) {
            //判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
            // Stores whether the platform would still show a rationale for this permission.
            MyApplication.isTip = shouldShowRequestPermissionRationale;
            if (shouldShowRequestPermissionRationale) {
                openAppDetails();
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许
                    MyApplication.isCheckedUpDate = true;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = false;

                } else {
                    //拒绝权限
                    MyApplication.isCheckedUpDate = false;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = true;
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * 当权限禁用的时候，弹出对话框提示
     */
    private void openAppDetails() {
        // The dialog's confirm button requests READ and WRITE storage again with code 111, and the
        // platform delivers that result to the activity's permission callback. Its cancel button
        // closes the activity and ends the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("友情提示");
        builder.setMessage("MIHA运行缺少存储空间权限。请点击“设置-权限”打开所需权限");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
                // Ends the whole process after the activity finishes.
                System.exit(0);
            }
        });
        builder.create().show();
    }

}
