/*
 * Welcome page: if it is the root of its task, it waits 3000 ms and then opens ActMains and
 * finishes itself. The back key is blocked while the page waits, and the pending jump is cancelled
 * if the activity is destroyed first.
 */
package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Base.SystemEnv;
import com.example.superoutlet.R;

/**
 * 欢迎页
 */
public class ActWelcome extends BaseActivity {

    private Handler mHandler;
    private Runnable mGoRunnable;

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getContentView() {

        return R.layout.welcom;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 进入下一页
     */
    private void goIntent(){
        transfer(ActMains.class);
        // Finishing through AppManager removes the welcome page, so going back from the main
        // screen does not return here.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 重写该方法让欢迎页面后退无效
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is not passed to the superclass, so the welcome page cannot be left
            // with it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void init() {
        // When the activity is not the root of its task, the app is already running, so it closes
        // at once without scheduling a jump. In that case mHandler stays null.
        if (!this.isTaskRoot()) {
            //判断当前activity是不是所在任务栈的根
            finish();
            return;
        }
        SystemEnv.setFinish(false);
        MyApplication.isInit = true;

        mHandler = new Handler();
        mHandler.postDelayed(mGoRunnable = new Runnable() {
            public void run() {
                goIntent();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending jump, so a page destroyed within the 3000 ms does not open ActMains
        // afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacks(mGoRunnable);
        }
        super.onDestroy();
    }

}
