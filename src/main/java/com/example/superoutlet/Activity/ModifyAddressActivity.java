/*
 * Form for adding a new address or editing one passed in as the "address" extra. initData builds
 * the service and a parameter map that holds the stored key; init fills the fields from the extra
 * and switches to edit mode. The district row opens SelectAreaActivity, and its result sets the
 * city and area ids and the district text shown. Save runs checkIsRight, then submitAddress sends
 * addressEdit or addressAdd with the form values. A reply with code 200 finishes with RESULT_OK;
 * anything else re-enables the button and shows a toast.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.AddressAdd;
import com.example.superoutlet.Bean.AddressBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.TextUtil;
import com.example.superoutlet.View.MyCustomTitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * functions:添加或编辑地址
 */
public class ModifyAddressActivity extends BaseActivity {


    private static final String TAG = "ModifyAddressActivity";
    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    public static final int CHANGEAREA = 9911;

    MyCustomTitleBar mTitleBar;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * Shared parameter map. The key is put in initData and submitAddress adds the form fields to
     * the same map, so a later submit overwrites the earlier values rather than starting fresh.
     */
    private Map paramas;
    /**
     * Sent only when isEdit is true, so this default value is never put into a request.
     */
    private String addressId = "-1";
    /**
     * Names from the area picker, used only to build the district text.
     */
    private String strProvince;
    private String strCity;
    private String strArea;
    private AddressBean address;
    @Bind(R.id.layout_district)
    LinearLayout layoutDistrict;
    @Bind(R.id.txt_district)
    TextView txtDistrict;
    @Bind(R.id.etxt_username)
    EditText etxtUserName;
    @Bind(R.id.etxt_mobile)
    EditText etxtMobile;
    @Bind(R.id.etxt_address)
    EditText etxtAddress;
    @Bind(R.id.btn_save)
    Button btnSave;
    /**
     * Chooses addressEdit over addressAdd and adds address_id to the request; init sets it from
     * whether the extra exists.
     */
    boolean isEdit = false;
    //市id
    private String city_id;
    //区id
    private String area_id;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_address;
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives null, which init treats as adding a new address.
        address = (AddressBean) getIntent().getSerializableExtra("address");
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        paramas = new HashMap();
        paramas.put("key", ShareManager.getkey());
    }

    @Override
    protected void init() {
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.finishActivity();
            }
        });
        if (address != null) {
            isEdit = true;
            addressId = address.getAddress_id();
            // Keeping the stored ids means an edit that never opens the area picker resends the
            // original city and area.
            city_id = address.getCity_id();
            area_id = address.getArea_id();
            txtDistrict.setText(getUnNullString(address.getArea_info(), ""));
            etxtAddress.setText(getUnNullString(address.getAddress(), ""));
            // Each setSelection puts the cursor after the prefilled text.
            etxtAddress.setSelection(etxtAddress.getText().length());
            etxtMobile.setText(getUnNullString(address.getMob_phone(), ""));
            etxtMobile.setSelection(etxtMobile.getText().length());
            etxtUserName.setText(getUnNullString(address.getTrue_name(), ""));
            etxtUserName.setSelection(etxtUserName.getText().length());
        } else {
            isEdit = false;
        }
    }

    @OnClick({R.id.layout_district, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_district:
                // The picker's answer arrives in onActivityResult under CHANGEAREA.
                transfer(SelectAreaActivity.class, CHANGEAREA);
                break;
            case R.id.btn_save:
                if (checkIsRight()) {
                    // Save is disabled before the request to block a second submit. A failed or
                    // refused request enables it again.
                    btnSave.setEnabled(false);
                    submitAddress();
                }
                break;
        }
    }

    private void submitAddress() {
        // area_info is the district text as shown: either the stored text when editing, or for
        // example "P  C  A" as built by onActivityResult.
        paramas.put("true_name", getStringByUI(etxtUserName));
        paramas.put("city_id", city_id);
        paramas.put("area_id", area_id);
        paramas.put("area_info", getStringByUI(txtDistrict));
        paramas.put("address", getStringByUI(etxtAddress));
        paramas.put("mob_phone", getStringByUI(etxtMobile));
        if (isEdit) paramas.put("address_id", addressId);
        try {
            (isEdit ? apiService.addressEdit(paramas) : apiService.addressAdd(paramas))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddressAdd>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(AddressAdd value) {
                            Log.e(TAG, "onNext: value:");
                            // Only code 200 counts as saved; a refusal keeps the form open, as a
                            // failed request does. RESULT_OK makes ManagerAddressActivity reload
                            // its list.
                            if (value.getCode() != 200) {
                                btnSave.setEnabled(true);
                                doToast("保存失败");
                                return;
                            }
                            setResult(RESULT_OK);
                            AppManager.finishActivity(ModifyAddressActivity.this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // errorMsg is the HTTP exception message, the fixed timeout text, or
                            // empty; when it is empty, the toast falls back to the generic
                            // save-failed text.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: " + "errorMsg:" + errorMsg);
                            btnSave.setEnabled(true);
                            doToast(TextUtils.isEmpty(errorMsg) ? "保存失败" : errorMsg);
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
     * The checks run in the order name, mobile, district, address. The first failure shows its
     * toast and returns false, so only one message appears per tap.
     */
    private boolean checkIsRight() {
        if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
            doToast("收货人姓名不能为空");
            return false;
        }
        if (!TextUtil.isMobileNumber(getStringByUI(etxtMobile))) {
            doToast("手机号不合法");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txtDistrict))) {
            doToast("所在地区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(etxtAddress))) {
            doToast("地址不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous district and ids untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CHANGEAREA:
                strProvince = data.getStringExtra("strProvince");
                strCity = data.getStringExtra("strCity");
                strArea = data.getStringExtra("strArea");
                city_id = data.getStringExtra("cityId");
                area_id = data.getStringExtra("arearId");
                // The three names are joined with two spaces each: province P, city C and area A
                // give "P  C  A". The ids come from the "cityId" and "arearId" extras.
                txtDistrict.setText(strProvince + "  " + strCity + "  " + strArea);
                break;
        }
    }
}
