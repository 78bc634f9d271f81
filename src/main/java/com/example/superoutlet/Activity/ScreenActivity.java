/*
 * Gathers product filter choices and hands them to AfterScreeningActivity as string extras. Nine
 * check boxes and two price fields are read only when the filter button is pressed, while the
 * chosen area is kept in a field as soon as a popup row is tapped. The area popup's rows come from
 * a getScreen request that starts each time the popup opens. Reset relaunches this screen, and
 * both reset and the filter button finish the current instance, so no choice carries over into the
 * next screen.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.superoutlet.Adapter.ScreenAdapter;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Bean.ScreenBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;

//筛选
public class ScreenActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGetBack;
    private TextView mReset;
    private EditText mMinimum;
    private EditText mTheHighest;
    private Button mLocationBt;
    private PopupWindow mPopWindow;
    private CheckBox mCheckbox;
    private CheckBox mCheckbox2;
    private CheckBox mCheckbox3;
    private CheckBox mCheckbox4;
    private CheckBox mCheckbox5;
    private CheckBox mCheckbox6;
    private CheckBox mCheckbox7;
    private CheckBox mCheckbox8;
    private CheckBox mCheckbox9;
    private ApiService apiService;
    private Retrofit retrofit;
    private Button mScreenBt;
    /**
     * Empty until an area row is picked; the popup's first row also carries an empty id, so
     * picking it sets this field back to its initial value.
     */
    private String area_id = "";
    //区域地址
    private List<ScreenBean.DatasBean.AreaListBean> mArea_list = new ArrayList<>();
    /**
     * Both price bounds are copied from the text fields at submit time, so an empty field is sent
     * as an empty string and no numeric check is made.
     */
    private String price_from = "";
    private String price_to = "";
    private String own_shop="";
    //特殊商品
    private String gift = "";
    private String robbuy = "";
    private String xianshi = "";
    private String virtual = "";
    /**
     * Replaced by a fresh buffer on each submit, so codes from an earlier press never pile up.
     */
    private StringBuffer mSb;
    /**
     * Created anew each time the popup opens; the request callback refreshes whichever adapter was
     * assigned last.
     */
    private ScreenAdapter screenAdapter;
    @Override
    protected int getContentView() {
        return R.layout.activity_screen;
    }

    @Override
    protected void initTheme() {}

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mReset = (TextView) findViewById(R.id.reset);
        mReset.setOnClickListener(this);
        mMinimum = (EditText) findViewById(R.id.minimum);
        mTheHighest = (EditText) findViewById(R.id.the_highest);
        mLocationBt = (Button) findViewById(R.id.location_bt);
        mLocationBt.setOnClickListener(this);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mCheckbox2 = (CheckBox) findViewById(R.id.checkbox2);
        mCheckbox3 = (CheckBox) findViewById(R.id.checkbox3);
        mCheckbox4 = (CheckBox) findViewById(R.id.checkbox4);
        mCheckbox5 = (CheckBox) findViewById(R.id.checkbox5);
        mCheckbox6 = (CheckBox) findViewById(R.id.checkbox6);
        mCheckbox7 = (CheckBox) findViewById(R.id.checkbox7);
        mCheckbox8 = (CheckBox) findViewById(R.id.checkbox8);
        mCheckbox9 = (CheckBox) findViewById(R.id.checkbox9);
        mScreenBt = (Button) findViewById(R.id.screen_bt);
        mScreenBt.setOnClickListener(this);
        // The service is built here, so init has to run before any popup can start a request.
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.reset:
                // Relaunching the same activity and finishing this one gives a screen with every
                // field and view back at its initial value; 0, 0 turns off the switch animation so
                // the reset looks like it happens in place.
                startActivity(new Intent(this, ScreenActivity.class));
                overridePendingTransition(0, 0);
                finish();

                break;
            case R.id.location_bt:
                initPopupWindow();
                break;
            case R.id.screen_bt:
                // Each of the first five boxes sets its own flag to "1" when checked; an unchecked
                // box leaves its flag at the initial empty string.
                if (mCheckbox.isChecked()) {
                    gift = "1";
                }
                if (mCheckbox2.isChecked()) {
                    robbuy = "1";

                }
                if (mCheckbox3.isChecked()) {
                    xianshi = "1";

                }
                if (mCheckbox4.isChecked()) {
                    virtual = "1";
                }
                if (mCheckbox5.isChecked()) {
                    own_shop = "1";
                }
                // Boxes six to nine each append a code and an underscore, in box order: boxes six
                // and eight give "1_3_", all four give "1_2_3_4_", and none gives an empty string.
                mSb = new StringBuffer();
                if (mCheckbox6.isChecked()) {
                    mSb.append("1" + "_");

                }
                if (mCheckbox7.isChecked()) {
                    mSb.append("2" + "_");

                }
                if (mCheckbox8.isChecked()) {
                    mSb.append("3" + "_");

                }
                if (mCheckbox9.isChecked()) {
                    mSb.append("4" + "_");
                }
                price_from = mMinimum.getText().toString();
                price_to = mTheHighest.getText().toString();
                // All nine values go out as string extras under fixed keys, and this screen then
                // finishes, so back from the results does not return here.
                Intent intent = new Intent(this, AfterScreeningActivity.class);
                intent.putExtra("gift", gift);
                intent.putExtra("robbuy", robbuy);
                intent.putExtra("xianshi", xianshi);
                intent.putExtra("virtual", virtual);
                intent.putExtra("own_shop", own_shop);
                intent.putExtra("ci", mSb.toString());
                intent.putExtra("area_id", area_id);
                intent.putExtra("price_from", price_from);
                intent.putExtra("price_to", price_to);
                startActivity(intent);
                finish();

                break;


        }
    }

    /**
     * Builds a focusable dropdown under the area button, starts the area request, and attaches an
     * adapter over mArea_list. Each call creates a new popup, adapter and request, and replaces
     * mPopWindow and screenAdapter.
     */
    private void initPopupWindow() {
        View popupView =
                LayoutInflater.from(this).inflate(R.layout.screen_pop, null,
                        false);
        RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.screen_rv);
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's default handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor
                (this, R.color.gray));
        mPopWindow.setBackgroundDrawable(colorDrawable);
        // The popup is shifted 50 pixels to the right of the button's left edge, with no vertical
        // offset.
        mPopWindow.showAsDropDown(mLocationBt, 50, 0);


        // The request is asynchronous. mArea_list is filled later on the main thread, after the
        // adapter below has already been given the same list object; the answer then tells it.
        initScreen();
        screenAdapter = new ScreenAdapter(mArea_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(screenAdapter);
        screenAdapter.setOnClicklistener(new ScreenAdapter.OnClicklistener() {
            @Override
            public void Clicklistener(int pos) {
                // pos indexes mArea_list directly, so position 0 is the placeholder row added by
                // the callback and position n is the server's area n-1.
                mLocationBt.setText(mArea_list.get(pos).getArea_name());
                area_id = mArea_list.get(pos).getArea_id();
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Fetches the area list on the io scheduler and delivers it on the main thread, where it
     * rewrites mArea_list in place. The try block catches only exceptions thrown while the chain
     * is being set up; request failures arrive in onError.
     */
    private void initScreen() {
        try {
            apiService.getScreen()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ScreenBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(ScreenBean value) {
                            Log.e("TAG", "onNext: value:" + value.toString());
                            // Any code other than 200 leaves the list and adapter unchanged, so
                            // the popup stays empty if no earlier request has succeeded.
                            if (value.getCode() == 200) {
                                // Clearing first stops a repeated open from stacking duplicates.
                                // The placeholder row, with an empty id and the label 不限, always
                                // sits at index 0 ahead of the server's areas.
                                mArea_list.clear();
                                mArea_list.add(new ScreenBean.DatasBean.AreaListBean("","不限"));
                                mArea_list.addAll(value.getDatas().getArea_list());
                                screenAdapter.notifyDataSetChanged();



                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            // Failures are only logged, and the popup keeps whatever the list
                            // already held.
                            if (e instanceof HttpException) {     //   HTTP错误
                                ((HttpException) e).getMessage();
                            }
                            Log.e("TAG", "onError: errorMsg:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "loadData: " + e.toString());
        }

    }
}
