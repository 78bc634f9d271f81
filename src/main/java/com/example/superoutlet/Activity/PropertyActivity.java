/*
 * Opens the member asset page in the inherited WebView, authenticated by appending the stored
 * session key to the URL. init configures the WebView and a WebViewClient. The client cancels SSL
 * errors and HTTP auth, toasts load errors by code, and refreshes mPageTrusted with isShopPage on
 * each page start. The "android" bridge lets page scripts close the screen, open order
 * confirmation with a cart and store id, or open the cart. The last two act only while
 * mPageTrusted is true.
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

public class PropertyActivity extends LoadWebViewActivity {
    /**
     * Asset page URL; besides being loaded first, it is the reference passed to isShopPage for
     * every page start.
     */
    private String Url;
    private String mMyName;

    @Override
    protected void init() {
        ShareManager shareManager = new ShareManager(this);
        // getkey's result goes straight into the query; a null becomes the text "null".
        mMyName = shareManager.getkey();
        Url = "https://shop.example/mobile/html/member/member_asset.html?key="+mMyName;
        webView.setVerticalScrollBarEnabled(false);//滚动条关闭
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Settings changed through this reference and through webView.getSettings() below affect
        // the same WebView.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true

        settings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        settings.setAppCacheEnabled(false);//是否启用缓存
        settings.setSupportZoom(true);//是否支持缩放
        settings.setBuiltInZoomControls(false);//是否启用内置的缩放机制
        settings.setDisplayZoomControls(true);//是否显示放大缩小按钮(wenView的缩放机制实现 通过手势缩放的是否显示)
        settings.setUseWideViewPort(true);//是否增加（视图）以适合屏幕宽度
        settings.setLoadWithOverviewMode(true);//是否以概览模式加载页面，即按宽度缩小内容以适合屏幕
        settings.setLoadsImagesAutomatically(true);//加载网络图片


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//布局方式 有将 图片调整到适合webview大小 和屏幕单列不一样

        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许脚本自动打开窗口
        settings.setDomStorageEnabled(true);  //允许DOM存储，就是localStorage操作.

        // This runs on API 21 (LOLLIPOP) and up, where mixed content mode exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置WebView是否允许加载Http与Https混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);//是否禁止从网络下载资源 true的话 WEBview就会不下载网络图片

        settings.setGeolocationEnabled(true);

        // Page scripts call HtmlAction methods through the name "android"; any rename here must
        // match the page's scripts.
        webView.addJavascriptInterface(new HtmlAction(), "android");

        //初始缩放比例为100%
        webView.setInitialScale(100);
        // The first load is requested here, with the client assigned right after.
        webView.loadUrl(Url);

        //WebViewClient 就是要辅助 WebView 去处理各种通知、请求事件的
        webView.setWebViewClient(new WebViewClient() {
            /**
             *
             * 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接
             * 管控制网页加载，如果应用程序接管，则返回true , 不接管则返回false
             *
             * */

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, WebResourceRequest request) {
                // The request URL is only logged; this local hides the field of the same name only
                // inside this method.
                String Url = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: "+Url );
                // Returning the default false keeps all navigation inside this WebView.
                return super.shouldOverrideUrlLoading(webView, request);
            }

            // Needed because this overload and getErrorCode exist only from API 23.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The raw error code is always toasted; the chain adds a readable message for six
                // specific codes and nothing more for others.
                Toast.makeText(PropertyActivity.this, "onReceivedError:"+error.getErrorCode(),Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: "+error.getErrorCode() );
                if (error.getErrorCode() == ERROR_TIMEOUT) {
                    Toast.makeText(PropertyActivity.this, "连接超时",Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    Toast.makeText(PropertyActivity.this, "服务器或代理主机名查找失败",Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode() == ERROR_CONNECT) {
                    Toast.makeText(PropertyActivity.this, "无法连接到服务器",Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode() == ERROR_IO) {
                    Toast.makeText(PropertyActivity.this, "无法读取或写入服务器",Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME) {
                    Toast.makeText(PropertyActivity.this, "不支持的URI",Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode() == ERROR_BAD_URL) {
                    Toast.makeText(PropertyActivity.this, "格式错误的网址",Toast.LENGTH_SHORT).show();
                }

            }

            // Any certificate error stops the load; the page is never shown over an invalid
            // connection.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书有误时取消加载
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Every HTTP authentication challenge is refused, so no credentials are sent.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The flag is re-evaluated for each new page against the asset URL, so it reflects
                // the page that is loading now.
                mPageTrusted = isShopPage(url, Url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    /**
     * Bridge object; its methods are invoked from WebView's JavaScript thread.
     */
    private class HtmlAction {
        @JavascriptInterface
        public void backPreActivity(String data){
            // finish must run on the UI thread, so it is posted there; the data argument is
            // ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
        @JavascriptInterface
        public void orderNow(String cartId,String storeId){
            // Order confirmation opens only for pages that passed isShopPage when they started
            // loading.
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(PropertyActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId",cartId);
            // ifcart is always sent as "0" here, alongside the cart and store ids given by the
            // page.
            intent.putExtra("ifcart","0");
            intent.putExtra("storeId",storeId);
            startActivity(intent);
        }

        /**
         * Callable from the page but does nothing, so scripts calling it get no effect.
         */
        @JavascriptInterface
        public void showDialog(){
        }

        @JavascriptInterface
        public void goShopCar(){
            // Same trust check as orderNow before opening the cart screen.
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(PropertyActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
    }
}
