/*
 * Hosts the seller web page in the inherited webView, loading its URL with the stored key as a
 * query parameter. Page scripts call into the app through HtmlAction, registered as "android";
 * some of its methods return at once unless mPageTrusted is set, and the WebViewClient recomputes
 * that flag at each page start. File inputs on the page go through take, which opens one chooser
 * of gallery and camera apps, and onActivityResult then hands the picked or captured image to
 * whichever WebView callback is pending. The back key is swallowed, and backPreActivity is the
 * shown route for the page to close the screen.
 */
package com.example.superoutlet.Activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SellerActivity extends LoadWebViewActivity {

    private String Url;
    private ProgressBar progressBar;
    private String mMyName;
    /**
     * Pending file chooser callback on API 21 and above, while the legacy chooser uses
     * mUploadMessage; each is set when the page asks for a file and set to null once a value is
     * delivered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that ties the chooser launched in take to the check in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Target file for a camera capture, made anew in each take call and handed back when the
     * result carries no data.
     */
    private Uri imageUri;

    @Override
    protected int getContentView() {
        return R.layout.activity_load_web_view;
    }

    @Override
    protected void init() {
        new ShareManager(this);
        // The ShareManager constructor above runs first; the value getkey returns becomes the key
        // query parameter of the page URL.
        mMyName = ShareManager.getkey();
        Url = "https://mall.example/mobile/html/seller/seller.html?key=" + mMyName;
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar = (ProgressBar) findViewById(R.id.imgIcon);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 启用或禁用WebView 访问文件数据
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // 禁用webview缓存
        settings.setAppCacheEnabled(false);
        // 支持缩放
        settings.setSupportZoom(true);
        //启用或禁用WebView 使用内置的变焦机制
        settings.setBuiltInZoomControls(false);
        // 显示缩放控件
        settings.setDisplayZoomControls(true);
        // 支持viewport
        settings.setUseWideViewPort(true);
        // 缩小内容以适应屏幕宽度
        settings.setLoadWithOverviewMode(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        // Mixed content mode exists from API 21, so it is set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {//如果API级别大于等于21
            //CompatibilityMode：https页面中可加载http图片等被动内容，不加载http脚本
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);
        //注册JS接口
        webView.addJavascriptInterface(new HtmlAction(), "android");
        // 100 sets the initial scale to 100 percent.
        webView.setInitialScale(100);
        webView.loadUrl(Url);
        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true takes ownership of the callback: WebView expects onReceiveValue to be
            // called later, which onActivityResultAboveL does with either URIs or null.
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }
            // The openFileChooser overloads override nothing; older WebView versions find them by
            // signature. All three keep the single-URI callback and open the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                take();
            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                take();

            }
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                take();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed at every page start from the new URL and the seller URL, so the flag
                // follows navigation instead of keeping the value set for the first page.
                mPageTrusted = isShopPage(url, Url);
            }
        });
    }

    private class HtmlAction {
        /**
         * Methods marked JavascriptInterface run on a WebView background thread, not the main
         * thread, so finishing the activity is posted through runOnUiThread; the argument is not
         * used.
         */
        @JavascriptInterface
        public void backPreActivity(String str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.finishActivity(SellerActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void orderNow(String cartId, String storeId) {
            // Returns without effect unless the flag from onPageStarted is set; otherwise opens
            // order confirmation with the given cart and store ids and ifcart "0".
            if (!mPageTrusted) {
                return;
            }

            Intent intent = new Intent(SellerActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("cartId", cartId);
            intent.putExtra("ifcart", "0");
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goShopCar() {
            if (!mPageTrusted) {
                return;
            }

            Intent intent = new Intent(SellerActivity.this, ShopCarActivity.class);
            startActivity(intent);

        }

        @JavascriptInterface
        public void showDialog() {
        }

        @JavascriptInterface
        public void choicePicture() {
            if (!mPageTrusted) {
                return;
            }
            Intent intent = new Intent(SellerActivity.this, ShopCarActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Consumes every back key event, both down and up, so the activity neither finishes nor lets
     * the WebView go back on that key.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//按下的是返回键
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void take(){
        // Captures go to a "MyApp" folder in public Pictures; the name IMG_ plus the current
        // millisecond count keeps each capture's file distinct.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        imageUri = Uri.fromFile(file);
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);
        // Each camera app gets its own explicit copy of the capture intent with EXTRA_OUTPUT, so
        // the photo is written to imageUri and the result intent may carry no data.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);

        }
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The gallery GET_CONTENT intent is the chooser's main target and the camera intents are
        // added as extra initial choices, so both appear in one list.
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Results that arrive with no pending callback are ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // Null when the intent is missing or the result is not OK; in the legacy path a null
            // with RESULT_OK means a camera capture.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The API 21 callback wins when both are pending.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                Log.e("result",result+"");
                    // A null result comes back for camera capture, because the image goes to
                    // EXTRA_OUTPUT, and for any non-OK result or missing intent. A non-OK result
                    // hands back null; otherwise imageUri is handed back.
                    if (resultCode != RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else if (result == null) {
                        mUploadMessage.onReceiveValue(imageUri);
                        mUploadMessage = null;
                        Log.e("imageUri",imageUri+"");
                    } else {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Guards calls made with another request code or with no pending callback.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // With RESULT_OK, a missing intent means the camera wrote to imageUri. Otherwise
            // multi-select ClipData fills the array, but a data string, as a single gallery pick
            // gives, replaces it with one URI, and with neither imageUri is used. Example: two
            // picked items and no data string give a two-URI array.
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                if (results == null)
                    results = new Uri[]{imageUri};
            }
        }
        // Both branches clear the field; a cancel delivers null, which ends the page's pending
        // file request.
        if(results != null){
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes cached files on disk, and destroy follows so the WebView
        // is not used afterwards.
        webView.clearCache(true);
        webView.destroy();
    }
}
