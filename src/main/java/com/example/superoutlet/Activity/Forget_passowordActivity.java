/*
 * Collects the text of the ipone field and passes it as the "ipone" extra to SubmitActivity. init
 * binds the two buttons and the field and attaches TextChange. TextChange switches the next button
 * between an enabled style with white text and a disabled style with black text. login_four
 * returns to LoginActivity instead, and both buttons finish this screen after starting the next
 * one.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;

import retrofit2.Retrofit;

public class Forget_passowordActivity extends BaseActivity implements View.OnClickListener {

    private Button mLogin_four;
    private Retrofit retrofit;
    private ApiService apiService;
    private EditText mIpone;
    private Button mNext;
    private String mIpone1;

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_passoword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mLogin_four = (Button) findViewById(R.id.login_four);
        mLogin_four.setOnClickListener(this);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);


        mIpone = (EditText) findViewById(R.id.ipone);
        initListener();
    }
    //注册监听类
    private void initListener(){
        // TextChange runs only after an edit, so until the first edit the next button keeps the
        // state given by the layout.
        TextChange textChage = new TextChange();
        mIpone.addTextChangedListener(textChage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_four:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.next:
                mIpone1 = mIpone.getText().toString();
                Intent intent2 = new Intent(this, SubmitActivity.class);
                intent2.putExtra("ipone",mIpone1);
                startActivity(intent2);
                finish();
                break;
        }
    }

    //根据输入内容切换下一步按钮的状态
    class TextChange implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {

            // Checked on every edit, so deleting the last character disables the button again;
            // length 0 uses bt_break1, anything longer bt_break2.
            if (mIpone.length()>0){
                mNext.setBackgroundResource(R.drawable.bt_break2);
                mNext.setTextColor(Color.WHITE);
                mNext.setEnabled(true);
            }else {
                mNext.setBackgroundResource(R.drawable.bt_break1);
                mNext.setTextColor(Color.BLACK);
                mNext.setEnabled(false);
            }
        }

    }
}
