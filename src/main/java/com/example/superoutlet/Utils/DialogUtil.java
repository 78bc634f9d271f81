package com.example.superoutlet.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirm dialogs.
 */
public class DialogUtil {

    public interface DialogAlertListener {
        void yes();
    }

    /**
     * Shows a title, a message and the buttons 取消 and 确定. Only 确定 calls the listener; both
     * close the dialog.
     */
    public static void alertIosDialog(Activity activity, String title, String msg, final DialogAlertListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.yes();
                        }
                    }
                })
                .show();
    }
}
