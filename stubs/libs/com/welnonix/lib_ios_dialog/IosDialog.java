/*
 * Stand-in for the iOS-style dialog of lib_ios_dialog (com.welnonix.lib_ios_dialog.IosDialog), which no
 * registry serves. Written from the app's calls: builder() makes a rounded white dialog of plain views
 * (not the library's R), the setters fill title, message and buttons, and a button runs its listener
 * and closes the dialog. Views carry framework ids: title android.R.id.title, message
 * android.R.id.message, positive android.R.id.button1, negative android.R.id.button2.
 */
package com.welnonix.lib_ios_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IosDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mPositive;
    private TextView mNegative;
    private View mButtonDivider;
    private float mWidthScale = 0.85f;

    public IosDialog(Context context) {
        mContext = context;
    }

    /** Builds the dialog; title, message and buttons stay hidden until set. */
    public IosDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        root.setBackground(background);

        mTitle = text(android.R.id.title, 0xFF000000, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setPadding(pad, pad, pad, 0);
        mMsg = text(android.R.id.message, 0xFF333333, 16);
        mMsg.setPadding(pad, pad / 2, pad, pad);
        root.addView(mTitle);
        root.addView(mMsg);

        View line = new View(mContext);
        line.setBackgroundColor(0xFFC6C6C6);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        mNegative = text(android.R.id.button2, 0xFF037BFF, 16);
        mPositive = text(android.R.id.button1, 0xFF037BFF, 16);
        mButtonDivider = new View(mContext);
        mButtonDivider.setBackgroundColor(0xFFC6C6C6);
        buttons.addView(mNegative, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttons.addView(mButtonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(mPositive, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public IosDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public IosDialog setCancelOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosDialog setMsg(String msg) {
        mMsg.setText(msg);
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /** Width as a share of the screen width. */
    public IosDialog setDialogWidth(float scale) {
        mWidthScale = scale;
        return this;
    }

    public IosDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositive, text, listener);
        return this;
    }

    public IosDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegative, text, listener);
        return this;
    }

    public void show() {
        mButtonDivider.setVisibility(mPositive.getVisibility() == View.VISIBLE && mNegative.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        mDialog.show();
        if (mDialog.getWindow() != null) {
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale);
            mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }

    private TextView text(int id, int color, int sizeSp) {
        TextView view = new TextView(mContext);
        view.setId(id);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }
}
