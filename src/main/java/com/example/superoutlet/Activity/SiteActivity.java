/*
 * Shows the member address-list page in the inherited WebView, passing the stored key as a query
 * parameter, and lets page script reach native screens through a bridge named android. init()
 * configures the WebView settings, registers the bridge, starts the load and installs a
 * WebViewClient. That client reports load errors as toasts, cancels SSL errors and HTTP auth
 * requests, and recomputes mPageTrusted at each page start. The bridge methods that open order
 * confirmation or the cart read that flag and do nothing when it is false, so what they do depends
 * on which page last started loading.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.R;

/**
 * webView, TAG and mPageTrusted are not declared here; they come from LoadWebViewActivity, which
 * this subclass fills in through getContentView() and init().
 */
public class SiteActivity extends LoadWebViewActivity {
    /**
     * The first address loaded; onPageStarted also passes it to isShopPage as the reference for
     * every later page.
     */
    private String Url;
    private String mMyName;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        new ShareManager(this);
        mMyName = ShareManager.getkey();
        // The key is concatenated as is, with no encoding; if getkey() returns null the address
        // ends in key=null.
        Url="https://mall.example/mobile/html/member/address_list.html?key="+mMyName;
        webView.setVerticalScrollBarEnabled(false);// 不显示滚动条
        // 强制使用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        // 设置能够解析Javascript
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        // 禁用缓存
        settings.setAppCacheEnabled(false);
        // 缩放操作
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(false);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(true);// 显示原生的缩放控件
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 其他细节操作
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // Mixed content mode exists from API 21, so it is set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置WebView能否访问网络图片
        webView.getSettings().setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);//启用定位
        // 提供Js交互
        webView.addJavascriptInterface(new HtmlAction(), "android");
        webView.setInitialScale(100);  //初始缩放为100%
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient() {

            // getErrorCode() on WebResourceError needs API 23, hence the annotation. Every error
            // first shows the raw code; the chain below adds a second, readable toast only for the
            // six listed codes, so any other code gets just the raw one. The ERROR_ constants are
            // WebViewClient fields, reachable here because this is an anonymous subclass of it.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(SiteActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == ERROR_TIMEOUT) {
                    Toast.makeText(SiteActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    Toast.makeText(SiteActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_CONNECT) {
                    Toast.makeText(SiteActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_IO) {
                    Toast.makeText(SiteActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME) {
                    Toast.makeText(SiteActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_BAD_URL) {
                    Toast.makeText(SiteActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of continuing, so
                // nothing from that connection is shown.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Any HTTP authentication challenge is refused with no credentials sent.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation, so the bridge checks below see the page now loading,
                // not the one first opened.
                mPageTrusted = isShopPage(url, Url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override//Android 7.0及以上
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) { //当url有变化时
                String url = request.getUrl().toString();
                // 可获取到url
                Log.e(TAG, "shouldOverrideUrlLoading: "+url );
                // The default returns false, so the WebView itself loads every new URL; this
                // override only logs it.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private class HtmlAction {
        @JavascriptInterface
        public void backPreActivity(String url) {
            // The url argument is not used; the activity is closed whatever the page passes. This
            // call does not check mPageTrusted.
            SiteActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SiteActivity.this.finish();
                }
            });

        }
        @JavascriptInterface
        public void orderNow(String cartId ,String storeId) {
            // A call from a page that isShopPage rejected returns silently, with no toast or log.
            if (!mPageTrusted) {
                return;
            }
            Intent intent=new Intent(SiteActivity.this,ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            // ifcart is sent as the string "0", next to the cart and store ids taken unchanged
            // from the script.
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goShopCar() {
            if (!mPageTrusted) {
                return;
            }
            //跳转购物车
         Intent intent=new Intent(SiteActivity.this,ShopCarActivity.class);
            startActivity(intent);
         }

        @JavascriptInterface
        public void showDialog() {

        }

    }
}
