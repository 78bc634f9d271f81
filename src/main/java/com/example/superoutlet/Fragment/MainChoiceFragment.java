/*
 * Hosts a WebView that shows the shop's mobile home page and catches every navigation the page
 * starts. The fixed search-page address switches the main activity to choice 2, and any other
 * address opens in LoadWebViewActivity through transfer. The root view is cached in a field, so
 * coming back to the fragment reuses the same WebView instead of reloading it. onResume runs the
 * update check only when MyApplication flags allow it, and the storage-permission result handler
 * here sets those flags. A denied permission either shows a dialog offering to request again, or
 * finishes the activity.
 */
package com.example.superoutlet.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.R;
import com.example.superoutlet.Tools.UpdateManager;
import com.example.superoutlet.Utils.ToastUtil;

public class MainChoiceFragment extends BaseFragment {
    String TAG = "MainChoice";

    WebView webView;
    /**
     * Request code matched in onRequestPermissionsResult and reused when the dialog asks for
     * permissions again.
     */
    int PERMISSIONS_CODE=111;
    /**
     * Root view kept after the first inflate, so onCreateView can return it again.
     */
    private View view;

    /**
     * The permission check runs on every call while MyApplication.isCheck is true, even when the
     * cached view is returned.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        if(MyApplication.isCheck)
            MyApplication.isGrantExternalRW(getActivity());
        // A cached view keeps the loaded page and its WebView state, and init is not run again.
        if(view != null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_main1,
                container, false);
        webView =  view.findViewById(R.id.webview);
        init();
        return view;

    }
    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.isCheckedUpDate){
            checkUpdate();
        }
    }
    private  void checkUpdate(){
        // A second gate: isLoading must also be true, and a new UpdateManager is created for each
        // check.
        if (MyApplication.isLoading) {
            UpdateManager updateManager =
                    new UpdateManager(getContext());
            updateManager.checkUpdate();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: "+hidden );
    }

    private void initData() {
        Log.e(TAG, "initData: " );
    }

    private void init() {
        // A missing network only triggers a warning; the WebView is still set up and the page load
        // is still attempted.
        if (!MyApplication.isNetworkAvailable(getActivity())) {
            ToastUtil.getInstance().showToast(getContext(),"网络连接异常");
        }
        Log.e(TAG, "init: " );
        webView.setVerticalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page scripts and for the bridge object added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setInitialScale(100);
        // Page scripts see HtmlAction as window.android, and only its methods marked with
        // JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new HtmlAction(), "android");
        webView.loadUrl("https://shop.example/mobile/index.html");


        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(getContext(), "onReceivedError:"+error.getErrorCode(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onReceivedError: "+error.getErrorCode() );
                if (error.getErrorCode()==-8){
                    Toast.makeText(getContext(), "连接超时", Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode()==-2){
                    Toast.makeText(getContext(), "服务器或代理主机名查找失败", Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode()==-6){
                    Toast.makeText(getContext(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode()==-7){
                    Toast.makeText(getContext(), "无法读取或写入服务器", Toast.LENGTH_SHORT).show();
                }else if(error.getErrorCode()==-10){
                    Toast.makeText(getContext(), "不支持的URI", Toast.LENGTH_SHORT).show();
                }else if (error.getErrorCode()==-12){
                    Toast.makeText(getContext(), "格式错误的网址", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load that hit a certificate error, without asking the
                // user.
                handler.cancel();
            }

            @Override

            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                  String host, String realm) {

                // Pages that ask for HTTP authentication are refused, because the request is
                // cancelled with no credentials.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e(TAG, "shouldOverrideUrlLoading: "+request.getUrl().toString() );
                // Compares the exact address string, so the same page with a query string or a
                // fragment goes to the else branch and opens in LoadWebViewActivity.
                if (request.getUrl().toString().equals("https://shop.example/mobile/html/search.html")){
                    ActMains.performClickChoice(2);
                }else {
                    transfer(LoadWebViewActivity.class,"url",request.getUrl().toString());
                }

                return true;
            }
        });

    }

    private class HtmlAction {
        @JavascriptInterface
        public void goSearch(){
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSIONS_CODE && permissions.length > 0 && grantResults.length > 0){
            // Rationale is true after a denial where the system can still prompt again, and that
            // case leads to the retry dialog.
            MyApplication.isTip = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
            if(MyApplication.isTip){//用户拒绝
                openAppDetails();
            }else {
                // Granted: enables update checks and stops later permission checks. Denied without
                // rationale: disables both and finishes the host activity.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){//同意
                    MyApplication.isCheckedUpDate = true;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = false;
                }else {
                    MyApplication.isCheckedUpDate = false;
                    MyApplication.isCheck = false;
                    MyApplication.isToast = true;
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * 弹窗提示缺少存储权限，可重新申请或退出
     */
    private void openAppDetails() {
        // Builds the dialog from getContext, so it must be shown while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("友情提示");
        builder.setMessage("MIHA运行缺少存储空间权限。请点击“设置-权限”打开所需权限");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Asks again for read and write storage together, using the same PERMISSIONS_CODE
                // that the handler above matches.
                ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling finishes the activity and then ends the whole process with
                // System.exit.
                getActivity().finish();
                System.exit(0);
            }
        });
        builder.create().show();
    }
}
