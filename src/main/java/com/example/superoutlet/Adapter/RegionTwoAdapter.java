/*
 * Shows region names from the second-level area list as tappable rows, and reports each tap's
 * position to the callback set through setOnClicklistener. The row count is taken straight from
 * the list size, so the list given to the constructor must not be null.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.TwoRegionBean;
import com.example.superoutlet.R;

import java.util.List;

public class RegionTwoAdapter extends RecyclerView.Adapter {
private Context mContext;
private List<TwoRegionBean.DatasBean.AreaListBean> mList;
    public RegionTwoAdapter(List<TwoRegionBean.DatasBean.AreaListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Uses the same item_regionone row layout as RegionOneAdapter, so both region levels
        // render alike.
        View view = View.inflate(mContext, R.layout.item_regionone,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewHolder2 = (ViewHolder) viewHolder;
        viewHolder2.tv.setText(mList.get(i).getArea_name());
        // The position captured at bind is passed on so the caller can pick the tapped area from
        // its list.
        viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list gives no rows.
        return mList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
    /**
     * Callback that receives the position of the tapped second-level region.
     */
    public interface OnClicklistener{
        void Clicklistener(int i);
    }
    private OnClicklistener mOnClicklistener;
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }

}
