/*
 * Opens one store's mobile page in the inherited webView. The page address carries the store id
 * from the launching Intent's "storeId" extra and the key from ShareManager in its query. init
 * configures the WebView, registers HtmlAction as the JavaScript object "android" and starts
 * loading the URL. It then installs a WebViewClient that shows load errors as toasts, cancels SSL
 * errors and HTTP auth requests, and recomputes the inherited mPageTrusted flag on every page
 * start. Page scripts call HtmlAction to close the screen or open an online customer service chat,
 * and the chat call does nothing unless mPageTrusted is set.
 */
package com.example.superoutlet.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class ShopActivity extends LoadWebViewActivity {

    /**
     * Key read from ShareManager in init; it is placed in the query of Url.
     */
    private String mMyName;
    /**
     * Address of the first page; it is also passed to isShopPage on each page start, so it must be
     * set before loadUrl runs.
     */
    private String Url;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        ShareManager shareManager = new ShareManager(this);
        mMyName = ShareManager.getkey();
        // A missing "storeId" extra is concatenated as the text "null"; with store 15 and key abc
        // the query ends in store_id=15&key=abc.
        Url = "https://mall.example/mobile/html/store.html?store_id="+getIntent().getStringExtra("storeId")+"&key="+mMyName;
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
        // This runs on API 21 (LOLLIPOP) and up, where the mixed-content mode exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // 允许定位
        webSettings.setGeolocationEnabled(true);

        // Exposes HtmlAction to page scripts as window.android; only its public methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new HtmlAction(), "android");
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Every failure, including one for a subresource, first shows the raw code; the
                // chain below adds a readable message only for the six listed codes, and any other
                // code gets just this toast.
                Toast.makeText(ShopActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                if (error.getErrorCode() == -8) {
                    Toast.makeText(ShopActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -2) {
                    Toast.makeText(ShopActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -6) {
                    Toast.makeText(ShopActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -7) {
                    Toast.makeText(ShopActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -10) {
                    Toast.makeText(ShopActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -12) {
                    Toast.makeText(ShopActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // No certificate error is ever accepted, and the user gets no prompt or toast
                // before the load stops.
                handler.cancel();//默认的处理方式，WebView变成空白页
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                // Declines every HTTP authentication challenge without asking for credentials, so
                // a protected page fails to load.
                handler.cancel();//不安全的请求 不提示
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed for each page that starts loading, including later navigations, so
                // HtmlAction's gated calls follow the page now loading rather than the first one.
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
                // The default returns false, so each link is logged and then loaded inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * 判断手机是否安装某个应用
     * @param context
     * @param packageName
     * @return true 为安装 false 未安装
     */
    @Override
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name is answered false before PackageManager is asked.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup returns normally, giving true, when the package is known;
            // GET_UNINSTALLED_PACKAGES also counts a package removed with its data kept, and a
            // NameNotFoundException gives false.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Bridge object registered as "android"; page scripts call its methods on a WebView thread,
     * not the UI thread.
     */
    private class HtmlAction {

        //返回上个页面
        @JavascriptInterface
        public void backPreActivity(){
            // finish has to run on the UI thread, so it is posted there instead of being called on
            // the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        //联系在线客服
        @JavascriptInterface
        public void goOnlineCustomerService(){
            // Returns silently when the page now loading failed the isShopPage check made in
            // onPageStarted.
            if (!mPageTrusted) {
                return;
            }
            // Opens the chat link only when checkApkExist finds the named package; otherwise a
            // toast tells the user the app is not installed.
            if (checkApkExist(ShopActivity.this,"com.tencent.mobileqq")){
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
            } else {
                Toast.makeText(ShopActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
