/*
 * Shows a category's product list from the mall's mobile site in the inherited WebView, building
 * the page address from the "id" extra of the launching Intent. init sets up the WebView,
 * registers HtmlAction under the JavaScript name "android", loads the page and installs a
 * WebViewClient. At each page start the client sets the inherited mPageTrusted flag from
 * isShopPage. While that flag is false, the orderNow and goShopCar bridge calls do nothing, so
 * page scripts can only open the order and cart screens from a page that passed that check.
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

import com.example.superoutlet.R;

public class ClassifyDetailsActivity extends LoadWebViewActivity {

    /**
     * Address of the first page, kept so that onPageStarted can pass it to isShopPage together
     * with each newly started URL.
     */
    private String Url;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        // If the Intent carries no "id" extra, Java string concatenation appends the text "null",
        // so the query becomes b_id=null.
        Url = "https://mall.example/mobile/html/product_list.html?b_id=" +
                getIntent().getStringExtra("id");
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);//禁用缓存
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);

        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets some plain HTTP content load inside HTTPS pages, as modern browsers do.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 是否阻塞加载网络图片  协议http or https
        webView.getSettings().setBlockNetworkImage(false);
        // 允许启用地理定位
        settings.setGeolocationEnabled(true);
        // Page scripts reach HtmlAction as window.android; registering it before loadUrl makes it
        // visible to the first page, since injected objects appear only on the next page load.
        webView.addJavascriptInterface(new HtmlAction(), "android");
        // 这里是设置WebView的初始缩放比例，其中100表示100%，50表示50%。
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        // 添加客户端支持
        webView.setWebViewClient(new WebViewClient() {
            // WebResourceError.getErrorCode needs API 23, which this annotation records; the toast
            // and log always show the raw code, and six known codes add a readable message.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(ClassifyDetailsActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_TIMEOUT) {
                    Toast.makeText(ClassifyDetailsActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_HOST_LOOKUP) {
                    Toast.makeText(ClassifyDetailsActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_CONNECT) {
                    Toast.makeText(ClassifyDetailsActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_IO) {
                    Toast.makeText(ClassifyDetailsActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    Toast.makeText(ClassifyDetailsActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == android.webkit.WebViewClient.ERROR_BAD_URL) {
                    Toast.makeText(ClassifyDetailsActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            // Cancelling the handler stops loading the resource whose certificate failed, instead
            // of proceeding with it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Declines every HTTP authentication challenge, so a protected page fails to load
            // rather than asking for credentials.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Evaluated again for every page that starts loading, so the permission checked by
                // orderNow and goShopCar follows the page currently in the WebView rather than the
                // first one.
                mPageTrusted = isShopPage(url, Url);
                //开始载入页面调用
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only logs the target; the superclass returns false, so the WebView itself loads
                // the link.
                String url = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);

                return super.shouldOverrideUrlLoading(view, request);

            }
        });
    }

    private class HtmlAction {
        @JavascriptInterface
        public void showDialog() {
        }

        @JavascriptInterface
        public void backPreActivity(String data) {
            // finish has to run on the UI thread, so it is posted there; the data argument is not
            // used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void orderNow(String cartId, String storeId) {
            // Ignore the call unless the page that started loading last passed isShopPage.
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(ClassifyDetailsActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            // This path always passes ifcart as "0", together with the cartId and storeId supplied
            // by the page.
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goShopCar() {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(ClassifyDetailsActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
    }

}
