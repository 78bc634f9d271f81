/*
 * Shows a product detail web page for the goods id passed in the intent, and lets that page open
 * native screens. init sets up the inherited webView, registers HtmlAction under the JavaScript
 * name "android", loads the page and installs a client. The client cancels SSL and HTTP-auth
 * challenges and shows load errors as toasts. On every page start it recomputes mPageTrusted from
 * the new URL and the first page address, and the order and cart bridge methods do nothing while
 * that flag is false.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class CommodityCollectActivity extends LoadWebViewActivity {

    /**
     * First page address; onPageStarted passes it to isShopPage next to each later URL, so it must
     * stay fixed after init.
     */
    private String Url;
    private String mMyName;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        ShareManager mShareManager = new ShareManager(this);        //存储中心
        mMyName = ShareManager.getkey();                                     //获取存储的key值

        String mName = getIntent().getStringExtra("goodid");
        // Uri.encode percent-encodes the id so spaces or '&' cannot break the query string, e.g.
        // "a b&c" becomes "a%20b%26c".
        Url = "https://mall.example/mobile/html/product_detail.html?goods_id="+Uri.encode(mName);           //页面地址

        webView.setVerticalScrollBarEnabled(false);                 //设置滚动条不显示
        //设置WebView为硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = webView.getSettings();
        // Needed both for the page's own scripts and for calls into the "android" bridge
        // registered below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);  //是否可访问Content Provider的资源，默认值true
        settings.setAllowFileAccess(true);   //是否可访问本地文件，默认值 true
        settings.setAppCacheEnabled(false);
        settings.setSupportZoom(true);  //是否支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(false);  //设置内置的缩放控件。 若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(true); //显示原生的缩放控件
        settings.setUseWideViewPort(true);  //使用宽视口
        settings.setLoadWithOverviewMode(true);   //自适应屏幕
        settings.setLoadsImagesAutomatically(true);   //支持自动加载图片
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setJavaScriptCanOpenWindowsAutomatically(true);   //支持通过JS打开新窗口
        settings.setDomStorageEnabled(true);  //开启DOM缓存关闭的话H5自身的一些方法 也是用不了的
        // setMixedContentMode only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);  //解决图片不显示
        settings.setGeolocationEnabled(true);
        CommodityCollectActivity.HtmlAction myJavaScriptInterface = new CommodityCollectActivity.HtmlAction();
        // Pages reach this object as the global "android", and only methods marked
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(myJavaScriptInterface, "android");
        // The value is a percentage, so 100 starts the page at 100 percent scale.
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient() {
            // This overload takes a WebResourceRequest and WebResourceError, which the platform
            // added in API 23, hence the RequiresApi annotation.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The raw code is always shown; the chain below adds a second toast only for six
                // codes, e.g. -8 shows "onReceivedError:-8" and then the timeout text, while any
                // other code shows only the first toast.
                Toast.makeText(CommodityCollectActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == -8) {
                    Toast.makeText(CommodityCollectActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -2) {
                    Toast.makeText(CommodityCollectActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -6) {
                    Toast.makeText(CommodityCollectActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -7) {
                    Toast.makeText(CommodityCollectActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -10) {
                    Toast.makeText(CommodityCollectActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -12) {
                    Toast.makeText(CommodityCollectActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate problem instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // No credentials are ever supplied, so a page that asks for HTTP authentication
                // does not load.
                handler.cancel();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //等待被调用，通常用于重定向的监听或者做一些业务事件，开始事件
                super.onPageStarted(view, url, favicon);
                // Recomputed on every page start, so after the page navigates elsewhere the bridge
                // permissions follow the new URL, not the first one.
                mPageTrusted = isShopPage(url, Url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成，加载成功的时候调用
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //重定向的监听方法，如果return false，则表示不拦截，在webivew内加载该页面，如果返回true，则表示拦截
                //此时可以做一些业务事件的处理，用于区分URL以及用来跳到本地页面，可以返回true,也可以加载新的url，
                //这个方法相当于做document.location.href功能
                String url = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                // The default returns false, so the WebView loads every URL itself; this override
                // only logs it.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    /**
     * Bridge methods are called on a WebView background thread, not the UI thread.
     */
    private class HtmlAction {
        /**
         * Accepts the call and does nothing.
         */
        @JavascriptInterface
        public void showDialog() {  ///若是无法调用安卓的js方法请将方法名加入注解，即：@JavascriptInterface
        }
        @JavascriptInterface
        public void orderNow(String cartId, String storeId) {  ///若是无法调用安卓的js方法请将方法名加入注解，即：@JavascriptInterface
            // Uses the flag from the latest onPageStarted; on an untrusted page the call returns
            // without any feedback to the script.
            if (!mPageTrusted) {
                return;
            }
            // cartId and storeId are forwarded exactly as the page passed them, with no checks
            // here.
            Intent intent = new Intent(CommodityCollectActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            intent.putExtra("ifcart", "0");//0 立即购买   1加入购物车
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }
        @JavascriptInterface
        public void goShopCar() {  ///若是无法调用安卓的js方法请将方法名加入注解，即：@JavascriptInterface
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(CommodityCollectActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
        @JavascriptInterface
        public void backPreActivity(String flag) {  ///若是无法调用安卓的js方法请将方法名加入注解，即：@JavascriptInterface
            // finish is posted to the UI thread because bridge calls arrive off it; the flag
            // argument is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

        }
    }
}
