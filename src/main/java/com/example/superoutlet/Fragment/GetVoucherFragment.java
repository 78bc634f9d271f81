/*
 * Shows a voucher-claim form that takes a card code and a captcha drawn on the device, and posts
 * them through ApiService.getVoucher. When the view is created, initView draws the captcha and
 * keeps its lowercase text, builds the ApiService, reads the saved user key, and requests a
 * codekey from getRefillCardKey. Each submit sends the user key, card code, captcha text and the
 * latest codekey in one form map. mCodekey is null until a reply with code 200 arrives. A
 * server-side rejection shows the returned error and fetches a new codekey, while a local captcha
 * mismatch draws a new image instead.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.ChangePhoneBean;
import com.example.superoutlet.Bean.RefillCardKeyBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.IdentifyingCode;
import com.example.superoutlet.Utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

public class GetVoucherFragment extends Fragment implements View.OnClickListener {
    private  View view;
    private EditText mRecharge;
    private EditText mAuthCode;
    private ImageView mIdentifyingcodeImage;
    private Button mBtSubmit;
    /**
     * Expected captcha text in lowercase, kept in step with the bitmap shown in
     * mIdentifyingcodeImage.
     */
    private String mRealCode;
    private Retrofit retrofit;
    private ApiService apiService;
    private ShareManager mShareManager;
    /**
     * Key loaded from ShareManager in initView; it is not reloaded while this fragment lives.
     */
    private String mGetkey;
    /**
     * Last codekey received with code 200; a failed refresh keeps the old value, and the field is
     * null before the first success.
     */
    private String mCodekey;
    /**
     * Only the newest voucher request is held here, because each submit replaces it before
     * onDestroyView can dispose it.
     */
    private Disposable mSubmitDisposable;
    /**
     * Builds a fresh view on every call, so each new view also triggers a new captcha and a new
     * codekey fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_voucher,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubmitDisposable != null) {
            mSubmitDisposable.dispose();
        }
    }

    /**
     * apiService is created before initdata is called, because initdata uses it at once.
     */
    private void initView(View view) {
        mRecharge = view.findViewById(R.id.recharge);
        mAuthCode = view.findViewById(R.id.auth_code);
        mIdentifyingcodeImage = view.findViewById(R.id.identifyingcode_image);
        mIdentifyingcodeImage.setOnClickListener(this);
        mBtSubmit = view.findViewById(R.id.bt_submit);
        mBtSubmit.setOnClickListener(this);
        // Draws the bitmap before reading its code, as every other redraw in this class does.
        mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
        // Kept in lowercase; submit compares ignoring case and sends this lowercase form, so a
        // typed "XY7Q" passes against "xy7q" and "xy7q" is sent.
        mRealCode = IdentifyingCode.getInstance().getCode().toLowerCase();
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        mShareManager = new ShareManager(getContext());
        mGetkey= ShareManager.getkey();
        initdata();
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread; mCodekey changes only when
     * the reply code equals 200, and its subscription is not kept.
     */
    private void initdata() {
        try {
            Observable<RefillCardKeyBean> refillCardKeyBeanObservable = apiService.getRefillCardKey();
            refillCardKeyBeanObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RefillCardKeyBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e("TAG", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(RefillCardKeyBean bean) {
                            Log.e("TAG", "onNext: value:" + bean.toString());
                            if (bean.getCode()==200){
                                mCodekey=bean.getDatas().getCodekey();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Takes the message from an HttpException, a fixed timeout text for
                            // SocketTimeoutException, and otherwise leaves the string empty so the
                            // generic network-error text is shown.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                errorMsg = exception.getMessage();

                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            // getContext is null once the fragment is detached, and the toast is
                            // skipped in that case.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), errorMsg.isEmpty() ? "网络错误" : errorMsg, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onComplete() {
                            Log.e("TAG", "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Only catches errors thrown synchronously while setting up the call; errors during
            // the request go to onError.
            Log.e("TAG", "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG", e.toString());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Redraws the captcha on tap and resets mRealCode to the new code.
            case R.id.identifyingcode_image:
                mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
                mRealCode = IdentifyingCode.getInstance().getCode().toLowerCase();
                break;
            case R.id.bt_submit:
                String testcode = mAuthCode.getText().toString();
                String rechargecard = mRecharge.getText().toString();
                // The voucher request is sent only when the typed captcha equals mRealCode,
                // ignoring case.
                if (mRealCode.equalsIgnoreCase(testcode)) {
                    try {
                        // The form map holds four fields; captcha carries mRealCode, not the raw
                        // input.
                        Map<String,String> map=new HashMap<>();
                        map.put("key",mGetkey);
                        map.put("pwd_code",rechargecard);
                        map.put("captcha",mRealCode);
                        map.put("codekey",mCodekey);
                        Observable<ResponseBody> voucher = apiService.getVoucher(map);
                        // Network work runs on the io scheduler, and the callbacks come back on
                        // the main thread for the toasts.
                        voucher.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ResponseBody>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mSubmitDisposable = d;
                                        Log.e("TAG", "onSubscribe:");
                                    }

                                    @Override
                                    public void onNext(ResponseBody responseBody) {
                                        try {
                                            // Reading the body can throw IOException, which is
                                            // only printed, with no message shown to the user.
                                            JSONObject jsonObject=new JSONObject(responseBody.string());
                                            // A missing or non-numeric "code" throws JSONException
                                            // and leads to the parse-failure toast.
                                            if (jsonObject.getInt("code")==200){
                                                Toast.makeText(getContext(), "成功", Toast.LENGTH_SHORT).show();
                                            }else {
                                                // When code is not 200, the error text is taken from
                                                // "datas" decoded as ChangePhoneBean.
                                                String datas=jsonObject.getString("datas");
                                                ChangePhoneBean changePhoneBean=new Gson().fromJson(datas,ChangePhoneBean.class);
                                                String error=changePhoneBean.getError();
                                                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                                // Requests a new codekey after a rejection, leaving
                                                // the current captcha image as it is.
                                                initdata();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Builds the message the same way as in initdata, without
                                        // the getContext check before the toast.
                                        String errorMsg = "";
                                        if (e instanceof HttpException) {
                                            HttpException exception = (HttpException) e;
                                            errorMsg = exception.getMessage();

                                        } else if (e instanceof SocketTimeoutException) {
                                            errorMsg = "服务器响应超时";
                                        }
                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                        Toast.makeText(getContext(), errorMsg.isEmpty() ? "网络错误" : errorMsg, Toast.LENGTH_SHORT).show();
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
                }else {
                    // On a mismatch the captcha is replaced, so a retry must match the new image;
                    // the card code input is kept.
                    ToastUtil.getInstance().showToast(getContext(),"验证码错误");
                    mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
                    mRealCode=IdentifyingCode.getInstance().getCode().toLowerCase();
                }
                break;
        }
    }
}
