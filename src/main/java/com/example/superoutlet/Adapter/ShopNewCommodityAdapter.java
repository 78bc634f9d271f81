/*
 * Groups new goods by date: each row shows a datetime header above a nested list of that date's
 * goods. Outer rows are DateGoodListBean entries, and each row's getChild list is handed to a new
 * ShopNewCommodity2Adapter that renders the individual goods.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.ShopNewCommodityBean;
import com.example.superoutlet.R;
import com.example.superoutlet.View.GridDividerItemDecoration;

import java.util.List;

public class ShopNewCommodityAdapter extends RecyclerView.Adapter {

    private List<ShopNewCommodityBean.DatasBean.DateGoodListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;

    public ShopNewCommodityAdapter(List<ShopNewCommodityBean.DatasBean.DateGoodListBean> mList) {
        this.mList = mList;

    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         mContext = viewGroup.getContext();
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopnewcommodity, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            // The divider is added once per holder at creation, so recycled holders do not
            // accumulate decorations.
            holder.rv.addItemDecoration(new GridDividerItemDecoration(mContext));
            return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            ViewHolder holder1 = (ViewHolder) holder;
            holder1.datetime.setText(mList.get(position).getDatetime());

        // A new inner adapter is created on every bind and replaces the one left from the holder's
        // previous position.
        ShopNewCommodity2Adapter adapter = new ShopNewCommodity2Adapter(mList.get(position).getChild());
        holder1.rv.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return mList.size();
    }

    public void setOnClicklistener(OnClicklistener mOnClicklistener) {
        this.mOnClicklistener = mOnClicklistener;
    }

    public interface OnClicklistener{
        void Clicklistener(int code);
    }

     class ViewHolder extends RecyclerView.ViewHolder {

        TextView datetime;
        RecyclerView rv;

        public ViewHolder(View inflate) {
            super(inflate);
            datetime = inflate.findViewById(R.id.datetime);
            rv = inflate.findViewById(R.id.rv);
        }
    }




}
