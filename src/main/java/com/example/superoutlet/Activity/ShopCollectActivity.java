/*
 * Opens a store page in the inherited webView for the id in the launching Intent's "storeid"
 * extra, with no key in the query. init applies the same WebView settings and error-handling
 * WebViewClient as ShopActivity, registers HtmlAction as "android" and loads the URL. Each page
 * start recomputes the inherited mPageTrusted flag from the current URL and Url. Page scripts call
 * HtmlAction to close the screen, open the cart or go to order confirmation, and the two
 * navigation calls return early unless mPageTrusted is set.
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

public class ShopCollectActivity extends LoadWebViewActivity {

    /**
     * Key read from ShareManager in init; Url is built from the store id alone.
     */
    private String mMyName;
    private String Url;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        ShareManager shareManager = new ShareManager(this);
        mMyName = ShareManager.getkey();
        // The extra name here is lowercase "storeid"; a caller that sends only "storeId" gets the
        // text "null" as the id.
        Url = "https://mall.example/mobile/html/store.html?store_id="+getIntent().getStringExtra("storeid");
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //允许访问 Content ProvidersY内容
        webSettings.setAllowContentAccess(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //禁用缓存
        webSettings.setAppCacheEnabled(false);
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        //设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Runs on API 21 (LOLLIPOP) and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // 允许定位
        webSettings.setGeolocationEnabled(true);

        // Registered before loadUrl so the first page's scripts can already reach window.android.
        webView.addJavascriptInterface(new HtmlAction(), "android");
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows the raw code for every failure; only the six codes below also get a
                // readable message.
                Toast.makeText(ShopCollectActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == -8) {
                    Toast.makeText(ShopCollectActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -2) {
                    Toast.makeText(ShopCollectActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -6) {
                    Toast.makeText(ShopCollectActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -7) {
                    Toast.makeText(ShopCollectActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -10) {
                    Toast.makeText(ShopCollectActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -12) {
                    Toast.makeText(ShopCollectActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error ends the load with no prompt to the user.
                handler.cancel();//默认的处理方式，WebView变成空白页
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                // Every HTTP auth challenge is declined without asking for credentials.
                handler.cancel();//不安全的请求 不提示
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set on every page start, so the bridge gates follow whichever page is loading
                // now.
                mPageTrusted = isShopPage(url, Url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String requestUrl = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + requestUrl);
                // The default returns false: links are logged, then opened in this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Page scripts reach these methods through window.android, and the calls arrive on a WebView
     * thread.
     */
    private class HtmlAction {

        //返回上个页面
        @JavascriptInterface
        public void backPreActivity(String nowUrl){
            // finish is posted to the UI thread because bridge calls arrive off it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        //去购物车
        @JavascriptInterface
        public void goShopCar(){
            // Returns silently when the page now loading failed the isShopPage check.
            if (!mPageTrusted) {
                return;
            }
            // Opens the cart screen on top of this one; this activity stays open beneath it.
            Intent intent = new Intent(ShopCollectActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showDialog(){

        }

        //现在购买
        @JavascriptInterface
        public void orderNow(String cartId,String storeId){
            // Same gate as goShopCar: an untrusted page cannot start an order.
            if (!mPageTrusted) {
                return;
            }
            // Passes the page's cartId and storeId through unchanged and fixes "ifcart" to "0" on
            // this path; orderNow("7","3") sends cartId 7, ifcart 0 and storeId 3.
            Intent intent = new Intent(ShopCollectActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId",cartId);
            intent.putExtra("ifcart","0");
            intent.putExtra("storeId",storeId);
            startActivity(intent);
        }
    }
}
