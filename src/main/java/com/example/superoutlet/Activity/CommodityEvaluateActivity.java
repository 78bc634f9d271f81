/*
 * Shows the evaluation list for one goods item, fetched through ApiService and narrowed by an
 * optional type filter. init binds the views, builds ApiService from the RetrofitManager Retrofit,
 * reads the goods_id extra and calls initretrofit for the first load. Each filter button in
 * onClick resets mPage and mType and calls initretrofit again. initretrofit cancels any request
 * still in flight, then handles the reply on the main thread, where each reply replaces the whole
 * adapter. mDisposable is shared by initretrofit, its observer and onDestroy.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.superoutlet.Adapter.CommodityEvaluateAdapter;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Bean.ShopEvaluateBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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

public class CommodityEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mShangpin;
    private TextView mXiangqing;
    private TextView mPingjia;
    private TextView mWireShree;
    private RelativeLayout mRl;
    private RadioButton mAll;
    private RadioButton mGood;
    private RadioButton mCentre;
    private RadioButton mErrand;
    private RadioButton mIndent;
    private RadioButton mSuperaddition;
    private XRecyclerView mRv;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Goods id from the starting intent, sent with every request and forwarded to the details and
     * particulars screens.
     */
    private String mGoods_id;
    /**
     * Sent as curpage; every branch in onClick sets it back to 1 and nothing raises it, so each
     * request asks for the first page of 10.
     */
    private int mPage = 1;
    /**
     * Null leaves the type key out of the request, so all evaluations come back; otherwise it
     * holds a string from "1" to "5" set by a filter button.
     */
    private String mType = null;
    /**
     * Subscription of the latest request, kept so a new request or onDestroy can cancel it.
     */
    private Disposable mDisposable;


    @Override
    protected int getContentView() {
        return R.layout.activity_commodity_evaluate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mShangpin = (TextView) findViewById(R.id.shangpin);
        mShangpin.setOnClickListener(this);
        mXiangqing = (TextView) findViewById(R.id.xiangqing);
        mXiangqing.setOnClickListener(this);
        mPingjia = (TextView) findViewById(R.id.pingjia);
        mWireShree = (TextView) findViewById(R.id.wire_shree);
        mRl = (RelativeLayout) findViewById(R.id.rl);
        mAll = (RadioButton) findViewById(R.id.all);
        mAll.setOnClickListener(this);
        mGood = (RadioButton) findViewById(R.id.good);
        mGood.setOnClickListener(this);
        mCentre = (RadioButton) findViewById(R.id.centre);
        mCentre.setOnClickListener(this);
        mErrand = (RadioButton) findViewById(R.id.errand);
        mErrand.setOnClickListener(this);
        mIndent = (RadioButton) findViewById(R.id.indent);
        mIndent.setOnClickListener(this);
        mSuperaddition = (RadioButton) findViewById(R.id.superaddition);
        mSuperaddition.setOnClickListener(this);
        mRv = (XRecyclerView) findViewById(R.id.rv);
        //Retrofit创建
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mGoods_id = getIntent().getStringExtra("goods_id");
        initretrofit();
    }
    //请求数据
    private void initretrofit() {
        try {
            //封装请求参数
            Map map = new HashMap();
            // Both branches send goods_id, curpage and a page size of "10"; only a non-null mType
            // adds the type key. Example: after tapping the good button the map holds goods_id,
            // type "1", curpage "1" and page "10".
            if (mType!=null) {
                map.put("goods_id",mGoods_id);
                map.put("type",mType);
                map.put("curpage",""+mPage);
                map.put("page",10+"");
            }else {
                map.put("goods_id",mGoods_id);
                map.put("curpage",""+mPage);
                map.put("page",10+"");
            }

            // Cancelling the earlier request stops a slow reply for the previous filter from
            // replacing the list shown for the newly chosen one.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // The call runs on the io scheduler and its callbacks on the main thread, because
            // onNext and onError touch the RecyclerView.
            apiService.getShopEvaluate(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopEvaluateBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            Log.e("TAG", "onSubscribe: " );
                        }
                        @Override
                        public void onNext(ShopEvaluateBean value) {
                            Log.e("TAG", "onNext: value:"+value.toString() );
                            // Only code 200 swaps the list; any other code leaves the previous
                            // list in place and shows no message.
                            if (value.getCode()==200){
                                List<ShopEvaluateBean.DatasBean.GoodsEvalListBean> goods_eval_list = value.getDatas().getGoods_eval_list();
                                // A new adapter and layout manager are set on every success, so
                                // results replace the old list instead of being added to it.
                                CommodityEvaluateAdapter myAdapter = new CommodityEvaluateAdapter(goods_eval_list);
                                mRv.setLayoutManager(new LinearLayoutManager(CommodityEvaluateActivity.this));
                                mRv.setAdapter(myAdapter);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // An HttpException supplies its own message and a socket timeout a
                            // fixed text; any other error leaves this empty, and the toast then
                            // falls back to the generic load-failed text.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            // The empty adapter clears whatever list was shown for the previous
                            // filter.
                            mRv.setLayoutManager(new LinearLayoutManager(CommodityEvaluateActivity.this));
                            mRv.setAdapter(new CommodityEvaluateAdapter(new ArrayList<ShopEvaluateBean.DatasBean.GoodsEvalListBean>()));
                            Toast.makeText(CommodityEvaluateActivity.this, errorMsg.isEmpty() ? "加载失败" : errorMsg, Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: " );
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are logged and passed to
            // MedexHelperError.WriteLog; the list is left unchanged.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shangpin:
                // Passes the id under the key "good_id" and keeps this screen on the back stack.
                Intent intent = new Intent(CommodityEvaluateActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("good_id",mGoods_id);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            case R.id.xiangqing:
                Intent intent2 = new Intent(CommodityEvaluateActivity.this,CommodityParticularsActivity.class);
                intent2.putExtra("goods_id",mGoods_id);
                startActivity(intent2);
                overridePendingTransition(0,0);
                // Unlike the shangpin branch, this screen finishes after opening
                // CommodityParticularsActivity.
                finish();
                break;
            // The all button clears the type; good, centre, errand, indent and superaddition set
            // "1" through "5" in that order.
            case R.id.all:
                mPage=1;
                mType = null;
                initretrofit();
                break;
            case R.id.good:
                mPage=1;
                mType = 1+"";
                initretrofit();
                break;
            case R.id.centre:
                mPage=1;
                mType = 2+"";
                initretrofit();
                break;
            case R.id.errand:
                mPage=1;
                mType = 3+"";
                initretrofit();
                break;
            case R.id.indent:
                mPage=1;
                mType = 4+"";
                initretrofit();
                break;
            case R.id.superaddition:
                mPage=1;
                mType = 5+"";
                initretrofit();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending reply from touching views after the activity is
        // destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
