package com.example.superoutlet.Ui;

import android.util.Log;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Utils.ToastUtil;

/**
 * Answer of Baidu's update check (BDAutoUpdateSDK.uiUpdateAction): says so when the app is up to
 * date. When an update exists, the SDK shows its own dialog.
 */
public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

    private static final String TAG = "MyUICheckUpdateCallback";

    @Override
    public void onNoUpdateFound() {
        ToastUtil.getInstance().showToast(MyApplication.mContext, "当前已是最新版本");
    }

    @Override
    public void onCheckComplete() {
        Log.e(TAG, "onCheckComplete");
    }
}
