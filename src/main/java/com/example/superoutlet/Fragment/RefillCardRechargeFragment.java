/*
 * Runs a refill-card recharge screen in which the user types a card number and an on-screen
 * captcha before submitting. When the view is built, the fragment draws a captcha bitmap, keeps
 * its lowercased text in mRealCode, reads the account key from ShareManager and fetches a
 * server-side code key into mCodekey. The submit button is enabled only while both inputs are
 * non-empty. On click, the typed captcha is checked locally first. Only a match sends the four
 * values to the server, and a rejected submission fetches a fresh code key.
 */
package com.example.superoutlet.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseFragment;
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

public class RefillCardRechargeFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "TAG";

    private View view;
    private EditText mRecharge;
    private EditText mAuthCode;
    private ImageView mIdentifyingcodeImage;
    private Button mBtsubmit;
    /**
     * Lowercased text of the captcha currently shown; it is replaced whenever a new bitmap is
     * drawn so the two never drift apart.
     */
    private String mRealCode;
    private ApiService apiService;
    private Retrofit retrofit;
    private ShareManager mShareManager;
    /**
     * Account key read once from ShareManager in initView and sent as the "key" field of each
     * submission.
     */
    private String mGetkey;
    /**
     * Code key from the last successful getRefillCardKey response; it stays unset until that
     * request returns with code 200.
     */
    private String mCodekey;
    /**
     * Only the submit request's subscription is kept, so it can be cancelled when the view is torn
     * down.
     */
    private Disposable mSubmitDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refill_card_recharge,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a pending submit callback from showing a Toast or starting initdata
        // after the views are gone.
        if (mSubmitDisposable != null && !mSubmitDisposable.isDisposed()) {
            mSubmitDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        mRecharge = (EditText) view.findViewById(R.id.recharge);
        mAuthCode = (EditText) view.findViewById(R.id.auth_code);
        mIdentifyingcodeImage = (ImageView) view.findViewById(R.id.identifyingcode_image);
        mIdentifyingcodeImage.setOnClickListener(this);
        mBtsubmit = (Button) view.findViewById(R.id.bt_submit);
        mBtsubmit.setOnClickListener(this);

        // createBitmap is called before getCode so the text read next belongs to the image just
        // drawn; the same pairing is repeated in onClick.
        mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
        mRealCode = IdentifyingCode.getInstance().getCode().toLowerCase();

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);

        mShareManager = new ShareManager(getContext());
        mGetkey = mShareManager.getkey();

        // Listeners are attached only after the views are looked up, and initdata runs last
        // because it needs apiService from the lines above.
        initListener();
        initdata();
    }


    private void initdata() {
        try {
            // The request runs on the io scheduler and its callbacks on the main thread, so onNext
            // can update fields read by the click handler without extra locking.
            apiService.getRefillCardKey().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RefillCardKeyBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(RefillCardKeyBean value) {
                            Log.e(TAG, "onNext: value:" + value.toString());
                            // On any other code mCodekey keeps its previous value, which may still
                            // be unset.
                            if (value.getCode() == 200) {
                                RefillCardKeyBean.DatasBean datasbean = value.getDatas();
                                mCodekey = datasbean.getCodekey();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // Only HTTP errors and timeouts produce a message; other error types
                            // log an empty string. Nothing is shown to the user.
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException)e).getMessage();
                            }else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        }catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog("TAG",e.toString());
        }
    }

    private void initListener() {
        TextChange textChange = new TextChange();
        mRecharge.addTextChangedListener(textChange);
        mAuthCode.addTextChangedListener(textChange);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identifyingcode_image:
                mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
                mRealCode = IdentifyingCode.getInstance().getCode().toLowerCase();
                break;
            case R.id.bt_submit:
                String getmyauth_code = mAuthCode.getText().toString();
                String getrecharge = mRecharge.getText().toString();
                // The match ignores case: for a captcha "aB3x", mRealCode holds "ab3x", and a
                // typed "AB3X" passes.
                if (mRealCode.equalsIgnoreCase(getmyauth_code)){
                    //提交网络
                    try {
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("key",mGetkey);
                        map.put("rc_sn",getrecharge);
                        // The stored lowercased captcha is sent rather than the typed text; after
                        // the check above they differ only in case.
                        map.put("captcha",mRealCode);
                        map.put("codekey",mCodekey);
                        apiService.getRefillCardSubmit(map).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ResponseBody>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // The subscription is saved here so onDestroyView can
                                        // dispose it.
                                        mSubmitDisposable = d;
                                        Log.e(TAG, "onSubscribe:");
                                    }

                                    @Override
                                    public void onNext(ResponseBody body) {
                                        try {
                                            // body.string() reads the whole body once; an
                                            // IOException from reading or a JSONException from
                                            // parsing is only printed, with no Toast.
                                            JSONObject jsonObject = new JSONObject(body.string());
                                            int code = jsonObject.getInt("code");
                                            if (code == 200) {
                                                Toast.makeText(getContext(),"成功",Toast.LENGTH_SHORT).show();
                                            } else {
                                                // On failure "datas" holds an object whose "error"
                                                // field is parsed through ChangePhoneBean to get the
                                                // message shown.
                                                String datas = jsonObject.getString("datas");
                                                ChangePhoneBean changePhoneBean = new Gson().fromJson(datas, ChangePhoneBean.class);
                                                String error = changePhoneBean.getError();
                                                Toast.makeText(getContext(),error,Toast.LENGTH_SHORT).show();

                                                // After a rejected submission, a new code key is
                                                // requested for the next attempt.
                                                initdata();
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
                                        }else if (e instanceof SocketTimeoutException) {
                                            errorMsg = "服务器响应超时";
                                        }
                                        Log.e(TAG, "onError: errorMsg:" + errorMsg);
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.e(TAG, "onComplete: ");
                                    }
                                });
                    }catch (Exception e) {
                        Log.e(TAG, "loadData: " + e.toString());
                        MedexHelperError.WriteLog("TAG",e.toString());
                    }
                }else {
                    // A wrong captcha never reaches the network; a new image and code replace the
                    // old ones, so the user must type the new one.
                    ToastUtil.getInstance().showToast(getContext(),"验证码错误");
                    mIdentifyingcodeImage.setImageBitmap(IdentifyingCode.getInstance().createBitmap());
                    mRealCode = IdentifyingCode.getInstance().getCode().toLowerCase();
                }
                break;
        }
    }

    class TextChange implements TextWatcher{


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked on every edit of either one. For example, recharge "123"
            // with an empty captcha disables the button, and typing one captcha character enables
            // it.
            if (mRecharge.length() > 0 && mAuthCode.length() > 0) {
                mBtsubmit.setBackgroundResource(R.drawable.bt_break2);
                mBtsubmit.setTextColor(Color.WHITE);
                mBtsubmit.setEnabled(true);
            }else {
                mBtsubmit.setBackgroundResource(R.drawable.bt_break1);
                mBtsubmit.setTextColor(Color.BLACK);
                mBtsubmit.setEnabled(false);
            }
        }
    }
}
