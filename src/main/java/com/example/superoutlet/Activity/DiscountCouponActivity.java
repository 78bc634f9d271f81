/*
 * Shows the member coupon page in the inherited webView and lets its JavaScript call back into the
 * app. init reads the stored key through ShareManager, appends it to the page address, configures
 * WebSettings, registers HtmlAction under the name "android" and installs a WebViewClient. Each
 * page start sets the inherited mPageTrusted flag from isShopPage(url, Url). The orderNow and
 * goShopCar bridge methods act only while that flag is true, so they follow the page most recently
 * started.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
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

public class DiscountCouponActivity extends LoadWebViewActivity {
    private String mMyName;
    private String Url;
    @Override
    protected void init() {
        ShareManager shareManager = new ShareManager(this);
        // The key is appended unencoded as the key query parameter of the page address.
        mMyName = shareManager.getkey();

        Url = "https://mall.example/mobile/html/member/coupon_list.html?key=" + mMyName;
        webView.//初始化webview
                setVerticalScrollBarEnabled(false);//设置是否出现垂直滚动条
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);//设置WebView的视图层Layer类型：硬件加速

        WebSettings webSettings = webView.getSettings();//设置webview的一些属性
        //启用js
        webSettings.setJavaScriptEnabled(true);
        // 是否允许WebView从当前WebView的视图访问任何格式的数据
        webSettings.setAllowContentAccess(true);
        // 是否允许WebView可以访问文件数据，默认允许
        webSettings.setAllowFileAccess(true);
        //是否启用应用程序缓存api,默认禁用
        webSettings.setAppCacheEnabled(false);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否采用内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        //是否显示内置缩放工具按钮
        webSettings.setDisplayZoomControls(true);
        //是否使用宽视图
        webSettings.setUseWideViewPort(true);
        //让WebView支持是否加载页面布局，一般都为true
        webSettings.setLoadWithOverviewMode(true);
        //是否应该加载图片资源
        webSettings.setLoadsImagesAutomatically(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //是否允许JavaScript弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否启用了DOM存储API，默认值为false
        webSettings.setDomStorageEnabled(true);


        //从API 21起https页面可加载http图片，不加载http脚本
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists from API 21, so this mode applies from API 21 upward.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置是否应加载网络图像
        webView.getSettings().setBlockNetworkImage(false);
        //是否启用定位
        webSettings.setGeolocationEnabled(true);

        //注册供js调用的android接口，js中的名称为android
        webView.addJavascriptInterface(new HtmlAction(), "android");
        //设置初始化缩放比例是100%
        webView.setInitialScale(100);;//加载Url
        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient(){
            //加载错误的界面时调用
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called only from API 23 on, as the RequiresApi annotation
                // records; every error first shows a toast with the raw code.
                super.onReceivedError(view, request, error);
                Toast.makeText(DiscountCouponActivity.this, "onReceivedError:" + error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: " + error.getErrorCode());
                // -8, -2, -6, -7, -10 and -12 match WebViewClient's ERROR_TIMEOUT,
                // ERROR_HOST_LOOKUP, ERROR_CONNECT, ERROR_IO, ERROR_UNSUPPORTED_SCHEME and
                // ERROR_BAD_URL; other codes get no second toast.
                if (error.getErrorCode() == -8) {
                    Toast.makeText(DiscountCouponActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -2) {
                    Toast.makeText(DiscountCouponActivity.this, "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -6) {
                    Toast.makeText(DiscountCouponActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -7) {
                    Toast.makeText(DiscountCouponActivity.this, "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -10) {
                    Toast.makeText(DiscountCouponActivity.this, "不支持的URI", Toast.LENGTH_SHORT).show();
                } else if (error.getErrorCode() == -12) {
                    Toast.makeText(DiscountCouponActivity.this, "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            // Cancelling stops the load on any certificate error, so such a page is not shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //设置默认的SslError 不信任
                handler.cancel();
            }

            // Every HTTP authentication request is declined, so pages that ask for one do not
            // load.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed on every page start, including links followed inside the view, so the
                // bridge methods see the value for the page now loading.
                mPageTrusted = isShopPage(url, Url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //当你点击里面的链接的时候自动会调用这个方法.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlStr = request.getUrl().toString();
                Log.e(TAG, "shouldOverrideUrlLoading: " + urlStr );
                // The default returns false, so the WebView loads every clicked link itself; this
                // override only logs the address.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }
    private class HtmlAction{
        /**
         * Bridge methods run on a WebView background thread, not the UI thread, so finishing the
         * activity is posted through runOnUiThread.
         */
        @JavascriptInterface
        public void backPreActivity(String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DiscountCouponActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void showDialog() {
        }
        @JavascriptInterface
        public void orderNow(String cartId,String storeId){
            // Ignored unless the flag set in onPageStarted is true; otherwise opens
            // ConfirmOrderActivity with the cart and store ids from the page and ifcart set to
            // "0".
            if (!mPageTrusted) {
                return;
            }
            //立即购买按钮跳转
            Intent intent = new Intent(DiscountCouponActivity.this , ConfirmOrderActivity.class);
            intent.putExtra("cartId",cartId);
            intent.putExtra("ifcart","0");
            intent.putExtra("storeId",storeId);
            startActivity(intent);

        }
        @JavascriptInterface
        public void goShopCar() {
            // Same flag check as orderNow before opening ShopCarActivity.
            if (!mPageTrusted) {
                return;
            }
            //进入购物车
            Intent intent = new Intent(DiscountCouponActivity.this , ShopCarActivity.class);
            startActivity(intent);
        }
    }
}
