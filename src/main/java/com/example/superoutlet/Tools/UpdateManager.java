/*
 * Fetches the newest version info through the shared Retrofit client and compares its version code
 * with BuildConfig.VERSION_CODE. checkUpdate subscribes on the io scheduler and delivers on the
 * main thread, so onNext can build the dialog directly. Only a reply with code 200, non-null datas
 * and a higher version code reaches showNoticeDialog. Every failure is only logged, and the user
 * sees nothing.
 */
package com.example.superoutlet.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.example.superoutlet.Bean.CheckUpdateBean;
import com.example.superoutlet.BuildConfig;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Asks the server for the newest app version. When it is newer than this app, a dialog offers the
 * update; "update" opens the server's download address in the browser.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Used both to build the dialog and to start the browser, so it should be an Activity context
     * that is still showing when the reply arrives.
     */
    private Context mContext;
    private ApiService apiService;

    public UpdateManager(Context context) {
        mContext = context;
        // Builds the ApiService once per UpdateManager from the app-wide Retrofit.
        apiService = RetrofitManager.getInstance().getRetrofit().create(ApiService.class);
    }

    /**
     * Asynchronous: the answer comes back on the main thread.
     */
    public void checkUpdate() {
        try {
            // The catch only covers errors thrown while setting up the chain; network and parsing
            // errors arrive in onError instead.
            apiService.checkUpdate()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CheckUpdateBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(CheckUpdateBean value) {
                            // Guards against a non-200 code and a missing datas before any field
                            // is read; either one ends the check silently.
                            if (value.getCode() != 200 || value.getDatas() == null) {
                                return;
                            }
                            CheckUpdateBean.DatasBean datas = value.getDatas();
                            // Same or older version on the server: nothing is shown.
                            if (datas.getVersion_code() > BuildConfig.VERSION_CODE) {
                                showNoticeDialog(datas);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Starts empty, so other errors such as no network log an empty
                            // message; an HttpException logs its status text, e.g. "HTTP 404 Not
                            // Found", and a timeout logs a fixed message.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = e.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "checkUpdate: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(final CheckUpdateBean.DatasBean datas) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本 " + datas.getVersion_name());
        builder.setMessage(datas.getContent());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // apk_url must be an absolute address the browser can open; Uri.parse does not
                // check it, and startActivity throws ActivityNotFoundException when no app can
                // handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(datas.getApk_url()));
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
