/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry serves.
 * Written from the app's calls: a bottom dialog with a title bar (cancel, title, submit) over a list of
 * the options; a tap selects an option, submit reports the selected index to the
 * OnOptionsSelectListener and closes, cancel just closes. Views carry framework ids: title
 * android.R.id.title, submit android.R.id.button1, cancel android.R.id.button2, list android.R.id.list.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final BaseAdapter mAdapter;
    private List<T> mItems = new ArrayList<>();
    private int mSelected;

    public OptionsPickerView(PickerOptions options) {
        mOptions = options;
        mSelected = options.option1;
        final Context context = options.context;
        int pad = dp(context, 12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, android.R.id.button2, options.textContentCancel, options.textColorCancel, 17);
        TextView title = text(context, android.R.id.title, options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, android.R.id.button1, options.textContentConfirm, options.textColorConfirm, 17);
        cancel.setPadding(pad, pad, pad, pad);
        submit.setPadding(pad, pad, pad, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        // Options are a plain list where a tap selects, unlike the library, whose picker is a
        // scrolling wheel that selects the centred item.
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setDivider(new ColorDrawable(options.dividerColor));
        list.setDividerHeight(1);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int color = position == mSelected ? mOptions.textColorCenter : mOptions.textColorOut;
                TextView item = text(context, View.NO_ID, String.valueOf(mItems.get(position)), color, mOptions.textSizeContent);
                item.setGravity(Gravity.CENTER);
                // The line spacing becomes space above and below each option.
                int space = (int) (item.getTextSize() * (mOptions.lineSpacingMultiplier - 1) / 2);
                item.setPadding(0, space, 0, space);
                return item;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected = position;
                mAdapter.notifyDataSetChanged();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 220)));

        // Always a Dialog here, whereas the library by default attaches the picker to the
        // activity's decor view unless it is set to show as a dialog.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                mDialog.dismiss();
            }
        });
    }

    /** The options, shown in order; the selection set at build time is kept. */
    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems;
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        mDialog.show();
    }

    /** Reports the selected index to the listener, as submit does. */
    public void returnData() {
        if (mOptions.optionsSelectListener != null) {
            // Only the first index is real here: the second and third are fixed at 0 and the view
            // is null, where the library passes each wheel's current item and the clicked view.
            mOptions.optionsSelectListener.onOptionsSelect(mSelected, 0, 0, null);
        }
    }

    private static TextView text(Context context, int id, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
