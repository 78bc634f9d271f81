/*
 * Keeps the last Toast it made in a field shared by every caller, so a new text or a cancleToast
 * call first cancels that one.
 */
package com.example.superoutlet.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one showing.
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();
    private Toast toast;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return instance;
    }

    public void showToast(Context context, String text) {
        // Cancelling first keeps texts from queueing behind one another.
        cancleToast();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
