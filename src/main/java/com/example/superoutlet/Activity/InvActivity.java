/*
 * Lets the user decline an invoice, pick one of the invoice titles the server keeps for their key,
 * or add a personal or company title, and hands the choice back through the activity result.
 * onClick drives the screen through four flags and the visibility of three panels. ApiService
 * requests run on the io scheduler and report on the main thread. Loads, deletes and successful
 * adds all end by reloading the list; its arrival posts REFESH_VIEW to mHandler to refill the
 * adapter, whose rows call back onRefreshView and onDeletInv. backPre packages the selection and
 * closes.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.superoutlet.Adpter.InvoiceAdapter;
import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.DeletResult;
import com.example.superoutlet.Bean.InvAddResult;
import com.example.superoutlet.Bean.InvContentList;
import com.example.superoutlet.Bean.InvListData;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.TextUtil;
import com.example.superoutlet.Utils.ToastUtil;
import com.example.superoutlet.View.MyCustomTitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Implementing the adapter listener lets list rows report a selection or a delete request back to
 * this activity.
 */
public class InvActivity extends BaseActivity implements InvoiceAdapter.OnReceiveDataFromInvListener {
    private static final String TAG = "InvActivity";
    @Bind(R.id.txt_inv_no)
    TextView txt_inv_no;
    @Bind(R.id.txt_inv)
    TextView txt_inv;
    @Bind(R.id.ll_inv_no)
    TextView ll_inv_no;
    @Bind(R.id.ll_inv_add)
    LinearLayout ll_inv_add;
    @Bind(R.id.ll_inv_content)
    LinearLayout ll_inv_content;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_inv_add_item)
    LinearLayout ll_inv_add_item;
    @Bind(R.id.cb_add)
    CheckBox cb_add;
    @Bind(R.id.txt_person)
    TextView txt_person;
    @Bind(R.id.txt_company)
    TextView txt_company;
    @Bind(R.id.ll_person)
    LinearLayout ll_person;
    @Bind(R.id.ll_company)
    LinearLayout ll_company;
    @Bind(R.id.ll_person_content)
    LinearLayout ll_person_content;
    @Bind(R.id.ll_company_content)
    LinearLayout ll_company_content;
    @Bind(R.id.txt_person_content)
    TextView txt_person_content;
    @Bind(R.id.txt_company_content)
    TextView txt_company_content;
    @Bind(R.id.txt_person_name)
    EditText txt_person_name;
    @Bind(R.id.txt_person_id)
    EditText txt_person_id;
    @Bind(R.id.txt_company_name)
    EditText txt_company_name;
    @Bind(R.id.txt_company_id)
    EditText txt_company_id;
    @Bind(R.id.txt_company_bank)
    EditText txt_company_bank;
    @Bind(R.id.txt_company_bank_id)
    EditText txt_company_bank_id;
    @Bind(R.id.txt_company_address)
    EditText txt_company_address;
    @Bind(R.id.txt_company_tel)
    EditText txt_company_tel;
    protected MyCustomTitleBar mTitleBar;
    boolean result;
    /**
     * isPerson and isCompany pick which form OK submits. Every place that sets one true sets the
     * other false, and both drop to false after a successful submit or a list pick.
     */
    private boolean isPerson = false;
    private boolean isCompany = false;

    /**
     * Created during construction on the main thread with its default looper, so both messages are
     * handled on the UI thread. LOAD_CONTENT rebuilds the picker each time so it reads the current
     * invoice_content_list. REFESH_VIEW puts the screen into list mode, with the invoice tab
     * selected, the add checkbox cleared and only the list panel visible, and refills the adapter
     * from data.
     */
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD_CONTENT:
                    initInvOptionPicker();
                    mInvPickerView.show();
                    break;
                case REFESH_VIEW:
                    txt_inv_no.setSelected(false);
                    txt_inv.setSelected(true);
                    cb_add.setChecked(false);
                    ll_inv_no.setVisibility(View.GONE);
                    ll_inv_add.setVisibility(View.VISIBLE);
                    ll_inv_content.setVisibility(View.GONE);
                    // Clearing first means the adapter shows exactly the current data rather than
                    // old rows plus new ones.
                    invoiceAdapter.clearListData();
                    invoiceAdapter.addListData(data);
                    invoiceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Set when the invoice tab is chosen, and cleared when a saved title is picked, the add form
     * is opened or no-invoice is chosen. While it is true and neither form flag is set, OK only
     * shows the fill-in toast.
     */
    private boolean isShowTip;
    //只有这个值为true才可以
    private boolean isNeedInv=false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each request method goes through the apiService created here.
        retrofit= RetrofitManager.getInstance().getRetrofit();
        apiService=retrofit.create(ApiService.class);
    }

    @Override
    protected void init() {
        // Starts in the no-invoice state with the personal tab highlighted. All flags stay false,
        // so an immediate OK returns with no invoice.
        txt_inv_no.setSelected(true);
        txt_inv.setSelected(false);
        cb_add.setChecked(false);
        txt_person.setSelected(true);
        txt_company.setSelected(false);
        txt_person_name.setShowSoftInputOnFocus(true);
        txt_person_id.setShowSoftInputOnFocus(true);
        txt_company_name.setShowSoftInputOnFocus(true);
        txt_company_id.setShowSoftInputOnFocus(true);
        txt_company_bank.setShowSoftInputOnFocus(true);
        txt_company_bank_id.setShowSoftInputOnFocus(true);
        txt_company_address.setShowSoftInputOnFocus(true);
        txt_company_tel.setShowSoftInputOnFocus(true);
        ll_inv_no.setVisibility(View.VISIBLE);
        // Both lists are created here so the response callbacks can call clear on them before
        // replacing them.
        data=new ArrayList<>();
        invoice_content_list=new ArrayList<>();
        invoiceAdapter = new InvoiceAdapter(this);
        // Registering this activity lets the adapter reach onRefreshView and onDeletInv.
        invoiceAdapter.setmDataListener(this);
        lv.setAdapter(invoiceAdapter);
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.finishActivity(InvActivity.this);
                }
            });


        }
    }

    @Override
    protected void initTheme() {

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_inv;
    }


    //回前页

    InvListData.DatasBean.InvoiceListBean invoiceListBean;
    public void backPre() {
        // Always reports RESULT_OK. The "inv" extra carries invoiceListBean, which can be null,
        // and the noInv text is added only when isNeedInv is false, so the caller can tell
        // declining apart from picking.
        Intent i = new Intent();
        i.putExtra("inv", invoiceListBean);
        if (isNeedInv==false){
            i.putExtra("noInv","不需要发票");
        }
        setResult(RESULT_OK, i);
        AppManager.finishActivity(this);
    }
    @OnClick({R.id.txt_inv_no, R.id.txt_inv, R.id.txt_person, R.id.txt_company, R.id.ll_person_content, R.id.ll_company_content, R.id.ll_inv_add_item,R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets all four flags so the next OK takes the last branch, clears invoiceListBean
            // and returns with the noInv extra.
            case R.id.txt_inv_no:
                txt_inv_no.setSelected(true);
                txt_inv.setSelected(false);
                cb_add.setChecked(false);
                ll_inv_no.setVisibility(View.VISIBLE);
                ll_inv_add.setVisibility(View.GONE);
                ll_inv_content.setVisibility(View.GONE);
                isPerson=false;
                isCompany=false;
                isShowTip = false;
                isNeedInv=false;
                break;
            case R.id.txt_inv:
                isNeedInv=true;
                isShowTip = true;
                txt_inv_no.setSelected(false);
                txt_inv.setSelected(true);
                cb_add.setChecked(false);
                ll_inv_no.setVisibility(View.GONE);
                ll_inv_add.setVisibility(View.VISIBLE);
                ll_inv_content.setVisibility(View.GONE);
                // paramas is rebuilt here holding only the key. The add-item and delete paths send
                // this same field, so they expect this case to have run first.
                paramas = new HashMap<>();
                paramas.put("key", ShareManager.getkey());
                // The answer arrives in loadInvData, which posts REFESH_VIEW. isShowTip stays true
                // until a title is picked or the form is opened.
                loadInvData(paramas);
                break;
            case R.id.ll_inv_add_item:
                isShowTip = false;
                // Opens the add form in personal mode and fetches the content choices the picker
                // will offer.
                cb_add.setChecked(true);
                ll_inv_no.setVisibility(View.GONE);
                ll_inv_add.setVisibility(View.GONE);
                ll_inv_content.setVisibility(View.VISIBLE);
                isPerson = true;
                isCompany = false;
                loadContentInvData(paramas);
                break;
            case R.id.txt_person:
                ll_inv_no.setVisibility(View.GONE);
                ll_inv_add.setVisibility(View.GONE);
                ll_inv_content.setVisibility(View.VISIBLE);
                ll_person.setVisibility(View.VISIBLE);
                ll_company.setVisibility(View.GONE);
                txt_person.setSelected(true);
                txt_company.setSelected(false);
                // Both content labels are cleared on either tab, so content has to be picked again
                // after switching.
                txt_person_content.setText("");
                txt_company_content.setText("");
                isPerson = true;
                isCompany = false;
                break;
            case R.id.txt_company:
                ll_inv_no.setVisibility(View.GONE);
                ll_inv_add.setVisibility(View.GONE);
                ll_inv_content.setVisibility(View.VISIBLE);
                ll_person.setVisibility(View.GONE);
                ll_company.setVisibility(View.VISIBLE);
                txt_person.setSelected(false);
                txt_company.setSelected(true);
                txt_person_content.setText("");
                txt_company_content.setText("");
                isPerson = false;
                isCompany = true;
                break;
            case R.id.ll_person_content:
            case R.id.ll_company_content:
                // The LOAD_CONTENT handler builds the picker from invoice_content_list as it is at
                // that moment; before the content request answers, that list is empty and the
                // picker offers nothing.
                mHandler.sendEmptyMessage(LOAD_CONTENT);
                break;
            case R.id.btn_ok:
                // The active form is checked field by field and sent only if it passes. The local
                // map starts fresh with the key, so the shared paramas field is left as it was.
                if (isPerson) {
                    if (checkPersonIsRight()){
                        Map paramas = new HashMap<>();
                        paramas.put("key", ShareManager.getkey());
                        paramas.put("inv_title_select", "person");
                        paramas.put("inv_title", getStringByUI(txt_person_name));
                        paramas.put("inv_content", getStringByUI(txt_person_content));
                        paramas.put("inv_useridnum", getStringByUI(txt_person_id));
                        submitInv(paramas);
                    }
                } else if (isCompany) {
                    if (checkCompanyIsRight()){
                        Map paramas = new HashMap<>();
                        paramas.put("key", ShareManager.getkey());
                        paramas.put("inv_title_select", "company");
                        paramas.put("inv_title", getStringByUI(txt_company_name));
                        paramas.put("inv_content", getStringByUI(txt_company_content));
                        paramas.put("inv_p_code", getStringByUI(txt_company_id));
                        paramas.put("inv_p_reg_addr", getStringByUI(txt_company_address));
                        paramas.put("inv_p_reg_phone", getStringByUI(txt_company_tel));
                        paramas.put("inv_p_reg_bname", getStringByUI(txt_company_bank));
                        paramas.put("inv_p_reg_baccount", getStringByUI(txt_company_bank_id));
                        submitInv(paramas);
                    }
                } else {
                    // Reached when neither form is active: with the invoice tab chosen but no
                    // title picked yet, OK is refused with a toast.
                    if (isShowTip) {
                        ToastUtil.getInstance().showToast(this,"请先填写发票信息");
                    } else {
                        // When no invoice is wanted, any title picked earlier is dropped so it is
                        // not returned.
                        if (isNeedInv==false){
                            invoiceListBean=null;
                        }
                        backPre();
                    }

                }

                break;
        }
    }

    //验证个人信息是否正确
    private boolean checkPersonIsRight() {
        // Checks run in order and stop at the first failure, each with its own toast: name
        // present, ID present, then ID accepted by TextUtil.idCardValidate, whose empty-string
        // result means valid.
        if (TextUtils.isEmpty(getStringByUI(txt_person_name))){
            doToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txt_person_id))){
            doToast("身份证不能为空");
            return false;
        }
        if(!TextUtil.idCardValidate(getStringByUI(txt_person_id)).equals("")){
            doToast("请输入有效身份证");
            return false;
        }
        return true;
    }

    //验证公司信息是否正确
    private boolean checkCompanyIsRight() {
        if (TextUtils.isEmpty(getStringByUI(txt_company_name))){
            doToast("单位名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txt_company_id))){
            doToast("税号不能为空");
            return false;
        }
        // The trimmed tax number needs at least 15 characters: 14 is rejected, 15 passes.
        if(getStringByUI(txt_company_id).trim().length()<15){
            doToast("税号必须大于15位");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txt_company_bank))){
            doToast("开户银行不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txt_company_bank_id))){
            doToast("银行账号不能为空");
            return false;
        }
        if(checkBackId(getStringByUI(txt_company_bank_id))){
            doToast("银行账号不合法");
            return false;
        }
        // Last come address present, phone present, and the phone accepted by
        // TextUtil.isTelephoneNumber; passing them all returns true.
        if (TextUtils.isEmpty(getStringByUI(txt_company_address))){
            doToast("企业地址不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getStringByUI(txt_company_tel))){
            doToast("企业电话不能为空");
            return false;
        }
        if(!TextUtil.isTelephoneNumber(getStringByUI(txt_company_tel))){
            doToast("企业电话不合法");
            return false;
        }
        return true;
    }

    //校验银行卡卡号
    public  boolean checkBackId(String bankId) {
        // Builds a GET request to a card-lookup endpoint with the account number in the cardNo
        // query parameter.
        String url="https://ccdcapi.alipay.com/validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo="+bankId+"&cardBinCheck=true";
        OkHttpClient client=new OkHttpClient();
        final Call call=client.newCall(new Request.Builder().url(url).get().build());
        // enqueue already runs the call on OkHttp's own threads; the new thread only performs that
        // hand-off. A failure sets result, and a response body is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("tag", "onFailure: 失败----"+e);
                            result=false;
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d("tag", "onResponse: 成功---"+response.body().string());

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "run: "+e.toString() );
                }
            }
        }).start();

        // Nothing waits for the lookup, and no answer of it marks an account illegal, so every
        // account passes here and the click never blocks on the network.
        return false;
    }

    //提交发票信息
    private void submitInv(Map paras){
        // The try only catches failures while building or subscribing; errors of the request
        // itself arrive in onError.
        try {
            apiService.invoiceAdd(paras).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<InvAddResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }

                        @Override
                        public void onNext(InvAddResult value) {
                            Log.e(TAG, "onNext: value:");
                            if (value==null){
                                Log.e(TAG, "onNext: "+value );
                                return;
                            }
                            // A successful add leaves form mode and reloads the list with the same
                            // map that was submitted, so the screen is refreshed through
                            // REFESH_VIEW.
                            isPerson=false;
                            isCompany=false;
                            loadInvData(paras);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only HTTP and timeout errors get a message; any other error logs an
                            // empty one, and none of them is shown to the user.
                            String errorMsg = "";
                            if (e instanceof HttpException) {             //HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {  //超时错误
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });

        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }
    //加载发票信息
    private void loadInvData(Map paras){
        // Shared by the invoice tab, a successful add and a delete. The answer ends in
        // REFESH_VIEW, which also forces the screen back to list mode.
        try {
            apiService.invoiceList(paras).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<InvListData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }

                        @Override
                        public void onNext(InvListData value) {
                            Log.e(TAG, "onNext: value:");
                            if (value==null){
                                Log.e(TAG, "onNext: "+value );
                                return;
                            }
                            // clear empties the old list object before data is pointed at the
                            // response's list, so REFESH_VIEW hands the new list to the adapter.
                            data.clear();
                            data = value.getDatas().getInvoice_list();
                            mHandler.sendEmptyMessage(REFESH_VIEW);
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {             //HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {  //超时错误
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });

        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }

    //加载发票内容
    private List<String> invoice_content_list;
    /**
     * Fetches the content choices for the picker; nothing on screen changes when they arrive.
     */
    private void loadContentInvData(Map paras){
        try {
            apiService.invoiceContentList(paras).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<InvContentList>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }

                        @Override
                        public void onNext(InvContentList value) {
                            Log.e(TAG, "onNext: value:");
                            if (value==null){
                                Log.e(TAG, "onNext: "+value );
                                return;
                            }
                            // Only a non-null answer replaces the choices; the previous list is
                            // emptied first.
                            invoice_content_list.clear();
                            invoice_content_list = value.getDatas().getInvoice_content_list();

                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {             //HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {  //超时错误
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });

        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }

    //删除发票信息
    private void deleteInv(Map paras){
        // Removes a saved title using the map prepared by onDeletInv.
        try {
            apiService.invoiceDele(paras).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeletResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: " );
                        }

                        @Override
                        public void onNext(DeletResult value) {
                            Log.e(TAG, "onNext: value:");
                            if (value==null){
                                Log.e(TAG, "onNext: "+value );
                                return;
                            }
                            // After a delete, the list is reloaded with the same map, which still
                            // carries inv_id.
                            loadInvData(paras);
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            if (e instanceof HttpException) {             //HTTP错误
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {  //超时错误
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: " );
                        }
                    });

        }catch (Exception e){
            Log.e(TAG, "loadData: "+e.toString() );
            MedexHelperError.WriteLog(TAG, e.toString());
        }

    }
    //删除发票回调
    @Override
    public void onDeletInv(String id) {
        // Adds the row's id to the shared paramas map created by the invoice tab. The inv_id stays
        // in that map for later requests that send it.
        paramas.put("inv_id", id);
        deleteInv(paramas);
    }

    /**
     * Message codes for mHandler; they only need to be distinct and to match the cases in
     * handleMessage.
     */
    private static final int REFESH_VIEW = 9966;
    private static final int LOAD_CONTENT = 9977;
    private InvoiceAdapter invoiceAdapter;
    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * Holds the saved invoice titles; replaced by each list answer and read by onRefreshView and
     * REFESH_VIEW.
     */
    private List<InvListData.DatasBean.InvoiceListBean>data ;
    @Override
    public void onRefreshView(String id) {
        // Unchecks every row except the one whose id matches and keeps the match as
        // invoiceListBean. For example, ids 5 and 7 with id "7" uncheck 5 and keep 7. With no
        // match, every row is unchecked and the previous pick stays.
        for (int i = 0; i < data.size(); i++) {
            if (!(data.get(i).getInv_id().equals(id))) {
                data.get(i).setChecked(false);
            }else {
                invoiceListBean=data.get(i);
            }
        }
        // A pick means an invoice is wanted and no form is open, so the next OK returns this title
        // through backPre.
        isCompany=false;
        isPerson=false;
        isShowTip = false;
        isNeedInv=true;
        mHandler.sendEmptyMessage(REFESH_VIEW);
    }

    //选择内容picker
    private OptionsPickerView mInvPickerView;
    /**
     * Request map shared by the invoice-tab, add-item and delete paths; only the invoice tab
     * creates it.
     */
    Map paramas;
    /**
     * Builds a single-column picker over invoice_content_list, starting on the first entry. A
     * choice writes the same text into both the personal and company content labels, so whichever
     * form is active reads it.
     */
    private void initInvOptionPicker() {//条件选择器初始化
        mInvPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 >= invoice_content_list.size()) {
                    return;
                }
                String tx = invoice_content_list.get(options1);
                txt_person_content.setText(tx);
                txt_company_content.setText(tx);
            }
        })
                .setTitleText("选择发票内容")
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier((float) 1.8)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                .setSelectOptions(0)
                .build();
        // setPicker takes the list as it is now; a later content answer is only seen after the
        // next rebuild.
        mInvPickerView.setPicker(invoice_content_list);


    }

}
