/*
 * Sends a balance withdrawal request built from a form of six text fields when the button is
 * tapped. initView binds the fields, makes this fragment the button's click listener and prepares
 * the ApiService and the stored key; onClick then routes the button to initdata. initdata copies
 * each field's text, posts it with the key and a client name, and reads the raw JSON response on
 * the main thread. Code 200 shows a success toast, and any other code shows the error string
 * parsed from datas. Each subscription goes into a CompositeDisposable that onDestroyView clears,
 * and every tap sends its own request.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.ToastUtil;
import com.google.gson.Gson;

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

public class BalanceWithdrawFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText mCashWithdrawalAmount;
    private EditText mPaymentTerm;
    private EditText mShroffAccountNumber;
    private EditText mPayee;
    private EditText mPhone;
    private EditText mPaymentCode;
    private Button mBt;

    /**
     * Snapshots of the field text, overwritten on each tap and read only inside initdata.
     */
    private String mCashWithdrawalAmount1;
    private String mPaymentTerm1;
    private String mShroffAccountNumber1;
    private String mPayee1;
    private String mPhone1;
    private String mPaymentCode1;


    private Retrofit retrofit;
    private ApiService apiService;
    private ShareManager mShareManager;
    private String mGetkey;
    /**
     * Only clear, not dispose, is called on it, so it keeps accepting new subscriptions if the
     * view is created again.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_withdraw, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels any withdrawal request still in flight so its callbacks do not touch a destroyed
        // view or context.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void initView(View view) {
        mCashWithdrawalAmount = (EditText) view.findViewById(R.id.cash_withdrawal_amount);
        mPaymentTerm = (EditText) view.findViewById(R.id.payment_term);
        mShroffAccountNumber = (EditText) view.findViewById(R.id.shroff_account_number);
        mPayee = (EditText) view.findViewById(R.id.payee);
        mPhone = (EditText) view.findViewById(R.id.phone);
        mPaymentCode = (EditText) view.findViewById(R.id.payment_code);
        mBt = (Button) view.findViewById(R.id.bt);
        mBt.setOnClickListener(this);

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        mShareManager = new ShareManager(getContext());
        // Read once per view creation; a key stored later is not seen until the view is rebuilt.
        mGetkey = ShareManager.getkey();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt:
                initdata();
                break;
            default:
                break;
        }
    }

    private void initdata() {
        // No checks are made, so empty fields are sent as empty strings; a blank amount, for
        // example, becomes an empty pdc_amount.
        mCashWithdrawalAmount1 = mCashWithdrawalAmount.getText().toString();
        mPaymentTerm1 = mPaymentTerm.getText().toString();
        mShroffAccountNumber1 = mShroffAccountNumber.getText().toString();
        mPayee1 = mPayee.getText().toString();
        mPhone1 = mPhone.getText().toString();
        mPaymentCode1 = mPaymentCode.getText().toString();

        try {
            Map<String, String> map = new HashMap<>();
            // Keys are the server's parameter names and values are the raw field text, so typing
            // 100 in the amount field sends pdc_amount=100.
            map.put("pdc_amount",mCashWithdrawalAmount1);
            map.put("pdc_bank_name",mPaymentTerm1);
            map.put("pdc_bank_no",mShroffAccountNumber1);
            map.put("pdc_bank_user",mPayee1);
            map.put("mobilenum",mPhone1);
            map.put("password",mPaymentCode1);
            map.put("key",mGetkey);
            map.put("client","android");

            apiService.getWithdrawDeposit(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                            // Registered so onDestroyView can cancel it.
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            Log.e("TAG", "onNext: value:" + value.toString());

                            JSONObject jo = null;
                            try {
                                // string() consumes the body, so it is read exactly once here; a
                                // body that is not JSON throws JSONException.
                                jo = new JSONObject(value.string());
                                int code = jo.getInt("code");
                                if(code == 200){
                                    ToastUtil.getInstance().showToast(getContext(),"提现成功");
                                }else{
                                    // getString returns datas in text form, and Gson then maps it
                                    // onto ChangePhoneBean to pull out only its error field. A
                                    // missing code or datas throws JSONException.
                                    String datas = jo.getString("datas");
                                    ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                    String error = changePhoneBean.getError();
                                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Left empty for errors other than the two handled types; in every
                            // case the failure is only logged, with no toast.
                            String errorMsg = "";
                            if (e instanceof retrofit2.HttpException) {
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
        } catch (Exception ex) {
            Log.e("TAG", "loadData: " + ex.toString());
            MedexHelperError.WriteLog("TAG", ex.toString());
        }
    }
}
