package com.example.superoutlet.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.Const;

/**
 * Shows the H5 page of the "url" extra (product detail, product list). The page calls the app
 * through window.android. Subclasses load their own pages in init() and use the WebView found
 * here in initData().
 */
public class LoadWebViewActivity extends BaseActivity {

    protected String TAG = getClass().getSimpleName();

    protected WebView webView;
    private ProgressBar mProgressBar;

    /**
     * Whether the page now shown is the shop's own, so its bridge calls may open screens. Starts
     * true for the app's first page; onPageStarted sets it for every page after that.
     */
    protected volatile boolean mPageTrusted = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.imgIcon);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("url");
        Log.e(TAG, "init: url=" + url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new HtmlAction(), "android");
        // Links open inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                mPageTrusted = isShopPage(pageUrl, url);
            }
        });
        // The spinner shows until the page has loaded.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * 判断手机是否安装某个应用
     *
     * @return true 为安装 false 未安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for an https url whose host is that of home (the screen's own page) or of
     * Const.DEFAULT_HTML; a page anywhere else must not use the bridge's order or cart calls.
     */
    protected static boolean isShopPage(String url, String home) {
        Uri page = Uri.parse(url == null ? "" : url);
        String host = page.getHost();
        return "https".equals(page.getScheme()) && host != null
                && ((home != null && host.equals(Uri.parse(home).getHost()))
                || host.equals(Uri.parse(Const.DEFAULT_HTML).getHost()));
    }

    /**
     * Called by the page's JavaScript on a WebView thread, so finish() is posted to the UI thread.
     */
    private class HtmlAction {

        @JavascriptInterface
        public void showDialog() {
        }

        /**
         * 返回上一页
         */
        @JavascriptInterface
        public void backPreActivity(String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 立即下单，跳转到确认订单页面
         */
        @JavascriptInterface
        public void orderNow(String cartId, String storeId) {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(LoadWebViewActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }

        /**
         * 打开购物车
         */
        @JavascriptInterface
        public void goShopCar() {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(LoadWebViewActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
    }
}
