/*
 * Shows a fixed document page from the shop site in a WebView with JavaScript enabled, and closes
 * when the back image is tapped.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.R;

//注册
public class RegistrationWebviewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWeb;
    private ImageView mGet_back;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        mWeb = (WebView) findViewById(R.id.web);
        mGet_back = (ImageView) findViewById(R.id.get_back);
        mGet_back.setOnClickListener(this);
        mWeb.getSettings().setJavaScriptEnabled(true);
        //WebViewClient 就是要辅助 WebView 去处理各种通知、请求事件的
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.loadUrl("https://shop.example/mobile/html/member/document.html");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initTheme() {

    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so get_back is the only case.
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
        }
    }
}
