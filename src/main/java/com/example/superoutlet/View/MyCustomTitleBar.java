/*
 * Builds its three children in code instead of inflating a layout. The title comes from the
 * framework text attribute and the right text from the app's own styleable. The two button fields
 * let callers reach them through mGetBtnLeft and mGetBtnRight, or replace the back behaviour
 * through mSetOnLeftButtonClickListener.
 */
package com.example.superoutlet.View;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.R;

/**
 * Title bar with a back button on the left, the title ({@code android:text}) in the middle and an
 * optional button on the right ({@code app:titleBarRightText}; hidden when not set). The back
 * button closes the host activity unless a caller sets its own listener.
 */
public class MyCustomTitleBar extends RelativeLayout {

    private final TextView btnLeft;
    private final TextView btnRight;

    public MyCustomTitleBar(Context context) {
        this(context, null);
    }

    public MyCustomTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp. For example, at density 3 the padding is 36 px and the minimum height
        // 144 px.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(getResources().getColor(R.color.white));

        CharSequence title = null;
        CharSequence rightText = null;
        // The one-argument constructor passes null attrs. Title and right text then stay null,
        // giving an empty title and a hidden right button.
        if (attrs != null) {
            // A one-entry array, so index 0 is android:text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            // Recycled before the variable is reused for the second lookup.
            a.recycle();
            a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomTitleBar);
            rightText = a.getText(R.styleable.MyCustomTitleBar_titleBarRightText);
            a.recycle();
        }

        btnLeft = new TextView(context);
        btnLeft.setText("< 返回");
        btnLeft.setGravity(Gravity.CENTER_VERTICAL);
        btnLeft.setPadding(pad, 0, pad, 0);
        btnLeft.setTextColor(getResources().getColor(R.color.black));
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        addView(btnLeft, lpLeft);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = context;
                // Unwraps wrapper contexts, such as a themed one around an activity, until it
                // reaches the Activity. If none is found, the click does nothing.
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });

        TextView txtTitle = new TextView(context);
        txtTitle.setText(title);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTextColor(getResources().getColor(R.color.black));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not between the buttons, so it stays mid-bar whatever their
        // widths.
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(txtTitle, lpTitle);

        btnRight = new TextView(context);
        btnRight.setText(rightText);
        btnRight.setGravity(Gravity.CENTER_VERTICAL);
        btnRight.setPadding(pad, 0, pad, 0);
        btnRight.setTextColor(getResources().getColor(R.color.black));
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Blank or missing text hides the button, so it takes no space.
        btnRight.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        addView(btnRight, lpRight);
    }

    public View mGetBtnLeft() {
        return btnLeft;
    }

    public View mGetBtnRight() {
        return btnRight;
    }

    /**
     * A view holds one click listener, so this replaces the default that finishes the activity.
     */
    public void mSetOnLeftButtonClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }
}
