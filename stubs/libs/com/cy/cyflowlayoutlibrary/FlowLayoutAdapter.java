/*
 * Stand-in for the FlowLayout library's FlowLayoutAdapter (com.cy.cyflowlayoutlibrary), which no registry
 * serves. Written from the app's calls: for each item it inflates the item's layout, lets the app bind
 * it through a ViewHolder, and sends a tap on it to onItemClick.
 */
package com.cy.cyflowlayoutlibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class FlowLayoutAdapter<T> {

    private final List<T> mList;

    public FlowLayoutAdapter(List<T> list) {
        mList = list;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    int getCount() {
        return mList.size();
    }

    /** The bound view of one item, inflated into parent's layout params. */
    View createView(ViewGroup parent, final int position) {
        final T bean = mList.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, bean), parent, false);
        bindDataToView(new ViewHolder(view), position, bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, bean);
            }
        });
        return view;
    }

    public static class ViewHolder {

        private final View mItemView;

        ViewHolder(View itemView) {
            mItemView = itemView;
        }

        public void setText(int id, String text) {
            ((TextView) mItemView.findViewById(id)).setText(text);
        }
    }
}
