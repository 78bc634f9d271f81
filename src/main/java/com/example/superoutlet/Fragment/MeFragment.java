/*
 * Builds the account page: it inflates the layout, wires its clickable views to the one onClick
 * handler, and then fills the header from the login state stored through ShareManager. If that
 * state says logged in, initdata asks the server for member info through ApiService. On the main
 * thread it then swaps the collection icons for counts, shows the level and user name, and toggles
 * the order badges. Otherwise it resets the header to the logged-out look. The same refresh runs
 * when the fragment is shown again after being hidden and when a local "refresh" broadcast
 * arrives. mGetlogin, set in initdata, decides in onClick whether a view opens its page or the
 * login screen.
 */
package com.example.superoutlet.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonix.lib_ios_dialog.IosDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Activity.AccountPrepaidActivity;
import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.Browsing_historyActivity;
import com.example.superoutlet.Activity.CollectActivity;
import com.example.superoutlet.Activity.DiscountCouponActivity;
import com.example.superoutlet.Activity.MyIntegralActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.MyPropertyActivity;
import com.example.superoutlet.Activity.OrderActivity;
import com.example.superoutlet.Activity.RefillCardActivity;
import com.example.superoutlet.Activity.ReimburseActivity;
import com.example.superoutlet.Activity.SellerActivity;
import com.example.superoutlet.Activity.SettingActivity;
import com.example.superoutlet.Activity.SiteActivity;
import com.example.superoutlet.Activity.Vip_headActivity;
import com.example.superoutlet.Activity.MyVoucherActivity;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.MestoreBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Me
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used only by onHiddenChanged; the other log calls in this class pass the literal
     * "TAG".
     */
    private static final String TAG = "MeFragment";

    /**
     * mCommodity and mShop are shown only while logged out, in place of the count text views; the
     * *_mark images are badges that initdata toggles from the member's order counts.
     */
    private ImageView mHeadPortrait,mCommodity,mShop,mObligation_mark,mReceiving_mark,mPick_mark,
            mEvaluate_mark,mRefund_mark;

    /**
     * mMe_message has no click listener; it is only the target of the slide-in animation.
     */
    private RelativeLayout mCommodityRl,mShopRl,mFootprintRl,mMe_message;

    /**
     * The first five open order-related pages, and the rest open the asset pages; all of them send
     * a logged-out user to LoginActivity instead.
     */
    private LinearLayout mObligationLl,mWaitForReceivingLl,mPickLl,mEvaluateLl,mRefundLl,
            mPrepaidDepositLl,mRefillCardLl,mVoucherLl,mDiscountCouponLl,mIntegralLl;

    /**
     * These open all orders, my property, address management and settings, in that order, each
     * gated on login.
     */
    private RelativeLayout mRl2,mRl3,mRl4,mRl5;

    /**
     * mLogin shows the user name when logged in and acts as the login link when logged out; mVip
     * shows the member level.
     */
    private TextView mLogin,mShop_num,mCommodity_num,mVip;

    /**
     * Visible only while logged in; it opens the logout confirmation dialog.
     */
    private Button mQuit;

    /**
     * Opens SellerActivity whatever the login state.
     */
    private Button mSwitcher;

    /**
     * Both are built in initView before initdata runs, because initdata uses apiService right
     * away.
     */
    private Retrofit retrofit;

    private  ApiService apiService;

    /**
     * Re-read from ShareManager on every initdata and sent with both the member-info and the
     * logout request.
     */
    private String mKey;//用戶key
    /**
     * Set only by a successful member-info response, so it stays null until one arrives; it is
     * sent as the username on logout.
     */
    private String mUser_name;//用戶名

    /**
     * Snapshot of the stored flag taken at the last initdata; onClick does not re-read it, so it
     * reflects the state as of the last refresh.
     */
    private boolean mGetlogin;//登录状态

    private ShareManager mShareManager;

    /**
     * Holds the member-info subscriptions so onDestroyView can cancel a request that is still
     * pending; clear() disposes them but leaves the container usable for a re-created view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Created in onActivityCreated and removed and nulled in onDestroyView.
     */
    private BroadcastReceiver receiver;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);

        initView(view);

        return view;
    }


    /**
     * Views must be found before initdata runs because initdata writes to them, and apiService
     * must exist before initdata calls it; this method does the first data load since
     * onHiddenChanged does not fire on first creation.
     */
    private void initView(View inflate) {
        mHeadPortrait = (ImageView) inflate.findViewById(R.id.head_portrait);
        mHeadPortrait.setOnClickListener(this);

        mCommodity = (ImageView) inflate.findViewById(R.id.commodity);
        mShop = (ImageView) inflate.findViewById(R.id.shop);

        mCommodityRl = (RelativeLayout) inflate.findViewById(R.id.commodity_Rl);
        mCommodityRl.setOnClickListener(this);
        mShopRl = (RelativeLayout) inflate.findViewById(R.id.shop_Rl);
        mShopRl.setOnClickListener(this);
        mFootprintRl = (RelativeLayout) inflate.findViewById(R.id.footprint_Rl);
        mFootprintRl.setOnClickListener(this);
        mMe_message = (RelativeLayout) inflate.findViewById(R.id.me_message);

        mObligationLl = (LinearLayout) inflate.findViewById(R.id.obligation_ll);
        mObligationLl.setOnClickListener(this);
        mObligation_mark = (ImageView) inflate.findViewById(R.id.obligation_mark);
        mWaitForReceivingLl = (LinearLayout) inflate.findViewById(R.id.wait_for_receiving_ll);
        mWaitForReceivingLl.setOnClickListener(this);
        mPickLl = (LinearLayout) inflate.findViewById(R.id.pick_ll);
        mPickLl.setOnClickListener(this);
        mEvaluateLl = (LinearLayout) inflate.findViewById(R.id.evaluate_ll);
        mEvaluateLl.setOnClickListener(this);
        mRefundLl = (LinearLayout) inflate.findViewById(R.id.refund_ll);
        mRefundLl.setOnClickListener(this);
        mPrepaidDepositLl = (LinearLayout) inflate.findViewById(R.id.prepaid_deposit_ll);
        mPrepaidDepositLl.setOnClickListener(this);
        mRefillCardLl = (LinearLayout) inflate.findViewById(R.id.refill_card_ll);
        mRefillCardLl.setOnClickListener(this);
        mVoucherLl = (LinearLayout) inflate.findViewById(R.id.voucher_ll);
        mVoucherLl.setOnClickListener(this);
        mDiscountCouponLl = (LinearLayout) inflate.findViewById(R.id.discount_coupon_ll);
        mDiscountCouponLl.setOnClickListener(this);
        mIntegralLl = (LinearLayout) inflate.findViewById(R.id.integral_ll);
        mIntegralLl.setOnClickListener(this);

        mRl2 = (RelativeLayout) inflate.findViewById(R.id.rl2);
        mRl2.setOnClickListener(this);
        mRl3 = (RelativeLayout) inflate.findViewById(R.id.rl3);
        mRl3.setOnClickListener(this);
        mRl4 = (RelativeLayout) inflate.findViewById(R.id.rl4);
        mRl4.setOnClickListener(this);
        mRl5 = (RelativeLayout) inflate.findViewById(R.id.rl5);
        mRl5.setOnClickListener(this);

        mQuit = (Button) inflate.findViewById(R.id.quit);
        mQuit.setOnClickListener(this);

        mSwitcher = (Button) inflate.findViewById(R.id.switcher);
        mSwitcher.setOnClickListener(this);

        mLogin = (TextView) inflate.findViewById(R.id.login);
        mLogin.setOnClickListener(this);

        mCommodity_num = (TextView) inflate.findViewById(R.id.commodity_num);
        mShop_num = (TextView) inflate.findViewById(R.id.shop_num);

        mVip = (TextView) inflate.findViewById(R.id.vip);

        mReceiving_mark = (ImageView) inflate.findViewById(R.id.receiving_mark);
        mPick_mark = (ImageView) inflate.findViewById(R.id.pick_mark);
        mEvaluate_mark = (ImageView) inflate.findViewById(R.id.evaluate_mark);
        mRefund_mark = (ImageView) inflate.findViewById(R.id.refund_mark);

        retrofit = RetrofitManager.getInstance().getRetrofit();

        apiService = retrofit.create(ApiService.class);

        // Default head image, circle-cropped and kept out of the memory cache; initdata then
        // replaces it with the avatar or the logged-out image.
        RequestOptions apply = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true);
        Glide.with(getContext()).load(R.drawable.head).apply(apply).into(mHeadPortrait);
        initdata();
        initanimation();
    }

    /**
     * Slides mMe_message vertically from 300 px above its laid-out position to 30 px below it over
     * 1000 ms, and the overshoot interpolator with tension 1 passes the end point before settling.
     * setAnimation starts it on the view's next draw, and without fillAfter the view returns to
     * its laid-out position when it ends.
     */
    private void initanimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -300, 30);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        mMe_message.setAnimation(translateAnimation);
    }

    /**
     * Runs when a fragment transaction hides or shows this fragment; only the show case (hidden
     * false) reloads the data and replays the animation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: "+hidden );
        if (hidden == false) {
            initdata();
            initanimation();
        }
    }


    /**
     * Reads the stored key and login flag, then either requests member info or resets the header
     * to the logged-out look; both branches rewrite the same views, so a previous user's data does
     * not linger after logout.
     */
    private void initdata() {
        mShareManager = new ShareManager(this.getContext());
        //获取保存的key
        mKey = mShareManager.getkey();
        //获取保存的登录状态
        mGetlogin = mShareManager.getlogin();
        //判断是否登录
        if (mGetlogin) {
            // The catch only sees exceptions thrown while building or subscribing the request;
            // network and HTTP failures arrive in onError instead.
            try {
                // The request runs on the io scheduler and its callbacks run on the main thread,
                // where the views are updated.
                apiService.getMestore(mKey).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<MestoreBean>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.e("TAG", "onSubscribe: ");
                                // Adding d to mDisposables lets onDestroyView cancel the request
                                // if the view goes away first.
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(MestoreBean value) {
                                Log.e("TAG", "onNext: value:" + value.toString());

                                // Only code 200 updates the header; any other code leaves the
                                // views as they were.
                                if (value.getCode() == 200) {
                                    MestoreBean.DatasBean.MemberInfoBean member_info = value.getDatas().getMember_info();
                                    // The tou placeholder shows while the avatar loads; with both
                                    // caches off, the avatar is fetched again on every refresh.
                                    RequestOptions apply = RequestOptions.circleCropTransform().placeholder(R.drawable.tou).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                    Glide.with(getContext())
                                            .load(member_info.getAvatar())
                                            .apply(apply.dontAnimate())
                                            .into(mHeadPortrait);

                                    mCommodity.setVisibility(View.GONE);
                                    mShop.setVisibility(View.GONE);

                                    mCommodity_num.setVisibility(View.VISIBLE);
                                    mShop_num.setVisibility(View.VISIBLE);

                                    // Appending "" turns each value into a String, so setText
                                    // shows it as text.
                                    mCommodity_num.setText(member_info.getFavorites_goods() + "");
                                    mShop_num.setText(member_info.getFavorites_store() + "");

                                    mUser_name = member_info.getUser_name();

                                    mVip.setVisibility(View.VISIBLE);
                                    mVip.setText(member_info.getLevel_name());
                                    mLogin.setText(mUser_name);
                                    mQuit.setVisibility(View.VISIBLE);

                                    // Each badge shows unless its count string is exactly "0"; the
                                    // test compares strings, so "00" or "" still shows the badge
                                    // and a null count throws here.
                                    if(!member_info.getOrder_nopay_count().equals("0"))
                                    {
                                        mObligation_mark.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        mObligation_mark.setVisibility(View.GONE);
                                    }
                                    if(!member_info.getOrder_noreceipt_count().equals("0"))
                                    {
                                        mReceiving_mark.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        mReceiving_mark.setVisibility(View.GONE);
                                    }
                                    if(!member_info.getOrder_notakes_count().equals("0"))
                                    {
                                        mPick_mark.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        mPick_mark.setVisibility(View.GONE);
                                    }
                                    if(!member_info.getOrder_noeval_count().equals("0"))
                                    {
                                        mEvaluate_mark.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        mEvaluate_mark.setVisibility(View.GONE);
                                    }
                                    // The refund badge is driven by getReturnX rather than by an
                                    // order count.
                                    if(!member_info.getReturnX().equals("0"))
                                    {
                                        mRefund_mark.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        mRefund_mark.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // errorMsg stays empty for error types other than these two; the
                                // message is only logged, and the header keeps its previous state.
                                String errorMsg = "";
                                if (e instanceof HttpException) {
                                    errorMsg = ((HttpException)e).getMessage();
                                } else if (e instanceof SocketTimeoutException) {
                                    errorMsg = "服务器响应超时";
                                }

                                Log.e("TAG", "onError: errorMsg:" + errorMsg );
                            }

                            @Override
                            public void onComplete() {
                                Log.e("TAG", "onComplete: " );
                            }
                        });

            } catch (Exception e) {
                Log.e("TAG", "loadData: " + e.toString());
                // Exceptions are logged both to logcat and through MedexHelperError.WriteLog.
                MedexHelperError.WriteLog("TAG", e.toString());
            }
        } else {
            // Logged-out look: default avatar, collection icons instead of counts, no level, a
            // login prompt and no quit button.
            RequestOptions apply = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            Glide.with(getContext()).load(R.drawable.tou).apply(apply).into(mHeadPortrait);

            mCommodity.setVisibility(View.VISIBLE);
            mShop.setVisibility(View.VISIBLE);

            mCommodity_num.setVisibility(View.GONE);
            mShop_num.setVisibility(View.GONE);

            mVip.setVisibility(View.GONE);
            mLogin.setText("点击登录");
            mQuit.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches on the id of the clicked view, with most cases opening their page when logged in
     * and LoginActivity otherwise. The login text does nothing when already logged in, quit does
     * nothing when logged out, and the switcher ignores login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /**头像*/
            case R.id.head_portrait:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), Vip_headActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**登录/注册*/
            case R.id.login:
                if (!mGetlogin) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**收藏的商品*/
            case R.id.commodity_Rl:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), CollectActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**收藏的店铺*/
            case R.id.shop_Rl:
                if (mGetlogin) {
                    Intent intent = new Intent(getContext(), CollectActivity.class);
                    // Opens the same activity as the goods row, but with the extra "id" set to 2;
                    // the goods row sends no extra.
                    intent.putExtra("id", 2);
                    startActivity(new Intent(intent));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**浏览足迹*/
            case R.id.footprint_Rl:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), Browsing_historyActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**待付款*/
            case R.id.obligation_ll:
                if (mGetlogin) {
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    // The four order-status rows pass "index" values 1 to 4 to OrderActivity,
                    // while the all-orders row goes through transfer instead.
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**待收货*/
            case R.id.wait_for_receiving_ll:
                if (mGetlogin) {
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**待提货*/
            case R.id.pick_ll:
                if (mGetlogin) {
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**待评价*/
            case R.id.evaluate_ll:
                if (mGetlogin) {
                    Intent intent = new Intent(getContext(), OrderActivity.class);
                    intent.putExtra("index", 4);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**退款*/
            case R.id.refund_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), ReimburseActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**预付款*/
            case R.id.prepaid_deposit_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), AccountPrepaidActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**充值卡*/
            case R.id.refill_card_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), RefillCardActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**代金券*/
            case R.id.voucher_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), MyVoucherActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**优惠券*/
            case R.id.discount_coupon_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), DiscountCouponActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**积分*/
            case R.id.integral_ll:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), MyIntegralActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**全部订单*/
            case R.id.rl2:
                if (mGetlogin) {
                    transfer(OrderActivity.class);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**我的资产*/
            case R.id.rl3:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(),MyPropertyActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;


            /**地址管理*/
            case R.id.rl4:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), SiteActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**设置*/
            case R.id.rl5:
                if (mGetlogin) {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            /**退出登录*/
            case R.id.quit:
                if (mGetlogin) {
                    // The confirmation dialog can be cancelled, including by touching outside it;
                    // only the positive button sends the logout request.
                    IosDialog iosDialog = new IosDialog(getContext());
                    iosDialog.builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setTitle("优选商城")
                            .setMsg("是否退出登录？")
                            .setDialogWidth(0.9f)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Form fields for the logout request: the user name from
                                        // the last member-info response, the stored key and a
                                        // fixed client value.
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("username", mUser_name);
                                        map.put("key", mKey);
                                        map.put("client", "android");
                                        apiService.getQuit(map).subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<ResponseBody>() {

                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        Log.e("TAG", "onSubscribe: ");
                                                    }

                                                    @Override
                                                    public void onNext(ResponseBody value) {
                                                        Log.e("TAG", "onNext: value:" + value.toString());
                                                        try {
                                                            // value.string() reads the whole body, which can
                                                            // throw IOException; malformed JSON or a missing
                                                            // "code" field throws JSONException, and both are
                                                            // only printed.
                                                            JSONObject jsonObject1 = new JSONObject(value.string());
                                                            if (jsonObject1.getInt("code") == 200) {

                                                                // Only a 200 reply clears the stored login flag and
                                                                // key and then calls ActMains.performClickChoice(0).
                                                                // mGetlogin is not changed here and stays true until
                                                                // the next initdata.
                                                                mShareManager.setlogin(false);
                                                                mShareManager.setkey("");

                                                                ActMains.performClickChoice(0);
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
                                                            errorMsg = ((HttpException)e).getMessage();
                                                        } else if (e instanceof SocketTimeoutException) {
                                                            errorMsg = "服务器响应超时";
                                                        }
                                                        // mQuit's context is used because this code runs
                                                        // inside anonymous listeners; an empty errorMsg
                                                        // falls back to a fixed failure text.
                                                        Toast.makeText(mQuit.getContext(), errorMsg.isEmpty() ? "退出登录失败" : errorMsg, Toast.LENGTH_SHORT).show();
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
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                // Empty handler: choosing cancel sends no request and changes no
                                // state.
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                }
                break;
            case R.id.switcher:
                startActivity(new Intent(getContext(), SellerActivity.class));
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroyView, so each re-created
        // view registers a new one.
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data=intent.getStringExtra("data");
                // Only broadcasts whose "data" extra equals "refresh" reload the page; comparing
                // from the literal side means a missing extra is simply ignored.
                if ("refresh".equals(data)){
                    refresh();
                }
            }
        };
        localBroadcastManager.registerReceiver(receiver,filter);
    }

    /**
     * Cancels any pending member-info request and unregisters the receiver before the view is torn
     * down; nulling receiver means a second call skips the unregister.
     */
    @Override
    public void onDestroyView() {
        mDisposables.clear();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }
    /**
     * Same reload as showing the fragment again: re-read the login state, update the header and
     * replay the slide-in.
     */
    private void refresh(){
        initdata();
        initanimation();
    }
}
