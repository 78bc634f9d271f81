/*
 * Shows the awaiting-receipt order list in a WebView, building the page address from the stored
 * user key and loading it once the settings and the JavaScript bridge are in place. A
 * WebViewClient shows load errors as toasts and refuses any SSL-error or HTTP-auth challenge. At
 * each page start it also recomputes the inherited mPageTrusted flag from the page URL. Page
 * script reaches native code through the object registered as "android": it can close this screen,
 * open order confirmation or open the shopping cart. The last two act only while mPageTrusted is
 * true.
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

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.R;

/**
 * 我的订单-》待收货
 */
public class WaitForReceivingActivity extends LoadWebViewActivity {
    /**
     * mMyName holds the key read from ShareManager. Url is the full order-list address built from
     * that key, and it is also the reference passed to isShopPage whenever a page starts.
     */
    private String mMyName, Url;

    @Override
    protected void init() {

        // ShareManager is constructed with this activity before its static getkey() is read, and
        // the instance itself is not kept. The key becomes the key query parameter of the list
        // filtered to state_send.
        new ShareManager(this);
        mMyName = ShareManager.getkey();
        Url = "https://mall.example/mobile/html/member/order_list.html?data-state=state_send&key=" + mMyName;

        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The bridge object registered below can only be called by page script while JavaScript is
        // enabled here.
        WebSettings webSetting = webView.getSettings();
        // 支持javascript，让它所有的事件都支持
        webSetting.setJavaScriptEnabled(true);
        // 设置支持文件file协议的
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        // 取消缓存
        webSetting.setAppCacheEnabled(false);
        // 支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(true);
        // A wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit. SINGLE_COLUMN then narrows text blocks to the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否允许webview使用JS开启新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM storage
        webSetting.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //https页面可加载http图片，不加载http脚本
        }
        webView.getSettings().setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(true); //支持地理定位
        // 通过对象绑定在JS中方法“android”上
        webView.addJavascriptInterface(new HtmlAction(), "android");

        // A scale of 100 means 100 percent, and a non-zero initial scale takes precedence over the
        // overview fit for the first render.
        webView.setInitialScale(100);
        webView.loadUrl(Url);

        /* 设置setWebViewClient对象 */
        webView.setWebViewClient(new WebViewClient() {
            // This onReceivedError overload receives a WebResourceError, which needs API 23. The
            // ERROR_ constants resolve through this WebViewClient subclass.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The raw code is shown for every error first. The chain below then adds a
                // readable message for six known codes, and any other code shows only the raw one.
                // For example, ERROR_TIMEOUT produces two toasts: the code, then the timeout text.
                Toast.makeText(WaitForReceivingActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == ERROR_TIMEOUT) {
                    Toast.makeText(WaitForReceivingActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    Toast.makeText(WaitForReceivingActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_CONNECT) {
                    Toast.makeText(WaitForReceivingActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_IO) {
                    Toast.makeText(WaitForReceivingActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME) {
                    Toast.makeText(WaitForReceivingActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == ERROR_BAD_URL) {
                    Toast.makeText(WaitForReceivingActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding, so a
                // page with a bad certificate does not render.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // No credentials are supplied, so any HTTP-auth challenge is refused.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The flag is recomputed at each page start, so it follows whichever page is now
                // loading. orderNow and goShopCar read it when script calls them.
                mPageTrusted = isShopPage(url, Url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                // This only logs the URL. The inherited default returns false, so the WebView
                // loads the link itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    private class HtmlAction {

        @JavascriptInterface
        public void backPreActivity(String data) {
            // Finishing is posted to the UI thread because this call arrives on a background
            // thread. The data argument is not used.
            runOnUiThread(new Runnable() {
                public void run() {
                    AppManager.finishActivity(WaitForReceivingActivity.this);
                    WaitForReceivingActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void orderNow(String cartId,String storeId) {
            // A call from a page that isShopPage rejected returns here without doing anything, so
            // only accepted pages can start order confirmation.
            if (!mPageTrusted) {
                return;
            }
            Toast.makeText(WaitForReceivingActivity.this, "cart_id:"+cartId, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(WaitForReceivingActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId",storeId);
            startActivity(intent);
        }
        @JavascriptInterface
        public void showDialog() {
            // This only shows a toast and has no trust check.
            Toast.makeText(WaitForReceivingActivity.this, "点击了立即购买", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void goShopCar() {
            // The same trust gate as orderNow applies before the cart is opened.
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(WaitForReceivingActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
    }
}
