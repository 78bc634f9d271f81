/*
 * Shows a yes/no dialog asking whether to quit; only the positive button calls
 * SystemEnv.systemOut.
 */
package com.example.superoutlet.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.superoutlet.Base.SystemEnv;

public class PromptManager {

    /**
     * 退出系统提示
     */
    public static void showExitSystem(Activity context) {
        // The context must be a live Activity because the dialog needs its window; the negative
        // button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定要退出程序吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemEnv.systemOut();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
