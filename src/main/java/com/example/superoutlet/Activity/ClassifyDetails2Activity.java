/*
 * Shows a product list web page for the category id in the "id" extra, with the stored user key
 * added to the URL, and lets the page call back into the app through a JavaScript bridge named
 * "android". init configures the inherited webView, registers HtmlAction, loads the URL and
 * installs a WebViewClient. At each page start the client sets mPageTrusted from isShopPage for
 * that page's URL and the first URL. orderNow and goShopCar return without acting while that flag
 * is false, and backPreActivity ignores it.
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

public class ClassifyDetails2Activity extends LoadWebViewActivity {
    private String Url, mMyName;


    @Override
    protected void init() {
        Intent intent = getIntent();
        String gc_id = intent.getStringExtra("id");
        // A ShareManager is created and not kept; the key is then read through the static getkey.
        new ShareManager(this);
        mMyName = ShareManager.getkey();
        // Neither value is encoded. For example, gc_id "12" and key "abc" give
        // "...product_list.html?gc_id=12&key=abc", and a missing extra puts "null" into the URL.
        Url = "https://shop.example/mobile/html/product_list.html?gc_id="+gc_id+"&key=" + mMyName;
        //去掉滚动条
        webView.setVerticalScrollBarEnabled(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSetting.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        webSetting.setAppCacheEnabled(false);
        //缩放
        webSetting.setSupportZoom(true);
        // 不显示webview缩放按钮
        webSetting.setBuiltInZoomControls(false);
        // On-screen zoom buttons only appear when built-in zoom controls are on, so with built-in
        // controls off no buttons are shown.
        webSetting.setDisplayZoomControls(true);

        /** 自适应屏幕 */
        //屏幕自适应 全屏
        webSetting.setUseWideViewPort(true);
        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and then zoomed out to fit the screen width.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLoadsImagesAutomatically(true);
        // 排版适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 是否支持通过JavaScript打开的新窗口，默认值 false
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //使用localStorage则必须打开
        webSetting.setDomStorageEnabled(true);

        // webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置开启。
        if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode lets an https page load some http resources, such as images,
                // that newer WebViews block by default.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setBlockNetworkImage(false);//控制Webview对网络图片的加载（false如果图片本身没有加载出来的话还是难以显示）
        // 设置支持定位
        webSetting.setGeolocationEnabled(true);

        // The bridge is added before the first load, so that page can already reach the methods as
        // window.android.
        webView.addJavascriptInterface(new HtmlAction(), "android");

        //设置缩放比例
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient() {

            // Reading the code of a WebResourceError needs API level 23.
            @RequiresApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Every error first shows the raw code; only the codes below add a second, worded
                // toast.
                Toast.makeText(ClassifyDetails2Activity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {//加载超时
                    Toast.makeText(ClassifyDetails2Activity.this,"连接超时",Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {//服务器或代理主机名查找失败
                    Toast.makeText(ClassifyDetails2Activity.this,"服务器或代理主机名查找失败",Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == WebViewClient.ERROR_CONNECT) {//无法连接到服务器
                    Toast.makeText(ClassifyDetails2Activity.this,"无法连接到服务器",Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == WebViewClient.ERROR_IO) {//无法读取或写入服务器
                    Toast.makeText(ClassifyDetails2Activity.this,"无法读取或写入服务器",Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {//架构不支持该请求的URI
                    Toast.makeText(ClassifyDetails2Activity.this,"不支持的URI",Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == WebViewClient.ERROR_BAD_URL) {//错误的网址，该URL无法解析
                    Toast.makeText(ClassifyDetails2Activity.this,"格式错误的网址",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // HTTP authentication requests are always refused.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                // Recomputed at each page start, so the flag always follows the page being loaded
                // now.
                mPageTrusted = isShopPage(s, Url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                // The URL is only logged, and the default result leaves navigation to the WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }

    /**
     * Bridge methods are called by the WebView on a thread other than the main thread, which is
     * why backPreActivity posts finish() with runOnUiThread.
     */
    private class HtmlAction {

        /**
         * 返回上一页
         *
         * @param laststr 为H5传过来的参数
         */
        @JavascriptInterface
        public void backPreActivity(String laststr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 立即下单，跳转到确认订单页面
         *
         * @param carId   购物车Id
         * @param storeId 店铺Id
         */
        @JavascriptInterface
        public void orderNow(String carId, String storeId) {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(ClassifyDetails2Activity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", carId);
            // "0" is passed as ifcart for a direct order from this page.
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }

        /**
         * 打开购物车
         *
         */
        @JavascriptInterface
        public void goShopCar() {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(ClassifyDetails2Activity.this, ShopCarActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showDialog() {
        }
    }

    /**
     * Uses the shared web view layout that provides the inherited webView.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }
}
