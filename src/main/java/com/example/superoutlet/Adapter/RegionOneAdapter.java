/*
 * Lists region names from an area list as tappable rows. Each tap passes the row's position to the
 * callback set through setOnClicklistener. getItemCount reads the list size directly, so the list
 * given to the constructor must not be null.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.OneRegionBean;
import com.example.superoutlet.R;

import java.util.List;

public class RegionOneAdapter extends RecyclerView.Adapter {
private Context mContext;
private List<OneRegionBean.DatasBean.AreaListBean> mList;
    public RegionOneAdapter(List<OneRegionBean.DatasBean.AreaListBean> list) {
        this.mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Inflates item_regionone with a null parent, so the row root's layout_ attributes are not
        // applied from the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_regionone,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewHolder2 = (ViewHolder) viewHolder;
        viewHolder2.tv.setText(mList.get(i).getArea_name());
        // The bound position goes to the callback, so the caller can look up the tapped area in
        // the same list.
        viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size, so an empty list shows no rows.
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
     * Callback that receives the position of the tapped region.
     */
    public interface OnClicklistener{
        void Clicklistener(int i);
    }
    private OnClicklistener mOnClicklistener;
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }

}
