/*
 * Displays the area names from ScreenBean's area list as tappable rows. A tap forwards the row's
 * position to the callback set through setOnClicklistener, and the caller maps that position back
 * to its list. A null or empty list renders nothing.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.ScreenBean;
import com.example.superoutlet.R;

import java.util.List;

public class ScreenAdapter extends RecyclerView.Adapter {
    private List<ScreenBean.DatasBean.AreaListBean> mList;
    private Context mContext;


    /**
     * Keeps the caller's list by reference, so later changes show up after the caller refreshes
     * the adapter.
     */
    public ScreenAdapter(List<ScreenBean.DatasBean.AreaListBean> list) {
        this.mList = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // A null parent means item_screen's root layout_ attributes are not resolved against the
        // RecyclerView.
        View view = View.inflate(mContext, R.layout.item_screen, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewholder = (ViewHolder) viewHolder;
        viewholder.screen_tv.setText(mList.get(i).getArea_name());
        // The callback gets the position captured at bind time, so the caller indexes the same
        // list with it.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list, so the adapter can exist before the areas load.
        if (mList == null || mList.size() == 0) {
            return 0;
        } else {
            return mList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView screen_tv;

        public ViewHolder(View view) {
            super(view);
            screen_tv = view.findViewById(R.id.screen_tv);
        }
    }

    /**
     * Callback that receives the position of the tapped area.
     */
    public interface OnClicklistener {
        void Clicklistener(int i);
    }

    private OnClicklistener mOnClicklistener;

    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }

}
